/*
 * Describes one coupon: server-sent text, dates, threshold and usage flags, plus front-end state
 * for whether it is enabled or selected and how much it takes off the price. Besides the empty
 * constructor there is a two-argument one for date and discount, and a copy constructor that
 * copies every field, which BenefitGroupItem uses to clone groups. Accessors read and write the
 * fields directly; only the names differ, such as isMultiple() for IsMultiple and setSelfUse() for
 * IsSelfUse.
 */
package com.almenex.hotel.coupons.model;

import java.io.Serializable;

public class EcouponItem77 implements Serializable {

    private boolean IsMultiple;
    private int CouponType; //优惠券Type
    private String CouponName; //优惠券name
    private String CouponDescription; //优惠券Description
    private String CouponValue; // 优惠券的短文案
    private String CouponText; //主优惠券显示的number 但要注意这个字段有可能被传空
    /**
     * Both dates stay plain strings; no parsing or ordering check happens here.
     */
    private String EndDate; //截至时间
    private String BeginDate;  //生成时间
    /**
     * Kept as a string, unlike CouponType, which is an int.
     */
    private String TiketType;
    private String TiketNo; //优惠券No
    private boolean IsDisplay; //IsDisplay 方便展示
    /**
     * Held as a float and set without checks; this class never compares it against a price.
     */
    private float Threshold;  //门槛
    private String ExtraTips;
    private String PriceExtraInfo;
    private boolean IsSelfUse; //自身是否可使用
    private String UseUrl;
    /**
     * IsCanUse and isEnable are independent flags; nothing here derives one from the other, so
     * code that changes one must set the other itself.
     */
    private boolean IsCanUse; //预留使用逻辑
    private String CanNotUseReason; //预留使用逻辑
    private boolean prepayCoupon;
    private float prepayPrice;
    private String unableReason;  //前端逻辑判断是否可用改字段
    private boolean isEnable;    //前端逻辑判断是否可用不可用时点击使用给toast
    private boolean isSelected;     //前端逻辑判断优惠券是否被选中
    private String ecouponKey;    // 在最后减价格时方便对应优惠券
    /**
     * Both amounts are floats stored as given, negative values included, unlike the clamped count
     * in BenefitGroupItem.
     */
    private float discountPrice;    //扣除金额 可用的价格
    private float discountTaxAmount;  //扣除金额的日房费

    /**
     * Leaves every field at its default until setters run.
     */
    public EcouponItem77() {}

    /**
     * Sets only the end date and discount; every other field keeps its default, so booleans are
     * false, numbers are 0 and strings are null.
     */
    public EcouponItem77(String EndDate, float discountPrice){
        this.EndDate = EndDate;
        this.discountPrice = discountPrice;
    }

    /**
     * Copies all 26 fields one by one; a new field must be added here too, or coupons cloned
     * through BenefitGroupItem lose its value. String fields share the same objects, since strings
     * cannot change.
     */
    public EcouponItem77(EcouponItem77 item){
        this.IsMultiple = item.isMultiple();
        this.CouponType = item.getCouponType();
        this.CouponName = item.getCouponName();
        this.CouponDescription = item.getCouponDescription();
        this.CouponValue = item.getCouponValue();
        this.CouponText = item.getCouponText();
        this.EndDate = item.getEndDate();
        this.BeginDate = item.getBeginDate();
        this.TiketType = item.getTiketType();
        this.TiketNo = item.getTiketNo();
        this.IsDisplay = item.isDisplay();
        this.Threshold = item.getThreshold();
        this.ExtraTips = item.getExtraTips();
        this.PriceExtraInfo = item.getPriceExtraInfo();
        this.IsSelfUse = item.isSelfUse();
        this.UseUrl = item.getUseUrl();
        this.IsCanUse = item.isCanUse();
        this.CanNotUseReason = item.getCanNotUseReason();
        this.unableReason = item.getUnableReason();
        this.isEnable = item.isEnable();
        this.isSelected = item.isSelected();
        this.ecouponKey = item.getEcouponKey();
        this.discountPrice = item.getDiscountPrice();
        this.discountTaxAmount = item.getDiscountTaxAmount();
        this.prepayCoupon = item.isPrepayCoupon();
        this.prepayPrice = item.getPrepayPrice();
    }

