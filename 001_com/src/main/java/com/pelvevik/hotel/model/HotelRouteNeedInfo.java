/*
 * Serializable bean that carries a hotel's id, address, geo string, short name and style, plus an
 * optional list of transportation lines. The style is kept both as text and as an int. Values come
 * in through the constructors or setters and go out through the getters. Nothing here checks or
 * converts them, so only the caller keeps the text style and the int style consistent.
 */
package com.pelvevik.hotel.model;

import java.io.Serializable;
import java.util.List;

public class HotelRouteNeedInfo implements Serializable{
    /**
     * Only the seven-argument constructor fills this, storing the caller's list as given. There is
     * no setter, so it stays null after the other constructors.
     */
    private List<String> TransportationInfo;
    /// <summary>
    /// 酒店ID
    /// </summary>
    private String hotelId;
    private String hotelAddress;
    private String hotelGeo;
    private String hotelShortName;
    private String hotelStyle;
    private String hotelAddressDesc;
    private int hotelStyleInt;

    //构造方法
    public HotelRouteNeedInfo() {
    }

    /**
     * Sets every field except the transportation list and the address description, which stay
     * null.
     */
    public HotelRouteNeedInfo(String hotelId, String hotelAddress, String hotelGeo, String hotelShortName, String hotelStyle,int hotelStyleInt) {
        this.hotelId = hotelId;
        this.hotelAddress = hotelAddress;
        this.hotelGeo = hotelGeo;
        this.hotelShortName = hotelShortName;
        this.hotelStyle = hotelStyle;
        this.hotelStyleInt =hotelStyleInt;
    }

    /**
     * Same as the six-argument constructor, but also stores the transportation list.
     */
    public HotelRouteNeedInfo(String hotelId, String hotelAddress, String hotelGeo, String hotelShortName, String hotelStyle,int hotelStyleInt, List<String> list) {
        this.hotelId = hotelId;
        this.hotelAddress = hotelAddress;
        this.hotelGeo = hotelGeo;
        this.hotelShortName = hotelShortName;
        this.hotelStyle = hotelStyle;
        this.hotelStyleInt =hotelStyleInt;
        this.TransportationInfo = list;
    }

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

    public String getHotelStyle() {
        return hotelStyle;
    }

    public void setHotelStyle(String hotelStyle) {
        this.hotelStyle = hotelStyle;
    }

    public String getHotelAddressDesc() {
        return hotelAddressDesc;
    }


    public List<String> getTransportationInfo() {
        return TransportationInfo;
    }

    public int getHotelStyleInt() {
        return hotelStyleInt;
    }

    public void setHotelStyleInt(int hotelStyleInt) {
        this.hotelStyleInt = hotelStyleInt;
    }
}
