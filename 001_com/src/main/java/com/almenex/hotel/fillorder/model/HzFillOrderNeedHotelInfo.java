/*
 * Carries the hotel and room data a fill-order screen needs: room type, hotel identity and region,
 * taxpayer text, time zone, pricing flags and the booking form text model. Most members are plain
 * getters and setters, but getSourceType and getPromotionType each read the other's field and may
 * write their own. So once either field marks an hour room (sourceType 3 or promotionType
 * "HourRoom"), the other is made to match the next time its getter runs, and values set by the
 * constructor can change on a read.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.hotel.model.BookingFormTextModel;

import java.io.Serializable;

public class HzFillOrderNeedHotelInfo implements Serializable {
    //房型来源，3=钟点房
    private int sourceType;
    //房型对应库存
    private int lastStock;
    //是否为企业价
    private boolean isCompanyPrice;
    //钟点房为HourRoom
    private String promotionType;
    //房型名称
    private String roomTypeName;
    //酒店名称
    private String hotelName;
    //酒店id
    private String hotelId;
    //酒店纳税人的信息
    private String taxPayerType;
    //开票文本
    private String taxPayerText;
    //房型code
    private String roomType;
    //活动code
    private String activityCode;
    //酒店国内外标签
    private String hotelRegion;
    //酒店标签
    private String hotelStyle;
    //酒店样式类型
    private int hotelStyleInt;
    //时区
    private String timeZone;
    //是否拥有黎明房
    private boolean isSupportDawnRoom;
    private String ratePlanCodeExt;
    //是否为会员价
    private boolean isMemberPrice;
    //是否该酒店下有AR活动
    private boolean isArActivity;
    //文案配置
    private BookingFormTextModel bookingFormText;
    //当前房型是否为酒店最后一间房
    private boolean isLastRoom;
    //是否是一口价
    private boolean isFixedPrice;
    //是否是最低价
    private boolean isMinimumPrice;

    /**
     * The parameters run in a different order from the field declarations: isSupportDawnRoom comes
     * fifth, right after promotionType, and roomType precedes roomTypeName. Many adjacent
     * parameters share a type (String or boolean), so a swapped argument still compiles; callers
     * must match this signature position by position.
     */
    public HzFillOrderNeedHotelInfo(int sourceType, int lastStock, boolean isCompanyPrice, String promotionType, boolean isSupportDawnRoom, String roomType, String roomTypeName, String hotelName, String hotelId, String taxPayerType, String taxPayerText, String activityCode, String hotelRegion, String hotelStyle, int hotelStyleInt, String timeZone, String ratePlanCodeExt, boolean isMemberPrice, boolean isArActivity, BookingFormTextModel bookingFormText, boolean isLastRoom, boolean isFixedPrice, boolean isMinimumPrice) {
        this.sourceType = sourceType;
        this.lastStock = lastStock;
        this.isCompanyPrice = isCompanyPrice;
        this.promotionType = promotionType;
        this.isSupportDawnRoom = isSupportDawnRoom;
        this.roomType = roomType;
        this.roomTypeName = roomTypeName;
        this.hotelName = hotelName;
        this.hotelId = hotelId;
        this.taxPayerType = taxPayerType;
        this.taxPayerText = taxPayerText;
        this.activityCode = activityCode;
        this.hotelRegion = hotelRegion;
        this.hotelStyle = hotelStyle;
        this.hotelStyleInt = hotelStyleInt;
        this.timeZone = timeZone;
        this.ratePlanCodeExt = ratePlanCodeExt;
        this.isMemberPrice = isMemberPrice;
        this.isArActivity = isArActivity;
        this.bookingFormText = bookingFormText;
        this.isLastRoom = isLastRoom;
        this.isFixedPrice = isFixedPrice;
        this.isMinimumPrice = isMinimumPrice;
    }

    /**
     * A getter with a side effect: if promotionType equals "HourRoom" ignoring case, sourceType is
     * overwritten with 3 before it is returned. For example, built with sourceType 1 and
     * promotionType "hourroom", the first call stores and returns 3. A null promotionType just
     * fails the comparison and leaves sourceType alone. Because the check runs on every call,
     * setSourceType(1) has no lasting effect while promotionType still names an hour room.
     */
    public int getSourceType() {
        if ("HourRoom".equalsIgnoreCase(promotionType))
            sourceType = 3;
        return sourceType;
    }

    /**
     * Only stores the value; to leave the hour-room state, promotionType must be changed as well,
     * or the next getSourceType call restores 3.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getLastStock() {
        return lastStock;
    }

    public void setLastStock(int lastStock) {
        this.lastStock = lastStock;
    }

    public boolean isCompanyPrice() {
        return isCompanyPrice;
    }

    public void setCompanyPrice(boolean companyPrice) {
        isCompanyPrice = companyPrice;
    }

    /**
     * Mirrors getSourceType: when sourceType is 3, the field is overwritten with the exact string
     * "HourRoom" and returned, so a stored "hourroom" comes back in that case. It reads the raw
     * sourceType field rather than calling getSourceType, so it never promotes sourceType itself:
     * with sourceType 1 and "hourroom" it returns "hourroom" unchanged.
     */
    public String getPromotionType() {

        if (sourceType == 3)
            promotionType = "HourRoom";
        return promotionType;
    }

    /**
     * Stored as given; while sourceType is 3, the next getPromotionType call replaces it with
     * "HourRoom".
     */
    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getTaxPayerType() {
        return taxPayerType;
    }

    public void setTaxPayerType(String taxPayerType) {
        this.taxPayerType = taxPayerType;
    }

    public String getTaxPayerText() {
        return taxPayerText;
    }

    public void setTaxPayerText(String taxPayerText) {
        this.taxPayerText = taxPayerText;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getHotelRegion() {
        return hotelRegion;
    }

    public void setHotelRegion(String hotelRegion) {
        this.hotelRegion = hotelRegion;
    }

    public String getHotelStyle() {
        return hotelStyle;
    }

    public void setHotelStyle(String hotelStyle) {
        this.hotelStyle = hotelStyle;
    }

    public int getHotelStyleInt() {
        return hotelStyleInt;
    }

    public void setHotelStyleInt(int hotelStyleInt) {
        this.hotelStyleInt = hotelStyleInt;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isSupportDawnRoom() {
        return isSupportDawnRoom;
    }

    public void setSupportDawnRoom(boolean supportDawnRoom) {
        isSupportDawnRoom = supportDawnRoom;
    }

    public String getRatePlanCodeExt() {
        return ratePlanCodeExt;
    }

    public void setRatePlanCodeExt(String ratePlanCodeExt) {
        this.ratePlanCodeExt = ratePlanCodeExt;
    }

    public boolean isMemberPrice() {
        return isMemberPrice;
    }

    public void setMemberPrice(boolean memberPrice) {
        isMemberPrice = memberPrice;
    }

    public boolean isArActivity() {
        return isArActivity;
    }

    public void setArActivity(boolean arActivity) {
        isArActivity = arActivity;
    }

    /**
     * Returns the model reference passed to the constructor or setter, which may be null; changes
     * made through it are seen by every holder of that reference.
     */
    public BookingFormTextModel getBookingFormText() {
        return bookingFormText;
    }

    public void setBookingFormText(BookingFormTextModel bookingFormText) {
        this.bookingFormText = bookingFormText;
    }

    public boolean isLastRoom() {
        return isLastRoom;
    }

    public void setLastRoom(boolean lastRoom) {
        isLastRoom = lastRoom;
    }

    /**
     * There is no matching setter, so this flag keeps the constructor's value for the object's
     * lifetime.
     */
    public boolean isFixedPrice() {
        return isFixedPrice;
    }

    public boolean isMinimumPrice() {
        return isMinimumPrice;
    }

    public void setMinimumPrice(boolean minimumPrice) {
        isMinimumPrice = minimumPrice;
    }
}
