/*
 * Opens the coupon page with a kept signed-in member and a LocalApiServer that answers coupon
 * requests with one coupon. The test waits for the adapter to hold items, finds the first request
 * under the ticket path and checks its status field. It checks that field again after the used tab
 * is tapped.
 */
package com.almenex.hwallet.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The member's coupons (the profile wallet's coupon entry): the unused coupons of the selected
 * kind are asked for and listed; the "used" tab asks again with its status.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmeNexCouponActivityTest {

    /**
     * The ticket prefix is matched in both letter cases; ticket paths get a one-coupon list and
     * every other path gets a bare success.
     */
    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":0,\"Message\":\"\""
            + (path.startsWith("/local/Ticket/") || path.startsWith("/local/ticket/")
            ? ",\"list\":[{\"TicketName\":\"50元房券\",\"Amount\":50,\"TicketNo\":\"N1\",\"TicketId\":\"T1\",\"EndDateString\":\"2027-01-01\"}]" : "") + "}");

    @Rule
    public SignedIn signedIn = SignedIn.kept("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");

    @Test
    public void unusedCouponsAreListedAndTheUsedTabAsksAgain() throws Exception {
        AlmeNexCouponActivity page = Robolectric.buildActivity(AlmeNexCouponActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.coupon_listview);
        LocalApiServer.waitFor(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, page.findViewById(R.id.coupon_content_ll).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());
        assertTrue(list.getAdapter().getItemCount() > 0);
        // findFirst picks the first path starting with /local/ticket/, ignoring case; bodyOf for
        // that path reads status 1 here and 2 after the tap, so it returns the latest body sent to
        // that path.
        String asked = api.paths.stream().filter(p -> p.toLowerCase().startsWith("/local/ticket/")).findFirst().get();
        assertEquals(1, new JSONObject(api.bodyOf(asked)).getInt("status"));

        // The request count is taken before the tap, so the wait ends only when a new request has
        // been recorded.
        int before = api.paths.size();
        page.findViewById(R.id.hzCouponUsedView).performClick();
        LocalApiServer.waitFor(() -> api.paths.size() > before);
        assertEquals(2, new JSONObject(api.bodyOf(asked)).getInt("status"));
    }
}
