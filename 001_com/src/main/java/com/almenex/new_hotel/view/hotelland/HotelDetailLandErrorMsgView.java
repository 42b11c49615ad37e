/*
 * Wraps an inflated error-message layout and lets its owner hide its two parts, an image block and
 * an other-message block, which are also exposed as public fields. Both fields are filled during
 * construction, so the refresh methods work any time after that.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.R;

public class HotelDetailLandErrorMsgView extends LinearLayout {

    private View view;
    private Context context;
    public LinearLayout othermsg;
    public RelativeLayout image;

    public HotelDetailLandErrorMsgView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandErrorMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandErrorMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        view = View.inflate(context , R.layout.layout_hoteldetail_hotellanderrormessage , this);
        initView();
    }

    private void initView(){
        othermsg = (LinearLayout) view.findViewById(R.id.error_hotellandother);
        image = (RelativeLayout) view.findViewById(R.id.error_hotellandimage);
    }

    public void refreshImage(){
        // INVISIBLE, unlike GONE, keeps the block's space in the layout, so hiding it leaves a
        // blank area instead of shifting what follows; the early return only skips a repeated set.
        if (image.getVisibility() == View.INVISIBLE){
            return;
        }
        image.setVisibility(View.INVISIBLE);
    }

    public void refreshOtherMsg(){
        othermsg.setVisibility(View.INVISIBLE);
    }

}
