/*
 * Serializable holder for one hotel entry: a key, a name, an icon image reference, an id and an
 * integer Target, each with a plain getter and setter.
 */
package com.almenex.home.redpackage;

import java.io.Serializable;

public class WifiProtalHotel implements Serializable {
    /**
     * Key and HotelName are public, so callers can skip the setters; the other three fields can
     * only be changed through their setters.
     */
    public String Key;
    /// <summary>
    /// 名称
    /// </summary>
    public String HotelName;
    /// <summary>
    /// Icon图标
    /// </summary>
    private String IconImg;
    /// <summary>
    /// 酒店ID
    /// </summary>
    private String Id;
    private int Target;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getHotelName() {
        return HotelName;
    }

    public void setHotelName(String hotelName) {
        HotelName = hotelName;
    }

    public String getIconImg() {
        return IconImg;
    }

    public void setIconImg(String iconImg) {
        IconImg = iconImg;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getTarget() {
        return Target;
    }

    public void setTarget(int target) {
        Target = target;
    }
}
