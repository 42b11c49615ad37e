/*
 * Holds the filters of a hotel list search, carries them between Android components as a
 * Parcelable, and builds the JSON request body from them. The constructor runs Init, so a fresh
 * object asks for page 1 of 10 with a one-night stay starting today. writeToParcel and the creator
 * copy the same fields in the same order. assembleParams chooses the sort order and search centre
 * from keyword, keywordGeo, locationGeo and the stored current location. getRecommendHotelParam
 * takes only city, dates and paging from its argument.
 */
package com.pelvevik.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.almenex.util.Logger;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店查询条件封装
 */
public class HotelQueryEntity implements Parcelable {

	/** 原始城市编码 */
	public String cityCode;
	public String areaCode;
	/**
	 * Sent only when the keyword branch of assembleParams is not taken.
	 */
	public String distance;
	/**
	 * When non-empty together with keyword, it becomes the request geo and forces sort by
	 * distance; getGeo also prefers it over locationGeo.
	 */
	public String keywordGeo;
	/**
	 * Search centre used by assembleParams outside a keyword search; if empty, the stored current
	 * location is used instead, but only when it is in the same city.
	 */
	public String locationGeo;
	public String hotelID;
	public String hotelName;
	public String hotelStyle;
	public String checkInDate;
	public String checkOutDate;
	/**
	 * 1-based; Init and the constructor reset it to 1.
	 */
	public int pageIndex = 1;
	public int pageSize = 10;
	/**
	 * Sent as sortBy only outside a keyword search; "0" is mapped to "Distance", and any other
	 * non-empty value is sent unchanged.
	 */
	public String SortBy;
	public String cityName;
	public String zoneCode;
	public String areaName;
	public String areaType;
	/**
	 * The value "gaodeGeneralSearch" still selects distance sort but is not sent as keyWord.
	 */
	public String keyword;
	public String ActivityCode;
	public String HworldStyle;
	public String cityNameRemark;
	/** 0 非县市 1 县市 */
	public int cityType;
	// 入住房间类型
	public String roomType;
	// 入住房间类型name
	public String roomTypeTitle;
	public String keywordBrandName;
	public int Suspect = 0;
	// 1 tars查询(非搜索) 0非tars查询 默认为0
	public String IsTARSQuery = "0";
	// 是否只看增票酒店
	public String isVatOnly;
	public String minPrice;
	public String maxPrice;
	public String userOptimization;
	/**
	 * Neither parcelled nor sent by assembleParams.
	 */
	public String userOptimizationName;
	public String priceRange;
	public String onlyUsualHotel;
	public String onlyLivedHotel;
	public String goodHotelFilter;
	public String promotionHotelFilter;
	public String rangeALat;
	public String rangeALng;
	public String rangeBLat;
	public String rangeBLng;
	public String facilityList;
	public String facilityListName;
	// 归属地
	public String multipleGeo;
	/**
	 * Parcelled but not put into either request body.
	 */
	public String timeZone;
	/**
	 * Centre of a nearby search of the older (gen-1) list screens, "longitude|latitude"; the
	 * request builder of this class does not read it (it uses {@link #getGeo()}), and it is not
	 * parcelled.
	 */
	public String geo;
	/** Geo of the chosen city for the older (gen-1) screens; not sent, not parcelled. */
	public String cityGEO;

	/**
	 * Not parcelled, so an entity rebuilt by CREATOR has false here; neither request builder reads
	 * it.
	 */
	private boolean searchVersionType;
	
	public HotelQueryEntity() {
		super();
		Init();
		searchVersionType = false;
	}

