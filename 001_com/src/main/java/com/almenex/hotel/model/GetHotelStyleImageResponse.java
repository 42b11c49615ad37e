/*
 * A serializable response with a list of hotel style images and a long version code, through plain
 * getters and setters that store and return the list reference as given.
 */
package com.almenex.hotel.model;

import java.io.Serializable;
import java.util.List;

public class GetHotelStyleImageResponse implements Serializable {
    /**
     * 样式列表
     */
    private List<HotelStyleImageModel> imageList;
    /**
     * 版本号验证码
     */
    private long verCode;

    public List<HotelStyleImageModel> getImageList() {
        return imageList;
    }

    public void setImageList(List<HotelStyleImageModel> imageList) {
        this.imageList = imageList;
    }

    public long getVerCode() {
        return verCode;
    }

    public void setVerCode(long verCode) {
        this.verCode = verCode;
    }
}
