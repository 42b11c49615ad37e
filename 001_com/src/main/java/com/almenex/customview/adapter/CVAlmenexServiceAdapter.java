/*
 * Feeds a grid of service entries, three to a row. setData copies the list and pads it with blank
 * entries so the last row is full, then refreshes the grid. getView builds or reuses a cell
 * through a holder, sizes it to the height worked out in the constructor, and loads the icon with
 * Glide. An entry with no FacilityName shows only the ready view.
 */
package com.almenex.customview.adapter;

import android.content.Context;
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
import com.pelvevik.entity.ServiceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表适配器，每行三项
 */
public class CVAlmenexServiceAdapter extends BaseAdapter {
    /**
     * Used both for inflating and for Glide, so it must be the hosting Activity context for the
     * finishing check to mean anything.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Never null; setData clears and refills this same list instead of replacing it.
     */
    private List<ServiceEntity> almenexService = new ArrayList<ServiceEntity>();
    /**
     * Fixed pixel height of every cell, so rows do not depend on icon size.
     */
    private int itemHeight;

    public CVAlmenexServiceAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        int screenWidth = AppUtils.getScreenWidth(context);
        // A third of the screen width after taking off two half-dip gaps; if 0.5dp converts to 2px
        // on a 1080px screen, (1080 - 4) / 3 = 358.
        itemHeight = (screenWidth - (AppUtils.dip2px(context, 0.5f) * 2)) / 3;
    }

    public void setData(List<ServiceEntity> data) {
        almenexService.clear();
        // When StringUtil.isEmpty reports the input empty, the list stays cleared and the grid
        // shows no cells.
        if (!StringUtil.isEmpty(data)) {
            almenexService.addAll(data);
            // 补齐空项，使最后一行满三个
            int lastRow = 3 - data.size() % 3;
            if (lastRow < 3 && lastRow > 0) {
                for (int i = 0; i < lastRow; i++) {
                    ServiceEntity serviceEntity = new ServiceEntity();
                    almenexService.add(serviceEntity);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return almenexService == null ? 0 : almenexService.size();
    }

    @Override
    public Object getItem(int position) {
        return almenexService.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlmenexServiceViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params, so fresh AbsListView
            // params carrying the fixed height are set below.
            convertView = LayoutInflater.from(context).inflate(R.layout.cv_almenex_service_item, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            lp.height = itemHeight;

            convertView.setLayoutParams(lp);

            viewHolder = new AlmenexServiceViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.cv_almenex_service_item_icon_iv_id);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.cv_almenex_service_item_title_iv_id);
            viewHolder.readyView = (TextView) convertView.findViewById(R.id.cv_almenex_service_item_redy_iv_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlmenexServiceViewHolder) convertView.getTag();
        }

        ServiceEntity serviceEntity = almenexService.get(position);
        // Visibility is reset on every bind because a reused cell may still be in its ready-view
        // state from an earlier entry.
        viewHolder.titleView.setVisibility(View.VISIBLE);
        viewHolder.iconView.setVisibility(View.VISIBLE);
        viewHolder.readyView.setVisibility(View.GONE);
        // The image load is skipped when the context is null or NetworkUtil reports its activity
        // finishing.
        if (this.context != null && !NetworkUtil.isActivityFinishing(this.context)) {
            Glide.with(this.context)
                    .load(serviceEntity.ImgUrl)
                    .into(viewHolder.iconView);
        }
        if (!StringUtil.isEmpty(serviceEntity.FacilityName)) {
            viewHolder.titleView.setText(serviceEntity.FacilityName);
        } else {
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.readyView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Holds the three child views found once at inflation, so rebinding a reused cell skips the
     * findViewById lookups.
     */
    private class AlmenexServiceViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView readyView;
    }
}
