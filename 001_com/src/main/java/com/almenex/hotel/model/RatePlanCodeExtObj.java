/*
 * A serializable holder for a single agreement flag, which reads false until setAgreement is
 * called.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class RatePlanCodeExtObj implements Serializable {
    // 是否协议
    private boolean isAgreement;

    public boolean isAgreement() {
        return isAgreement;
    }

    public void setAgreement(boolean agreement) {
        isAgreement = agreement;
    }
}
