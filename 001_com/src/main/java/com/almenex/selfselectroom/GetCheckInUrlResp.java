/*
 * Serializable response holder carrying one check-in URL string, null until set.
 */
package com.almenex.selfselectroom;

import java.io.Serializable;

public class GetCheckInUrlResp implements Serializable{
    private String CheckinUrl;

    public String getCheckinUrl() {
        return CheckinUrl;
    }

    public void setCheckinUrl(String checkinUrl) {
        CheckinUrl = checkinUrl;
    }
}
