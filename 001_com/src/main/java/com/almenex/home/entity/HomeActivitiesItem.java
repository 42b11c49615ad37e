package com.almenex.home.entity;

import java.io.Serializable;

/**
 * One home activity icon; type decides between a linked frame, an info frame or a direct jump.
 */
public class HomeActivitiesItem implements Serializable {
    public String iconImgUrl;//活动icon
    public String linkUrl;//活动icon跳转链接
    public String titleName;//icon下方的文字介绍
    public int type;// 0连活框， 1信息框， 2 直跳
    public String infoImgUrl;//弹窗展示的URL链接

}
