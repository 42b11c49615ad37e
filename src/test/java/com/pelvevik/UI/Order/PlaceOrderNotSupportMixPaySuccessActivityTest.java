/*
 * Drives the pay page of an unpaid order in Robolectric against a LocalApiServer rule that answers
 * each request from the objs map, keyed by the last path segment. Each test fills objs before
 * opening the page, because the page asks for balances, pay information and bound cards while it
 * is being set up. open then waits until the list of ways has rows. Requests are read back from
 * api.paths and api.bodies at the same index, so a path's position in paths finds its body.
 */
package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An unpaid order opened from the order list is paid on its pay page: the member's balances, the pay
 * information and the bound cards load into the list of ways, and the last way used is ticked.
 * With Alipay the pay button sends the order's whole price to /local/pay/OrderMixPay/ and hands the
 * answer to Alipay (which answers unpaid: the page stays); with the bound bank card the UnionPay
 * request gives the pay-centre ids, the SMS code goes with them to /local/pay/pay/, and the pay
 * result page replaces the pay page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderNotSupportMixPaySuccessActivityTest {

    /** Each test's answers (obj) by the last part of the path, e.g. "/GetMixPayInfo/". */
    private final Map<String, String> objs = new ConcurrentHashMap<>();

    /**
     * lastIndexOf starts one character before the end, skipping the trailing slash: for
     * "/local/pay/GetMixPayInfo/" it finds the slash before GetMixPayInfo, giving the key
     * "/GetMixPayInfo/". A path with no entry in objs gets null as its answer.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> objs.get(path.substring(path.lastIndexOf('/', path.length() - 2))));

    /**
     * Every test runs signed in as member M-9.
     */
    @Rule
    public SignedIn signedIn = new SignedIn("M-9", null);

    /** The pay page of order R-1 (398, paid online), once its ways of paying are listed. */
    private static PlaceOrderNotSupportMixPaySuccessActivity open(boolean cardAndAlipay) throws InterruptedException {
        // Price 398 and online pay are shared by both pay tests; only the card and Alipay flags
        // vary, and with false the second test's list has no Alipay row.
        OrderInfo order = new OrderInfo();
        order.resno = "R-1";
        order.hotelID = "0001234";
        order.hotelName = "外滩店";
        order.totalPrice = 398;
        order.isMustOnlinePay = true;
        order.IsCanUseCard = cardAndAlipay;
        order.IsCanUseAlipay = cardAndAlipay;
        // The order goes in as the "OrderInfo" extra, the key the page reads it from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderNotSupportMixPaySuccessActivity.class)
                .putExtra("OrderInfo", order);
        // setup() takes the page through create, start and resume, which is when its requests go
        // out.
        PlaceOrderNotSupportMixPaySuccessActivity page =
                Robolectric.buildActivity(PlaceOrderNotSupportMixPaySuccessActivity.class, intent).setup().get();
        LinearLayout ways = (LinearLayout) page.findViewById(R.id.payway_list);
        // The answers arrive asynchronously, so the rows are counted only after this wait;
        // counting at once would see zero.
        LocalApiServer.waitFor(() -> ways.getChildCount() > 0);
        return page;
    }

    @Test
    public void theLastWayIsTickedAndTheOrderPaidWithIt() throws Exception {
        // The stored-value balance of 100 is below the 398 price, yet it still gets a row, as the
        // count of 4 shows.
        objs.put("/GetInnerPayments/", "{\"Point\":0,\"Wallet\":0,\"ValueCard\":100}");
        // LastThirdPay "0" is what ticks the Alipay row; the OrderMixPay body then carries
        // thirdWay 0.
        objs.put("/GetMixPayInfo/", "{\"SupportUnionPay\":true,\"LastThirdPay\":\"0\"}");
        objs.put("/GetUserBindBankCard/", "{\"BankList\":[]}");
        // The answer's OrderInfo and Sign are what the page passes on to Alipay after the pay
        // click.
        objs.put("/OrderMixPay/", "{\"OrderInfo\":\"partner=\\\"x\\\"\",\"Sign\":\"s\",\"PayID\":\"P-1\"}");
        PlaceOrderNotSupportMixPaySuccessActivity page = open(true);
        LinearLayout ways = (LinearLayout) page.findViewById(R.id.payway_list);
        // stored value (short of 398), credit card, Alipay, WeChat
        assertEquals(4, ways.getChildCount());
        // A row's tag is its display name; Alipay is third, after stored value and credit card.
        assertEquals("支付宝钱包", ways.getChildAt(2).getTag());

        AppUtils.setTime(0);
        page.findViewById(R.id.btnPay).performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/OrderMixPay/"));
        // The body sits at the same index in bodies as its path does in paths.
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/OrderMixPay/")));
        assertEquals("R-1", sent.getString("resno"));
        assertEquals(0, sent.getInt("thirdWay"));
        assertEquals("B", sent.getString("assureType"));
        // thirdMon is sent as a string; no balance is used, so the third party is asked for the
        // whole 398.
        assertEquals(398f, Float.parseFloat(sent.getString("thirdMon")), 0.001f);

        // The condition never holds, so this waits out the full period and lets the Alipay step
        // finish before checking that no page was started.
        LocalApiServer.waitFor(() -> false);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theBoundCardPaysWithItsSmsCode() throws Exception {
        // All balances are zero, so no stored-value row appears and the bound card comes first.
        objs.put("/GetInnerPayments/", "{\"Point\":0,\"Wallet\":0,\"ValueCard\":0}");
        // LastThirdPay "4" with LastUnionPayBindId "7" ticks the bound card whose BindId is 7; the
        // mix-pay body then carries thirdWay 4.
        objs.put("/GetMixPayInfo/", "{\"SupportUnionPay\":true,\"LastThirdPay\":\"4\",\"LastUnionPayBindId\":\"7\"}");
        objs.put("/GetUserBindBankCard/", "{\"BankList\":[{\"BankShortName\":\"招商银行\",\"AccountCardNumber\":\"6225880000001234\","
                + "\"BindId\":7,\"BindMobile\":\"13800138000\"}]}");
        // Index and PayCenterOrderId come back here and are sent again to /local/pay/pay/ as index
        // and payCenterOrderId.
        objs.put("/OrderMixPay/", "{\"Index\":\"3\",\"PayCenterOrderId\":\"PC-9\"}");
        PlaceOrderNotSupportMixPaySuccessActivity page = open(false);
        LinearLayout ways = (LinearLayout) page.findViewById(R.id.payway_list);
        // the bound card, credit card, WeChat
        assertEquals(3, ways.getChildCount());
        // A bound card's row is tagged with its numeric BindId rather than a name.
        assertEquals(7, ways.getChildAt(0).getTag());

        AppUtils.setTime(0);
        page.findViewById(R.id.btnPay).performClick();
        // The SMS dialog appears only after the mix-pay answer, so the wait polls findCodeDialog
        // until it is showing.
        LocalApiServer.waitFor(() -> findCodeDialog(page) != null);
        JSONObject mix = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/OrderMixPay/")));
        assertEquals(4, mix.getInt("thirdWay"));
        GetBindbankCheckNumDialogFragment code = findCodeDialog(page);
        assertNotNull(code);
        ((EditText) code.getDialog().findViewById(R.id.txt_bankphonepwd)).setText("445566");
        // Reset again before the second click, which sends another request.
        AppUtils.setTime(0);
        code.getDialog().findViewById(R.id.btnBankYes).performClick();
        // Success replaces the page's content with PaySuccessDetailsFragment; the wait ends only
        // once that swap has happened.
        LocalApiServer.waitFor(() -> page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PaySuccessDetailsFragment);

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/pay/")));
        // BindId arrived as the number 7 but is sent as the string "7".
        assertEquals("7", sent.getString("bindId"));
        assertEquals("R-1", sent.getString("orderId"));
        assertEquals("3", sent.getString("index"));
        assertEquals("PC-9", sent.getString("payCenterOrderId"));
        assertEquals("445566", sent.getString("smsVerificationCode"));
        // The mobile sent is the card's BindMobile from the bound-card answer.
        assertEquals("13800138000", sent.getString("mobile"));
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PaySuccessDetailsFragment);
    }

    @Test
    public void anAnswerWithoutPayWaysKeepsThePageOpen() throws Exception {
        // No GetMixPayInfo entry, so that request is answered with null.
        objs.put("/GetInnerPayments/", "{\"Point\":0,\"Wallet\":0,\"ValueCard\":0}");
        objs.put("/GetUserBindBankCard/", "{\"BankList\":[]}");
        // No online-pay, card or Alipay flags are set on this order.
        OrderInfo order = new OrderInfo();
        order.resno = "R-2";
        order.hotelID = "0001234";
        order.totalPrice = 398;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaceOrderNotSupportMixPaySuccessActivity.class)
                .putExtra("OrderInfo", order);
        PlaceOrderNotSupportMixPaySuccessActivity page =
                Robolectric.buildActivity(PlaceOrderNotSupportMixPaySuccessActivity.class, intent).setup().get();
        // Waits out the full period so every answer has been handled before the checks.
        LocalApiServer.waitFor(() -> false);

        // With no pay information, no rows are listed, yet the page stays open.
        assertEquals(0, ((LinearLayout) page.findViewById(R.id.payway_list)).getChildCount());
        assertFalse(page.isFinishing());
    }

    /**
     * Returns the first GetBindbankCheckNumDialogFragment whose dialog exists, or null. An added
     * fragment whose dialog is not yet created is skipped, so callers can poll it.
     */
    private static GetBindbankCheckNumDialogFragment findCodeDialog(PlaceOrderNotSupportMixPaySuccessActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof GetBindbankCheckNumDialogFragment && ((GetBindbankCheckNumDialogFragment) f).getDialog() != null) return (GetBindbankCheckNumDialogFragment) f;
        }
        return null;
    }
}
