/*
 * Checks the hotel list banner view, which is filled from a parsed advertising config. With
 * several advertisements the adapter loops its positions and shows indicator dots. A single
 * advertisement has one item and no dots. Clicks are tested by binding a view holder for any
 * adapter position directly, and the started intent is read from the host activity's shadow.
 */
package com.almenex.new_hotel.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almenex.hotel.model.HotelListAdvertisingList;
import com.almenex.new_hotel.adapter.BannerAdapter;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hotel list banner shows the list's first advertisements and opens the one clicked. */
@RunWith(RobolectricTestRunner.class)
public class CVHotelListBannerViewTest {

    /**
     * Three advertisements, and only the first two have a link.
     */
    private static final String CONFIG = "{\"hotelListFirstAdvertisements\":["
            + "{\"ImageUrl\":\"https://img.example/a.jpg\",\"LinkUrl\":\"https://m.example/a.html\"},"
            + "{\"ImageUrl\":\"https://img.example/b.jpg\",\"LinkUrl\":\"https://m.example/b.html\"},"
            + "{\"ImageUrl\":\"https://img.example/c.jpg\",\"LinkUrl\":\"\"}]}";

    /**
     * A plain host activity. Activities the banner starts are read back through its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Parses CONFIG and passes its first advertisements, with the given url, to setBannerData.
     */
    private CVHotelListBannerView banner(String url) {
        HotelListAdvertisingList config = JsonUtil.fromJson(CONFIG, HotelListAdvertisingList.class);
        CVHotelListBannerView view = new CVHotelListBannerView(activity);
        view.setBannerData(config.getHotelListFirstAdvertisements(), url);
        return view;
    }

    /**
     * Creates and binds a holder for the position without a layout pass. This lets a click reach
     * positions far beyond what is on screen.
     */
    private static void click(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void severalAdvertisementsLoopWithTheirDots() {
        CVHotelListBannerView view = banner(null);
        RecyclerView list = view.findViewById(R.id.hotelListBannerRCV);
        BannerAdapter adapter = (BannerAdapter) list.getAdapter();

        // The real count is the number of advertisements, 3, not the looped item count.
        assertEquals(3, adapter.getRealItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.hotelListBannerIndicator).getVisibility());

        // position 3001 is the second advertisement again
        click(list, 3001);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // 3001 mod 3 is 1, which is index 1 and the b.html link, passed in the URL extra.
        assertEquals("https://m.example/b.html", next.getStringExtra("URL"));
    }

    @Test
    public void oneAdvertisementStandsStillWithoutDots() {
        CVHotelListBannerView view = new CVHotelListBannerView(activity);
        HotelListAdvertisingList config = JsonUtil.fromJson(CONFIG, HotelListAdvertisingList.class);
        // Only the first advertisement, through subList(0, 1).
        view.setBannerData(config.getHotelListFirstAdvertisements().subList(0, 1), null);

        RecyclerView list = view.findViewById(R.id.hotelListBannerRCV);
        // A single advertisement gives exactly one item, with no looping, and the dots are hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, view.findViewById(R.id.hotelListBannerIndicator).getVisibility());
    }
}
