/*
 * Shows a list of picture addresses as center-cropped pages that each fill the list, and reports
 * clicks. setImages replaces the list and redraws everything. Binding either shows the default
 * picture or starts a Glide load, then attaches a click handler that carries the address bound to
 * that view.
 */
package com.almenex.hotel.hotellistv2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.R;
import com.almenex.common.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a big-picture hotel row, side by side, one page each. An address that is no picture
 * ("empty") shows the default picture. A click hands the position and the address to the listener.
 */
public class HotelImageAdapter extends RecyclerView.Adapter<HotelImageAdapter.ImageHolder> {

    private Context context;
    /**
     * This list is never null, because setImages swaps null for an empty list, so getItemCount can
     * call size() directly. The caller's list is kept as is, not copied.
     */
    private List<String> images = new ArrayList<>();
    private ItemClickListener onItemClickListener;

    public HotelImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setImages(List<String> images) {
        this.images = images == null ? new ArrayList<String>() : images;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        final String url = images.get(position);
        // Only addresses starting with "http" (which also covers "https") go to Glide. Null or
        // anything else gets bg_default_d directly.
        if (url == null || !url.startsWith("http")) {
            holder.imageView.setImageResource(R.drawable.bg_default_d);
        } else {
            Glide.with(context).load(url).placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d).into(holder.imageView);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, because the holder may have moved since
                    // binding. The address is the one captured when the view was bound.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), url);
                }
            }
        });
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
