package com.almenex.home.entity;

import com.pelvevik.Common.AppUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Search box style; Shadow turns the shadow on, with the shadow values as strings.
 */
public class HomeSearchStyleObj implements Serializable {
    public String DefaultText;//搜索框默认显示的文字
    public String TextColor;//搜索框文字颜色
    public String MainIcon;//顶部搜索框中间的LOGO资源
    public String Slash;//首页顶部搜索框右侧的搜索分割符号
    public String WhiteLine;//顶部搜索框白边
    public List<HomeSearchListObj> SearchList;
    public boolean Shadow;//控制首页顶部搜索框阴影
    public String ShadowColor;//首页顶部搜索框阴影颜色
    /**
     * Stored as text, so a number must be parsed before use.
     */
    public String ShadowRadius;//首页顶部搜索框阴影半径
    public String ShadowOffsetX;//首页顶部搜索框阴影水平偏移距离
    public String ShadowOffsetY;//首页顶部搜索框阴影垂直偏移距离
    public String bottomLineAlpha;//首页搜索框的边框透明度
    public String bottomLineColor;//首页搜索框的边框色值
    public String groupBDefaultText;//集团B首页样式
    public String groupBMainIcon;//集团B首页样式
    public String groupBSlash;//集团B首页样式
    public String leftSearchIcon;//左侧搜索图标

    /** The shadow values can be drawn: whole numbers and a colour (with or without its "#"). */
    public boolean hasValidShadow() {
        return isWholeNumber(ShadowRadius) && isWholeNumber(ShadowOffsetX) && isWholeNumber(ShadowOffsetY)
                && AppUtils.isValidColor(AppUtils.formatColor(ShadowColor));
    }

    private static boolean isWholeNumber(String text) {
        return text != null && text.matches("[-+]?\\d{1,9}");
    }
}
