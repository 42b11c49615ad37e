package com.almenex.hotel;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almenex.common.dialog.CommonDialog;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The favourite hotels: deleting the last one leaves the list empty. */
@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {

    private String favouredIds = "{\"hotelIds\":[\"H-1\"]}";

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/getFavoredHotelIds/") ? favouredIds
            : path.endsWith("/getHotelList/") ? "{\"totalCount\":1,\"hotels\":[{\"hotelId\":\"H-1\",\"name\":\"外滩店\"}]}"
            : null);

    @Test
    public void deletingTheLastFavouriteEmptiesTheList() throws Exception {
        CollectionListActivity page = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        RecyclerView rows = page.findViewById(R.id.my_invoke_hotel_list_listView);
        LocalApiServer.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);

        rows.getChildAt(1).performLongClick();
        favouredIds = "{\"hotelIds\":[]}";
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        // the list reloaded after the delete shows the empty view
        LocalApiServer.waitFor(() -> page.findViewById(R.id.saveHotelListNoHotels).getVisibility() == View.VISIBLE);

        assertEquals(0, rows.getAdapter().getItemCount());
    }
}
