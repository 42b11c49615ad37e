/*
 * Serializable tag entry in a second-level list, carrying a name, a behaviour type, a target URL,
 * an app type and a sort index.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;

/**
 * 二级列表，TagList 列表项
 */
public class HotelSearchTagListItem implements Serializable{

    private String Name;// 名称
    private int Type;// 行为标记
    private String TargetUrl;// 目标url
    private int appType;// AppType
    private int index;// 排序标记

    /**
     * The second argument is stored as appType, not Type, so Type stays 0 until setType is called.
     */
    public HotelSearchTagListItem(String n,int type){
        Name=n;
        appType=type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getTargetUrl() {
        return TargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        TargetUrl = targetUrl;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
