/*
 * Opens ScenarioDetailsActivity with a one-order list and the order itself, checks the check-in,
 * address and room texts, then checks that the exit button starts SelfCheckoutActivity with the
 * same order. AppEntity is cleared after each test.
 */
package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.main.SelfCheckoutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The stay in progress: its page shows the order, and its check-out button opens self check-out. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioDetailsActivityTest {

    @After
    public void clear() {
        AppEntity.setInstance(null);
    }

    @Test
    public void anInStoreOrderIsShownAndChecksOutByItself() {
        PreferenceUtils.putString("APPCONFIG", "{}");   // the app configuration, as the start caches it
        // Cleared so that no instance left by another test is used.
        AppEntity.setInstance(null);
        OrderSummary order = new OrderSummary();
        order.OrderID = "O-5";
        order.ReceiveOrderID = "R-1";
        order.HotelID = "H-9";
        order.HotelName = "星旅南京路店";
        // The address view shows only the part before the full-width bracket.
        order.hotelAddr = "南京路1号（近地铁站）";
        order.OrderType = 1;
        // Check-out is two days after check-in, which gives the "住2晚" in the check-in text.
        order.CheckInDate = "2026/12/12";
        order.CheckOutDate = "2026/12/14";
        // The single room number appears in the room text.
        order.SelectedRoomNum = new String[] { "8101" };
        order.IsCanCheckOut = true;
        ArrayList<OrderSummary> orders = new ArrayList<>();
        orders.add(order);
        Intent intent = new Intent().putExtra("ordersummarylist", orders).putExtra("orderSummary", order);
        ScenarioDetailsActivity activity = Robolectric.buildActivity(ScenarioDetailsActivity.class, intent).setup().get();
        // Runs posted work so the texts are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("入住：2026/12/12 住2晚", ((TextView) activity.findViewById(R.id.tvCheckIn)).getText().toString());
        assertEquals("南京路1号", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("入住:8101 房间", ((TextView) activity.findViewById(R.id.tvRoomNum)).getText().toString());

        activity.findViewById(R.id.btnExit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelfCheckoutActivity.class.getName(), next.getComponent().getClassName());
        // The order travels under the SelfCheckoutActivity constant key and keeps its
        // ReceiveOrderID.
        assertEquals("R-1", ((OrderSummary) next.getSerializableExtra(SelfCheckoutActivity.EXTRA_ORDER_SUMMARY)).ReceiveOrderID);
    }
}
