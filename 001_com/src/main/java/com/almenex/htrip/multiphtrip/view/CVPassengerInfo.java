/*
 * White, padded vertical layout that shows a trip's passengers in a single nested list. Every
 * constructor runs init, which builds the list view and attaches one CVPassengerInfoAdapter that
 * is kept for the view's lifetime. setData then only swaps the adapter's data and toggles
 * visibility, so it can be called repeatedly with new lists.
 */
package com.almenex.htrip.multiphtrip.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.listview.NestListView;
import com.almenex.htrip.multiphtrip.adapter.CVPassengerInfoAdapter;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenarioPassenger;

import java.util.ArrayList;
import java.util.List;

public class CVPassengerInfo extends LinearLayout {

    private NestListView listView;
    private CVPassengerInfoAdapter passengerInfoAdapter;

    public CVPassengerInfo(Context context) {
        super(context);
        init(context);
    }

    public CVPassengerInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVPassengerInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = new NestListView(context);
        // Clears any item click listener, so tapping a passenger row does nothing at this level.
        listView.setOnItemClickListener(null);
        // A transparent cache color hint keeps a solid color from showing behind the rows while
        // the list scrolls over the white layout.
        listView.setCacheColorHint(getResources().getColor(R.color.trans));
        listView.setLayoutParams(layoutParam);
        listView.setDivider(null);
        setBackgroundColor(Color.WHITE);
        // Sets 18dp left and right padding and 3dp top padding, converted to pixels for the screen
        // density; bottom padding is 0.
        setPadding(StringUtil.dip2px(context, 18.0F), StringUtil.dip2px(context, 3.0F), StringUtil.dip2px(context, 18.0F), 0);
        this.addView(listView);
        // 初始化ListView数据适配器
        passengerInfoAdapter = new CVPassengerInfoAdapter(context);
        listView.setAdapter(passengerInfoAdapter);
    }

    /**
     * 设置ListView的数据源
     * @param passengerList 乘车人列表数据
     */
    public void setData(List<TravelScenarioPassenger> passengerList) {
        // An empty or null list clears the adapter, hides the view and returns early. A later
        // non-empty list makes the view visible again.
        if (StringUtil.isEmpty(passengerList)) {
            passengerInfoAdapter.setData(new ArrayList<TravelScenarioPassenger>());
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        passengerInfoAdapter.setData(passengerList);
    }
}
