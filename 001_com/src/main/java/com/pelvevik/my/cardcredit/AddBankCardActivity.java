/*
 * Hosts the first screen of the add-card flow and passes its outcome back to the caller. onCreate
 * copies payment details from the launching Intent into fields. It then builds an
 * EditAddBankNumFragment from the OrderInfo when one was passed, or from the separate pay-detail
 * extras otherwise, and shows it as the whole content view. The two BindCardListener callbacks use
 * fromType to choose the result code, whether card data is returned and whether the activity
 * finishes.
 */
package com.pelvevik.my.cardcredit;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;

public class AddBankCardActivity extends AbstractBaseActivity implements BindCardListener {
    private OrderInfo orderInfo;
    private OrderPayWebAlipayInfo orderPayWebAlipayInfo;
    private int costPoint;
    private float costRedBagPrice;
    private float costStoredValuePrice;
    private int unionPayMaxCouponValue;
    private String unionPayMaxCouponDescription;
    private String businessId;
    private float totalAmount;
    private String orderTitle;

    private int fromType;
    private float payPrice;
    private String orderId;
    private String index;
    private String payCenterOrderId;
    private String uPayCoupon;
    private boolean needDescPrice = false;//是否需要显示特惠价格描述
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras fall back to defaults: fromType 1, which returnBankInfo treats as a plain
        // add that returns no data, and payPrice -1.
        fromType = intent.getIntExtra("fromtype", 1);
        payPrice = intent.getFloatExtra("payPrice", -1);
        orderId = intent.getStringExtra("orderId");
        index = intent.getStringExtra("index");
        payCenterOrderId = intent.getStringExtra("payCenterOrderid");
        uPayCoupon = intent.getStringExtra("uPayCoupon");
        orderInfo = (OrderInfo)intent.getSerializableExtra("orderInfo");
        orderPayWebAlipayInfo = (OrderPayWebAlipayInfo)intent.getSerializableExtra("OrderPayWebAlipayInfo");
        needDescPrice = getIntent().getBooleanExtra("NeedDescPrice",false);
        costPoint = intent.getIntExtra("costPoint",0);
        costRedBagPrice = intent.getFloatExtra("costRedBagPrice", 0);
        costStoredValuePrice =intent.getFloatExtra("costStoredValuePrice", 0);
        unionPayMaxCouponValue = intent.getIntExtra("UnionPayMaxCouponValue",0);
        unionPayMaxCouponDescription = intent.getStringExtra("UnionPayMaxCouponDescription");
        businessId = intent.getStringExtra("businessId");
        totalAmount = intent.getFloatExtra("totalAmount",0);
        orderTitle = intent.getStringExtra("otderTitle");

        // The fragment is built only on first creation, so after recreation the restored fragment
        // and its saved state are kept rather than replaced by a fresh one.
        if (savedInstanceState == null) {
            EditAddBankNumFragment f = null;
            // An OrderInfo carries its own coupon and cost figures; without one, those figures
            // come from the separate extras read above.
            if(orderInfo != null) {
                f = EditAddBankNumFragment.createFromOrder(fromType, payPrice, orderId, index, payCenterOrderId, uPayCoupon, orderInfo, needDescPrice,orderPayWebAlipayInfo);
            } else {
                // payPrice is passed twice: once as the pay price and again in the slot that the
                // factory stores as costThirdPay.
                f = EditAddBankNumFragment.createFromPayDetails(fromType, payPrice, businessId,orderId, index, payCenterOrderId, uPayCoupon, costPoint,
                        costRedBagPrice,costStoredValuePrice,payPrice,unionPayMaxCouponDescription,unionPayMaxCouponValue,needDescPrice,orderPayWebAlipayInfo,totalAmount,orderTitle);
            }
            fm.beginTransaction().replace(android.R.id.content, f).commit();
        }
    }

    /**
     * For fromType 2, 10, 20 and 21 the card goes back under the "bankInfo" key with RESULT_OK,
     * but only 20 and 21 finish here; for 2 and 10 the result is set and the activity stays open.
     * fromType 1 returns RESULT_OK with no data and finishes, and any other value does nothing.
     */
    @Override
    public void returnBankInfo(BankInfo bankInfo) {
        if(fromType == 2 || fromType == 10
                || fromType == 20 || fromType == 21){
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("bankInfo", bankInfo);
            i.putExtras(b);
            setResult(RESULT_OK, i);
            if(fromType == 20 || fromType == 21){
                finish();
            }
        }else if(fromType == 1){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Acts only for fromType 20 and 21, returning the card under "bankInfo" with result code 10
     * instead of RESULT_OK and then finishing; other fromType values leave the activity untouched.
     */
    @Override
    public void finishWithBankInfo(BankInfo bankInfo, int costPoint) {
        if(fromType == 20 || fromType == 21){
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("bankInfo", bankInfo);
            i.putExtras(b);
            setResult(10, i);
            finish();
        }
    }
}
