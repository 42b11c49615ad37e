/*
 * Shows a titled box of highlight rows built from a GetHotelHighlightResponse, hiding itself
 * entirely when there is nothing to show. setData clears the old rows, sets the title and an
 * optional two-colour gradient under it, then inflates one row per item with non-empty text. Rows
 * with a link URL carry it as their tag and share a single click listener, which forwards it to an
 * ExcellentLinkListener after a fast-double-click check.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.new_hotel.Entity.hotelspecial.GetHotelHighlightResponse;
import com.almenex.new_hotel.Entity.hotelspecial.HotelHighlightItem;

/**
 * 酒店详情，顶部优选View
 */
public class HoteldetailHotelExcellentView extends LinearLayout {

    private Context ctx;

    private TextView titleTV;
    private View titleLine;

    private LinearLayout contentLL;

    private ExcellentLinkListener listener;

    /**
     * Shared by every linked row; it reads the URL back from the row's tag, so a row is made
     * clickable only after setData has tagged it, and clicks are dropped if no listener is set.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isFastDoubleClick())
                return;
            if(listener != null){
                listener.onLinkClick((String)v.getTag());
            }

        }
    };

    public HoteldetailHotelExcellentView(Context context) {
        this(context, null);
    }

    public HoteldetailHotelExcellentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoteldetailHotelExcellentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HoteldetailHotelExcellentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context ctx) {
        this.ctx = ctx;
        View v = LayoutInflater.from(ctx).inflate(R.layout.cv_hoteldetail_hotel_excellent, this);
        titleTV = v.findViewById(R.id.hotel_excellent_title_tv);
        // Moves the title to the end of its parent's child order so it draws above its sibling
        // views.
        titleTV.bringToFront();
        titleLine = v.findViewById(R.id.hotel_excellent_title_line);
        contentLL = v.findViewById(R.id.hotel_excellent_content_ll);
    }

    public void setData(GetHotelHighlightResponse response) {

        // Old rows are removed before the empty check, so a later null or empty response also
        // leaves no stale rows.
        if(contentLL != null && contentLL.getChildCount() >0){
            contentLL.removeAllViews();
        }

        if (null == response || StringUtil.isEmpty(response.getList())) {
            this.setVisibility(GONE);
            return;
        }

        this.setVisibility(VISIBLE);

        titleTV.setText(response.getTitle());

        if (!StringUtil.isEmpty(response.getBackground())) {
            GradientDrawable d = (GradientDrawable) titleLine.getBackground();
            if(d == null){
                d = new GradientDrawable();
                titleLine.setBackground(d);
            }
            // Background is expected as two colours separated by a semicolon, such as
            // "#FF0000;#00FF00"; any other count or an invalid colour keeps the built-in default
            // pair.
            String[] colorsStr = response.getBackground().split(";");
            int[] ns = {Color.parseColor("#FF538FF2"), Color.parseColor("#AA92BFFF")};
            if(colorsStr != null && colorsStr.length ==2 && AppUtils.isValidColor(colorsStr[0]) && AppUtils.isValidColor(colorsStr[1])){
                ns[0] = Color.parseColor(colorsStr[0]);
                ns[1] = Color.parseColor(colorsStr[1]);
            }
            // The existing drawable is reused and recoloured in place, or created and attached
            // when the line had none.
            d.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            d.setColors(ns);
            titleLine.setVisibility(VISIBLE);
        }else{
            titleLine.setVisibility(GONE);
        }

        LayoutInflater inflate = LayoutInflater.from(ctx);
        for(HotelHighlightItem hotelHighlightItem : response.getList()){

            // Items with no text are skipped entirely, even if they carry an icon or link.
            if(hotelHighlightItem == null || StringUtil.isEmpty(hotelHighlightItem.getText()))
                continue;

            // Inflating with contentLL as parent but not attaching gives the row the container's
            // layout params; it is added explicitly below.
            View v = inflate.inflate(R.layout.item_hoteldetail_hotel_excellent, contentLL, false);

            ImageView iv = v.findViewById(R.id.item_hotel_excellent_iv);
            TextView tv = v.findViewById(R.id.item_hotel_excellent_tv);
            TextView desc = v.findViewById(R.id.item_hotel_excellent_desc_tv);
            ImageView arrow = v.findViewById(R.id.item_hotel_excellent_arrow);

            // Rows are freshly inflated on each call, so the icon, subtitle and arrow show only
            // when their data is present and otherwise keep the item layout's own visibility.
            if(!StringUtil.isEmpty(hotelHighlightItem.getIcon())){
                iv.setVisibility(VISIBLE);
                Glide.with(ctx).load(hotelHighlightItem.getIcon()).dontTransform()
                        .dontAnimate().into(iv);
            }
            tv.setText(hotelHighlightItem.getText());
            if(!StringUtil.isEmpty(hotelHighlightItem.getSubText())){
                desc.setVisibility(VISIBLE);
                desc.setText(hotelHighlightItem.getSubText());
            }
            if(!StringUtil.isEmpty(hotelHighlightItem.getLinkUrl())) {
                arrow.setVisibility(VISIBLE);
                v.setOnClickListener(clickListener);
                v.setTag(hotelHighlightItem.getLinkUrl());
            }

            contentLL.addView(v);

        }

    }

    public ExcellentLinkListener getListener() {
        return listener;
    }

    public void setListener(ExcellentLinkListener listener) {
        this.listener = listener;
    }

    public interface  ExcellentLinkListener{
        void onLinkClick(String link);
    }
}
