/*
 * Feeds a sticky-header city picker for flights, where each row of one flat list is grouped by its
 * CityGroup string. Rows in the hot, frequent or position groups get special layouts instead of a
 * plain name row. setData swaps in the main list together with the hot and resort lists shown by
 * the two grid rows, and it stores the response body that onNotify needs before it will act. Taps
 * in the grids come back through onCitySelected and go on to CheckCityListener, whose
 * onStartLocation is also called by the refresh icon of the position row. onNotify rebuilds slot 0
 * of the list as the position city and redraws.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.almenex.traval.entity.FlightBase_CityAirport;
import com.almenex.traval.entity.QueryCityAirportResponseBody;
import com.almenex.traval.view.BaseListLay;
import com.almenex.util.json.JsonUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class FlightCityListAdapter extends
        BaseCityListAdapter<FlightBase_CityAirport> implements BaseListLay.CitySelectedListener<FlightBase_CityAirport> {

    private CheckCityListener checkCityListener;

    /**
     * Only checked for null, by onNotify; setData stores it even when it rejects an empty list.
     */
    private QueryCityAirportResponseBody queryCityAirportResponseBody;
    /**
     * Cities loaded into the grid of the HOT_CITY row.
     */
    private ArrayList<FlightBase_CityAirport> hotList;
    /**
     * Cities loaded into the grid of the MY_CITY row.
     */
    private ArrayList<FlightBase_CityAirport> resortList;


    /**
     * Only the main list is set here; hotList and resortList stay null until setData is called.
     */
    public FlightCityListAdapter(Context context, ArrayList<FlightBase_CityAirport> list, CheckCityListener checkCityListener) {
        super(context);
        this.list = list;
        this.checkCityListener = checkCityListener;


    }

    public void setData(ArrayList<FlightBase_CityAirport> list, ArrayList<FlightBase_CityAirport> hotList, ArrayList<FlightBase_CityAirport> resortList, QueryCityAirportResponseBody queryCityAirportResponseBody) {
        // A null or empty list leaves all three lists as they were and skips the redraw, but the
        // response body below is replaced either way.
        if (list != null && list.size() != 0) {
            this.list = list;
            this.hotList = hotList;
            this.resortList = resortList;
            notifyDataSetChanged();
        }
        this.queryCityAirportResponseBody = queryCityAirportResponseBody;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Headers are recycled through the tag holder, so a header whose row is out of range or
        // null keeps the text of the view it reuses.
        HeaderHolder holder = null;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(R.layout.stickylist_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        if (!StringUtils.isEmpty(list)
                && position < list.size()
                && list.get(position) != null) {
            holder.headerText.setText(list.get(position).CityGroup);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the char code of the uppercased first character of CityGroup, so rows
        // whose groups start with the same letter share one header; e.g. group "a" gives 'A',
        // which is 65. Out-of-range or null rows and empty groups give 0.
        if (!StringUtils.isEmpty(list) && position >= 0 && position < list.size()) {

            boolean isModel = list.get(position) != null
                    && !StringUtils.isEmpty(list.get(position).CityGroup)
                    && list.get(position).CityGroup.length() > 0;
            if (isModel) {
                return (int) (list.get(position).CityGroup.substring(0, 1)
                        .toUpperCase().charAt(0));
            } else
                return 0;
        } else
            return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Rows past the end or null hand back convertView as is; other rows are matched exactly
        // against the three QueryCityAirportResponseBody group constants, and the plain branch
        // inflates a fresh row instead of reusing convertView.
        if (list == null || position >= list.size() || list.get(position) == null) {
            return convertView;
        } else if ((QueryCityAirportResponseBody.HOT_CITY).equals(list.get(position).CityGroup)) {
            view = initHotCity(convertView, parent);
        } else if ((QueryCityAirportResponseBody.MY_CITY).equals(list.get(position).CityGroup)) {
            view = initUsuallyCity(convertView, parent);
        } else if ((QueryCityAirportResponseBody.POSITION_CITY).equals(list.get(position).CityGroup)) {
            view = initlocationCity(position, convertView, parent);
        } else {
            CityItemHolder holder = new CityItemHolder();
            view = inflater.inflate(
                    R.layout.querycity_list_item, parent, false);
            holder.cityNameView = (TextView) view.findViewById(R.id.city_name);
            holder.cityNameView.setText(list.get(position).CityName);
        }

        return view;
    }

    @Override
    public String[] getMSections() {
        return super.getMSections();
    }

    /**
     * Each bind inflates a new grid row and loads hotList into it; this adapter becomes the grid's
     * listener so taps reach onCitySelected.
     */
    private View initHotCity(View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.flight_city_hot_ll, parent, false);
        final BaseListLay baseListLay = (BaseListLay) view.findViewById(R.id.grideView);
        baseListLay.setData(hotList);
        baseListLay.setOnCitySelectedListener(this);
        return view;
    }

    /**
     * Same layout as the hot row, filled with resortList.
     */
    private View initUsuallyCity(View convertView, ViewGroup parent) {

        View view = inflater.inflate(R.layout.flight_city_hot_ll, parent, false);
        final BaseListLay baseListLay = (BaseListLay) view.findViewById(R.id.grideView);
        baseListLay.setData(resortList);
        baseListLay.setOnCitySelectedListener(this);
        return view;
    }

    @Override
    public void onCitySelected(FlightBase_CityAirport cityAirport) {
        if (cityAirport != null && checkCityListener != null) {
            checkCityListener.onCheckCity(cityAirport);
        }
    }

    private View initlocationCity(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(
                R.layout.locationcity_list_item, parent, false);
        final TextView locationCityView = (TextView) view.findViewById(R.id.location_city);
        ImageView refreshImageView = (ImageView) view.findViewById(R.id.refresn_img);
        // The refresh icon shows only when the name is one of the two status strings this class
        // writes itself: the in-progress text from the refresh click, or the failure text from
        // getPositionCity.
        if (list.get(position).CityName.equals("正在定位城市..")
                || list.get(position).CityName.equals("定位失败")) {
            refreshImageView.setVisibility(View.VISIBLE);
        } else {
            refreshImageView.setVisibility(View.GONE);
        }
        locationCityView.setText(list.get(position).CityName);
        // A click shows the in-progress text on this row at once, then asks the listener to start
        // locating; the row is rebuilt only when the list is next redrawn, e.g. through onNotify.
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                locationCityView.setText("正在定位城市..");
                checkCityListener.onStartLocation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * Does nothing until setData has stored a response body; otherwise slot 0 is replaced by the
     * position city and setData redraws with the same lists.
     */
    public void onNotify(City city) {
        if (queryCityAirportResponseBody != null) {
            getPositionCity(list, city);
            setData(list, hotList, resortList, queryCityAirportResponseBody);
        }
    }

    /**
     * When the located name matches an entry in the list, a JSON round-trip copy of that entry is
     * used, so its other fields carry over and only the group is changed. With no match, only the
     * name is set. A null City or empty name yields a row carrying the failure text. Either way
     * the row is written into index 0 of the adapter's list, so that slot is taken to be the
     * position row.
     */
    private FlightBase_CityAirport getPositionCity(List<FlightBase_CityAirport> positionList, City local) {
        FlightBase_CityAirport positionCity = new FlightBase_CityAirport();
        positionCity.CityName = local != null ? local.cityName : null;
        positionCity.CityGroup = QueryCityAirportResponseBody.POSITION_CITY;
        if (local != null && !TextUtils.isEmpty(local.cityName) && positionList != null) {
            for (FlightBase_CityAirport city : positionList) {
                if (local.cityName != null && local.cityName.equals(city.CityName)) {
                    // A copy takes the position group, so the city keeps its own row in its letter group.
                    positionCity = JsonUtil.fromJson(JsonUtil.toJson(city), FlightBase_CityAirport.class);
                    positionCity.CityGroup = QueryCityAirportResponseBody.POSITION_CITY;
                    break;
                }
            }
            // set replaces rather than inserts, so the size stays the same; on an empty list it
            // throws IndexOutOfBoundsException.
            list.set(0, positionCity);
            return positionCity;
        } else {
            positionCity.CityGroup = QueryCityAirportResponseBody.POSITION_CITY;
            positionCity.CityName = "定位失败";
            if (positionList != null) {
                list.set(0, positionCity);
            }
            return positionCity;
        }
    }

    public class CityItemHolder {
        TextView cityNameView;
    }

    public class HeaderHolder {
        public TextView headerText;
    }

    public interface CheckCityListener {
        void onCheckCity(FlightBase_CityAirport cityAirport);

        void onStartLocation();
    }

    /**
     * The lists are cleared in place, so any other holder of the same list objects sees them
     * empty; dropping the body makes later onNotify calls do nothing.
     */
    public void onDestory() {
        if (hotList != null) {
            hotList.clear();
        }
        if (resortList != null) {
            resortList.clear();
        }
        if (list != null) {
            list.clear();
        }

        if (queryCityAirportResponseBody != null) {
            queryCityAirportResponseBody = null;
        }
    }
}
