/*
 * ListView adapter that shows its own copy of a string list, each row a plain TextView with fixed
 * padding and text size.
 */
package com.almenex.common.dialog.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of text in a dialog list, one TextView each.
 */
public class TextListAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> datas = new ArrayList<>();

    public TextListAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<String> records) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen.
        // A null just empties the list, and notifyDataSetChanged then redraws the rows.
        datas.clear();
        if (records != null) {
            datas.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public String getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView. Padding, size and text are reset on
        // every call so a reused view shows nothing old.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 6dp top and bottom in pixels; at density 2 this is 12px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        textView.setPadding(0, pad, 0, pad);
        // The size is set in dip, not sp, so it ignores the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setText(getItem(position));
        return textView;
    }
}
