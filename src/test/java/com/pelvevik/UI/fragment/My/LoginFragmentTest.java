package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.almenex.main.LoginActivity;
import com.almenex.main.MainActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.AppEntity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Signing in (com.almenex.main.LoginActivity with LoginFragment): with the password from the
 * profile tab's login button, and with an SMS code (the way the page opens on); the member the server gives is kept and the
 * opener is told loginResult 1 and the member that they are signed in. The page opens with the keyboard up. The older member center's login box signs in the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private static final String MEMBER = "{\"Name\":\"张三\",\"Mobile\":\"13812345678\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}";

    private HttpServer server;
    private String savedBaseUrl;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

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
            bodies.put(path, new String(buf.toByteArray(), "UTF-8"));
            String answer;
            if (path.equals("/local/guest/Login/") || path.equals("/local/guest/LoginByMobileAndCheckNo/")) {
                answer = "{\"ResultType\":0,\"Message\":\"\",\"obj\":" + MEMBER + "}";
            } else if (path.equals("/local/guest/GetGuestInfo/")) {
                answer = "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"Name\":\"张三\",\"MemberLevelID\":\"B\",\"exPoint\":1200,"
                        + "\"exCardCreditValue\":350,\"MemberPriceDiscount\":\"9折\",\"MemberPointObtain\":\"1.2倍\","
                        + "\"MemberRoomKeepTime\":\"预定18:00\",\"MemberRoomDelayTime\":\"延迟退房13:00\"}}";
            } else if (path.equals("/client/login/geeTestPreprocess/")) {
                answer = "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"needGeeTest\":true,\"gt\":\"g1\",\"challenge\":\"c1\"}}";
            } else if (path.equals("/local/guest/VerifyMobile/")) {
                answer = "{\"ResultType\":1,\"Message\":\"\"}"; // a registered mobile
            } else {
                answer = "{\"ResultType\":0,\"Message\":\"\"}";
            }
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
        GuestInfo.SaveCache(null);
    }

    @Test
    public void passwordSignInFromTheProfileTabKeepsTheMemberAndRefreshesTheTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = main.get();
        shadowOf(Looper.getMainLooper()).idle();
        host.getWindow().getDecorView().findViewWithTag(MainActivity.TAB_PROFILE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View unLoginBar = host.findViewById(R.id.fmProfileTopBarUnLoginView);
        assertEquals(View.VISIBLE, unLoginBar.getVisibility());

        TextView loginButton = findText(host.getWindow().getDecorView(), "立即登录");
        assertNotNull(loginButton);
        loginButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils.setTime(0);
        login.findViewById(R.id.btnDynamicPassword).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginByPwdRL).getVisibility());
        ((EditText) login.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
        AppUtils.setTime(0);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.isFinishing());

        assertTrue(login.isFinishing());
        JSONObject sent = new JSONObject(bodies.get("/local/guest/Login/"));
        assertEquals("13812345678", sent.getString("guestNo"));
        assertEquals("secret1", sent.getString("pass"));
        assertTrue(AppUtils.isLogin());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("M100", GuestInfo.GetInstance().MemberID);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals(1, result.getIntExtra("loginResult", -1));

        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unLoginBar.getVisibility());
        RequestSender.cancelRequests(host); // the tab's loads answer no later test
    }

    @Test
    public void thePageOpensWithTheKeyboardOnTheMobileField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        // onResume asks for the keyboard from a timer thread
        waitFor(() -> shadowOf(keyboard).isSoftInputVisible());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(login.findViewById(R.id.phone_code_view_et_phone).isFocused());
    }

    @Test
    public void aSignInThatAsksForTheCaptchaHandsItsParametersOnAndStaysOpen() throws Exception {
        AppEntity.getOrCreate().setValue(org.robolectric.RuntimeEnvironment.getApplication(), "geetestEnable", true);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            AppUtils.setTime(0);
            login.findViewById(R.id.btnDynamicPassword).performClick();
            ((EditText) login.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");
            ((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
            AppUtils.setTime(0);
            login.findViewById(R.id.btnLogin).performClick();
            waitFor(() -> paths.contains("/client/login/geeTestPreprocess/"));
            for (int i = 0; i < 50; i++) { // the answer reaches the page, which starts the captcha
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The captcha cannot be passed here: no sign-in is sent and the page stays open.
            assertFalse(login.isFinishing());
            assertFalse(paths.contains("/client/login/login/"));
            assertFalse(AppUtils.isLogin());
        } finally {
            AppEntity.getOrCreate().setValue(org.robolectric.RuntimeEnvironment.getApplication(), "geetestEnable", false);
        }
    }

    @Test
    public void smsCodeSignInChecksTheMobileSendsTheCodeAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page opens on the SMS-code way.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginByDynamicCodeRL).getVisibility());
        ((EditText) login.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");

        AppUtils.setTime(0);
        login.findViewById(R.id.phoneAuthCodeTV).performClick();
        waitFor(() -> paths.contains("/local/guest/GetMobileCheckNo/"));
        assertEquals("13812345678", new JSONObject(bodies.get("/local/guest/GetMobileCheckNo/")).getString("mobileNo"));
        assertFalse(login.findViewById(R.id.phoneAuthCodeTV).isEnabled());

        ((EditText) login.findViewById(R.id.phoneAuthCodeET)).setText("4321");
        AppUtils.setTime(0);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.isFinishing());

        JSONObject sent = new JSONObject(bodies.get("/local/guest/LoginByMobileAndCheckNo/"));
        assertEquals("4321", sent.getString("checkNo"));
        assertEquals("13812345678", sent.getString("mobile"));
        assertTrue(AppUtils.isLogin());
        assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("loginResult", -1));
    }

    @Test
    public void visitorSignsInInTheMemberCentersLoginBoxAndSeesTheMemberArea() throws Exception {
        OrdinaryMemberCenterFragmentTest.MeTab page = Robolectric.buildActivity(OrdinaryMemberCenterFragmentTest.MeTab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layLogin).getVisibility());

        page.findViewById(R.id.btnRegisterAndLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginFragment box = (LoginFragment) findFragment(page.getSupportFragmentManager(), "login");
        View boxView = box.getView();
        AppUtils.setTime(0);
        boxView.findViewById(R.id.btnDynamicPassword).performClick();
        ((EditText) boxView.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");
        ((EditText) boxView.findViewById(R.id.txtPassword)).setText("secret1");
        AppUtils.setTime(0);
        boxView.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> page.findViewById(R.id.layLogin).getVisibility() == View.GONE);

        assertTrue(AppUtils.isLogin());
        assertEquals(View.GONE, page.findViewById(R.id.layLogin).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layLoginFinish).getVisibility());
        RequestSender.cancelRequests(page);
    }

    private static android.support.v4.app.Fragment findFragment(android.support.v4.app.FragmentManager fm, String tag) {
        if (fm.findFragmentByTag(tag) != null) {
            return fm.findFragmentByTag(tag);
        }
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            android.support.v4.app.Fragment found = findFragment(f.getChildFragmentManager(), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and its delayed messages) until done holds, at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
