/*
 * Serializable outcome of a share request, passed to onShareOrders together with an isSave flag.
 * IsMsgError is kept apart from IsSuccess, and Message is returned as stored.
 */
package com.almenex.hotel.order.shareorder.model;

import java.io.Serializable;

/**
 * 共享返回信息
 */
public class ShareOrdersModel implements Serializable {
    private boolean IsMsgError;
    private boolean IsSuccess;
    private String Message;

    public boolean isMsgError() {
        return IsMsgError;
    }

    public void setMsgError(boolean msgError) {
        IsMsgError = msgError;
    }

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
}
