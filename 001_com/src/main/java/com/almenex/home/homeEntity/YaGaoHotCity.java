/*
 * Serializable city entry of code, image and name strings.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class YaGaoHotCity implements Serializable {
    public String CityCode;
    public String CityImg;
    public String CityName;
}
