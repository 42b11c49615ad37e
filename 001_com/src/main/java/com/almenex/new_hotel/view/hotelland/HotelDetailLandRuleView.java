/*
 * Shows a row of equal-width indicator segments, exactly one of which is highlighted. setSize
 * rebuilds the segments and selects the first, setSelectPosition moves the highlight, and
 * getPsoition reports the selection counted from one. The available width is fixed once at
 * construction from the screen width less 20 dp.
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

import java.util.ArrayList;
import java.util.List;

public class HotelDetailLandRuleView extends LinearLayout {
    private Context context;
    private View view;
    private LinearLayout containerView;
    /**
     * Zero-based index of the highlighted segment.
     */
    private int currentPosition = 0;
    private int width;
    private int viewWidth = 0;
    private ViewGroup.LayoutParams layoutParams;
    private List<HotelDetailLandRuleItemView> itemViews;
    public OnRuleSelectListener listener;

    public HotelDetailLandRuleView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandRuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandRuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(OnRuleSelectListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.layout_hotellandruleview, this);
        // Computed once, so later changes to the screen width are not picked up.
        width = AppUtils.getScreenWidth(context) - AppUtils.dip2px(context.getResources(), 20);
        initView();
        initData();
    }

    private void initView() {
        containerView = (LinearLayout) view.findViewById(R.id.hoteldetailland_ruleviewll);
    }

    private void initData() {
        itemViews = new ArrayList<>();
    }

    /**
     * 设置条目数量，按数量平分宽度
     */
    public void setSize(int size) {
        // A size of zero or less keeps the existing segments untouched.
        if (size > 0) {
            itemViews.clear();
            containerView.removeAllViews();
            // Integer division drops the remainder: 1000 px across 3 segments gives 333 px each,
            // leaving 1 px unused.
            viewWidth = width / size;
            for (int i = 0; i < size; i++) {
                HotelDetailLandRuleItemView itemView = new HotelDetailLandRuleItemView(context);
                itemViews.add(itemView);
                containerView.addView(itemView);
                // The params are read after addView, which gives the child default layout params
                // from the container, so they are available to resize here.
                layoutParams = itemView.getLayoutParams();
                layoutParams.width = viewWidth;
                itemView.setLayoutParams(layoutParams);
            }
            setSelectPosition(0);
        }
    }

    /**
     * A position outside 0 to size-1 is still stored, but no segment is highlighted.
     */
    public void setSelectPosition(int position) {
        if (itemViews == null || itemViews.size() < 1)
            return;
        currentPosition = position;
        for (int i = 0; i < itemViews.size(); i++) {
            if (i == position)
                itemViews.get(i).setSelect(true);
            else
                itemViews.get(i).setSelect(false);
        }
    }

    /**
     * Counts from one, so the first segment (index 0) reports 1.
     */
    public int getPsoition() {
        return currentPosition + 1;
    }

    public interface OnRuleSelectListener {

    }
}
