/*
 * Opens the hotel map with two hotel ids and a local server that answers the hotel-list and bounds
 * queries. The list reply becomes two markers. Drawing the map view once triggers the bounds
 * query, whose reply fills the card pager with two cards. A tap on the second marker's screen
 * point turns the pager to index 1. Clicking that card's page starts the hotel detail activity
 * with the hotel's id.
 */
package com.almenex.hotel.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The hotel map from the list: the listed hotels arrive as price markers, the drawn map asks for
 * the hotels in its bounds, a tapped marker turns the card pager to its hotel, and the card opens
 * the hotel's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MapHotelActV2Test {

    /**
     * The list reply gives positions as separate latitude and longitude strings.
     */
    private static final String HOTELS_79 = "{\"totalCount\":2,\"hotels\":["
            + "{\"hotelId\":\"H-1\",\"name\":\"Hotel One\",\"lowPrice\":\"299\",\"latitude\":\"31.23\",\"longitude\":\"121.47\"},"
            + "{\"hotelId\":\"H-2\",\"name\":\"Hotel Two\",\"lowPrice\":\"399\",\"latitude\":\"31.25\",\"longitude\":\"121.50\"}]}";
    /**
     * The bounds reply uses other field names and packs each position as latitude and longitude
     * joined by "|".
     */
    private static final String HOTELS_IN_BOUNDS = "{\"TotalCount\":2,\"HotelList\":["
            + "{\"hotelID\":\"H-1\",\"hotelName\":\"Hotel One\",\"lowestPrice\":299,\"resvFlag\":\"1\",\"geoInfo\":\"31.23|121.47\"},"
            + "{\"hotelID\":\"H-2\",\"hotelName\":\"Hotel Two\",\"lowestPrice\":399,\"resvFlag\":\"1\",\"geoInfo\":\"31.25|121.50\"}]}";

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/client/hotel/getHotelList/") ? HOTELS_79
            : path.endsWith("/local/hotel/QueryHotelList/") ? HOTELS_IN_BOUNDS : null);

    @Test
    public void aTappedMarkerShowsItsHotelsCardWhichOpensTheDetail() throws Exception {
        // The ids are passed as one comma-separated string that ends in a comma.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapHotelActV2.class).putExtra("hotelIds", "H-1,H-2,");
        MapHotelActV2 page = Robolectric.buildActivity(MapHotelActV2.class, intent).setup().get();
        MapView mapView = page.findViewById(R.id.hotelMapModeMapView);
        AMap map = mapView.getMap();
        // The markers exist only after the list reply is handled, so their count is awaited before
        // it is asserted.
        LocalApiServer.waitFor(() -> map.getMapScreenMarkers().size() == 2);
        assertEquals(2, map.getMapScreenMarkers().size());

        // the first frame of the map: it is loaded, the camera fits the markers, the bounds' hotels are asked
        mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
        ViewPager cards = page.findViewById(R.id.hotelMapBottomHotelListRv);
        LocalApiServer.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
        assertEquals(2, cards.getAdapter().getCount());

        Marker second = null;
        // The marker is picked by its title, so the test does not depend on the order of the
        // markers.
        for (Marker m : map.getMapScreenMarkers()) {
            if ("Hotel Two".equals(m.getTitle())) second = m;
        }
        assertNotNull(second);
        // The projection turns the marker's map position into the screen point the touch events
        // use.
        Point p = map.getProjection().toScreenLocation(second.getPosition());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form one tap, placed ten pixels above the
        // marker's projected position.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
        // Running the main looper for half a second lets posted and delayed tasks finish before
        // the pager's position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The tapped marker is the second hotel, so the pager is expected at index 1.
        assertEquals(1, cards.getCurrentItem());

        ArrayList<View> named = new ArrayList<>();
        cards.findViewsWithText(named, "Hotel Two", View.FIND_VIEWS_WITH_TEXT);
        View card = named.get(0);
        while (card.getParent() != cards) card = (View) card.getParent();
        card.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseNewHotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail activity receives the tapped hotel's id under the "hotelID" extra.
        assertEquals("H-2", detail.getStringExtra("hotelID"));
    }
}
