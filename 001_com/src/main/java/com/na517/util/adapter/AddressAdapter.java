/*
 * Shows a list of Address objects as rows, each row a single text view filled with the address
 * name. The list view asks getCount and getItem for data and getView for rows; getView inflates
 * the address_item layout only when no recycled row is given, and keeps that row's text view in a
 * holder stored as the view's tag so later binds only reset the text.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.na517.model.Address;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Address> mAddressLists;

	public AddressAdapter(Context context, ArrayList<Address> lists)
	{
		this.mContext = context;
		this.mAddressLists = lists;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null; it is read directly on each call, so
		// changes to it show once notifyDataSetChanged is called.
		return mAddressLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressViewHolder mHolder;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getResId(mContext, "layout", "address_item"), null);
			mHolder = new AddressViewHolder(this);
			mHolder.name = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "address_tv"));
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (AddressViewHolder)convertView.getTag();
		}

		mHolder.name.setText(mAddressLists.get(position).name);
		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class AddressViewHolder {
		TextView name;

		AddressViewHolder(AddressAdapter owner) {
		}
	}
}
