/*
 * Holds one hotel's summary as plain serializable state: identity, name, city and addresses,
 * phone, currency, several image references and style values. Each value is read and written
 * through its own getter and setter, with no logic or validation. Objects are built either empty
 * or with the four-argument constructor, then filled through setters. Nothing is shared between
 * instances, and ScenarioListHeader carries one of these per order.
 */
package com.almenex.htrip.multiphtrip.model.hotel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and copies serialized before the change then fail to
 * load.
 */
public class HotelSimpleInfo implements Serializable {
    private String ID;
    private String HotelName;
    private String geoInfo;
    private String CityName;
    private String Address;
    private String HotelAddressShort;
    private String Telephone;
    private String CurrencyCode;
    private String HeadImage;
    private String photo;
    private String DefaultTitleText;
    private String RoomPhoto;
    private String HotelStyleBGColor;
    /**
     * An int, so it reads 0 until set, and a 0 cannot be told apart from a value that was never
     * supplied.
     */
    private int HotelStyle;


    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getDefaultTitleText() {
        return DefaultTitleText;
    }

    public void setDefaultTitleText(String defaultTitleText) {
        DefaultTitleText = defaultTitleText;
    }

    /**
     * Kept explicit because declaring the four-argument constructor removes Java's implicit
     * no-argument one; every field starts null and HotelStyle starts 0.
     */
    public HotelSimpleInfo() {
    }

    /**
     * Sets only ID, name, short address and style; everything else, including the full Address,
     * stays null until its setter is called.
     */
    public HotelSimpleInfo(String ID, String hotelName, String hotelAddressShort, int hotelStyle) {
        this.ID = ID;
        HotelName = hotelName;
        HotelAddressShort = hotelAddressShort;
        HotelStyle = hotelStyle;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field; without it the field would stay unchanged.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getHotelName() {
        return HotelName;
    }

    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }

    public String getGeoInfo() {
        return geoInfo;
    }

    public void setGeoInfo(String geoInfo) {
        this.geoInfo = geoInfo;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getHotelAddressShort() {
        return HotelAddressShort;
    }

    public void setHotelAddressShort(String hotelAddressShort) {
        HotelAddressShort = hotelAddressShort;
    }

    public int getHotelStyle() {
        return HotelStyle;
    }

    public void setHotelStyle(int hotelStyle) {
        HotelStyle = hotelStyle;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getRoomPhoto() {
        return RoomPhoto;
    }

    public void setRoomPhoto(String roomPhoto) {
        RoomPhoto = roomPhoto;
    }

    public String getHotelStyleBGColor() {
        return HotelStyleBGColor;
    }

    public void setHotelStyleBGColor(String hotelStyleBGColor) {
        HotelStyleBGColor = hotelStyleBGColor;
    }
}
