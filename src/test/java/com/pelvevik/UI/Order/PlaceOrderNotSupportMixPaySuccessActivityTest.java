package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
 * An unpaid order opened from the order list is paid on its pay page: the member's balances, the pay
 * information and the bound cards load into the list of ways, the last way used (Alipay) is ticked,
 * and the pay button sends the order's whole price to /local/pay/OrderMixPay/ and hands the answer to
 * Alipay (which answers unpaid: the page stays).
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderNotSupportMixPaySuccessActivityTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/GetInnerPayments/")) {
            return "{\"Point\":0,\"Wallet\":0,\"ValueCard\":100}";
        }
        if (path.endsWith("/GetMixPayInfo/")) {
            return "{\"SupportUnionPay\":true,\"LastThirdPay\":\"0\"}";
        }
        if (path.endsWith("/GetUserBindBankCard/")) {
            return "{\"BankList\":[]}";
        }
        if (path.endsWith("/OrderMixPay/")) {
            return "{\"OrderInfo\":\"partner=\\\"x\\\"\",\"Sign\":\"s\",\"PayID\":\"P-1\"}";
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
    public void theLastWayIsTickedAndTheOrderPaidWithIt() throws Exception {
        OrderInfo order = new OrderInfo();
        order.resno = "R-1";
        order.hotelID = "0001234";
        order.hotelName = "外滩店";
        order.totalPrice = 398;
        order.isMustOnlinePay = true;
        order.IsCanUseCard = true;
        order.IsCanUseAlipay = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderNotSupportMixPaySuccessActivity.class)
                .putExtra("OrderInfo", order);
        PlaceOrderNotSupportMixPaySuccessActivity page =
                Robolectric.buildActivity(PlaceOrderNotSupportMixPaySuccessActivity.class, intent).setup().get();
        LinearLayout ways = (LinearLayout) page.findViewById(R.id.payway_list);
        LocalApiServer.waitFor(() -> ways.getChildCount() > 0);
        // stored value (short of 398), credit card, Alipay, WeChat
        assertEquals(4, ways.getChildCount());
        assertEquals("支付宝钱包", ways.getChildAt(2).getTag());

        AppUtils.setTime(0);
        page.findViewById(R.id.btnPay).performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/OrderMixPay/"));
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/OrderMixPay/")));
        assertEquals("R-1", sent.getString("resno"));
        assertEquals(0, sent.getInt("thirdWay"));
        assertEquals("B", sent.getString("assureType"));
        assertEquals(398f, Float.parseFloat(sent.getString("thirdMon")), 0.001f);

        LocalApiServer.waitFor(() -> false);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
