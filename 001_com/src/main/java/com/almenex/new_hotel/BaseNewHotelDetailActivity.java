/*
 * Copies launch extras into a QueryHotelDetailCondition and shows HotelDetailFragmentV3 as the
 * whole content view. The fragment is added only on first creation. After a recreation the
 * fragment manager restores the existing fragment, so readCondition is not run again.
 */
package com.almenex.new_hotel;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.almenex.hotel.detail.HotelDetailFragmentV3;
import com.almenex.new_hotel.Entity.HotelDetailTypeEntity;
import com.almenex.new_hotel.Entity.QueryHotelDetailCondition;

/**
 * The hotel detail page (from the hotel lists, the map, the search page, the orders and the web
 * pages): hosts the detail of the hotel the extras name ("hotelID", the stay "checkInDate" /
 * "checkOutDate", the hotel's "timeZone", the search type "sourceType", the city, the list's price
 * and room state, the layout "ShowPattern" ...), read into the detail's query condition.
 */
public class BaseNewHotelDetailActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // prePageNumStr is read on every creation, restores included, and is handed to the new
        // fragment.
        prePageNumStr = intent.getStringExtra("prePageNumStr");
        // Without this check, a restored activity would replace its restored fragment with a fresh
        // one and lose that fragment's state.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content,
                    HotelDetailFragmentV3.newInstance(readCondition(intent), null, prePageNumStr)).commit();
        }
    }

    /**
     * A missing string extra stays null and a missing sourceType becomes 0. No extra is checked,
     * so the detail can open without a hotelID.
     */
    static QueryHotelDetailCondition readCondition(Intent intent) {
        QueryHotelDetailCondition condition = new QueryHotelDetailCondition();
        condition.hotelId = intent.getStringExtra("hotelID");
        condition.cityCode = intent.getStringExtra("cityCode");
        condition.cityName = intent.getStringExtra("cityName");
        condition.sourceType = intent.getIntExtra("sourceType", 0);
        condition.checkInDate = intent.getStringExtra("checkInDate");
        condition.checkOutDate = intent.getStringExtra("checkOutDate");
        condition.timeZone = intent.getStringExtra("timeZone");
        condition.listPrice = intent.getStringExtra("listPrice");
        condition.listRoomStatus = intent.getStringExtra("listRoomStatus");
        condition.hotelInfoExt = intent.getStringExtra("hotelInfoExt");
        // The extra named "promotionType" fills activityType.
        condition.activityType = intent.getStringExtra("promotionType");
        // If the extra is absent this gives null. If it holds another Serializable type, the cast
        // throws ClassCastException.
        condition.hotelDetailShowPattern = (HotelDetailTypeEntity) intent.getSerializableExtra("ShowPattern");
        // guestPerRoom and queryDataUrl are never set here, so they reach the fragment as null.
        return condition;
    }
}
