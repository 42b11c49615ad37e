/*
 * Bundles what placing an order from the fill-order form needs into one serializable object: hotel
 * info, invoice title, breakfast choice and details, guest name and mobile, room count, coupon and
 * benefit strings, prices, selected goods and the AR approver. The single constructor takes 23
 * values by position and stores each as given. needWashSupply and mobilePlace are not among them,
 * so they stay null until their setters run. No value is computed or checked here.
 */
package com.almenex.hotel.fillorder.model;

import com.pelvevik.entity.InvoiceTitle;
import com.almenex.hotel.goods.model.HotelGoodsModel;

import java.io.Serializable;
import java.util.List;

public class HzAddOrderNeedParams implements Serializable {

    /**
     * Hotel and room data; its getSourceType and getPromotionType can rewrite that object's own
     * fields when they are read.
     */
    private HzFillOrderNeedHotelInfo needHotelInfo;

    private boolean isAlete;

    //需要的发票信息
    private InvoiceTitle currentSelectInvoice;

    /**
     * A boxed Boolean, unlike the other flags, so it can be null; getBuyBreakfast returns it as
     * is, and unboxing a null into a primitive boolean throws NullPointerException.
     */
    private Boolean isBuyBreakfast;

    //是否需要洗漱用品
    private String needWashSupply;

    /**
     * Not a constructor parameter: only setMobilePlace fills it, just as only setNeedWashSupply
     * fills needWashSupply.
     */
    private String mobilePlace;

    //早餐详情
    private FillOrderBuyBreakfast77 buyBreakfastDetails;

    /**
     * Primitive; its accessors drop the field's is prefix, as isUseAliCredit() and
     * setUseAliCredit.
     */
    private boolean isUseAliCredit;

    private BookingFormLightResp bookingFormLightResp;

    //验证码
    private String ValidateCode;

    //入住人名字
    private String name;

    //电话
    private String mobile;

    /**
     * Stored as given; zero or negative counts are not rejected here.
     */
    private int roomNum;

    private String remark;

    //优惠券String
    private String eCoupons;

    //预计到店时间
    private String arriveTimeValue;

    //总的价格
    private float totalPrice;

    private String tgtMemLvl;

    // 权益券选择后，回传的值
    private String benefitsTickets;

    /**
     * Held as one String; nothing in this class parses or splits it.
     */
    private String dailyPriceStr;

    private String eFullSubtraction;


    //商品列表
    private List<HotelGoodsModel> checkGoodsLists;

    //商品价格
    private double goodsPrice;

    //AR 审批人信息
    private CompanyArApproverItem selectApprover;

    /**
     * Set independently of selectApprover, so a true flag does not imply a non-null approver.
     */
    private boolean isArOrder;

    /**
     * Assigns each argument straight to its field, so the goods list, invoice, breakfast details
     * and other objects are held by reference: later changes the caller makes to the passed
     * checkGoodsLists are seen here. Many neighbouring parameters share a type, such as name and
     * mobile or the coupon, benefit and price Strings, so a swapped argument still compiles; match
     * the declared order exactly.
     */
    public HzAddOrderNeedParams(HzFillOrderNeedHotelInfo needHotelInfo, boolean isAlete, InvoiceTitle currentSelectInvoice, Boolean isBuyBreakfast, FillOrderBuyBreakfast77 buyBreakfastDetails, boolean isUseAliCredit, BookingFormLightResp bookingFormLightResp, String validateCode, String name, String mobile, int roomNum, String remark, String eCoupons, String arriveTimeValue, float totalPrice, String tgtMemLvl, String benefitsTickets, String dailyPriceStr, String eFullSubtraction, List<HotelGoodsModel> checkGoodsLists, double goodsPrice, CompanyArApproverItem selectApprover, boolean isArOrder) {
        this.needHotelInfo = needHotelInfo;
        this.isAlete = isAlete;
        this.currentSelectInvoice = currentSelectInvoice;
        this.isBuyBreakfast = isBuyBreakfast;
        this.buyBreakfastDetails = buyBreakfastDetails;
        this.isUseAliCredit = isUseAliCredit;
        this.bookingFormLightResp = bookingFormLightResp;
        // ValidateCode starts with a capital letter, so it needs no this; the lower-case parameter
        // does not shadow it.
        ValidateCode = validateCode;
        this.name = name;
        this.mobile = mobile;
        this.roomNum = roomNum;
        this.remark = remark;
        this.eCoupons = eCoupons;
        this.arriveTimeValue = arriveTimeValue;
        this.totalPrice = totalPrice;
        this.tgtMemLvl = tgtMemLvl;
        this.benefitsTickets = benefitsTickets;
        this.dailyPriceStr = dailyPriceStr;
        this.eFullSubtraction = eFullSubtraction;
        this.checkGoodsLists = checkGoodsLists;
        this.goodsPrice = goodsPrice;
        this.selectApprover = selectApprover;
        this.isArOrder = isArOrder;
    }

