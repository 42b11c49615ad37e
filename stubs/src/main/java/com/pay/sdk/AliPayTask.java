package com.pay.sdk;

/**
 * Stand-in for the program maker's Alipay wrapper (com.pay.sdk.AliPayTask), a renamed twin of
 * com.payment.sdk.AliPayTask: pays the same way.
 */
public class AliPayTask extends com.payment.sdk.AliPayTask {
}
