/*
 * Serializable bean for one member room price entry. It holds a member level, a reduce amount, a
 * total price, a discount string, a rate plan code and a level-up card, plus two daily-price
 * lists: one of DailyPrice entries and one of OverseaDailyPrice entries. The getters and setters
 * only store and return fields, and nothing checks one field against another. The caller must keep
 * the total price and the daily lists consistent.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.new_hotel.Entity.DailyPrice;

import java.io.Serializable;
import java.util.List;

public class MemberRoomPriceListItem implements Serializable {
    private String description;
    /**
     * The field name is capitalized, so setRatePlanCode assigns it without this.; that works
     * because the lowercase parameter does not shadow it.
     */
    private String RatePlanCode;


    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    private String memberLevel;

    public float getCurReduceAmount() {
        return curReduceAmount;
    }

    public void setCurReduceAmount(float curReduceAmount) {
        this.curReduceAmount = curReduceAmount;
    }

    /**
     * Reduce amount and price are float, so any sums or differences built from them carry float
     * rounding.
     */
    private float curReduceAmount;

    private float price;

    private List<DailyPrice> dailyPriceInfo;

    /**
     * The field carries the xpms name, but only getOverseaDailyPriceInfo and
     * setOverseaDailyPriceInfo reach it, so a search by one name misses the other.
     */
    private List<OverseaDailyPrice> xpmsDailyPriceInfo;


    /**
     * The discount is held as text, not a number.
     */
    private String discount;

    private LvlUpCard lvlUpCard;

    public List<DailyPrice> getDailyPriceInfo() {
        return dailyPriceInfo;
    }

    public void setDailyPriceInfo(List<DailyPrice> dailyPriceInfo) {
        this.dailyPriceInfo = dailyPriceInfo;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public LvlUpCard getLvlUpCard() {
        return lvlUpCard;
    }

    public void setLvlUpCard(LvlUpCard lvlUpCard) {
        this.lvlUpCard = lvlUpCard;
    }

    public List<OverseaDailyPrice> getOverseaDailyPriceInfo() {
        return xpmsDailyPriceInfo;
    }

    public void setOverseaDailyPriceInfo(List<OverseaDailyPrice> xpmsDailyPriceInfo) {
        this.xpmsDailyPriceInfo = xpmsDailyPriceInfo;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRatePlanCode() {
        return RatePlanCode;
    }

    public void setRatePlanCode(String ratePlanCode) {
        RatePlanCode = ratePlanCode;
    }
}
