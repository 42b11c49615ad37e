package com.pelvevik.hotel.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hotel list's filter page: confirm hands the query back. */
@RunWith(RobolectricTestRunner.class)
public class HotelListFilterFragmentTest {

    @Test
    public void confirmKeepsADistanceBeyondTheStops() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotelQueryEntity query = new HotelQueryEntity();
        query.distance = "20000";
        HotelQueryEntity[] done = new HotelQueryEntity[1];
        HotelListFilterFragment fragment = HotelListFilterFragment.newInstance(query, null);
        fragment.setOnFinishedListener(entity -> done[0] = entity);
        fragment.show(activity.getSupportFragmentManager(), null);
        activity.getSupportFragmentManager().executePendingTransactions();

        fragment.getView().findViewById(R.id.btnAction_lay).performClick();

        assertEquals("20000", done[0].distance);
    }
}
