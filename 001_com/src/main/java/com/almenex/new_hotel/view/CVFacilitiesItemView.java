/*
 * Shows one facility row: the name from a FacilityItem, and an icon loaded by Glide when the item
 * has an image URL. The row layout is inflated into this LinearLayout. bindHolder can be called
 * again for each new item, and every call sets the icon's visibility again.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.hotel.model.FacilityItem;

public class CVFacilitiesItemView extends LinearLayout {

    private View view;
    private Context context;

    public ImageView imageView;
    public TextView textView;
    /**
     * Holds the icon edge in pixels last used for loading. It stays 0 until bindHolder sees an
     * image URL.
     */
    public int widthSize = 0;

    public CVFacilitiesItemView(Context context) {
        super(context);
        init(context);
    }

    public CVFacilitiesItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVFacilitiesItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. Inflating with this as the parent attaches the layout's
     * children directly to this view, so the lookups below search them.
     */
    private void init(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.item_hoteldetail_facilitiesitem,this);

        this.imageView = (ImageView) view.findViewById(R.id.facilities_itemimg);
        this.textView = (TextView) view.findViewById(R.id.facilities_itemtext);
    }

    public void bindHolder(FacilityItem mdata){

        if (mdata.ImgUrl != null){
            // The same 16dp value, converted to pixels, is passed to override as both width and
            // height, so Glide decodes the image to that square size.
            widthSize = AppUtils.dip2px(getResources(), 16);
            imageView.setVisibility(VISIBLE);
            Glide.with(context).load(mdata.ImgUrl).override(widthSize, widthSize).diskCacheStrategy(DiskCacheStrategy.DATA).dontTransform().dontAnimate().fitCenter().into(imageView);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so rows without an image still
            // line up their text with rows that have one.
            imageView.setVisibility(INVISIBLE);
        }

        this.textView.setText(mdata.Name);
    }
}
