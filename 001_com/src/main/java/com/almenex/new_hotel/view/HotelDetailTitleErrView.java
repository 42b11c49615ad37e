/*
 * Inflates a fixed error layout into this LinearLayout when constructed and has no other
 * behaviour. The one- and two-argument constructors chain to the three-argument one, so init runs
 * exactly once whichever constructor is used.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.R;

public class HotelDetailTitleErrView extends LinearLayout {
    private View view;

    public HotelDetailTitleErrView(Context context) {
        this(context, null);
    }

    public HotelDetailTitleErrView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelDetailTitleErrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.view = View.inflate(context, R.layout.hotel_detailerrview, this);
    }
}
