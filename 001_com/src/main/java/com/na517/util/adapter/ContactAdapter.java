/*
 * Shows a list of ContactInfo objects as rows with name, phone and address. getView inflates
 * contact_item only when no recycled row is given, keeping the three text views in a
 * ContactViewHolder set as the row's tag, so later binds only reset their text.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.na517.model.ContactInfo;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ContactInfo> mContactLists;
	
	public ContactAdapter(Context cxt, ArrayList<ContactInfo> lists)
	{
		this.context = cxt;
		this.mContactLists = lists;
	}
	
	@Override
	public int getCount() {
		// The list given to the constructor must not be null; it is read directly on each call.
		return mContactLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mContactLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ContactViewHolder holder;
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "contact_item"), null);
			
			holder = new ContactViewHolder(this);
			holder.name = (TextView) convertView.findViewById(ResourceUtil.getResId(context, "id", "contact_name"));
			holder.phone = (TextView) convertView.findViewById(ResourceUtil.getResId(context, "id", "contact_phone"));
			holder.address = (TextView) convertView.findViewById(ResourceUtil.getResId(context, "id", "contact_address"));
			convertView.setTag(holder);
		}
		else
		{
			// A recycled row already carries its holder as tag, set when it was first inflated.
			holder = (ContactViewHolder) convertView.getTag();
		}
		
		holder.name.setText(mContactLists.get(position).name);
		holder.phone.setText(mContactLists.get(position).phone);
		// The address is the city followed directly by the street with no separator; e.g. city A
		// and street B show as AB.
		holder.address.setText(mContactLists.get(position).city + mContactLists.get(position).street);
		
		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class ContactViewHolder {
		TextView address;
		TextView name;
		TextView phone;

		ContactViewHolder(ContactAdapter owner) {
		}
	}
}
