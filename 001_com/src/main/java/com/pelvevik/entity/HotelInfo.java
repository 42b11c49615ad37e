/*
 * Represents a hotel as shown in lists and is the base class of HotelDetailInfo. Most of it is
 * plain fields filled from JSON. The two static methods turn the list model HotelInfo79 into this
 * shape: getTransformedHotelInfoList walks the list, and getHotelInfo copies or converts each
 * field. Along the way it parses numeric text, turns tags into text labels and sets fields
 * HotelInfo79 lacks to empty strings or zero.
 */
package com.pelvevik.entity;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelInfoTagItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取酒店
 * 
 */
public class HotelInfo implements Serializable {
	private static final long serialVersionUID = 1121726307474395421L;
	public String hotelID; // ## 酒店ID
	public String RoomPhoto; // ## 酒店图片和房间图片的图片列表（第一个是酒店URL，后续是房型图片），多个图片用“,”分隔
	public String photo;
	public String hotelName; // ## 酒店名称
	public String hotelShortName; // ## 酒店名称简称
	public String cityCode; // ## 城市代码
	public String cityName; // ## 城市名称
	public String commentAmount; // ## 评论总数 String,客户端需做空判断
	public int commentCount; // ## 从评论总数中解析出的数量
	public float commentScore; // ## float ## 评论分数,当其返回的分数，只有大于0时，才可显示“/5”
	public String commentText;
	public String scoreText; // ## String ## 评论评分说明：如：超赞
	public boolean isNewReviews; // ## Bool ## 是否是新评论
	public float lowestPrice; // ## 最低价格
	public String CurrencyCode; // ## 最低价格货币代码String
	public String tel; // ## 酒店电话,美加统一用1
	public String hotelStyle; // ## 梹馆类型
	public String address; // ## 地址
	public String resvFlag; // 预订标志 1.可预订 0.满房
	public String geoInfo; // 纬度|经度
	public double OriginalPrice;// ": 10.2, ## 酒店原始价格 0
	public int CitySource; // 区域来源(0=城中心，1=景点，2=机场站)
	public float Distance; // ## float ## 当前位置距中心的公里数
	public String DistanceName; // ## String ## 城市中心等描述,未查到城市中心显示"查看车程" 或 "X机场Y"
	public String starIcon;
	public int hotelStyleInt; // 梹馆类型(漫享家)

	public boolean IsDawnRoomQuery; // // ## 当前门店是否支持凌晨房
	public int isUsualHotel; // ## 是否是常用酒店

	public String NearByArea;// ":"位于广州天河区体育西路","
	public List<HotelAreas> HotelAreas; // ## 门店所在城市区域
	public List<ServiceEntity> services;
	public List<HotelTextLable> TextLabels; // label文本models

	public List<String> CommercialArea; // 所属商圈
	public int CleanLevel; // 卫生等级
	public String MaxCommentsSeg; // 最高分的类型
	public String Hotel360ViewUrl; // 酒店360url
	public String HotelInfoExt; // 酒店扩展属性接口JSON

	public String promotionType; //在线迷你吧、少儿入住活动-活动类型
	public String PromotionName;//在线迷你吧描述信息

	public String noScoreText; //无点评文案

	public static List<HotelInfo> getTransformedHotelInfoList(List<HotelInfo79> hotelInfo79List) {
		// Always returns a new list; null items are skipped, so the result can be shorter than the
		// input.
		List<HotelInfo> hotelInfoList = new ArrayList<>();
		if (!StringUtil.isEmpty(hotelInfo79List)) {
			for (HotelInfo79 item : hotelInfo79List) {
				if (item != null) {
					HotelInfo hotelInfo = getHotelInfo(item);
					hotelInfoList.add(hotelInfo);
				}
			}
		}
		return hotelInfoList;
	}


