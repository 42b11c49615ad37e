package com.almenex.home.entity;

import java.io.Serializable;

/**
 * One entry of the search box, with text, icon and group B style.
 */
public class HomeSearchListObj implements Serializable {
    public String TargetUrl;
    public String Text;//搜索框显示的文字
    public String SearchEntranceIcon;//搜索框显示的搜索图标资源
    public String groupBSearchIcon;//集团b首页样式
    public String Shadow;//集团B 阴影
    public String Opacity;//集团B 透明度
    public String TextColor;//集团B 字色
}
