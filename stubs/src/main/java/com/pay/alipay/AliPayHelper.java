package com.pay.alipay;

import android.app.Activity;

/**
 * Stand-in for the program maker's Alipay preparation helper (com.pay.alipay.AliPayHelper).
 * prepare readies the Alipay client before an order is signed; the Alipay stand-in needs no
 * preparing, so it does nothing.
 */
public class AliPayHelper {

    public AliPayHelper(Activity activity) {
    }

    public void prepare() {
    }
}
