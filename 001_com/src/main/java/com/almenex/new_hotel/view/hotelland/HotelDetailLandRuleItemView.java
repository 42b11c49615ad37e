/*
 * Draws one segment of a segmented indicator: a thin strip whose height and colour change with
 * selection.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

public class HotelDetailLandRuleItemView extends LinearLayout {
    private Context context;
    private View view;
    private View space;

    public HotelDetailLandRuleItemView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandRuleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandRuleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.item_hotellandruleview, this);
        initView();
    }

    private void initView() {
        space = view.findViewById(R.id.item_hoteldetailland_ruleitemview);
    }

    public void setDegreeView(int degree) {
    }

    /**
     * Selected segments are 1 dp high in white40. Unselected segments use half the pixel value of
     * 1 dp with integer division, so 3 px becomes 1 px, and use a translucent white. Reassigning
     * the params makes the new height take effect.
     */
    public void setSelect(boolean isSelect) {
        ViewGroup.LayoutParams params = space.getLayoutParams();
        if (isSelect) {
            params.height = AppUtils.dip2px(context.getResources(), 1);
            space.setBackgroundColor(getResources().getColor(R.color.white40));
        } else {
            params.height = AppUtils.dip2px(context.getResources(), 1) / 2;
            space.setBackgroundColor(getResources().getColor(R.color.transparent_white_7f));
        }
        space.setLayoutParams(params);
    }
}
