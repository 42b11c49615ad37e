/*
 * Checks cancelling an order from its detail page, which BaseActivity hosts for the
 * TYPE_ORDER_DETAIL extra. The page loads the order by its orderId. Its cancel button opens
 * CancelOrderFragment, and that fragment's button sends OrderCancel. The activity then finishes
 * with RESULT_OK and a flag saying the order is cancelled. The click-interval clock is reset
 * before each click so neither click is dropped as a repeat.
 */
package com.almenex.profile.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.CancelOrderFragment;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order's detail page (UI.BaseActivity's order page): the order loads, its cancel button asks in
 * the cancel dialog, the cancel is sent and the page closes telling its opener the order is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelOrderDetailFragmentTest {

    /**
     * The detail shows the cancel button and allows cancelling. Every other path, OrderCancel
     * included, gets null.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetOrderDetail/")
            ? "{\"resno\":\"R-1\",\"hotelID\":\"0001234\",\"hotelName\":\"外滩店\",\"status\":\"N\",\"statusMsg\":\"已确认\","
            + "\"IsShowCancelButton\":true,\"isCanCancel\":1,\"totalPrice\":398,\"startDate\":\"2026-12-20\",\"endDate\":\"2026-12-21\"}"
            : null);

    @Before
    public void signIn() {
        // The order page needs a member ID.
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        GuestInfo.setInstance(member);
    }

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void theOrderIsCancelledFromItsPage() throws Exception {
        // The orderId extra becomes the resno of the detail request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_ORDER_DETAIL).putExtra("orderId", "R-1");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Waits for the detail to be bound: the request was sent, the cancel button exists and has
        // a listener, and the hotel name is shown.
        LocalApiServer.waitFor(() -> api.paths.contains("/local/resv/GetOrderDetail/")
                && activity.findViewById(R.id.btnCancelOrder) != null
                && activity.findViewById(R.id.btnCancelOrder).hasOnClickListeners()
                && "外滩店".contentEquals(((android.widget.TextView) activity.findViewById(R.id.txtHotelName)).getText()));
        // Runs main-thread work still queued after binding.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("R-1", new JSONObject(api.bodies.get(api.paths.indexOf("/local/resv/GetOrderDetail/"))).getString("resno"));

        AppUtils.setTime(0); // clicks closer together than 800 ms count as one
        activity.findViewById(R.id.btnCancelOrder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CancelOrderFragment cancel = null;
        // Finds the cancel dialog among the support fragments; if several matched, the last would
        // be used.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CancelOrderFragment) cancel = (CancelOrderFragment) f;
        }
        assertNotNull(cancel);
        // Reset again because the dialog click follows the first click within the 800 ms interval.
        AppUtils.setTime(0);
        cancel.getView().findViewById(R.id.btnCancel).performClick();
        LocalApiServer.waitFor(activity::isFinishing);

        // The cancel body carries the resno and the hotel ID from the detail.
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/resv/OrderCancel/")));
        assertEquals("R-1", sent.getString("resno"));
        assertEquals("0001234", sent.getString("hotelID"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent tells the opener, through isCancerOrderFinsh, that the order was
        // cancelled.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isCancerOrderFinsh", false));
    }
}
