package com.pelvevik.pay.oldpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;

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
 * A continued stay paid in the cashier with the stored-value card: the balance loads, the card is
 * chosen, the SMS code is asked for, /local/pay/ReceiveOrderPay/ is sent and the cashier closes paid.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPayActivityTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetInnerPayments/")
            ? "{\"Point\":0,\"Wallet\":0,\"ValueCard\":1000}" : null);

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
    public void aContinuedStayIsPaidWithTheStoredValueCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldPayActivity.class)
                .putExtra("businessId", "ContinueToLive")
                .putExtra("IsContinueToLiveCanUseValueCard", true)
                .putExtra("ContinueToLiveData", new ContinueToLivePayDataInfo("RO-1", "2", "false", "2026/12/21", 460, "R-1"));
        OldPayActivity page = Robolectric.buildActivity(OldPayActivity.class, intent).setup().get();
        LocalApiServer.waitFor(() -> page.innerPayments != null);
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.common_pay_bank_list_footer_store_value_card_layout_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.common_pay_pay_btn_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment codeDialog = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) codeDialog = (DialogFragment) f;
        }
        assertNotNull(codeDialog);
        Dialog code = codeDialog.getDialog();
        ((EditText) code.findViewById(R.id.txt_pwd)).setText("112233");
        AppUtils.setTime(0);
        code.findViewById(R.id.btnYes).performClick();
        LocalApiServer.waitFor(page::isFinishing);

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/pay/ReceiveOrderPay/")));
        assertEquals("RO-1", sent.getString("receiveOrderId"));
        assertEquals("2", sent.getString("continueDay"));
        assertEquals(3, sent.getInt("type"));
        assertEquals("112233", sent.getString("ValidCode"));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isPaySuccess", false));
    }
}
