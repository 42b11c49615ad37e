package com.pelvevik.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * OrderQueryEntityCreator reads the fields in the same order writeToParcel writes them.
 */
public class OrderQueryEntity implements Parcelable,Serializable {

	/**
	 * 订单查询
	 */
	private static final long serialVersionUID = 7671476766817424245L;
	public static final Creator<OrderQueryEntity> CREATOR = new OrderQueryEntityCreator();
	public String Name;// 姓名
	public String hotelName;// 酒店名称
	/**
	 * Paging starts at 1 with 10 rows per page.
	 */
	public int pageIndex=1;// 页数
	public int pageSize=10;// 每页条数
	public String SortBy; // 排序字段

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order: Name, hotelName, pageIndex, pageSize, SortBy.
		dest.writeString(Name);
		dest.writeString(hotelName);
		dest.writeInt(pageIndex);
		dest.writeInt(pageSize);
		dest.writeString(SortBy);

	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them.
	 */
	static class OrderQueryEntityCreator implements Creator<OrderQueryEntity> {
		@Override
		public OrderQueryEntity createFromParcel(Parcel in) {
			OrderQueryEntity entity = new OrderQueryEntity();
			entity.Name = in.readString();
			entity.hotelName = in.readString();
			entity.pageIndex = in.readInt();
			entity.pageSize = in.readInt();
			entity.SortBy = in.readString();
			return entity;
		}

		@Override
		public OrderQueryEntity[] newArray(int size) {
			return new OrderQueryEntity[size];
		}
	}
}
