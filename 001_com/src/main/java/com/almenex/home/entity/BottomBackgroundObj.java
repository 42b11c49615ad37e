/*
 * Serializable bottom-area background; the type code selects which of the other fields apply.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class BottomBackgroundObj implements Serializable {
    public String BottomBackgroundImgUrl;// 底纹背景图URL
    public int BottomBackgroundType;// 0.纯色背景、1.纯图背景、2. 公共底纹
    public String Color;// 纯色背景色值
}
