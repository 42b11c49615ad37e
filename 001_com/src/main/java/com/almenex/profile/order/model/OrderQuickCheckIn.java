/*
 * Serializable quick check-in block: a show flag, a title, body text, and an activity line with
 * its link and text colour.
 */
package com.almenex.profile.order.model;

import java.io.Serializable;

public class OrderQuickCheckIn implements Serializable {
    //是否显示
    public boolean show;
    //标题
    public String title;
    //文案
    public String content;
    //活动文案
    public String activityCopywriting;
    //跳转链接
    public String activityUrl;
    //文字颜色
    public String activityColour;
}
