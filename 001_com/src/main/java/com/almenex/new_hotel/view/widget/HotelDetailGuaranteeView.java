/*
 * Shows the low-rate guarantee card: a title, a single line of bulleted subtitles and an icon
 * loaded with Glide. setData with an entity fills and shows the card, and with null hides it. One
 * StringBuilder is reused across calls and emptied after each use.
 */
package com.almenex.new_hotel.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelRateGuranteeEntity;

public class HotelDetailGuaranteeView extends LinearLayout {
    private Context context;
    private View view;
    private ImageView icon;
    private TextView title, subTitle;
    /**
     * Reused for every setData call, so it must be cleared after its text is read.
     */
    private StringBuilder stringBuilder;

    public HotelDetailGuaranteeView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailGuaranteeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailGuaranteeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.layout_hoteldetailguarantee, this);
        initView();
    }

    private void initView() {
        icon = (ImageView) view.findViewById(R.id.layout_hotelmsg_guaranteeimg);
        title = (TextView) view.findViewById(R.id.layout_hotelmsg_guaranteetitle);
        subTitle = (TextView) view.findViewById(R.id.layout_hotelmsg_guaranteesubtitle);
        stringBuilder = new StringBuilder();
    }

    public void setData(HotelRateGuranteeEntity entity) {
        if (entity != null) {
            setShow(true);
            title.setText(entity.title);
            for (int i = 0; i < entity.subTitle.size(); i++) {
                // Each subtitle gets a leading bullet and three trailing spaces, so ["A","B"]
                // becomes "•A   •B   ".
                String text = "\u2022" + entity.subTitle.get(i) + "   ";
                stringBuilder.append(text);
            }

            subTitle.setText(stringBuilder.toString());
            // Emptying the builder keeps the next call from appending to this card's text.
            stringBuilder.delete(0, stringBuilder.length());
            // The icon is requested only when a network is available; otherwise it keeps whatever
            // image it already shows.
            if (NetworkUtil.isNetworkAvailable(context)) {
                // DATA caches the downloaded source bytes on disk, and the placeholder drawable
                // shows until loading completes.
                Glide.with(context)
                        .load(entity.url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.hotel_detailguarantee)
                        .dontTransform()
                        .dontAnimate()
                        .centerInside()
                        .into(icon);
            }
        } else {
            setShow(false);
        }
    }

    /**
     * GONE, unlike INVISIBLE, also gives up the card's layout space.
     */
    public void setShow(boolean show) {
        if (show)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
    }
}
