/*
 * Tests the cashier CommonPayActivityV2 for order R-1 of 398. The rule answers by path ending from
 * three fields, which a test may replace before calling open(). Each test waits until the pay ways
 * are requested and the needed row exists, then idles the main looper. It taps rows and the pay
 * button and reads the request bodies the rule recorded. The cases are: red packets mixed with
 * Alipay and confirmed by SMS code, with Alipay then answering unpaid; red packets with no
 * balances loaded; and a pre-authorisation sent with the card that has union pay opened. A member
 * is set before each test and cleared after.
 */
package com.pelvevik.pay.commonpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cashier pays an unpaid hotel order with red packets mixed with Alipay: the member's balances and
 * the pay ways load, 50 of red packets leave 348 for Alipay, the SMS code is asked for, the mixed
 * payment is sent and its answer handed to Alipay (which answers unpaid: the cashier stays open and tells the member).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPayActivityV2Test {

    /** The balances, pay information and pay ways the server answers (a case may set its own). */
    private String balances = "{\"Point\":0,\"Wallet\":50,\"ValueCard\":0}";
    /**
     * The default pay information supports mixed payment and full payment, requires an SMS code,
     * and lists pay ways 2 and 5.
     */
    private String mixPayInfo = "{\"SupportMixPay\":true,\"PointRate\":100,\"IsCanPayAll\":true,\"IsRequireSMS\":true,"
            + "\"LastThirdPay\":\"0\",\"SupportPaymentWay\":[{\"PaymentWay\":2},{\"PaymentWay\":5}]}";
    /**
     * A single pay way, PayType 0, shown under the Alipay name.
     */
    private String payWays = "{\"HotelPayWayList\":[{\"PayType\":0,\"BankShortName\":\"支付宝\"}]}";

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/GetInnerPayments/")) {
            return balances;
        }
        if (path.endsWith("/GetCommonMixPayInfo/")) {
            return mixPayInfo;
        }
        if (path.endsWith("/GetCommonPayWay/")) {
            return payWays;
        }
        if (path.endsWith("/OrderMixPay/")) {
            // The mixed payment answer carries the order info, sign and pay id that the cashier
            // hands on to Alipay.
            return "{\"OrderInfo\":\"partner=\\\"x\\\"\",\"Sign\":\"s\",\"PayID\":\"P-1\"}";
        }
        // Every path not matched above gets null.
        return null;
    });

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        member.Mobile = "13800138000";
        // Set statically so the cashier finds a signed-in member; signOut removes it.
        GuestInfo.setInstance(member);
    }

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void redPacketsMixedWithAlipayAreSentAndHandedToAlipay() throws Exception {
        CommonPayActivityV2 page = open();
        // Both the pay-way request and the red packet row are needed before tapping; the idle then
        // runs the UI updates still posted.
        LocalApiServer.waitFor(() -> api.paths.contains("/local/Pay/GetCommonPayWay/")
                && page.findViewById(R.id.common_pay_redbag_layout_id) != null);
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.common_pay_redbag_layout_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        // The amount dialog is prefilled with 50, the whole Wallet balance, which is below the 398
        // due.
        assertEquals("50", ((EditText) shadowOf(amount).getView()).getText().toString());
        // The positive button confirms the 50 as the red packet deduction.
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AppUtils.setTime(0);
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code dialog is found as the last DialogFragment in the fragment list.
        DialogFragment codeDialog = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) codeDialog = (DialogFragment) f;
        }
        assertNotNull(codeDialog);
        Dialog code = codeDialog.getDialog();
        ((EditText) code.findViewById(R.id.txt_pwd)).setText("654321");
        AppUtils.setTime(0);
        code.findViewById(R.id.btnYes).performClick();
        // The rule records each path with its body at the same index, so indexOf finds the mixed
        // payment body.
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/OrderMixPay/"));

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/OrderMixPay/")));
        assertEquals("R-1", sent.getString("resno"));
        assertEquals("0", sent.getString("thirdWay"));
        // 398 total − 50 from red packets = 348 left for Alipay. The body holds these as strings,
        // so they are parsed and compared with a tolerance.
        assertEquals(348f, Float.parseFloat(sent.getString("thirdMon")), 0.001f);
        assertEquals(50f, Float.parseFloat(sent.getString("wallet")), 0.001f);
        assertEquals("654321", sent.getString("checkNum"));

        // Alipay answers unpaid (the member left it): no result page, the cashier stays and says so
        LocalApiServer.waitFor(() -> false);
        // No activity is started, so no result page follows the unpaid answer.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertEquals("您已取消了本次订单的支付！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheMembersBalancesTheRedPacketRowShowsNothingToDeduct() throws Exception {
        // GetInnerPayments now answers null, so the cashier has no balances to deduct from.
        balances = null;
        // Ways 2 and 3 are listed with DisplayMode 1; way 5 has no DisplayMode.
        mixPayInfo = "{\"SupportMixPay\":true,\"PointRate\":100,\"IsCanPayAll\":true,\"IsRequireSMS\":true,\"LastThirdPay\":\"0\","
                + "\"SupportPaymentWay\":[{\"PaymentWay\":2,\"DisplayMode\":1},{\"PaymentWay\":3,\"DisplayMode\":1},{\"PaymentWay\":5}]}";
        CommonPayActivityV2 page = open();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/Pay/GetCommonPayWay/")
                && page.findViewById(R.id.common_pay_redbag_layout_id) != null);
        shadowOf(Looper.getMainLooper()).idle();

        // With no balances the row shows a deduction of 0.0.
        assertEquals("抵扣¥0.0", ((TextView) page.findViewById(R.id.common_pay_redbag_money_tv_id)).getText().toString());
        // no amount dialog opens on the tap
        Dialog shown = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.common_pay_redbag_layout_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertFalse(page.isFinishing());
    }

    @Test
    public void thePreAuthorisationIsSentWithTheChosenCreditCard() throws Exception {
        // This pay information has a CreditAuthorize range and no SupportMixPay or
        // SupportPaymentWay.
        mixPayInfo = "{\"PointRate\":100,\"IsCanPayAll\":true,\"CreditAuthorize\":{\"bottomRate\":500,\"topRate\":2000}}";
        // Two bound cards of PayType 4; only the second, BindId 7, has a bound mobile and union
        // pay opened.
        payWays = "{\"HotelPayWayList\":[{\"PayType\":4,\"BankShortName\":\"工商银行\",\"AccountCardNumber\":\"6222000011112222\",\"BindId\":3},"
                + "{\"PayType\":4,\"BankShortName\":\"招商银行\",\"AccountCardNumber\":\"6225880012345678\",\"BindId\":7,"
                + "\"BindMobile\":\"13800138000\",\"IsOpenUnionPay\":true}]}";
        CommonPayActivityV2 page = open();
        // the pre-authorisation offers the card with union pay opened
        LocalApiServer.waitFor(() -> page.findViewById(R.id.lices_pay_card_money_tv_id) != null
                && ((TextView) page.findViewById(R.id.lices_pay_card_money_tv_id)).getText().toString().equals("招商银行(5678)"));
        shadowOf(Looper.getMainLooper()).idle();

        // The pre-authorisation row is chosen before pay is tapped.
        page.findViewById(R.id.paywayact_licens).performClick();
        AppUtils.setTime(0);
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        // The verify field appears only once the pre-authorisation code step is shown.
        LocalApiServer.waitFor(() -> page.findViewById(R.id.prelices_verify_edit) != null);
        ((EditText) page.findViewById(R.id.prelices_verify_edit)).setText("654321");
        page.findViewById(R.id.prelices_verify_ok).performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/Pay/CommonUnionPay/"));

        JSONObject sent = new JSONObject(api.bodyOf("/local/Pay/CommonUnionPay/"));
        // bindId 7 and the full card number come from the second card, the one whose last four
        // digits the row showed.
        assertEquals("7", sent.getString("bindId"));
        assertEquals("6225880012345678", sent.getString("accountCardNumber"));
    }

    /** Opens the cashier of order R-1 (398 at hotel 0001234, payable in full). */
    private static CommonPayActivityV2 open() {
        // The order is 398, payable in full. It is passed both as the hotel OrderInfo and as a
        // CommonOrderInfo with the same reservation and price.
        OrderInfo order = new OrderInfo();
        order.resno = "R-1";
        order.hotelID = "0001234";
        order.totalPrice = 398;
        order.IsCanPayALL = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPayActivityV2.class)
                .putExtra("commonOrderInfo", new CommonOrderInfo("0", "R-1", "外滩店", 398f))
                .putExtra("hotelOrderInfo", order);
        return Robolectric.buildActivity(CommonPayActivityV2.class, intent).setup().get();
    }
}
