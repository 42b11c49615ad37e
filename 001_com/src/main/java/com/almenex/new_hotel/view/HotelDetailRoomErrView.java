/*
 * Shows an empty-rooms placeholder. init inflates the layout, loads a default hotel drawable into
 * the image at 60 dp square, and finds two alternative content blocks. setShowType then shows
 * exactly one of them: the overseas block when isOutNation is true, the domestic block otherwise.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

public class HotelDetailRoomErrView extends LinearLayout {
    /**
     * The image and both content blocks are public, so callers can reach them directly after
     * construction.
     */
    public ImageView imageView;
    public View contentView;
    public View outContentView;
    private View view;

    public HotelDetailRoomErrView(Context context) {
        this(context,null);
    }

    public HotelDetailRoomErrView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotelDetailRoomErrView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.view= View.inflate(context, R.layout.hotel_detail_room_errview, this);
        imageView = view.findViewById(R.id.hotel_detail_errorimg);
        // Glide gets the drawable's resource id boxed as an Integer, sized to 60 dp converted to
        // pixels in each direction. skipMemoryCache keeps this image out of Glide's memory cache.
        Glide.with(context).load(Integer.valueOf(R.drawable.bg_default_hotel))
                .override(StringUtil.dip2px(context, 60.0F), StringUtil.dip2px(context, 60.0F)).skipMemoryCache(true).dontAnimate().dontTransform().into(imageView);
        contentView = view.findViewById(R.id.hoteldetail_blank_roomview);
        outContentView = view.findViewById(R.id.hoteldetail_blank_out_roomview);
    }
    //是否是海外酒店
    public void setShowType(boolean isOutNation) {
        if(isOutNation){
            contentView.setVisibility(GONE);
            outContentView.setVisibility(VISIBLE);
        }else {
            outContentView.setVisibility(GONE);
            contentView.setVisibility(VISIBLE);
        }
    }
}
