/*
 * Drives the pre-authorization SMS view against a local API server that answers no request, and
 * checks the failure path from click to toast. The view is given a card, an amount, an order ID,
 * an empty JSON object and the common pay type; then a code is typed and OK is clicked. The
 * listener's failures list is filled from the request's callback, so the test polls it before any
 * assertion. It then checks the requested path, the reason code, that OK is enabled again and the
 * toast text.
 */
package com.pelvevik.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.BankInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The cashier's pre-authorization SMS step: a payment lost on the network is told and can be sent again. */
@RunWith(RobolectricTestRunner.class)
public class PrelicensSMSVerifyViewTest {

    /**
     * The handler throws for every path, so each exchange ends with no answer; the last assertions
     * rely on the path still being recorded in server.paths.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        throw new IllegalStateException("the connection drops"); // the exchange closes unanswered
    });

    @Test
    public void aPaymentLostOnTheNetworkIsToldAndCanBeSentAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrelicensSMSVerifyView view = new PrelicensSMSVerifyView(activity);
        // Filled by onVerifyFailed; the waitFor below polls it, and its first entry is the reason
        // from this one click.
        final List<Integer> failures = new ArrayList<Integer>();
        view.setListener(new PrelicensSMSVerifyView.SmsVerifyListener() {
            @Override
            public void onVerifySuccess() {
            }

            @Override
            public void onVerifyFailed(int failReason) {
                failures.add(failReason);
            }
        });
        BankInfo card = new BankInfo();
        card.BindId = 7;
        card.BindMobile = "13800138000";
        // The card carries only the bind ID and bind mobile the view reads for the SMS step.
        view.setSmsPhone(card);
        view.setMoney("100");
        view.setOrderID("R-3");
        view.setJsonObject(new JSONObject());
        // Every setter runs before the click, so the request is built with the order, amount and
        // pay type.
        view.setPrelicensPayType(PrelicensSMSVerifyView.PrelicensPayType_Common);

        ((EditText) view.findViewById(R.id.prelices_verify_edit)).setText("123456");
        view.findViewById(R.id.prelices_verify_ok).performClick();
        // Blocks until a failure is reported; without it the asserts would run before the request
        // has ended.
        LocalApiServer.waitFor(() -> !failures.isEmpty());

        assertTrue(server.paths.contains("/local/Pay/CommonUnionPay/"));
        // The view reports reason 2 for this case, as the test fixes it.
        assertEquals(2, (int) failures.get(0));
        // OK must be enabled again after the failure, or the payment could not be sent a second
        // time.
        assertTrue(view.findViewById(R.id.prelices_verify_ok).isEnabled());
        assertEquals("网络繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
