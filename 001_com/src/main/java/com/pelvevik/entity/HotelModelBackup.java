/*
 * Groups non-static inner copies of the hotel detail models. HotelDetailInfoResult carries a
 * HotelDetailInfo, a distance and HotelRooms. Each room type holds a cheapest HotelRoomDetail and
 * a list of details, and each detail holds daily price and stock lists. Area and facility types
 * chain the same way: from hotel to area to city, and from facility to its type. Because these
 * classes are inner, creating one needs an enclosing HotelModelBackup instance.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class HotelModelBackup {

	public class CityEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		public int CityID;
		public int PrID;
		public String CityName;
		public String CityNameEn;
		public String Lng;
		public String Lat;
		public int RelatedCityID;
		public int ShowInRelatedCity;
		public int HotelCount;
	}

	public class CityAreaEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		public int CityID;
		public String AreaID;
		public String AreaType;
		public String AreaName;
		public boolean InUse;
		public CityEntity City;
	}

	/**
	 * Has the same fields as the top-level entity HotelAreaEntity but is a distinct type. Inside
	 * this class the name refers to this nested one, so the two are not interchangeable.
	 */
	public class HotelAreaEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		public int HaID;
		public int ID;
		public String AreaID;
		public String HotelID;
		public boolean InUse;
		public CityAreaEntity CityArea;
	}

	/**
	 * Its HotelFacility and HotelArea lists use the nested HotelFacilityEntity and
	 * HotelAreaEntity, because member types shadow the same-named package classes here.
	 */
	public class HotelDetailInfo implements Serializable {

		private static final long serialVersionUID = 7048273038160665881L;
		/**
		 * 酒店ID
		 */
		public String ID;
		/**
		 * 酒店名称
		 */
		public String HotelName;
		/**
		 * 酒店英文名称
		 */
		public String HotelNameEn;
		/**
		 * 酒店分类
		 */
		public String HotelStyle;
		/**
		 * 所属城市
		 */
		public String CityID;
		/**
		 * 所属城市简称
		 */
		public String CityName;
		/**
		 * 酒店地址
		 */
		public String Address;
		/**
		 * 酒店速销房类型
		 */
		public String RoomCount;
		/**
		 * 酒店品牌
		 */
		public String HotelType;
		/**
		 * 酒店经度
		 */
		public String Lng;
		/**
		 * 酒店纬度
		 */
		public String Lat;
		/**
		 * 酒店介绍
		 */
		public String Descript;
		/**
		 * 酒店头图
		 */
		public String HeaderPhoto;
		/**
		 * 公司国家ID(国家代码)
		 */
		public String NCID;
		/**
		 * 公司国家
		 */
		public String Nation;
		/**
		 * 公司ID
		 */
		public String CompanyID;
		/**
		 * 酒店电话
		 */
		public String Telephone;
		/**
		 * 邮编
		 */
		public String Zip;
		/**
		 * 传真
		 */
		public String Fax;
		/**
		 * 是否预定中
		 */
		public boolean IsOpening;
		/**
		 * 是否支持在线预定
		 */
		public boolean IsOpenResv;
		/**
		 * 是否支持值卡支付
		 */
		public boolean IsSupportValueCardPay;
		/**
		 * 是否支持360度看房
		 */
		public boolean IsSupport360View;
		/**
		 * 酒店是否支持中文,
		 */
		public boolean IsOnlyChinese;
		/**
		 * 是否显示即将开业酒店
		 */
		public boolean IsShowPrepare;
		/**
		 * 是否支持在线选房
		 */
		public boolean IsOpenOnlineCheckIn;
		/**
		 * 评论分数
		 */
		public String CommentScore;
		/**
		 * 评论数量
		 */
		public int CommentCount; 
		/**
		 * 设施列表
		 */
		public List<HotelFacilityEntity> HotelFacility;
		/**
		 * 商圈
		 */
		public List<HotelAreaEntity> HotelArea;
	}

	public class HotelDetailInfoResult implements Serializable {

		private static final long serialVersionUID = -6779538324868430398L;
		public int Distance;
		public HotelDetailInfo Info;
		public List<HotelRooms> Rooms;
	}

	/**
	 * Distinct from the top-level HotelFacilityEntity with the same fields; FacilityInfo here
	 * resolves to the nested FacilityInfoEntity.
	 */
	public class HotelFacilityEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		public String Descript;
		public FacilityInfoEntity FacilityInfo;
	}

	public class FacilityInfoEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		public int ID;
		public int FacilityType;
		public String Name;
		public int SortValue;
		public FacilityTypeEntity FacilityTypeEntity;
	}

	public class FacilityTypeEntity implements Serializable {

		private static final long serialVersionUID = 1L;
		public int ID;
		public String Name;
	}

	public class HotelRoomDetail implements Serializable {

		private static final long serialVersionUID = 1L;
		public String HotelID;
		public String BannerUrl;
		/**
		 * No nested type has this name, so it resolves to the package's RoomPriceEntity.
		 */
		public List<RoomPriceEntity> DailyPriceInfo;
		public List<RoomStockEntity> DailyRoomStock;
		public String ActivityID;
		public String ActivityUrl;
		public String RoomType;
		public String Name;
		public String IconUrl;
		public String Description;
		public String FirstMemberPrice;
	}

	/**
	 * Cheapest holds one detail separately from the Details list; nothing here ties it to an entry
	 * of that list.
	 */
	public class HotelRooms implements Serializable {

		private static final long serialVersionUID = 1L;
		public String RoomTypeID;
		public String RoomTypeName;
		public String MemberLevel;
		public HotelRoomDetail Cheapest;
		public List<HotelRoomDetail> Details;
	}
}
