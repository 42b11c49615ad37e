/*
 * Tests the mixed-pay page with a member set through GuestInfo and a shared preference that turns
 * red-packet pay on. The api rule answers three fixed paths, and the answer for GetMixPayInfo is
 * read from the mixPayInfo field when the request arrives, so a test can change it before opening
 * the page. The main test opens the page, waits for the red-packet amount, then pays and enters
 * the code in GetCheckNumDialogFragment. It finally reads back the OrderMixPay body.
 */
package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * The mixed-pay page of an order that may only guarantee its first night (200 of 398): red packets,
 * used last time, cover the first night by default, nothing is left for a third party, and after the
 * SMS code the balance payment is sent for the first night only.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderSupportMixPaySuccessActivityTest {

    /**
     * IsCanPayAll false with IsCanPayFirst true lets only the first night be paid; this field is
     * not final because the second test sets it to null.
     */
    private String mixPayInfo = "{\"SupportWallet\":true,\"IsCanPayAll\":false,\"IsCanPayFirst\":true,\"PointRate\":100,\"LastThirdPay\":\"0\"}";

    /**
     * Paths other than the three below get null.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/GetInnerPayments/")) {
            // A wallet of 300 covers the first night of 200 in full, leaving nothing for a third
            // party.
            return "{\"Point\":0,\"Wallet\":300,\"ValueCard\":0}";
        }
        if (path.endsWith("/GetMixPayInfo/")) {
            return mixPayInfo;
        }
        if (path.endsWith("/GetUserBindBankCard/")) {
            return "{\"BankList\":[]}";
        }
        return null;
    });

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        member.Mobile = "13800138000";
        GuestInfo.setInstance(member);
        // commit() writes synchronously, so the flag is stored before the page reads it during
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("almenexSharedPreference", Context.MODE_PRIVATE)
                .edit().putBoolean("isUseRedPacketPay", true).commit();
    }

    /**
     * Clears the member so later tests don't start signed in.
     */
    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void redPacketsCoverTheFirstNightOnly() throws Exception {
        OrderInfo order = new OrderInfo();
        order.resno = "R-1";
        order.hotelID = "0001234";
        order.hotelName = "外滩店";
        order.totalPrice = 398;
        // The first night of 200, not the total of 398, is the amount this order guarantees.
        order.firstNightPrice = 200;
        order.isMustOnlinePay = true;
        order.IsSupportMixPay = true;
        order.IsCanUseAlipay = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderSupportMixPaySuccessActivity.class)
                .putExtra("OrderInfo", order);
        PlaceOrderSupportMixPaySuccessActivity page =
                Robolectric.buildActivity(PlaceOrderSupportMixPaySuccessActivity.class, intent).setup().get();
        // Three conditions: the bound-card request has been sent, the page is still open, and the
        // red-packet text already shows its dash.
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/GetUserBindBankCard/") && !page.isFinishing()
                && ((TextView) page.findViewById(R.id.txtRedBagPay)).getText().toString().startsWith("—"));
        // Runs posted UI work so the red-packet text is final before it is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The deduction is the smaller of wallet and first night: min(300, 200) = 200.
        assertEquals("—￥200", ((TextView) page.findViewById(R.id.txtRedBagPay)).getText().toString());

        AppUtils.setTime(0);
        page.findViewById(R.id.btnPay).performClick();
        // Lets the dialog fragment's transaction commit so it can be found below.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        GetCheckNumDialogFragment code = null;
        // Keeps the last matching fragment if there are several.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof GetCheckNumDialogFragment) code = (GetCheckNumDialogFragment) f;
        }
        assertNotNull(code);
        Dialog d = code.getDialog();
        ((EditText) d.findViewById(R.id.txt_pwd)).setText("778899");
        AppUtils.setTime(0);
        d.findViewById(R.id.btnYes).performClick();
        // The mix-pay request goes out only after the code is confirmed.
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/OrderMixPay/"));

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/OrderMixPay/")));
        // This first-night payment sends assureType "A", where the whole-price payment in the
        // other test sends "B".
        assertEquals("A", sent.getString("assureType"));
        assertEquals("200", sent.getString("wallet"));
        // 200 due minus 200 from the wallet leaves 0 for the third party.
        assertEquals("0", sent.getString("thirdMon"));
        assertEquals("778899", sent.getString("ValidCode"));
    }

    @Test
    public void anAnswerWithoutPayWaysKeepsThePageOpen() throws Exception {
        // GetMixPayInfo now answers null.
        mixPayInfo = null;
        OrderInfo order = new OrderInfo();
        order.resno = "R-2";
        order.hotelID = "0001234";
        order.totalPrice = 398;
        order.firstNightPrice = 200;
        order.IsSupportMixPay = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderSupportMixPaySuccessActivity.class)
                .putExtra("OrderInfo", order);
        PlaceOrderSupportMixPaySuccessActivity page =
                Robolectric.buildActivity(PlaceOrderSupportMixPaySuccessActivity.class, intent).setup().get();
        // The detail layout becomes visible even though no pay information came back.
        LocalApiServer.waitFor(() -> page.findViewById(R.id.paydetaillay).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, page.findViewById(R.id.paydetaillay).getVisibility());
        assertFalse(page.isFinishing());
    }
}
