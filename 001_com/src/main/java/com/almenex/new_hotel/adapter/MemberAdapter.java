/*
 * Shows a fixed list of member benefits as rows built in code rather than from XML.
 * onCreateViewHolder assembles a horizontal row: a 30dp picture beside a vertical pair of texts.
 * onBindViewHolder finds those views again by child index and fills them from the benefit at that
 * position. The list is copied at construction, so the rows follow only that copy.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.almenex.profile.profilemain.model.ImageTextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The member benefits of the detail's member sheet, one row each: the benefit's picture, its text
 * and the line under it.
 */
public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The adapter's own copy, filled from the constructor's list; a null list leaves it empty, so
     * getItemCount returns 0.
     */
    private final List<ImageTextModel> benefits = new ArrayList<>();

    public MemberAdapter(Context context, List<ImageTextModel> benefits) {
        this.context = context;
        if (benefits != null) {
            this.benefits.addAll(benefits);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder's getChildAt casts depend on the child order set here: the picture at
        // index 0 and the text column at 1, and inside the column the text at 0 and the sub-text
        // at 1. Reordering these views breaks binding with a ClassCastException.
        LinearLayout row = new LinearLayout(context);
        int padding = StringUtil.dip2px(context, 10f);
        row.setPadding(padding, padding, padding, padding);
        ImageView image = new ImageView(context);
        int size = StringUtil.dip2px(context, 30f);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView text = new TextView(context);
        text.setTextSize(14);
        TextView subText = new TextView(context);
        subText.setTextSize(12);
        texts.addView(text);
        texts.addView(subText);
        row.addView(texts);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageTextModel benefit = benefits.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        ImageView image = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        // Glide loads only when the URL is non-empty and a network is available; otherwise the
        // picture view is left as it is.
        if (!StringUtil.isEmpty(benefit.getImgUrl()) && NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).load(benefit.getImgUrl()).into(image);
        }
        ((TextView) texts.getChildAt(0)).setText(benefit.getText());
        TextView subText = (TextView) texts.getChildAt(1);
        subText.setText(benefit.getSubText());
        // GONE rather than INVISIBLE, so a benefit without a sub-text takes the height of a single
        // line.
        subText.setVisibility(StringUtil.isEmpty(benefit.getSubText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return benefits.size();
    }
}
