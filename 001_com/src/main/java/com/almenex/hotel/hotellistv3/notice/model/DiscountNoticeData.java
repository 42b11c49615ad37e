/*
 * Serializable model for one discount notice on the hotel list. It holds a display name, icon and
 * floating-badge image URLs, colour strings for the normal, single-select and multi-select states,
 * a show count, and a list of ActivityContentItem, the item type the popup adapter binds.
 */
package com.almenex.hotel.hotellistv3.notice.model;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：酒店列表优惠公告实体类
 */
public class DiscountNoticeData implements Serializable {

    public String name;

    public String iconUrl;

    private int showAmount;

    private List<ActivityContentItem> activityContents;

    public  String iconBackdropUrl; //  图标悬浮贴的图片

    //常规显示, 单选图标颜色,   多选选中酒店图标颜色
    public String offiSpecialMulSelected;   //  官网/特价颜色, 多选选中
    public String offiSpecialNormal;    //  官网/特价颜色, 默认
    public String offiSpecialSingleSelect;  //  官网/特价颜色, 拍下减扣选中（单选）

    /**
     * The getter and setter have singular names, but they read and write the activityContents
     * list.
     */
    public List<ActivityContentItem> getActivityContent() {
        return activityContents;
    }

    public void setActivityContent(List<ActivityContentItem> activityContentList) {
        this.activityContents = activityContentList;
    }

    public int getShowAmount() {
        return showAmount;
    }

    public void setShowAmount(int showAmount) {
        this.showAmount = showAmount;
    }
}