    public boolean isMultiple() {
        return IsMultiple;
    }

    /**
     * Setter names drop the Is prefix of their fields; the same holds for setDisplay, setSelfUse
     * and setCanUse.
     */
    public void setMultiple(boolean multiple) {
        IsMultiple = multiple;
    }

    public int getCouponType() {
        return CouponType;
    }

    public void setCouponType(int couponType) {
        CouponType = couponType;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public String getCouponDescription() {
        return CouponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        CouponDescription = couponDescription;
    }

    public String getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(String couponValue) {
        CouponValue = couponValue;
    }

    public String getCouponText() {
        return CouponText;
    }

    public void setCouponText(String couponText) {
        CouponText = couponText;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getTiketType() {
        return TiketType;
    }

    public void setTiketType(String tiketType) {
        TiketType = tiketType;
    }

    public String getTiketNo() {
        return TiketNo;
    }

    public void setTiketNo(String tiketNo) {
        TiketNo = tiketNo;
    }

    public boolean isDisplay() {
        return IsDisplay;
    }

    public void setDisplay(boolean display) {
        IsDisplay = display;
    }

    /**
     * Returns the stored float unchanged, which is 0 when it was never set.
     */
    public float getThreshold() {
        return Threshold;
    }

    public void setThreshold(float threshold) {
        Threshold = threshold;
    }

    public String getExtraTips() {
        return ExtraTips;
    }

    public void setExtraTips(String extraTips) {
        ExtraTips = extraTips;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Selection and enabled state live on each coupon object, so a cloned coupon carries its own
     * copy of them.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getEcouponKey() {
        return ecouponKey;
    }

    /**
     * The key is stored as given; uniqueness across coupons is not checked here.
     */
    public void setEcouponKey(String ecouponKey) {
        this.ecouponKey = ecouponKey;
    }

    public String getPriceExtraInfo() {
        return PriceExtraInfo;
    }

    public void setPriceExtraInfo(String priceExtraInfo) {
        PriceExtraInfo = priceExtraInfo;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getUnableReason() {
        return unableReason;
    }

    public void setUnableReason(String unableReason) {
        this.unableReason = unableReason;
    }

    public boolean isSelfUse() {
        return IsSelfUse;
    }

    public void setSelfUse(boolean selfUse) {
        IsSelfUse = selfUse;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getUseUrl() {
        return UseUrl;
    }

    public void setUseUrl(String useUrl) {
        UseUrl = useUrl;
    }

    public boolean isCanUse() {
        return IsCanUse;
    }

    public void setCanUse(boolean canUse) {
        IsCanUse = canUse;
    }

    public String getCanNotUseReason() {
        return CanNotUseReason;
    }

    public void setCanNotUseReason(String canNotUseReason) {
        CanNotUseReason = canNotUseReason;
    }

    /**
     * Kept apart from discountPrice; neither setter adjusts the other.
     */
    public float getDiscountTaxAmount() {
        return discountTaxAmount;
    }

    public void setDiscountTaxAmount(float discountTaxAmount) {
        this.discountTaxAmount = discountTaxAmount;
    }

    public boolean isPrepayCoupon() {
        return prepayCoupon;
    }

    /**
     * prepayCoupon and prepayPrice are separate fields; setting the flag leaves the price
     * unchanged.
     */
    public void setPrepayCoupon(boolean prepayCoupon) {
        this.prepayCoupon = prepayCoupon;
    }

    public float getPrepayPrice() {
        return prepayPrice;
    }

    public void setPrepayPrice(float prepayPrice) {
        this.prepayPrice = prepayPrice;
    }
}
