/*
 * Holds one sponsorTags String that can be read and replaced; it is kept as one text value, not
 * split into tags.
 */
package com.norsabex.umesdk.flightstatus.data.s2c;

import java.io.Serializable;

/**
 * Answer of the airport home query.
 */
public class S2cAirportHome implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sponsorTags;

    public String getSponsorTags() {
        return sponsorTags;
    }

    public void setSponsorTags(String sponsorTags) {
        this.sponsorTags = sponsorTags;
    }
}
