/*
 * Tests AddBankCardActivity across recreate(), which rebuilds the screen as the system would.
 * open() starts it for order O1 with fromtype 2 and price 300. checkCardNumber types the card,
 * taps the check button, and waits for the submit button of the next step. The rule answers only
 * the validation path, returning the card and a bank name. One test recreates before the check and
 * expects validCount 300 to be sent. The other recreates after the check, fills CVN, expiry and
 * password, submits, and expects a first-payment request with the card number and order id.
 * mainActivityStarted is held true around each test.
 */
package com.pelvevik.my.cardcredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Paying an order with a new credit card: the card number is checked with the server, then card
 * details and SMS code are entered and the first payment is sent; the steps keep the order's
 * payment when the system rebuilds the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBankCardActivityTest {

    /**
     * Used both as the typed number and in the server's validation answer, so the two always
     * match.
     */
    private static final String CARD = "6222000011112222";

    /**
     * Every path other than the validation one gets null.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.equals("/local/pay/ValidateAccoutCardNumber/")
            ? "{\"AccountCardNumber\":\"" + CARD + "\",\"BankShortName\":\"招商银行\"}" : null);

    @Rule
    public SignedIn signedIn = new SignedIn("M100", "13800001111");

    @Before
    public void appRuns() {
        MyApplication.mainActivityStarted = true; // the app runs; the screen is only turned
    }

    @After
    public void appEnds() {
        // Put back to false so the static flag does not carry into other test classes.
        MyApplication.mainActivityStarted = false;
    }

    private ActivityController<AddBankCardActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBankCardActivity.class)
                .putExtra("fromtype", 2).putExtra("payPrice", 300f).putExtra("orderId", "O1");
        return Robolectric.buildActivity(AddBankCardActivity.class, intent).setup();
    }

    private void checkCardNumber(AddBankCardActivity page) throws Exception {
        ((EditText) page.findViewById(R.id.edtbankNum)).setText(CARD);
        page.findViewById(R.id.btnModifybankNum).performClick();
        // btnSubmit is found only once the card details step is shown, so waiting for it marks the
        // number check as done.
        LocalApiServer.waitFor(() -> page.findViewById(R.id.btnSubmit) != null);
    }

    @Test
    public void rebuiltCardNumberStepStillChecksTheOrdersPrice() throws Exception {
        // Recreated before any step, so the check runs in the rebuilt activity.
        AddBankCardActivity page = open().recreate().get();

        checkCardNumber(page);

        JSONObject sent = new JSONObject(api.bodyOf("/local/pay/ValidateAccoutCardNumber/"));
        // validCount is the 300 payPrice from the starting Intent, as the rebuilt activity read
        // it.
        assertEquals(300.0, sent.getDouble("validCount"), 0);
    }

    @Test
    public void rebuiltCardDetailsStepStillPaysTheOrderWithTheCard() throws Exception {
        ActivityController<AddBankCardActivity> controller = open();
        checkCardNumber(controller.get());
        // Recreated after the check, so the card details step and its state must come back in the
        // new instance.
        AddBankCardActivity page = controller.recreate().get();

        ((EditText) page.findViewById(R.id.etCVN)).setText("123");
        ((EditText) page.findViewById(R.id.edtDate)).setText("2612");
        ((EditText) page.findViewById(R.id.etPwd)).setText("1234");
        page.findViewById(R.id.btnSubmit).performClick();
        // The wait ends on either request, and the next line then demands the first-payment path
        // in particular.
        LocalApiServer.waitFor(() -> api.bodyOf("/local/pay/CreditCardFirstPay/") != null || api.bodyOf("/local/pay/BindCreditCard/") != null);

        assertTrue(api.paths.contains("/local/pay/CreditCardFirstPay/"));
        JSONObject sent = new JSONObject(api.bodyOf("/local/pay/CreditCardFirstPay/"));
        assertEquals(CARD, sent.getString("accountCardNumber"));
        assertEquals("O1", sent.getString("orderId"));
    }
}
