/*
 * Holds the items and a layout inflater made once from the context, so subclasses only have to
 * build rows. Count, item lookup and id all go by position.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the first-generation list adapters over a list of items (a null list shows nothing);
 * the subclass builds the rows.
 */
abstract class SimpleListAdapter<T> extends BaseAdapter {
	protected List<T> list;
	protected final LayoutInflater inflater;

	SimpleListAdapter(List<T> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public T getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the index, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
}
