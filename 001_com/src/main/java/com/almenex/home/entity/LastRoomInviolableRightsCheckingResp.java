/*
 * Result of the last-room rights check. It holds success and granted flags, display texts with a
 * highlight colour, an image, a search dictionary and a countdown.
 */
package com.almenex.home.entity;

import com.almenex.hotel.hotellistv3.list.model.HotelListSearchDict;

import java.io.Serializable;

public class LastRoomInviolableRightsCheckingResp implements Serializable{

    public boolean success;
    public boolean gainInviolableRights;
    public String imageUrl;
    public String mainTitle;
    public String subtitle;
    public String mainContent;
    public String highLightContent;
    public String subContent;
    public String highLightColour;
    public HotelListSearchDict searchDict;
    public int countDown;
}
