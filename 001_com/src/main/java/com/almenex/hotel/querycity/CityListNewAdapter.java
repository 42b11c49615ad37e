/*
 * Feeds a sticky-header city ListView from one list of CityInfo rows. In that list the pinyin
 * field either groups ordinary cities or marks a special row: "当前" for the located city, "热门" for
 * the hot-city grid and "历史" for the history grid. setCityData loads the rows together with the
 * separate hot and history lists. setStartLocation and setFailureCity change the located-city row,
 * and setTransCityEntity supplies the chosen city used for highlighting. Ordinary rows are
 * recycled through CityViewHolder, while special rows are inflated anew each time. Taps reach the
 * caller through CityAdapterListener, either from the grids or from the located-city row.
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

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.CityListNewLay;
import com.pelvevik.widget.stickylistheader.StickyListHeadersAdapter;
import com.almenex.common.TalkingData;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.model.TransCityEntity;
import com.almenex.model.city.CityInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityListNewAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    // 需要显示的index,
    private String[] mSectionsNormal = new String[]{"A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z"};

    private Context mContex;
    private CityAdapterListener adapterListener;

    private List<CityInfo> showCitylist = new ArrayList<CityInfo>();
    private List<CityInfo> hotCityList = new ArrayList<CityInfo>();
    private List<CityInfo> historyCityList = new ArrayList<CityInfo>();
    /**
     * The currently chosen city. Its name is compared with row names to color a row and show its
     * check mark.
     */
    private TransCityEntity transCityEntity;
    private int cityType;
    /**
     * Passed to TrackUtil.addFilterType when the located-city row is tapped.
     */
    private int filterType = 0;
    /**
     * Prefix of the tracked page id. When it is empty, no page is tracked on a located-city tap.
     */
    private String pageNum;

    /**
     * While true, the located-city row shows the locating text and hides its start-location
     * button.
     */
    private boolean isDoingLocation = false;//标记正在定位

    private LayoutInflater inflate;

    /**
     * startLocation fires from the located-city row's button. onCitySelected fires both from grid
     * taps and from taps on the located-city row.
     */
    public interface CityAdapterListener {
        void startLocation();

        void onCitySelected(CityInfo info);
    }

    public void setAdapterListener(CityAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public CityListNewAdapter(Context mContex) {

        this.mContex = mContex;
        inflate = LayoutInflater.from(this.mContex);
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    /**
     * Copies the given lists into the adapter's own lists, so later changes to the caller's lists
     * do not alter what is shown. A null or empty input leaves the matching list empty. cityType
     * is handed to the grids and picks the page suffix when a tap is tracked.
     */
    public void setCityData(int cityType, List<CityInfo> cityInfos, List<CityInfo> hotCities, List<CityInfo> historyCities) {
        this.cityType = cityType;
        showCitylist.clear();// 需要显示的城市
        if (!StringUtil.isEmpty(cityInfos)) {
            showCitylist.addAll(cityInfos);
        }

        hotCityList.clear();
        if (!StringUtil.isEmpty(hotCities)) {
            hotCityList.addAll(hotCities);
        }

        historyCityList.clear();
        if (!StringUtil.isEmpty(historyCities)) {
            historyCityList.addAll(historyCities);
        }
        notifyDataSetChanged();
    }

    /**
     * Redraws so the located-city row switches between the locating text and its normal state.
     */
    public void setStartLocation(boolean start) {
        isDoingLocation = start;
        notifyDataSetChanged();
    }


    /**
     * 定位失败
     */

    public void setFailureCity(String failure) {
        // Sets the given text on every "当前" row. initlocationCity shows the start-location button
        // only when that text equals "定位失败" exactly.
        if (showCitylist != null) {
            Iterator<CityInfo> it = showCitylist.iterator();
            while (it.hasNext()) {
                CityInfo info = it.next();

                if ("当前".equals(info.getPinyin())) {
                    info.setShowText(failure);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflate.inflate(R.layout.stickylist_header, parent, false);
            holder.headerTV = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }


        // Header text depends on the row's pinyin. Hot rows get a fixed title and history rows get
        // str_470. The located-city row gets an empty, zero-size, unpadded header. Other rows show
        // the first letter upper-cased, so "beijing" gives "B". An empty pinyin leaves the
        // recycled header view as it was.
        String cityPinyin = showCitylist.get(position).getPinyin();
        if (!TextUtils.isEmpty(cityPinyin)) {
            String headerText = "";
            if ("热门".equals(cityPinyin)) {
                headerText = "热门城市";
                holder.headerTV.setPadding(0, 20, 0, 20);
                holder.headerTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else if ("当前".equals(cityPinyin)) {
                headerText = "";
                holder.headerTV.setPadding(0, 0, 0, 0);
                holder.headerTV.setTextSize(0);
            } else if ("历史".equals(cityPinyin)) {
                headerText = mContex.getResources().getString(R.string.str_470);
                holder.headerTV.setPadding(0, 20, 0, 20);
                holder.headerTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else {
                headerText = cityPinyin.subSequence(0, 1).toString().toUpperCase();
                holder.headerTV.setPadding(0, 20, 0, 20);
                holder.headerTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }
            holder.headerTV.setText(headerText);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        // Rows share a header when the first characters of their pinyin match after upper-casing,
        // and the id is that character's code. For example, "beijing" and "baoding" both give 66.
        // Null or empty pinyin gives 0, so all such rows share one header.
        if (!StringUtil.isEmpty(showCitylist) && showCitylist.get(position) != null && showCitylist.get(position).getPinyin() != null && showCitylist.get(position).getPinyin().length() >= 1)
            return (int) showCitylist.get(position).getPinyin().substring(0, 1).toUpperCase().charAt(0);
        return 0;
    }


    @Override
    public int getCount() {
        return showCitylist == null ? 0 : showCitylist.size();

    }


    @Override
    public CityInfo getItem(int position) {

        if (null != showCitylist && showCitylist.size() > position) {
            return showCitylist.get(position);
        } else {
            return null;
        }
    }


    /**
     * 需要显示的index
     *
     * @return String[] 返回类型
     */
    @Override
    public String[] getMSections() {

        // Collects each distinct pinyin value in list order, comparing full strings rather than
        // first letters. For example, pinyin "当前", "热门", "A", "A", "B" yields "当前", "热门", "A",
        // "B".
        List<String> indexes = new ArrayList<String>();

        if (!StringUtil.isEmpty(showCitylist)) {
            for (CityInfo item : showCitylist) {
                if (item != null && item.getPinyin() != null && !indexes.contains(item.getPinyin())) {

                    indexes.add(item.getPinyin());
                }
            }
        }

        // With no usable pinyin, the previous array is returned unchanged; before any replacement,
        // that is A to Z.
        if (!StringUtil.isEmpty(indexes)) {
            mSectionsNormal = new String[indexes.size()];
            indexes.toArray(mSectionsNormal);
        }

        return mSectionsNormal;

    }


    @Override
    public List<CityInfo> getIndexItems() {

        return showCitylist;
    }


    @Override
    public boolean isEnabled(int position) {
        // History, "我的" and hot marker rows are disabled so the list does not treat them as
        // tappable items, and the grids inside them handle taps themselves. The located-city row
        // stays enabled and sets its own click listener.
        if (StringUtil.isEmpty(showCitylist) ||
                "历史".equals(showCitylist.get(position).getPinyin()) ||
                        "我的".equals(showCitylist.get(position).getPinyin()) ||
                        "热门".equals(showCitylist.get(position).getPinyin())) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        if (showCitylist != null) {
            CityViewHolder holder = null;

            // Special rows are inflated fresh and their tag is set to null. When such a view later
            // comes back as convertView, the instanceof check below refuses it and a new ordinary
            // row is inflated instead.
            if ("历史".equals(showCitylist.get(position).getPinyin())) {
                rowView = initHistoryCity(position, parent);
                rowView.setTag(null);
            } else if ("热门".equals(showCitylist.get(position).getPinyin())) {
                rowView = initHotCity(position, parent);
                rowView.setTag(null);
            } else if ("当前".equals(showCitylist.get(position).getPinyin())) {
                rowView = initlocationCity(position, parent);
                rowView.setTag(null);
            } else {
                // Reuses convertView only when it was built for an ordinary city row and still
                // carries its CityViewHolder.
                if (convertView == null || !(convertView.getTag() instanceof CityViewHolder)) {
                    holder = new CityViewHolder();
                    rowView = inflate.inflate(R.layout.querycity_list_item, parent, false);
                    holder.cityNameTV = (TextView) rowView.findViewById(R.id.city_name);
                    holder.checkImage = (ImageView) rowView.findViewById(R.id.location_cityselectimage);
                    rowView.setTag(holder);
                } else {
                    rowView = convertView;
                    holder = (CityViewHolder) convertView.getTag();
                }

                final CityInfo cityinfo = showCitylist.get(position);
                holder.cityNameTV.setText(getDisplayCityName(cityinfo));
                // Highlights only when the chosen entity has type "transcity_city" and a city name
                // to compare. Every other case resets the color and check mark, because a recycled
                // row keeps the previous row's state.
                if (null != transCityEntity &&
                        null != transCityEntity.type &&
                        transCityEntity.type.equals("transcity_city") &&
                        null != transCityEntity.cityInfo &&
                        null != cityinfo &&
                        !TextUtils.isEmpty(cityinfo.getCityName())) {
                    if (transCityEntity.cityInfo.getCityName().equalsIgnoreCase(cityinfo.getCityName())) {
                        holder.cityNameTV.setTextColor(ContextCompat.getColor(mContex, R.color.color_763e82));
                        holder.checkImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.cityNameTV.setTextColor(ContextCompat.getColor(mContex, R.color.color_333333));
                        holder.checkImage.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.cityNameTV.setTextColor(ContextCompat.getColor(mContex, R.color.color_333333));
                    holder.checkImage.setVisibility(View.INVISIBLE);
                }
            }

            return rowView;
        } else
            return null;
    }

    /**
     * Falls back from showText to cityName, then to cityNameEn, taking each only when the one
     * before is empty.
     */
    private String getDisplayCityName(CityInfo cityInfo) {
        String name = cityInfo.getShowText();
        if (StringUtil.isEmpty(name)) {
            name = cityInfo.getCityName();
        }
        if (StringUtil.isEmpty(name)) {
            name = cityInfo.getCityNameEn();
        }
        return name;
    }

    /**
     * Hot and history rows share one layout and differ only in the list handed to CityListNewLay.
     * Both forward picks through getOnCitySelectedListener.
     */
    private View initHotCity(int position, ViewGroup viewGroup) {
        View rowView = inflate.inflate(R.layout.querycity_list_newhot, viewGroup, false);
        CityListNewLay cityLay = (CityListNewLay) rowView.findViewById(R.id.grideView);
        cityLay.setData(hotCityList, cityType, transCityEntity);
        cityLay.setOnCitySelectedListener(getOnCitySelectedListener());
        return rowView;
    }

    private View initHistoryCity(int position, ViewGroup viewGroup) {
        View rowView = inflate.inflate(R.layout.querycity_list_newhot, viewGroup, false);
        CityListNewLay cityLay = (CityListNewLay) rowView.findViewById(R.id.grideView);
        cityLay.setData(historyCityList, cityType, transCityEntity);
        cityLay.setOnCitySelectedListener(getOnCitySelectedListener());
        return rowView;
    }

    @NonNull
    private CityListNewLay.OnCitySelectedListener getOnCitySelectedListener() {
        return new CityListNewLay.OnCitySelectedListener() {
            @Override
            public void onCitySelected(CityInfo info) {
                // adapterListener is called without a null check, so setAdapterListener must run
                // before any grid city is tapped.
                adapterListener.onCitySelected(info);
            }
        };
    }

    /**
     * 初始化 当前城市
     */
    private View initlocationCity(final int position, ViewGroup viewGroup) {
        final View rowView = inflate.inflate(R.layout.locationcity_list_item, viewGroup, false);
        TextView curcity = (TextView) rowView.findViewById(R.id.location_city);
        ImageView ivLocation = (ImageView) rowView.findViewById(R.id.location_cityselectimage);
        TextView startLocation = (TextView) rowView.findViewById(R.id.location_startlocation);

        {
            // The check-city flag sets the starting color and check mark, and later branches may
            // override both.
            if (showCitylist.get(position).isCkeckCity()) {
                curcity.setTextColor(mContex.getResources().getColor(R.color.color_763e82));
                ivLocation.setVisibility(View.VISIBLE);
            } else {
                curcity.setTextColor(mContex.getResources().getColor(R.color.color_333333));
                ivLocation.setVisibility(View.INVISIBLE);
            }

            // A failure text is shown as is, in grey, with the start-location button visible and
            // no check mark.
            if ("定位失败".equals(showCitylist.get(position).getShowText())) {
                curcity.setText(showCitylist.get(position).getShowText());
                curcity.setTextColor(mContex.getResources().getColor(R.color.color_333));
                startLocation.setVisibility(View.VISIBLE);
                ivLocation.setVisibility(View.INVISIBLE);
            } else {
                // With distance sorting, the row is labelled as a position and matched on
                // showText; a non-match keeps the color chosen from the check-city flag. Otherwise
                // the row is labelled as a city, matched by the chosen city's name against the
                // row's showText, and set back to grey when they differ.
                if ("Distance".equalsIgnoreCase(showCitylist.get(position).getSortBy())) {
                    curcity.setText("当前位置：" + showCitylist.get(position).getShowText());
                    if (null != transCityEntity &&
                            null != transCityEntity.cityInfo &&
                            null != transCityEntity.cityInfo.getShowText() &&
                            transCityEntity.cityInfo.getShowText().equalsIgnoreCase(showCitylist.get(position).getShowText())) {
                        curcity.setTextColor(mContex.getResources().getColor(R.color.color_763e82));
                        ivLocation.setVisibility(View.VISIBLE);
                    }
                } else {
                    curcity.setText("当前城市：" + showCitylist.get(position).getShowText());
                    if (null != transCityEntity &&
                            null != transCityEntity.cityInfo &&
                            null != transCityEntity.cityInfo.getCityName() &&
                            transCityEntity.cityInfo.getCityName().equalsIgnoreCase(showCitylist.get(position).getShowText())) {
                        curcity.setTextColor(mContex.getResources().getColor(R.color.color_763e82));
                    } else {
                        curcity.setTextColor(mContex.getResources().getColor(R.color.color_333));
                    }
                }
                startLocation.setVisibility(View.GONE);
            }


            // The locating state overrides whatever text was set above and hides the
            // start-location button.
            if (isDoingLocation) {
                curcity.setText("当前城市:正在定位城市..");
                startLocation.setVisibility(View.GONE);

            }

            startLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (adapterListener != null) {
                        adapterListener.startLocation();
                    }
                }
            });
            // A tap counts only when the row has both a city name and an id. With pageNum "12",
            // cityType 1 tracks page "12009" and any other cityType tracks "12004". The event id
            // depends on whether the row is sorted by distance, and then the row is passed to
            // onCitySelected.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (adapterListener != null && showCitylist != null && showCitylist.size() > 0) {

                        CityInfo cityInfo = showCitylist.get(position);
                        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityName()) && !TextUtils.isEmpty(cityInfo.getCityId())) {
                            if (!TextUtils.isEmpty(pageNum)) {
                                TrackUtil.trackPage(mContex, pageNum + (cityType == 1 ? "009" : "004"));
                            }
                            TalkingData talkingData = new TalkingData("cityname", showCitylist.get(position) != null ? showCitylist.get(position).cityName : "");
                            TrackUtil.addFilterType(filterType, talkingData);
                            if ("Distance".equalsIgnoreCase(showCitylist.get(position).getSortBy())) {
                                TrackUtil.trackEvent(mContex, "701002", talkingData);
                            } else {
                                TrackUtil.trackEvent(mContex, "701003", talkingData);
                            }
                            adapterListener.onCitySelected(showCitylist.get(position));
                        }


                    }
                }
            });
        }

        return rowView;

    }


    /**
     * Stored without a redraw, so highlighting changes only on the next getView pass or an
     * explicit notifyDataSetChanged.
     */
    public void setTransCityEntity(TransCityEntity transCityEntity) {
        this.transCityEntity = transCityEntity;
    }

    private class CityViewHolder {
        TextView cityNameTV;
        ImageView checkImage;
    }


    class HeaderViewHolder {
        TextView headerTV;
    }


}
