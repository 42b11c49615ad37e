/*
 * Holds one popup activity in private fields with bean getters and setters: its id, an icon, the
 * popup image and a link. BottomBubbleConfig carries one of these.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class HomePopupActivity implements Serializable{

    private String HomePopupActivityId;//活动ID
    private String IconUrl;//icon
    /**
     * The field and its accessors are spelled Pupup. Renaming either changes the property name
     * that reflection-based mapping sees.
     */
    private String PupupImgUrl; //弹窗图片地址
    private String LinkUrl;//链接

    public String getHomePopupActivityId() {
        return HomePopupActivityId;
    }

    public void setHomePopupActivityId(String homePopupActivityId) {
        HomePopupActivityId = homePopupActivityId;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getPupupImgUrl() {
        return PupupImgUrl;
    }

    public void setPupupImgUrl(String pupupImgUrl) {
        PupupImgUrl = pupupImgUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }
}
