/*
 * Carries one page of hotel list results: the hotel entries, a total count, a no-result flag with
 * its image and big and small messages, three no-result texts for point exchange, part activity
 * and all activity, and the activity coupon and last-room countdown payloads. Every field is a
 * plain value behind accessors, with no checks or derived values. activityCoupon and
 * lastRoomCountDown have getters only, so only code that writes those fields directly can fill
 * them.
 */
package com.almenex.hotel.hotellistv3.list.model;

import com.almenex.home.entity.ActivityCouponResp;
import com.almenex.home.entity.LastRoomInviolableRightsCountDownResp;

import java.io.Serializable;
import java.util.List;

public class HotelListRespone  implements Serializable{
    /**
     * Stored apart from hotels; nothing here keeps it equal to the size of the hotels list.
     */
    private int totalCount;
    public boolean isNoResult() {
        return noResult;
    }

    public void setNoResult(boolean noResult) {
        this.noResult = noResult;
    }


    /**
     * Set independently of hotels, so this class does not stop a non-empty list from coming with
     * noResult true.
     */
    private boolean noResult;

    public String getNoResultImg() {
        return noResultImg;
    }

    public void setNoResultImg(String noResultImg) {
        this.noResultImg = noResultImg;
    }

    public String getNoResultMessageSmall() {
        return noResultMessageSmall;
    }

    public void setNoResultMessageSmall(String noResultMessageSmall) {
        this.noResultMessageSmall = noResultMessageSmall;
    }

    private String noResultMessageSmall;

    public String getNoResultMessageBig() {
        return noResultMessageBig;
    }

    public void setNoResultMessageBig(String noResultMessageBig) {
        this.noResultMessageBig = noResultMessageBig;
    }

    private String noResultMessageBig;

    private String noResultImg;
    /**
     * Null until set; the getter hands out this same list, so changes made through it change this
     * response.
     */
    private List<HotelInfo79> hotels;

    public List<HotelInfo79> getHotels() {
        return hotels;
    }

    public void setHotels(List<HotelInfo79> hotels) {
        this.hotels = hotels;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    private String pointExchangeNoResultText;
    private String partActivityNoResultText;
    private String allActivityNoResultText;

    public String getPointExchangeNoResultText() {
        return pointExchangeNoResultText;
    }

    public void setPointExchangeNoResultText(String pointExchangeNoResultText) {
        this.pointExchangeNoResultText = pointExchangeNoResultText;
    }

    public String getPartActivityNoResultText() {
        return partActivityNoResultText;
    }

    public void setPartActivityNoResultText(String partActivityNoResultText) {
        this.partActivityNoResultText = partActivityNoResultText;
    }

    public String getAllActivityNoResultText() {
        return allActivityNoResultText;
    }

    public void setAllActivityNoResultText(String allActivityNoResultText) {
        this.allActivityNoResultText = allActivityNoResultText;
    }

    /**
     * The activity coupons the list offers, and the last-room right's countdown; null when the
     * answer carries none.
     */
    private ActivityCouponResp activityCoupon;
    private LastRoomInviolableRightsCountDownResp lastRoomCountDown;

    public ActivityCouponResp getActivityCoupon() {
        return activityCoupon;
    }

    public LastRoomInviolableRightsCountDownResp getLastRoomCountDown() {
        return lastRoomCountDown;
    }
}
