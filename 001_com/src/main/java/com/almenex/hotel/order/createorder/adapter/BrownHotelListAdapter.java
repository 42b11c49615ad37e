/*
 * Feeds a ListView with browsed-hotel rows. setData replaces the held list, and getView fills a
 * recycled row with the name, address, a thumbnail sized for the screen and a promotion tag. Rows
 * reuse their child views through a holder stored in the view tag.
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
import com.pelvevik.entity.HotelBrownInfo;

import java.util.ArrayList;
import java.util.List;

public class BrownHotelListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Adapter-owned copy: setData clears and refills it, so later changes to the caller's list
     * don't reach it.
     */
    private List<HotelBrownInfo> brownInfoList = new ArrayList<>();

    public BrownHotelListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HotelBrownInfo> brownInfoList) {
        this.brownInfoList.clear();
        // Null or empty input leaves the list empty, giving zero rows.
        if (!CommonUtil.isEmpty(brownInfoList)) {
            this.brownInfoList.addAll(brownInfoList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return brownInfoList.size();
    }

    @Override
    public HotelBrownInfo getItem(int position) {
        return brownInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrownHotelViewHolder holder;
        if (convertView == null) {
            // Inflates once per new row; recycled rows take their holder from the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_list_item, null);
            holder = new BrownHotelViewHolder();
            holder.hotelNameView = (TextView) convertView.findViewById(R.id.txtHotelName);
            holder.distanceView = (TextView) convertView.findViewById(R.id.txtDistance);
            // The promotion tag uses the txtMobile view of the shared row layout.
            holder.promotionView = (TextView) convertView.findViewById(R.id.txtMobile);
            holder.hotelImageView = (ImageView) convertView.findViewById(R.id.imgHotelImage);
            convertView.setTag(holder);
        } else {
            holder = (BrownHotelViewHolder) convertView.getTag();
        }

        HotelBrownInfo brownHotelInfo = brownInfoList.get(position);
        holder.hotelNameView.setText(brownHotelInfo.hotel_name);
        holder.distanceView.setText(brownHotelInfo.hotel_address);
        // When image loading is disabled, a recycled row keeps whatever image it showed before.
        if (!NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(changeImgUrl(brownHotelInfo.hotel_image)).placeholder(R.drawable.bg_default_b).error(R.drawable.bg_default_b).centerCrop().dontTransform().into(holder.hotelImageView);
        }
        // "HourRoom" must match exactly, while "NightRoom" ignores case. Both use the same
        // background drawable and differ only in the label text.
        if (brownHotelInfo.hotel_promotionType != null && brownHotelInfo.hotel_promotionType.equals("HourRoom")) {
            holder.promotionView.setVisibility(View.VISIBLE);
            holder.promotionView.setBackgroundResource(R.drawable.brown_hour_room_sign);
            holder.promotionView.setText("时租");
        } else if (brownHotelInfo.hotel_promotionType != null && brownHotelInfo.hotel_promotionType.equalsIgnoreCase("NightRoom")) {
            holder.promotionView.setVisibility(View.VISIBLE);
            holder.promotionView.setBackgroundResource(R.drawable.brown_hour_room_sign);
            holder.promotionView.setText("夜宵");
        } else {
            // Hidden explicitly because a recycled row may still show the tag of an earlier hotel.
            holder.promotionView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class BrownHotelViewHolder {
        TextView hotelNameView;
        TextView distanceView;
        ImageView hotelImageView;
        private TextView promotionView;
    }

    /**
     * 根据屏幕的大小变换要分辨率的图片处理
     */
    private String changeImgUrl(String imgUrl) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The threshold is 200×1920 = 384,000 pixels. A 320×480 screen (153,600) gets the
        // ".100-75.jpg" suffix; a 480×800 screen is exactly 384,000, which is not below the
        // threshold, so it gets ".200-150.jpg".
        if (dm.widthPixels * dm.heightPixels < 200 * 1920) {
            imgUrl += ".100-75.jpg";
        } else {
            imgUrl += ".200-150.jpg";
        }
        return imgUrl;
    }
}
