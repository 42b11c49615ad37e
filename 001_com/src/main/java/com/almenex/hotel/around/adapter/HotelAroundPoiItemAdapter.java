/*
 * Backs a ListView of points of interest near a hotel. setData stores the items, a category string
 * and the highlighted position together. getView binds a photo, the name, the distance and two
 * description lines for each row, and passes row and navigation taps to a PoiItemListener by
 * position. setDesc1 fills the first line and returns whether that line already takes the address
 * slot; setDesc2 reads that flag so the address is not shown a second time. The highlighted row
 * gets a light grey background and every other row is reset to transparent.
 */
package com.almenex.hotel.around.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.around.model.NearPoiItem;

import java.util.ArrayList;
import java.util.List;

public class HotelAroundPoiItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * A category string compared case-insensitively with "SUBWAY" in setDesc1 and "FINE_FOOD" in
     * setDesc2. Only setData sets it.
     */
    private String poiType;
    private List<NearPoiItem> nearPoiItems = new ArrayList<>();
    /**
     * -1 highlights no row, because positions start at 0.
     */
    private int selectPosition = -1;
    /**
     * This may be null; both click handlers check it before calling.
     */
    private PoiItemListener aroundPoiItemAdapterListener;


    public HotelAroundPoiItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAroundPoiItemAdapterListener(PoiItemListener aroundPoiItemAdapterListener) {
        this.aroundPoiItemAdapterListener = aroundPoiItemAdapterListener;
    }

    /**
     * The redraw is needed so the grey background moves to the new row.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * The data, the category and the selection are updated before a single notify, so the redraw
     * never pairs new items with the old category.
     */
    public void setData(List<NearPoiItem> nearPoiItems, String poiType, int selectPosition) {
        this.selectPosition = selectPosition;
        this.nearPoiItems.clear();
        this.poiType = poiType;
        if (!StringUtil.isEmpty(nearPoiItems)) {
            this.nearPoiItems.addAll(nearPoiItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nearPoiItems == null ? 0 : nearPoiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return nearPoiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiViewHolder poiViewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hotel_around_poi_item, null);
            poiViewHolder = new PoiViewHolder();

            poiViewHolder.imageView = (ImageView) convertView.findViewById(R.id.hotelAroundPoiItemImg);
            poiViewHolder.titleView = (TextView) convertView.findViewById(R.id.cvHotelAroundPoiItemTitleTv);
            poiViewHolder.descView = (TextView) convertView.findViewById(R.id.cvHotelAroundPoiItemDesTv);
            poiViewHolder.naviView = (TextView) convertView.findViewById(R.id.cvHotelAroundPoiItemNaviTv);
            poiViewHolder.desc2View = (TextView) convertView.findViewById(R.id.cvHotelAroundPoiItemDes2Tv);
            poiViewHolder.distanceView = (TextView) convertView.findViewById(R.id.cvHotelAroundPoiItemDistanceTv);
            convertView.setTag(poiViewHolder);
        } else {
            poiViewHolder = (PoiViewHolder) convertView.getTag();
        }
        NearPoiItem nearPoiItem = nearPoiItems.get(position);
        if (nearPoiItem != null) {
            // A photo is loaded only when the network is up and a URL is present, with the default
            // image as placeholder and on error. Setting an image on every branch keeps a recycled
            // row from showing the previous item's photo.
            if (NetworkUtil.isNetworkAvailable(context) && !StringUtil.isEmpty(nearPoiItem.getPhotoUrl())) {
                Glide.with(context).load(nearPoiItem.getPhotoUrl()).placeholder(R.drawable.bg_poi_default)
                        .error(R.drawable.bg_poi_default).dontAnimate().dontTransform().into(poiViewHolder.imageView);
            } else {
                poiViewHolder.imageView.setImageResource(R.drawable.bg_poi_default);

            }

            poiViewHolder.titleView.setText(nearPoiItem.getName());

            // The distance view is hidden explicitly when the text is blank, because a recycled
            // row may still have it visible.
            if (!StringUtil.isBlank(nearPoiItem.getDistanceText())) {
                poiViewHolder.distanceView.setText(nearPoiItem.getDistanceText());
                poiViewHolder.distanceView.setVisibility(View.VISIBLE);
            } else {
                poiViewHolder.distanceView.setVisibility(View.GONE);
            }

            // setDesc1 must run first, since its return value tells setDesc2 whether the address
            // is already on screen.
            boolean isShowAddress = setDesc1(poiViewHolder, nearPoiItem);

            setDesc2(poiViewHolder, nearPoiItem, isShowAddress);

            // Both branches set a colour because recycled views keep their last background;
            // "#00000000" is fully transparent.
            if (selectPosition == position) {
                convertView.setBackgroundColor(Color.parseColor("#F9F9F9"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }


        // Listeners are re-attached on every bind so they capture this call's position. A recycled
        // view would otherwise report the position of the row it last showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aroundPoiItemAdapterListener != null) {
                    aroundPoiItemAdapterListener.onItemClick(position);
                }
            }
        });
        poiViewHolder.naviView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aroundPoiItemAdapterListener != null) {
                    aroundPoiItemAdapterListener.onNaviClick(position);
                }
            }
        });


        return convertView;
    }

    /**
     * Returns true when the first line ends up in the grey two-line style showing a subway line
     * name or the address, and false when it shows the dark one-line rating, cuisine and price
     * summary.
     */
    private boolean setDesc1(PoiViewHolder poiViewHolder, NearPoiItem nearPoiItem) {
        if (nearPoiItem == null) {
            return false;
        }

        // Subway rows and items with a line name show the line name, falling back to the address
        // when it is blank. The method returns true in both cases, so setDesc2 never adds the
        // address under a line name.
        if ("SUBWAY".equalsIgnoreCase(poiType) || !StringUtil.isEmpty(nearPoiItem.getLineName())) {
            poiViewHolder.descView.setMaxLines(2);
            poiViewHolder.descView.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
            poiViewHolder.descView.setText(StringUtil.isBlank(nearPoiItem.getLineName())? nearPoiItem.getAddress():nearPoiItem.getLineName());
            return true;
        }
        //餐馆poi显示三项style
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            /* 评分 */
        if (!StringUtil.isBlank(nearPoiItem.getRating())) {
            spannableStringBuilder.append(nearPoiItem.getRating());
            // The span starts at 0 because the rating is always the first text appended, so it
            // colours exactly the rating characters.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ff2a2a)), 0, nearPoiItem.getRating().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /* 菜系 */
        if (!StringUtil.isBlank(nearPoiItem.getCuisine())) {
            // The separator is added only when earlier text exists, so the summary never starts
            // with a bar.
            if (spannableStringBuilder.length() > 0) {
                spannableStringBuilder.append(" | ");
                // After " | " is appended, length - 2 is the bar and length - 1 the trailing
                // space, so the span covers only the bar. For example, rating "4.5" gives length 6
                // after the separator, and the span [4, 5) is the "|".
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_d8d8d8)), spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The value is 10 in dip units, because the second argument is true; the span
                // covers only the bar, as above.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.append(nearPoiItem.getCuisine());
        }

        /* 人均价格 */
        if (!StringUtil.isBlank(nearPoiItem.getPrice())) {
            if (spannableStringBuilder.length() > 0) {
                spannableStringBuilder.append(" | ");
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_d8d8d8)), spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(10, true), spannableStringBuilder.length() - 2, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannableStringBuilder.append(nearPoiItem.getPrice());
        }
        // When none of rating, cuisine or price is present, the line falls back to the address in
        // grey and reports true, so setDesc2 leaves the address out.
        if (spannableStringBuilder.length() > 0) {
            poiViewHolder.descView.setTextColor(ContextCompat.getColor(context, R.color.color_4A4A4A));
            poiViewHolder.descView.setMaxLines(1);
            poiViewHolder.descView.setText(spannableStringBuilder);
            return false;
        } else {
            poiViewHolder.descView.setMaxLines(2);
            poiViewHolder.descView.setTextColor(ContextCompat.getColor(context,R.color.color_999999));
            poiViewHolder.descView.setText(nearPoiItem.getAddress());
            return true;
        }
    }

    /**
     * A tag takes precedence over the address on the second line, and the address is used only
     * when the first line did not show it. The line is hidden when neither applies.
     */
    private void setDesc2(PoiViewHolder poiViewHolder, NearPoiItem nearPoiItem, boolean isShowAddress) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!StringUtil.isBlank(nearPoiItem.getTag())) {
            Drawable quoteLeftDrawable = null;
            Drawable quoteRightDrawable = null;
            if ("FINE_FOOD".equalsIgnoreCase(poiType)) {
                quoteLeftDrawable = ContextCompat.getDrawable(context, R.drawable.ic_quote_left);
                // setCompoundDrawables draws with each drawable's own bounds, so without setBounds
                // the quote icons would have no size; here both are set to a 10dp square.
                quoteLeftDrawable.setBounds(0, 0, StringUtil.dip2px(context, 10.0F), StringUtil.dip2px(context, 10.0F));
                quoteRightDrawable = ContextCompat.getDrawable(context, R.drawable.ic_quote_right);
                quoteRightDrawable.setBounds(0, 0, StringUtil.dip2px(context, 10.0F), StringUtil.dip2px(context, 10.0F));
            }
            stringBuilder.append(nearPoiItem.getTag());
            // For categories other than FINE_FOOD both drawables are null, which also clears quote
            // icons left on a recycled row.
            poiViewHolder.desc2View.setCompoundDrawables(quoteLeftDrawable, null, quoteRightDrawable, null);
        } else {
            if (!isShowAddress && !StringUtil.isBlank(nearPoiItem.getAddress())) {
                // 地址
                stringBuilder.append(nearPoiItem.getAddress());
                poiViewHolder.desc2View.setCompoundDrawables(null, null, null, null);
            }
        }
        if (stringBuilder.length() > 0) {
            poiViewHolder.desc2View.setVisibility(View.VISIBLE);
            poiViewHolder.desc2View.setText(stringBuilder);
        } else {
            poiViewHolder.desc2View.setVisibility(View.GONE);
        }
    }

    private class PoiViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView descView;
        TextView desc2View;
        TextView naviView;
        TextView distanceView;
    }

    /**
     * Both callbacks receive the adapter position, which the receiver can map back to an item
     * through getItem.
     */
    public interface PoiItemListener {
        void onNaviClick(int position);

        void onItemClick(int position);
    }
}
