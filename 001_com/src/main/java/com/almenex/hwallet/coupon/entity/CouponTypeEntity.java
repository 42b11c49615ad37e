/*
 * Defines the fixed set of coupon types as parallel static arrays (localized name, request path,
 * unchecked icon and color), each with six entries that share one index, and builds a
 * CouponTypeEntity from one index. createCouponTypeList makes one entity per index in order, so
 * each entity's couponTypeId equals its list position. Static fields initialize in textual order,
 * so the TICKET_ labels are set before the name array copies them, and reassigning a public label
 * later doesn't change that array. couponStatus starts at 1 for every new entity.
 */
package com.almenex.hwallet.coupon.entity;

import com.pelvevik.R;
import com.almenex.common.LanguageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券类型实体
 */
public class CouponTypeEntity implements Serializable {
    
    /**优惠券类型：促销券*/
    public static String TICKET_CUXIAO = LanguageUtils.getString("key.20.7", "促销券");
    
    /**机票券*/
    public static String TICKET_AIR_PLANE = LanguageUtils.getString("key.20.2", "机票券");
    
    /**酒店券*/
    public static String TICKET_HOTEL = LanguageUtils.getString("key.20.6", "酒店券");
    
    /**权益券*/
    public static String TICKET_RIGHTS = LanguageUtils.getString("key.20.3", "权益券");
    
    /**其它券*/
    public static String TICKET_OTHER = LanguageUtils.getString("key.20.4", "其它券");
    
    /**商城券*/
    public static String TICKET_FOOD = LanguageUtils.getString("key.20.5", "商城券");
    
    //前端显示优惠券名称
    private static String couponTypeNameStrs[] = {
        TICKET_CUXIAO,TICKET_AIR_PLANE, TICKET_HOTEL, TICKET_RIGHTS, TICKET_OTHER, TICKET_FOOD };
    
    //数据请求地址
    private static String couponDataSource[] = {
        "/local/Ticket/HotelPromotionTicketList/", 
        "/local/Ticket/GetFlightCouponList/", 
        "/local/Ticket/HotelEcouponList/",
        "/local/ticket/MemberBenefitsTicketList/",
        "/local/Ticket/OtherEcouponList/",
        "/local/Ticket/FoodEcouponList/"
        };
    
    /** 默认没选中时的图标 */
    private static int couponTypeImageIds[] = { 
        R.drawable.coupon_type_sale_uncheck, 
        R.drawable.coupon_type_flight_uncheck, 
        R.drawable.coupon_type_hotel_uncheck, 
        R.drawable.coupon_type_rights_uncheck,
        R.drawable.coupon_type_others_uncheck,
        R.drawable.coupon_type_food_uncheck,};
    
    /** 优惠券颜色区分色 */
    public static int couponTypeColorIds[] = { 
        R.color.color_common_organe, 
        R.color.color_4a90e2, 
        R.color.color_common_organe, 
        R.color.color_a356ab, 
        R.color.color_common_organe, 
        R.color.color_common_organe, };

    /** 优惠券种类id */
    public int     couponTypeId;
    /** 优惠券种类图标id */
    public int     couponTypeImageId;
    /** 优惠券种类名称 */
    public String  couponTypeName;
    
    /** 优惠券种类数据请求地址 */
    public String  dataSourceUrl;
    /** 优惠券种类（颜色）id */
    public int     couponTypeColorId;

    /**显示优惠券状态 默认1*/
    public int     couponStatus = 1;

    /**
     * 初始化数据
     */
    public static List<CouponTypeEntity> createCouponTypeList() {
        // The name array sets the count, so the icon, path and color arrays must have at least as
        // many entries.
        int size = couponTypeNameStrs.length;
        List<CouponTypeEntity> typeList = new ArrayList<CouponTypeEntity>();
        for (int i = 0; i < size; i++) {
            typeList.add(creatDefaultCouponTypeEntity(i));
        }
        return typeList;
    }

    
    /**
     * Reads every array at typeId, so any value outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException; typeId 2 gives the third name, icon, request path and color.
     */
    public static CouponTypeEntity creatDefaultCouponTypeEntity(int typeId) {
        CouponTypeEntity entity = new CouponTypeEntity();
        entity.couponTypeId = typeId;
        entity.couponTypeImageId = couponTypeImageIds[typeId];
        entity.couponTypeName = couponTypeNameStrs[typeId];
        entity.dataSourceUrl = couponDataSource[typeId];
        entity.couponTypeColorId = couponTypeColorIds[typeId];
        return entity;
    }

}
