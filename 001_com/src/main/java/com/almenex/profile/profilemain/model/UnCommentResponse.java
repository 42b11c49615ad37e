/*
 * Carries one count of unreviewed stays, which is 0 until setAmount runs.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

/**
 * The number of stays the member has not reviewed yet.
 */
public class UnCommentResponse implements Serializable {
    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
