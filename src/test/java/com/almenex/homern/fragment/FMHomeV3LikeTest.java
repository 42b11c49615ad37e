package com.almenex.homern.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home tab's like-live page: it lists the city's hotels from the server and a tap on one opens its link. */
@RunWith(RobolectricTestRunner.class)
public class FMHomeV3LikeTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        if (path.endsWith("/WantToLive/GetBasicInfo/"))
            return "{\"cityList\":[{\"cityName\":\"上海\"}],\"defaultCityName\":\"上海\",\"beShowCityList\":true}";
        if (path.endsWith("/WantToLive/GetHotels/"))
            return "{\"hotels\":[{\"hotelId\":\"H-1\",\"hotelName\":\"外滩店\","
                    + "\"redirectUrl\":\"hanting://hotel/hoteldetail?hotelId=H-1\"}]}";
        return null;
    });

    @Test
    public void theCitysHotelsAreListedAndOpenTheirPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FMHomeV3Like page = new FMHomeV3Like("#ffffff");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.getView().findViewById(R.id.tabLiveRv);
        LocalApiServer.waitFor(() -> list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likeLiveHotelNameTV) != null
                && ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.likeLiveHotelNameTV)).length() > 0);

        assertEquals("上海", ((TextView) page.getView().findViewById(R.id.likeLiveTopCityTV)).getText().toString());
        assertTrue(server.bodies.get(server.paths.indexOf("/local/WantToLive/GetHotels/")).contains("上海"));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("外滩店", ((TextView) row.findViewById(R.id.likeLiveHotelNameTV)).getText().toString());

        row.findViewById(R.id.likeLiveConentRL).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.pelvevik.reactnative.MyReactActivity", next.getComponent().getClassName());
        assertEquals("H-1", next.getStringExtra("hotelId"));
    }
}
