/*
 * Feeds a four-column grid of app tiles. setData swaps in a copy of the entries together with an
 * edit flag, a group index and an empty-my-apps flag. getView reads these on each bind to choose
 * the tile border, state badge, tip label and icon source. Taps on the state badge are passed by
 * position to the listener given at construction, depending on the group index and whether the
 * entry is already added.
 */
package com.almenex.home.manager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.manager.model.AppsDefinition;

import java.util.ArrayList;
import java.util.List;

public class HomeAppInfoItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private HomeAppItemClickListener homeAppInfoItemClickListner;
    /**
     * Group index from setData. A value of 0 enables delete badges and lets every badge tap
     * through. A value of -1 makes the last tile use the bundled all-apps icon.
     */
    private int modelIndex = -1;
    private boolean isEdit = false;
    /**
     * Only read in edit mode with modelIndex 0. When true, tiles there get add or selected badges
     * instead of delete badges.
     */
    private boolean isMyAppNone = false;
    private int imgWith;
    private int imgHeight;
    private int viewSize;


    public HomeAppInfoItemAdapter(Context context, HomeAppItemClickListener listner) {
        this.context = context;
        this.homeAppInfoItemClickListner = listner;
        layoutInflater = LayoutInflater.from(context);
        // Tile height for four columns with five 10dp gaps. For example, on a 1080px-wide screen
        // where 10dp is 30px, this gives (1080 - 150) / 4 = 232 after integer division.
        viewSize = (AppUtils.getScreenWidth(context) - 5 * StringUtil.dip2px(context, 10)) / 4;
        // Fixed pixel size, computed once, that Glide is told to load icons at.
        imgWith = StringUtil.dip2px(context, 42);
        imgHeight = StringUtil.dip2px(context, 23);
    }

    public void setData(boolean isEdit, int modelIndex, List<AppsDefinition> list, boolean isMyAppNone) {
        this.modelIndex = modelIndex;
        this.isEdit = isEdit;
        this.isMyAppNone = isMyAppNone;
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // don't alter rows until setData runs again. A null or empty list leaves the grid empty.
        appsDefinitions.clear();
        if (!StringUtil.isEmpty(list)) {
            appsDefinitions.addAll(list);
        }
        notifyDataSetChanged();
    }

    private List<AppsDefinition> appsDefinitions = new ArrayList<AppsDefinition>();

    @Override
    public int getCount() {
        return appsDefinitions.size();
    }

    @Override
    public Object getItem(int i) {
        return appsDefinitions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        AppItemHolder viewHolder;
        if (view == null) {
            viewHolder = new AppItemHolder();
            view = layoutInflater.inflate(R.layout.home_app_manager_app_item, null);
            viewHolder.nameView = view.findViewById(R.id.home_app_manager_app_item_name_id);
            viewHolder.iconView = view.findViewById(R.id.home_app_manager_app_item_img_id);
            viewHolder.stateView = view.findViewById(R.id.home_app_manager_app_item_state_id);
            viewHolder.rootView = view.findViewById(R.id.home_app_manager_app_item_root_view_id);
            viewHolder.tipsView = view.findViewById(R.id.home_app_manager_app_item_tips_tv_id);
            // Every tile gets height viewSize. Fresh AbsListView params are created when the root
            // has none, since the view was inflated without a parent.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) viewHolder.rootView.getLayoutParams();
            if (layoutParams == null)
                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewSize);
            layoutParams.height = viewSize;
            viewHolder.rootView.setLayoutParams(layoutParams);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppItemHolder) view.getTag();
        }
        // Only bind when the position matches the next child to be laid out
        if (position != viewGroup.getChildCount())
            return view;
        // Binding only runs when the check above passes. Otherwise the view is returned as is, so
        // a recycled tile keeps the content of its previous position.
        final AppsDefinition appsDefinition = appsDefinitions.get(position);
        viewHolder.nameView.setText(appsDefinition.getAppName());
        // The tip is hidden first on every bind so a recycled tile never keeps an earlier entry's
        // tip. Edit mode never shows it.
        viewHolder.tipsView.setVisibility(View.GONE);
        if (isEdit) {
            viewHolder.stateView.setVisibility(View.VISIBLE);
            viewHolder.rootView.setBackgroundResource(R.drawable.shape_cccccc_stoke_2_corners_bg);
            if ((modelIndex == 0 && !isMyAppNone)) {
                viewHolder.stateView.setImageResource(R.drawable.icon_app_delete);
            } else {
                viewHolder.stateView.setImageResource(appsDefinition.isAdded() ? R.drawable.icon_app_selected : R.drawable.icon_app_add);
            }
        } else {
            viewHolder.stateView.setVisibility(View.GONE);
            viewHolder.rootView.setBackgroundResource(0);
            // The tip background is mutated before recoloring so only this tile's drawable
            // changes. Entries without a color get #fa6858.
            if (!StringUtil.isEmpty(appsDefinition.getAppIconTipText())) {
                viewHolder.tipsView.setVisibility(View.VISIBLE);
                viewHolder.tipsView.setText(appsDefinition.getAppIconTipText());
                ((GradientDrawable) viewHolder.tipsView.getBackground().mutate()).setColor(Color.parseColor(StringUtil.isEmpty(appsDefinition.getAppIconTipBGColor()) ? "#fa6858" : appsDefinition.getAppIconTipBGColor()));
            }
        }

        // In group -1 the final tile always shows the bundled all-apps icon. Other tiles load the
        // remote icon only while the network is available; otherwise the icon view keeps whatever
        // it showed before.
        if (modelIndex == -1 && position == appsDefinitions.size() - 1) {
            viewHolder.iconView.setImageResource(R.drawable.icon_all_app);
        } else if (context != null && NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).load(appsDefinition.getAppIconUrl())
                    .override(imgWith, imgHeight)
                    .dontAnimate()
                    .dontTransform()
                    .error(R.drawable.bg_default_a)
                    .placeholder(R.drawable.bg_default_a)
                    .into(viewHolder.iconView);
        }
        // A new listener is set on every bind so it captures this tile's position. In groups other
        // than 0, taps on already-added entries are ignored.
        viewHolder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (modelIndex == 0 || !appsDefinition.isAdded()) {
                    if (homeAppInfoItemClickListner != null) {
                        homeAppInfoItemClickListner.onStateClick(position);
                    }
                }
            }
        });
        return view;
    }

    private class AppItemHolder {
        TextView nameView, tipsView;
        ImageView iconView;
        ImageView stateView;
        View rootView;
    }

    public interface HomeAppItemClickListener {
        void onStateClick(int position);
    }
}
