/*
 * Adds hasData on top of GuestInfoResponse, which reads the member's details from obj.
 */
package com.pelvevik.biz.parser;

import com.pelvevik.biz.response.GuestInfoResponse;

/**
 * The member's details ("obj"), also read back from the kept copy by GuestDetailInfo.
 */
public class GuestDetailParser extends GuestInfoResponse {

    /**
     * This is true only when getGuestDetail returned something other than null.
     */
    public boolean hasData() {
        return getGuestDetail() != null;
    }
}
