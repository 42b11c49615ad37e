/*
 * One rate row of a room type: price and stock, cancel and breakfast terms, promotion and point
 * texts, and honour-gift flags. Three helpers derive display choices from IsHornorGift and
 * IsHornorGiftShowPrice.
 */
package com.pelvevik.entity;

import com.almenex.hotel.model.BookingFormTextModel;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店房型详情
 * 
 */
public class HotelRoomDetail implements Serializable {
	/**
	 * Kept fixed so serialized copies stay readable; changing it makes older serialized data fail
	 * to load.
	 */
	private static final long serialVersionUID = -7430689352711940898L;

	/**
	 * 酒店房态类型编码
	 * 用来标识一种具体的房间，比如标准房等。
	 */
	public String RoomType;

	/**
	 * 房间价格
	 */
	public int Price;

	//是否公司差旅价格
    public boolean IsCompanyPrice;
    
    /**
     * 是否会员价
     */
    public boolean isMemberPrice;
    /**
     * 是否选中
     */
    public boolean isCheck;
    //在详情列表中的顺序
    public int id;
    
	//是否不能取消
    public String CanNotCancel;
    //早餐数
    public String BreakfastCount;
    //是否为库存不足酒店
    public boolean IsOverBooked;
    //库存
	public int MinStockCount;

	//房型名字
    public String Name;
    
    public String hourRoomCheckInTime;
	
	/** 限入住 */
	public boolean LessThan;
	
	//是否房多价高
	public boolean IsBlocked;
	
    //活动编号
	public String ActivityID;
	public String IconUrl;
	
	/** 优选提示 */
    public boolean IsQuestionMark;
    public String QuestionMarkTitle;
    public List<String> QuestionMarkDetails;
	
	public List<RoomStockEntity> DailyRoomStock;
	public BookingFormTextModel BookingFormText;
	
	public String ShowQuestonMarkAboutPointPromotion;
	public List<String> PointPromotionText;
	
	// 荣誉礼赠礼包 true/false
	public boolean IsHornorGift;
	// 荣誉金会员专享价格金额
	public String HornorGiftExtraPrice;
	// 荣誉金会员专享价，赠送积分HornorGiftFreePoints
	public String HornorGiftFreePoints;
	public String HornorGiftExtraInfos;
	
	public int HBookingExchangePoint;
	
	// 是否必须在线支付
	public boolean IsMustOnlinePay;
	
	// 需展示积分的礼包
	public boolean IsHornorGiftShowPrice;
	
	// 旅享价标志
	public boolean IsActivityPointExchange;

	public boolean ShowResv;

	public int position;
	
	// 判断该房型是否显示，若IsHornorGift为true，判断IsHornorGiftShowPrice
	public boolean needShowItem() {
		// Non-gift rows are always shown; gift rows are shown only when their price is to be
		// shown. This is the exact negation of needShowPrice.
		if (!IsHornorGift || IsHornorGiftShowPrice) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean needGoToCheckPeckGiftsActivity() {
		// True only for gift rows that have the show-price flag; HotelRooms moves such a row to
		// the top of Details.
		if (IsHornorGift && IsHornorGiftShowPrice) {
			return true;
		} else {
			return false;
		}
	}
	
	
	public boolean needShowPrice() {
		// True only for gift rows without the show-price flag; HotelRooms.getHornorGiftRoomList
		// collects these rows.
		if (IsHornorGift && !IsHornorGiftShowPrice) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 首充礼类型
	 */
	public String OrderFirstReturnType;
	
	/**
	 * 首充礼 首充奖励
	 */
	public int OrderFirstReturnMoney;

	/**
	 * 荣誉金会员规则名字
	 */
	public String MemberLevel;
	
}
