package com.pay.alipay;

/**
 * Stand-in for the program maker's Alipay wrapper (com.pay.alipay.AliPayTask), a renamed twin of
 * com.payment.sdk.AliPayTask: pays the same way.
 */
public class AliPayTask extends com.payment.sdk.AliPayTask {
}
