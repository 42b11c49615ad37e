package com.almenex.hwallet.walletActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet recharge: once the cashier reports the payment as paid, the success page opens; it
 * asks for an invoice only when the user chose one on the recharge page; member information the server refuses starts
 * no payment.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> path.endsWith("/GetMemberSubmitInfo/")
            ? "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"Title\":\"实名认证\",\"Name\":\"张三\",\"IdCardNo\":\"110101199001011234\"}}"
            : path.endsWith("/SubmitMemberInfo/")
            ? "{\"ResultType\":-1,\"Message\":\"证件号码与姓名不符\"}"
            : "{\"ResultType\":0,\"Message\":\"\"}");

    @Rule
    public SignedIn signedIn = SignedIn.kept("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");

    @Test
    public void aPaidRechargeWithNoInvoiceChosenAsksForNoInvoice() {
        // The title the member used for the invoice of an earlier recharge is still kept.
        PreferenceUtils.putString("invoiceTitleOrdinary", "{\"TaxpayerName\":\"示例科技有限公司\",\"Title\":\"示例科技有限公司\"}");
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Fragment recharge = page.getSupportFragmentManager().findFragmentById(android.R.id.content);

        recharge.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("isPaySuccess", true));

        Intent success = shadowOf(page).getNextStartedActivity();
        assertEquals(RechargeSucessActivity.class.getName(), success.getComponent().getClassName());
        assertFalse(success.hasExtra("invoiceTitle"));
    }

    @Test
    public void anInvoiceWithATitleAndAnEmailIsAskedForAsElectronic() throws Exception {
        InvoiceTitle title = new InvoiceTitle();
        title.TaxpayerName = "示例科技有限公司";
        title.email = "li@example.com";
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), RechargeSucessActivity.class)
                .putExtra("inputValue", 100).putExtra("invoiceTitle", title);
        Robolectric.buildActivity(RechargeSucessActivity.class, paid).setup();
        api.waitForRequests(1);

        JSONObject asked = new JSONObject(api.bodyOf("/local/Wallet/AddValueCardInvoiceV2/"));
        assertEquals("示例科技有限公司", asked.getString("invoiceTitle"));
        assertEquals("1", asked.getString("isElectric"));
    }

    @Test
    public void refusedMemberInfoStartsNoPayment() throws Exception {
        RechargeActivity page = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        Fragment recharge = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ((TextView) page.findViewById(R.id.recharge_money_et)).setText("100");
        page.findViewById(R.id.recharge_submit).performClick();
        LocalApiServer.waitFor(() -> recharge.getChildFragmentManager().findFragmentByTag("") != null);
        View form = recharge.getChildFragmentManager().findFragmentByTag("").getView();
        ((TextView) form.findViewById(R.id.etCode)).setText("123456");
        form.findViewById(R.id.tvSure).performClick();
        LocalApiServer.waitFor(() -> "证件号码与姓名不符".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("证件号码与姓名不符", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
