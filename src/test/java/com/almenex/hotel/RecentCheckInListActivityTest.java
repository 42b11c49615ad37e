package com.almenex.hotel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.almenex.common.dialog.CommonDialog;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The hotels stayed in lately: deleting the last one leaves the list empty. */
@RunWith(RobolectricTestRunner.class)
public class RecentCheckInListActivityTest {

    private String livedIds = "{\"hotelIds\":[\"H-1\"]}";

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/getLivedHotelIds/") ? livedIds
            : path.endsWith("/getHotelList/") ? "{\"totalCount\":1,\"hotels\":[{\"hotelId\":\"H-1\",\"name\":\"外滩店\"}]}"
            : null);

    @Test
    public void deletingTheLastHotelEmptiesTheList() throws Exception {
        RecentCheckInListActivity page = Robolectric.buildActivity(RecentCheckInListActivity.class).setup().get();
        ListView rows = page.findViewById(R.id.my_invoke_hotel_list_listView);
        LocalApiServer.waitFor(() -> rows.getAdapter().getCount() == 1);

        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        livedIds = "{\"hotelIds\":[]}";
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        // the list reloaded after the delete shows the empty view
        LocalApiServer.waitFor(() -> page.findViewById(R.id.recentCheckinHotelListNoHotels).getVisibility() == View.VISIBLE);

        assertEquals(0, rows.getAdapter().getCount());
    }
}
