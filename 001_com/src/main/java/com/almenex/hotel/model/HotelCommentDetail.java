/*
 * A serializable holder of the values a comment page needs about one hotel, set and read through
 * plain getters and setters with no checks.
 */
package com.almenex.hotel.model;

import com.pelvevik.entity.HotelReviewTag;
import java.io.Serializable;
import java.util.List;

/**
 * What the hotel comment page is opened with ("detailInfo"): the hotel, its number of comments, its score and
 * the review tags.
 */
public class HotelCommentDetail implements Serializable {
    private String hotelID;
    private int commentCount;
    /**
     * A float score; 0 until set, like commentCount.
     */
    private float commentScore;
    /**
     * Stays null until set; the getter returns the same list object that was passed in, not a
     * copy.
     */
    private List<HotelReviewTag> hotelReviewTagList;

    public String getHotelID() {
        return hotelID;
    }

    public void setHotelID(String hotelID) {
        this.hotelID = hotelID;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public float getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(float commentScore) {
        this.commentScore = commentScore;
    }

    public List<HotelReviewTag> getHotelReviewTagList() {
        return hotelReviewTagList;
    }

    public void setHotelReviewTagList(List<HotelReviewTag> hotelReviewTagList) {
        this.hotelReviewTagList = hotelReviewTagList;
    }
}
