/*
 * Copies the given photo addresses into its own list and shows each one through Glide in a
 * full-size, center-cropped ImageView built in code.
 */
package com.almenex.hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a room type in its bottom sheet, one page-wide picture each (the sheet snaps one
 * photo at a time).
 */
public class RoomPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * An own copy, so later changes to the caller's list are not seen; a null list gives no
     * photos.
     */
    private final List<String> photos = new ArrayList<>();

    public RoomPhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        if (photos != null) {
            this.photos.addAll(photos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the image.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without a network no load is started for this position.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).load(photos.get(position)).into((ImageView) holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
