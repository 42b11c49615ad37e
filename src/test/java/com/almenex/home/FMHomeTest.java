package com.almenex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.CityDataManager;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.hotel.HotelDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older home tab: in a hotel's Wi-Fi its quick entry shows that hotel and opens its page. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeTest {

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> path.endsWith("/GetWifiProtalHotel/")
            ? "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"Id\":\"H-7\",\"HotelName\":\"西湖店\"}}"
            : "{\"ResultType\":-1,\"Message\":\"无\"}");

    @Test
    public void theWifiHotelShowsInTheQuickEntryAndOpensItsPage() throws Exception {
        // the host is no MainActivity, which a stored new city list would be handed to
        CityDataManager.resetDataChanged();
        FMHome page = new FMHome();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        View quickEntry = page.getView().findViewById(R.id.fm_home_fast_order_hotel_layout_id);
        TextView hotelName = (TextView) page.getView().findViewById(R.id.fm_home_fast_order_hotel_name_tv_id);
        LocalApiServer.waitFor(() -> hotelName.getText().length() > 0);

        assertEquals(View.VISIBLE, quickEntry.getVisibility());
        assertEquals("西湖店", hotelName.getText().toString());
        quickEntry.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("H-7", next.getStringExtra("hotelID"));
    }
}
