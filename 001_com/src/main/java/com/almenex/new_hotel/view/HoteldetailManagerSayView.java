/*
 * Fills a small card with a manager's name, message text and round avatar from a
 * HotelManagerSayEntity. init inflates the card and finds its views, setData copies the entity's
 * fields into them, and onDestory drops the stored entity and context.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.new_hotel.Entity.hotelspecial.HotelManagerSayEntity;

public class HoteldetailManagerSayView extends LinearLayout {

    private Context context;
    private View view;
    private HotelManagerSayEntity entity;
    private ImageView imageView;
    private TextView title,body;

    public HoteldetailManagerSayView(Context context) {
        super(context);
        init(context);
    }

    public HoteldetailManagerSayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HoteldetailManagerSayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_hoteldetail_viewpagesayitem,this);
        imageView = (ImageView) view.findViewById(R.id.layout_hoteldetail_viewsayimg);
        title = (TextView) view.findViewById(R.id.layout_hoteldetail_viewsaytitle);
        body = (TextView) view.findViewById(R.id.layout_hoteldetail_viewsaybody);
    }

    /**
     * A null entity leaves the card's current text and image unchanged rather than clearing them.
     */
    public void setData(HotelManagerSayEntity entity){
        this.entity = entity;
        // The avatar loads only when a head URL exists and the network is available; otherwise the
        // image view keeps whatever it showed before.
        if (this.entity != null && this.entity.ManagerHeadUrl != null && NetworkUtil.isNetworkAvailable(context)) {
            int imgSize = getResources().getDimensionPixelSize(R.dimen.dp45);
            // dontTransform comes before transform, so CircleCrop is the transformation left in
            // effect; the request is sized to the 45dp dimension.
            Glide.with(context).load(this.entity.ManagerHeadUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA).override(imgSize, imgSize)
                    .placeholder(R.drawable.hoteldetail_managerdefaultimg)
                    .error(R.drawable.hoteldetail_managerdefaultimg).dontTransform()
                    .dontAnimate().transform(new CircleCrop()).into(imageView);
        }
        if (this.entity != null){
            title.setText(this.entity.ManagerName);
            body.setText(this.entity.Content);
        }
    }

    /**
     * After this, context is null, so setData should not be called again on this view.
     */
    public void onDestory() {
        if (entity != null) {
            this.entity = null;
        }
        if (context != null) {
            this.context = null;
        }
    }
}
