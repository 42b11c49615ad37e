/*
 * Extends the base module with breakfast purchase details and a nested BringBreakfastModule. The
 * details are whether buying is enabled, restaurant position and opening time, price, discount, a
 * comment, a purchase cap and the current breakfast info. All values pass through plain accessors
 * with no arithmetic, so nothing here checks a count against BuyBreakfastMaxCount or applies the
 * discount to the price.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

public class BreakfastModule extends BaseModule implements Serializable {
    private boolean BuyBreakfastEnable;
    private String ResturantPosition;
    /**
     * Stored as a float, so a decimal price such as 0.1 is held only approximately, and sums of
     * several prices can differ in the last digits.
     */
    private float BreakfastPrice;
    private String BuyBreakfastComment;
    private int BuyBreakfastMaxCount;  // 可买早餐最大数量

    public boolean isBuyBreakfastEnable() {
        return BuyBreakfastEnable;
    }

    public void setBuyBreakfastEnable(boolean buyBreakfastEnable) {
        BuyBreakfastEnable = buyBreakfastEnable;
    }

    public String getResturantPosition() {
        return ResturantPosition;
    }

    public void setResturantPosition(String resturantPosition) {
        ResturantPosition = resturantPosition;
    }

    public float getBreakfastPrice() {
        return BreakfastPrice;
    }

    public void setBreakfastPrice(float breakfastPrice) {
        BreakfastPrice = breakfastPrice;
    }

    public String getBuyBreakfastComment() {
        return BuyBreakfastComment;
    }

    public void setBuyBreakfastComment(String buyBreakfastComment) {
        BuyBreakfastComment = buyBreakfastComment;
    }

    public int getBuyBreakfastMaxCount() {
        return BuyBreakfastMaxCount;
    }

    public void setBuyBreakfastMaxCount(int buyBreakfastMaxCount) {
        BuyBreakfastMaxCount = buyBreakfastMaxCount;
    }

    // 早餐券
    private String ResturantEnableTime;
    private float BreakfastDiscount; // 早餐券折扣
    private String CurBreakfastInfo;
    private boolean RecommendVisible; // 是否推荐

    public String getResturantEnableTime() {
        return ResturantEnableTime;
    }

    public void setResturantEnableTime(String resturantEnableTime) {
        ResturantEnableTime = resturantEnableTime;
    }

    public float getBreakfastDiscount() {
        return BreakfastDiscount;
    }

    public void setBreakfastDiscount(float breakfastDiscount) {
        BreakfastDiscount = breakfastDiscount;
    }

    /**
     * The accessors spell this value Curbreakfast with a lower-case b while the field is
     * CurBreakfastInfo, so a search on the field name does not find them.
     */
    public String getCurbreakfastInfo() {
        return CurBreakfastInfo;
    }

    public void setCurbreakfastInfo(String CurbreakfastInfo) {
        this.CurBreakfastInfo = CurbreakfastInfo;
    }

    //    *************************增值服务相关*************************
    // 充饥早餐
    private BringBreakfastModule BringBreakfastModule;

    /**
     * Because the field shares its type's name, the simple name BringBreakfastModule in an
     * expression inside this class means the field, not the class; the getter returns the nested
     * object as stored, or null if it was never set.
     */
    public BringBreakfastModule getBringBreakfastModule() {
        return BringBreakfastModule;
    }

    public void setBringBreakfastModule(BringBreakfastModule bringBreakfastModule) {
        BringBreakfastModule = bringBreakfastModule;
    }
}
