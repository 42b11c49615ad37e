/*
 * Shows the advert banner. setData or reset replaces the adverts and redraws. getItemCount and
 * onBindViewHolder map the banner's ever-growing page positions back onto the advert list. Each
 * tap records a tracking event prefixed with pageNum, which setPageNum can change, and then hands
 * the advert to the listener.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almenex.common.EventTracker;
import com.almenex.traval.entity.FlightBannerAdvertListEntity;
import com.bumptech.glide.Glide;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The looping advert banner of the flight/train search page: each page is an advert picture, a
 * tap tells the FlyBannerClickListener; with no advert one placeholder page shows.
 */
public class FlyBannerAdapter extends RecyclerView.Adapter<FlyBannerAdapter.BannerHolder> {

    private final Context context;
    private String pageNum;
    /**
     * Filled by copying the caller's entries, so later changes to the caller's list show only
     * after the next setData.
     */
    private final List<FlightBannerAdvertListEntity> adverts = new ArrayList<>();
    private FlyBannerClickListener listener;

    public interface FlyBannerClickListener {
        void onBannerClick(FlightBannerAdvertListEntity advertListEntity);
    }

    public FlyBannerAdapter(Context context, String pageNum) {
        this.context = context;
        this.pageNum = pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setOnItemClickListener(FlyBannerClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<FlightBannerAdvertListEntity> list) {
        adverts.clear();
        if (list != null) {
            adverts.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** No advert: one placeholder page. */
    public void reset() {
        adverts.clear();
        notifyDataSetChanged();
    }

    /**
     * With one advert or none the count is 1: a single page that does not loop.
     */
    @Override
    public int getItemCount() {
        // several adverts loop: the banner's position keeps growing and is wrapped here
        return adverts.size() > 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        if (adverts.isEmpty()) {
            holder.imageView.setImageResource(R.drawable.banner_loading);
            // The click is cleared because a recycled holder would otherwise keep the previous
            // advert's tap.
            holder.imageView.setOnClickListener(null);
            return;
        }
        // Wraps the growing position onto the list: with 3 adverts, position 7 gives 7 % 3 = 1,
        // the second advert.
        final FlightBannerAdvertListEntity advert = adverts.get(position % adverts.size());
        // The loading picture shows while the advert loads and stays if the load fails.
        Glide.with(context).load(advert.getPictureUrl()).placeholder(R.drawable.banner_loading)
                .error(R.drawable.banner_loading).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNum is read at tap time, so a later setPageNum changes the event of every
                // later tap.
                EventTracker.onEvent(context, pageNum + "002");
                if (listener != null) {
                    listener.onBannerClick(advert);
                }
            }
        });
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        BannerHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
