/*
 * Plain Serializable holder of the review form answer, with a getter and setter per field and no
 * logic. Because it is Serializable it can be put into an Intent or Bundle extra. A stay is
 * described either by scenarioData or by simpleOrderInfo, and showMode and the text fields decide
 * how the form looks.
 */
package com.almenex.profile.comment.model;

import com.almenex.htrip.htripv2.model.CleanerAward;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;

import java.io.Serializable;

/**
 * The review form of one stay: the hotel, the stay (trip scenario or plain order), whether the
 * hotel may be reviewed, the room cleaner award, and the form's texts and style.
 */
public class CommentFormRes implements Serializable {
    private HotelSimpleInfo hotelSimpleInfo;
    private ScenarioListHeader scenarioData;
    private SimpleOrderInfo simpleOrderInfo;
    private CleanerAward cleanerAward;
    /**
     * Defaults to false when never set, which reads as the hotel not being reviewable.
     */
    private boolean canCommentHotel;
    /**
     * Defaults to 0 when never set, so the form is not in the satisfaction style unless the answer
     * sets 1.
     */
    private int showMode;
    /**
     * The three texts stay null when never set, so callers need their own fallback.
     */
    private String submitButtonText;
    private String defaultTitleText;
    private String hotelCommentDefaultText;

    public HotelSimpleInfo getHotelSimpleInfo() {
        return hotelSimpleInfo;
    }

    public void setHotelSimpleInfo(HotelSimpleInfo hotelSimpleInfo) {
        this.hotelSimpleInfo = hotelSimpleInfo;
    }

    public ScenarioListHeader getScenarioData() {
        return scenarioData;
    }

    public void setScenarioData(ScenarioListHeader scenarioData) {
        this.scenarioData = scenarioData;
    }

    public SimpleOrderInfo getSimpleOrderInfo() {
        return simpleOrderInfo;
    }

    public void setSimpleOrderInfo(SimpleOrderInfo simpleOrderInfo) {
        this.simpleOrderInfo = simpleOrderInfo;
    }

    public CleanerAward getCleanerAward() {
        return cleanerAward;
    }

    public void setCleanerAward(CleanerAward cleanerAward) {
        this.cleanerAward = cleanerAward;
    }

    public boolean isCanCommentHotel() {
        return canCommentHotel;
    }

    public void setCanCommentHotel(boolean canCommentHotel) {
        this.canCommentHotel = canCommentHotel;
    }

    /** 1: the satisfaction (NPS) style of the form. */
    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public String getSubmitButtonText() {
        return submitButtonText;
    }

    public void setSubmitButtonText(String submitButtonText) {
        this.submitButtonText = submitButtonText;
    }

    public String getDefaultTitleText() {
        return defaultTitleText;
    }

    public void setDefaultTitleText(String defaultTitleText) {
        this.defaultTitleText = defaultTitleText;
    }

    /** The hint of the review text box. */
    public String getHotelCommentDefaultText() {
        return hotelCommentDefaultText;
    }

    public void setHotelCommentDefaultText(String hotelCommentDefaultText) {
        this.hotelCommentDefaultText = hotelCommentDefaultText;
    }

    /** The reviewed order when the stay is not a trip scenario. */
    public static class SimpleOrderInfo implements Serializable {
        /**
         * Public fields with no getters, read and written directly; the dates are kept as strings
         * and never parsed here.
         */
        public String OrderId;
        public String CheckInDate;
        public String CheckOutDate;
    }
}
