/*
 * Serializable holder for a success flag, a message, a phone number string and an integer error
 * type, each with a plain getter and setter.
 */
package com.almenex.hotel.goods.model;

import java.io.Serializable;

public class CancelGoodsInfo implements Serializable {
    private boolean IsSuccess;
    private String Message;
    private String PhoneNum;
    private int ErrorType;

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

    /**
     * getPhone and setPhone work on PhoneNum, so the accessor names differ from the field name.
     */
    public String getPhone() {
        return PhoneNum;
    }

    public void setPhone(String phone) {
        PhoneNum = phone;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }
}
