/*
 * Starts the real MainActivity, takes the home fragment tagged "tab0" and waits until the server's
 * navigation bar has built the ViewPager. The server answers only the home-page path, with two
 * left tags and one right scan shortcut. The first test checks the pages, that the second page is
 * the like-live fragment and that the shortcut starts the scanner activity. The second test feeds
 * showNavigationBar a bar containing a tag of unknown type. It checks that this tag gets neither a
 * page nor a title, so each title index still selects its own page.
 */
package com.almenex.homern.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.homern.model.AppHomePageData;
import com.almenex.main.MainActivity;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;

/** The home tab: the server's navigation bar gives its pages and its right-side shortcuts, which open their links. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeV3Test {

    /**
     * The two known left types make two pages; the right tag's isScan flag is what sends its click
     * to the scanner activity.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/GetAppHomePage/")
            ? "{\"leftNavigationTags\":["
            + "{\"content\":\"预订\",\"navigationType\":\"Reservation\"},"
            + "{\"content\":\"喜欢\",\"navigationType\":\"HaveToCheckIn\"}],"
            + "\"rightNavigationTags\":[{\"isScan\":true,\"navigationAddress\":\"hanting://home/scanview\"}]}"
            : null);

    @Test
    public void theServersBarGivesThePagesAndTheScanShortcut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FMHomeV3 home = (FMHomeV3) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        // The adapter is set only after the home-page answer arrives, so the wait needs both a
        // non-null adapter and a count of 2.
        LocalApiServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        assertTrue(server.paths.contains("/local/app/GetAppHomePage/"));
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // getItem creates the fragment for a position; this checks that the HaveToCheckIn type
        // maps to the like-live page.
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1) instanceof FMHomeV3Like);

        ViewGroup shortcuts = home.getView().findViewById(R.id.layoutRight);
        // One right tag gives exactly one child in the shortcut layout.
        assertEquals(1, shortcuts.getChildCount());
        shortcuts.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.pelvevik.zxing.CaptureActivity", next.getComponent().getClassName());
    }

    @Test
    public void aTagOfUnknownTypeGetsNoTitleSoEachTitleOpensItsOwnPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FMHomeV3 home = (FMHomeV3) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        LocalApiServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        AppHomePageData.NavigationBar bar = new AppHomePageData.NavigationBar();
        bar.leftNavigationTags = new ArrayList<>();
        // Three tags with the unknown Mall type in the middle; only 预订 and 喜欢 may become pages and
        // titles, so 喜欢 moves to index 1.
        bar.leftNavigationTags.add(tag("预订", "Reservation"));
        bar.leftNavigationTags.add(tag("商城", "Mall"));
        bar.leftNavigationTags.add(tag("喜欢", "HaveToCheckIn"));
        home.showNavigationBar(bar);

        // The navigator is the indicator's first child, and its title container holds one view per
        // title.
        ViewGroup titles = ((CommonNavigator) ((ViewGroup) home.getView().findViewById(R.id.magic_indicator)).getChildAt(0)).getTitleContainer();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, titles.getChildCount());
        assertEquals("喜欢", ((TextView) titles.getChildAt(1)).getText().toString());
        // Clicking title 1 must select page 1, the like-live page; if Mall kept a title slot,
        // title 1 would point to a page that does not match it.
        titles.getChildAt(1).performClick();
        assertTrue(((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof FMHomeV3Like);
    }

    /**
     * Builds a tag with only content and type set; its other fields keep their defaults.
     */
    private static AppHomePageData.LeftNavigationTag tag(String content, String type) {
        AppHomePageData.LeftNavigationTag tag = new AppHomePageData.LeftNavigationTag();
        tag.content = content;
        tag.navigationType = type;
        return tag;
    }
}
