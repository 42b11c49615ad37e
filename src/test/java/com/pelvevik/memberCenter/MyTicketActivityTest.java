/*
 * Tests MyTicketActivity for a signed-in member. Every reply is a success list; only
 * GetEcouponList holds a row, one coupon, and the other lists are empty. The test waits for the
 * first tab's adapter, taps the promotion tab, and at once taps row 0 before that tab's request
 * returns. The detail Intent must carry coupon E1, the row still shown.
 */
package com.pelvevik.memberCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The member's ticket wallet: coupons, promotion tickets and breakfast tickets on three tabs; a
 * tapped row opens its ticket's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTicketActivityTest {

    /**
     * Each answer is built from the path: a ResultType 0 wrapper always, with the coupon row
     * inserted only for /local/guest/GetEcouponList/.
     */
    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":0,\"Message\":\"\",\"list\":["
            + (path.equals("/local/guest/GetEcouponList/") ? "{\"ecouponID\":\"E1\",\"name\":\"满100减10\",\"amount\":10,"
            + "\"endDate\":\"2026-12-31\",\"ticketNo\":\"T1\",\"ticketType\":\"C\"}" : "") + "]}");

    @Rule
    public SignedIn signedIn = new SignedIn("M100", "13800001111");

    @Test
    public void rowTappedBeforeTheNextTabLoadsOpensTheShownCoupon() throws Exception {
        MyTicketActivity page = Robolectric.buildActivity(MyTicketActivity.class).setup().get();
        ListView list = page.findViewById(R.id.listView);
        LocalApiServer.waitFor(() -> list.getAdapter() != null);

        // There is no wait between the tab tap and the row tap, so the list still holds the coupon
        // tab's rows when row 0 is clicked.
        page.findViewById(R.id.Cuxiaotab).performClick();
        list.performItemClick(null, 0, 0);

        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(MemberCenterWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The coupon travels as a Serializable extra under the key "EcouponInfo".
        assertEquals("E1", ((EcouponInfo) detail.getSerializableExtra("EcouponInfo")).ecouponID);
    }
}
