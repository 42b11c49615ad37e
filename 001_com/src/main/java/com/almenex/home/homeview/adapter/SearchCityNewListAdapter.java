/*
 * Backs a city search list. setSearchSourceList fills a pool of cities, and searchCity filters
 * that pool plus a caller-given history list against a typed keyword, showing each match with the
 * keyword highlighted. setSearchHistortData is a second mode: it shows history entries followed by
 * a trailing clear-history row, which getItemViewType tells apart. The row list, the keyword and
 * the clear-history flag are shared state. Each entry point rewrites them before calling
 * notifyDataSetChanged. getParentCityInfo looks up a city by name in the same pool.
 */
package com.almenex.home.homeview.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.model.city.CityInfo;
import com.almenex.util.HotelStyleUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCityNewListAdapter extends BaseAdapter {
    /**
     * The rows currently shown. The second constructor and setSearchHistortData replace this list
     * wholesale, while searchCity clears and refills it in place.
     */
    private List<CityInfo> list = new ArrayList<CityInfo>();
    /**
     * Search pool built by setSearchSourceList. It stays null until that call, so searchCity can
     * only find history matches before it.
     */
    private List<CityInfo> sourceList = null;

    private Context context;
    private LayoutInflater mInflater;

    /**
     * Keyword passed to setHighLightTxt for every row. Whether it is null or blank decides whether
     * rows show plain text or are hidden.
     */
    private String keyword;
    /**
     * When true, the last row of list is drawn as the clear-history button instead of as a city.
     */
    private boolean showClearSearchHistory = false;

    public static final int CITY_ITEM = 0;
    public static final int CLEAR_HISTORY_ITEM = 1;

    public SearchCityNewListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The caller's list is used directly as the row list, without copying it.
     */
    public SearchCityNewListAdapter(Context context, List<CityInfo> list, String keywrod) {
        this.context = context;
        this.list = list;
        this.keyword = keywrod;
        mInflater = LayoutInflater.from(context);
        showClearSearchHistory = false;
    }

    /**
     * The empty placeholder is appended to the caller's own list, so that list grows by one entry
     * on every call.
     */
    public void setSearchHistortData(List<CityInfo> list) {
        this.list = list;
        this.list.add(new CityInfo());// 仅仅为了增加一个空的view在最下面放置清空历史按钮
        showClearSearchHistory = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CityInfo getItem(int position) {
        if (!StringUtil.isEmpty(list) && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With three history cities plus the placeholder, getCount is 4 and only position 3 gets
        // the clear-history type. After searchCity resets the flag, every row is a city row.
        if (position == getCount() - 1 && showClearSearchHistory) {
            return CLEAR_HISTORY_ITEM;
        } else {
            return CITY_ITEM;
        }
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two type constants so ListView keeps separate recycle pools and
        // never hands a clear-history view to a city row.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list == null || list.size() == 0) {
            return null;
        }
        int type = getItemViewType(position);
        if (type == CLEAR_HISTORY_ITEM) {
            if (convertView == null) {
                CityClearHistoryHolder holder = new CityClearHistoryHolder();
                convertView = mInflater.inflate(R.layout.almenex_search_city_clearcache, null);
                holder.clearHistoryButton = (TextView) convertView.findViewById(R.id.clear_search_history);
                convertView.setTag(holder);
            } else {
                final CityClearHistoryHolder tag = (CityClearHistoryHolder) convertView.getTag();
            }
        } else if (type == CITY_ITEM) {
            CityItemHolder holder = null;
            if (convertView == null) {
                holder = new CityItemHolder();
                convertView = mInflater.inflate(R.layout.almenex_search_city_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.china_city_name);
                convertView.setTag(holder);
            } else {
                holder = (CityItemHolder) convertView.getTag();
            }
            CityInfo info = list.get(position);
            if (info != null) {
                // Level-3 cities with a parent show as "city-parent". Other cities show
                // "city,nation" when a nation is set, otherwise just the name.
                if (info.getLevelInt() == 3 && info.getParentCity() != null) {
                    setHighLightTxt(holder.nameView, info.getCityName() + "-" + info.getParentCity(), keyword);
                } else {
                    if (info.getNationName() != null) {
                        setHighLightTxt(holder.nameView, info.getCityName() + "," + info.getNationName(), keyword);
                    } else {
                        setHighLightTxt(holder.nameView, info.getCityName(), keyword);
                    }
                }
            }

        }
        return convertView;
    }

    public class CityItemHolder {
        public TextView nameView;
    }

    public class CityClearHistoryHolder {
        public TextView clearHistoryButton;
    }

    /**
     * There are three outcomes. If both texts are non-blank, the keyword is highlighted in purple.
     * If the keyword is null, the plain text is shown. Otherwise the view is made invisible but
     * keeps its layout space.
     */
    private void setHighLightTxt(TextView view, String cityName, String keyNode) {
        if (!StringUtil.isBlank(cityName) && !StringUtil.isBlank(keyNode)) {
            view.setText(HotelStyleUtils.highlightKeyword(ContextCompat.getColor(context, R.color.color_common_purple), new SpannableString(cityName), keyNode));
            view.setVisibility(View.VISIBLE);
        } else {
            if (keyNode == null) {
                view.setVisibility(View.VISIBLE);
                view.setText(cityName);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void searchCity(String str, List<CityInfo> historyList) {
        keyword = str;
        showClearSearchHistory = false;
        if (list.size() > 0)
            list.clear();
        // The ten empty entries fill the list with rows. When str was an empty string the keyword
        // is non-null, so setHighLightTxt hides every one of them.
        if (StringUtil.isBlank(str)) {
            // Empty keyword: fill the list with blank placeholder entries
            for (int i = 0; i < 10; i++) {
                CityInfo info = new CityInfo();
                list.add(info);
            }
            notifyDataSetChanged();
            return;
        }
        // This upper-cased local copy is used only for matching. The field keeps the typed case
        // for highlighting.
        String keyword = str.toUpperCase();
        if (!StringUtil.isEmpty(sourceList)) {
            for (CityInfo node : sourceList) {
                // Source entries in the 热门 group are never listed. History entries have no such
                // filter and are appended after all source matches.
                if (node == null || StringUtil.isEmpty(node.cityName) || "热门".equals(node.getGroup())) {
                    continue;
                }
                if (matchKey(keyword, node)) {
                    list.add(node);
                }
            }
        }
        if (!StringUtil.isEmpty(historyList)) {
            for (CityInfo node : historyList) {
                if(node == null || StringUtil.isEmpty(node.cityName))
                    continue;
                if (matchKey(keyword,
                        node)) {
                    list.add(node);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The matching rules differ by field. The Chinese name is matched by substring as typed, and
     * the English name and letter initials by upper-cased substring. matchContent matches only by
     * exact upper-cased equality. For example, typing "bj" becomes "BJ", which matches initials
     * "bjx" but not a matchContent of "bjx".
     */
    private boolean matchKey(String keyword, CityInfo node) {
        if(node == null)
            return false;
        if(keyword == null)
            return false;
        if(StringUtil.isNotEmpty(node.cityName) && node.cityName.contains(keyword))
            return true;
        if(StringUtil.isNotEmpty(node.getCityNameEn()) && node.getCityNameEn().toUpperCase().contains(keyword))
            return true;
        if(StringUtil.isNotEmpty(node.getCityNameZhLetterInitial()) && node.getCityNameZhLetterInitial().toUpperCase().contains(keyword))
            return true;
        return StringUtil.isNotEmpty(node.getMatchContent()) && node.getMatchContent().toUpperCase().equals(keyword);
    }

    /**
     * Hot cities are added first, then the others. The existing pool object is cleared and reused,
     * so entries from an earlier call never remain.
     */
    public void setSearchSourceList(List<CityInfo> hotCityList, List<CityInfo> gaCityList) {
        if (sourceList == null) {
            sourceList = new ArrayList<CityInfo>();
        } else {
            sourceList.clear();
        }
        if (!StringUtil.isEmpty(hotCityList)) {
            sourceList.addAll(hotCityList);
        }
        if (!StringUtil.isEmpty(gaCityList)) {
            sourceList.addAll(gaCityList);
        }
    }

    /**
     * Returns the first case-insensitive name match in the pool. It returns null when the pool is
     * empty or unset, the name is blank, or nothing matches.
     */
    public CityInfo getParentCityInfo(String parentCityName) {
        CityInfo info = null;
        if (!StringUtil.isEmpty(sourceList) && !StringUtil.isBlank(parentCityName)) {
            for (CityInfo node : sourceList) {
                if(node == null)
                    continue;
                if (parentCityName.equalsIgnoreCase(node.getCityName())) {
                    info = node;
                    break;
                }
            }
        }
        return info;
    }
}
