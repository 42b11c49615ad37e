/*
 * Serializable bean carrying the order, hotel, source and rent-room flag of a share request, plus
 * a validation code and ticket number that only the setters fill. The no-argument constructor
 * leaves every string null and isRentRoom false.
 */
package com.almenex.common.share;

import java.io.Serializable;

public class ShareRequestData implements Serializable {

	private String orderId;
	private String hotelId;
	private String source;
	private boolean isRentRoom;
	private String validateCode;
	private String ticketNo;

	public ShareRequestData() {
	}

	/**
	 * validateCode and ticketNo stay null here until their setters are called.
	 */
	public ShareRequestData(String orderId, String hotelId, String source, boolean isRentRoom) {
		this.orderId = orderId;
		this.hotelId = hotelId;
		this.source = source;
		this.isRentRoom = isRentRoom;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public boolean isRentRoom() {
		return isRentRoom;
	}

	/**
	 * Getter and setter drop the "is" prefix of the field name, following bean-style naming for a
	 * boolean.
	 */
	public void setRentRoom(boolean isRentRoom) {
		this.isRentRoom = isRentRoom;
	}

	public String getValidateCode() {
		return validateCode;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}
}
