/*
 * QueryCity shows a picker dialog fragment tagged "QueryCity", whose list fills from the
 * GetCityData answer. Tapping a city sets RESULT_OK with the City as the "city" extra and finishes
 * the activity. The second test checks that a search typed and then cancelled leaves the list
 * usable.
 */
package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.City;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The city picker opened for a result (old booking view, promotions): its list loads the server's
 * cities and the one tapped goes back to the opener as the "city" extra.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class QueryCityTest {

    /**
     * Only paths containing GetCityData are answered, with one city, code 3101.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.contains("GetCityData")
            ? "{\"TimeStamp\":\"7\",\"CityList\":[{\"cityCode\":\"3101\",\"cityName\":\"上海\",\"cityGroup\":\"S\",\"cityType\":0}]}"
            : null);

    @Test
    public void tappedCityGoesBackToTheOpener() throws Exception {
        QueryCity activity = Robolectric.buildActivity(QueryCity.class).setup().get();
        // The picker is found by its fragment tag.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("QueryCity");
        assertNotNull(picker);
        assertTrue(picker.getDialog().isShowing());

        // getWrappedList gives the inner ListView whose adapter holds the City items.
        ListView list = ((StickyListHeadersListView) picker.getView().findViewById(R.id.listCity)).getWrappedList();
        // The list fills after the answer arrives, so the wait polls until city 3101 is in the
        // adapter.
        LocalApiServer.waitFor(() -> indexOf(list, "3101") >= 0);
        int position = indexOf(list, "3101");
        // The adapter position passed here decides which city is picked; the view is just the
        // first child.
        list.performItemClick(list.getChildAt(0), position, position);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        City city = (City) shadowOf(activity).getResultIntent().getSerializableExtra("city");
        assertEquals("上海", city.cityName);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCityTappedAfterACancelledSearchGoesBack() throws Exception {
        QueryCity activity = Robolectric.buildActivity(QueryCity.class).setup().get();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("QueryCity");
        ListView list = ((StickyListHeadersListView) picker.getView().findViewById(R.id.listCity)).getWrappedList();
        LocalApiServer.waitFor(() -> indexOf(list, "3101") >= 0);

        // Opens the search box, types a name not in the list, then cancels, before the position is
        // looked up again.
        picker.getView().findViewById(R.id.txtKeyWord).performClick();
        ((EditText) picker.getView().findViewById(R.id.searchET)).setText("北京");
        picker.getView().findViewById(R.id.home_search_cancelTV).performClick();
        int position = indexOf(list, "3101");
        list.performItemClick(list.getChildAt(0), position, position);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        City city = (City) shadowOf(activity).getResultIntent().getSerializableExtra("city");
        assertEquals("上海", city.cityName);
    }

    /**
     * Returns -1 while no adapter is set or when no City has the code; items that are not City
     * objects are skipped.
     */
    private static int indexOf(ListView list, String cityCode) {
        if (list.getAdapter() == null)
            return -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof City && cityCode.equals(((City) item).cityCode))
                return i;
        }
        return -1;
    }
}
