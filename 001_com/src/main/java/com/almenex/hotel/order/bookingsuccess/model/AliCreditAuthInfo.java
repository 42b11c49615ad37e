/*
 * Holds a Sesame Credit authorization outcome for an order as a serializable value: whether the
 * order used Alipay credit, an error code string, a reduction string and an integer result code.
 * The class declares codes 1 to 5 for that result. It has no logic, so values set through the
 * constructor or setters come back unchanged from the getters.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

/**
 * 芝麻认证信息
 */
public class AliCreditAuthInfo implements Serializable {

    // 未认证
    public static final int ALI_CREDIT_AUTH_UNAUTH = 1;
    // 认证中
    public static final int ALI_CREDIT_AUTH_AUTHING = 2;
    // 成功
    public static final int ALI_CREDIT_AUTH_SUCCESS = 3;
    // 失败
    public static final int ALI_CREDIT_AUTH_FAILED = 4;
    // 严重错，不可以再去下单
    public static final int ALI_CREDIT_AUTH_FATAL_FAILED = 5;

    // 是否支付宝信用订单
    private boolean isAliCreditOrder;
    // 支付宝信用错误码
    private String aliCreditErrorCode;
    // 支付宝信用减免
    private String aliCreditDecrease;
    //芝麻信用认证结果
    private int aliCreditAuthResult;

    /**
     * Leaves the result at 0, which is none of the declared codes, and both strings null until
     * setters run.
     */
    public AliCreditAuthInfo() {
    }

    /**
     * Stores all four values as given, with no range check on aliCreditAuthResult.
     */
    public AliCreditAuthInfo(boolean isAliCreditOrder, String aliCreditErrorCode, String aliCreditDecrease, int aliCreditAuthResult) {
        this.isAliCreditOrder = isAliCreditOrder;
        this.aliCreditErrorCode = aliCreditErrorCode;
        this.aliCreditDecrease = aliCreditDecrease;
        this.aliCreditAuthResult = aliCreditAuthResult;
    }

    public boolean isAliCreditOrder() {
        return isAliCreditOrder;
    }

    public void setIsAliCreditOrder(boolean isAliCreditOrder) {
        this.isAliCreditOrder = isAliCreditOrder;
    }

    public String getAliCreditErrorCode() {
        return aliCreditErrorCode;
    }

    public void setAliCreditErrorCode(String aliCreditErrorCode) {
        this.aliCreditErrorCode = aliCreditErrorCode;
    }

    public String getAliCreditDecrease() {
        return aliCreditDecrease;
    }

    /**
     * The reduction is kept as text, so no arithmetic happens here; callers parse it if they need
     * a number.
     */
    public void setAliCreditDecrease(String aliCreditDecrease) {
        this.aliCreditDecrease = aliCreditDecrease;
    }

    public int getAliCreditAuthResult() {
        return aliCreditAuthResult;
    }

    /**
     * Any int is accepted; nothing checks that it is one of the codes 1 to 5.
     */
    public void setAliCreditAuthResult(int aliCreditAuthResult) {
        this.aliCreditAuthResult = aliCreditAuthResult;
    }

}
