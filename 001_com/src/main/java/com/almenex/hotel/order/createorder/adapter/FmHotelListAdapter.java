/*
 * Feeds a ListView with saved hotels. setData copies the given list, and getView binds the name,
 * address and a screen-sized thumbnail into rows recycled through a holder kept in the view tag.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.model.CollectHotel;

import java.util.ArrayList;
import java.util.List;

public class FmHotelListAdapter extends BaseAdapter {

    private Context context;

    private List<CollectHotel> collectHotelList = new ArrayList<>();

    public FmHotelListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param collectHotelList
     */
    public void setData(List<CollectHotel> collectHotelList) {
        this.collectHotelList.clear();
        // Null or empty input clears the rows; the caller's list is copied, not kept.
        if (!CommonUtil.isEmpty(collectHotelList)) {
            this.collectHotelList.addAll(collectHotelList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collectHotelList == null ? 0 : collectHotelList.size();
    }

    @Override
    public CollectHotel getItem(int position) {
        return collectHotelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (collectHotelList == null || collectHotelList.size() == 0)
            return null;
        FmHotelViewHolder holder;
        if (convertView == null) {
            // Inflates once per new row; recycled rows take their holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_list_item, null);
            holder = new FmHotelViewHolder();
            holder.hotelNameView = (TextView) convertView.findViewById(R.id.txtHotelName);
            holder.distanceView = (TextView) convertView.findViewById(R.id.txtDistance);
            holder.hotelImageView = (ImageView) convertView.findViewById(R.id.imgHotelImage);
            convertView.setTag(holder);
        } else {
            holder = (FmHotelViewHolder) convertView.getTag();
        }

        CollectHotel collectHotel = collectHotelList.get(position);
        holder.hotelNameView.setText(collectHotel.HotelName);
        holder.distanceView.setText(collectHotel.Address);
        // Loading is skipped when ImgUrl is null or image loading is disabled, and in either case
        // a recycled row keeps its old image.
        if (collectHotel.ImgUrl != null && !NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(changeImgUrl(collectHotel.ImgUrl)).placeholder(R.drawable.bg_default_b).error(R.drawable.bg_default_b).centerCrop().dontTransform().into(holder.hotelImageView);
        }
        return convertView;
    }

    private class FmHotelViewHolder {
        TextView hotelNameView;
        TextView distanceView;
        ImageView hotelImageView;
    }

    /**
     * 根据屏幕的大小变换要分辨率的图片处理
     */
    private String changeImgUrl(String imgUrl) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // E.g. 720×1280 = 921,600, which is not below 384,000, so the URL gets ".200-150.jpg";
        // 320×480 = 153,600 gets ".100-75.jpg".
        if (dm.widthPixels * dm.heightPixels < 200 * 1920) {
            imgUrl += ".100-75.jpg";
        } else {
            imgUrl += ".200-150.jpg";
        }
        return imgUrl;
    }
}
