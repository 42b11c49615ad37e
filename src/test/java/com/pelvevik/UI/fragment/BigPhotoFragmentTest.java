package com.pelvevik.UI.fragment;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The hotel's photos page lists the images of the hotel it is given. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoFragmentTest {

    @Test
    public void listsTheHotelsImages() {
        HotelDetailInfo hotel = new HotelDetailInfo();
        hotel.Images = new ArrayList<>();
        for (String name : new String[] {"大堂", "客房"}) {
            HotelImage image = new HotelImage();
            image.ImageURL = "http://127.0.0.1/img/" + name;
            image.ImageName = name;
            hotel.Images.add(image);
        }
        Bundle args = new Bundle();
        args.putSerializable("HOTELINFO", hotel);
        BigPhotoFragment photos = new BigPhotoFragment();
        photos.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, photos).commitNow();

        assertEquals("酒店图片(2张)", ((TextView) host.findViewById(R.id.txtTitle)).getText().toString());
        ListView list = host.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
    }
}
