/*
 * Feeds the home page's top grid with activity entries, each showing an icon, a title and an
 * optional hot-tag image. setData copies the given entries into a list the adapter owns, so later
 * changes to the caller's list reach the grid only through another setData call. getView loads an
 * image through Glide only when its URL is present, a context exists and image loading is not
 * disabled.
 */
package com.almenex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.home.entity.HomeActivitiesItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：首页顶部gridview适配器
 *
 */
public class FMHomeHeaderGraidViewAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and never null, so getCount and getItem need no null checks.
     */
    private List<HomeActivitiesItem> homeActivitiesItems = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public FMHomeHeaderGraidViewAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<HomeActivitiesItem> list){
        // Cleared first so that a null or empty list empties the grid instead of keeping the old
        // entries.
        homeActivitiesItems.clear();
        if(!CommonUtil.isEmpty(list)){
            homeActivitiesItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return homeActivitiesItems.size();
    }

    @Override
    public Object getItem(int position) {
        return homeActivitiesItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HeaderGridViewHolder holder;
        HomeActivitiesItem homeActivitiesItem;
        if(view == null){
            holder = new HeaderGridViewHolder();
            view = inflater.inflate(R.layout.fm_home_header_gv_item,null);
            holder.icon = (ImageView) view.findViewById(R.id.fm_home_header_gv_item_icon_iv_id);
            holder.title = (TextView) view.findViewById(R.id.fm_home_header_gv_item_title_tv_id);
            holder.hotTag = (ImageView) view.findViewById(R.id.fmHotTag);
            view.setTag(holder);
        }else{
            holder = (HeaderGridViewHolder) view.getTag();
        }

        homeActivitiesItem  = homeActivitiesItems.get(position);
        // Skipped when there is no URL, no context, or image loading is disabled; in those cases
        // the icon view is left untouched.
        if(!CommonUtil.isEmpty(homeActivitiesItem.iconImgUrl) && context != null && !NetworkUtil.isImageLoadDisabled(context)){
            Glide.with(context).load(homeActivitiesItem.iconImgUrl).into(holder.icon);
        }
        // The hot tag is visible only when its image is actually requested and is hidden
        // otherwise, so a recycled cell never keeps a stale tag on screen.
        if(!CommonUtil.isEmpty(homeActivitiesItem.infoImgUrl) && context != null && !NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(homeActivitiesItem.infoImgUrl).into(holder.hotTag);
            holder.hotTag.setVisibility(View.VISIBLE);
        } else {
            holder.hotTag.setVisibility(View.GONE);
        }

        // An empty title leaves the TextView's current text in place.
        if(!CommonUtil.isEmpty(homeActivitiesItem.titleName)) {
            holder.title.setText(homeActivitiesItem.titleName);
        }

        return view;
    }

    private class HeaderGridViewHolder {
        ImageView icon, hotTag;
        TextView title;
    }
}
