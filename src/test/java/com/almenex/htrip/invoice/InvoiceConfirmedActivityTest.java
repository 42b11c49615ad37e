/*
 * Tests the confirmed-invoice page and the pre-print request page against one LocalApiServer
 * answer lambda and a SignedIn member rule. Both pages take resno and hotelId as intent extras.
 * The tests wait on the number of recorded requests with waitForRequests and then read paths and
 * bodies by index, so request order matters. The cancel request reuses the InvoiceId from the
 * first answer, and the refusal dialog's right button starts the second request.
 */
package com.almenex.htrip.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.almenex.common.dialog.CommonDialog;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The invoice the hotel prints ahead: shown as the server keeps it; cancelling sends its id and closes the page.
 * Asking for it ahead: a refusal is shown to the member, whose retry asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceConfirmedActivityTest {

    /**
     * endsWith tells apart the two near-identical paths: GetPrePrintInvoiceInfo gets ResultType -1
     * with a message, GetPrePrintedInvoiceInfo gets ResultType 0 with an invoice obj, and every
     * other path gets ResultType 0 with obj null.
     */
    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> path.endsWith("/GetPrePrintInvoiceInfo/")
            ? "{\"ResultType\":-1,\"Message\":\"该订单暂不支持提前打印\"}"
            : "{\"ResultType\":0,\"Message\":\"\",\"obj\":" + (path.endsWith("/GetPrePrintedInvoiceInfo/")
                    ? "{\"InvoiceId\":\"INV-5\",\"SmallContent\":\"退房时到前台领取\",\"Remark\":\"开两张\",\"LowerContent2\":\"住宿费\"}"
                    : "null") + "}");

    @Rule
    public SignedIn signedIn = new SignedIn("M-77", null);

    @Test
    public void theConfirmedInvoiceIsShownAndCancellingClosesThePage() throws Exception {
        Intent intent = new Intent().putExtra("resno", "R-1").putExtra("hotelId", "H-2");
        ActivityController<InvoiceConfirmedActivity> controller =
                Robolectric.buildActivity(InvoiceConfirmedActivity.class, intent).setup();
        InvoiceConfirmedActivity activity = controller.get();
        api.waitForRequests(1);

        assertEquals("/local/Resv/GetPrePrintedInvoiceInfo/", api.paths.get(0));
        // The resno in the body is the intent's resno extra.
        assertEquals("R-1", new JSONObject(api.bodies.get(0)).getString("resno"));
        // SmallContent fills the remind text and Remark fills the remark text.
        assertEquals("退房时到前台领取", ((TextView) activity.findViewById(R.id.act_invoice_confirm_remind_tv_id)).getText().toString());
        assertEquals("开两张", ((TextView) activity.findViewById(R.id.act_invoice_confirm_remark_tv_id)).getText().toString());

        activity.findViewById(R.id.act_invoice_confirm_cancel_tv_id).performClick();
        api.waitForRequests(2);

        assertEquals("/local/Resv/CancelPrePrintInvoice/", api.paths.get(1));
        JSONObject cancel = new JSONObject(api.bodies.get(1));
        // invoiceId comes from the first answer and hotelId from the intent extra, so the cancel
        // request depends on the info request having been answered.
        assertEquals("INV-5", cancel.getString("invoiceId"));
        assertEquals("H-2", cancel.getString("hotelId"));
        assertEquals("取消提前打印成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedInvoiceIsToldAndAskedForAgainOnlyOnTheMembersRetry() throws Exception {
        Intent intent = new Intent().putExtra("resno", "R-1").putExtra("hotelId", "H-2");
        Robolectric.buildActivity(PrePrintInvoiceActivity.class, intent).setup();
        api.waitForRequests(1);
        // About 300 ms of sleeps, with the main looper idled between them, gives any further
        // request time to appear; the single-path assert below then shows the page does not ask
        // again by itself.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, api.paths.size());
        assertEquals("/local/Resv/GetPrePrintInvoiceInfo/", api.paths.get(0));
        CommonDialog refused = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("该订单暂不支持提前打印", refused.messageView.getText().toString());

        // The retry goes out with the same resno as the first request.
        refused.rightButton.performClick();
        api.waitForRequests(2);
        assertEquals(2, api.paths.size());
        assertEquals("R-1", new JSONObject(api.bodies.get(1)).getString("resno"));
    }
}
