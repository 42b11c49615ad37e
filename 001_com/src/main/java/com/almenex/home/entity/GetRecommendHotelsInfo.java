/*
 * Serializable bean for a recommended hotel holding a name, an ID, an icon image and an int
 * Target, read and written only through its getters and setters.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class GetRecommendHotelsInfo implements Serializable{

    private String HotelName;
    private String Id;
    private String IconImg;
    /**
     * Starts at 1 for each instance made with new; only setTarget or restored serialized state
     * changes it.
     */
    private int Target = 1;

    public String getHotelName() {
        return HotelName;
    }

    public void setHotelName(String HotelName) {
        this.HotelName = HotelName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getIconImg() {
        return IconImg;
    }

    public void setIconImg(String IconImg) {
        this.IconImg = IconImg;
    }

    public int getTarget() {
        return Target;
    }

    public void setTarget(int Target) {
        this.Target = Target;
    }
}
