/*
 * Serializable hot-city entry with image, code and name strings.
 */
package com.almenex.home.entity;

import java.io.Serializable;

/**
 * 亚告提交 热门城市
 */

public class YaGaoHotCity implements Serializable {
    public String CityImg;
    public String CityCode;
    public String CityName;


}
