package com.almenex.profile.mycompany.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The member's company page: the company detail from the server, and unbinding the company. */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyInfoActivityTest {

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
            String obj = path.endsWith("/GetUserCompanyDetail/")
                    ? "{\"CompanyState\":1,\"EmpoyeeCompanyEmail\":\"li@example.com\","
                    + "\"CompanyInfo\":{\"CompanyName\":\"示例科技\",\"BasicLevel\":\"L1\",\"CompanyMemberID\":\"CM-9\"}}"
                    : "{\"ResponseCode\":\"200\"}";
            byte[] answer = ("{\"ResultType\":0,\"Message\":\"\",\"obj\":" + obj + "}").getBytes("UTF-8");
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

    private static void waitFor(int requests, List<String> paths) throws InterruptedException {
        for (int i = 0; i < 500 && paths.size() < requests; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCompanyDetailIsShownAndKept() throws Exception {
        MyCompanyInfoActivity activity = Robolectric.buildActivity(MyCompanyInfoActivity.class).setup().get();
        waitFor(1, paths);

        assertEquals("/local/Guest/GetUserCompanyDetail/", paths.get(0));
        assertEquals("示例科技", ((TextView) activity.findViewById(R.id.myconpany_result_companyname)).getText().toString());
        assertEquals("li@example.com", ((TextView) activity.findViewById(R.id.myconpany_result_email)).getText().toString());
        assertEquals(1, PreferenceUtils.getInt("companyState", 0));
        assertTrue(PreferenceUtils.getString("companyInfo", "").contains("CM-9"));
    }

    @Test
    public void unbindingSendsTheCompanyMemberAndOpensTheUnboundPage() throws Exception {
        MyCompanyInfoActivity activity = Robolectric.buildActivity(MyCompanyInfoActivity.class).setup().get();
        waitFor(1, paths);

        activity.findViewById(R.id.myconpany_result_edit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        findText(confirm.getWindow().getDecorView(), "解绑").performClick();
        waitFor(2, paths);

        assertEquals("/local/Guest/UnbindCompany/", paths.get(1));
        assertEquals("CM-9", new JSONObject(bodies.get(1)).getString("CompanyMemberId"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyCompanyInactivatedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, PreferenceUtils.getInt("companyState", 0));
    }
}
