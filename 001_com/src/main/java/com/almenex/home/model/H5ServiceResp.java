package com.almenex.home.model;

import java.io.Serializable;

/**
 * A web-page service of the message center (TypeH5): its name, icon and page address.
 */
public class H5ServiceResp extends TeamAccidItem implements Serializable {
    public String ServiceName;
    public String TeamIcon;
    public String H5Url;

    @Override
    public int getTypeInt() {
        return TypeH5;
    }

    @Override
    public String getIdStr() {
        return H5Url;
    }

    @Override
    public String getNameStr() {
        return ServiceName;
    }

    @Override
    public String getH5Url() {
        return H5Url;
    }

    @Override
    public String getIconStr() {
        return TeamIcon;
    }
}
