package com.almenex.hotel.querycity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.City;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The city picker lists the cities, with the place located before they arrive, and again when re-created with its screen. */
@RunWith(RobolectricTestRunner.class)
public class QueryCityFragmentV3Test {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/getCityList/")
            ? "{\"domestic\":[{\"cityId\":\"3101\",\"cityName\":\"上海\",\"group\":\"S\"}]}" : null);

    @After
    public void forgetTheLocation() {
        DisplayUtil.currentLocation = null;
    }

    @Test
    public void aLocationBeforeTheCitiesIsListedWithThem() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QueryCityFragmentV3 picker = QueryCityFragmentV3.GetInstance(null, 0, "", null);
        picker.show(host.getSupportFragmentManager(), "city");
        // the location is reported on the main thread at once, the cities come later from the server
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = ((StickyListHeadersListView) picker.getView().findViewById(R.id.listCity)).getWrappedList();
        LocalApiServer.waitFor(() -> indexOf(list, "3101") >= 0);
        assertTrue(indexOf(list, "3101") >= 0);
        assertTrue(indexOf(list, "021") >= 0);
    }

    @Test
    public void aPickerRecreatedWithTheScreenListsTheCitiesAgain() throws Exception {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        QueryCityFragmentV3.GetInstance(null, 0, "", null).show(screen.get().getSupportFragmentManager(), "city");
        server.waitForRequests(1);

        QueryCityFragmentV3 picker = (QueryCityFragmentV3) screen.recreate().get().getSupportFragmentManager().findFragmentByTag("city");
        ListView list = ((StickyListHeadersListView) picker.getView().findViewById(R.id.listCity)).getWrappedList();
        LocalApiServer.waitFor(() -> indexOf(list, "3101") >= 0);
        assertTrue(indexOf(list, "3101") >= 0);
    }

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
