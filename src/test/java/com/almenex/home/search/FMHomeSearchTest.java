package com.almenex.home.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.almenex.home.entity.GeneralSearchShow;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home search page: a chosen result goes into the search history, which keeps the newest fifteen. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeSearchTest {

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> null);

    @Test
    public void aSearchIntoAFullHistoryDropsTheOldestEntry() {
        List<GeneralSearchShow> full = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            GeneralSearchShow old = new GeneralSearchShow();
            old.showHistoryStr = "店" + i;
            full.add(old);
        }
        SharedPrefs.putString("homeSearchHistoryNOlogin", JsonSerializer.toJson(full));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FMHomeSearch page = FMHomeSearch.GetInstance();
        page.show(activity.getSupportFragmentManager(), null);
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        GeneralSearchShow chosen = new GeneralSearchShow();
        chosen.showHistoryStr = "外滩店";
        chosen.actionType = 2;
        View row = new SearchAdapter(activity, Collections.singletonList(chosen)).getView(0, null, new FrameLayout(activity));
        page.onItemClick((AdapterView<?>) page.getView().findViewById(R.id.homeSearchLV), row, 0, 0);

        List<GeneralSearchShow> history = JsonSerializer.fromJsonList(
                SharedPrefs.getString("homeSearchHistoryNOlogin", null), GeneralSearchShow.class);
        assertEquals(15, history.size());
        assertEquals("店1", history.get(0).showHistoryStr);
        assertEquals("店14", history.get(13).showHistoryStr);
        assertEquals("外滩店", history.get(14).showHistoryStr);
    }
}
