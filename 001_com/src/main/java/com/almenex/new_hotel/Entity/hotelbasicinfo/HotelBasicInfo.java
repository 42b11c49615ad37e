/*
 * A large public-field, Serializable holder that callers fill field by field; only
 * isSupportRentRoom wraps a field in a method. For Java serialization to succeed, the nested types
 * (areas, tags, facilities, services, propaganda, guarantee) must be serializable too.
 */
package com.almenex.new_hotel.Entity.hotelbasicinfo;

import com.pelvevik.entity.ServiceEntity;
import com.pelvevik.hotel.model.FacilityItem;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The basic information of a hotel on the hotel detail page: names, address and place, phone, style, score and
 * comments, tags and business areas, facilities and services, notices, the promotion and the price guarantee.
 */
public class HotelBasicInfo implements Serializable {
    public String hotelID;
    public String HotelName;
    public String HotelNameCh;
    public String HotelNameEn;
    public String HotelShortName;
    public String HotelDesc;
    public String remark;
    public String Address;
    public String Latitude;
    public String Longitude;
    public String geoInfo;
    public String Phone;
    public String CityCode;
    public String CityName;
    public int CitySource;
    public String HotelStyle;
    public int HotelStyleInt;
    public String Hotel360;
    public int CommentNumber;
    /**
     * Score is a float and CommentNumber an int; both stay 0 until set.
     */
    public float Score;
    public boolean IsCanCardPay;
    public boolean IsShowAlmenexPhone;
    public boolean IsSupportDawnRoom;
    public boolean IsSupportRentRoom;
    public boolean IsYaoGao;
    /**
     * A java.util.Date, unlike OverhaulTime, which is kept as a string.
     */
    public Date BusinessDate;
    public String OverhaulTime;
    public String TaxPayerType;
    public String TaxPayerText;
    /**
     * An int rather than a boolean, so its value is kept exactly as given.
     */
    public int isUsualHotel;
    public List<String> TransportationInfo;
    public List<String> HotelNotice;
    public List<HotelAreaEntity> Areas;
    public List<HotelBasicInfoTagEntity> Tags;
    public List<FacilityItem> Facilities;
    public List<ServiceEntity> BaseServices;
    public HotelExtraPropaganda ExtraPropaganda;
    public HotelRateGuranteeEntity lowRateGuarantee;

    /**
     * Whether the hotel sells hourly rooms.
     */
    public boolean isSupportRentRoom() {
        // Returns the field directly, which is false until set.
        return IsSupportRentRoom;
    }
}
