/*
 * Holds three results of an order submission: whether approval is needed, a status message and an
 * Ar order flag.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class SubmitArPayRespone implements Serializable{
    /**
     * There is no logic here. The booleans stay false and the message stays null until their
     * setters run.
     */
    private boolean needApprove;
    private String arStatusMsg;
    private boolean isArOrder;

    public boolean isNeedApprove() {
        return needApprove;
    }

    public void setNeedApprove(boolean needApprove) {
        this.needApprove = needApprove;
    }

    public String getArStatusMsg() {
        return arStatusMsg;
    }

    public void setArStatusMsg(String arStatusMsg) {
        this.arStatusMsg = arStatusMsg;
    }

    public boolean isArOrder() {
        return isArOrder;
    }

    public void setArOrder(boolean arOrder) {
        isArOrder = arOrder;
    }
}
