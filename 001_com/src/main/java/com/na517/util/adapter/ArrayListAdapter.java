/*
 * Base for list adapters whose rows come from an ArrayList set after construction, leaving only
 * getView to subclasses. Until setList is called, the adapter reports zero rows and getItem
 * returns null.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected ArrayList<T> mList;
	protected ListView mListView;
	
	public ArrayListAdapter(Activity context) 
	{
		mContext = context;
	}
	
	@Override
	public int getCount() 
	{
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
	
	public void setList(ArrayList<T> list) 
	{
		mList = list;
	}
	
	public ArrayList<T> getList() 
	{
		return mList;
	}
	
	public void setList(T[] list) 
	{
		// Copies the array into a new list sized to its length, so later writes to the array don't
		// change the rows; neither setList refreshes the view, so callers call
		// notifyDataSetChanged themselves.
		ArrayList<T> copy = new ArrayList<T>(list.length);
		for (T t : list) 
		{
			copy.add(t);
		}
		setList(copy);
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

}