    public HzFillOrderNeedHotelInfo getNeedHotelInfo() {
        return needHotelInfo;
    }

    public void setNeedHotelInfo(HzFillOrderNeedHotelInfo needHotelInfo) {
        this.needHotelInfo = needHotelInfo;
    }

    public boolean isAlete() {
        return isAlete;
    }

    public void setAlete(boolean alete) {
        isAlete = alete;
    }

    public InvoiceTitle getCurrentSelectInvoice() {
        return currentSelectInvoice;
    }

    public void setCurrentSelectInvoice(InvoiceTitle currentSelectInvoice) {
        this.currentSelectInvoice = currentSelectInvoice;
    }

    public Boolean getBuyBreakfast() {
        return isBuyBreakfast;
    }

    public void setBuyBreakfast(Boolean buyBreakfast) {
        isBuyBreakfast = buyBreakfast;
    }

    public FillOrderBuyBreakfast77 getBuyBreakfastDetails() {
        return buyBreakfastDetails;
    }

    public void setBuyBreakfastDetails(FillOrderBuyBreakfast77 buyBreakfastDetails) {
        this.buyBreakfastDetails = buyBreakfastDetails;
    }

    public boolean isUseAliCredit() {
        return isUseAliCredit;
    }

    public void setUseAliCredit(boolean useAliCredit) {
        isUseAliCredit = useAliCredit;
    }

    public BookingFormLightResp getBookingFormLightResp() {
        return bookingFormLightResp;
    }

    public void setBookingFormLightResp(BookingFormLightResp bookingFormLightResp) {
        this.bookingFormLightResp = bookingFormLightResp;
    }

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String validateCode) {
        ValidateCode = validateCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String geteCoupons() {
        return eCoupons;
    }

    public void seteCoupons(String eCoupons) {
        this.eCoupons = eCoupons;
    }

    public String getArriveTimeValue() {
        return arriveTimeValue;
    }

    public void setArriveTimeValue(String arriveTimeValue) {
        this.arriveTimeValue = arriveTimeValue;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTgtMemLvl() {
        return tgtMemLvl;
    }

    public void setTgtMemLvl(String tgtMemLvl) {
        this.tgtMemLvl = tgtMemLvl;
    }

    public String getBenefitsTickets() {
        return benefitsTickets;
    }

    public void setBenefitsTickets(String benefitsTickets) {
        this.benefitsTickets = benefitsTickets;
    }

    public String getDailyPriceStr() {
        return dailyPriceStr;
    }

    public void setDailyPriceStr(String dailyPriceStr) {
        this.dailyPriceStr = dailyPriceStr;
    }

    public String geteFullSubtraction() {
        return eFullSubtraction;
    }

    public void seteFullSubtraction(String eFullSubtraction) {
        this.eFullSubtraction = eFullSubtraction;
    }

    /**
     * Returns the stored list itself, possibly null; goodsPrice is kept apart and is not summed
     * from this list.
     */
    public List<HotelGoodsModel> getCheckGoodsLists() {
        return checkGoodsLists;
    }

    public void setCheckGoodsLists(List<HotelGoodsModel> checkGoodsLists) {
        this.checkGoodsLists = checkGoodsLists;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public CompanyArApproverItem getSelectApprover() {
        return selectApprover;
    }

    public void setSelectApprover(CompanyArApproverItem selectApprover) {
        this.selectApprover = selectApprover;
    }

    public boolean isArOrder() {
        return isArOrder;
    }

    public void setArOrder(boolean arOrder) {
        isArOrder = arOrder;
    }

    /**
     * Outside the constructor, so null until setNeedWashSupply is called.
     */
    public String getNeedWashSupply() {
        return needWashSupply;
    }

    public void setNeedWashSupply(String needWashSupply) {
        this.needWashSupply = needWashSupply;
    }

    public String getMobilePlace() {
        return mobilePlace;
    }

    public void setMobilePlace(String mobilePlace) {
        this.mobilePlace = mobilePlace;
    }
}
