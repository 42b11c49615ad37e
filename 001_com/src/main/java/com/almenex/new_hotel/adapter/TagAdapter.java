/*
 * Lists a hotel's tags as code-built vertical rows, each with the tag text over its description.
 * Binding finds the two texts by child index and colours the tag text from the tag's colour
 * string. When the tag has a link, the row opens it through UrlRouter.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfoTagEntity;
import com.almenex.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a hotel in the detail's tag sheet, one row each: the tag in its colour over its
 * description; a tag with a link opens it.
 */
public class TagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<HotelBasicInfoTagEntity> tags = new ArrayList<>();

    public TagAdapter(Context context, List<HotelBasicInfoTagEntity> tags) {
        this.context = context;
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder reads with getChildAt in this order: the text at index 0 and the
        // description at index 1.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = StringUtil.dip2px(context, 10f);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setTextSize(14);
        TextView desc = new TextView(context);
        desc.setTextSize(12);
        row.addView(text);
        row.addView(desc);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HotelBasicInfoTagEntity tag = tags.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        TextView text = (TextView) row.getChildAt(0);
        TextView desc = (TextView) row.getChildAt(1);
        text.setText(tag.Text);
        // Color.parseColor takes forms like "#RRGGBB", "#AARRGGBB" or a colour name. Anything
        // else, such as a hex value without the leading "#", throws IllegalArgumentException. The
        // exception is caught and logged, so the row still binds and keeps its current text
        // colour.
        if (!StringUtil.isEmpty(tag.Color)) {
            try {
                text.setTextColor(Color.parseColor(tag.Color));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        desc.setText(tag.Desc);
        desc.setVisibility(StringUtil.isEmpty(tag.Desc) ? android.view.View.GONE : android.view.View.VISIBLE);
        // The listener is set on every bind, and set to null when there is no link, so a recycled
        // row never keeps the click of the tag it showed before.
        row.setOnClickListener(StringUtil.isEmpty(tag.Url) ? null : new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                UrlRouter.openUrl(context, tag.Url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }
}
