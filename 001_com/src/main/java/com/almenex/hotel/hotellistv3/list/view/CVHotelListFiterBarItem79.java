/*
 * A filter-bar entry that stacks a title and an icon-font arrow vertically, with an optional red
 * dot. Its title and initial highlight come from XML attributes. setHighLightState later switches
 * both text colors and the arrow glyph.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.widget.iconfont.ICFontTextView;

/**
 * 酒店列表条件筛选栏item
 */
public class CVHotelListFiterBarItem79 extends LinearLayout {
    private Context mContext;
    private TextView titleTv;
    private ICFontTextView selectArrowIv;
    private View redDot;
    private String titleNameStr;
    private boolean isHighLight = false;

    public CVHotelListFiterBarItem79(Context context) {
        this(context, null);
    }

    public CVHotelListFiterBarItem79(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here. The attributes are read before init because init
     * applies the title and highlight they set, and the TypedArray is recycled once it has been
     * read.
     */
    public CVHotelListFiterBarItem79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CVHotelListFiterBarItem);
        titleNameStr = typedArray.getString(R.styleable.CVHotelListFiterBarItem_cvHotelListFitlerBarItem_title);
        isHighLight = typedArray.getBoolean(R.styleable.CVHotelListFiterBarItem_cvHotelListFitlerBarItem_isHighLight, false);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        this
                .setOrientation(LinearLayout.VERTICAL);
        this
                .setGravity(Gravity.CENTER_HORIZONTAL);

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_filter_bar_item_79, this);
        titleTv = (TextView) rootView.findViewById(R.id.filterBarItemNameTv);
        selectArrowIv = (ICFontTextView) rootView.findViewById(R.id.filterBarItemArrowIv);
        redDot = rootView.findViewById(R.id.filterBarItemRedDot);

        titleTv.setText(titleNameStr);
        // The initial state always shows the arrow in its not-up form, whatever the highlight.
        setHighLightState(isHighLight, false);
    }

    /**
     * Highlight picks one colour for both the title and the arrow. The arrow glyph depends only on
     * isArrowUp, so any mix of the two states can be shown.
     */
    public void setHighLightState(boolean isHighLight, boolean isArrowUp) {
        this.isHighLight = isHighLight;
        titleTv.setTextColor(isHighLight ?
                ResourcesCompat.getColor(mContext.getResources(), R.color.color_763e82, null) :
                ResourcesCompat.getColor(mContext.getResources(), R.color.color_333333, null));
        selectArrowIv.setTextColor(isHighLight ?
                ResourcesCompat.getColor(mContext.getResources(), R.color.color_763e82, null) :
                ResourcesCompat.getColor(mContext.getResources(), R.color.color_333333, null));
        selectArrowIv.setText(isArrowUp ? R.string.iconfont007 : R.string.iconfont005);

    }

    public void setRedDotVisible(int visible) {
        if (redDot != null) {
            redDot.setVisibility(visible);
        }
    }

    public int getRedDotVisible() {
        // Reports GONE when the layout has no red dot view, matching setRedDotVisible, which then
        // does nothing.
        return redDot != null ? redDot.getVisibility() : View.GONE;
    }

    public void setTitleText(String text) {
        titleTv.setText(text);
        // A new title can change this item's width, so a fresh layout pass is requested.
        titleTv.requestLayout();
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }

}
