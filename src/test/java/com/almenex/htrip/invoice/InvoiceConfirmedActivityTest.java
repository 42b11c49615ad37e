package com.almenex.htrip.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.almenex.common.dialog.CommonDialog;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.GuestInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The invoice the hotel prints ahead: shown as the server keeps it; cancelling sends its id and closes the page.
 * Asking for it ahead: a refusal is shown to the member, whose retry asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceConfirmedActivityTest {

    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            String obj = path.endsWith("/GetPrePrintedInvoiceInfo/")
                    ? "{\"InvoiceId\":\"INV-5\",\"SmallContent\":\"退房时到前台领取\",\"Remark\":\"开两张\",\"LowerContent2\":\"住宿费\"}"
                    : "null";
            byte[] answer = (path.endsWith("/GetPrePrintInvoiceInfo/")
                    ? "{\"ResultType\":-1,\"Message\":\"该订单暂不支持提前打印\"}"
                    : "{\"ResultType\":0,\"Message\":\"\",\"obj\":" + obj + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-77";
        GuestInfo.setInstance(member);
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
        GuestInfo.setInstance(null);
    }

    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 500 && paths.size() < requests; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theConfirmedInvoiceIsShownAndCancellingClosesThePage() throws Exception {
        Intent intent = new Intent().putExtra("resno", "R-1").putExtra("hotelId", "H-2");
        ActivityController<InvoiceConfirmedActivity> controller =
                Robolectric.buildActivity(InvoiceConfirmedActivity.class, intent).setup();
        InvoiceConfirmedActivity activity = controller.get();
        waitFor(1);

        assertEquals("/local/Resv/GetPrePrintedInvoiceInfo/", paths.get(0));
        assertEquals("R-1", new JSONObject(bodies.get(0)).getString("resno"));
        assertEquals("退房时到前台领取", ((TextView) activity.findViewById(R.id.act_invoice_confirm_remind_tv_id)).getText().toString());
        assertEquals("开两张", ((TextView) activity.findViewById(R.id.act_invoice_confirm_remark_tv_id)).getText().toString());

        activity.findViewById(R.id.act_invoice_confirm_cancel_tv_id).performClick();
        waitFor(2);

        assertEquals("/local/Resv/CancelPrePrintInvoice/", paths.get(1));
        JSONObject cancel = new JSONObject(bodies.get(1));
        assertEquals("INV-5", cancel.getString("invoiceId"));
        assertEquals("H-2", cancel.getString("hotelId"));
        assertEquals("取消提前打印成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedInvoiceIsToldAndAskedForAgainOnlyOnTheMembersRetry() throws Exception {
        Intent intent = new Intent().putExtra("resno", "R-1").putExtra("hotelId", "H-2");
        Robolectric.buildActivity(PrePrintInvoiceActivity.class, intent).setup();
        waitFor(1);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, paths.size());
        assertEquals("/local/Resv/GetPrePrintInvoiceInfo/", paths.get(0));
        CommonDialog refused = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("该订单暂不支持提前打印", refused.messageView.getText().toString());

        refused.rightButton.performClick();
        waitFor(2);
        assertEquals(2, paths.size());
        assertEquals("R-1", new JSONObject(bodies.get(1)).getString("resno"));
    }
}
