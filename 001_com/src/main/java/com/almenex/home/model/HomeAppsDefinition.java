/*
 * Serializable description of one home-screen app entry: an id, name, icon resource id and
 * optional icon URL, H5 URL, row and column spans, and an index. The constructors set the core
 * fields and the setters fill in the rest.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class HomeAppsDefinition implements Serializable{

    private int AppId;

    private String AppIconUrl;

    private String AppName;

    private String AppH5Url;

    /**
     * Row and column spans are kept as strings, so any code that uses them as numbers must parse
     * them and handle null.
     */
    private String RowSpan;

    private String ColSpan;

    private int iconResId;

    private int index;

    /**
     * Stores the type argument as AppId; RowSpan and ColSpan stay null, and AppIconUrl, AppH5Url
     * and index keep their defaults of null and 0.
     */
    public HomeAppsDefinition(int type, String name, int drawableId) {
        this.AppId = type;
        this.AppName = name;
        this.iconResId = drawableId;
    }

    /**
     * Same as the three-argument form but also sets both spans; AppIconUrl, AppH5Url and index
     * still stay unset.
     */
    public HomeAppsDefinition(int type, String name, int drawableId, String rowSpan, String colSpan) {
        this.AppId = type;
        this.AppName = name;
        this.RowSpan = rowSpan;
        this.ColSpan = colSpan;
        this.iconResId = drawableId;
    }


    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public String getAppIconUrl() {
        return AppIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        AppIconUrl = appIconUrl;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppH5Url() {
        return AppH5Url;
    }

    public void setAppH5Url(String appH5Url) {
        AppH5Url = appH5Url;
    }

    public String getRowSpan() {
        return RowSpan;
    }

    public void setRowSpan(String rowSpan) {
        RowSpan = rowSpan;
    }

    public String getColSpan() {
        return ColSpan;
    }

    public void setColSpan(String colSpan) {
        ColSpan = colSpan;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
