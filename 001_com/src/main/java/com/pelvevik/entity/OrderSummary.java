/*
 * Serializable data holder for one stay summary, with no logic: every field is public and mutable,
 * so numbers read 0, flags false and objects null until filled.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A current or coming stay as the home, trip and check-out screens show it ("list" of the stay calls). OrderType 1: an hour room; type 6: a midnight room.
 */
public class OrderSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    public float Arrears;
    public String Celsius;
    public String CheckInDate;
    public String CheckInPayCall;
    public String CheckInUrl;
    public String CheckOutDate;
    public String CityName;
    public String CommentsDate;
    public String CurrencyCode;
    public String ElevatorMacList;
    public String GuaranteeType;
    public String HotelID;
    public String HotelLatitude;
    public String HotelLongitude;
    public String HotelName;
    public String HotelRegion;
    public int InvoiceType;
    public boolean IsCanCheckOut;
    public boolean IsCanRenewal;
    public boolean IsOpenCheckIn;
    public boolean IsPayOk;
    public boolean IsShowContinualRoomOrder;
    public boolean IsShowInvoicePrint;
    /**
     * Kept as text, unlike the boolean Is flags around it, so compare it as a string.
     */
    public String IsShowJDReadCard;
    public boolean IsSupportMobileUnlock;
    public String JDReadCardBtnText;
    /**
     * A string-to-string map that is null when unset, so check it before looking up a key.
     */
    public Map<String, String> NextDaysWeatherCategory;
    public String OrderID;
    public OrderInfo OrderInfo;
    public int OrderType;
    public String ReceiveOrderID;
    public String RoomType;
    /**
     * Array of room numbers, null until set.
     */
    public String[] SelectedRoomNum;
    public boolean SupportBookingPrintInvoice;
    public String SupportMobileUnlockUrl;
    public String hotelAddr;
    public HotelInfo hotelInfo;
    public String hotelStyle;
    /**
     * An int beside the text hotelStyle; they are separate fields and nothing here keeps them in
     * step.
     */
    public int hotelStyleInt;
    public String hotelTel;
    public HotelRoom room;
    public int type;
}
