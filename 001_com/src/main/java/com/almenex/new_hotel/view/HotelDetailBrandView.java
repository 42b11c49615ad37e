/*
 * Builds a two-line brand item in code and fills it from a HotelHeadNegativeEntity. A null item
 * clears the texts and hides the whole view, and a later item shows it again. Because of that, the
 * same instance can be reused as the detail flips between items.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeadNegativeEntity;

/**
 * A brand item of the hotel detail's head: its title and sub title (the detail flips two of them).
 * Without an item it shows nothing.
 */
public class HotelDetailBrandView extends LinearLayout {

    private TextView titleTv;
    private TextView subTitleTv;

    public HotelDetailBrandView(Context context) {
        this(context, null);
    }

    public HotelDetailBrandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleTv = new TextView(context);
        titleTv.setTextSize(13);
        subTitleTv = new TextView(context);
        subTitleTv.setTextSize(11);
        addView(titleTv);
        addView(subTitleTv);
    }

    /**
     * A null item routes to setError, so the view disappears instead of showing stale text.
     */
    public void setData(HotelHeadNegativeEntity item) {
        if (item == null) {
            setError();
            return;
        }
        // Needed because an earlier null item, through setError, may have hidden the view.
        setVisibility(VISIBLE);
        titleTv.setText(item.Title);
        subTitleTv.setText(item.SubTitle);
        // An empty sub title collapses its line, so the title stands alone.
        subTitleTv.setVisibility(StringUtil.isEmpty(item.SubTitle) ? GONE : VISIBLE);
    }

    /** No item: nothing to show. */
    public void setError() {
        // Clears both texts so nothing from the previous item lingers if the view is shown again.
        titleTv.setText(null);
        subTitleTv.setText(null);
        setVisibility(GONE);
    }

    /** The detail goes away: stop any running animation of this view. */
    public void onDestory() {
        clearAnimation();
    }
}
