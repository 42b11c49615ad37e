/*
 * Serializable result of a reservation SMS send, carrying only whether the send succeeded, read
 * through isIsSendOK.
 */
package com.almenex.profile.order.model;

import java.io.Serializable;

public class ResvSMSResultObj implements Serializable {
    /**
     * 是否发送成功
     */
    private boolean isSendOK;

    public boolean isIsSendOK() {
        return isSendOK;
    }

    public void setIsSendOK(boolean isSendOK) {
        this.isSendOK = isSendOK;
    }
}
