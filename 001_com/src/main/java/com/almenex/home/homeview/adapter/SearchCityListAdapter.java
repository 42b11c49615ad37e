/*
 * Lists city search results with the search keyword highlighted. Each row shows the Chinese city
 * name, followed by the nation name after a comma when one exists. The English line is visible
 * only for cityType 1 cities that have an English name. setTextColor colors the first occurrence
 * of the keyword purple. setData replaces the list reference without notifying, so the caller must
 * refresh the list view.
 */
package com.almenex.home.homeview.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.pelvevik.entity.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索城市列表。
 *
 */
public class SearchCityListAdapter extends BaseAdapter {

    private Context context;
    private String keyword;
    private List<City> list;
    private LayoutInflater mInflater;

    public SearchCityListAdapter(Context context, List<City> list, String keyword) {
        this.list = new ArrayList<City>();
        this.context = context;
        this.list = list;
        this.keyword = keyword;

        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged, and the list is kept by reference.
     */
    public void setData(List<City> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public City getItem(int position) {
        // A position at or past the end, or an empty list, returns null instead of throwing.
        if (!CommonUtil.isEmpty(list) && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (list == null || list.size() == 0)
            return null;
        CityViewHolder holder;
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = mInflater.inflate(R.layout.almenex_search_city_item, null);
            holder.cityNameText = (TextView) convertView.findViewById(R.id.china_city_name);
            holder.englishCityNameText = (TextView) convertView.findViewById(R.id.eliglish_city_name);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        City city = list.get(position);
        if (city != null) {
            holder.cityNameText.setVisibility(View.VISIBLE);
            // A non-null nation name is joined after a comma, so city "A" with nation "B" becomes
            // "A,B".
            if (city.NationName != null) {
                setTextColor(keyword, city.cityName + "," + city.NationName, holder.cityNameText);
            } else {
                setTextColor(keyword, city.cityName, holder.cityNameText);
            }

            // Both conditions are needed to show the English line. In the hidden case its text is
            // still set through setTextColor.
            if (city.cityNameEn != null && city.cityType == 1) {
                holder.englishCityNameText.setVisibility(View.VISIBLE);
                if (city.NationNameEn != null) {
                    setTextColor(keyword, city.cityNameEn + "," + city.NationNameEn, holder.englishCityNameText);
                } else {
                    setTextColor(keyword, city.cityNameEn, holder.englishCityNameText);
                }
            } else {
                holder.englishCityNameText.setVisibility(View.GONE);
                if (city.NationNameEn != null) {
                    setTextColor(keyword, city.cityNameEn + "," + city.NationNameEn, holder.englishCityNameText);
                } else {
                    setTextColor(keyword, city.cityNameEn, holder.englishCityNameText);
                }
            }
        }

        return convertView;
    }

    public class CityViewHolder {
        /**
         * 中文城市名字段
         */
        public TextView cityNameText;
        /**
         * 英文城市名字段
         */
        public TextView englishCityNameText;
    }

    /**
     * Highlights only the first case-sensitive match. A null keyword or null text returns early
     * and leaves the TextView's previous text in place. For example, keyword "an" in "Xian,China"
     * is found at index 2, so characters 2 to 3 are colored.
     */
    private void setTextColor(String keyword, String city, TextView tv) {
        if (keyword == null || city == null) {
            return;
        }
        SpannableString spanStr = new SpannableString(city);
        ForegroundColorSpan spanOne = new ForegroundColorSpan(context.getResources().getColor(R.color.color_common_purple));
        int startStr = city.indexOf(keyword);
        // indexOf with an empty keyword returns 0, so the length check keeps an empty keyword from
        // producing a zero-width span.
        if (startStr >= 0 && keyword.length() > 0) {
            spanStr.setSpan(spanOne, startStr, startStr + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spanStr);
    }


}
