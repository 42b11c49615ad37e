package com.Ali.SecurePay;

import com.payment.sdk.AliPayTask;

/**
 * Stand-in for the Alipay secure-pay caller (com.Ali.SecurePay.MobileSecurePayer):
 * pay(info, handler, what, activity) pays the same way as com.payment.sdk.AliPayTask, so the
 * handler gets an answer string without success="true".
 */
public class MobileSecurePayer extends AliPayTask {
}
