/*
 * Lays out one result row for each shared person, followed by a single add row built in code.
 * Position alone decides the row type: positions below the result count are results, and the one
 * after them is the add row. setData copies the list it is given and redraws everything.
 */
package com.almenex.hotel.order.shareorder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hotel.order.shareorder.model.ShareResultItemModel;
import com.almenex.hotel.order.shareorder.view.CVShareOrderResultListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The people an order is shared with, one CVShareOrderResultListItem each, and at the end the
 * "add a room-mate" row, whose click goes to the page's click listener.
 */
public class ShareResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_RESULT = 0;
    private static final int TYPE_ADD = 1;

    private final Context context;
    /**
     * Handed unchanged to every result item in onBindViewHolder.
     */
    private final String pageNumStr;
    private final View.OnClickListener addClickListener;
    /**
     * The adapter's own copy of the list, so later changes to the caller's list do not show until
     * setData is called again.
     */
    private final List<ShareResultItemModel> results = new ArrayList<>();

    public ShareResultAdapter(Context context, String pageNumStr, View.OnClickListener addClickListener) {
        this.context = context;
        this.pageNumStr = pageNumStr;
        this.addClickListener = addClickListener;
    }

    public void setData(List<ShareResultItemModel> results) {
        this.results.clear();
        // A null list leaves the copy empty, and only the add row is shown.
        if (results != null) {
            this.results.addAll(results);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With two results, positions 0 and 1 are result rows and position 2 is the add row.
        return position < results.size() ? TYPE_RESULT : TYPE_ADD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_RESULT) {
            view = CVShareOrderResultListItem.newInstance(context, false);
        } else {
            TextView add = new TextView(context);
            add.setText(R.string.str_599);
            add.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.common_padding);
            add.setPadding(padding, padding, padding, padding);
            // The click listener is attached once, when the row is created; binding leaves the add
            // row untouched.
            add.setOnClickListener(addClickListener);
            view = add;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A bare anonymous holder is enough, since only itemView is ever used.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_RESULT) {
            CVShareOrderResultListItem item = (CVShareOrderResultListItem) holder.itemView;
            item.setData(pageNumStr, results.get(position));
            // The first result hides its line and every later one shows it; this is set on each
            // bind because views are reused.
            item.setLineVisible(position > 0);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the result count, so an empty list still gives a count of 1, the
        // add row.
        return results.size() + 1;
    }
}
