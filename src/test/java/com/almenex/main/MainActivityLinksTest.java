/*
 * Builds MainActivity with one link extra at a time and checks the activity it starts next. A
 * schemeUrl link opens the page its link names, and redirectUrl opens the member-center web page
 * with that address. The wifi case also builds the started BaseActivity from the same intent and
 * checks its web view. A guest record is kept in preferences before that screen is built.
 */
package com.almenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.almenex.util.UrlRouter;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.entity.GuestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links the start screen hands to the main screen: an app link opens its app page, the start page's web address the web page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLinksTest {

    @Test
    public void theSchemeLinkOpensItsAppPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("schemeUrl", "hanting://home/scanview");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // The scan link must lead to the capture activity, compared by its class name string.
        assertEquals("com.pelvevik.zxing.CaptureActivity", next.getComponent().getClassName());
    }

    @Test
    public void theStartPagesAddressOpensTheWebPage() {
        String url = "https://campaign.hotelgroup.example/start.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("redirectUrl", url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.pelvevik.memberCenter.MemberCenterWebViewActivity", next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("URL"));
        // The -1 default makes a missing FragmentKind fail the comparison with DEFAULT_WEB_KIND.
        assertEquals(UrlRouter.DEFAULT_WEB_KIND, next.getIntExtra("FragmentKind", -1));
    }

    @Test
    public void theHotelWifiLinkOpensTheSignOnPage() {
        // A guest record in the answer-wrapped form, with ResultType and obj, is written before
        // the screen is built, so a member is kept when the wifi link is handled.
        PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, "{\"ResultType\":0,\"Message\":\"\",\"obj\":"
                + "{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("schemeUrl", "huazhuwifi://autowifi?p=https%3A%2F%2Fwifi.hotelgroup.example%2Fauth");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://wifi.hotelgroup.example/auth", next.getStringExtra("URL"));

        // The started intent is built into a real BaseActivity, and idling the looper lets its web
        // view load.
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview);
        assertNotNull(webView);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://wifi.hotelgroup.example/auth"));
        // This line runs only when every assert above passes, because a failed assert ends the
        // method first.
        GuestInfo.SaveCache(null);
    }
}
