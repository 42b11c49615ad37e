package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An order paid on its pay page with the member's bound bank card: the card last used is ticked,
 * the UnionPay request gives the pay-centre ids, the SMS code goes with them to /local/pay/pay/,
 * and the pay result page replaces the pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderBoundCardPayTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/GetInnerPayments/")) {
            return "{\"Point\":0,\"Wallet\":0,\"ValueCard\":0}";
        }
        if (path.endsWith("/GetMixPayInfo/")) {
            return "{\"SupportUnionPay\":true,\"LastThirdPay\":\"4\",\"LastUnionPayBindId\":\"7\"}";
        }
        if (path.endsWith("/GetUserBindBankCard/")) {
            return "{\"BankList\":[{\"BankShortName\":\"招商银行\",\"AccountCardNumber\":\"6225880000001234\","
                    + "\"BindId\":7,\"BindMobile\":\"13800138000\"}]}";
        }
        if (path.endsWith("/OrderMixPay/")) {
            return "{\"Index\":\"3\",\"PayCenterOrderId\":\"PC-9\"}";
        }
        return null;
    });

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        GuestInfo.setInstance(member);
    }

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void theBoundCardPaysWithItsSmsCode() throws Exception {
        OrderInfo order = new OrderInfo();
        order.resno = "R-1";
        order.hotelID = "0001234";
        order.hotelName = "外滩店";
        order.totalPrice = 398;
        order.isMustOnlinePay = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderNotSupportMixPaySuccessActivity.class)
                .putExtra("OrderInfo", order);
        PlaceOrderNotSupportMixPaySuccessActivity page =
                Robolectric.buildActivity(PlaceOrderNotSupportMixPaySuccessActivity.class, intent).setup().get();
        LinearLayout ways = (LinearLayout) page.findViewById(R.id.payway_list);
        LocalApiServer.waitFor(() -> ways.getChildCount() > 0);
        // the bound card, credit card, WeChat
        assertEquals(3, ways.getChildCount());
        assertEquals(7, ways.getChildAt(0).getTag());

        AppUtils.setTime(0);
        page.findViewById(R.id.btnPay).performClick();
        LocalApiServer.waitFor(() -> findCodeDialog(page) != null);
        JSONObject mix = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/OrderMixPay/")));
        assertEquals(4, mix.getInt("thirdWay"));
        GetBindbankCheckNumDialogFragment code = findCodeDialog(page);
        assertNotNull(code);
        ((EditText) code.getDialog().findViewById(R.id.txt_bankphonepwd)).setText("445566");
        AppUtils.setTime(0);
        code.getDialog().findViewById(R.id.btnBankYes).performClick();
        LocalApiServer.waitFor(() -> page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PaySuccessDetailsFragment);

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/pay/")));
        assertEquals("7", sent.getString("bindId"));
        assertEquals("R-1", sent.getString("orderId"));
        assertEquals("3", sent.getString("index"));
        assertEquals("PC-9", sent.getString("payCenterOrderId"));
        assertEquals("445566", sent.getString("smsVerificationCode"));
        assertEquals("13800138000", sent.getString("mobile"));
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PaySuccessDetailsFragment);
    }

    private static GetBindbankCheckNumDialogFragment findCodeDialog(PlaceOrderNotSupportMixPaySuccessActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof GetBindbankCheckNumDialogFragment && ((GetBindbankCheckNumDialogFragment) f).getDialog() != null) return (GetBindbankCheckNumDialogFragment) f;
        }
        return null;
    }
}
