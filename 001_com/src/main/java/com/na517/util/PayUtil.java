/*
 * Builds the Alipay order string for a flight order and runs the Alipay client payment on a worker
 * thread, returning the result to a handler.
 */
package com.na517.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.na517.AppConfig;
import com.na517.model.response.OrderInfoData;
import com.na517.util.crypt.Na517Crypt;

/** The Alipay client payment of a flight order. */
public class PayUtil {

	/**
	 * The Alipay order string of the order, in the form PayConfirmActivity.startAlipay builds it,
	 * for the order's amount less the coupon's.
	 */
	public static String buildOrderInfo(OrderInfoData data, double favorableMoney) {
		// Partner and seller are taken from AppConfig.alipayConfig through Na517Crypt.decrypt on
		// every call; each field has the form key="value", joined by &.
		String orderInfoStr = "partner=\"" + Na517Crypt.decrypt(AppConfig.alipayConfig.alipyId) + "\"";
		orderInfoStr += "&";
		orderInfoStr += "seller_id=\"" + Na517Crypt.decrypt(AppConfig.alipayConfig.alipySeller) + "\"";
		orderInfoStr += "&";
		orderInfoStr += "out_trade_no=\"" + data.orderBase.id + "\"";
		orderInfoStr += "&";
		orderInfoStr += "subject=\"国内机票\"";
		orderInfoStr += "&";
		orderInfoStr += "body=\"从" + data.orderBase.takeofftCity + "到" + data.orderBase.arrCity + "\"";
		orderInfoStr += "&";
		// The amount due is priceSum minus the coupon, floored at zero and rounded half up to two
		// places: 1280 minus 30 gives "1250.00", and 20 minus 30 gives "0.00".
		orderInfoStr += "total_fee=\"" + BigDecimal.valueOf(data.priceSum).subtract(BigDecimal.valueOf(favorableMoney))
				.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString() + "\"";
		orderInfoStr += "&";
		orderInfoStr += "notify_url=\"" + AppConfig.alipayConfig.notifyPath + "\"";
		orderInfoStr += "&service=\"mobile.securitypay.pay\"";
		orderInfoStr += "&payment_type=\"1\"";
		orderInfoStr += "&_input_charset=\"utf-8\"";
		orderInfoStr += "&it_b_pay=\"60m\"";
		orderInfoStr += "&show_url=\"m.alipay.com\"";
		return orderInfoStr;
	}

	/**
	 * Hands the order string to the Alipay client off the main thread; its answer
	 * ("resultStatus={..};memo={..};result={..}") comes to the handler as message 1.
	 */
	public static void pay(final Activity activity, final String orderInfo, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay client returns, which is why this runs off
				// the main thread.
				String result = new PayTask(activity).pay(orderInfo, true);
				// The handler gets a message with what 1 and the result string as obj.
				handler.obtainMessage(1, result).sendToTarget();
			}
		}).start();
	}
}
