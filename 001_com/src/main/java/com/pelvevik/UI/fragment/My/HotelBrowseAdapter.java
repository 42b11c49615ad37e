/*
 * Adapter for browsed hotels in swipeable rows. Each row's layout is inflated into a SlideView,
 * and its two text views are cached in a ViewHolder stored as the SlideView's tag. getView sets
 * the hotel name, then either turns the second text view into a promotion label or hides it.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.HotelBrownInfo;
import com.pelvevik.widget.SlideView;

import java.util.List;

public class HotelBrowseAdapter extends BaseAdapter {
	private Context context;
	private List<HotelBrownInfo> infos;

	LayoutInflater inflater = null;

	public HotelBrowseAdapter(Context context, List<HotelBrownInfo> infos) {
		this.context = context;
		this.infos = infos;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	public class ViewHolder {
		private TextView nameText, mobileText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Recycled views are cast straight to SlideView, so every view this adapter returns must
		// be one it built itself.
		SlideView slideView = (SlideView) convertView;
		if (slideView == null) {
			viewHolder = new ViewHolder();
			slideView = new SlideView(context);
			// Inflated with no parent, because the row's parent is the SlideView set just below.
			View itemView = inflater.inflate(R.layout.usual_people_item, null);
			slideView.setContentView(itemView);

			// get view
			viewHolder.nameText = (TextView) itemView
					.findViewById(R.id.txtName);

			viewHolder.mobileText = (TextView) itemView
					.findViewById(R.id.txtMobile);
			slideView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) slideView.getTag();
		}

		HotelBrownInfo info = infos.get(position);

		viewHolder.nameText.setText(info.hotel_name);
		// Both HourRoom and NightRoom use the same badge background and differ only in their text;
		// any other or null promotion type hides the label.
		if (info.hotel_promotionType != null && info.hotel_promotionType.equals("HourRoom")) {
			viewHolder.mobileText.setVisibility(View.VISIBLE);
			viewHolder.mobileText.setBackgroundResource(R.drawable.brown_hour_room_sign);
			viewHolder.mobileText.setText("时租");
		} else if (info.hotel_promotionType != null && info.hotel_promotionType.equals("NightRoom")) {
			viewHolder.mobileText.setVisibility(View.VISIBLE);
			viewHolder.mobileText.setBackgroundResource(R.drawable.brown_hour_room_sign);
			viewHolder.mobileText.setText("夜宵");
		} else {
			// Hiding is needed because a recycled row may still show the label from an earlier
			// hotel.
			viewHolder.mobileText.setVisibility(View.GONE);
		}

		return slideView;
	}
}
