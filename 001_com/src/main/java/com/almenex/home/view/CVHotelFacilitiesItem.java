/*
 * Shows one hotel facility as a title and content text pair. The constructors inflate
 * cv_hotel_facilities_item into this layout and look up both text views, and setData copies
 * MessgeDescGroup and MessageDescDesc from a HotelMessageDesc into them.
 */
package com.almenex.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.home.entity.HotelMessageDesc;

/**
 * describe: 设施项View
 */
public class CVHotelFacilitiesItem extends LinearLayout {

    private Context context;
    private TextView titleTv;
    private TextView contentTv;

    public CVHotelFacilitiesItem(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFacilitiesItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFacilitiesItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_hotel_facilities_item, this);
        titleTv = (TextView) findViewById(R.id.cv_hotel_facilities_item_title_tv_id);
        contentTv = (TextView) findViewById(R.id.cv_hotel_facilities_item_content_tv_id);
    }


    /**
     * A null desc leaves both texts as they were.
     */
    public void setData(HotelMessageDesc desc) {
        if (desc != null) {
            titleTv.setText(desc.MessgeDescGroup);
            contentTv.setText(desc.MessageDescDesc);
        }
    }



}