	/**
	 * Resets only paging, cityCode and the two dates; every other filter keeps its value, so a
	 * caller reusing the object must clear those itself. Dates use AppUtils.dateFormat, and
	 * Calendar.add rolls over month and year, so the last day of a month gives a check-out on the
	 * first day of the next.
	 */
	public void Init() {
		pageIndex = 1;
		pageSize = 10;

		cityCode = null;
		Calendar c = Calendar.getInstance();
		checkInDate = AppUtils.dateFormat.format(c.getTime());
		// 默认查询一天
		c.add(Calendar.DATE, 1);
		checkOutDate = AppUtils.dateFormat.format(c.getTime());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the wire format: createFromParcel reads in exactly this order, so a
	 * field added, removed or moved must change in both places at the same position, or every
	 * later field is read into the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cityCode);
		dest.writeString(areaCode);
		dest.writeString(distance);
		dest.writeString(keywordGeo);
		dest.writeString(locationGeo);
		dest.writeString(hotelID);
		dest.writeString(hotelName);
		dest.writeString(hotelStyle);
		dest.writeString(checkInDate);
		dest.writeString(checkOutDate);
		dest.writeInt(pageIndex);
		dest.writeInt(pageSize);
		dest.writeString(SortBy);
		dest.writeString(cityName);
		dest.writeString(zoneCode);
		dest.writeString(areaName);
		dest.writeString(areaType);
		dest.writeString(keyword);
		dest.writeString(ActivityCode);
		dest.writeString(HworldStyle);
		dest.writeString(cityNameRemark);
		dest.writeInt(cityType);
		dest.writeString(roomType);
		dest.writeString(roomTypeTitle);
		dest.writeString(keywordBrandName);
		dest.writeString(IsTARSQuery);
		dest.writeString(minPrice);
		dest.writeString(maxPrice);
		dest.writeString(userOptimization);
		dest.writeString(onlyUsualHotel);
		dest.writeString(onlyLivedHotel);
		dest.writeString(goodHotelFilter);
		dest.writeString(promotionHotelFilter);
		dest.writeString(rangeALat);
		dest.writeString(rangeALng);
		dest.writeString(rangeBLat);
		dest.writeString(rangeBLng);
		dest.writeString(facilityList);
		dest.writeString(facilityListName);
		dest.writeString(multipleGeo);
		dest.writeString(timeZone);
		dest.writeString(isVatOnly);
		dest.writeString(priceRange);
		dest.writeInt(Suspect);
	}

	public static final Parcelable.Creator<HotelQueryEntity> CREATOR = new HotelQueryEntityCreator();

	private static class HotelQueryEntityCreator implements Parcelable.Creator<HotelQueryEntity> {

		@Override
		public HotelQueryEntity createFromParcel(Parcel in) {
			// The constructor runs Init first and the values read below overwrite its dates and
			// paging, while fields not in the parcel (geo, cityGEO, userOptimizationName,
			// searchVersionType) keep their constructor values.
			HotelQueryEntity entity = new HotelQueryEntity();
			entity.cityCode = in.readString();
			entity.areaCode = in.readString();
			entity.distance = in.readString();
			entity.keywordGeo = in.readString();
			entity.locationGeo = in.readString();
			entity.hotelID = in.readString();
			entity.hotelName = in.readString();
			entity.hotelStyle = in.readString();
			entity.checkInDate = in.readString();
			entity.checkOutDate = in.readString();
			entity.pageIndex = in.readInt();
			entity.pageSize = in.readInt();
			entity.SortBy = in.readString();
			entity.cityName = in.readString();
			entity.zoneCode = in.readString();
			entity.areaName = in.readString();
			entity.areaType = in.readString();
			entity.keyword = in.readString();
			
			entity.ActivityCode = in.readString();
			entity.HworldStyle = in.readString();
			entity.cityNameRemark = in.readString();
			entity.cityType = in.readInt();
			entity.roomType = in.readString();
			entity.roomTypeTitle = in.readString();
			entity.keywordBrandName = in.readString();
			entity.IsTARSQuery = in.readString();
			entity.minPrice = in.readString();
			entity.maxPrice = in.readString();
			entity.userOptimization = in.readString();
			entity.onlyUsualHotel = in.readString();
			entity.onlyLivedHotel = in.readString();
			entity.goodHotelFilter = in.readString();
			entity.promotionHotelFilter = in.readString();
			entity.rangeALat = in.readString();
			entity.rangeALng = in.readString();
			entity.rangeBLat = in.readString();
			entity.rangeBLng = in.readString();
			entity.facilityList = in.readString();
			entity.facilityListName = in.readString();
			entity.multipleGeo = in.readString();
			entity.timeZone = in.readString();
			entity.isVatOnly = in.readString();
			entity.priceRange = in.readString();
			entity.Suspect = in.readInt();
			return entity;
		}

		@Override
		public HotelQueryEntity[] newArray(int size) {
			return new HotelQueryEntity[size];
		}

	}

	/**
	 * 获取geo 判断关键字geo是否为空，为空返回用户位置geo
	 * 
	 * @return geo
	 */
	public String getGeo() {
		if (TextUtils.isEmpty(keywordGeo)) {
			return locationGeo;
		} else {
			return keywordGeo;
		}
	}

	/**
	 * Builds from the argument, not from this object. JSONObject.put with a null value leaves the
	 * key out, so unset filters are omitted, and only hotelStyle is sent as an empty string
	 * instead. Returns null if any put throws, so callers must check for null.
	 */
	public JSONObject assembleParams(HotelQueryEntity hotelQueryEntity) {
		JSONObject data = new JSONObject();
		try {
			data.put("cityCode", hotelQueryEntity.cityCode);
			data.put("areaCode", hotelQueryEntity.areaCode);
			data.put("hotelID", hotelQueryEntity.hotelID);
			// The eight exact names listed in optimizeKeyword are shortened to their leading part;
			// any other name is sent as typed.
			data.put("hotelName", optimizeKeyword(hotelQueryEntity.hotelName));
			data.put("hotelStyle",
					hotelQueryEntity.hotelStyle == null ? "" : hotelQueryEntity.hotelStyle);
			data.put("checkInDate", hotelQueryEntity.checkInDate);
			data.put("checkOutDate", hotelQueryEntity.checkOutDate);
			data.put("pageIndex", hotelQueryEntity.pageIndex);
			data.put("pageSize", hotelQueryEntity.pageSize);
			data.put("ActivityCode", hotelQueryEntity.ActivityCode);
			data.put("HworldStyle", hotelQueryEntity.HworldStyle);
			data.put("facilityList", hotelQueryEntity.facilityList);
			data.put("userOptimization", hotelQueryEntity.userOptimization);
			data.put("priceRange", hotelQueryEntity.priceRange);
			// roomType goes out under the key checkInCountPerRoom.
			data.put("checkInCountPerRoom", hotelQueryEntity.roomType);
			data.put("Suspect", hotelQueryEntity.Suspect);
			data.put("IsTARSQuery", hotelQueryEntity.IsTARSQuery);
			data.put("isVatOnly", hotelQueryEntity.isVatOnly);
			data.put("minPrice", hotelQueryEntity.minPrice);
			data.put("maxPrice", hotelQueryEntity.maxPrice);
			data.put("onlyUsualHotel", hotelQueryEntity.onlyUsualHotel);
			data.put("onlyLivedHotel", hotelQueryEntity.onlyLivedHotel);
			data.put("goodHotelFilter", hotelQueryEntity.goodHotelFilter);
			data.put("promotionHotelFilter", hotelQueryEntity.promotionHotelFilter);
			data.put("rangeALat", hotelQueryEntity.rangeALat);
			data.put("rangeALng", hotelQueryEntity.rangeALng);
			data.put("rangeBLat", hotelQueryEntity.rangeBLat);
			data.put("rangeBLng", hotelQueryEntity.rangeBLng);
			if (hotelQueryEntity.multipleGeo != null)
				data.put("multipleGeo", hotelQueryEntity.multipleGeo);

			// 有关键字及其坐标时按距离排序
			if (!TextUtils.isEmpty(hotelQueryEntity.keyword)
					&& !TextUtils.isEmpty(hotelQueryEntity.keywordGeo)) {
				// Keyword search: results are sorted by distance around keywordGeo, and neither
				// distance nor SortBy is sent in this branch.
				data.put("sortBy", "Distance");
				data.put("geo", hotelQueryEntity.keywordGeo);
				if (!"gaodeGeneralSearch".equals(hotelQueryEntity.keyword)) {
					data.put("keyWord", hotelQueryEntity.keyword);
				}
			} else {
				data.put("distance", hotelQueryEntity.distance);

				// SortBy 为 "0" 时按距离排序
				if (!StringUtils.isEmpty(hotelQueryEntity.SortBy)) {
					data.put("sortBy",
						(hotelQueryEntity.SortBy.equals("0")) ? "Distance"
								: hotelQueryEntity.SortBy);
				}

				// Example: locationGeo is empty, the query cityCode is "X" and the stored location
				// cityCode is "x", so geo is the stored geoinfo. With a different city or no
				// stored location, no geo key is sent.
				if (StringUtil.isEmpty(hotelQueryEntity.locationGeo)) {
					// 取持久化数据
					if (AppUtils.currentLocation != null
							&& !StringUtil.isEmpty(AppUtils.currentLocation.cityCode)
							&& AppUtils.currentLocation.cityCode.equalsIgnoreCase(hotelQueryEntity.cityCode)) {
						data.put("geo", AppUtils.currentLocation.geoinfo);
					}
				} else {
					data.put("geo", hotelQueryEntity.locationGeo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * 获取推荐酒店参数
	 */
	public JSONObject getRecommendHotelParam(HotelQueryEntity hotelQueryEntity) {

		// Recommendation request: every filter is sent as an empty string, and only cityCode, the
		// dates and paging come from the argument. Returns null on JSONException, and the finished
		// body is logged at debug level.
		JSONObject data = new JSONObject();
		try {
			data.put("distance", "");
			data.put("geo", "");
			data.put("cityCode", hotelQueryEntity.cityCode);
			data.put("areaCode", "");
			data.put("hotelID", "");
			data.put("hotelName", "");
			data.put("hotelStyle", "");
			data.put("checkInDate", hotelQueryEntity.checkInDate);
			data.put("checkOutDate", hotelQueryEntity.checkOutDate);
			data.put("pageIndex", hotelQueryEntity.pageIndex);
			data.put("pageSize", hotelQueryEntity.pageSize);
			data.put("sortBy", "");
			data.put("ActivityCode", "");
			data.put("HworldStyle", "");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		Logger.debug("h5", "查询默认酒店参数：" + data.toString());
		return data;
	}
//	去除关键词后面的"酒店"，只要前面的关键词
	private String optimizeKeyword(String hotelName) {
		// Matches whole strings only: an exact name from the list below returns its shortened
		// form, while any other name and null or empty input come back unchanged.
		if (hotelName != null && hotelName.length() > 0) {
			if (hotelName.equals("禧玥酒店")) {
				return "禧玥";
			} else if (hotelName.equals("漫心度假酒店")) {
				return "漫心";
			} else if (hotelName.equals("全季酒店")) {
				return "全季";
			} else if (hotelName.equals("星程酒店")) {
				return "星程";
			} else if (hotelName.equals("汉庭酒店")) {
				return "汉庭";
			} else if (hotelName.equals("怡莱酒店")) {
				return "怡莱";
			} else if (hotelName.equals("海友酒店")) {
				return "海友";
			} else if (hotelName.equals("宜必思酒店")) {
				return "宜必思";
			}
		}
		return hotelName;
	}
	
	public boolean isSearchNewVersionType() {
		return searchVersionType;
	}

	public void setSearchNewVersionType(boolean newVersionType) {
		this.searchVersionType = newVersionType;
	}
}
