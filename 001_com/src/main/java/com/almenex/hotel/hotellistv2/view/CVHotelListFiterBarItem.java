/*
 * Compound view for one entry in the hotel list filter bar: a title label followed by an icon-font
 * arrow, inflated from a layout into this LinearLayout. The title comes from a styled XML
 * attribute that the constructor reads before init runs, and init applies it once the label
 * exists. Callers can later replace it through setTitleText. Three state methods recolor the title
 * and arrow from color resources, and all three set the same icon-font string on the arrow.
 */
package com.almenex.hotel.hotellistv2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.widget.iconfont.ICFontTextView;

public class CVHotelListFiterBarItem extends LinearLayout {
    private String titleNameStr;
    private TextView titleTv;
    private ICFontTextView selectArrowIv;
    private Context mContext;

    public CVHotelListFiterBarItem(Context context) {
        this(context, null);
    }

    public CVHotelListFiterBarItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHotelListFiterBarItem(Context context, @Nullable AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
        // The attributes are read and recycled before init because init applies titleNameStr to
        // the label. getString returns null when the attribute is absent from the XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CVHotelListFiterBarItem);
        titleNameStr = typedArray.getString(1);
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Passing this as the root attaches the layout's views directly under this LinearLayout,
        // so rootView lookups search this view's own children.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_filter_bar_item, this);
        titleTv = rootView.findViewById(R.id.filterBarItemNameTv);
        selectArrowIv = rootView.findViewById(R.id.filterBarItemArrowIv);
        titleTv.setText(titleNameStr);
    }

    public void setCheckedExpand() {
        titleTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_purple, null));
        selectArrowIv.setText(R.string.iconfont_down_jiantou);
        selectArrowIv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_763E82, null));
    }

    public void setCheckedUnExpand() {
        titleTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_purple, null));
        selectArrowIv.setText(R.string.iconfont_down_jiantou);
        selectArrowIv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_763E82, null));
    }

    /**
     * The gray color pair marks the default state, while both checked methods use
     * color_common_purple and color_763E82.
     */
    public void setUnCheckedUnExpand() {
        titleTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_666666, null));
        selectArrowIv.setText(R.string.iconfont_down_jiantou);
        selectArrowIv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_444444, null));
    }

    public void setTitleText(String str) {
        titleTv.setText(str);
        // requestLayout lets the item be measured again, since a title of different length can
        // change its width in the bar.
        titleTv.requestLayout();
    }

    public String getTitleText() {
        return titleTv.getText().toString();
    }
}
