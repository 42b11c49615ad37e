/*
 * Tests OldPayActivity, and HotelPayActivity run as one, against a rule that answers balances,
 * order detail, pay information and bound cards by path ending. The answers come from fields a
 * test may replace before opening. openOrder opens the cashier of order R-1 and waits until the
 * card list is requested and the pay-way adapter exists. pay taps pay and returns the mixed
 * payment body, and enterSmsCode fills and confirms the code dialog. The cases cover a continued
 * stay paid by stored-value card, pay ways offered by name, points withdrawing the first night,
 * and saved deduction choices the order or pay information does not allow. They also cover the
 * card leaving nothing for points, and a payment with no network. The member and the AppEntity
 * settings are cleared after each test.
 */
package com.pelvevik.pay.oldpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A continued stay paid in the cashier with the stored-value card: the balance loads, the card is
 * chosen, the SMS code is asked for, /local/pay/ReceiveOrderPay/ is sent and the cashier closes paid.
 * The hotel cashier of an order offers the order's pay ways by name and pays by the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPayActivityTest {

    /** The balances, the order and its pay information the server answers (a case may set its own). */
    private String balances = "{\"Point\":0,\"Wallet\":0,\"ValueCard\":1000}";
    /**
     * The default order is 300, with a first night of 100; Alipay is not allowed and the card is.
     */
    private String order = "{\"resno\":\"R-1\",\"totalPrice\":300,\"firstNightPrice\":100,\"IsCanUseAlipay\":false,\"IsCanUseCard\":true}";
    /**
     * Pay ways 5, 6 and 3 are all listed with DisplayMode 1.
     */
    private String payInfo = "{\"IsCanPayAll\":true,\"PointRate\":100,\"SupportPaymentWay\":"
            + "[{\"PaymentWay\":5,\"DisplayMode\":1},{\"PaymentWay\":6,\"DisplayMode\":1},{\"PaymentWay\":3,\"DisplayMode\":1}]}";

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetInnerPayments/") ? balances
            : path.endsWith("/GetOrderDetail/") ? order
            : path.endsWith("/GetMixPayInfo/") ? payInfo
            : path.endsWith("/GetUserBindBankCard/") ? "{\"BankList\":[]}" : null);

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        // This member has no Mobile, unlike the member set in the other cashier test class.
        GuestInfo.setInstance(member);
    }

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @After
    public void forgetSettings() {
        // One test sets an assure type on AppEntity; clearing the static instance keeps it out of
        // the others.
        AppEntity.setInstance(null);
    }

    @Test
    public void aContinuedStayIsPaidWithTheStoredValueCard() throws Exception {
        // The continued-stay data supplies receiveOrderId RO-1 and continueDay "2", both checked
        // in the request sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldPayActivity.class)
                .putExtra("businessId", "ContinueToLive")
                .putExtra("IsContinueToLiveCanUseValueCard", true)
                .putExtra("ContinueToLiveData", new ContinueToLivePayDataInfo("RO-1", "2", "false", "2026/12/21", 460, "R-1"));
        OldPayActivity page = Robolectric.buildActivity(OldPayActivity.class, intent).setup().get();
        // innerPayments is set once the balances answer is handled, so the stored-value row can be
        // chosen.
        LocalApiServer.waitFor(() -> page.innerPayments != null);
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.common_pay_bank_list_footer_store_value_card_layout_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        enterSmsCode(page);
        // The cashier finishes only after the payment answer, so finishing marks the end of the
        // flow.
        LocalApiServer.waitFor(page::isFinishing);

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/ReceiveOrderPay/")));
        assertEquals("RO-1", sent.getString("receiveOrderId"));
        assertEquals("2", sent.getString("continueDay"));
        assertEquals(3, sent.getInt("type"));
        // ValidCode is the 112233 that enterSmsCode typed.
        assertEquals("112233", sent.getString("ValidCode"));
        assertTrue(page.isFinishing());
        // A paid cashier returns RESULT_OK with isPaySuccess true in the result Intent.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isPaySuccess", false));
    }

    @Test
    public void theHotelCashierOffersTheOrdersPayWaysByName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelPayActivity.class)
                .putExtra("OrderId", "R-1")
                .putExtra("businessId", "99");
        // HotelPayActivity is built but held as OldPayActivity, so it must extend it; its fields
        // are read the same way.
        OldPayActivity page = Robolectric.buildActivity(HotelPayActivity.class, intent).setup().get();
        LocalApiServer.waitFor(() -> page.payWayAdapter != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The label shows the full order total, 300.0, before any choice is made.
        assertEquals("应付金额：¥300.0", ((TextView) page.findViewById(R.id.common_pay_totle_price_tv_id)).getText().toString());

        // The order does not allow Alipay; the pay-info answer lists it (PaymentWay 5), so it is offered.
        View alipay = page.findViewById(R.id.common_pay_bank_list_footer_alipay_layout_id);
        // Each row must be visible, with exactly one shown view holding the name taken from the
        // string resources.
        assertShownWithName(alipay, page.getString(R.string.str_039));
        assertShownWithName(page.findViewById(R.id.common_pay_bank_list_footer_weixin_layout_id), page.getString(R.string.str_040));
        assertShownWithName(page.findViewById(R.id.common_pay_bank_list_footer_store_value_card_layout_id), page.getString(R.string.str_085));

        // Alipay is chosen and pay tapped with no SMS step, and the mixed payment is sent
        // directly.
        alipay.performClick();
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/OrderMixPay/"));
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/OrderMixPay/")));
        assertEquals("R-1", sent.getString("resno"));
        assertEquals("0", sent.getString("thirdWay"));
        // thirdMon is the full 300.0, since nothing is deducted from balances.
        assertEquals("300.0", sent.getString("thirdMon"));
    }

    @Test
    public void pointsOverHalfTheFirstNightWithdrawItAndTheFullPriceIsCharged() throws Exception {
        // getOrCreate gives the settings object; its default assure type is set to A, and the
        // check below expects B.
        AppEntity settings = AppEntity.getOrCreate();
        settings.OrderPayDeaultAssureType = "A";
        AppEntity.setInstance(settings);
        order = "{\"resno\":\"R-1\",\"totalPrice\":600,\"firstNightPrice\":200,\"IsSupportMixPay\":true,"
                + "\"IsSupportMixPointPay\":true,\"IsCanUseAlipay\":true}";
        // PointPayLimit is 0.6 and the first night may be paid alone.
        payInfo = "{\"IsCanPayAll\":true,\"IsCanPayFirst\":true,\"PointRate\":100,\"PointPayLimit\":0.6,\"LastThirdPay\":\"0\"}";
        balances = "{\"Point\":20000,\"Wallet\":0,\"ValueCard\":0}";
        OldPayActivity page = openOrder();
        // Before any deduction the amount due shown is the first night, 200.
        assertEquals("应付金额：¥200.0", ((TextView) page.findViewById(R.id.common_pay_totle_price_tv_id)).getText().toString());

        // 120 of points is more than half the first night (200): the first night is withdrawn, 600 is due
        page.findViewById(R.id.common_pay_point_layout_id).performClick();
        // The points sent, 12000 at PointRate 100, are worth 120, which is 0.6 × the 200 first
        // night. With the first night withdrawn the full 600 is due, 600 − 120 = 480 goes to the
        // third party, and the assure type becomes B.
        JSONObject sent = pay(page);
        assertEquals("B", sent.getString("assureType"));
        assertEquals("12000", sent.getString("point"));
        assertEquals("480.0", sent.getString("thirdMon"));
        assertEquals("应付金额：¥600.0", ((TextView) page.findViewById(R.id.common_pay_totle_price_tv_id)).getText().toString());
    }

    @Test
    public void savedPointsAndCardAreNotDeductedFromAnOrderThatTakesNeither() throws Exception {
        // This order allows neither mixed points payment nor the card.
        order = "{\"resno\":\"R-1\",\"totalPrice\":300,\"firstNightPrice\":100,\"IsSupportMixPay\":true,"
                + "\"IsSupportMixPointPay\":false,\"IsCanUseCard\":false,\"IsCanUseAlipay\":true}";
        payInfo = "{\"IsCanPayAll\":true,\"PointRate\":100,\"PointPayLimit\":0.5,\"LastThirdPay\":\"0\"}";
        balances = "{\"Point\":20000,\"Wallet\":0,\"ValueCard\":1000}";
        // The saved choices ask for points and card and are committed before the cashier opens and
        // reads them.
        savedChoices().putBoolean("isUsePointPay", true).putBoolean("isUsePrePayCardPay", true).commit();
        OldPayActivity page = openOrder();

        JSONObject sent = pay(page);
        // Neither saved choice is applied, so the whole 300.0 goes to the third party.
        assertEquals("0", sent.getString("point"));
        assertEquals("0", sent.getString("valueCard"));
        assertEquals("300.0", sent.getString("thirdMon"));
    }

    @Test
    public void savedRedPacketsAreNotDeductedWhereTheWalletIsNotSupported() throws Exception {
        order = "{\"resno\":\"R-1\",\"totalPrice\":300,\"firstNightPrice\":100,\"IsSupportMixPay\":true,"
                + "\"IsSupportMixPointPay\":true,\"IsCanUseCard\":true,\"IsCanUseAlipay\":true}";
        // SupportWallet is false while the member holds 50 in red packets.
        payInfo = "{\"IsCanPayAll\":true,\"SupportWallet\":false,\"PointRate\":100,\"PointPayLimit\":0.5,\"LastThirdPay\":\"0\"}";
        balances = "{\"Point\":0,\"Wallet\":50,\"ValueCard\":0}";
        // The saved red packet choice is committed before opening.
        savedChoices().putBoolean("isUseRedPacketPay", true).commit();
        OldPayActivity page = openOrder();

        JSONObject sent = pay(page);
        // The wallet stays 0 in spite of the saved choice, so the full 300.0 is paid by the third
        // party.
        assertEquals("0", sent.getString("wallet"));
        assertEquals("300.0", sent.getString("thirdMon"));
    }

    @Test
    public void pointsTakeNothingOnceTheCardCoversTheOrder() throws Exception {
        // Points, card and Alipay are all allowed, and the member holds 20000 points and 1000 on
        // the card.
        order = "{\"resno\":\"R-1\",\"totalPrice\":300,\"firstNightPrice\":100,\"IsSupportMixPay\":true,"
                + "\"IsSupportMixPointPay\":true,\"IsCanUseCard\":true,\"IsCanUseAlipay\":true}";
        payInfo = "{\"IsCanPayAll\":true,\"PointRate\":100,\"PointPayLimit\":0.5,\"LastThirdPay\":\"0\"}";
        balances = "{\"Point\":20000,\"Wallet\":0,\"ValueCard\":1000}";
        OldPayActivity page = openOrder();

        // The card is chosen before points, so by the time points are chosen it already covers the
        // order.
        page.findViewById(R.id.common_pay_stored_card_layout_id).performClick();
        page.findViewById(R.id.common_pay_point_layout_id).performClick();
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // all paid from balances: the SMS code is asked for
        enterSmsCode(page);
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/OrderMixPay/"));

        JSONObject sent = new JSONObject(api.bodyOf("/local/pay/OrderMixPay/"));
        // The card pays the whole 300, leaving 0 for points and 0.0 for the third party.
        assertEquals("300", sent.getString("valueCard"));
        assertEquals("0", sent.getString("point"));
        assertEquals("0.0", sent.getString("thirdMon"));
    }

    @Test
    public void aPaymentWithoutNetworkTellsTheMemberItFailed() throws Exception {
        OldPayActivity page = openOrder();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the order has loaded, so the failure comes from the
        // pay step.
        shadowOf(network).setActiveNetworkInfo(null);

        page.findViewById(R.id.common_pay_bank_list_footer_alipay_layout_id).performClick();
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is reported as a toast with this text.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    /** The cashier of order R-1 (business type 99), once the order, balances, pay information and cards are in. */
    private OldPayActivity openOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldPayActivity.class)
                .putExtra("OrderId", "R-1")
                .putExtra("businessId", "99");
        OldPayActivity page = Robolectric.buildActivity(OldPayActivity.class, intent).setup().get();
        // Waiting for the bound card request and the adapter means every load has been answered;
        // the idle then runs the posted UI work.
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/GetUserBindBankCard/") && page.payWayAdapter != null);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Enters 112233 in the SMS code dialog that pay has opened and confirms it. */
    private static void enterSmsCode(OldPayActivity page) {
        DialogFragment codeDialog = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Only fragments still added count, and the last one found is used, so an earlier
            // dismissed dialog is skipped.
            if (f instanceof DialogFragment && f.isAdded()) codeDialog = (DialogFragment) f;
        }
        assertNotNull(codeDialog);
        Dialog code = codeDialog.getDialog();
        ((EditText) code.findViewById(R.id.txt_pwd)).setText("112233");
        // The time is reset just before confirming, as before the other taps in these tests.
        AppUtils.setTime(0);
        code.findViewById(R.id.btnYes).performClick();
    }

    /** Taps pay (Alipay, no SMS code asked): the mixed payment the server is sent. */
    private JSONObject pay(OldPayActivity page) throws Exception {
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/pay/OrderMixPay/"));
        String sent = api.bodyOf("/local/pay/OrderMixPay/");
        // If the wait ended without a payment, this fails with a message instead of a JSON parse
        // error.
        assertNotNull("no payment sent", sent);
        return new JSONObject(sent);
    }

    /** The deduction choices the cashier keeps from the last payment. */
    private static SharedPreferences.Editor savedChoices() {
        // The cashier's saved deduction keys, such as isUsePointPay, are kept in this preferences
        // file; callers must commit the edit before opening the cashier.
        return RuntimeEnvironment.getApplication().getSharedPreferences("almenexSharedPreference", Context.MODE_PRIVATE).edit();
    }

    private static void assertShownWithName(View row, String name) {
        assertEquals(View.VISIBLE, row.getVisibility());
        ArrayList<View> named = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects the descendants whose text contains the name, ignoring
        // case.
        row.findViewsWithText(named, name, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, named.size());
        // isShown holds only if the view and all of its ancestors are visible.
        assertTrue(named.get(0).isShown());
    }
}
