package com.payment.alipay;

import com.payment.sdk.AliPayTask;

/**
 * Stand-in for the program maker's Alipay helper (com.payment.alipay.AlipayHelper): pays the
 * same way as com.payment.sdk.AliPayTask.
 */
public class AlipayHelper extends AliPayTask {
}
