/*
 * Serializable holder of two URLs with a getter and setter each and no logic. Either stays null
 * when never set, so a reader should open a page only for a URL that is present.
 */
package com.almenex.profile.comment.model;

import java.io.Serializable;

/**
 * The answer to a submitted review: the raffle page the member may open next and the page that
 * recommends something after the satisfaction survey.
 */
public class CommentResultRes implements Serializable {
    private String raffleUrl;
    private String npsResultRecommendUrl;

    public String getRaffleUrl() {
        return raffleUrl;
    }

    public void setRaffleUrl(String raffleUrl) {
        this.raffleUrl = raffleUrl;
    }

    public String getNpsResultRecommendUrl() {
        return npsResultRecommendUrl;
    }

    public void setNpsResultRecommendUrl(String npsResultRecommendUrl) {
        this.npsResultRecommendUrl = npsResultRecommendUrl;
    }
}
