package com.pelvevik.entity;

import com.alibaba.fastjson.annotation.JSONField;

import com.pelvevik.hotel.model.FacilityItem;

import java.io.Serializable;
import java.util.List;

/**
 * 获取详细的酒店信息
 * 
 */
public class HotelDetailInfo extends HotelInfo implements Serializable {

	private static final long serialVersionUID = 6275218231864303733L;
	public String Content; // // 酒店介绍
	/**
	 * Two values separated by a pipe: a start time and a minute offset, for example "0600|330".
	 */
	public String BusinessDate; // // 每日营业开始时间（需要加上以分为单位的日期） 如 0600|330
	public boolean IsOpenCheckIn; // // 门店开房时间
	public String OverhaulTime;
	public List<FacilityItem> Facilities; // // ## 门店设施列表（主题的图片名）
	/**
	 * Each entry is a check-in notice, typically about children or breakfast.
	 */
	public List<String> Caution; // // ## 入住须知，一般包含儿童和早餐图片
	public boolean IsShowInRelatedCity; // // ## 是否在姊妹城市里（游轮的城市逻辑）

	// 图片相关
	public List<HotelImage> Images; // // ## 酒店图片信息列表
	public List<HotelCardInfo> CardInfos; // // ## 酒店支持的刷卡信息
	/**
	 * The value is empty when the hotel has no 360 view.
	 */
	public String URL360; // ## 360图的URL，如果没有则为空
	public String dining; // 早餐
	public String sanitation; // 卫生
	public String service; // 服务
	public String facility; // 设施
	public String network; // 网络
	public String allowCardType; // 支持卡名称
	public List<HotelNotice> Notice; // ## 酒店公告信息列表
	/**
	 * Marks whether third-party payment is accepted at this hotel.
	 */
	public boolean IsCanThirdPay; // "IsCanThirdPay": true,//是否支持三方支付
	public List<Promotions> promotions;// 优惠活动
	public List<HotelRoute> hotelRoute; // ／／路由名称
	public String remark; // 保留字段
	public String isCanShowhotelService; // ／／又多送服务
	public String isCanPillow;
	public List<HotelReviewTag> HotelReviewTagList;
	public String StartTime; // ## 主题门店装修年份
	public String ServiceTime; // ## 主题门店开业年份
	public boolean IsCanCardPay;
	public List<HotelRooms> rooms;
	public String ShareHotelURL; // ## 主题门店分享链接
	public String shareInfo; //## 分享信息
	public String ShareField1;
	/**
	 * May be empty, so check before display.
	 */
	public String JxHotelPriceText; // ## “经济型”酒店价格描述 可以为空
	/**
	 * Kept as a string flag rather than a boolean.
	 */
	public String IsSupportBreakFastInfo; // ## 早餐是否免费标识

	public String DecorationTime; // ## 装修
	public String TaxPayerType; // 纳税类型
	public String TaxPayerText; // 纳税说明
	public boolean IsShowSpecialComment; // 是否显示特殊评论
	public boolean isRentHotel;

    public String IsHanTing2;

    // ---- gen-1 detail (BusinessLogic.GetHotelDetail); not part of the JSON of this class ----
    @JSONField(serialize = false, deserialize = false)
    public List<HotelRoom> Rooms;
    @JSONField(serialize = false, deserialize = false)
    public List<ServiceEntity> Services;
    @JSONField(serialize = false, deserialize = false)
    public List<HotelNotice> notices;
    /** Picture addresses joined by the server (gen-1), "" when none. */
    @JSONField(serialize = false, deserialize = false)
    public String images = "";
    @JSONField(serialize = false, deserialize = false)
    public String ShareFiled;
    @JSONField(serialize = false, deserialize = false)
    public boolean Has360;
    /** 1 when the gen-1 call succeeded, -1 when not (then ErrorMessage). */
    @JSONField(serialize = false, deserialize = false)
    public int ActionResult;
    @JSONField(serialize = false, deserialize = false)
    public String ErrorMessage;
}
