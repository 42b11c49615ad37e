package com.almenex.home.entity;

import java.io.Serializable;

/**
 * Main home banner; MainType picks image, video or redirect.
 */
public class HomeMainObj implements Serializable {
    public String MainImgUrl;
    public String TextImgUrl;
    public int MainType;// 0. 图片 1.视频 2. 跳转
    public String VideoUrl;//视频URI
    public String MainRedirectkUrl;// 跳转URI
    public String VideoPlayImg;// 播放按钮图片
    public String VideoStopImg;// 停止按钮图片
}
