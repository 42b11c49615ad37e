/*
 * Backs the search-results list of the city picker, one row per FlightBase_CityAirport. A row
 * shows the city name, or "city,airport" when isFly is set, with the first occurrence of the
 * search text coloured in the common purple. setData replaces the results, the search text and the
 * mode together, then redraws.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.traval.entity.FlightBase_CityAirport;

import java.util.ArrayList;

public class FlightCitySearchAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor overwrites this initial list; getCount calls size() on it, so it has to stay
     * non-null.
     */
    private ArrayList<FlightBase_CityAirport> list = new ArrayList<FlightBase_CityAirport>();
    private String value;
    private LayoutInflater mInflater;
    public boolean isFly;

    public FlightCitySearchAdapter(Context context, ArrayList<FlightBase_CityAirport> list, String value) {

        this.context = context;
        this.list = list;
        this.value = value;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * All three values change together so rows are never drawn with the results of one query and
     * the highlight of another.
     */
    public void setData(ArrayList<FlightBase_CityAirport> list, String value, boolean isFly) {
        this.list = list;
        this.value = value;
        this.isFly = isFly;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FlightBase_CityAirport getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        if (!StringUtils.isEmpty(list) && position < list.size()) {
            return list.get(position);
        } else
            return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no results the list receives a null view.
        if (list == null || list.size() == 0)
            return null;
        SearchItemHolder holder;
        if (convertView == null) {
            holder = new SearchItemHolder();
            convertView = mInflater.inflate(
                    R.layout.almenex_search_city_item, null);
            holder.chinaCityNameView = (TextView) convertView
                    .findViewById(R.id.china_city_name);
            holder.englishCityNameView = (TextView) convertView
                    .findViewById(R.id.eliglish_city_name);
            convertView.setTag(holder);

        } else {
            holder = (SearchItemHolder) convertView.getTag();
        }
        FlightBase_CityAirport city = list.get(position);
        // A null entry, or a missing name, leaves the recycled row showing its earlier text.
        if (city != null) {
            holder.chinaCityNameView.setVisibility(View.VISIBLE);
            // In fly mode a row is only written when both the city and airport names are present;
            // e.g. "Shanghai" and "Pudong" give "Shanghai,Pudong".
            if (isFly) {
                if (city.CityName != null && city.AirportName != null) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(city.CityName);
                    buffer.append(",");
                    buffer.append(city.AirportName);
                    setTextColor(value, buffer.toString(), holder.chinaCityNameView);
                }

            } else {
                if (city.CityName != null) {
                    setTextColor(value, city.CityName, holder.chinaCityNameView);
                }
            }

        }
        return convertView;
    }

    /**
     * Colours only the first, case-sensitive match; e.g. value "an" in "Shanghai,Pudong" gives
     * index 2 and a span over characters 2 to 4. An empty value matches at 0 but fails the length
     * check, so the text is set uncoloured. A null value or string leaves the view untouched.
     */
    private void setTextColor(String value, String str, TextView Veiw) {

        if (value == null || str == null)
            return;
        SpannableString sp = new SpannableString(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_common_purple));
        int index = str.indexOf(value);
        if (index >= 0 && value.length() > 0) {
            sp.setSpan(redSpan, index, index + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Veiw.setText(sp);
    }


    public class SearchItemHolder {
        public TextView chinaCityNameView;
        public TextView englishCityNameView;
    }
}
