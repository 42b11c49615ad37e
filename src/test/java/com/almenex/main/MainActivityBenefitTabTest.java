/*
 * Builds the main screen for a signed-in member, waits until the home-data answer has set its
 * private benefitUrl field, then taps the benefit tab. It checks that the tab holds an FMBenefit
 * whose web view loaded the bottom bar's address with the member's header. The After method clears
 * the GuestInfo singleton set in the test.
 */
package com.almenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.almenex.benefit.FMBenefit;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The member-benefit tab: a tap on it shows the benefit page at the address the home data's bottom
 * bar gives, with the signed-in member's headers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBenefitTabTest {

    private static final String BENEFIT_URL = "https://m.hotel-app.example/benefit/index.html";

    /**
     * BottomList has five entries and only the fourth, index 3, carries a pageUrl, so the tab's
     * address comes from that position.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.equals("/local/app/GetHomeData/")
            ? "{\"Bottom\":{\"BottomList\":[{},{},{},{\"pageUrl\":\"" + BENEFIT_URL + "\"},{}]}}" : null);

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void theBenefitTabShowsThePageTheHomeDataGives() throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-1";
        GuestInfo.setInstance(member);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the answer follows the request on another thread; the screen keeps the tab's address it gives
        java.lang.reflect.Field benefitUrl = MainActivity.class.getDeclaredField("benefitUrl");
        // setAccessible allows reading the private field; the lambda wraps IllegalAccessException
        // in an AssertionError because it cannot throw a checked exception.
        benefitUrl.setAccessible(true);
        LocalApiServer.waitFor(() -> {
            try {
                return benefitUrl.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        activity.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_BENEFIT).performClick();
        // Runs the fragment transaction the tap queued, so the tab's fragment exists before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_BENEFIT) instanceof FMBenefit);
        assertEquals(MainActivity.TAB_BENEFIT, MainActivity.currentTab);
        WebView webView = activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_BENEFIT)
                .getView().findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded address is the benefit address with a query appended that includes
        // APP_HideNavigation=True; the message shows the address actually loaded.
        assertTrue(loaded, loaded.startsWith(BENEFIT_URL + "?") && loaded.contains("APP_HideNavigation=True"));
        // The MemberID header carries the member set as the GuestInfo instance at the start of the
        // test.
        assertEquals("M-1", shadowOf(webView).getLastAdditionalHttpHeaders().get("MemberID"));
    }
}
