/*
 * Mutable record of one member's profile: contact details, region codes, points and credit,
 * membership level, card numbers, identity document, status and source fields, plus remark,
 * activity and price-change fields. Every field is a public String, including number-like ones
 * such as Point, CreditValue and ModifyPrice, so any parsing is left to the code that reads them.
 * Each getter returns its field unchanged and each setter stores its argument unchanged, with no
 * checks, trimming or conversion, and null is stored like any other value. Because the fields are
 * public, direct field access and the accessors read and write the same storage. Unlike the other
 * entity classes here, it does not implement Serializable.
 */
package com.pelvevik.entity;

public class MemberDetailInfo {
	public String Address;
	public String Birthday;
	public String Caller;
	public String CityCode;
	public String CountryCode;
	public String ProvinceCode;
	/**
	 * CreditPoint and CreditValue, like Point and Value below, are plain strings; nothing here
	 * does arithmetic on them, so an empty or non-numeric value passes through untouched.
	 */
	public String CreditPoint;
	public String CreditValue;
	public String Email;
	/**
	 * ExpireTime and RegisterTime are strings with no format enforced by this class.
	 */
	public String ExpireTime;
	public String ExtraFlags;
	public String Fax;
	public String Gender;
	public String MemberId;
	/**
	 * MemberLevelID and MemberLevelDesc are set independently; changing one does not update the
	 * other, so keeping them consistent is up to the caller.
	 */
	public String MemberLevelID;
	public String MemberLevelDesc;
	public String Mobile;
	public String Name;
	public String Phone;
	public String Point;
	public String RegisterTime;
	public String SourceChannel;
	public String SourceDetailCode;
	public String SourceType;
	public String StatusCode;
	public String Town;
	public String Value;
	public String ZipCode;
	/**
	 * Default card numbers are stored as strings, so leading zeros are kept.
	 */
	public String DefaultVCardNo;
	public String DefaultExtCardNo;
	/**
	 * Stored and returned exactly as given, like every other field.
	 */
	public String Password;
	/**
	 * IDType and IDNo are independent fields; nothing checks that the number fits the type.
	 */
	public String IDType;
	public String IDNo;
	public String CardType;
	public String CodeAfterV;
	public String Remark;
	public String ActivityId;
	public String ModifyWay;
	public String ModifyPrice;

	/**
	 * Every accessor pair below follows one pattern: getX returns field X and setX overwrites it
	 * with the argument, null included.
	 */
	public String getAddress() {
		return Address;
	}

	public void setAddress(String value) {
		this.Address = value;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String value) {
		this.Birthday = value;
	}

	public String getCaller() {
		return Caller;
	}

	public void setCaller(String value) {
		this.Caller = value;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String value) {
		this.CityCode = value;
	}

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String value) {
		this.CountryCode = value;
	}
	public String getProvinceCode() {
		return ProvinceCode;
	}

	public void setProvinceCode(String value) {
		this.ProvinceCode = value;
	}

	public String getCreditPoint() {
		return CreditPoint;
	}

	public void setCreditPoint(String value) {
		this.CreditPoint = value;
	}

	public String getCreditValue() {
		return CreditValue;
	}

	public void setCreditValue(String value) {
		this.CreditValue = value;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String value) {
		this.Email = value;
	}

	public String getExpireTime() {
		return ExpireTime;
	}

	public void setExpireTime(String value) {
		this.ExpireTime = value;
	}

	public String getExtraFlags() {
		return ExtraFlags;
	}

	public void setExtraFlags(String value) {
		this.ExtraFlags = value;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String value) {
		this.Fax = value;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String value) {
		this.Gender = value;
	}

	public String getMemberId() {
		return MemberId;
	}

	public void setMemberId(String value) {
		this.MemberId = value;
	}

	public String getMemberLevelID() {
		return MemberLevelID;
	}

	public void setMemberLevelID(String value) {
		this.MemberLevelID = value;
	}

	public String getMemberLevelDesc() {
		return MemberLevelDesc;
	}

	public void setMemberLevelDesc(String value) {
		this.MemberLevelDesc = value;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String value) {
		this.Mobile = value;
	}

	public String getName() {
		return Name;
	}

	public void setName(String value) {
		this.Name = value;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String value) {
		this.Phone = value;
	}

	public String getPoint() {
		return Point;
	}

	public void setPoint(String value) {
		this.Point = value;
	}

	public String getRegisterTime() {
		return RegisterTime;
	}

	public void setRegisterTime(String value) {
		this.RegisterTime = value;
	}

	public String getSourceChannel() {
		return SourceChannel;
	}

	public void setSourceChannel(String value) {
		this.SourceChannel = value;
	}

	public String getSourceDetailCode() {
		return SourceDetailCode;
	}

	public void setSourceDetailCode(String value) {
		this.SourceDetailCode = value;
	}

	public String getSourceType() {
		return SourceType;
	}

	public void setSourceType(String value) {
		this.SourceType = value;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String value) {
		this.StatusCode = value;
	}

	public String getTown() {
		return Town;
	}

	public void setTown(String value) {
		this.Town = value;
	}

	public String getValue() {
		return Value;
	}

	/**
	 * The parameter value and the field Value differ only in case, which Java treats as different
	 * names; this.Value is the field being written.
	 */
	public void setValue(String value) {
		this.Value = value;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String value) {
		this.ZipCode = value;
	}
	public String getDefaultVCardNo() {
		return DefaultVCardNo;
	}

	public void setDefaultVCardNo(String value) {
		this.DefaultVCardNo = value;
	}

	public String getDefaultExtCardNo() {
		return DefaultExtCardNo;
	}

	public void setDefaultExtCardNo(String value) {
		this.DefaultExtCardNo = value;
	}

	public String getPassword() {
		return Password;
	}
	public void setPassword(String value) {
		this.Password = value;
	}
	public String getIDType() {
		return IDType;
	}
	public void setIDType(String value) {
		this.IDType = value;
	}
	public String getIDNo() {
		return IDNo;
	}
	public void setIDNo(String value) {
		this.IDNo = value;
	}
	public String getCardType() {
		return CardType;
	}
	public void setCardType(String value) {
		this.CardType = value;
	}
	public String getCodeAfterV() {
		return CodeAfterV;
	}
	public void setCodeAfterV(String value) {
		this.CodeAfterV = value;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String value) {
		this.Remark = value;
	}
	public String getActivityId() {
		return ActivityId;
	}
	public void setActivityId(String value) {
		this.ActivityId = value;
	}
	/**
	 * These two pairs assign without this., which works because the parameter s does not shadow
	 * the field names.
	 */
	public String getModifyWay() { return ModifyWay; }
	public void setModifyWay(String s) { ModifyWay = s; }
	public String getModifyPrice() { return  ModifyPrice; }
	public void setModifyPrice(String s) { ModifyPrice = s; }
}
