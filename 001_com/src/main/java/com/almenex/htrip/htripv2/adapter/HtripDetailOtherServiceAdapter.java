/*
 * Binds a list of other services to list rows, each showing an icon, a name and a tip. setData
 * replaces the held items and notifies the widget. getView then builds or recycles a row through a
 * tagged view holder and fills it from the item at that position. Icons load through Glide only
 * when the network is up and the item has an icon URL.
 */
package com.almenex.htrip.htripv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.OtherService;

import java.util.ArrayList;
import java.util.List;

public class HtripDetailOtherServiceAdapter extends BaseAdapter
{
	/**
	 * Created in the constructor and only cleared and refilled, so it is never null and getCount
	 * is 0 before any data arrives.
	 */
	private List<OtherService> otherServices;
	private LayoutInflater inflater;
    private final Context context;

    public HtripDetailOtherServiceAdapter(Context context)
    {
        this.context = context;
        otherServices = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<OtherService> list)
    {
        otherServices.clear();
        // A null or empty input leaves the rows empty instead of failing; items are copied in, so
        // adding to or removing from the caller's list later does not change the rows.
        if (!StringUtil.isEmpty(list))
        {
            otherServices.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return otherServices.size();
    }

    @Override
    public Object getItem(int position)
    {
        return otherServices.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OtherServiceViewHolder holder = null;
        // A row is inflated and its holder stored as the tag only when nothing is offered for
        // reuse; a recycled view hands back its holder without new lookups.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.htrip_detail_other_service,null);
            holder = new OtherServiceViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.htripDetailOtherServiceIconIv);
            holder.name = (TextView) convertView.findViewById(R.id.htripDetailOtherServiceNameTv);
            holder.tips = (TextView) convertView.findViewById(R.id.htripDetailOtherServiceTipsTv);

            convertView.setTag(holder);
        } else {
            holder = (OtherServiceViewHolder) convertView.getTag();
        }
        final OtherService service = otherServices.get(position);

        // Both conditions must hold; otherwise the default drawable is set directly, which also
        // clears an icon left on a recycled row.
        if(NetworkUtil.isNetworkAvailable(context) && !StringUtil.isEmpty(service.getIconUrl()))
        {
            // The same default drawable serves as the placeholder while loading and as the image
            // on a load error.
            Glide.with(context).load(service.getIconUrl()).placeholder(R.drawable.bg_default_b).error(R.drawable.bg_default_b).dontAnimate().dontTransform().into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.bg_default_b);
        }

        holder.name.setText(service.getName());
        holder.tips.setText(service.getTip());

        return convertView;
    }

    class OtherServiceViewHolder
    {
        ImageView icon;
        TextView name,tips; //服务名字，备注
    }
}
