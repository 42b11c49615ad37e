/*
 * Serializable aggregate of the data shown for one hotel stay: invoice details, breakfast purchase
 * settings, check-in summaries, more-menu entries, housekeeper, review and customer service
 * details. It has only public fields and no methods, so any rule about which fields go together
 * sits in the code that fills or reads it. Nested models such as FastCheckInSummary, InvoiceModule
 * and HTripBreakfast carry their own sub-structures.
 */
package com.almenex.htrip.model;

import com.almenex.customview.model.CustomService;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.ElectronicCouponModule;

import java.io.Serializable;
import java.util.List;

public class HtripDataInfo implements Serializable
{
	/**
	 * 电子优惠券相关信息
	 */
	public ElectronicCouponModule ElectronicCouponModule;
	/**
	 * 发票信息
	 */
	public InvoiceModule InvoiceModule;
	/**
	 * 旅途无忧更多按钮
	 */
	public List<HtripMoreItem> More;
	public String Address;
	/**
	 * 自动入住
	 */
	public HtripAutoCheckIn ZZQT;
	/**
	 * Unlike ZZQT above, this is a plain list of strings, not an HtripAutoCheckIn model.
	 */
	public List<String> AutoCheckIn;
	public String Bank;
	/**
	 * 最大预定早餐数
	 */
	public int BuyBreakfastMaxCount;
	/**
	 * 早餐信息
	 */
	public HTripBreakfast Breakfast;
	/**
	 * 早餐预定折扣
	 */
	public double BreakfastDiscount;
	/**
	 * 早餐预定价格
	 */
	public double BreakfastPrice;
	/**
	 * 早餐开关
	 */
	public boolean BreakfastVisible;
	public String BreakfastFooterMsg;
	public List<String> DZJYDetails;
	public String DZJYMoreUrl;
	public String DZJYTitle;
	/**
	 * FastCheckIn groups the four step summaries, while the entry text and picture for fast
	 * check-in are kept as separate strings beside it.
	 */
	public FastCheckInSummary FastCheckIn;
	public String FastCheckInEntry;
	public String FastCheckInPic;
	/**
	 * StarRank is a float, and the separate IsShowStarRank flag sits alongside it.
	 */
	public float StarRank;
	public String LifeShareEntry;
	public String LifeSharePic;
	/**
	 * 未满时更多按钮显示开关
	 */
	public boolean DZJYWhenNotFullMoreBtnVisible;
	public String BankAccount;
	public List<String> ParkingPosDetails;
	/**
	 * These invoice fields sit directly on this class as well as in InvoiceModule, which has its
	 * own InvoiceType, so the two values are not kept in step here.
	 */
	public String InvoiceHintText;
	public String InvoiceTitle;
	public int InvoiceType;
	/** 发票信息更新按钮显示开关 */
	public boolean InvoiceUpdateVisible;
	/**
	 * 确认的h5链接
	 */
	public String InvoiceConfirmH5Url;
	public String UniNo;
	public String TaxpayerId;
	public String TaxPayerText;
	public boolean  IsShowStarRank;
	public boolean IsShowAutoNaviWeather;
	/** 管家头像 */
	public String CleanerHeadUrl;
	/** 管家姓名  */
	public String CleanerName;
	/** 管家编号 */
	public String CleanerNo;
	/** 早餐备注 */
	public String BuyBreakfastComment;
	/** 是否可以购买早餐 */
	public boolean BuyBreakfastEnable;
	/** 当前酒店可以提供的早餐描述信息*/
	public String CurBreakfastInfo;
	/** 当前酒店早餐营业时间 */
	public String ResturantEnableTime;
	/** 当前酒店早餐位置 */
	public String ResturantPosition;
	/**
	 * 客服信息
	 */
	public CustomService CustomService;
	/** 卫生信息H5地址 */
	public String HygienePraseUrl;
	public String Phone;

	/** 酒店点评数 */
	public String CommentCount;
	/** 好评度 */
	public String PraiseCount;
	/** 是否展示点评 */
	public boolean IsReview;
	/** 是否是Nice店 */
	public boolean IsNice;
	/**
	 * 客房服务评论H5地址
	 */
	public String RoomServiceCommentUrl;
	/**
	 * 客房服务评论
	 */
	public boolean RoomServiceCommentVisible;
}
