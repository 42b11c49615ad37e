/*
 * Runs a JDK HttpServer with two contexts. The invoice QR path answers with the status and body
 * each test sets, and records the method, the Source header and the request body. The member-only
 * path only counts hits. @Before points RequestSender.baseUrl at the server and @After restores
 * it. Each test opens RecordingQrPage, which logs every callback as "name:code" before handing it
 * to the page's own code, then idles the main looper until that code's finish event. Fields the
 * server thread writes are volatile, so the test thread sees the values.
 */
package com.pelvevik.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.almenex.profile.qrcode.InvoiceQRCodeInfo;
import com.almenex.profile.qrcode.QRCodeCreateActivity;
import com.pelvevik.Common.AlmenexException;
import com.pelvevik.R;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sender against a server on this machine, through a first-commit page that asks for its
 * content on start (the invoice QR code page): the callbacks come on the main thread in the
 * order the page relies on (its loading dialog opens in onBeforeRequest and closes in
 * onFinishRequest), and the answer reaches the page through the parser.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    private static final String QR_PATH = "/local/Guest/GetInvoiceQRCodeText/";

    private HttpServer server;
    private String savedBaseUrl;
    /**
     * 200 unless a test sets it before opening the page.
     */
    private volatile int status = 200;
    private volatile String answer;
    private volatile String receivedBody;
    private volatile String receivedMethod;
    private volatile String receivedSource;
    /**
     * Stays 0 when the sender refuses the member-only call.
     */
    private volatile int memberOnlyHits;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(QR_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                receivedMethod = exchange.getRequestMethod();
                receivedSource = exchange.getRequestHeaders().getFirst("Source");
                receivedBody = readAll(exchange.getRequestBody());
                answer(exchange, status, answer);
            }
        });
        server.createContext("/local/guest/MemberOnly/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                memberOnlyHits++;
                readAll(exchange.getRequestBody());
                answer(exchange, 200, "{\"ResultType\":0}");
            }
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    @Test
    public void successCallsBeforeSuccessFinishAndThePageShowsTheAnswer() throws Exception {
        // The obj text is what page.result.getData() returns and what the page draws as the QR
        // code.
        answer = "{\"ResultType\":0,\"Message\":\"成功\",\"obj\":\"INVOICE-QR-TEXT\"}";

        RecordingQrPage page = openPage();
        // The page's own QR request uses code 1, as the recorded events show.
        awaitFinish(page, 1);

        // The exact order: before, then success, then finish.
        assertEquals(Arrays.asList("before:1", "success:1", "finish:1"), page.events);
        assertTrue(page.result.isSuccess());
        assertEquals("INVOICE-QR-TEXT", page.result.getData());
        // A drawable shows the page turned the answer's obj into its image.
        assertNotNull(((ImageView) page.findViewById(R.id.qr_code_create_act_qrcode_iv_id)).getDrawable());
        // The dialog that opened in onBeforeRequest has closed in onFinishRequest.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("POST", receivedMethod);
        assertEquals("APP", receivedSource);
        // The body carries the invoice extras set in openPage.
        assertEquals("上海某某有限公司", new JSONObject(receivedBody).getString("Title"));
        assertEquals("91310000XX", new JSONObject(receivedBody).getString("TaxpayerCode"));
    }

    @Test
    public void httpErrorCallsBeforeErrorFinish() throws Exception {
        // A 500 status with a body that isn't JSON.
        status = 500;
        answer = "server error";

        RecordingQrPage page = openPage();
        awaitFinish(page, 1);

        assertEquals(Arrays.asList("before:1", "error:1", "finish:1"), page.events);
        // The HTTP failure reaches onResponseError as an AlmenexException, with the URL ending in
        // the QR path.
        assertTrue(page.error instanceof AlmenexException);
        assertTrue(page.errorUrl.endsWith(QR_PATH));
        // No image is drawn when the request fails.
        assertNull(((ImageView) page.findViewById(R.id.qr_code_create_act_qrcode_iv_id)).getDrawable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void memberOnlyCallWithoutLoginIsNotSentAndReportsAuthChange() throws Exception {
        // The page's own request runs first, and its events are cleared afterwards, so only code
        // 3's events remain.
        answer = "{\"ResultType\":0,\"obj\":\"X\"}";
        RecordingQrPage page = openPage();
        awaitFinish(page, 1);
        page.events.clear();
        ResponseResult result = new ResponseResult();
        RequestInfo info = new RequestInfo(3, "/local/guest/MemberOnly/", new JSONObject(), result, page);
        // needLogin is set while no member is signed in.
        info.needLogin = true;

        RequestSender.send(page, info);
        awaitFinish(page, 3);

        // auth takes the place of success or error, and before and finish still come.
        assertEquals(Arrays.asList("before:3", "auth:3", "finish:3"), page.events);
        assertEquals(0, memberOnlyHits);
        // The sender sets code -1 on the result it hands to onResponseAuthChange.
        assertEquals(-1, result.getCode());
    }

    private static RecordingQrPage openPage() {
        InvoiceQRCodeInfo invoice = new InvoiceQRCodeInfo();
        invoice.setTitle("上海某某有限公司");
        invoice.setTaxpayerCode("91310000XX");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingQrPage.class);
        // The page reads the invoice from the extra "invoiceQRcodeInfo".
        intent.putExtra("invoiceQRcodeInfo", invoice);
        return Robolectric.buildActivity(RecordingQrPage.class, intent).setup().get();
    }

    /** Runs the main looper until the request has finished (the worker thread posts to it). */
    private static void awaitFinish(RecordingQrPage page, int code) throws InterruptedException {
        // Gives up after 10 s; the assertions then fail on the events seen.
        long deadline = System.currentTimeMillis() + 10000;
        while (!page.events.contains("finish:" + code) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle so that work posted by the finish callback also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        // The length is counted in UTF-8 bytes, not characters, because the answers contain
        // Chinese text.
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // Reads until -1, the end of the body.
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** The QR code page, noting the callbacks it gets before doing what the page does. */
    public static class RecordingQrPage extends QRCodeCreateActivity {
        final List<String> events = new ArrayList<String>();
        ResponseResult result;
        Throwable error;
        String errorUrl;

        @Override
        public boolean onBeforeRequest(int code) {
            events.add("before:" + code);
            // Each override records the event, then calls the page's own handler, so the page's
            // loading dialog and image still work as usual.
            return super.onBeforeRequest(code);
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int code) {
            this.result = result;
            events.add("success:" + code);
            return super.onResponseSuccess(result, code);
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int code) {
            events.add("auth:" + code);
            return super.onResponseAuthChange(result, code);
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int code) {
            this.error = error;
            this.errorUrl = url;
            events.add("error:" + code);
            return super.onResponseError(error, url, code);
        }

        @Override
        public boolean onFinishRequest(int code) {
            events.add("finish:" + code);
            return super.onFinishRequest(code);
        }
    }
}
