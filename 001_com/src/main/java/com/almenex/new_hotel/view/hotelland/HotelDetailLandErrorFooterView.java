/*
 * Shows a fixed error-state footer made of two placeholder images, which each constructor inflates
 * into this LinearLayout through init. The images come from bundled drawables through Glide, but
 * only when NetworkUtil.isImageLoadDisabled reports false. onDestoryView later removes the
 * inflated children.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

public class HotelDetailLandErrorFooterView extends LinearLayout {

    private View view;
    private ImageView imageView1;
    private ImageView imageView2;

    public HotelDetailLandErrorFooterView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandErrorFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandErrorFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // container and the lookups below search inside it.
        view = View.inflate(context , R.layout.layout_hoteldetail_hotellanderrorfooter , this);
        imageView1 = (ImageView) view.findViewById(R.id.layout_hoteldetail_landerrimg1);
        imageView2 = (ImageView) view.findViewById(R.id.hotel_detail_errorimg);
        if(!NetworkUtil.isImageLoadDisabled(context)){
            // Both loads bypass Glide's memory cache, so each new footer decodes the drawables
            // again; the second one is decoded at a 60dp square and shown without animation or
            // transformation.
            Glide.with(context).load(R.drawable.bg_default_landbrand).skipMemoryCache(true).into(imageView1);
            Glide.with(context).load(R.drawable.bg_default_hotel).override(StringUtil.dip2px(context , 60.0F) , StringUtil.dip2px(context , 60.0F)).skipMemoryCache(true).dontAnimate().dontTransform().into(imageView2);
        }
    }

    public void onDestoryView(){
        // After removal, imageView1 and imageView2 still refer to the detached views.
        if (getChildCount()>0){
            removeAllViews();
        }
    }
}
