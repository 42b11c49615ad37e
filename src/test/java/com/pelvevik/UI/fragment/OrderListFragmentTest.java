package com.pelvevik.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.PlaceOrderNotSupportMixPaySuccessActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.widget.XListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The order list of UI.BaseActivity's order page: a full first page, the next page shown once, a tapped
 * order's detail opens the order's page, and coming back from it reloads the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest {

    private final AtomicInteger listCalls = new AtomicInteger();
    private volatile String listAnswer; // when set, the orders every list call answers

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (path.endsWith("/GetOrderList/")) {
            return "null,\"list\":" + (listAnswer != null ? listAnswer : orders(listCalls.getAndIncrement() == 1 ? 3 : 10));
        }
        if (path.endsWith("/GetOrderDetail/")) {
            return "{\"resno\":\"R-0\",\"hotelName\":\"外滩店\",\"IsSupportMixPay\":false}";
        }
        return null;
    });

    private static String orders(int n) {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            b.append(i > 0 ? "," : "").append("{\"resno\":\"R-").append(i)
                    .append("\",\"hotelName\":\"外滩店\",\"status\":\"N\",\"statusMsg\":\"已确认\"}");
        }
        return b.append("]").toString();
    }

    private JSONObject lastListRequest() throws Exception {
        return new JSONObject(api.bodies.get(api.paths.lastIndexOf("/local/resv/GetOrderList/")));
    }

    @Test
    public void pagesOpenTheOrderAndReloadOnReturn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_ORDER_LIST);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        XListView list = (XListView) activity.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        LocalApiServer.waitFor(() -> adapter.getCount() - list.getFooterViewsCount() == 10);
        assertEquals(1, lastListRequest().getInt("pageIndex"));

        // the "more" footer asks for page 2; its 3 orders come after the 10, once each
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        LocalApiServer.waitFor(() -> listCalls.get() == 2 && adapter.getCount() - list.getFooterViewsCount() != 10);
        assertEquals(2, lastListRequest().getInt("pageIndex"));
        assertEquals(13, adapter.getCount() - list.getFooterViewsCount());

        adapter.getView(0, null, list).findViewById(R.id.content_lay).performClick();
        final Intent[] next = new Intent[1];
        LocalApiServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PlaceOrderNotSupportMixPaySuccessActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("R-0", ((OrderInfo) next[0].getSerializableExtra("OrderInfo")).resno);
        assertEquals("R-0", new JSONObject(api.bodies.get(api.paths.indexOf("/local/resv/GetOrderDetail/"))).getString("resno"));

        // the order's page reports a change: the list starts again at page 1
        shadowOf(activity).receiveResult(next[0], Activity.RESULT_OK, new Intent());
        LocalApiServer.waitFor(() -> listCalls.get() == 3);
        assertEquals(1, lastListRequest().getInt("pageIndex"));
    }

    @Test
    public void ordersWithoutStatusOrStatusTextAreListed() throws Exception {
        listAnswer = "[{\"resno\":\"R-0\",\"hotelName\":\"外滩店\"},{\"resno\":\"R-1\",\"hotelName\":\"静安店\",\"status\":\"\","
                + "\"isHistory\":1,\"isMustOnlinePay\":true,\"PrepaidOrderHoldHours\":2},{\"resno\":\"R-2\",\"hotelName\":\"徐汇店\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_ORDER_LIST);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.list_view);
        LocalApiServer.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        for (int i = 0; i < 2; i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.text_order_hotalname);
            assertEquals(i == 0 ? "外滩店" : "静安店", name.getText().toString());
        }
    }

    @Test
    public void aReplyForTheTabLeftStaysWithThatTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_ORDER_LIST);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        XListView list = (XListView) activity.findViewById(R.id.list_view);
        LocalApiServer.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);

        // the other tab's first page (3 orders) is asked for, and the own tab is chosen again before it comes
        activity.findViewById(R.id.hworldtab).performClick();
        for (int i = 0; i < 500 && listCalls.get() < 2; i++) Thread.sleep(10);
        assertEquals("1", lastListRequest().getString("IsShowEbooking"));
        activity.findViewById(R.id.huazhutab).performClick();
        LocalApiServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply has come
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());

        activity.findViewById(R.id.hworldtab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(2, listCalls.get());
    }
}
