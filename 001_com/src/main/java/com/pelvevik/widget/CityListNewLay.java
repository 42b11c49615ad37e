/*
 * Lays out cities as rows of four tappable cells and reports the tapped city to a listener.
 * setData rebuilds everything on each call: it copies the non-null cities, inflates one row layout
 * per four cities, fills each cell with a name and a tag, and highlights the cell whose city
 * matches the incoming TransCityEntity. onClick reads the CityInfo back from the tapped cell's
 * tag, so that tag is the only link between a cell and its city.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almenex.hotel.model.TransCityEntity;
import com.almenex.model.city.CityInfo;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of city buttons (hot or history cities of the newer city picker), four to a row, built
 * from the rows of R.layout.querycity_list_hot_item like {@link CityListLay}. The city the
 * picker came from (a "transcity_city" TransCityEntity) is highlighted. Hidden when there is
 * no city.
 */
public class CityListNewLay extends LinearLayout implements View.OnClickListener {

    public interface OnCitySelectedListener {
        void onCitySelected(CityInfo info);
    }

    static final int PER_ROW = 4;
    /**
     * Cell ids and name ids are paired by index with the loop over PER_ROW, so both arrays need
     * PER_ROW entries in the same column order.
     */
    private static final int[] CELL_IDS = {R.id.gride_one, R.id.gride_two, R.id.gride_three, R.id.gride_five};
    private static final int[] NAME_IDS = {R.id.city_name1, R.id.city_name2, R.id.city_name3, R.id.city_name4};

    /**
     * Holds only the non-null cities of the last setData call, in the caller's order. A cell's
     * index maps straight into it.
     */
    private final List<CityInfo> cities = new ArrayList<CityInfo>();
    private OnCitySelectedListener onCitySelectedListener;
    private int cityType;

    public CityListNewLay(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CityListNewLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param cityType 0 domestic, 1 international (the picker's tab; kept for the callers)
     * @param tce      the city the picker was opened with, or null
     */
    public void setData(List<CityInfo> cityList, int cityType, TransCityEntity tce) {
        this.cityType = cityType;
        // Clearing the old cities and rows before reading the new list means that calling setData
        // again never stacks rows.
        cities.clear();
        removeAllViews();
        if (cityList != null) {
            for (CityInfo info : cityList) {
                if (info != null)
                    cities.add(info);
            }
        }
        if (cities.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Rounds up: 9 cities give (9 + 3) / 4 = 3 rows, and the last row holds one city and three
        // blank cells.
        int rows = (cities.size() + PER_ROW - 1) / PER_ROW;
        for (int row = 0; row < rows; row++) {
            View rowView = inflater.inflate(R.layout.querycity_list_hot_item, this, false);
            for (int cell = 0; cell < PER_ROW; cell++) {
                int index = row * PER_ROW + cell;
                View cellView = rowView.findViewById(CELL_IDS[cell]);
                TextView name = (TextView) rowView.findViewById(NAME_IDS[cell]);
                // A cell id that the row layout lacks is skipped, along with its name.
                if (cellView == null)
                    continue;
                if (index >= cities.size()) {
                    // Blank cells are INVISIBLE rather than GONE, so they still take their slot in
                    // the row.
                    cellView.setVisibility(INVISIBLE);
                    continue;
                }
                CityInfo info = cities.get(index);
                cellView.setVisibility(VISIBLE);
                cellView.setTag(info);
                cellView.setOnClickListener(this);
                // One match test drives both the cell's background and its text colour.
                boolean selected = isSelected(info, tce);
                cellView.setBackgroundResource(selected ? R.drawable.city_btn_bg_selected
                        : R.drawable.city_btn_bg_normalselected);
                if (name != null) {
                    name.setText(displayName(info));
                    name.setTextColor(ContextCompat.getColor(getContext(),
                            selected ? R.color.color_763e82 : R.color.color_666666));
                }
            }
            addView(rowView);
        }
    }

    public int getCityType() {
        return cityType;
    }

    public void setOnCitySelectedListener(OnCitySelectedListener onCitySelectedListener) {
        this.onCitySelectedListener = onCitySelectedListener;
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastDoubleClick flags are dropped before the tag is read.
        if (AppUtils.isFastDoubleClick())
            return;
        Object tag = v.getTag();
        if (onCitySelectedListener != null && tag instanceof CityInfo)
            onCitySelectedListener.onCitySelected((CityInfo) tag);
    }

    static boolean isSelected(CityInfo info, TransCityEntity tce) {
        // A cell is marked only by a TransCityEntity of type "transcity_city" that carries a city.
        // A null entity or any other type leaves every cell unmarked.
        if (tce == null || !"transcity_city".equals(tce.type) || tce.city == null)
            return false;
        String code = tce.city.cityCode;
        // Compares the entity's cityCode with the cell's cityId. A null or empty code marks
        // nothing.
        return !TextUtils.isEmpty(code) && code.equals(info.cityId);
    }

    /**
     * Falls back from showText to cityName to cityNameEn. For example, an empty showText with
     * cityName "Paris" shows "Paris". When all three are null, the cell gets "" rather than null.
     */
    static String displayName(CityInfo info) {
        String text = info.showText;
        if (StringUtil.isEmpty(text))
            text = info.cityName;
        if (StringUtil.isEmpty(text))
            text = info.cityNameEn;
        return text == null ? "" : text;
    }
}
