/*
 * Models one promotion banner and feeds an image carousel through CycleImageItem. getDownLoadUrl
 * returns imgBanner for the remote picture, getDownDrawable returns drawableId for a local
 * resource, and getURL returns link as the tap target.
 */
package com.pelvevik.entity;

import com.pelvevik.biz.CycleImageItem;

import java.io.Serializable;

public class Promotions implements CycleImageItem, Serializable {
    private static final long serialVersionUID = -4822780052605542188L;
    /**
     * 链接地址
     */
    public String link;

    /**
     * 每个广告的唯一标识
     */
    public String promotionID;

    /**
     * 是否自动删除
     */
    public boolean AutoDelete;
    /**
     * 活动标题
     */
    public String title;

    /**
     * 下载的图片URL地址
     */
    public String imgBanner;

    /**
     * 活动的描述说明
     */
    public String descript;
    /**
     * 本地图片资源ID
     */
    public int drawableId;
    /**
     * 开始时间
     */
    public String startDate;
    /**
     * 结束时间
     */
    public String endDate;
    public String dateInfo;
    public String cityDesc;// 描述
    /**
     * isFullTime, isNational and isNew are ints rather than booleans, so test them against numeric
     * values.
     */
    public int isFullTime;
    public String cityInfo;
    public int isNational;
    /**
     * 酒店列表
     */
    public String hotelIDList;
    public String cityCodeList;
    public String hotelDesc;
    public String hotelInfo;

    /**
     * 是否是新活动
     */
    public int isNew;

    /**
     * 图片下载地址
     */
    public String getDownLoadUrl() {
        return imgBanner;
    }

    public String getURL() {
        return link;
    }

    /**
     * Returns 0 when drawableId was never set.
     */
    public int getDownDrawable() {
        return drawableId;
    }
}
