/*
 * Shows one app group as a title over a grid of apps. init inflates the layout, finds the title
 * and the grid, and wires an adapter and grid listeners that forward state clicks, taps and long
 * presses to one listener set from outside. setData then fills the title and hands the apps to the
 * adapter. The listener may be set before or after init, because every callback reads the field at
 * the moment of the event and skips the call when it is null.
 */
package com.almenex.home.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.manager.adapter.HomeAppInfoItemAdapter;
import com.almenex.home.manager.model.AllAppsItem;

public class HomeAppManagerItemView extends LinearLayout {
    private Context context;
    private TextView titleTv;
    private GridView gridView;
    private HomeAppInfoItemAdapter homeAppInfoItemAdapter;

    /**
     * Stays -1 until setData stores an index, and while it is -1 long presses are not handled.
     */
    private int modelIndex = -1;
    /**
     * Stored by setData, but no other code in this class reads it.
     */
    private boolean isEdit = false;

    public HomeAppManagerItemView(Context context) {
        super(context);
        init(context);
    }

    public HomeAppManagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeAppManagerItemView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private AppItemActionListener homeAppManagerItemViewListener;

    public interface AppItemActionListener
    {
        void onRemoveClick(int appIndex);

        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public void setHomeAppManagerItemViewListener(AppItemActionListener homeAppManagerItemViewListener){
        this.homeAppManagerItemViewListener = homeAppManagerItemViewListener;
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.home_app_manager_item, this);
        titleTv = (TextView) findViewById(R.id.home_app_manager_item_title_tv_id);
        gridView = (GridView) findViewById(R.id.home_app_manager_item_gv_id);
        // The adapter's state click for a position is reported to the listener as a removal of the
        // app at that position.
        homeAppInfoItemAdapter = new HomeAppInfoItemAdapter(context, new HomeAppInfoItemAdapter.HomeAppItemClickListener()
        {
            @Override
            public void onStateClick(int position)
            {
                if (homeAppManagerItemViewListener != null)
                {
                    homeAppManagerItemViewListener.onRemoveClick(position);
                }
            }
        });

        gridView.setAdapter(homeAppInfoItemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (homeAppManagerItemViewListener != null) {
                    homeAppManagerItemViewListener.onItemClick(position);
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Returning false leaves the long press unconsumed for the grid. This happens only
                // before setData has given an index other than -1.
                if (modelIndex == -1) {
                    return false;
                }

                if(homeAppManagerItemViewListener != null)
                {
                    homeAppManagerItemViewListener.onItemLongClick(position);
                }

                // The press counts as consumed even when no listener is set.
                return true;
            }
        });
    }

    public void setData(boolean isEdit, int modelIndex, AllAppsItem dataDic, boolean isShowDelete) {
        // The index and the edit flag are stored before the null check. A null group therefore
        // still updates them and enables long presses, while the title and the grid keep their old
        // content.
        this.modelIndex = modelIndex;
        this.isEdit = isEdit;

        if (dataDic == null) {
            return;
        }

        // An empty group name hides the title with GONE, which frees its space instead of leaving
        // a blank line.
        if (StringUtil.isEmpty(dataDic.getAppGroupName())) {
            titleTv.setVisibility(GONE);
        } else {
            titleTv.setVisibility(VISIBLE);
            titleTv.setText(dataDic.getAppGroupName());
        }

        // The adapter receives all four values, and this view does nothing more with the app list.
        homeAppInfoItemAdapter.setData(isEdit, modelIndex, dataDic.getGroupApps(),isShowDelete);
    }
}
