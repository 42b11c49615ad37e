/*
 * Holds one mall e-coupon's fields and turns them into a BaseCouponEntity through
 * getOldCouponFromMall, which maps the id, name, description and value, splits the validity period
 * into begin and end dates, and picks a discount type from the coupon name.
 */
package com.almenex.hwallet.coupon;

import com.pelvevik.Common.StringUtil;
import com.almenex.hwallet.coupon.entity.BaseCouponEntity;
import com.almenex.util.TicketType;

import java.io.Serializable;

/**
 * Mall e-coupon as delivered in AlmeNexCouponHMallList, convertible to the prepaid coupon entity.
 */
public class AlmeNexCouponHMall implements Serializable {
    
    public String couponId;
    
    public String couponName;
    
    public String couponDescription;
    
    /**
     * Must parse as a float, or getOldCouponFromMall throws at parseFloat.
     */
    public String couponValue;
    
    public String couponUnit;
    
    public String validityPeriod;
    
    public boolean unitFront;
    
    public String redirectUrl;
    
    /**
     * 转换成预付优惠券类型
     */
    public BaseCouponEntity getOldCouponFromMall(){
        BaseCouponEntity result = new BaseCouponEntity();
        result.TicketTypeName = couponName;
        result.TicketName = couponDescription;
        result.TicketId = couponId;
        result.Amount = Float.parseFloat(couponValue);
        // The coupon id is used as both ticket id and ticket number.
        result.TicketNo = couponId;
        
        String[] ss = null;
        try {
            if(!StringUtil.isEmpty(validityPeriod)) {
                // Split on "-": for "a.b-c.d" the begin date becomes "a-b" and the end date "c-d";
                // fewer than two parts leave both unset, and any exception is swallowed.
                ss = validityPeriod.trim().split("-");
                if(ss != null && ss.length > 1) {
                    result.BeginDateString = ss[0].replace(".", "-");
                    result.EndDateString = ss[1].replace(".", "-");
                }
            }
        } catch (Exception e) {
        }
        
        // The mall data carries no expiry-soon status (unitFront only places the unit), so the
        // coupon is not flagged as expiring soon.
        result.IsSoonPast = false;
        result.TicketDetailURL = redirectUrl;
        
        // A null couponName throws here, as a switch on a null String does; names without a case
        // get an empty discount type.
        switch (couponName){
            case "折扣券":
                result.DiscountType = TicketType.DISCOUNT;
                // Discount values are divided by ten: a couponValue of "85" becomes 8.5.
                result.Amount = result.Amount/10;
                break;
                
            case "立减券":
                result.DiscountType = TicketType.REDUCTION;
                break;
                
            case "一口价":
                result.DiscountType = TicketType.FIXED_PRICE;
                break;
                
            default:
                result.DiscountType = "";
                break;
        }

        return result;
    }
    
}
