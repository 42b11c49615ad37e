/*
 * Holds a fixed list of MenuItem rows built in the constructor and draws each title, in orange for
 * a selected row and black otherwise. Callers read rows through getItem and set selected
 * themselves; nothing here clears the mark on other rows. A change shows after the next redraw.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The side menu of the main screen (com.pelvevik.main.MainActivity): one row per page, the page's
 * type being what MainActivity.createFragment builds for it; the row of the page shown is marked.
 */
public class MainMenuAdapter extends BaseAdapter {

	/** A row: the page type, its title, whether it needs a signed-in member, whether it is shown. */
	public static class MenuItem {
		public int type;
		public String title;
		public boolean needLogin;
		public boolean selected;

		MenuItem(int type, String title, boolean needLogin) {
			this.type = type;
			this.title = title;
			this.needLogin = needLogin;
		}
	}

	private final Context context;
	private final List<MenuItem> items = new ArrayList<MenuItem>();

	public MainMenuAdapter(Context context) {
		this.context = context;
		// Rows appear in insertion order. The type numbers neither follow that order nor match
		// positions, so a click must be mapped through getItem(position).type. Two rows require a
		// signed-in member.
		items.add(new MenuItem(2, "首页", false));
		items.add(new MenuItem(0, "自助入住", true));
		items.add(new MenuItem(10, "精选酒店", false));
		items.add(new MenuItem(4, "抢红包", false));
		items.add(new MenuItem(6, "火车票", false));
		items.add(new MenuItem(8, "打车", false));
		items.add(new MenuItem(9, "站内信", true));
		items.add(new MenuItem(5, "意见反馈", false));
		items.add(new MenuItem(3, "设置", false));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which stay stable because the list never changes after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the row's layout params
			// without adding the row to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.main_menu_item, parent, false);
		}
		MenuItem item = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.txtMenuTitle);
		title.setText(item.title);
		// The colour is set on every bind so a recycled row does not keep another row's mark.
		title.setTextColor(context.getResources().getColor(item.selected ? R.color.orange : R.color.black));
		return convertView;
	}
}
