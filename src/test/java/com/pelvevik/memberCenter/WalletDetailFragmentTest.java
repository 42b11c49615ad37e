/*
 * Tests paging in WalletDetailFragment, hosted in a bare FragmentActivity. The first request to
 * the server gets a failure and every later one a page with one point record; the answers field
 * counts calls across the rule. After the failed first load the loading view must be hidden.
 * Calling onLoadMore sends the second request, and the list must then hold exactly one data row.
 */
package com.pelvevik.memberCenter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;
import com.pelvevik.widget.XListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The wallet's points page: the member's point records, a page at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletDetailFragmentTest {

    /**
     * Counted by the rule's lambda. With post-increment the first call compares 0 and gets the
     * failure, and every call after it gets the success page.
     */
    private int answers;

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> answers++ == 0
            ? "{\"ResultType\":-1,\"Message\":\"系统繁忙\"}"
            : "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"currentPoint\":120,\"pointTrans\":[{\"pointTypeDesc\":\"入住\",\"amount\":120}]}}");

    @Rule
    public SignedIn signedIn = new SignedIn("M100", "13800001111");

    @Test
    public void pageLoadedAfterAFailedFirstPageIsShown() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalletDetailFragment points = WalletDetailFragment.newInstance(1, null);
        // commitNow adds the fragment synchronously, so its first request is under way before the
        // wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, points).commitNow();
        // waitForRequests(1) waits until the rule has received the failing first request.
        api.waitForRequests(1);
        assertEquals(View.GONE, host.findViewById(R.id.loadView).getVisibility());

        points.onLoadMore(); // what the list's "more" footer calls
        api.waitForRequests(2);

        XListView list = host.findViewById(R.id.listCardCredit);
        // The XListView adapter counts its header and footer views too; subtracting them leaves
        // the data rows, here the one record of the second page.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
