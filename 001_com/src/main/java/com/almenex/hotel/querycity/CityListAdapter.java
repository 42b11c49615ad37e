/*
 * Feeds a sticky-header city picker from one flat list of City rows. A row whose pinyin is one of
 * the markers 历史, 我的, 热门 or 当前 stands for a whole section rather than one city. setCityData
 * replaces the flat list and the three section lists together. getView then draws each marker row
 * as a CityListLay grid filled from the matching list, the 当前 row as the location row, and every
 * other row as a recycled single-city item. Headers and the side index come from each row's
 * pinyin, and city choices reach the host through AdapterListener.
 */
package com.almenex.hotel.querycity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.widget.CityListLay;
import com.pelvevik.widget.stickylistheader.StickyListHeadersAdapter;
import com.almenex.common.ClickTracker;
import com.almenex.hotel.model.TransCityEntity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * @类说明 城市列表的adapter
 */
public class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContex;
    private LayoutInflater inflate;
    private AdapterListener adapterListener;
    private TransCityEntity transCityEntity; // 切换城市使用
    /**
     * Passed to every grid. In the location row it also picks the tracking suffix: 1 gives 009 and
     * any other value gives 004.
     */
    private int cityType; // 城市类型

    /**
     * Fallback index that getMSections returns when no row has a pinyin. getMSections overwrites
     * this field once it finds any, so a later call with an empty list returns the last computed
     * index rather than A to Z.
     */
    private String[] mSectionsNormal = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z"};

    // 展示页面的城市列表定义
    private List<City> showCitylist = new ArrayList<City>();
    //常去的城市
    private List<City> myCityList = new ArrayList<City>();
    //热门城市
    private List<City> hotCityList = new ArrayList<City>();
    //历史城市
    private List<City> historyCityList = new ArrayList<City>();
    /**
     * Set by setStartLocation. While it is true, the 当前 row shows the locating text whatever its
     * showText holds.
     */
    private boolean isDoingLocation = false;
    /**
     * Prefix for ClickTracker codes. While it is null or empty, taps on the location row are not
     * tracked.
     */
    private String pageNum;

    public CityListAdapter(Context contex, TransCityEntity transCityEntity) {
        this.transCityEntity = transCityEntity;
        mContex = contex;
        inflate = LayoutInflater.from(mContex);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * Grid taps call onCitySelected without a null check, so this listener must be set before a
     * grid city is tapped. The location row checks for null instead.
     */
    public interface AdapterListener {
        public void onCitySelected(City city);

        public void onLocationRequested();
    }

    /**
     * Holder for ordinary city rows. getView uses its presence as the tag to tell a reusable city
     * view from a section view.
     */
    private class CityViewHolder {
        TextView nameText;
        ImageView checkImage;
    }

    /**
     * Each list is cleared and refilled, so the adapter keeps its own lists and ignores later
     * changes to the caller's lists until the next call. A null or empty argument leaves that
     * section empty. A section grid appears only if arrValue holds its marker row.
     */
    public void setCityData(int cityType, List<City> arrValue,
                            List<City> arrMyCity, List<City> arrHot, List<City> arrHistory) {
        this.cityType = cityType;
        showCitylist.clear();
        if (!CommonUtil.isEmpty(arrValue)) {
            showCitylist.addAll(arrValue);
        }
        myCityList.clear();
        //我的常去城市
        if (!CommonUtil.isEmpty(arrMyCity)) {
            myCityList.addAll(arrMyCity);
        }
        hotCityList.clear();
        //热门城市
        if (!CommonUtil.isEmpty(arrHot)) {
            hotCityList.addAll(arrHot);
        }
        historyCityList.clear();
        //历史城市
        if (!CommonUtil.isEmpty(arrHistory)) {
            historyCityList.addAll(arrHistory);
        }
        notifyDataSetChanged();
    }

    /**
     * This changes only the 当前 row, which is redrawn with either the locating text or its normal
     * text.
     */
    public void setStartLocation(boolean isDoingLocation) {
        this.isDoingLocation = isDoingLocation;
        notifyDataSetChanged();
    }

    /**
     * Writes msg into showText of every 当前 row. If msg is exactly 定位失败, initlocationCity then
     * shows the retry link instead of a prefixed city.
     */
    public void setFailureCity(String msg) {
        for (City city : showCitylist) {
            if ("当前".equals(city.getPinyin())) {
                city.showText = msg;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return showCitylist == null ? 0 : showCitylist.size();
    }

    @Override
    public City getItem(int position) {
        // Past the end it returns null rather than throwing.
        return showCitylist != null && showCitylist.size() > position ? showCitylist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The three grid marker rows are disabled, so the list ignores taps on them and only the
        // cities inside the grid respond. The 当前 row stays enabled and handles taps through its
        // own listener.
        if (CommonUtil.isEmpty(showCitylist) || "历史".equals(showCitylist.get(position).getPinyin())
                || "我的".equals(showCitylist.get(position).getPinyin())
                || "热门".equals(showCitylist.get(position).getPinyin())) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View viewRet = null;
        if (showCitylist != null) {
            // 按照热门、我的、当前和历史处理不同的情况
            if ("历史".equals(showCitylist.get(position).getPinyin())) {
                // Section rows are inflated fresh each time and convertView is ignored, since each
                // one is bound to the current section lists or location state.
                viewRet = initHistoryCity(position, parent);
                // Clearing the tag makes the instanceof check below refuse this view when it comes
                // back as convertView for a city row.
                viewRet.setTag(null);
            } else if ("我的".equals(showCitylist.get(position).getPinyin())) {
                viewRet = initMyCity(position, parent);
                viewRet.setTag(null);
            } else if ("热门".equals(showCitylist.get(position).getPinyin())) {
                viewRet = initHotCity(position, parent);
                viewRet.setTag(null);
            } else if ("当前".equals(showCitylist.get(position).getPinyin())) {
                viewRet = initlocationCity(position, parent);
                viewRet.setTag(null);
            } else {
                // 常规逻辑
                CityViewHolder viewHolder;
                // A recycled view is reused only if its tag is a CityViewHolder. Section views
                // fail this check, so a new city item is inflated instead.
                if (convertView == null || !(convertView.getTag() instanceof CityViewHolder)) {
                    viewHolder = new CityViewHolder();
                    convertView = inflate.inflate(R.layout.querycity_list_item, parent, false);
                    viewHolder.nameText = (TextView) convertView.findViewById(R.id.city_name);
                    viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.location_cityselectimage);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CityViewHolder) convertView.getTag();
                }
                viewRet = convertView;
                City city = showCitylist.get(position);
                final String name = getDisplayCityName(city);
                viewHolder.nameText.setText(name);
                // 切换城市中，处于选中状态的城市字体要变成主题色，并展示选中图标
                if (transCityEntity != null && transCityEntity.type != null
                        && transCityEntity.type.equals("transcity_city") && transCityEntity.city != null
                        && !TextUtils.isEmpty(transCityEntity.city.cityCode)
                        && city != null && !TextUtils.isEmpty(city.cityCode)) {
                    // Highlighting applies only in transcity_city mode and only when both city
                    // codes are non-empty. Codes match ignoring case, so bj and BJ count as the
                    // same city. Every other case resets the colour and the icon, because a
                    // recycled view may still carry the highlight from an earlier row.
                    if (transCityEntity.city.cityCode.equalsIgnoreCase(city.cityCode)) {
                        viewHolder.nameText.setTextColor(ContextCompat.getColor(mContex,R.color.color_763e82));
                        viewHolder.checkImage.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.nameText.setTextColor(ContextCompat.getColor(mContex,R.color.color_333333));
                        viewHolder.checkImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    viewHolder.nameText.setTextColor(ContextCompat.getColor(mContex,R.color.color_333333));
                    viewHolder.checkImage.setVisibility(View.INVISIBLE);
                }
            }
        }
        return viewRet;
    }

    private String getDisplayCityName(City city) {
        // Uses showText if set, otherwise cityName, otherwise cityNameEn. For example, an empty
        // showText and a cityName of 上海 give 上海. The result may still be empty if all three are.
        String name = CommonUtil.isEmpty(city.showText) ? city.cityName : city.showText;
        if (CommonUtil.isEmpty(name)) {
            name = city.cityNameEn;
        }
        return name;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header views are told apart only by a null check, so any convertView passed here is
        // taken to carry a HeaderViewHolder.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflate.inflate(R.layout.stickylist_header, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // set header text as first char in name
        String pinyin = showCitylist.get(position).getPinyin();
        // An empty pinyin leaves the header untouched, so a recycled header keeps its previous
        // text and style.
        if (!TextUtils.isEmpty(pinyin)) {
            String showText;
            // 对不同的头部做不同的展示
            if ("热门".equals(pinyin)) {
                showText = "热门城市";

                // Padding here is in pixels, while the text size is 11dp.
                holder.titleText.setPadding(0, 20, 0, 20);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11); // 单位dp
            } else if ("当前".equals(pinyin)) {
                // The 当前 header is collapsed, with no text, no padding and a text size of 0, so
                // the location row sits under no visible title.
                showText = "";

                holder.titleText.setPadding(0, 0, 0, 0);
                holder.titleText.setTextSize(0);
            } else if ("历史".equals(pinyin)) {
                showText = mContex.getResources().getString(R.string.str_470);

                holder.titleText.setPadding(0, 20, 0, 20);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11); // 单位dp
            } else if ("我的".equals(pinyin)) {
                showText = "我的常去城市";

                holder.titleText.setPadding(0, 20, 0, 20);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11); // 单位dp
            } else {
                // Ordinary rows show the first pinyin letter in upper case; for example, beijing
                // gives B.
                showText = pinyin.subSequence(0, 1).toString().toUpperCase();

                holder.titleText.setPadding(0, 20, 0, 20);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11); // 单位dp
            }
            holder.titleText.setText(showText);
        }
        return convertView;
    }

    class HeaderViewHolder {
        TextView titleText;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with no usable pinyin all get header id 0, so they fall under one shared header.
        if (CommonUtil.isEmpty(showCitylist) || showCitylist.get(position) == null || showCitylist.get(position).getPinyin() == null) {
            return 0;
        }
        // 无拼音
        if (showCitylist.get(position).getPinyin().length() < 1) {
            return 0;
        }

        // The id is the character code of the upper-cased first letter. beijing and baoding both
        // give B (66) and share one header. A marker such as 热门 gets the code of 热, which gives it
        // its own header unless another row starts with the same character.
        return showCitylist.get(position).getPinyin().substring(0, 1).toUpperCase().charAt(0);
    }

    @Override
    public List<City> getIndexItems() {
        // Returns the live list rather than a copy, so the index widget sees every later
        // setCityData change.
        return showCitylist;
    }

    @Override
    public String[] getMSections() {
        // 动态生成索引，去掉重复的拼音
        List<String> list = new ArrayList<String>();


        // Collects each distinct full pinyin string in first-seen order. The index therefore holds
        // whole values such as 热门 or beijing; it holds single letters only when the rows' pinyin
        // are single letters.
        if (!CommonUtil.isEmpty(showCitylist)) {
            for (City city : showCitylist) {
                if (city != null && city.getPinyin() != null && !list.contains(city.getPinyin())) {
                    list.add(city.getPinyin());
                }
            }
        }

        // The stored array is replaced only by an index with at least one entry.
        if (!CommonUtil.isEmpty(list)) {
            mSectionsNormal = new String[list.size()];
            list.toArray(mSectionsNormal);
        }
        return mSectionsNormal;
    }

    /**
     * 获取热门城市列表
     */
    private View initHotCity(int position, ViewGroup parent) {
        // Builds a new grid on each call. The position only led here; the grid's content comes
        // entirely from hotCityList.
        View inflate = this.inflate.inflate(R.layout.querycity_list_hot, parent, false);
        CityListLay listLay = (CityListLay) inflate.findViewById(R.id.grideView);
        listLay.setData(hotCityList, cityType, transCityEntity);
        listLay.setOnCitySelectedListener(getOnCitySelectedListener());
        return inflate;
    }

    /**
     * 初始化我的常去城市
     */
    private View initMyCity(int position, ViewGroup parent) {
        View inflate = this.inflate.inflate(R.layout.querycity_list_hot, parent, false);
        CityListLay listLay = (CityListLay) inflate.findViewById(R.id.grideView);
        listLay.setData(myCityList, cityType, transCityEntity);
        //设置带颜色的选中背景
        listLay.setBackgroundResource(R.drawable.mycity_btn_bg_selected);
        listLay.setOnCitySelectedListener(getOnCitySelectedListener());
        return inflate;
    }

    /**
     * 初始化历史城市
     */
    private View initHistoryCity(int position, ViewGroup parent) {
        View inflate = this.inflate.inflate(R.layout.querycity_list_hot, parent, false);
        CityListLay listLay = (CityListLay) inflate.findViewById(R.id.grideView);
        listLay.setData(historyCityList, cityType, transCityEntity);
        listLay.setOnCitySelectedListener(getOnCitySelectedListener());
        return inflate;
    }

    /**
     * 列表点击监听
     */
    @NonNull
    private CityListLay.OnCitySelectedListener getOnCitySelectedListener() {
        // Each grid gets a new listener that passes the chosen City straight to adapterListener.
        // The host therefore receives grid choices and location-row choices through the same
        // callback.
        return new CityListLay.OnCitySelectedListener() {
            @Override
            public void onCitySelected(City city) {
                adapterListener.onCitySelected(city);
            }
        };
    }

    private View initlocationCity(final int position, ViewGroup parent) {
        View vLayout = inflate.inflate(R.layout.locationcity_list_item, parent, false);
        TextView locationCityTy = (TextView) vLayout.findViewById(R.id.location_city);
        ImageView checkImage = (ImageView) vLayout.findViewById(R.id.location_cityselectimage);
        TextView startLocation = (TextView) vLayout.findViewById(R.id.location_startlocation);
        // 切换城市中，处于此页面也需要考虑字体的颜色问题
        if (showCitylist.get(position).ckeckCity) {
            locationCityTy.setTextColor(mContex.getResources().getColor(R.color.color_763e82));
            checkImage.setVisibility(View.VISIBLE);
        } else {
            locationCityTy.setTextColor(mContex.getResources().getColor(R.color.color_333333));
            checkImage.setVisibility(View.INVISIBLE);
        }

        // 针对定位失败的场景
        if ("定位失败".equals(showCitylist.get(position).showText)) {
            locationCityTy.setText(showCitylist.get(position).showText);
            // The failure text uses its own grey and hides the check icon even when ckeckCity is
            // true, and the retry link becomes visible.
            locationCityTy.setTextColor(mContex.getResources().getColor(R.color.color_333));
            startLocation.setVisibility(View.VISIBLE);
            checkImage.setVisibility(View.INVISIBLE);
        } else {

            // A SortBy of Distance, in any case, switches the prefix from current city to current
            // position; for example, a showText of 北京 gives 当前位置：北京.
            if ("Distance".equalsIgnoreCase(showCitylist.get(position).SortBy)) {
                locationCityTy.setText("当前位置：" + showCitylist.get(position).showText);
            } else {
                locationCityTy.setText("当前城市：" + showCitylist.get(position).showText);
            }
            startLocation.setVisibility(View.GONE);
        }

        // 针对正在定位城市的场景
        if (isDoingLocation) {
            // This is checked last, so it overrides both earlier texts and hides the retry link
            // while locating runs.
            locationCityTy.setText("当前城市:正在定位城市..");
            startLocation.setVisibility(View.GONE);
        }

        // 针对点击重新定位的场景
        startLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (adapterListener != null) {
                    adapterListener.onLocationRequested();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 针对点击整行的场景
        vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The position captured when the row was built is read again at tap time, so the
                // City at that index in the current list is the one reported.
                if (adapterListener != null && showCitylist != null && showCitylist.size() > 0) {
                    City selectedCity = showCitylist.get(position);
                    // A row whose City lacks a name or a code is ignored on tap, and nothing is
                    // reported or tracked.
                    if (selectedCity != null && !TextUtils.isEmpty(selectedCity.cityName) && !TextUtils.isEmpty(selectedCity.cityCode)) {
                        if (!TextUtils.isEmpty(pageNum)) {
                            // For example, a pageNum of 1002 with cityType 1 sends 1002009, and
                            // any other type sends 1002004.
                            ClickTracker.track(mContex, pageNum + (cityType == 1 ? "009" : "004"));
                        }
                        adapterListener.onCitySelected(showCitylist.get(position));
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return vLayout;
    }
}
