/*
 * Tests the sign-in paths against one server rule. Both login paths return the same member, the
 * detail path a member profile, the captcha preprocess path a demand for the captcha, VerifyMobile
 * ResultType 1, and every other path plain success. Each test drives LoginActivity, or a host that
 * opens it, switches to the password or SMS-code mode, fills the fields and taps login. It then
 * waits with the local waitFor helper, which advances the main looper's clock because the page
 * posts delayed work. The @After clears the cached member so every test starts signed out, and
 * tests whose host keeps loading cancel that host's requests before returning.
 */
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.almenex.main.LoginActivity;
import com.almenex.main.MainActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ViewFinder;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Signing in (com.almenex.main.LoginActivity with LoginFragment): with the password from the
 * profile tab's login button, and with an SMS code (the way the page opens on); the member the server gives is kept and the
 * opener is told loginResult 1 and the member that they are signed in. The page opens with the keyboard up. The older member center's login box signs in the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    /**
     * Both login answers wrap this object as obj; its MemberID is what the tests check after
     * sign-in.
     */
    private static final String MEMBER = "{\"Name\":\"张三\",\"Mobile\":\"13812345678\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}";

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> path.equals("/local/guest/Login/") || path.equals("/local/guest/LoginByMobileAndCheckNo/")
            ? "{\"ResultType\":0,\"Message\":\"\",\"obj\":" + MEMBER + "}"
            : path.equals("/local/guest/GetGuestInfo/")
            ? "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"Name\":\"张三\",\"MemberLevelID\":\"B\",\"exPoint\":1200,"
                    + "\"exCardCreditValue\":350,\"MemberPriceDiscount\":\"9折\",\"MemberPointObtain\":\"1.2倍\","
                    + "\"MemberRoomKeepTime\":\"预定18:00\",\"MemberRoomDelayTime\":\"延迟退房13:00\"}}"
            : path.equals("/client/login/geeTestPreprocess/")
            ? "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"needGeeTest\":true,\"gt\":\"g1\",\"challenge\":\"c1\"}}"
            : path.equals("/local/guest/VerifyMobile/")
            ? "{\"ResultType\":1,\"Message\":\"\"}" // a registered mobile
            : "{\"ResultType\":0,\"Message\":\"\"}");

    @After
    public void signOut() {
        // Saving null as the cached member leaves the next test with a visitor, so
        // AppUtils.isLogin starts false.
        GuestInfo.SaveCache(null);
    }

    @Test
    public void passwordSignInFromTheProfileTabKeepsTheMemberAndRefreshesTheTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity host = main.get();
        // Lets the work the main page posts during setup run before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The profile tab is found by its tag inside the tab widget, not by position.
        host.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_PROFILE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View unLoginBar = host.findViewById(R.id.fmProfileTopBarUnLoginView);
        // Before sign-in the un-login bar must show; the same view reference is checked again
        // after the result comes back.
        assertEquals(View.VISIBLE, unLoginBar.getVisibility());

        // The login button is found by its visible text anywhere in the decor view.
        TextView loginButton = ViewFinder.withText(host.getWindow().getDecorView(), "立即登录");
        assertNotNull(loginButton);
        loginButton.performClick();
        // The tab starts the login page for a result, which is how loginResult later reaches it.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The login page is built from the very intent the tab sent, so whatever the tab put in it
        // reaches the page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppUtils.setTime(0);
        // The page opens in SMS-code mode; this button switches it to the password mode, as the
        // visible password panel shows.
        login.findViewById(R.id.btnDynamicPassword).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginByPwdRL).getVisibility());
        ((EditText) login.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
        AppUtils.setTime(0);
        login.findViewById(R.id.btnLogin).performClick();
        // The page finishes only after the server answers; the polling also lets the answer's
        // handler and the toast run.
        waitFor(() -> login.isFinishing());

        assertTrue(login.isFinishing());
        JSONObject sent = new JSONObject(api.bodyOf("/local/guest/Login/"));
        // guestNo carries the mobile typed into the phone field and pass the password exactly as
        // typed.
        assertEquals("13812345678", sent.getString("guestNo"));
        assertEquals("secret1", sent.getString("pass"));
        assertTrue(AppUtils.isLogin());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("M100", GuestInfo.GetInstance().MemberID);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        // A default of -1 tells a missing extra apart from the expected 1.
        assertEquals(1, result.getIntExtra("loginResult", -1));

        // Hands that result to the host as the system would, and the tab then hides its un-login
        // bar.
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, unLoginBar.getVisibility());
        RequestSender.cancelRequests(host); // the tab's loads answer no later test
    }

    @Test
    public void thePageOpensWithTheKeyboardOnTheMobileField() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric's shadow of this service records whether the soft keyboard was asked for.
        InputMethodManager keyboard = (InputMethodManager) login.getSystemService(Context.INPUT_METHOD_SERVICE);
        // onResume asks for the keyboard from a timer thread
        waitFor(() -> shadowOf(keyboard).isSoftInputVisible());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The phone field must also hold focus as the keyboard's target.
        assertTrue(login.findViewById(R.id.phone_code_view_et_phone).isFocused());
    }

    @Test
    public void aSignInThatAsksForTheCaptchaHandsItsParametersOnAndStaysOpen() throws Exception {
        // Turns the captcha setting on for this test only; the finally block turns it off even if
        // an assertion fails, since AppEntity's value outlives the test.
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
            // With the setting on, the login tap first asks the preprocess path, whose answer has
            // needGeeTest true.
            waitFor(() -> api.paths.contains("/client/login/geeTestPreprocess/"));
            // Fifty rounds of a 20 ms sleep and a looper idle give the answer about a second of
            // real time to reach the page.
            for (int i = 0; i < 50; i++) { // the answer reaches the page, which starts the captcha
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The captcha cannot be passed here: no sign-in is sent and the page stays open.
            assertFalse(login.isFinishing());
            // The captcha flow's login path, /client/login/login/, is a different path from the
            // one the plain password sign-in posts to.
            assertFalse(api.paths.contains("/client/login/login/"));
            assertFalse(AppUtils.isLogin());
        } finally {
            AppEntity.getOrCreate().setValue(org.robolectric.RuntimeEnvironment.getApplication(), "geetestEnable", false);
        }
    }

    @Test
    public void smsCodeSignInChecksTheMobileSendsTheCodeAndSignsIn() throws Exception {
        // Built without an intent, as a page opened with no extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page opens on the SMS-code way.
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginByDynamicCodeRL).getVisibility());
        ((EditText) login.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");

        AppUtils.setTime(0);
        // Tapping the code link sends the typed mobile as mobileNo, and the assertion below
        // requires the link to be disabled afterwards.
        login.findViewById(R.id.phoneAuthCodeTV).performClick();
        waitFor(() -> api.paths.contains("/local/guest/GetMobileCheckNo/"));
        assertEquals("13812345678", new JSONObject(api.bodyOf("/local/guest/GetMobileCheckNo/")).getString("mobileNo"));
        assertFalse(login.findViewById(R.id.phoneAuthCodeTV).isEnabled());

        ((EditText) login.findViewById(R.id.phoneAuthCodeET)).setText("4321");
        AppUtils.setTime(0);
        // In SMS mode the same login button sends the code and the mobile to the SMS login path.
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.isFinishing());

        JSONObject sent = new JSONObject(api.bodyOf("/local/guest/LoginByMobileAndCheckNo/"));
        assertEquals("4321", sent.getString("checkNo"));
        assertEquals("13812345678", sent.getString("mobile"));
        assertTrue(AppUtils.isLogin());
        // The result intent carries loginResult 1, just as on the password path.
        assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("loginResult", -1));
    }

    @Test
    public void visitorSignsInInTheMemberCentersLoginBoxAndSeesTheMemberArea() throws Exception {
        // Reuses the member center host from OrdinaryMemberCenterFragmentTest, whose page has its
        // own login box.
        OrdinaryMemberCenterFragmentTest.MeTab page = Robolectric.buildActivity(OrdinaryMemberCenterFragmentTest.MeTab.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layLogin).getVisibility());

        page.findViewById(R.id.btnRegisterAndLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login fragment may sit in a child fragment manager rather than the activity's own,
        // so it is searched for by its "login" tag through all levels.
        LoginFragment box = (LoginFragment) findFragment(page.getSupportFragmentManager(), "login");
        View boxView = box.getView();
        AppUtils.setTime(0);
        boxView.findViewById(R.id.btnDynamicPassword).performClick();
        ((EditText) boxView.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");
        ((EditText) boxView.findViewById(R.id.txtPassword)).setText("secret1");
        AppUtils.setTime(0);
        boxView.findViewById(R.id.btnLogin).performClick();
        // The member area replaces the login area once the sign-in answer has been handled.
        waitFor(() -> page.findViewById(R.id.layLogin).getVisibility() == View.GONE);

        assertTrue(AppUtils.isLogin());
        assertEquals(View.GONE, page.findViewById(R.id.layLogin).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layLoginFinish).getVisibility());
        RequestSender.cancelRequests(page);
    }

    /**
     * Depth first: checks this manager for the tag, then each of its fragments' child managers in
     * order, and returns the first match or null when no level holds it.
     */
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

    /** Runs the main looper (and its delayed messages) until done holds, at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms so background threads can post, then moves the looper clock on
        // by 100 ms so delayed messages fire; on timeout the loop just ends and leaves the failure
        // to the caller's assertion.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
