package com.almenex.hotel.order.createorder.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.almenex.hotel.order.createorder.model.CollectHotel;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The collected hotels grouped by city: a city header row, then its hotels. */
@RunWith(RobolectricTestRunner.class)
public class FmHotelListCompleteAdapterTest {

    @Test
    public void theCityHeaderAndItsHotelAreShown() {
        CollectHotel city = new CollectHotel();
        city.CityID = "-110";
        city.CityName = "上海";
        CollectHotel hotel = new CollectHotel();
        hotel.HotelName = "外滩店";
        hotel.Address = "中山东一路";
        List<CollectHotel> rows = new ArrayList<>();
        rows.add(city);
        rows.add(hotel);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FmHotelListCompleteAdapter(activity, rows, null));
        activity.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getChildCount());
        assertEquals("上海", ((TextView) list.getChildAt(0).findViewById(R.id.txtHotelCityName)).getText().toString());
        assertEquals("外滩店", ((TextView) list.getChildAt(1).findViewById(R.id.txtHotelName)).getText().toString());
    }
}
