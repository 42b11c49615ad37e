/*
 * Drives the search dialog fragment inside a bare activity, against a local server that answers
 * only the search path, with two items. open() builds the page for one city and records each
 * selection as "name@city" in the shared chosen list. It then shows the page and drains the main
 * looper so the view exists before a test touches it. The typing test waits for the request and
 * for the filled list, checks the JSON that was sent, then clicks a row. The history test seeds
 * the stored history first, so historyNames can read the same preference back and check its order
 * after a chip click.
 */
package com.almenex.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.ViewFinder;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.almenex.home.model.SearchItem;
import com.almenex.util.json.JsonUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The common search page of the hotel search: typed words find items, a chosen item goes back and into the history. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeSearchV2Test {

    /**
     * Compared with equals, so every other path gets a null answer; the typing test also finds the
     * request in api.paths by this exact string.
     */
    private static final String SEARCH = "/local/Search/CommonSearchV2/";

    /**
     * Two results for the same word; the second, 外滩, is the row the typing test clicks at position
     * 1.
     */
    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> SEARCH.equals(path)
            ? "{\"ResultType\":0,\"Message\":\"\",\"list\":[{\"DisplayName\":\"外滩店\",\"SearchKey\":\"hotel\","
            + "\"SearchValue\":\"1001\",\"CategoryName\":\"酒店\"},{\"DisplayName\":\"外滩\",\"SearchKey\":\"landmark\","
            + "\"SearchValue\":\"88\",\"CategoryName\":\"地标\"}]}" : null);

    /**
     * Filled by the listener set in open(); JUnit makes a new test object per test method, so
     * toString shows only this test's picks.
     */
    private final List<String> chosen = new ArrayList<>();

    private FMHomeSearchV2 open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 上海 is the city the listener receives as cityName and the city the search request must
        // carry; the other arguments are not checked here.
        FMHomeSearchV2 page = FMHomeSearchV2.newInstance("上海", 2, null, 1);
        page.setSearchSelectionListener(new FMHomeSearchV2.SearchSelectionListener() {
            @Override
            public void onSearchItemSelected(SearchItem searchItem, String cityName, String sourcePageNum) {
                chosen.add(searchItem.getDisplayName() + "@" + cityName);
            }
        });
        // show() only queues the dialog; executePendingTransactions creates its view, and idling
        // the main looper runs posted work, without which getView() may still be null.
        page.show(activity.getSupportFragmentManager(), null);
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static List<String> historyNames() {
        List<String> names = new ArrayList<>();
        // Reads the JSON list stored under searchHistoryV2, the same key the chip test writes, and
        // keeps its order, so index 0 is the front of the history.
        for (SearchItem item : JsonUtil.fromJsonList(PreferenceUtils.getString("searchHistoryV2", null), SearchItem.class)) {
            names.add(item.getDisplayName());
        }
        return names;
    }

    @Test
    public void typedWordsListTheFoundItemsAndTheChosenOneGoesBack() throws Exception {
        FMHomeSearchV2 page = open();
        ((EditText) page.getView().findViewById(R.id.searchV2ET)).setText("外滩");
        // The request goes out asynchronously after the text changes, so the test waits for the
        // request first and then for the adapter to fill.
        LocalApiServer.waitFor(() -> api.paths.contains(SEARCH));
        ListView results = (ListView) page.getView().findViewById(R.id.searchV2ResultLV);
        LocalApiServer.waitFor(() -> results.getAdapter().getCount() > 0);
        // indexOf takes the first request to the search path; bodies is indexed in step with
        // paths.
        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf(SEARCH)));
        assertEquals("外滩", sent.getString("searchWord"));
        assertEquals("上海", sent.getString("cityName"));
        assertEquals(2, results.getAdapter().getCount());

        // Position 1 is 外滩, not 外滩店, so the expected "[外滩@上海]" shows which row was picked;
        // Robolectric resets preferences between tests, so the history holds only this item.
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
        // Seeds the history with 如家 at the front and 虹桥机场 second.
        PreferenceUtils.putString("searchHistoryV2", JsonUtil.toJson(Arrays.asList(first, second)));

        FMHomeSearchV2 page = open();
        View chip = ViewFinder.withText(page.getView(), "虹桥机场");
        // Guards the click, since a chip with that text might not have been built.
        assertNotNull(chip);
        chip.performClick();

        assertEquals("[虹桥机场@上海]", chosen.toString());
        // The chosen chip moves to the front without being duplicated: [如家, 虹桥机场] becomes [虹桥机场,
        // 如家].
        assertEquals(Arrays.asList("虹桥机场", "如家"), historyNames());
    }
}
