/*
 * Keeps its own copy of the history list and builds each row in code as a vertical LinearLayout
 * with two TextViews: a title line (time and name) and a content line (the requested items).
 * setItems replaces the whole list and redraws every row.
 */
package com.almenex.customerneed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.almenex.customerneed.model.ToolsHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The guest's earlier borrow / cleaning requests on the service page: when, what kind, and the
 * items asked for.
 */
public class ServiceHistoryAdapter extends RecyclerView.Adapter<ServiceHistoryAdapter.HistoryHolder> {

    private final Context context;
    /**
     * Only the elements are copied in, so later changes to the list passed to setItems do not
     * reach the adapter.
     */
    private final List<ToolsHistoryItem> items = new ArrayList<>();

    public ServiceHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the history and shows an empty list.
     */
    public void setItems(List<ToolsHistoryItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // 12dp converted to pixels for the screen density, applied on all four sides.
        int padding = StringUtil.dip2px(context, 12f);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        TextView content = new TextView(context);
        row.addView(title);
        row.addView(content);
        return new HistoryHolder(row, title, content);
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        ToolsHistoryItem item = items.get(position);
        // A null time or name becomes an empty string, so the row never shows the word null; the
        // two parts are separated by two spaces, e.g. time "09:00" and name "Towel" give "09:00
        // Towel".
        holder.title.setText((item.time == null ? "" : item.time) + "  " + (item.name == null ? "" : item.name));
        // Items are joined with the full-width comma '，', e.g. [A, B] gives "A，B"; a null item
        // list shows empty text.
        holder.content.setText(item.items == null ? "" : TextUtils.join("，", item.items));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the two TextViews created in onCreateViewHolder, so binding needs no view lookup.
     */
    static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;

        HistoryHolder(LinearLayout itemView, TextView title, TextView content) {
            super(itemView);
            this.title = title;
            this.content = content;
        }
    }
}
