/*
 * Supplies city suggestions for a search field. A Filter scans the full list given to the
 * constructor, and the matching cities become the rows shown. The result list starts empty, so no
 * rows appear until a filter pass publishes its matches. performFiltering builds a new list from
 * mAllCities; publishResults swaps that list into mResultCities and notifies the view. Each row
 * shows the Chinese name with the jpy value in brackets.
 */
package com.na517.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.na517.model.response.City;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlightSearchCityAdapter extends BaseAdapter implements Filterable
{

	private Context mContext;
	/**
	 * Source list scanned on every filter pass; it is held by reference, not copied.
	 */
	List<City> mAllCities;
	/**
	 * Rows currently shown; publishResults replaces this list whole rather than editing it.
	 */
	List<City> mResultCities;
	private LayoutInflater mInflater;

	public FlightSearchCityAdapter(Context pContext, List<City> pCities)
	{
		this.mContext = pContext;
		this.mAllCities = pCities;
		this.mResultCities = new ArrayList<City>();
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount()
	{
		return mResultCities.size();
	}

	@Override
	public City getItem(int position)
	{
		return mResultCities.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// No holder is kept here, so both TextViews are looked up on every call, even for a
		// recycled row.
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					ResourceUtil.getResId(mContext, "layout", "search_city_item"), null);
		}
		TextView mCityName = (TextView) convertView
				.findViewById(ResourceUtil.getResId(mContext, "id", "na517_search_province"));
		mCityName.setText(mResultCities.get(position).cname);

		TextView mCityCode = (TextView) convertView.findViewById(
				ResourceUtil.getResId(mContext, "id", "column_title"));
		mCityCode.setText("(" + mResultCities.get(position).jpy + ")");
		return convertView;
	}

	@Override
	public Filter getFilter()
	{
		// Each call returns a new filter bound to this adapter.
		return new CityFilter(this);
	}

	/**
	 * Only pName is upper-cased, so pValue must already be upper case: "BEI" matches "beijing" but
	 * "bei" matches nothing. A null or empty value on either side gives false.
	 */
	final boolean startWith(String pName, String pValue)
	{
		return !TextUtils.isEmpty(pName) && !TextUtils.isEmpty(pValue)
				&& pName.toUpperCase(Locale.getDefault()).startsWith(pValue);
	}

	/**
	 * Case-sensitive substring test; a null or empty value on either side gives false.
	 */
	final boolean containWith(String pName, String pValue)
	{
		return !TextUtils.isEmpty(pName) && !TextUtils.isEmpty(pValue)
				&& pName.indexOf(pValue) >= 0;
	}

	/**
	 * Keeps the cities whose pinyin, initials or English name start with the typed text (any
	 * case) or whose Chinese name contains it.
	 */
	static final class CityFilter extends Filter
	{
		private final FlightSearchCityAdapter adapter;

		CityFilter(FlightSearchCityAdapter adapter)
		{
			this.adapter = adapter;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			List<City> matches = new ArrayList<City>();
			// A null constraint becomes "", and an empty value matches no city because both
			// helpers reject it, so the published list is empty.
			String value = constraint == null ? "" : constraint.toString().trim();
			// Upper-cased once for the three prefix tests; the Chinese-name test uses the trimmed
			// text as typed.
			String upper = value.toUpperCase(Locale.getDefault());
			for (City city : adapter.mAllCities)
			{
				if (adapter.startWith(city.qyp, upper) || adapter.startWith(city.jpy, upper)
						|| adapter.startWith(city.ename, upper) || adapter.containWith(city.cname, value))
				{
					matches.add(city);
				}
			}
			FilterResults results = new FilterResults();
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// The Filter framework calls this on the UI thread, so swapping the list and notifying
			// here keeps the view and the data in step.
			adapter.mResultCities = (List<City>) results.values;
			adapter.notifyDataSetChanged();
		}
	}

}
