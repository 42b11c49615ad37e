/*
 * Reads the comment detail from the intent and places HotelCommentFragment over the whole content
 * area, passing it both the detail and the page string.
 */
package com.almenex.new_hotel;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.hotel.fragment.HotelCommentFragment;
import com.almenex.hotel.model.HotelCommentDetail;

/**
 * The comments of a hotel (from the hotel detail and the web pages): hosts the comment list of the
 * hotel given as "HOTELDETAILINFO" (its id, count and score); "hotelgallerypagenumstr" is the page
 * it was opened from.
 */
public class HotelCommentActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HotelCommentDetail detail = (HotelCommentDetail) getIntent().getSerializableExtra("HOTELDETAILINFO");
        prePageNumStr = getIntent().getStringExtra("hotelgallerypagenumstr");
        // Without a detail there is nothing to list, so the screen closes and onCreate stops.
        if (detail == null) {
            finish();
            return;
        }
        // Only on a first start; after recreation the fragment manager restores the fragment, and
        // replacing again would build a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, HotelCommentFragment.newInstance(detail, prePageNumStr)).commit();
        }
    }
}
