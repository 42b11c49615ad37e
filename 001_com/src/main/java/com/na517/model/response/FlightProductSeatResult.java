/*
 * Lists the seat options of a flight product, with a flag telling whether more seats can be shown
 * beyond this list.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class FlightProductSeatResult implements Serializable {
    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;

	@JSONField(name="SeatInfo")
	public List<FlightSeatResult> listSeats; //舱位信息

	@JSONField(name="MoreSeatFlag")
	public boolean bIsShowMoreSeat ;//是否有更多舱位

}
