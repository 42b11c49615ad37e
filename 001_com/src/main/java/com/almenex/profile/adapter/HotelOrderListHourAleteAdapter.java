/*
 * Binds a list of HourAlete records to list rows, one row per record, and reuses recycled rows
 * through a ViewHolder kept in each row's tag. setData swaps the backing list and asks the list
 * view to redraw. getView shows or hides each field depending on whether its value is present or
 * positive. It also sets a progress bar from the configured count and the needed count.
 */
package com.almenex.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.profile.model.HourAlete;

import java.util.List;

/**
 * 间夜预警列表Adapter
 */
public class HotelOrderListHourAleteAdapter extends BaseAdapter {


    /**
     * Backing list that getCount, getItem and getView index directly, so it must not be null.
     * setData replaces the reference rather than copying the items.
     */
    private List<HourAlete> datas;
    /**
     * Kept for the format strings read in getView.
     */
    private Context ctx;
    private LayoutInflater layoutInflater;

    public HotelOrderListHourAleteAdapter(Context context, List<HourAlete> data) {
        ctx = context;
        datas = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<HourAlete> data) {
        datas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        // Child views are looked up only when a new row is inflated. A recycled row returns its
        // holder through getTag, which skips the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.hotelorder_list_item_houralete, null);
            holder.hotelNameView = (TextView) view.findViewById(R.id.hotelNameTV);
            holder.tipView = (TextView) view.findViewById(R.id.tipTV);
            holder.needCountLayout = (LinearLayout) view.findViewById(R.id.needCountLL);
            holder.needCountView = (TextView) view.findViewById(R.id.needCountTV);
            holder.hadCountView = (TextView) view.findViewById(R.id.hadCountTV);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.progressPG);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        HourAlete hourAlete = datas.get(position);

        if (StringUtils.isEmpty(hourAlete.HotelName))
            holder.hotelNameView.setVisibility(View.GONE);
        else {
            holder.hotelNameView.setText(hourAlete.HotelName);
            holder.hotelNameView.setVisibility(View.VISIBLE);
        }
        // The tip uses INVISIBLE rather than GONE, so it keeps its space in the row when there is
        // no configured count.
        if (hourAlete.RentCouponConfig > 0) {
            holder.tipView.setText(String.format(ctx.getString(R.string.str_358), hourAlete.RentCouponConfig));
            holder.tipView.setVisibility(View.VISIBLE);
        } else
            holder.tipView.setVisibility(View.INVISIBLE);
        if (hourAlete.NeedCount > 0) {
            holder.needCountLayout.setVisibility(View.VISIBLE);
            holder.needCountView.setText(hourAlete.NeedCount + "");
        } else
            holder.needCountLayout.setVisibility(View.GONE);
        if (hourAlete.RentCouponCount > 0) {
            holder.hadCountView.setText(String.format(ctx.getString(R.string.str_359), hourAlete.RentCouponCount));
            holder.hadCountView.setVisibility(View.VISIBLE);
        } else
            holder.hadCountView.setVisibility(View.GONE);
        // Progress is the share of the configured count that is not yet needed, as a percent
        // clamped to 15..100. For example, config 10 with need 3 gives 70, and need 9 gives 10,
        // which is raised to 15. When need exceeds config, the bar is not touched.
        if (hourAlete.RentCouponConfig > 0) {
            if (hourAlete.RentCouponConfig >= hourAlete.NeedCount) {
                float could = (float) (hourAlete.RentCouponConfig - hourAlete.NeedCount) / (float) hourAlete.RentCouponConfig;
                holder.progressBar.setProgress(Math.min(Math.max((int) (could * 100), 15), 100));
            }
        }
        return view;
    }

    /**
     * Caches a row's child views. They are filled once at inflation and read back from the row
     * tag.
     */
    public class ViewHolder {
        TextView hotelNameView;
        TextView tipView;
        LinearLayout needCountLayout;
        TextView needCountView;
        TextView hadCountView;
        ProgressBar progressBar;
    }
}
