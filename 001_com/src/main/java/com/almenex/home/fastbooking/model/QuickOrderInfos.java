/*
 * Holds a flat set of values as a plain serializable bean: each field is private and is read and
 * written only through its own get/is and set method, with no checks, copying or conversion. Most
 * values are Strings, including ones that act as flags; RoomCount is an int and IsAddOrder and
 * IsCommonPay are booleans. ShowText has the nested-map shape that
 * FastBookingContentAdapter.setData takes.
 */
package com.almenex.home.fastbooking.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure;
 * adding, removing or retyping a field makes earlier serialized instances fail to read with
 * InvalidClassException.
 */
public class QuickOrderInfos implements Serializable{
	/**
	 * Field names begin with a capital letter and keep their exact spellings, so anything that
	 * maps values by field name sees these names, which differ from the accessor-derived property
	 * names.
	 */
	private String CheckInDate;
	private String CheckOutDate;
	private String RoomeType;
	private String ActivityId;
	private String Remark;
	/**
	 * An int, so an unset count reads as 0 rather than null, unlike the String fields.
	 */
	private int RoomCount;
	private String Coupon;
	/**
	 * This value, like IsPointExchange and IsDawnRoomQuery, is a String that is stored and
	 * returned exactly as given, so callers must compare the text themselves.
	 */
	private String IsAliCreditLiveOrder;
	private String InvoiceType;
	private String TaxpayerName;
	private String TaxpayerNo;
	private String TaxpayerAddress;
	private String TaxpayerTel;
	private String TaxpayerBank;
	private String TaxpayerAccount;
	private String UnifiedSocialCreditCode;
	private String HornorGiftContent;
	private String QuickOrderSign;
	private String IsPointExchange;
	private String PointExchangeAmount;
	/**
	 * Kept as text with no numeric parsing, so its format is whatever the caller set.
	 */
	private String Price;
	/**
	 * Defaults to false; its accessors are isAddOrder/setAddOrder, so JavaBeans introspection
	 * names the property addOrder while the field keeps the Is prefix, and IsCommonPay follows the
	 * same pattern.
	 */
	private boolean IsAddOrder;
	private String ThirdWay;
	private boolean IsCommonPay;
	/**
	 * FastBookingContentAdapter.setData orders the groups by this outer Integer key and reads at
	 * most two entries from each inner map.
	 */
	private HashMap<Integer,HashMap<String,String>> ShowText;
	private String IsDawnRoomQuery;

	private String HotelId;
	private String CurrencyCode;
	private String Pillow;
	private String Name;
	private String Mobile;

	public String getCheckInDate() {
		return CheckInDate;
	}

	public void setCheckInDate(String checkInDate) {
		CheckInDate = checkInDate;
	}

	public String getCheckOutDate() {
		return CheckOutDate;
	}

	public void setCheckOutDate(String checkOutDate) {
		CheckOutDate = checkOutDate;
	}

	public String getRoomeType() {
		return RoomeType;
	}

	public void setRoomeType(String roomeType) {
		RoomeType = roomeType;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getRoomCount() {
		return RoomCount;
	}

	public void setRoomCount(int roomCount) {
		RoomCount = roomCount;
	}

	public String getCoupon() {
		return Coupon;
	}

	public void setCoupon(String coupon) {
		Coupon = coupon;
	}

	public String getIsAliCreditLiveOrder() {
		return IsAliCreditLiveOrder;
	}

	public void setIsAliCreditLiveOrder(String isAliCreditLiveOrder) {
		IsAliCreditLiveOrder = isAliCreditLiveOrder;
	}

	public String getInvoiceType() {
		return InvoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		InvoiceType = invoiceType;
	}

	public String getTaxpayerName() {
		return TaxpayerName;
	}

	public void setTaxpayerName(String taxpayerName) {
		TaxpayerName = taxpayerName;
	}

	public String getTaxpayerNo() {
		return TaxpayerNo;
	}

	public void setTaxpayerNo(String taxpayerNo) {
		TaxpayerNo = taxpayerNo;
	}

	public String getTaxpayerAddress() {
		return TaxpayerAddress;
	}

	public void setTaxpayerAddress(String taxpayerAddress) {
		TaxpayerAddress = taxpayerAddress;
	}

	public String getTaxpayerTel() {
		return TaxpayerTel;
	}

	public void setTaxpayerTel(String taxpayerTel) {
		TaxpayerTel = taxpayerTel;
	}

	public String getTaxpayerBank() {
		return TaxpayerBank;
	}

	public void setTaxpayerBank(String taxpayerBank) {
		TaxpayerBank = taxpayerBank;
	}

	public String getTaxpayerAccount() {
		return TaxpayerAccount;
	}

	public void setTaxpayerAccount(String taxpayerAccount) {
		TaxpayerAccount = taxpayerAccount;
	}

	public String getUnifiedSocialCreditCode() {
		return UnifiedSocialCreditCode;
	}

	public void setUnifiedSocialCreditCode(String unifiedSocialCreditCode) {
		UnifiedSocialCreditCode = unifiedSocialCreditCode;
	}

	public String getHornorGiftContent() {
		return HornorGiftContent;
	}

	public void setHornorGiftContent(String hornorGiftContent) {
		HornorGiftContent = hornorGiftContent;
	}

	public String getQuickOrderSign() {
		return QuickOrderSign;
	}

	public void setQuickOrderSign(String quickOrderSign) {
		QuickOrderSign = quickOrderSign;
	}

	public String getIsPointExchange() {
		return IsPointExchange;
	}

	public void setIsPointExchange(String isPointExchange) {
		IsPointExchange = isPointExchange;
	}

	public String getPointExchangeAmount() {
		return PointExchangeAmount;
	}

	public void setPointExchangeAmount(String pointExchangeAmount) {
		PointExchangeAmount = pointExchangeAmount;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public boolean isAddOrder() {
		return IsAddOrder;
	}

	public void setAddOrder(boolean addOrder) {
		IsAddOrder = addOrder;
	}

	public boolean isCommonPay() {
		return IsCommonPay;
	}

	public void setCommonPay(boolean commonPay) {
		IsCommonPay = commonPay;
	}

	public String getThirdWay() {
		return ThirdWay;
	}

	public void setThirdWay(String thirdWay) {
		ThirdWay = thirdWay;
	}

	/**
	 * Returns the stored map itself, so changes made through the returned reference also change
	 * this object.
	 */
	public HashMap<Integer, HashMap<String, String>> getShowText() {
		return ShowText;
	}

	/**
	 * Keeps the caller's map reference; null is accepted, and FastBookingContentAdapter.setData
	 * treats a null map as no rows.
	 */
	public void setShowText(HashMap<Integer, HashMap<String, String>> showText) {
		ShowText = showText;
	}

	public String getIsDawnRoomQuery() {
		return IsDawnRoomQuery;
	}

	public void setIsDawnRoomQuery(String isDawnRoomQuery) {
		IsDawnRoomQuery = isDawnRoomQuery;
	}

	public String getHotelId() {
		return HotelId;
	}

	public void setHotelId(String hotelId) {
		HotelId = hotelId;
	}

	public String getPillow() {
		return Pillow;
	}

	public void setPillow(String pillow) {
		Pillow = pillow;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}
}
