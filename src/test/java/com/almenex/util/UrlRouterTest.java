/*
 * Checks that UrlRouter turns app links and web addresses into the right activity start on a bare
 * Robolectric activity. Each test calls the router once and reads the one intent the shadow
 * recorded, or finds none for a link the router does not know.
 */
package com.almenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links the code opens go to their screens. */
@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    /**
     * A plain Activity is enough, because the router only needs something that can start
     * activities.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void homeScanLinkOpensTheScanner() {
        // the home page's right navigation tag (FMHomeV3) opens this address
        assertTrue(UrlRouter.navigate(activity, "hanting://home/scanview", ""));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelvevik.zxing.CaptureActivity", next.getComponent().getClassName());
    }

    @Test
    public void hotelDetailLinkOpensTheReactPageWithItsScheme() {
        String link = "hanting://hotel/hoteldetail?hotelId=123&defaultTab=2";
        // The third argument comes back as the prePageNumStr extra, and the whole link is passed
        // on unchanged.
        assertTrue(UrlRouter.open(activity, link, "1001"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelvevik.reactnative.MyReactActivity", next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("KEY_RN_SCHEME"));
        assertEquals("123", next.getStringExtra("hotelId"));
        // Query parameters become extras: hotelId stays a string, while defaultTab is read as the
        // int 2.
        assertEquals(2, next.getIntExtra("defaultTab", 0));
        assertEquals("1001", next.getStringExtra("prePageNumStr"));
    }

    @Test
    public void webLinkOpensTheWebPageWithTheUrl() {
        // the privacy dialog (NewPrivacyDialog) opens this page
        String url = "https://campaign.hotelgroup.example/static/2019/member-server/index.html";
        // The two-argument open sends a web address to the member-center web page with the default
        // fragment kind.
        assertTrue(UrlRouter.open(activity, url));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelvevik.memberCenter.MemberCenterWebViewActivity", next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("URL"));
        assertEquals(UrlRouter.DEFAULT_WEB_KIND, next.getIntExtra("FragmentKind", -1));
    }

    @Test
    public void unknownAppLinkOpensNothing() {
        // An unknown app link returns false and starts nothing, so callers can fall back to their
        // own handling.
        assertFalse(UrlRouter.open(activity, "hanting://nowhere/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
