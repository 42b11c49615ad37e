package com.almenex.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The privacy consent asked when the network comes up: the member's state is read from the server first. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupTest {

    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private volatile String answer;
    private String savedBaseUrl;
    private int agreed;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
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

    private void showAndWait() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyPopup(activity, 0, new PrivacyPopup.PrivacyPopupListener() {
            @Override
            public void onAgree() {
                agreed++;
            }
        }).show();
        for (int i = 0; i < 500 && agreed == 0 && consentDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/local/Guest/GetPrivacyPolicyInfo/", paths.get(0));
    }

    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.tv_privacy_popup_info) != null ? dialog : null;
    }

    @Test
    public void aMemberWhoAgreedOnTheServerIsLetThroughAndTheVersionIsKept() throws Exception {
        answer = "{\"ResultType\":0,\"Message\":\"ok\",\"obj\":{\"IsAgreed\":true}}";
        showAndWait();

        assertEquals(1, agreed);
        assertTrue(PreferenceUtils.getString("policy_version_" + (AppUtils.getMemberId() == null ? "" : AppUtils.getMemberId()), "").startsWith("2.0|"));
    }

    @Test
    public void aMemberWhoHasNotAgreedSeesTheConsentDialog() throws Exception {
        answer = "{\"ResultType\":0,\"Message\":\"ok\",\"obj\":{\"IsAgreed\":false}}";
        showAndWait();

        assertEquals(0, agreed);
        Dialog dialog = consentDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView info = dialog.findViewById(R.id.tv_privacy_popup_info);
        assertTrue(info.getText().toString().contains("《会员协议》"));
    }
}
