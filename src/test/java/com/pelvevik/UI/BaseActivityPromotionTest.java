/*
 * Checks BaseActivity in its promotion mode. A promotions answer is stored in preferences before
 * the host is built, so the page lists those entries without waiting for the network, and tapping
 * a row opens the detail page with that promotion. A second test feeds a hotel link to the page's
 * WebViewClient and expects the hotel page with the id taken from the link.
 */
package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.UI.fragment.PromotionFragment;
import com.pelvevik.entity.Promotions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UI.BaseActivity with TYPE 1: the first-commit promotions page, shown from its kept copy first. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityPromotionTest {

    @Test
    public void promotionsPageShowsTheKeptPromotionsAndOpensOne() {
        // The key has to match the one the promotion page reads; the stored JSON holds two
        // entries, P1 then P2, so the list count is 2 and row 1 is P2.
        PreferenceUtils.putString("response_cache_NORMAL_PROMOTION",
                "{\"ResultType\":0,\"list\":[{\"promotionID\":\"P1\",\"title\":\"周末特惠\",\"link\":\"https://example.invalid/p1\"},"
                        + "{\"promotionID\":\"P2\",\"title\":\"连住优惠\",\"link\":\"https://example.invalid/p2\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_PROMOTION);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The page fragment sits in android.R.id.content, the activity's own content frame.
        Fragment page = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof PromotionFragment);
        ListView list = (ListView) page.getView().findViewById(com.pelvevik.R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("P1", ((Promotions) list.getAdapter().getItem(0)).promotionID);

        // Row 1 is built standalone and clicked, so the row view itself must carry the click
        // listener; the ListView's item listener plays no part here.
        list.getAdapter().getView(1, null, list).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PromotionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P2", ((Promotions) opened.getSerializableExtra("promotion")).promotionID);
    }

    @Test
    public void hotelLinkWithLowercaseIdOpensTheHotel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_PROMOTION);
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        android.webkit.WebView web = host.findViewById(com.pelvevik.R.id.webview_content);

        // Calling onPageStarted directly stands in for a navigation without loading anything; the
        // link writes its key in lowercase as hotelid, and the hotelID extra 42 must still be
        // found.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.invalid/Hotel/Detail?hotelid=42", null);

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(com.almenex.new_hotel.BaseNewHotelDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("hotelID"));
    }
}
