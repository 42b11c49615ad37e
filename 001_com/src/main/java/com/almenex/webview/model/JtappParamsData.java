/*
 * A plain serializable holder for the parameters a web page receives. It holds reservation, order
 * and hotel details as strings, an int page level and an int company state, a company info object
 * and a list of company right models. Every private field is read and written only through its
 * getter and setter, with no validation, defaults or copying. toString prints all fourteen fields.
 */
package com.almenex.webview.model;

import com.almenex.profile.mycompany.model.UserCompanyInfo;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes CompanyInfo and every element of CurrRights, so
 * those types must be serializable too unless the fields are null.
 */
public class JtappParamsData implements Serializable {

	private String resno;
	private String ecouponType;
	private String hotelID;
	private int pageLevel;
	private String receiveOrderId;
	private String HotelRegion;
	private String hotelAddress;
	private String hotelGeo;
	private String hotelShortName;
	private String hotelStyleInt;
	// 入住网页版url信息
	private String checkInUrl;
	private int CompanyState;
	private UserCompanyInfo CompanyInfo;
	/**
	 * Held by reference: the list given to setCurrRights is the same object getCurrRights returns,
	 * so changes made through either one show up here.
	 */
	private List<UserCompanyRightModel> CurrRights;

	public String getCheckInUrl() {
		return checkInUrl;
	}

	public void setCheckInUrl(String checkInUrl) {
		this.checkInUrl = checkInUrl;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public String getHotelGeo() {
		return hotelGeo;
	}

	public void setHotelGeo(String hotelGeo) {
		this.hotelGeo = hotelGeo;
	}

	public String getHotelShortName() {
		return hotelShortName;
	}

	public void setHotelShortName(String hotelShortName) {
		this.hotelShortName = hotelShortName;
	}

	public String getHotelStyleInt() {
		return hotelStyleInt;
	}

	public void setHotelStyleInt(String hotelStyleInt) {
		this.hotelStyleInt = hotelStyleInt;
	}

	public String getResno() {
		return resno;
	}

	public void setResno(String resno) {
		this.resno = resno;
	}

	public String getEcouponType() {
		return ecouponType;
	}

	public void setEcouponType(String ecouponType) {
		this.ecouponType = ecouponType;
	}

	public String getHotelID() {
		return hotelID;
	}

	public void setHotelID(String hotelID) {
		this.hotelID = hotelID;
	}

	public int getPageLevel() {
		return pageLevel;
	}

	public void setPageLevel(int pageLevel) {
		this.pageLevel = pageLevel;
	}

	public String getReceiveOrderId() {
		return receiveOrderId;
	}

	public void setReceiveOrderId(String receiveOrderId) {
		this.receiveOrderId = receiveOrderId;
	}

	public String getHotelRegion() {
		return HotelRegion;
	}

	public void setHotelRegion(String hotelRegion) {
		HotelRegion = hotelRegion;
	}

	public int getCompanyState() {
		return CompanyState;
	}

	public void setCompanyState(int companyState) {
		CompanyState = companyState;
	}

	public UserCompanyInfo getCompanyInfo() {
		return CompanyInfo;
	}

	/**
	 * Stores the caller's object itself, not a copy; a null argument is kept as is.
	 */
	public void setCompanyInfo(UserCompanyInfo p) {
		this.CompanyInfo = p;
	}

	public List<UserCompanyRightModel> getCurrRights() {
		return CurrRights;
	}

	public void setCurrRights(List<UserCompanyRightModel> currRights) {
		CurrRights = currRights;
	}

	@Override
	public String toString() {
		// Null strings and objects print as null. CompanyState is an int but is wrapped in quotes,
		// unlike pageLevel. CompanyInfo and CurrRights appear through their own toString output.
		return "JtappParamsData{" +
				"resno='" + resno + '\'' +
				", ecouponType='" + ecouponType + '\'' +
				", hotelID='" + hotelID + '\'' +
				", pageLevel=" + pageLevel +
				", receiveOrderId='" + receiveOrderId + '\'' +
				", HotelRegion='" + HotelRegion + '\'' +
				", hotelAddress='" + hotelAddress + '\'' +
				", hotelGeo='" + hotelGeo + '\'' +
				", hotelShortName='" + hotelShortName + '\'' +
				", hotelStyleInt='" + hotelStyleInt + '\'' +
				", checkInUrl='" + checkInUrl + '\'' +
				", CompanyState='" + CompanyState + '\'' +
				", CompanyInfo=" + CompanyInfo +
				", CurrRights=" + CurrRights +
				'}';
	}
}
