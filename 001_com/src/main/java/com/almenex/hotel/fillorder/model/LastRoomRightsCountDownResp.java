/*
 * PaymentPresenter expects this model as the typed data of the last-room request and passes it on
 * together with the refresh flag.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * The last-room right of a booking checked again before it is submitted: the seconds it still
 * holds, -1 once it has ended, with the text that then tells the guest why.
 */
public class LastRoomRightsCountDownResp implements Serializable {

    /**
     * Seconds left; this is 0 when never set.
     */
    private int countDown;
    private String content;

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
