/*
 * Inflates the footer's placeholder layout into this LinearLayout and exposes its picture and
 * blank-room view. The footer shows or hides them directly.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.R;

/**
 * The placeholder of the hotel detail's footer while its facilities have not come: the picture and
 * the error text, which the footer shows or hides.
 */
public class HotelDetailBottomErrView extends LinearLayout {
    /**
     * Public so the footer can change their visibility without going through methods.
     */
    public ImageView imageView;
    public View errorview;

    public HotelDetailBottomErrView(Context context) {
        this(context, null);
    }

    public HotelDetailBottomErrView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelDetailBottomErrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below search within that layout.
        View view = View.inflate(context, R.layout.hotel_detail_room_errview, this);
        imageView = view.findViewById(R.id.hotel_detail_errorimg);
        errorview = view.findViewById(R.id.hoteldetail_blank_roomview);
    }
}
