package com.almenex.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestSender;
import com.almenex.home.model.SearchItem;
import com.almenex.util.json.JsonUtil;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The common search page of the hotel search: typed words find items, a chosen item goes back and into the history. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeSearchV2Test {

    private HttpServer server;
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String savedBaseUrl;
    private final List<String> chosen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/local/Search/CommonSearchV2/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            byte[] bytes = ("{\"ResultType\":0,\"Message\":\"\",\"list\":[{\"DisplayName\":\"外滩店\",\"SearchKey\":\"hotel\","
                    + "\"SearchValue\":\"1001\",\"CategoryName\":\"酒店\"},{\"DisplayName\":\"外滩\",\"SearchKey\":\"landmark\","
                    + "\"SearchValue\":\"88\",\"CategoryName\":\"地标\"}]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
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

    private FMHomeSearchV2 open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FMHomeSearchV2 page = FMHomeSearchV2.newInstance("上海", 2, null, 1);
        page.setSearchSelectionListener(new FMHomeSearchV2.SearchSelectionListener() {
            @Override
            public void onSearchItemSelected(SearchItem searchItem, String cityName, String sourcePageNum) {
                chosen.add(searchItem.getDisplayName() + "@" + cityName);
            }
        });
        page.show(activity.getSupportFragmentManager(), null);
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> historyNames() {
        List<String> names = new ArrayList<>();
        for (SearchItem item : JsonUtil.fromJsonList(PreferenceUtils.getString("searchHistoryV2", null), SearchItem.class)) {
            names.add(item.getDisplayName());
        }
        return names;
    }

    @Test
    public void typedWordsListTheFoundItemsAndTheChosenOneGoesBack() throws Exception {
        FMHomeSearchV2 page = open();
        ((EditText) page.getView().findViewById(R.id.searchV2ET)).setText("外滩");
        for (int i = 0; i < 500 && bodies.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView results = (ListView) page.getView().findViewById(R.id.searchV2ResultLV);
        for (int i = 0; i < 300 && results.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject sent = new JSONObject(bodies.get(0));
        assertEquals("外滩", sent.getString("searchWord"));
        assertEquals("上海", sent.getString("cityName"));
        assertEquals(2, results.getAdapter().getCount());

        results.performItemClick(null, 1, 1);
        assertEquals("[外滩@上海]", chosen.toString());
        assertEquals(Arrays.asList("外滩"), historyNames());
    }

    @Test
    public void aHistoryChipIsChosenAndMovesToTheFront() {
        SearchItem first = new SearchItem();
        first.setDisplayName("如家");
        SearchItem second = new SearchItem();
        second.setDisplayName("虹桥机场");
        PreferenceUtils.putString("searchHistoryV2", JsonUtil.toJson(Arrays.asList(first, second)));

        FMHomeSearchV2 page = open();
        View chip = findText(page.getView(), "虹桥机场");
        assertNotNull(chip);
        chip.performClick();

        assertEquals("[虹桥机场@上海]", chosen.toString());
        assertEquals(Arrays.asList("虹桥机场", "如家"), historyNames());
    }
}
