/*
 * Describes a hotel list pop-up: its text, button, image, countdown, detail ID, redirect, search
 * dictionary, and whether another request follows.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;

public class HotelListAlertResponse implements Serializable {

    public String requestType;
    public int countDown;
    public String buttonText;
    public String content;
    public int detailId;
    /**
     * 图片连接
     */
    public String imageUrl;
    public boolean nextRequest;
    public HotelListSearchDict searchDict;
    /**
     * 跳转链接
     */
    public String redirectUrl;

}
