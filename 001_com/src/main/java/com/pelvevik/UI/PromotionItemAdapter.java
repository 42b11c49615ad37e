/*
 * Renders each promotion as a row with its 1-based number and its title, reusing a recycled row
 * when the list passes one. Counting and item lookup come from SimpleListAdapter, which holds the
 * list and the inflater.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.Promotions;

import java.util.List;

/**
 * The numbered promotion titles in the hotel detail page's promotion popup; the page opens a
 * promotion's text when its row is clicked.
 */
public class PromotionItemAdapter extends SimpleListAdapter<Promotions> {

	public PromotionItemAdapter(Context context, List<Promotions> list) {
		super(list, context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a new row is inflated; a recycled row just has its two texts reset below, so
			// row 0 shows "1: " whatever view it gets.
			convertView = inflater.inflate(R.layout.hotel_detail_promotion_pop_listitem, null);
		}
		((TextView) convertView.findViewById(R.id.txtNumber)).setText((position + 1) + ": ");
		((TextView) convertView.findViewById(R.id.txtPromotionName)).setText(list.get(position).title);
		return convertView;
	}
}
