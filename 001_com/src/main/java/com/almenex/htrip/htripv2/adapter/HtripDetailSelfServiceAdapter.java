/*
 * Binds a list of self-service modules to list rows, each showing an icon, a name, a tip and a
 * status flag. setData swaps in new items and notifies the widget. getView recycles rows through a
 * tagged holder, loads the icon through Glide when there is both a URL and a network, and maps the
 * module status to the flag. Status 1 shows the ok icon, status 2 the warning icon, and 0 or any
 * other value hides the flag.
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
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule;

import java.util.ArrayList;
import java.util.List;

public class HtripDetailSelfServiceAdapter extends BaseAdapter
{
    /**
     * Never null: built in the constructor and only cleared and refilled by setData.
     */
    private List<BaseModule> items;
    private LayoutInflater inflater;
    private Context context;

    public HtripDetailSelfServiceAdapter(Context context)
    {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<BaseModule> list)
    {
        items.clear();
        // A null or empty input leaves no rows; otherwise the items are copied into the held list.
        if(!StringUtil.isEmpty(list))
        {
            items.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SelfServiceViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.fm_htrip_detail_self_service_item, null);
            holder = new SelfServiceViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.htripDetailSelfServiceIconIv);
            holder.name = (TextView) convertView.findViewById(R.id.htripDetailSelfServiceNameTv);
            holder.state = (TextView) convertView.findViewById(R.id.htripDetailSelfServicesStateTv);
            holder.flag = (ImageView) convertView.findViewById(R.id.htripDetailSelfServiceFlagIv);
            convertView.setTag(holder);
        } else {
            holder = (SelfServiceViewHolder) convertView.getTag();
        }

        final BaseModule module = items.get(position);

        // The URL is checked first, so with an empty URL the network is not queried; if either
        // check fails, the default drawable is set, which also replaces an icon left from a
        // recycled row.
        if(!StringUtil.isEmpty(module.getIconUrl()) && NetworkUtil.isNetworkAvailable(context))
        {
            Glide.with(context).load(module.getIconUrl()).placeholder(R.drawable.bg_default_b).error(R.drawable.bg_default_b).dontTransform().dontAnimate().into(holder.icon);
        } else  {
            holder.icon.setImageResource(R.drawable.bg_default_b);
        }

        holder.name.setText(module.getName());
        // The module's tip fills the state text.
        holder.state.setText(module.getTip());

        // Every branch sets visibility, so a recycled row does not keep an old flag; for example,
        // a row reused from a status 2 item for a status 0 item loses its warning icon.
        switch (module.getStatus())
        {
            case 1:
                holder.flag.setImageResource(R.drawable.icon_htrip_ok);
                holder.flag.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.flag.setImageResource(R.drawable.icon_htrip_waring);
                holder.flag.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                holder.flag.setVisibility(View.GONE);
        }
        return convertView;
    }

    class SelfServiceViewHolder
    {
        ImageView icon,flag; //icon,flag
        TextView name,state; //name,status
    }

}
