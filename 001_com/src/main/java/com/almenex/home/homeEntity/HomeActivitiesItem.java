/*
 * Serializable holder for one activity entry: an int type code plus image, title and link strings.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class HomeActivitiesItem implements Serializable {
    /** 类型 \@ 2:低价搜、3:升舱搜、4:领积分、5:星级搜、6:景点搜 **/
    public int type;
    public String infoImgUrl;
    public String iconImgUrl;
    public String titleName;
    public String linkUrl;
}
