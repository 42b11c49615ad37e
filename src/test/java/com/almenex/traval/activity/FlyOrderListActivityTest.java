/*
 * Checks the flight order list. LocalApiServer answers QueryUserInfo with a user and
 * QueryOrderList with one order. The test waits until the adapter has a row, then checks the order
 * of the requests, the row's bound texts, and that tapping the row opens the detail page for that
 * order.
 */
package com.almenex.traval.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.traval.entity.OrderInfo;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member's flight orders: the user data first, then the domestic orders listed with their airports, a tap opens the order. */
@RunWith(RobolectricTestRunner.class)
public class FlyOrderListActivityTest {

    @Rule
    public final LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/QueryUserInfo/")) {
            return "{\"Name\":\"张三\"}";
        }
        if (path.endsWith("/QueryOrderList/")) {
            return "{\"OrderList\":[{\"MainOrderId\":\"M100\",\"HZTotalPrice\":980,\"PayStatus\":0,"
                    + "\"FlightList\":[{\"DepCityName\":\"上海\",\"ArrCityName\":\"北京\",\"FlightNo\":\"MU5101\","
                    + "\"CabinClass\":\"经济舱\",\"TakeOffTime\":\"2026-12-20 08:00:00\","
                    + "\"DepAirportName\":\"虹桥机场\",\"DepTeriminal\":\"T2\",\"ArrAirportName\":\"首都机场\"}],"
                    + "\"AirTicketOrderList\":[{\"OrderStatus\":30,\"UserOrderStatusDesc\":\"已出票\"}]}]}";
        }
        return null;
    });

    @Test
    public void domesticOrdersAreListedAndATapOpensTheOrder() throws Exception {
        FlyOrderListActivity activity = Robolectric.buildActivity(FlyOrderListActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.flight_order_list_lv);
        LocalApiServer.waitFor(() -> list.getAdapter().getCount() > 0);

        // The user info must be requested before the order list.
        assertEquals("/local/Flight/QueryUserInfo/", api.paths.get(0));
        assertEquals("/local/Flight/QueryOrderList/", api.paths.get(1));
        // The list request must carry OrderType 1.
        assertEquals(1, new JSONObject(api.bodies.get(1)).getInt("OrderType"));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());

        // getView with no view to recycle builds a fresh row for position 0 to inspect.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("已出票", ((TextView) row.findViewById(R.id.flight_state_tv)).getText().toString());
        // The departure airport and terminal are joined without a space, then one space and the
        // arrival airport.
        assertEquals("虹桥机场T2 首都机场", ((TextView) row.findViewById(R.id.flight_airport_name_tv)).getText().toString());
        // The tap goes to the row's flight_oder_item_fl view, not through the ListView's item
        // click.
        row.findViewById(R.id.flight_oder_item_fl).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M100", ((OrderInfo) detail.getSerializableExtra("flight_order_list_info")).MainOrderId);
    }
}
