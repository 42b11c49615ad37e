/*
 * Base for the city lists shown with sticky headers and an index bar. Subclasses fill list and
 * draw the rows; this class answers counts, items and index data from it. list stays null until a
 * subclass sets it, and until then the count is 0 and there are no sections.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.pelvevik.widget.stickylistheader.PinyinSortable;
import com.pelvevik.widget.stickylistheader.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A city list of a StickyListHeadersListView: the rows are {@code list}, and the index bar's
 * sections are the rows' distinct groups (their pinyin), in list order.
 */
public abstract class BaseCityListAdapter<T extends PinyinSortable> extends BaseAdapter implements StickyListHeadersAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> list;

    public BaseCityListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // A position out of range gives null instead of throwing.
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public String[] getMSections() {
        // Sections come in first-seen order, with duplicates and empty pinyin dropped: pinyin A,
        // A, B, A gives ["A", "B"]. The contains check makes this quadratic in the list length.
        List<String> sections = new ArrayList<String>();
        if (list != null) {
            for (T item : list) {
                if (item != null && item.getPinyin() != null && item.getPinyin().length() > 0 && !sections.contains(item.getPinyin())) {
                    sections.add(item.getPinyin());
                }
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public List<?> getIndexItems() {
        // Returns the live list, so later changes to it show up in the index.
        return list;
    }
}
