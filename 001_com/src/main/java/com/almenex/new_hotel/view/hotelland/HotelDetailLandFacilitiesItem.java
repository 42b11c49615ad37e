/*
 * Builds one facility cell, an icon with a name, by inflating its layout into itself on
 * construction. The owner fills it either with setFacilitiesData for a real facility or with
 * setLastIcon to make it the trailing more cell; HotelDetailLandFacilitiesView calls exactly one
 * of them per cell.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.R;

public class HotelDetailLandFacilitiesItem extends LinearLayout {

    private View view;
    private Context context;
    private ImageView imageView;
    private TextView nameTxt;

    public HotelDetailLandFacilitiesItem(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandFacilitiesItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandFacilitiesItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context  = context;
        view = View.inflate(context , R.layout.item_hoteldetail_hotellandfacilities , this);
        initView();
    }

    private void initView(){
        imageView = (ImageView) view.findViewById(R.id.item_hoteldetailland_facilities_img);
        nameTxt = (TextView) view.findViewById(R.id.item_hoteldetailland_facilities_name);
    }

    /**
     * The URL is handed to Glide unchecked, with the disk cache strategy picked by
     * DiskCacheStrategy.DATA.
     */
    public void setFacilitiesData(String imageUrl , String name){
        // The request is bound to the context stored in init, which every constructor runs first.
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageView);
        nameTxt.setText(name);
    }

    public void setLastIcon(){
        // The icon is applied as the view's background rather than its image, so it stretches to
        // the view's bounds, and the label becomes a fixed string.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackground(context.getResources().getDrawable(R.drawable.hotellandicon_more));
        nameTxt.setText("更多");
    }
}
