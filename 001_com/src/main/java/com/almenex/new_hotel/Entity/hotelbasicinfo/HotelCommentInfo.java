/*
 * Serializable holder of public fields with no logic; score and commentAmount arrive as strings,
 * starNum is a float, and isNewReviews is false until set.
 */
package com.almenex.new_hotel.Entity.hotelbasicinfo;

import java.io.Serializable;

/**
 * The comments of a hotel on the detail page: score and its text, stars, the number of comments, a comment
 * text, the text when there is no score, and whether there are new reviews.
 */
public class HotelCommentInfo implements Serializable {
    public String score;
    public String scoreText;
    public float starNum;
    public String starIcon;
    public String commentAmount;
    public String commentText;
    public String noScoreText;
    public boolean isNewReviews;
}
