/*
 * Models one electronic coupon, with lower-case fields and a second set of capitalised fields, and
 * can travel by Parcel or by Java serialization. writeToParcel and CREATOR.createFromParcel form a
 * pair that writes and reads every parceled field in one fixed order. A field added to one side
 * needs the same call at the same position on the other.
 */
package com.pelvevik.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.almenex.hwallet.coupon.entity.BaseCouponEntity;

import java.io.Serializable;

/**
 * 电子券实体
 *
 */
public class EcouponInfo extends BaseCouponEntity implements Parcelable,Serializable {
	private static final long serialVersionUID = 2416095619324809353L;
	public float amount;//": 100.0,
	public String beginDate;//": "2012-01-01",
	public String ecouponID;//": "1234",
	public String endDate;//": "2012-02-02",
	public String name;//": "套餐名称",
	public String statusCode;//": "1",
	public int ticketCount;//": 2,
	public String ticketNo;//": "245121125,123124",
	public String ticketType;//": "100"
	/**
	 * defaultamount is not written to the parcel, and neither are CurrencyCode and ShowName, so an
	 * object rebuilt by CREATOR has these three as null.
	 */
	public String defaultamount;// 推荐电子券默认券金额(只有推荐才会返回此字段)

	/**当使用新的查询接口时，以下字段会生效：*/
	
	public int UsageCount;
	public String CouponRulesURL;
	public String CallbackURL;
	public String ProjectName;//": "ECoupon-默认",
	public String TiketTypeDescription;////": "电子券-NewTime",
	public float CouponValue;//": 88.00,
	public String EndDate;//": "20201231",
	public String BeginDate;//": "20120101",
	public String ActivityID;//": 20001,
	public String ProjectID;//": "J0001856",
	public String TiketType;//": "nT2012061306",
	public String TiketNo;//": "DF41A505693CEB46EED07C17E5922565",
	public String Vno;// J0001856DF41A505693CEB46EED07C17E5922565",
	public String HotelId;//": "0007175",
	public String UseDate;//": "20120606",
	public String CurrencyCode;//": "CNY",
	public String IsDisplay;// "": true,
	public String IsRentCoupon;//": true
	
	/**
	 * 热点:xxx
	 */
	public String ShowName;
	
    /**
     * Splits ticketNo on commas, e.g. "245121125,123124" gives two entries and text without commas
     * gives a one-element array; ticketNo must be non-null or this throws.
     */
    public String[] getTicketNoList(){
		return ticketNo.split(",");
	}

	public EcouponInfo() {
	}
	@Override
	public int describeContents() {
		// Zero because the parcel holds only floats, ints and strings, no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout: 2 floats, 2 ints and 22 strings, read back by
		// createFromParcel in exactly this sequence.
		dest.writeFloat(amount);
		dest.writeString(beginDate);
		dest.writeString(ecouponID);
		dest.writeString(endDate);
		dest.writeString(name);
		dest.writeString(statusCode);
		dest.writeInt(ticketCount);
		dest.writeString(ticketNo);
		dest.writeString(ticketType);
		dest.writeInt(UsageCount);
		dest.writeString(CouponRulesURL);
		dest.writeString(CallbackURL);
		dest.writeString(ProjectName);
		dest.writeString(TiketTypeDescription);
		dest.writeFloat(CouponValue);
		dest.writeString(EndDate);
		dest.writeString(BeginDate);
		dest.writeString(ActivityID);
		dest.writeString(ProjectID);
		dest.writeString(TiketType);
		dest.writeString(TiketNo);
		dest.writeString(Vno);
		dest.writeString(HotelId);
		dest.writeString(UseDate);
		dest.writeString(IsDisplay);
		dest.writeString(IsRentCoupon);
	}

	/**
	 * Rebuilds an EcouponInfo from a parcel and sizes arrays for the platform's parcel framework.
	 */
	public static final Parcelable.Creator<EcouponInfo> CREATOR = new Creator<EcouponInfo>() {
		
		@Override
		public EcouponInfo[] newArray(int size) {
			return new EcouponInfo[size];
		}
		
		@Override
		public EcouponInfo createFromParcel(Parcel in) {
			EcouponInfo info = new EcouponInfo();
			// Each read must match the type and position of its write; one mismatch shifts every
			// later field.
			info.amount = in.readFloat();
			info.beginDate = in.readString();
			info.ecouponID = in.readString();
			info.endDate = in.readString();
			info.name = in.readString();
			info.statusCode = in.readString();
			info.ticketCount = in.readInt();
			info.ticketNo = in.readString();
			info.ticketType = in.readString();
			info.UsageCount = in.readInt();
			info.CouponRulesURL = in.readString();
			info.CallbackURL = in.readString();
			info.ProjectName= in.readString();
			info.TiketTypeDescription= in.readString();
			info.CouponValue= in.readFloat();
			info.EndDate= in.readString();
			info.BeginDate= in.readString();
			info.ActivityID= in.readString();
			info.ProjectID= in.readString();
			info.TiketType= in.readString();
			info.TiketNo= in.readString();
			info.Vno= in.readString();
			info.HotelId= in.readString();
			info.UseDate= in.readString();
			info.IsDisplay= in.readString();
			info.IsRentCoupon= in.readString();
			
			return info;
		}
	};
}
