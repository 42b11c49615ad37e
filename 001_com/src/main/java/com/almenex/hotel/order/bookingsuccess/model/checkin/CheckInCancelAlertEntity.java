/*
 * Serializable holder for the texts of a cancel-confirmation alert: the message body and the
 * labels of its confirm and cancel buttons, read and written only through the plain getters and
 * setters below.
 */
package com.almenex.hotel.order.bookingsuccess.model.checkin;

import java.io.Serializable;

public class CheckInCancelAlertEntity
        implements Serializable {

    /**
     * All three fields start as null, and the setters store whatever they are given without
     * checks, so readers must allow for missing text.
     */
    private String Content;
    private String OkButtonText;
    private String CancelButtonText;

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getOkButtonText() {
        return OkButtonText;
    }

    public void setOkButtonText(String OkButtonText) {
        this.OkButtonText = OkButtonText;
    }

    public String getCancelButtonText() {
        return CancelButtonText;
    }

    public void setCancelButtonText(String CancelButtonText) {
        this.CancelButtonText = CancelButtonText;
    }
}