	public static HotelInfo getHotelInfo(HotelInfo79 hotelInfo79) {
		HotelInfo hotelInfo = new HotelInfo();
		hotelInfo.hotelID = hotelInfo79.getHotelId();
		hotelInfo.RoomPhoto = hotelInfo79.getImage();
		// An overbooked hotel maps to "0" (full) and any other to "1" (bookable).
		hotelInfo.resvFlag = hotelInfo79.isOverBooked() ? "0" : "1";
		// Empty price or score text becomes 0; non-numeric text throws NumberFormatException,
		// which this method does not catch.
		hotelInfo.lowestPrice = StringUtils.isEmpty(hotelInfo79.getLowPrice()) ? 0 : Float.parseFloat(hotelInfo79.getLowPrice());
		hotelInfo.CurrencyCode = hotelInfo79.getCurrency();
		hotelInfo.OriginalPrice = 0;
		hotelInfo.commentScore = StringUtils.isEmpty(hotelInfo79.getScore()) ? 0 : Float.parseFloat(hotelInfo79.getScore());
		hotelInfo.hotelName = hotelInfo79.getName();

		//标签处理
		if (!StringUtil.isEmpty(hotelInfo79.getTags())) {
			List<HotelTextLable> lables = new ArrayList<>();
			for (HotelInfoTagItem info79TagItem : hotelInfo79.getTags()) {
				HotelTextLable hotelLabel = new HotelTextLable();
				hotelLabel.LabelName = info79TagItem.getText();
				lables.add(hotelLabel);
			}
			hotelInfo.TextLabels = lables;
		}

		hotelInfo.DistanceName = hotelInfo79.getDistanceName();
		hotelInfo.Distance = hotelInfo79.getDistance();
		if (hotelInfo79.getCommentAmount() != null) {
			// Every non-digit is removed before parsing, e.g. "(1234 reviews)" gives 1234 and text
			// with no digits gives 0; a digit run too long for an int throws.
			Pattern p = Pattern.compile("[^0-9]");
			Matcher m = p.matcher(hotelInfo79.getCommentAmount());
			String numStr = m.replaceAll("").trim();
			hotelInfo.commentCount = StringUtils.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);
		}
		hotelInfo.commentAmount = hotelInfo79.getCommentAmount();
		hotelInfo.scoreText = hotelInfo79.getScoreText();
		hotelInfo.isNewReviews = hotelInfo79.isNewReviews();
		hotelInfo.noScoreText = hotelInfo79.getNoScoreText();
		hotelInfo.starIcon = hotelInfo79.getStarIcon();
		hotelInfo.scoreText = hotelInfo79.getScoreText();
		hotelInfo.CleanLevel = hotelInfo79.getCleanLevel();
		hotelInfo.CommercialArea = hotelInfo79.getAreas();
		hotelInfo.MaxCommentsSeg = hotelInfo79.getCommentText();

		// Fields HotelInfo79 lacks are set to empty strings or 0 rather than left null.
		hotelInfo.NearByArea = "";
		hotelInfo.isUsualHotel = 0;
		hotelInfo.cityCode = "";
		hotelInfo.cityName = "";
		hotelInfo.Hotel360ViewUrl = "";
		// Builds the "latitude|longitude" text that geoInfo expects.
		hotelInfo.geoInfo = hotelInfo79.getLatitude() + "|" + hotelInfo79.getLongitude();

		try {
			// A missing or non-integer style is caught and leaves hotelStyleInt at 0.
			hotelInfo.hotelStyleInt = Integer.parseInt(hotelInfo79.getHotelStyle());
		}catch (Exception ignored){
		}
		return hotelInfo;
	}

    // ---- list and detail fields the newer screens read ----
    /** Distance to the searched place in km, as the server writes it (text). */
    public String distance;
    public HotelGrade hotelGrade;
    public HotelMediaList hotelMediaList;
    public String hotelShortInfo;
    public String brandLogo;
    public String SpecialBrandName;
    public String FastBookingIconUrl;
    /** Non-empty when the member often books this hotel ("1"). */
    public String IsFavoriteOfBi;
    public String IconURL;
    /** The hotel's basic services (icons in the list); {@link #services} when empty. */
    public List<ServiceEntity> BaseServices;
    public boolean isGoldWifi;
    public String remark;
}
