/*
 * Serializable bean for an overseas fill-order breakfast add-on: a default per-portion price and
 * currency, a per-day maximum count, a package code, tips, min and max toast texts, and an
 * optional list of per-date prices. The plain getters and setters only store fields.
 * getBreakfastPrice(String) resolves the price for one date by preferring a matching daily entry
 * and falling back to the default breakfastPrice.
 */
package com.almenex.hotel.fillorder.model;

import com.pelvevik.Common.StringUtil;
import com.almenex.util.DateUtils;

import java.io.Serializable;
import java.util.List;

public class OverseaFillOrderBreakfastInfo implements Serializable {
    private String breakfastMinToast;
    private String breakfastMaxToast;
    private double breakfastPrice;//单份早餐价
    private String currencyType;//币种
    private int maxBreakfastCountPerDay;//最大能选多少份早餐
    private String packageCode;//早餐code
    private String tips;//描述
    private List<OverseaFillOrderBreakfastInfoPrice> breakfastDailyPrice;

    public String getBreakfastMaxToast() {
        return breakfastMaxToast;
    }

    public void setBreakfastMaxToast(String breakfastMaxToast) {
        this.breakfastMaxToast = breakfastMaxToast;
    }

    public String getBreakfastMinToast() {
        return breakfastMinToast;
    }

    public void setBreakfastMinToast(String breakfastMinToast) {
        this.breakfastMinToast = breakfastMinToast;
    }

    public double getBreakfastPrice() {
        return breakfastPrice;
    }

    public void setBreakfastPrice(double breakfastPrice) {
        this.breakfastPrice = breakfastPrice;
    }

    public int getMaxBreakfastCountPerDay() {
        return maxBreakfastCountPerDay;
    }

    public void setMaxBreakfastCountPerDay(int maxBreakfastCountPerDay) {
        this.maxBreakfastCountPerDay = maxBreakfastCountPerDay;
    }

    public String getPackageCode() {
        return packageCode;
    }

    public void setPackageCode(String packageCode) {
        this.packageCode = packageCode;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public List<OverseaFillOrderBreakfastInfoPrice> getBreakfastDailyPrice() {
        return breakfastDailyPrice;
    }

    public void setBreakfastDailyPrice(List<OverseaFillOrderBreakfastInfoPrice> breakfastDailyPrice) {
        this.breakfastDailyPrice = breakfastDailyPrice;
    }

    /**
     * Returns the price for one date. Example: with breakfastPrice 30.0 and a daily entry of 35.0
     * for one date, that date gives 35.0. Any other date gives 30.0, as does a null date or an
     * empty daily list.
     */
    public double getBreakfastPrice(String date) {
        double p = breakfastPrice;
        // StringUtil.isEmpty is applied to the list here; when it reports the list empty, the
        // default price is returned without looping.
        if (StringUtil.isEmpty(breakfastDailyPrice)) {
            return p;
        }
        for (OverseaFillOrderBreakfastInfoPrice price : breakfastDailyPrice) {
            // Null entries and entries without a date are skipped. A null date argument matches
            // nothing, so the default price stands.
            if (price != null && price.getDate() != null && date != null) {
                // Dates go through DateUtils.compare instead of string equality, and only a result
                // of 0 counts as a match.
                if (DateUtils.compare(date, price.getDate()) == 0) {
                    p = price.getBreakfastPrice();
                    // The first matching entry wins; a later entry for the same date is never
                    // read.
                    break;
                }
            }
        }
        return p;
    }
}
