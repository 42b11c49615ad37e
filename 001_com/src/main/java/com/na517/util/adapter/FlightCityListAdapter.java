/*
 * Shows cities grouped under section titles, with a pinned header that follows scrolling and a
 * check mark on the chosen city. mSections holds the titles, mPositions the ascending list
 * position where each section starts, and mMap the cities under each title; getItem turns a flat
 * position into a section and an offset within it. As the list's scroll listener, the adapter
 * passes the first visible position to PinnedHeaderListView, which then asks getPinnedHeaderState
 * and configurePinnedHeader how to draw the header.
 */
package com.na517.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.na517.model.response.City;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.view.PinnedHeaderAdapter;
import com.na517.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FlightCityListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderAdapter{
	
	private List<City> mCities;
	private Map<String, List<City>> mMap;
	private List<String> mSections;
	private List<Integer> mPositions;
	private LayoutInflater inflater;
	private Context mContext;
	
	private String mNowChoiceCity = null;
	
	
	public FlightCityListAdapter(Context context, List<City> citys, Map<String, List<City>> map, List<String> sections, List<Integer> positions)
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
		mCities = citys;
		mMap = map;
		mSections = sections;
		mPositions = positions;
	}
	
	@Override
	public int getCount() {
		// The count comes from mCities while rows are read from mMap, so the map's lists together
		// must hold the same number of cities, laid out as mPositions says.
		return mCities.size();
	}

	@Override
	public City getItem(int position) {
		int section = getSectionForPosition(position);
		// E.g. with section starts [0,5,12], position 7 lies in section 1 and is item 7-5=2 of
		// that section's list.
		return mMap.get(mSections.get(section)).get(position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try{
			int section = getSectionForPosition(position);
			
			if(convertView == null)
				convertView = inflater.inflate(ResourceUtil.getResId(mContext, "layout", "select_city_item"), null);
			
			TextView tvGroup = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "group_title")); 
			TextView tvColumn = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "column_title"));
			ImageView imageView= (ImageView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "column_title_imgview"));
			
			// The group title shows only on a section's first row, so each heading appears once in
			// the list.
			if(getPositionForSection(section) == position)
			{
				tvGroup.setVisibility(View.VISIBLE);
				tvGroup.setText(mSections.get(section));
			}
			else
			{
				tvGroup.setVisibility(View.GONE);
			}
			City c = getItem(position);
			tvColumn.setText(c.cname);
			if(!StringUtil.isEmpty(mNowChoiceCity) && mNowChoiceCity.equals(c.cname))
				imageView.setVisibility(View.VISIBLE);
			else
				imageView.setVisibility(View.GONE);
		}catch(Exception e)
		{
			
		}
		
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if (view instanceof PinnedHeaderListView) 
		{
			((PinnedHeaderListView)view).updateHeader(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 隐藏, 1: 显示, 2: 被下一分组顶起
		if (position < 0 || position >= getCount())
			return 0;
		
		int section = getSectionForPosition(position);
		int nextPos = getPositionForSection(section+1);
		// A section's last row returns 2 so the header can be pushed up by the next one, e.g.
		// starts [0,5,12] make position 4 return 2; in the last section getPositionForSection
		// returns -1 and every row returns 1.
		if (nextPos != -1 && position == nextPos - 1)
			return 2;
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int state) {
		
		int section = getSectionForPosition(position);
		String titile = (String) getSections()[section];
		((TextView)header.findViewById(ResourceUtil.getResId(mContext, "id", "group_title"))).setText(titile);
	}

	@Override
	public Object[] getSections() {
		return mSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		if(section < 0 || section >= mPositions.size())
			return -1;
		return mPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		
		if(position < 0 || position >= getCount())
			return -1;
		
		// binarySearch gives the section index on an exact start, or -(insertion point)-1
		// otherwise, and negating that and subtracting 2 gives the section before the insertion
		// point; e.g. starts [0,5,12] and position 7 give -3, then 3-2=1.
		int index = Arrays.binarySearch(mPositions.toArray(), position);
		return index >= 0 ? index : -index - 2;
	}
	
	public String getmNowChoiceCity() {
		return mNowChoiceCity;
	}

	public void setmNowChoiceCity(String mNowChoiceCity) {
		this.mNowChoiceCity = mNowChoiceCity;
	}

}
