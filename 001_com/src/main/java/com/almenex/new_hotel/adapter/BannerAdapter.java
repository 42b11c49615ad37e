/*
 * Maps a long virtual range of positions onto a short advertisement list. getItemCount multiplies
 * the real count by LOOPS and onBindViewHolder folds each position back with a modulo, so the
 * banner can start far from both ends and scroll either way. Pictures load through Glide with a
 * shared placeholder, and clicks go through UrlRouter.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.new_hotel.Entity.HotelListAdvertisement;
import com.almenex.util.UrlRouter;

import java.util.List;

/**
 * The pages of the hotel list banner: one picture per advertisement, repeated without end when there are
 * several (the banner starts in the middle and folds positions back with getRealItemCount()). A click opens
 * the advertisement's link, or url when it has none.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    /**
     * How often the advertisements repeat when there are several.
     */
    private static final int LOOPS = 10000;

    private Context context;
    private List<HotelListAdvertisement> data;
    private String url;

    public BannerAdapter(Context context, List<HotelListAdvertisement> data, String url) {
        this.context = context;
        this.data = data;
        this.url = url;
    }

    public void setData(List<HotelListAdvertisement> data) {
        this.data = data;
        // Rebinds every page, since the length of the range changes with the new count.
        notifyDataSetChanged();
    }

    /**
     * The number of advertisements.
     */
    public int getRealItemCount() {
        // Null data counts as zero advertisements.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemCount() {
        int count = getRealItemCount();
        // A single advertisement is not repeated, so it cannot be scrolled; 3 advertisements give
        // a range of 30000 positions.
        return count > 1 ? count * LOOPS : count;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        // Example: with 3 advertisements, position 15001 shows index 15001 % 3 = 2. Binding only
        // happens when the count is above zero, so the modulo never divides by zero.
        final HotelListAdvertisement item = data.get(position % getRealItemCount());
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The advertisement's own link wins and the adapter-wide url is the fallback; when
                // both are empty the click does nothing.
                String link = StringUtil.isEmpty(item.getLinkUrl()) ? url : item.getLinkUrl();
                if (!StringUtil.isEmpty(link)) {
                    UrlRouter.open(context, link);
                }
            }
        });
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BannerHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
