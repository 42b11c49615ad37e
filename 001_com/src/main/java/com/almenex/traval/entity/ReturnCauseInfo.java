/*
 * Serves both as a single refund reason and as the holder of the two reason lists, which stay null
 * until their init method runs; keys 1–3 are voluntary and 4–6 involuntary, so no key appears in
 * both lists.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A refund reason (the text shown and sent as "ReasonText", its key as "ReasonKeyId"), and the
 * reason lists of the two refund kinds: voluntary (own) and involuntary (other).
 */
@SuppressWarnings("serial")
public class ReturnCauseInfo implements Serializable {
    public String reasonKeyId;
    public String reasonText;
    public List<ReturnCauseInfo> ownCauses;
    public List<ReturnCauseInfo> otherCauses;

    public ReturnCauseInfo() {
    }

    public ReturnCauseInfo(String reasonKeyId, String reasonText) {
        this.reasonKeyId = reasonKeyId;
        this.reasonText = reasonText;
    }

    /** The reasons of a voluntary refund. */
    public void initOwnCauses() {
        // A new list is built on every call, so calling again replaces the reasons rather than
        // appending duplicates.
        ownCauses = new ArrayList<>();
        ownCauses.add(new ReturnCauseInfo("1", "行程改变"));
        ownCauses.add(new ReturnCauseInfo("2", "选错航班或日期"));
        ownCauses.add(new ReturnCauseInfo("3", "其他个人原因"));
    }

    /** The reasons of an involuntary refund. */
    public void initOtherCauses() {
        otherCauses = new ArrayList<>();
        otherCauses.add(new ReturnCauseInfo("4", "航班延误或取消"));
        otherCauses.add(new ReturnCauseInfo("5", "航班时刻变更"));
        otherCauses.add(new ReturnCauseInfo("6", "身体原因（需提供证明）"));
    }
}
