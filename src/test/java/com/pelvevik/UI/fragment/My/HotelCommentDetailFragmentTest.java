package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.widget.XListView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The member's written comments, six to a page: pulling for more asks for the next page. */
@RunWith(RobolectricTestRunner.class)
public class HotelCommentDetailFragmentTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> {
        if (!path.endsWith("/GetHoteListComment/")) return null;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            rows.append(i > 0 ? "," : "").append("{\"tid\":\"").append(i).append("\",\"hotelName\":\"外滩店\",\"postsContent\":\"干净\",\"bdate\":\"2024-05-01 14:00\",\"service\":\"5\",\"sanitation\":\"4\",\"facility\":\"4\",\"dining\":\"3\"}");
        }
        return "{\"pageRecordCount\":18,\"list\":[" + rows + "]}";
    });

    private static final String PATH = "/local/guest/GetHoteListComment/";

    private ActivityController<FragmentActivity> openFirstPage() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HotelCommentDetailFragment()).commitNow();
        XListView list = host.get().findViewById(R.id.listComment);
        LocalApiServer.waitFor(() -> list.getAdapter() != null && rows(list) == 6);
        JSONObject first = new JSONObject(api.bodyOf(PATH));
        assertEquals(1, first.getInt("pageIndex"));
        assertEquals(6, first.getInt("pageSize"));
        return host;
    }

    @Test
    public void pullingForMoreAsksForTheSecondPage() throws Exception {
        ActivityController<FragmentActivity> host = openFirstPage();
        comments(host).onLoadMore();
        api.waitForRequests(2);
        assertEquals(2, new JSONObject(api.bodies.get(1)).getInt("pageIndex"));
    }

    @Test
    public void aTurnedScreenAsksForTheNextPage() throws Exception {
        ActivityController<FragmentActivity> host = openFirstPage();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        comments(host).onLoadMore();
        api.waitForRequests(2);
        assertEquals(2, new JSONObject(api.bodies.get(1)).getInt("pageIndex"));
    }

    private static HotelCommentDetailFragment comments(ActivityController<FragmentActivity> host) {
        return (HotelCommentDetailFragment) host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static int rows(XListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
