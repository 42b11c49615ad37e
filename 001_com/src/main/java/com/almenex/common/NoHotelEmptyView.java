/*
 * Empty-state view for a hotel list that shows an icon and a description, inflated from a layout
 * in init. XML attributes choose the resources, with a default string and icon when an attribute
 * is absent. Code can later replace either one through setResData, using a resource id or a
 * string.
 */
package com.almenex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

/**
 * 酒店列表无酒店列表页自定义控件
 */

public class NoHotelEmptyView extends LinearLayout {

    private Context mContext;
    private ImageView iconIv;
    private TextView desTv;
    /**
     * Both stay 0 when the view is built without attributes, so init's setResData call leaves the
     * layout's own icon and text.
     */
    private int desResId, iconResId;

    public NoHotelEmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public NoHotelEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoHotelEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            // Index 0 is the description string and index 3 the icon of the NoHotelEmptyView
            // styleable.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoHotelEmptyView);
            desResId = a.getResourceId(0, R.string.str_378);
            iconResId = a.getResourceId(3, R.drawable.icon_empty_page_search);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.search_no_hotel_layout, this);
        iconIv = (ImageView) findViewById(R.id.noHotelIconIv);
        desTv = (TextView) findViewById(R.id.noHotelDesTv);
        setResData(iconResId, desResId);
    }

    public void setResData(int iconRes, int descRes) {
        // Ids of 0 or less are skipped, leaving the current image.
        if (iconRes > 0) {
            iconIv.setImageResource(iconRes);
        }
        if (descRes > 0) {
            desTv.setText(mContext.getResources().getString(descRes));
        }
    }

    public void setResData(int iconRes, String desc) {
        if (iconRes > 0) {
            iconIv.setImageResource(iconRes);
        }
        if (!StringUtil.isEmpty(desc)) {
            desTv.setText(desc);
        }
    }
}
