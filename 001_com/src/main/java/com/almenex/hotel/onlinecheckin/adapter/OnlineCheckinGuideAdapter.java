/*
 * Puts an optional header view at position 0 and the guide steps after it in a RecyclerView. Step
 * rows are built in code as a vertical LinearLayout with an ImageView at child 0 and a TextView at
 * child 1, and onBindViewHolder reads them back by those indexes, so the two methods must keep the
 * same order. setHeaderView and setData each refresh the whole list.
 */
package com.almenex.hotel.onlinecheckin.adapter;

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
import com.almenex.hotel.onlinecheckin.model.OnlineCheckinGuideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The online check-in guide: its header (texts and video, filled by the page) and then one row per
 * step, the step's picture over its text.
 */
public class OnlineCheckinGuideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    /**
     * null means no header; headerCount then gives 0 and every position is a step.
     */
    private View headerView;
    private final List<OnlineCheckinGuideItem> items = new ArrayList<>();

    public OnlineCheckinGuideAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setData(List<OnlineCheckinGuideItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // The given header view itself becomes the holder's view, so it must not already have
            // another parent when the list shows it.
            view = headerView;
        } else {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = StringUtil.dip2px(context, 15f);
            // Top and bottom get half the dip2px value, with integer division: a value of 45 gives
            // 22.
            row.setPadding(padding, padding / 2, padding, padding / 2);
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            row.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView text = new TextView(context);
            text.setTextSize(14);
            row.addView(text);
            view = row;
        }
        // Set on both kinds so each row spans the list's width and wraps its height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Subtracts the header, so position 1 with a header, or 0 without, gives the first step.
        OnlineCheckinGuideItem item = items.get(position - headerCount());
        LinearLayout row = (LinearLayout) holder.itemView;
        ImageView image = (ImageView) row.getChildAt(0);
        // The picture is loaded only when there is a URL and the network is up; otherwise the
        // ImageView is GONE, so a reused row never keeps an old picture visible.
        if (!StringUtil.isEmpty(item.getImgUrl()) && NetworkUtil.isNetworkAvailable(context)) {
            image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getImgUrl()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) row.getChildAt(1)).setText(item.getText());
    }

    @Override
    public int getItemCount() {
        // Header plus steps: with a header and 3 steps, 4 rows.
        return headerCount() + items.size();
    }
}
