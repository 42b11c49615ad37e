/*
 * Holds one coupon's details behind getters and setters, plus public refund and use-now fields
 * that are read directly. The static replaceParams fills the four placeholders a redirect link may
 * carry. It touches no instance state: callers pass it the link, such as getRedirectUrl(),
 * together with the values to insert.
 */
package com.almenex.hwallet.coupon.entity;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;
import java.util.List;

public class SingleCouponEntity implements Serializable {

    /*
     * 使用规则（返回所有文本内容）
     */
    private String           usedRules;

    /* 限制使用酒店 */
    private List<String>     usedHotelIds;

    /* 使用范围类型 */
    private int              rangeType;

    /**
     * 券名称
     */
    private String           ticketName;
    /**
     * 券号
     */
    private String           ticketNo;
    /**
     * 金额
     */
    private float            amount;
    /**
     * 券开始时间
     */
    private String           beginDateString;
    /**
     * 券有效时间
     */
    private String           endDateString;
    /**
     * 快要过期？
     */
    private boolean          soonPast;
    /**
     * 打折类型
     */
    private String           discountType;
    /**
     * 券类别
     */
    private String           ticketTypeName;

    /**
     * 跳转链接 链接中的{cityId}、{cityName}、 {checkInDate}、{checkOutDate}这四个参数，跳转前需要替换为正确的值
     */
    private String           redirectUrl;
    
    /**
     *券id
     */
    private String           ticketId;
    
    
    /**
     * 是否可退款
     */
    public boolean canRefund;
    /**
     * 退款跳转链接
     */
    public String refunRedirectUrl;
    
    /**
     * 退款确认弹窗提示
     */
    public String refundAlertText;
    
    /**
     * 券现状
     */
    public String presentState;
    
    /**
     * 券使用跳转链接
     */
    public String useNowRedirectUrl;
    
    public boolean useNowRedirect;

    /**
     * rangeType defaults to 0 until set.
     */
    public int getRangeType() {
        return rangeType;
    }

    public void setRangeType(int rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * object.
     */
    public List<String> getUsedHotelIds() {
        return usedHotelIds;
    }

    /**
     * Keeps the caller's list reference as given; it is not copied.
     */
    public void setUsedHotelIds(List<String> usedHotelIds) {
        this.usedHotelIds = usedHotelIds;
    }

    public String getUsedRules() {
        return usedRules;
    }

    public void setUsedRules(String usedRules) {
        this.usedRules = usedRules;
    }

    public String getTicketName() {
        return ticketName;
    }

    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getBeginDateString() {
        return beginDateString;
    }

    public void setBeginDateString(String beginDateString) {
        this.beginDateString = beginDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    public void setEndDateString(String endDateString) {
        this.endDateString = endDateString;
    }

    public boolean isSoonPast() {
        return soonPast;
    }

    public void setSoonPast(boolean soonPast) {
        this.soonPast = soonPast;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public void setTicketTypeName(String ticketTypeName) {
        this.ticketTypeName = ticketTypeName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * 替换链接中的字段
     * 
     * @param url
     *            待替换的链接
     * @param cityId
     *            城市id
     * @param cityName
     *            城市名称
     * @param checkInDate
     *            入住时间
     * @param checkOutDate
     *            离店时间
     * @return 替换后的链接
     */
    public static String replaceParams(String url, String cityId, String cityName, String checkInDate, String checkOutDate) {
        // When StringUtil.isEmpty reports url empty, it is returned as is and no replacement
        // happens.
        if (StringUtil.isEmpty(url)) return url;
        // Null values become empty strings because String.replace throws NullPointerException on a
        // null replacement; a missing value therefore simply removes its placeholder.
        cityId = cityId == null ? "" : cityId;
        cityName = cityName == null ? "" : cityName;
        checkInDate = checkInDate == null ? "" : checkInDate;
        checkOutDate = checkOutDate == null ? "" : checkOutDate;
        // 替换字段{cityId}
        url = url.replace("{cityId}", cityId);
        // 替换字段 {cityName}
        url = url.replace("{cityName}", cityName);
        // 替换入住日期字段{checkInDate}
        url = url.replace("{checkInDate}", checkInDate);
        // 替换离店日期字段{checkOutDate}
        url = url.replace("{checkOutDate}", checkOutDate);
        
        // Each String.replace swaps every literal occurrence, not a regex, and inserts the value
        // without URL encoding. For example, "h?c={cityId}&n={cityName}&in={checkInDate}" with
        // "101", "A" and null gives "h?c=101&n=A&in=". The steps run in sequence, so a cityId
        // value that itself contains {cityName} is replaced again by the next step.
        return url;
    }
}
