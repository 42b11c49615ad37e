/*
 * Lists search history entries by name, showing at most maxSize of them and hiding the divider
 * under the last visible row. setData keeps the caller's list by reference and requests a refresh.
 * Each row view stores its holder in the plain tag and its CommonSearchResult in a tag keyed by
 * the text view's id, so a click handler can read the entry without the holder.
 */
package com.almenex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.home.entity.CommonSearchResult;

import java.util.List;

/**
 * 首页搜索历史ListView的适配器
 *
 */
public class HomeSearchHistoryAdapter extends BaseAdapter {

    private List<CommonSearchResult> data;
    private Context context;
    /**
     * The default of 10 is always replaced by the constructor argument.
     */
    private int maxSize = 10;

    /**
     * @param maxSize  需要显示的个数
     */
    public HomeSearchHistoryAdapter(Context context, int maxSize) {
        this.context = context;
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        // The smaller of list size and maxSize: 15 entries with maxSize 10 give 10 rows, 4 entries
        // give 4, and a null list gives 0.
        return data == null ? 0 : data.size() <= maxSize ? data.size() : maxSize;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SearchHistoryViewHolder holder;
        if (view == null) {
            holder = new SearchHistoryViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.homesearch_historylist_item, null);
            holder.text = (TextView) view.findViewById(R.id.homeSearchHistoryTxt);
            holder.bottomLine = view.findViewById(R.id.bottomLine);
            view.setTag(holder);
        } else {
            holder = (SearchHistoryViewHolder) view.getTag();
        }

        holder.text.setText(data.get(i).Name);

        // Hides the divider on the last visible row. With 15 entries and maxSize 10 that is row 9;
        // with 4 entries it is row 3.
        if (i == maxSize - 1 || i == data.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        // A keyed tag leaves the holder in the plain tag intact; Android requires the key to be a
        // resource id, which the text view's id satisfies.
        view.setTag(R.id.homeSearchHistoryTxt, data.get(i));

        return view;
    }

    public void setData(List<CommonSearchResult> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    private class SearchHistoryViewHolder {
        TextView text;
        View bottomLine;
    }
}
