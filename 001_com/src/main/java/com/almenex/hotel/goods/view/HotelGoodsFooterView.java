/*
 * Provides a horizontal footer that inflates the hotel-goods footer layout into itself when it is
 * created, with no data binding or behaviour of its own.
 */
package com.almenex.hotel.goods.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.R;

public class HotelGoodsFooterView extends LinearLayout{
    private Context context;
    private View view;
    public HotelGoodsFooterView(Context context) {
        super(context);
        init(context);
    }
    public HotelGoodsFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public HotelGoodsFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        // Passing this as the root attaches the inflated layout to the footer itself, so view is
        // the footer rather than a separate child.
        view= View.inflate(context, R.layout.item_hotelgoodsfooterview,this);
    }
}
