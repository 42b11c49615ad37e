/*
 * Shows a row of style pictures, each as tall as the row and as wide as its own aspect ratio
 * needs, and reports which one was clicked. setData swaps the list and redraws. Binding loads each
 * item's image address with Glide and attaches a click handler that passes the item along.
 */
package com.almenex.hotel.hotellistv2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.R;
import com.almenex.common.CommonListeners;
import com.almenex.hotel.model.HotelStyleH5;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel style pictures in the head of the hotel list v2, side by side. A click hands the position and
 * the HotelStyleH5 to the listener (the head opens its link).
 */
public class HotelStyleAdapter extends RecyclerView.Adapter<HotelStyleAdapter.StyleHolder> {

    private Context context;
    /**
     * This list is never null, since setData replaces null with an empty list, so getItemCount
     * needs no check. The caller's list is kept as is.
     */
    private List<HotelStyleH5> data = new ArrayList<>();
    private CommonListeners.ImageClickListener imageClickListener;

    public HotelStyleAdapter(Context context) {
        this.context = context;
    }

    public void setImageClickListener(CommonListeners.ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setData(List<HotelStyleH5> data) {
        this.data = data == null ? new ArrayList<HotelStyleH5>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Wrap-content width together with adjustViewBounds lets each picture take the width its
        // aspect ratio needs at the full row height.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new StyleHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final StyleHolder holder, int position) {
        final HotelStyleH5 item = data.get(position);
        // A null item is not skipped: it loads a null address, and its click still hands the null
        // item to the listener.
        Glide.with(context).load(item == null ? null : item.getImageUrl()).placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // The position is read at click time rather than bind time, so it matches the
                    // holder's current place.
                    imageClickListener.onImageClick(holder.getAdapterPosition(), item);
                }
            }
        });
    }

    static class StyleHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        StyleHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
