/*
 * Opens BaseActivity's order list against a local API server whose list answer holds one past
 * order. A tap on the bottom text switches to the history list, and the tests check what that list
 * and the detail page it opens send. The first test follows a tap on the past order into a new
 * BaseActivity, built from the intent the list started. The second recreates the page, as a turned
 * screen would, and checks that the history list still asks for page 2 with its own m value. The
 * history fragment is looked up in the support fragment manager each time, because recreating
 * replaces the instance.
 */
package com.pelvevik.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.widget.XListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The order list's "查看历史订单": past orders load, and a tapped past order opens its detail page,
 * which asks for the order as a past one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryListFragmentTest {

    /**
     * The obj text goes into the answer as it stands, so the answer becomes
     * {"ResultType":0,"Message":"","obj":null,"list":[...]}, with list beside obj at the top
     * level.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetOrderList/")
            ? "null,\"list\":[{\"resno\":\"R-5\",\"hotelName\":\"外滩店\",\"status\":\"O\",\"statusMsg\":\"已离店\",\"isHistory\":1}]"
            : null);

    @Test
    public void aPastOrderOpensAsAPastOrder() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_ORDER_LIST);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // One request means the order list's first page has been sent; the history list has not
        // asked yet.
        LocalApiServer.waitFor(() -> api.paths.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();

        // bottom_txt is what switches the page to the history list.
        activity.findViewById(R.id.bottom_txt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OrderHistoryListFragment history = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderHistoryListFragment) history = (OrderHistoryListFragment) f;
        }
        XListView list = (XListView) history.getView().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // The adapter also counts the XListView footers, so one row left after subtracting them is
        // the single past order.
        LocalApiServer.waitFor(() -> adapter.getCount() - list.getFooterViewsCount() == 1);
        // The history list's request carries m 3; the second test expects the same value on its
        // next page.
        assertEquals(3, new JSONObject(api.bodies.get(api.paths.lastIndexOf("/local/resv/GetOrderList/"))).getInt("m"));

        // The tap goes to content_lay inside the row view, which the adapter builds fresh here.
        adapter.getView(0, null, list).findViewById(R.id.content_lay).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), detail.getComponent().getClassName());

        // The shadow only records the started intent, so a new BaseActivity is built from it to
        // run the detail page.
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OrderDetailFragment);
        // Index 0 is the first GetOrderList request, so a detail request can only appear at a
        // later index.
        LocalApiServer.waitFor(() -> api.paths.lastIndexOf("/local/resv/GetOrderDetail/") > 0);
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.lastIndexOf("/local/resv/GetOrderDetail/")));
        assertEquals("R-5", sent.getString("resno"));
        assertEquals(1, sent.getInt("isHistory"));
        // Ebooking carries the tapped row's statusMsg.
        assertEquals("已离店", sent.getString("Ebooking"));
    }

    @Test
    public void aTurnedScreenAsksForTheNextPage() throws Exception {
        // Set so the recreate counts as a turn of the running app. It is static, hence the reset
        // in finally.
        MyApplication.mainActivityStarted = true; // the app runs; the screen is only turned
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                    .putExtra("TYPE", BaseActivity.TYPE_ORDER_LIST);
            ActivityController<BaseActivity> page = Robolectric.buildActivity(BaseActivity.class, intent).setup();
            LocalApiServer.waitFor(() -> api.paths.size() == 1);
            page.get().findViewById(R.id.bottom_txt).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            XListView list = (XListView) history(page.get()).getView().findViewById(R.id.list_view);
            LocalApiServer.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);

            // Before this come two requests: the list's first page and the history page.
            // Recreating adds the list's first page again as the third.
            page.recreate();
            LocalApiServer.waitFor(() -> api.paths.size() == 3); // the order list asks its first page again
            // history() is called again because the recreate put a new fragment instance in place.
            history(page.get()).onLoadMore(); // what the list's "more" footer calls
            LocalApiServer.waitFor(() -> api.paths.size() == 4);
            // Body 3 is the fourth request, the load-more.
            JSONObject more = new JSONObject(api.bodies.get(3));
            assertEquals(3, more.getInt("m"));
            // pageIndex 2 shows that the rebuilt history list still counts its first page as
            // shown.
            assertEquals(2, more.getInt("pageIndex"));
        } finally {
            MyApplication.mainActivityStarted = false;
        }
    }

    /**
     * Returns null when no history list is present; callers then fail on getView().
     */
    private static OrderHistoryListFragment history(BaseActivity activity) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderHistoryListFragment) return (OrderHistoryListFragment) f;
        }
        return null;
    }
}
