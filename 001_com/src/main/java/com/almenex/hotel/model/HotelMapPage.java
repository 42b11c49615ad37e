/*
 * A serializable set of map details for one hotel: its code, address, a short location summary,
 * short name, an int grade and a list of transport notes, each in a private field with a getter
 * and setter.
 */
package com.almenex.hotel.model;

import java.io.Serializable;
import java.util.List;

public class HotelMapPage implements Serializable {
    private String hotelId;// 酒店code
    private String hotelAddress;// 地址
    private String hotelGeo;// 地址梗概
    private String hotelShortName;// 酒店简称
    /**
     * The grade is an int and reads 0 until set.
     */
    private int hotelStyleInt;// 酒店档次
    private List<String> transportationInfo;// 交通信息

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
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

    public int getHotelStyleInt() {
        return hotelStyleInt;
    }

    public void setHotelStyleInt(int hotelStyleInt) {
        this.hotelStyleInt = hotelStyleInt;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object's list.
     */
    public List<String> getTransportationInfo() {
        return transportationInfo;
    }

    public void setTransportationInfo(List<String> transportationInfo) {
        this.transportationInfo = transportationInfo;
    }
}
