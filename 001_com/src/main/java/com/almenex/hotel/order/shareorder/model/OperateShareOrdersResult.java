/*
 * Serializable result of an operation on a shared member, delivered through onOperateShareOrders.
 * The callbacks in the shown code leave that method empty.
 */
package com.almenex.hotel.order.shareorder.model;

import java.io.Serializable;

/**
 * 共享订单操作响应信息
 */

public class OperateShareOrdersResult implements Serializable {
    private boolean IsSuccess;
    private String Message;
    /**
     * Kept apart from IsSuccess, so callers read the two outcomes independently.
     */
    private boolean IsUpgradeSuccess;   //是否升级成功

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isUpgradeSuccess() {
        return IsUpgradeSuccess;
    }

    public void setUpgradeSuccess(boolean upgradeSuccess) {
        IsUpgradeSuccess = upgradeSuccess;
    }
}
