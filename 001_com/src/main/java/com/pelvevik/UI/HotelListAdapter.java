/*
 * Binds each HotelInfo to a hotellist_item row and wires two actions. A row tap calls the listener
 * given at construction, with the hotel as the row's tag. The nearby button calls OnQueryNearBy.
 * setList swaps the backing list and redraws, and type decides only whether the distance is shown.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;

import java.util.List;

/**
 * Hotel rows of the first hotel list page (HotelListActivity): name, lowest price, address, the
 * distance for searches around a place, and a "nearby hotels" link. A row click goes to the
 * listener given at construction, the link to OnQueryNearBy with type "NEARBYHOTEL"; both get the
 * row's HotelInfo.
 */
public class HotelListAdapter extends SimpleListAdapter<HotelInfo> {
	private OnClickListener onItemClick;
	/** The query type of the list (NORMAL, NEARBY, KEYWORD, LONGPRESS, NEARBYHOTEL). */
	public String type;
	public OnShowHotelDetail OnQueryNearBy;

	public HotelListAdapter(List<HotelInfo> list, Context context, HotelQueryEntity entity,
			OnClickListener onItemClick, String type) {
		super(list, context);
		this.onItemClick = onItemClick;
		this.type = type;
	}

	/**
	 * The caller's list is kept by reference, not copied, so later changes to it show on the next
	 * redraw.
	 */
	public void setList(List<HotelInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// There is no view holder, so each bind looks the row's views up again.
			convertView = inflater.inflate(R.layout.hotellist_item, null);
		}
		// The price shown is cut to whole units by the int cast; for example, 199.9 shows as 199
		// between the currency sign and the suffix.
		final HotelInfo hotel = list.get(position);
		((TextView) convertView.findViewById(R.id.txtHotelName)).setText(hotel.hotelName);
		((TextView) convertView.findViewById(R.id.txtLowPrice)).setText("\u00a5" + (int) hotel.lowestPrice + "\u8d77");
		((TextView) convertView.findViewById(R.id.txtAddress)).setText(hotel.address);
		TextView txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
		// Only a search around a place has a meaningful distance.
		if (!"NORMAL".equals(type) && !TextUtils.isEmpty(hotel.distance)) {
			// A null type also counts as not NORMAL, so the distance shows whenever the hotel has
			// one.
			txtDistance.setText(hotel.distance + "km");
			txtDistance.setVisibility(View.VISIBLE);
		} else {
			txtDistance.setVisibility(View.GONE);
		}
		// The tag is how onItemClick learns which hotel was tapped. It is reset on every bind
		// because rows are recycled.
		convertView.setTag(hotel);
		convertView.setOnClickListener(onItemClick);
		// A new listener per bind captures this row's hotel. OnQueryNearBy is read at click time,
		// so it may be set after the list is shown, and while it is null the button does nothing.
		convertView.findViewById(R.id.btnNearBy).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (OnQueryNearBy != null) {
					OnQueryNearBy.ShowHotelDetail(hotel, "NEARBYHOTEL");
				}
			}
		});
		return convertView;
	}
}
