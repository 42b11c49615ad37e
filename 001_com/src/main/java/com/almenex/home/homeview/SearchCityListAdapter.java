/*
 * Feeds a list of city search results, one row per City with a local name line and, for type 1
 * cities with an English name, a visible English line, each optionally followed by a comma and the
 * nation name. The keyword is fixed at construction, while setData swaps the list. getView
 * recycles rows through a ViewHolder kept in the view's tag, and every name line is written
 * through setTextColor, which tints the keyword match.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.ListUtils;
import com.pelvevik.R;
import com.pelvevik.entity.City;

import java.util.ArrayList;
import java.util.List;

public class SearchCityListAdapter extends BaseAdapter {

    private Context context;
    private List<City> list = new ArrayList<City>();
    private LayoutInflater mInflater;
    private String keyword;

    public SearchCityListAdapter(Context context, List<City> list, String keyword) {
        this.context = context;
        this.list = list;
        this.keyword = keyword;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<City> cityList) {
        list = cityList;
    }

    public int getCount() {
        return list.size();
    }

    public City getItem(int position) {
        // Returns null instead of throwing when the list is empty or the position is at or past
        // its size.
        if (ListUtils.isEmpty(list) || position >= list.size())
            return null;
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (list == null || list.size() == 0) {
            return null;
        }

        ViewHolder holder;
        // A fresh row is inflated and its two TextViews cached in a holder stored as the tag, so
        // recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.almenex_search_city_item, null);

            holder.chinaCityName = (TextView) convertView.findViewById(R.id.china_city_name);
            holder.englishCityName = (TextView) convertView.findViewById(R.id.eliglish_city_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City city = list.get(position);
        if (city != null) {
            holder.chinaCityName.setVisibility(View.VISIBLE);
            if (city.NationName != null) {
                setTextColor(keyword, city.cityName + "," + city.NationName, holder.chinaCityName);
            } else {
                setTextColor(keyword, city.cityName, holder.chinaCityName);
            }
            // The English line is visible only when cityNameEn is non-null and cityType is 1;
            // otherwise it is hidden but its text is still set.
            if (city.cityNameEn != null && city.cityType == 1) {
                holder.englishCityName.setVisibility(View.VISIBLE);
                if (city.NationNameEn != null) {
                    setTextColor(keyword, city.cityNameEn + "," + city.NationNameEn, holder.englishCityName);
                } else {
                    setTextColor(keyword, city.cityNameEn, holder.englishCityName);
                }
            } else {
                holder.englishCityName.setVisibility(View.GONE);
                if (city.NationNameEn != null) {
                    setTextColor(keyword, city.cityNameEn + "," + city.NationNameEn, holder.englishCityName);
                } else {
                    setTextColor(keyword, city.cityNameEn, holder.englishCityName);
                }
            }
        }

        return convertView;
    }

    /**
     * Leaves the TextView unchanged when either string is null, so a recycled row keeps its
     * earlier text.
     */
    private void setTextColor(String keyword, String stringOld, TextView textView) {
        if (keyword == null || stringOld == null)
            return;

        SpannableString spannableString = new SpannableString(stringOld);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_5f274e));
        // Only the first, case-sensitive match is tinted: keyword "an" in "Xian,China" gives index
        // 2 and a span over characters 2 to 3.
        int index = stringOld.indexOf(keyword);
        // An empty keyword gives index 0 but no span, so the text shows uncoloured.
        if (index >= 0 && keyword.length() > 0) {
            spannableString.setSpan(foregroundColorSpan, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }

    /**
     * Holds one row's two TextViews between getView calls.
     */
    public class ViewHolder {
        public TextView chinaCityName, englishCityName;
    }
}
