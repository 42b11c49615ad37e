/*
 * Bundles what the booking-complete screen learns locally about an order: payment outcome and
 * amounts, the order itself, credit-auth info and several hotel-type flags. Four overloaded
 * constructors each fill a different subset, and the remaining fields are filled through setters.
 * Callers should not assume a field is set just because another constructor would set it. The
 * class implements Serializable, so any non-null OrderInfo, AliCreditAuthInfo or
 * SubmitArPayRespone it holds must also be serializable, or writing the object throws
 * NotSerializableException.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import com.pelvevik.entity.OrderInfo;
import com.almenex.util.HotelStyleUtils;
import com.almenex.hotel.fillorder.model.SubmitArPayRespone;

import java.io.Serializable;

public class BookingCompleteLocalDataInfo implements Serializable {

    /**
     * No constructor assigns the check-in time, check-out time or room type; they stay null until
     * their setters run.
     */
    private String checkInTime;
    private String checkOutTime;
    // 房型
    private String roomType;

    /**
     * A public field with no accessor, and no constructor assigns it, so it is null unless written
     * directly.
     */
    public String PreAuthPrice;


    // 订单是否支付成功
    private boolean isPayOk;

    // 是否有需要支付的金额
    private boolean isMustPay;
    // 是否担保订单
    private boolean isDanban;
    // 共需要支付的金额
    private String payAllMoney;
    // 现金积分总额
    private int costPoint;
    // 红包使用金额
    private float costRedBagPrice;
    // 储值卡使用金额
    private float costStoreValueCardPrice;
    // 第三方支付方式需要支付金额
    private float needThirdPayPrice;
    // 第三方支付方式
    private int thridPayType;
    // 是否国际版
    private boolean isOversea;
    // 订单信息
    private OrderInfo orderInfo;
    // 支付宝信用授权信息
    private AliCreditAuthInfo aliCreditAuthInfo;
    // 是否积分房
    private boolean isPointRoom;
    // 是否PMS+订单
    private boolean isPMSPlus;
    // 是否鉴心酒店
    private boolean isJX;
    // 挂账信息
    private SubmitArPayRespone submitArPayRespone;

    public BookingCompleteLocalDataInfo() {
    }

    /**
     * Point-room constructor: only this one derives isJX, and it leaves every amount field at 0
     * and payAllMoney null.
     */
    public BookingCompleteLocalDataInfo(boolean isPointRoom, OrderInfo orderInfo, boolean isPayOk) {
        this.isPointRoom = isPointRoom;
        this.orderInfo = orderInfo;
        this.isPayOk = isPayOk;
        // The null check keeps a missing order from throwing on hotelStyle; isJX then stays false.
        if (orderInfo != null)
            setJX(HotelStyleUtils.isJxStyle(orderInfo.hotelStyle));
    }

    /**
     * Payment-path constructor without credit-auth, point-room or PMS+ data, so aliCreditAuthInfo
     * stays null and isPointRoom, isPMSPlus and isJX stay false.
     */
    public BookingCompleteLocalDataInfo(boolean isPayOk, boolean isMustPay, boolean isDanban, String payAllMoney, int costPoint, float costRedBagPrice, float costStoreValueCardPrice, float needThirdPayPrice, int thridPayType, boolean isOversea, OrderInfo orderInfo) {
        this.isPayOk = isPayOk;
        this.isMustPay = isMustPay;
        this.isDanban = isDanban;
        this.payAllMoney = payAllMoney;
        this.costPoint = costPoint;
        this.costRedBagPrice = costRedBagPrice;
        this.costStoreValueCardPrice = costStoreValueCardPrice;
        this.needThirdPayPrice = needThirdPayPrice;
        this.thridPayType = thridPayType;
        this.isOversea = isOversea;
        this.orderInfo = orderInfo;
    }

    /**
     * Same as the eleven-argument form plus credit-auth info and the point-room and PMS+ flags;
     * isJX is still not derived here, even when orderInfo has a hotelStyle.
     */
    public BookingCompleteLocalDataInfo(boolean isPayOk, boolean isMustPay, boolean isDanban, String payAllMoney, int costPoint, float costRedBagPrice, float costStoreValueCardPrice, float needThirdPayPrice, int thridPayType, boolean isOversea, OrderInfo orderInfo, AliCreditAuthInfo aliCreditAuthInfo, boolean isPointRoom, boolean isPMSPlus) {
        this.isPayOk = isPayOk;
        this.isMustPay = isMustPay;
        this.isDanban = isDanban;
        this.payAllMoney = payAllMoney;
        this.costPoint = costPoint;
        this.costRedBagPrice = costRedBagPrice;
        this.costStoreValueCardPrice = costStoreValueCardPrice;
        this.needThirdPayPrice = needThirdPayPrice;
        this.thridPayType = thridPayType;
        this.isOversea = isOversea;
        this.orderInfo = orderInfo;
        this.aliCreditAuthInfo = aliCreditAuthInfo;
        this.isPointRoom = isPointRoom;
        this.isPMSPlus = isPMSPlus;
    }

    /**
     * Takes the red-bag and stored-value-card amounts as int. The overloads differ in argument
     * count (11, 12 and 14), so an int call cannot fall into the float version.
     */
    public BookingCompleteLocalDataInfo(boolean isPayOk, boolean isMustPay, boolean isDanban, String payAllMoney, int costPoint, int redBagPrice, int storeValueCardPrice, float needThirdPayPrice, int thridPayType, boolean isOversea, OrderInfo orderInfo, AliCreditAuthInfo aliCreditAuthInfo) {
        this.isPayOk = isPayOk;
        this.isMustPay = isMustPay;
        this.isDanban = isDanban;
        this.payAllMoney = payAllMoney;
        this.costPoint = costPoint;
        // An int widens to float exactly up to 16,777,216, so 120 becomes 120.0f, while larger
        // amounts may round to the nearest float.
        this.costRedBagPrice = redBagPrice;
        this.costStoreValueCardPrice = storeValueCardPrice;
        this.needThirdPayPrice = needThirdPayPrice;
        this.thridPayType = thridPayType;
        this.isOversea = isOversea;
        this.orderInfo = orderInfo;
        this.aliCreditAuthInfo = aliCreditAuthInfo;
    }

    public String getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public String getCheckOutTime() {
        return checkOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        this.checkOutTime = checkOutTime;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }


    public boolean isPayOk() {
        return isPayOk;
    }

    public void setIsPayOk(boolean payOk) {
        isPayOk = payOk;
    }

    public boolean isMustPay() {
        return isMustPay;
    }

    public void setIsMustPay(boolean mustPay) {
        isMustPay = mustPay;
    }

    public boolean isDanban() {
        return isDanban;
    }

    public void setIsDanban(boolean danban) {
        isDanban = danban;
    }

    /**
     * The total is kept as a string, unlike the float amounts, so summing the parts against it
     * needs parsing first.
     */
    public String getPayAllMoney() {
        return payAllMoney;
    }

    public void setPayAllMoney(String payAllMoney) {
        this.payAllMoney = payAllMoney;
    }

    public int getCostPoint() {
        return costPoint;
    }

    public void setCostPoint(int costPoint) {
        this.costPoint = costPoint;
    }

    public float getCostRedBagPrice() {
        return costRedBagPrice;
    }

    public void setCostRedBagPrice(float costRedBagPrice) {
        this.costRedBagPrice = costRedBagPrice;
    }

    public float getCostStoreValueCardPrice() {
        return costStoreValueCardPrice;
    }

    public void setCostStoreValueCardPrice(float costStoreValueCardPrice) {
        this.costStoreValueCardPrice = costStoreValueCardPrice;
    }

    public float getNeedThirdPayPrice() {
        return needThirdPayPrice;
    }

    public void setNeedThirdPayPrice(float needThirdPayPrice) {
        this.needThirdPayPrice = needThirdPayPrice;
    }

    public int getThridPayType() {
        return thridPayType;
    }

    public void setThridPayType(int thridPayType) {
        this.thridPayType = thridPayType;
    }

    public boolean isOversea() {
        return isOversea;
    }

    public void setIsOversea(boolean oversea) {
        isOversea = oversea;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public AliCreditAuthInfo getAliCreditAuthInfo() {
        return aliCreditAuthInfo;
    }

    public void setAliCreditAuthInfo(AliCreditAuthInfo aliCreditAuthInfo) {
        this.aliCreditAuthInfo = aliCreditAuthInfo;
    }

    public boolean isPointRoom() {
        return isPointRoom;
    }

    public void setPointRoom(boolean pointRoom) {
        isPointRoom = pointRoom;
    }

    public boolean isPMSPlus() {
        return isPMSPlus;
    }

    public void setPMSPlus(boolean PMSPlus) {
        isPMSPlus = PMSPlus;
    }

    /**
     * False unless the three-argument constructor found a JX style on a non-null order, or setJX
     * was called.
     */
    public boolean isJX() {
        return isJX;
    }

    public void setJX(boolean JX) {
        isJX = JX;
    }

    /**
     * No constructor takes this response, so it is null until setSubmitArPayRespone runs.
     */
    public SubmitArPayRespone getSubmitArPayRespone() {
        return submitArPayRespone;
    }

    public void setSubmitArPayRespone(SubmitArPayRespone submitArPayRespone) {
        this.submitArPayRespone = submitArPayRespone;
    }
}
