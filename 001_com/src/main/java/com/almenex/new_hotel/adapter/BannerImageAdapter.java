/*
 * Keeps its own copy of the pictures and a flag for the empty state, and getItemCount and
 * onBindViewHolder both read them. setData fills the copy and clears the flag; showEmpty clears
 * the copy and sets the flag, so exactly one placeholder page appears. Several pictures repeat
 * LOOPS times and each position is folded back with a modulo.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The main pictures of a resort hotel in the banner of its detail (looping when there are several;
 * one empty page without pictures). A click on a picture goes to the listener; the error view over
 * the banner goes once pictures are set. Each address gets the given suffix (a size, "" for none).
 */
public class BannerImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** How many times several pictures are repeated so the banner can loop. */
    static final int LOOPS = 1000;

    private final Context context;
    private final String urlSuffix;
    private final View errorView;
    private final List<HotelImage> images = new ArrayList<>();
    private boolean empty;
    private ImageItemClickListener listener;

    public BannerImageAdapter(Context context, String urlSuffix, View errorView) {
        this.context = context;
        // Null becomes "" so that appending the suffix never adds the text null to an address.
        this.urlSuffix = urlSuffix == null ? "" : urlSuffix;
        this.errorView = errorView;
    }

    public void setImageItemClickListener(ImageItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<HotelImage> images) {
        this.images.clear();
        // Null clears the banner just like an empty list; a given list is copied, not kept.
        if (images != null) {
            this.images.addAll(images);
        }
        empty = false;
        // Hidden only when pictures arrived; an empty list leaves the error view as it was.
        if (errorView != null && !this.images.isEmpty()) {
            errorView.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /** One empty page (the hotel has no pictures). */
    public void showEmpty() {
        images.clear();
        empty = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (empty) {
            return 1;
        }
        // With no pictures and no empty flag the count is 0 and nothing shows; 4 pictures give
        // 4000 positions.
        return images.size() > 1 ? images.size() * LOOPS : images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        // Also keeps the modulo below from dividing by a zero size.
        if (empty || images.isEmpty()) {
            image.setImageResource(R.drawable.bg_default_hotel);
            // Drops any listener left on a recycled page.
            image.setOnClickListener(null);
            return;
        }
        // Example: with 4 pictures, position 2001 shows images.get(1).
        HotelImage item = images.get(position % images.size());
        // A null item, a blank address or no network leaves the picture unloaded.
        if (item != null && !StringUtil.isEmpty(item.ImageURL) && NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).load(item.ImageURL + urlSuffix).placeholder(R.drawable.bg_default_hotel).into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets no position, only the fact that a picture was tapped.
                    listener.onItemClick();
                }
            }
        });
    }

    public interface ImageItemClickListener {
        void onItemClick();
    }
}
