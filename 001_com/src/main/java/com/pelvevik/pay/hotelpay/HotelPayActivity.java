package com.pelvevik.pay.hotelpay;

import com.pelvevik.pay.oldpay.OldPayActivity;

/**
 * The hotel cashier under the name most callers use. It reads the same extras as OldPayActivity
 * ("OrderId", "OrderInfo", "payTotalPrice", "fromtype", "businessId", "roomNum", "roomMumSubmmit"),
 * so it is that screen: an empty subclass keeps both names working.
 */
public class HotelPayActivity extends OldPayActivity {
}
