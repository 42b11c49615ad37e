/*
 * Top-level homepage data: a version, the page list, bottom-area settings and refresh and feature
 * flags.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据对象
 */

public class HomeDataObj implements Serializable {
    public String Version;
    public List<DataListObj> DataList;
    /**
     * Two separate fields, bottom and Bottom, differ only in case.
     */
    public BottomObj bottom;
    public BottomObj Bottom;
    public boolean NeedToRefresh;//标记是否需要刷新首页
    public boolean HasFind;
    public boolean hasWantedHotels;//是否有想住的列表
}
