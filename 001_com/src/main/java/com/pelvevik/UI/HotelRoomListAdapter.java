/*
 * Binds HotelRoom entries to hotel_room_list_item rows, deciding per room whether the book button
 * is live and whether the points button shows. The price is picked by the signed-in user's company
 * or member level read from GlobalInfo. Rows report a finger lift to the ItemTouchListener. The
 * buttons report clicks to the public OnClick field, which must be set before rows are bound
 * because getView attaches whatever it holds at that moment.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.HotelRoom;

import java.util.List;

/**
 * Room rows of the first hotel detail page (HotelDetailActivity), over its HotelRoom list: the room
 * name, the price of the user's level, a book button and, for rooms that can be paid with points, a
 * points button (id btnAction1). Both buttons carry their HotelRoom as tag and go to OnClick; a
 * touched row goes to the ItemTouchListener with a ViewContent tag naming its index.
 * (UI.RoomListAdapter is the newer room list over HotelRooms.)
 */
public class HotelRoomListAdapter extends SimpleListAdapter<HotelRoom> implements View.OnTouchListener {
	private Context context;
	public OnClickListener OnClick;
	private ItemTouchListener itemTouchListener;

	public HotelRoomListAdapter(List<HotelRoom> list, Context context, RelativeLayout mainLayout) {
		super(list, context);
		this.context = context;
	}

	public void setItemTouchListener(ItemTouchListener listener) {
		itemTouchListener = listener;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotel_room_list_item, null);
			// The ViewContent tag and the touch listener are set once per new row. Index is
			// rewritten on every bind, so a recycled row reports its current position.
			convertView.setTag(new ViewContent());
			convertView.setOnTouchListener(this);
		}
		ViewContent content = (ViewContent) convertView.getTag();
		content.Index = position;
		// The price comes from getPrice and is cut to whole units by the int cast; for example,
		// 288.5 shows as 288.
		HotelRoom room = list.get(position);
		((TextView) convertView.findViewById(R.id.txtRoomName)).setText(room.roomName);
		((TextView) convertView.findViewById(R.id.txtPrice)).setText("\u00a5" + (int) getPrice(room));
		TextView btnAction = (TextView) convertView.findViewById(R.id.btnAction);
		TextView btnPoint = (TextView) convertView.findViewById(R.id.btnAction1);
		// Both buttons carry the room as their tag, so OnClick can tell which room was tapped and,
		// from the view, which button.
		btnAction.setTag(room);
		btnPoint.setTag(room);
		// A positive resvFlag makes the book button live. Otherwise it shows RoomStatus_2 on the
		// full background, is disabled, and loses its listener so a recycled row does not keep the
		// old one.
		if (room.resvFlag > 0) {
			btnAction.setText(context.getResources().getText(R.string.RoomStatus_4));
			btnAction.setBackgroundResource(R.drawable.btnbgpay_bg);
			btnAction.setEnabled(true);
			btnAction.setOnClickListener(OnClick);
		} else {
			btnAction.setText(context.getResources().getText(R.string.RoomStatus_2));
			btnAction.setBackgroundResource(R.drawable.full);
			btnAction.setEnabled(false);
			btnAction.setOnClickListener(null);
		}
		// The points button needs both a positive resvFlag and a positive exchangeRoomPoint; for
		// example, 2000 is shown as 2000 followed by the points suffix.
		if (room.resvFlag > 0 && room.exchangeRoomPoint > 0) {
			btnPoint.setText(room.exchangeRoomPoint + "\u79ef\u5206");
			btnPoint.setBackgroundResource(R.drawable.btnbgpay_bg);
			btnPoint.setVisibility(View.VISIBLE);
			btnPoint.setOnClickListener(OnClick);
		} else {
			btnPoint.setVisibility(View.GONE);
			btnPoint.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * The price the user pays: the company price for a company member, the price of the member
	 * level (A normal, B gold, I platinum, P eNet, others the guest price) for a member, and the
	 * guest price when nobody is logged in.
	 */
	private double getPrice(HotelRoom room) {
		// Not signed in means the guest price. A non-empty company level wins over the member
		// level, so a level-B member with a company level still gets companyVip.
		GlobalInfo info = GlobalInfo.GetInstance(context);
		if (!info.getIsLogined()) {
			return room.guest;
		}
		if (info.getCompanyLevel() != null && info.getCompanyLevel().length() > 0) {
			return room.companyVip;
		}
		String level = info.getMemberLevel();
		if ("A".equals(level)) {
			return room.nomarlVip;
		} else if ("B".equals(level)) {
			return room.goldVip;
		} else if ("I".equals(level)) {
			return room.platinumVip;
		} else if ("P".equals(level)) {
			return room.eNetVip;
		}
		// A null or unknown member level falls back to the guest price.
		return room.guest;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP is reported, and returning false leaves the event to the row's own
		// handling.
		if (event.getAction() == MotionEvent.ACTION_UP && itemTouchListener != null) {
			itemTouchListener.itemTouch(v);
		}
		return false;
	}

	public interface ItemTouchListener {
		void itemTouch(View v);
	}

	/**
	 * This row tag holds the bound position, for the ItemTouchListener to read from the touched
	 * view.
	 */
	public class ViewContent {
		public int Index;
	}
}
