/*
 * Holds one service shown as a web link: a display name, an icon URL and an H5 URL.
 */
package com.almenex.hello.model;

import java.io.Serializable;

/**
 * H5url 服务
 *
 */

public class H5ServiceResp implements Serializable {


    /**
     * 显示名
     */
    public String ServiceName;

    /**
     * 图标地址
     */
    public String TeamIcon;

    /**
     * h5url
     */
    public String H5Url;

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    /**
     * When HzConversationAll converts this entry, TeamIcon becomes the conversation icon and H5Url
     * becomes its h5Url.
     */
    public String getTeamIcon() {
        return TeamIcon;
    }

    public void setTeamIcon(String teamIcon) {
        TeamIcon = teamIcon;
    }

    public String getH5Url() {
        return H5Url;
    }

    public void setH5Url(String h5Url) {
        H5Url = h5Url;
    }
}
