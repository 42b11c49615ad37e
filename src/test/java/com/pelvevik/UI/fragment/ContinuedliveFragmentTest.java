/*
 * ContinueLiveActivity hosts ContinuedliveFragment as its content. The rule answers GetOrderPrice
 * for the current stay and GetFutureOrderPrice for the picked nights plus arrears. A test opens
 * the page, waits for the stay, and opens the night popup, whose list is reached by reflection on
 * the nightList field. It then picks a count, checks the total and the cashier intent, and finally
 * feeds back a paid result.
 */
package com.pelvevik.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.main.ContinueLiveActivity;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.pelvevik.pay.oldpay.OldPayActivity;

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
 * Continuing a stay: the stay loads, two more nights are picked, their prices plus the arrears make
 * the total, and the next button hands the stay to the cashier; a paid answer closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContinuedliveFragmentTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/GetOrderPrice/")) {
            // The current stay's price of 300 is only shown; it is not part of the total below.
            return "{\"HotalName\":\"外滩店\",\"RoomNum\":\"808\",\"CheckOutDate\":\"2026/12/21\",\"IsCanUseCard\":true,"
                    + "\"PriceList\":[{\"date\":\"2026-12-20\",\"price\":\"300\"}]}";
        }
        if (path.endsWith("/GetFutureOrderPrice/")) {
            // Two nights at 200 and 210 plus arrears of 50 give the total of 460.
            return "{\"IsWaitingPayment\":true,\"ArrearsPayment\":50,"
                    + "\"PriceList\":[{\"date\":\"2026-12-21\",\"price\":\"200\"},{\"date\":\"2026-12-22\",\"price\":\"210\"}]}";
        }
        return null;
    });

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        member.idCode = "ID-1";
        GuestInfo.setInstance(member);
    }

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void pickedNightsArePricedAndHandedToTheCashier() throws Exception {
        OrderSummary stay = new OrderSummary();
        stay.ReceiveOrderID = "RO-1";
        stay.OrderID = "R-1";
        stay.HotelID = "0001234";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinueLiveActivity.class)
                .putExtra(ContinueLiveActivity.EXTRA_ORDER_SUMMARY, stay);
        ContinueLiveActivity activity = Robolectric.buildActivity(ContinueLiveActivity.class, intent).setup().get();
        TextView hotel = (TextView) activity.findViewById(R.id.hotelname);
        // Waits until the hotel name from the GetOrderPrice answer is shown.
        LocalApiServer.waitFor(() -> "外滩店".equals(hotel.getText().toString()));
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/Price/GetOrderPrice/")));
        assertEquals("RO-1", sent.getString("orderId"));
        // The member's idCode is sent as "ID".
        assertEquals("ID-1", sent.getString("ID"));

        activity.findViewById(R.id.futuredays).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the night popup's list (a popup is outside the page's views)
        java.lang.reflect.Field list = ContinuedliveFragment.class.getDeclaredField("nightList");
        // Lets the field be read whatever its access.
        list.setAccessible(true);
        ListView nights = (ListView) list.get(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // The popup offers 28 choices.
        assertEquals(28, nights.getAdapter().getCount());
        // Position 1 picks two nights, as the num "2" in the request shows.
        nights.performItemClick(null, 1, 1);
        TextView total = (TextView) activity.findViewById(R.id.totleprice);
        // The next button becomes enabled only after the future-price answer.
        LocalApiServer.waitFor(() -> activity.findViewById(R.id.btnnext).isEnabled());
        JSONObject future = new JSONObject(api.bodies.get(api.paths.indexOf("/local/Price/GetFutureOrderPrice/")));
        assertEquals("2", future.getString("num"));
        assertEquals("808", future.getString("roomNo"));
        // 200 + 210 + 50 = 460, shown with a currency sign and one decimal.
        assertEquals("\uffe5460.0", total.getText().toString());

        activity.findViewById(R.id.btnnext).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("ContinueToLive", pay.getStringExtra("businessId"));
        ContinueToLivePayDataInfo data = (ContinueToLivePayDataInfo) pay.getSerializableExtra("ContinueToLiveData");
        assertEquals("RO-1", data.getReceiveOrderId());
        assertEquals("2", data.getNightCount());
        // The cashier gets the same 460, as an int.
        assertEquals(460, data.getTotalPrice());

        // A result carrying isPaySuccess true closes the page.
        shadowOf(activity).receiveResult(pay, android.app.Activity.RESULT_OK, new Intent().putExtra("isPaySuccess", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nightsPickedTwiceBeforeTheAnswerShowOneTotal() throws Exception {
        // Only ReceiveOrderID is set; the stay still loads.
        OrderSummary stay = new OrderSummary();
        stay.ReceiveOrderID = "RO-1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContinueLiveActivity.class)
                .putExtra(ContinueLiveActivity.EXTRA_ORDER_SUMMARY, stay);
        ContinueLiveActivity activity = Robolectric.buildActivity(ContinueLiveActivity.class, intent).setup().get();
        // Waits for the first price request before opening the popup.
        api.waitForRequests(1);
        activity.findViewById(R.id.futuredays).performClick();
        java.lang.reflect.Field list = ContinuedliveFragment.class.getDeclaredField("nightList");
        list.setAccessible(true);
        ListView nights = (ListView) list.get(activity.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // The same pick twice before any answer sends two requests, three in all with the first.
        nights.performItemClick(null, 1, 1);
        nights.performItemClick(null, 1, 1);
        api.waitForRequests(3);

        // The total shows 460 once, not 920: a later answer replaces the total rather than adding
        // to it.
        assertEquals("\uffe5460.0", ((TextView) activity.findViewById(R.id.totleprice)).getText().toString());
    }
}
