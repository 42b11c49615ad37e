/*
 * Copies the intent's picture list into images and shows it in a RecyclerView grid of COLUMNS
 * columns, built in code with no layout file. Each cell is an ImageView whose height is a share of
 * the grid width, filled by Glide only with a network. A tap starts HotelDetailViewPhotosActivity
 * with the whole list and the tapped index.
 */
package com.almenex.new_hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.entity.HotelImage;
import com.pelvevik.hotel.HotelDetailViewPhotosActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a hotel ("hotelgalleryimagelist", from the hotel detail and the web pages) as a
 * grid; a picture opens the full-screen photo pager at that picture.
 */
public class HotelDetailGalleryActivity extends AbstractBaseActivity {

    static final int COLUMNS = 3;

    private final List<HotelImage> images = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prePageNumStr = getIntent().getStringExtra("hotelgallerypagenumstr");
        List<HotelImage> list = (List<HotelImage>) getIntent().getSerializableExtra("hotelgalleryimagelist");
        // A list that StringUtil.isEmpty judges empty closes the screen before any view exists.
        if (StringUtil.isEmpty(list)) {
            finish();
            return;
        }
        images.addAll(list);
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The parent may still be 0 wide at first layout, so 120dp is the fallback; on a
                // 1080px-wide grid each cell is 360px tall.
                int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : StringUtil.dip2px(context, 120f);
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ImageView image = (ImageView) holder.itemView;
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Glide.with(context).load(images.get(position).ImageURL).into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HotelDetailViewPhotosActivity.class);
                        // Cast because putExtra needs a Serializable here; the field is an
                        // ArrayList, which is serializable.
                        intent.putExtra("imglist", (Serializable) images);
                        // position is final and captured per bind, so each cell opens the pager at
                        // its own index.
                        intent.putExtra("imgNumber", position);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        setContentView(grid);
    }
}
