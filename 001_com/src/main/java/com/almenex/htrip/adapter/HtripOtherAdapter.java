/*
 * Backs a list view with its own copy of HtripMoreItem entries and binds each row's tip, icon and
 * name. setData replaces the whole list and asks the view to redraw. getView inflates a row only
 * when no recycled view is given, and caches its three child views in a ViewHolder stored as the
 * row's tag so reused rows skip the lookups. Icons load through Glide unless the item has no URL
 * or image loading is turned off for this context, in which case a fixed transparent drawable is
 * shown.
 */
package com.almenex.htrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.almenex.htrip.model.HtripMoreItem;

import java.util.ArrayList;
import java.util.List;

public class HtripOtherAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<HtripMoreItem> htripOtherItems = new ArrayList<HtripMoreItem>();
	public HtripOtherAdapter(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Clearing first means an input that CommonUtil.isEmpty rejects leaves zero rows instead of
	 * the old ones. Only the elements are copied in; the caller's list object itself is not kept.
	 */
	public void setData(List<HtripMoreItem> items){
		htripOtherItems.clear();
		if(!CommonUtil.isEmpty(items)) {
			htripOtherItems.addAll(items);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return htripOtherItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fm_htrip_other_item, null);
			viewHolder.tipTv = (TextView)convertView.findViewById(R.id.fm_htrip_other_item_tip_tv_id);
			viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.fm_htrip_other_item_icon_iv_id);
			viewHolder.nameTv = (TextView)convertView.findViewById(R.id.fm_htrip_other_item_name_tv_id);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		HtripMoreItem item = htripOtherItems.get(position);
		// The tip must be hidden explicitly on the empty branch because a recycled row may still
		// show the previous item's tip.
		if(CommonUtil.isEmpty(item.Tips)){
			viewHolder.tipTv.setVisibility(View.GONE);
		}else{
			viewHolder.tipTv.setVisibility(View.VISIBLE);
			viewHolder.tipTv.setText(item.Tips);
		}
		
		// The fallback drawable is set explicitly for the same reason, so a reused row never keeps
		// another item's icon.
		if(!CommonUtil.isEmpty(item.Imgurl)&&!DialogUtils.isImageLoadDisabled(context)){
			Glide.with(context).load(item.Imgurl).into(viewHolder.iconIv);
		}else{
			viewHolder.iconIv.setImageResource(R.drawable.icon_trans);
		}
		viewHolder.nameTv.setText(item.Name);
		return convertView;
	}
	class ViewHolder{
		ImageView iconIv;
		TextView tipTv;
		TextView nameTv;
	}

}
