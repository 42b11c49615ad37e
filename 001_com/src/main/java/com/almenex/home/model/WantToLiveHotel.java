/*
 * A serializable bean whose fields are only stored and returned. No setter checks or derives
 * anything, so a row built from it sees exactly what was set, including null, false and 0.
 */
package com.almenex.home.model;

import java.io.Serializable;

/**
 * A hotel of the want-to-live list: whether the member has marked it, how it is shown (3: with a
 * video), its page and share type, the name and picture its row shows (the picture is the video's
 * cover too). The list's first item carries the page's top info instead.
 */
public class WantToLiveHotel implements Serializable {
    private String hotelId;
    /**
     * False until set, so a hotel built without this value shows as not marked.
     */
    private boolean hasWanted;
    /**
     * Defaults to 0 when never set. Any value is stored as given; only the meaning of 3 is stated
     * above.
     */
    private int showType;
    /**
     * Stored as given. A null or empty URL makes VideoCacheHelper return at once, so such a hotel
     * gets nothing cached or downloaded.
     */
    private String videoUrl;
    private String redirectUrl;
    private String shareType;
    /**
     * A non-transient field, so writing an item with topInfo set through Java serialization needs
     * WantToLiveBasicInfoObj to be serializable as well.
     */
    private WantToLiveBasicInfoObj topInfo;
    private String hotelName;
    private String imageUrl;

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public boolean isHasWanted() {
        return hasWanted;
    }

    public void setHasWanted(boolean hasWanted) {
        this.hasWanted = hasWanted;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public WantToLiveBasicInfoObj getTopInfo() {
        return topInfo;
    }

    public void setTopInfo(WantToLiveBasicInfoObj topInfo) {
        this.topInfo = topInfo;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
