/*
 * Runs the member-center web activity and drives its WebViewClient by hand to see which addresses
 * stay in the page and which become app navigation. Ordinary web addresses return false so the
 * WebView loads them. App links and "jtapp:" payloads return true and start an activity. A page
 * flagged as needing sign-in first opens the login screen, then reloads the same address once a
 * login result and a saved guest are in place.
 */
package com.almenex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almenex.util.UrlRouter;
import com.almenex.webview.model.JtappData;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.main.LoginActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's web page: it loads its address, and an app link met in the page opens the app page instead. */
@RunWith(RobolectricTestRunner.class)
public class WebPageLinksTest {

    @Test
    public void appLinksInThePageOpenTheirAppPages() {
        String url = "https://campaign.hotelgroup.example/index.html";
        // The extras match the ones UrlRouter puts in when it opens a web address.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MemberCenterWebViewActivity.class);
        open.putExtra("FragmentKind", UrlRouter.DEFAULT_WEB_KIND);
        open.putExtra("URL", url);
        open.putExtra("title", "会员");
        MemberCenterWebViewActivity activity = Robolectric.buildActivity(MemberCenterWebViewActivity.class, open).setup().get();
        // Idling lets the activity finish its first load before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webview);
        assertNotNull(webView);
        // Only the prefix is checked, so the activity may append parameters to the address.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(url));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // An ordinary web address returns false and is left for the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://campaign.hotelgroup.example/next.html"));
        // An app link is consumed with true, and the router starts the scanner.
        assertTrue(client.shouldOverrideUrlLoading(webView, "hanting://home/scanview"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.pelvevik.zxing.CaptureActivity", next.getComponent().getClassName());

        // The JSON after "jtapp:" is parsed into a JtappData, which is passed whole to
        // WebViewToAppTempActivity; targetID 4 must survive as an int.
        assertTrue(client.shouldOverrideUrlLoading(webView, "jtapp:{\"targetID\":4,\"targetName\":\"优惠券\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.almenex.webview.WebViewToAppTempActivity", next.getComponent().getClassName());
        assertEquals(4, ((JtappData) next.getSerializableExtra("jtappData")).getTargetID());
    }

    @Test
    public void aPageThatNeedsTheMemberAsksForSignInFirst() {
        // The cached guest is cleared so the page sees no member.
        GuestInfo.SaveCache(null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MemberCenterWebViewActivity.class);
        open.putExtra("FragmentKind", UrlRouter.DEFAULT_WEB_KIND);
        open.putExtra("URL", "https://campaign.hotelgroup.example/index.html");
        MemberCenterWebViewActivity activity = Robolectric.buildActivity(MemberCenterWebViewActivity.class, open).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The APP_NeedLoginInfo=True parameter marks the page as one that needs a signed-in
        // member.
        String memberPage = "https://campaign.hotelgroup.example/points.html?APP_NeedLoginInfo=True";
        assertTrue(client.shouldOverrideUrlLoading(webView, memberPage));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The guest cache is written before the login result arrives, as a finished login would
        // leave it, so the activity can read a member when it reloads.
        PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, "{\"ResultType\":0,\"Message\":\"\",\"obj\":"
                + "{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}}");
        // A loginResult of 1 with RESULT_OK stands for a successful sign-in.
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, new Intent().putExtra("loginResult", 1));
        shadowOf(Looper.getMainLooper()).idle();

        // The reload must use the exact address that was held back, parameters included.
        assertEquals(memberPage, shadowOf(webView).getLastLoadedUrl());
        // The cache is cleared again so later tests start signed out.
        GuestInfo.SaveCache(null);
    }
}
