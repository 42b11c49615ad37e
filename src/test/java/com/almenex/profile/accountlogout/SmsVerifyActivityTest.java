package com.almenex.profile.accountlogout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Deleting the account: the SMS code the member typed is sent, and the success page follows. */
@RunWith(RobolectricTestRunner.class)
public class SmsVerifyActivityTest {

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
            paths.add(exchange.getRequestURI().getPath());
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] answer = "{\"ResultType\":0,\"Message\":\"\"}".getBytes("UTF-8");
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
        member.Mobile = "13800000000";
        GuestInfo.setInstance(member);
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
        GuestInfo.setInstance(null);
    }

    @Test
    public void theTypedCodeDeletesTheAccountAndOpensTheSuccessPage() throws Exception {
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class).setup().get();

        activity.findViewById(R.id.btn_apply_logout_confirm).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, bodies.size());

        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(" 246810 ");
        activity.findViewById(R.id.btn_apply_logout_confirm).performClick();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("/local/guest/DestroyAccount/", paths.get(0));
        assertEquals("246810", new JSONObject(bodies.get(0)).getString("checkNo"));
        assertNotNull(next);
        assertEquals(LogoutSuccessActivity.class.getName(), next.getComponent().getClassName());
    }
}
