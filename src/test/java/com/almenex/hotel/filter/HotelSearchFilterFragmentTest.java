package com.almenex.hotel.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.almenex.hotel.filter.callback.FilterResultCallback;
import com.almenex.widget.expandlistview.PinnedExpandableListView;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelQueryEntity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The hotel search filter: the city's filter groups load, and the chosen ones reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchFilterFragmentTest {

    private static final String CITY_AREAS = "{\"ResultType\":0,\"Message\":\"\",\"obj\":{"
            + "\"CityAreas\":[{\"areaCode\":\"SQ01\",\"areaName\":\"外滩\",\"areaType\":\"SQ\"},"
            + "{\"areaCode\":\"XZ02\",\"areaName\":\"黄浦区\",\"areaType\":\"XZ\"}],"
            + "\"ServiceAndSelects\":[{\"DisplayTitleCode\":\"1\",\"DisplayTitle\":\"活动\","
            + "\"Items\":[{\"SearchCode\":\"A7\",\"DisplayName\":\"连住优惠\"}]}]}}";

    private HttpServer server;
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;

    private CityArea resultArea;
    private HotelQueryEntity resultQuery;
    private int resultCount = -1;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            paths.add(exchange.getRequestURI().getPath());
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] answer = CITY_AREAS.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    private void waitFor(int requests) throws InterruptedException {
        for (int i = 0; i < 500 && paths.size() < requests; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the first choice of the group at groupPosition. */
    private static void tapFirstChoice(PinnedExpandableListView list, int groupPosition) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        View child = adapter.getChildView(groupPosition, 0, false, null, list);
        child.findViewById(R.id.hotelSearchChildTitleTv).performClick();
    }

    @Test
    public void chosenActivityAndDistrictReachTheListener() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        City city = new City();
        city.cityCode = "2101";
        city.cityName = "上海";
        HotelSearchFilterFragment fragment = new HotelSearchFilterFragment();
        fragment.setSearchCondition(city, new HotelQueryEntity(), new FilterResultCallback() {
            @Override
            public void onFilterResult(CityArea area, HotelQueryEntity queryEntity, int selectedCount) {
                resultArea = area;
                resultQuery = queryEntity;
                resultCount = selectedCount;
            }

            @Override
            public void onFilterDismiss() {
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "filter");
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(1);

        assertEquals("/local/City/CityArea/", paths.get(0));
        assertEquals("2101", new JSONObject(bodies.get(0)).getString("cityId"));

        View root = fragment.getView();
        PinnedExpandableListView list = root.findViewById(R.id.pinnedExpandListView);
        // groups: activities, business areas, districts
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        tapFirstChoice(list, 0);
        tapFirstChoice(list, 2);
        root.findViewById(R.id.hotelSearchFilterBookTv).performClick();

        assertNotNull(resultArea);
        assertEquals(2, resultCount);
        assertEquals("XZ02", resultArea.areaCode);
        assertEquals("黄浦区", resultArea.areaName);
        assertEquals("XZ", resultArea.areaType);
        assertEquals("A7", resultQuery.ActivityCode);
        assertEquals("Distance", resultQuery.SortBy);
    }
}
