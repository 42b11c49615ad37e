/*
 * Serializable set of hotel and rate-plan attributes for filling an overseas order. It covers
 * source type, time zone, a remaining-room count, promotion and channel strings, prepay type,
 * activity ids, guests per room, a BookingFormTextModel, and several boolean price and room flags.
 * The single eighteen-argument constructor sets every field at once. Most fields also have a
 * getter and setter that only store and return the value. The class declares no other constructor,
 * so Java code must supply the full argument list.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.hotel.model.BookingFormTextModel;

import java.io.Serializable;

public class OverseaNeedHotelInfo implements Serializable {
    private int sourceType;
    private String timeZone;
    private int lastRoomNum;
    private String promotionType;
    private String newChannels;
    private String targetChannel;
    /**
     * Unlike the other fields this one is public, so code can write prePayType directly and bypass
     * setPrePayType.
     */
    public int prePayType;
    private boolean isCompanyPrice;
    private String acvivityCode;
    /**
     * The guest count per room is kept as a String, not an int.
     */
    private String guestPerRoom;
    private boolean isMemberPrice;
    private BookingFormTextModel bookingFormTextModel;
    private boolean isSupportDawnRoom;
    private String xpmsActivityId;
    private boolean isAgreement;
    /**
     * isLastRoom and lastRoomNum are stored separately, and neither is derived from or checked
     * against the other.
     */
    private boolean isLastRoom;
    /**
     * This field has a getter but no setter, so it keeps the value passed to the constructor.
     */
    private boolean isFixedPrice;
    private boolean isMinimumPrice;

    /**
     * Arguments are positional, and the last four are adjacent booleans: isAgreement, isLastRoom,
     * isFixedPrice, isMinimumPrice. Swapping two of them still compiles but stores the wrong flag,
     * so keep call sites in exactly this order.
     */
    public OverseaNeedHotelInfo(int sourceType, String timeZone, int lastRoomNum, String promotionType, String newChannels,
                            String targetChannel, int prePayType, boolean isCompanyPrice, String acvivityCode, String guestPerRoom,
                            boolean isMemberPrice, BookingFormTextModel bookingFormTextModel, boolean isSupportDawnRoom,
                            String xpmsActivityId,boolean isAgreement,boolean isLastRoom,boolean isFixedPrice,boolean isMinimumPrice) {
        this.sourceType = sourceType;
        this.timeZone = timeZone;
        this.lastRoomNum = lastRoomNum;
        this.promotionType = promotionType;
        this.newChannels = newChannels;
        this.targetChannel = targetChannel;
        this.prePayType = prePayType;
        this.isCompanyPrice = isCompanyPrice;
        this.acvivityCode = acvivityCode;
        this.guestPerRoom = guestPerRoom;
        this.isCompanyPrice = isCompanyPrice;
        this.isMemberPrice = isMemberPrice;
        this.bookingFormTextModel = bookingFormTextModel;
        this.isSupportDawnRoom = isSupportDawnRoom;
        this.xpmsActivityId = xpmsActivityId;
        this.isAgreement = isAgreement;
        this.isLastRoom = isLastRoom;
		this.isFixedPrice = isFixedPrice;
        this.isMinimumPrice = isMinimumPrice;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getLastRoomNum() {
        return lastRoomNum;
    }

    public void setLastRoomNum(int lastRoomNum) {
        this.lastRoomNum = lastRoomNum;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getNewChannels() {
        return newChannels;
    }

    public void setNewChannels(String newChannels) {
        this.newChannels = newChannels;
    }

    public String getTargetChannel() {
        return targetChannel;
    }

    public void setTargetChannel(String targetChannel) {
        this.targetChannel = targetChannel;
    }

    public int getPrePayType() {
        return prePayType;
    }

    public void setPrePayType(int prePayType) {
        this.prePayType = prePayType;
    }

    /**
     * Boolean accessors follow the isX/setX pattern and drop the is prefix in setter names; for
     * example, setCompanyPrice writes isCompanyPrice.
     */
    public boolean isCompanyPrice() {
        return isCompanyPrice;
    }

    public void setCompanyPrice(boolean companyPrice) {
        isCompanyPrice = companyPrice;
    }

    public String getAcvivityCode() {
        return acvivityCode;
    }

    public void setAcvivityCode(String acvivityCode) {
        this.acvivityCode = acvivityCode;
    }

    public String getGuestPerRoom() {
        return guestPerRoom;
    }

    public void setGuestPerRoom(String guestPerRoom) {
        this.guestPerRoom = guestPerRoom;
    }

    public boolean isMemberPrice() {
        return isMemberPrice;
    }

    public void setMemberPrice(boolean memberPrice) {
        isMemberPrice = memberPrice;
    }

    public BookingFormTextModel getBookingFormTextModel() {
        return bookingFormTextModel;
    }

    public void setBookingFormTextModel(BookingFormTextModel bookingFormTextModel) {
        this.bookingFormTextModel = bookingFormTextModel;
    }

    public boolean isSupportDawnRoom() {
        return isSupportDawnRoom;
    }

    public void setSupportDawnRoom(boolean supportDawnRoom) {
        isSupportDawnRoom = supportDawnRoom;
    }

    public String getXpmsActivityId() {
        return xpmsActivityId;
    }

    public void setXpmsActivityId(String xpmsActivityId) {
        this.xpmsActivityId = xpmsActivityId;
    }

    public boolean isAgreement() {
        return isAgreement;
    }

    public void setAgreement(boolean agreement) {
        isAgreement = agreement;
    }

    public boolean isLastRoom() {
        return isLastRoom;
    }

    public void setLastRoom(boolean lastRoom) {
        isLastRoom = lastRoom;
    }

    public boolean isFixedPrice() { return isFixedPrice; }

    public boolean isMinimumPrice() {
        return isMinimumPrice;
    }

    /**
     * Unlike isFixedPrice, this flag can be changed after construction.
     */
    public void setMinimumPrice(boolean minimumPrice) { isMinimumPrice = minimumPrice; }
}
