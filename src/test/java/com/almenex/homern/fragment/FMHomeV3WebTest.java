/*
 * Starts MainActivity against a server whose navigation bar holds one SpecialOffer tag with an
 * address. It checks that the home pager's first page is the web fragment and that its WebView
 * loaded that address. The wait needs the fragment's view because the WebView is read from it. The
 * main looper is then drained so the load call has run before the Robolectric shadow is asked for
 * the last loaded URL.
 */
package com.almenex.homern.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.almenex.main.MainActivity;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's special-offer tab: a web page at the address the server's navigation bar names. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeV3WebTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/GetAppHomePage/")
            ? "{\"leftNavigationTags\":[{\"content\":\"特惠\",\"navigationType\":\"SpecialOffer\","
            + "\"navigationAddress\":\"https://campaign.hotelgroup.example/offers.html\"}]}"
            : null);

    @Test
    public void theOfferTabLoadsItsAddress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FMHomeV3 home = (FMHomeV3) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        LocalApiServer.waitFor(() -> pager.getAdapter() != null
                && ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0) instanceof FMHomeV3Web
                && ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        assertTrue(page instanceof FMHomeV3Web);
        WebView webView = page.getView().findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(loaded);
        // startsWith rather than equals lets the page append parameters; the message shows the
        // actual URL on failure.
        assertTrue(loaded, loaded.startsWith("https://campaign.hotelgroup.example/offers.html"));
    }
}
