package com.almenex.home.entity;

import java.io.Serializable;

/**
 * 首页数据展示实体
 */

public class DataListObj implements Serializable {
    public boolean isFind; // 页面标识：true 发现页， false 首页，默认 false
    public boolean isLike; // 页面标识：true 为喜欢页
    public boolean isWeb; // 页面标识：true 为网页，仅针对（isFind/isLike 都为 false 的情况）
    public boolean needShowBtn;//是否显示底导航
    public String pageUrl;//底导航URL
    public HomeMainObj Main;
    public HomeLoginStyleObj Login;
    public HomeSearchStyleObj Search;
    public String QRIcon; //扫一扫的URL 仅针对发现页面
    public boolean PreloadItem;//预加载下一页活动
    public String BubbleBackColor ;//预加载下一页气泡背景色
    public String BubbleTextColor ;//预加载下一页气泡文字字色
    public String DefaultUserHead;
    public String PaymentCode;
}
