/*
 * Serializable set of display strings for an elevator device: button image URL, room number,
 * operating note, hint text and floor, all stored and returned unchanged.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;

public class ElevatorConfig implements Serializable{

	private String hotelId;
	private String btnImgURL;
	private String operateNote;
	private String roomNo;
	private String warmHint;
	/**
	 * Kept as text; CVElevatorControlView parses it into its int floor only when
	 * HotelStyleUtils.isNumeric accepts it, and shows it followed by 楼.
	 */
	private String floor;

	public String getHotelId() {
		return hotelId;
	}

	public void setHotelId(String hotelId) {
		this.hotelId = hotelId;
	}

	public String getBtnImgURL() {
		return btnImgURL;
	}

	public void setBtnImgURL(String btnImgURL) {
		this.btnImgURL = btnImgURL;
	}

	public String getOperateNote() {
		return operateNote;
	}

	public void setOperateNote(String operateNote) {
		this.operateNote = operateNote;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getWarmHint() {
		return warmHint;
	}

	public void setWarmHint(String warmHint) {
		this.warmHint = warmHint;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}
}
