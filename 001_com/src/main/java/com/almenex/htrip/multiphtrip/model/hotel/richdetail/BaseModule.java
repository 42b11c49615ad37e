/*
 * Holds the fields shared by the detail page's service modules: an id, name, subtitle, icon,
 * status code, visibility flag and an H5 address, each with plain accessors. BreakfastModule,
 * ElectronicCouponModule, InvoiceModule, PayModule, SelfCheckInModule and OtherService extend it.
 * Because this class is Serializable, their serialized form includes these fields.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

/**
 * 详情页服务项目模块BaseEntity
 */
public class BaseModule implements Serializable {
    private String ServiceId;
    /**
     * H5详情/服务项 名称
     */
    private String Name;
    /**
     * 副标题
     */
    private String Tip;
    private String IconUrl;
    /**
     * 模块的状态
     */

    private int Status;
    /**
     * isVisible returns false until setVisible is called, since a boolean field defaults to false.
     */
    private boolean Visible;
    private String H5Url;


    public String getH5Url() {
        return H5Url;
    }

    public void setH5Url(String h5Url) {
        H5Url = h5Url;
    }

    public boolean isVisible() {
        return Visible;
    }

    public void setVisible(boolean visible) {
        Visible = visible;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
