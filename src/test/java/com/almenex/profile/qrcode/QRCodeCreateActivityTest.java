/*
 * Checks the invoice-title QR page. A local server records each body sent to GetInvoiceQRCodeText
 * and replies with the string the test put in answer. open starts the activity with an
 * InvoiceQRCodeInfo extra, then pumps the main looper until the request has gone out and its
 * answer has been handled. The first test decodes the drawn bitmap with ZXing to prove that the QR
 * code holds the server's text. The second checks that a refused answer shows a retry button which
 * sends the request again.
 */
package com.almenex.profile.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The invoice title's QR code: the server gives the QR text for the title, the page draws it. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeCreateActivityTest {

    private HttpServer server;
    /**
     * Copy-on-write, because the server thread appends while the test thread reads.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Set by each test before open and sent verbatim as the whole response body.
     */
    private volatile String answer;
    private String savedBaseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; any other path gets the HttpServer's default not-found answer.
        server.createContext("/local/Guest/GetInvoiceQRCodeText/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads in 1 KB chunks until the stream ends, and keeps each request's whole body as
            // one UTF-8 string.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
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

    private QRCodeCreateActivity open() throws Exception {
        InvoiceQRCodeInfo info = new InvoiceQRCodeInfo();
        info.setTitle("示例科技有限公司");
        info.setTaxpayerCode("91310000TEST");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeCreateActivity.class)
                .putExtra("invoiceQRcodeInfo", info);
        QRCodeCreateActivity activity = Robolectric.buildActivity(QRCodeCreateActivity.class, intent).setup().get();
        // Waits up to about 5 s for the first request to reach the server.
        for (int i = 0; i < 500 && bodies.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Twenty more rounds give the answer time to come back and be bound, since there is no
        // single view state to wait on.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theTitlesQrTextIsDrawnAsAReadableQrCode() throws Exception {
        answer = "{\"ResultType\":0,\"Message\":\"\",\"obj\":\"INVOICE|91310000TEST\"}";
        QRCodeCreateActivity activity = open();

        // Exactly one request, so opening the page must not ask twice.
        assertEquals(1, bodies.size());
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals("示例科技有限公司", sent.getString("Title"));
        assertEquals("91310000TEST", sent.getString("TaxpayerCode"));
        assertEquals("示例科技有限公司",
                ((TextView) activity.findViewById(R.id.qr_code_create_act_invoice_title_tv_id)).getText().toString());

        ImageView qr = (ImageView) activity.findViewById(R.id.qr_code_create_act_qrcode_iv_id);
        assertNotNull(qr.getDrawable());
        // The cast expects the page to have set a BitmapDrawable on the ImageView.
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the bitmap's ARGB pixels into black and white; decode throws when
        // the image is not a readable QR code, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals("INVOICE|91310000TEST", text);
    }

    @Test
    public void aRefusedRequestOffersToTryAgain() throws Exception {
        // A negative ResultType with no obj is the refused answer.
        answer = "{\"ResultType\":-1,\"Message\":\"busy\"}";
        QRCodeCreateActivity activity = open();

        View retry = activity.findViewById(R.id.qr_code_create_act_recreate_qrcode_tv_id);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // The retry button hides at once on click, before any answer arrives.
        assertEquals(View.GONE, retry.getVisibility());
        // Waits up to about 5 s for the second body, the one sent by the retry.
        for (int i = 0; i < 500 && bodies.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bodies.size() >= 2);
    }
}
