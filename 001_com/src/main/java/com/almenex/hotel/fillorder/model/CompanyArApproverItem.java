/*
 * A plain bean pairing an approver's member id with the name shown for them.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * An approver of a company account (AR) booking: the member and the name shown.
 */
public class CompanyArApproverItem implements Serializable {
    /**
     * The id is held as a string, as given.
     */
    private String memberId;
    private String name;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
