/*
 * Opens PromotionDetailActivity with either a Promotions object under "promotion" or a Letter
 * under "letter", then checks through ShadowWebView what its web view loaded.
 */
package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelvevik.R;
import com.pelvevik.entity.Letter;
import com.pelvevik.entity.Promotions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

/** The page a promotion or a member's letter opens (UI.PromotionDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class PromotionDetailActivityTest {

    /**
     * Puts one serializable extra on the intent and takes the page through setup.
     */
    private static PromotionDetailActivity open(String extra, java.io.Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class)
                .putExtra(extra, value);
        return Robolectric.buildActivity(PromotionDetailActivity.class, intent).setup().get();
    }

    @Test
    public void promotionOpensItsLinkWithAShareAction() {
        Promotions promotion = new Promotions();
        promotion.link = "https://promo.example.invalid/summer";
        promotion.descript = "夏日特惠";
        PromotionDetailActivity page = open("promotion", promotion);

        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // A promotion's link is loaded directly as the URL.
        assertEquals(promotion.link, web.getLastLoadedUrl());
        ArrayList<View> share = new ArrayList<>();
        // Finds the share action by its text anywhere in the window; it must also be shown, not
        // just present.
        page.getWindow().getDecorView().findViewsWithText(share, page.getString(R.string.share), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(share.size() > 0 && share.get(0).isShown());
    }

    @Test
    public void letterWithoutPromotionShowsItsText() {
        Letter letter = new Letter();
        letter.Title = "入住提醒";
        letter.Content = "<p>欢迎入住</p>";
        PromotionDetailActivity page = open("letter", letter);

        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // A letter loads no URL. Its content goes through loadDataWithBaseURL and is checked only
        // by containment, so the markup around it is not pinned.
        assertNull(web.getLastLoadedUrl());
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("欢迎入住"));
    }
}
