/*
 * Activity where the user types an address and returns the picked location to its caller. Each
 * text change starts two asynchronous AMap searches with the same text and city scope: a geocode
 * lookup and a POI keyword search. Each result is pushed into GaodeSearchAdapter separately, and
 * the adapter merges the two into one list. Both callbacks drop replies whose query no longer
 * matches the current input, so a slow reply for older text cannot overwrite newer results.
 * Tapping a row returns RESULT_OK with lat, lng and name extras, then finishes. Intent extras from
 * the caller set the tracking prefix and the city used to scope searches.
 */
package com.almenex.hotel.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.map.adapter.GaodeSearchAdapter;
import com.almenex.hotel.map.mode.GaodeSearchAddress;
import com.almenex.widget.iconfont.ICFontTextView;

/**
 * 说明：高德搜索地址
 */
public class MapHotelGaodeSearch extends AbstractBaseActivity {

    private EditText searchEt; //地址搜索输入框
    private ListView resultLv;
    private GaodeSearchAdapter adapter;

    private PoiSearch poiSearch;//高德poi搜索
    private GeocodeSearch geocodeSearch;

    private ICFontTextView backIcon;
    private String centerCityCode;
    private String centerCityName;
    private String centerGaodeCityName;
    private String centerGaodeCityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // pageNumStr is declared outside this class. It prefixes the tracking event ids: "002" for
        // the back icon and "003" for picking a result.
        pageNumStr = intent.getStringExtra("prePageNumStr");
        centerCityCode = intent.getStringExtra("centerCityCode");
        centerCityName = intent.getStringExtra("centerCityName");
        // The extra is read under the exact key "centerGaoDeCityName", whose capitalisation
        // differs from the other keys; the caller must use the same spelling.
        centerGaodeCityName = intent.getStringExtra("centerGaoDeCityName");
        centerGaodeCityCode = intent.getStringExtra("centerGaodeCityCode");

        setContentView(R.layout.act_hotel_map_gaode_search);

        searchEt = (EditText) findViewById(R.id.hotelmapModeSearchTv);
        resultLv = (ListView) findViewById(R.id.actGaodeSearchLv);
        backIcon = (ICFontTextView) findViewById(R.id.hotelmapModeBackIv);

        adapter = new GaodeSearchAdapter(context);
        resultLv.setAdapter(adapter);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.onEvent(context, pageNumStr + "002");
                finish();
            }
        });
        resultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TrackUtil.onEvent(context,pageNumStr+"003");

                // Rows are GaodeSearchAddress objects from the adapter's merged list. The caller
                // reads the coordinates as double extras under "lat" and "lng" and the label under
                // "name".
                GaodeSearchAddress gaodeSearchAddress = (GaodeSearchAddress) adapter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra("lat", gaodeSearchAddress.getLatLng().getLatitude());
                intent.putExtra("lng", gaodeSearchAddress.getLatLng().getLongitude());
                intent.putExtra("name", gaodeSearchAddress.getName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, and empty or whitespace-only input returns without
                // searching, so the previous results stay on screen.
                String string = s.toString().trim();
                if(StringUtil.isEmpty(string)){
                    return;
                }

                // The city scope is the first non-empty value among the Gaode city name, the city
                // code from the intent, and the current location's city code, with this literal as
                // the fallback. For example, if the Gaode name is empty and centerCityCode is set,
                // both searches use centerCityCode.
                String cityCode = "3101";
                if(!StringUtil.isEmpty(centerGaodeCityName)){
                    cityCode = centerGaodeCityName;
                }else if(!StringUtil.isEmpty(centerCityCode)){
                    cityCode = centerCityCode;
                }else if(AppUtils.currentLocation!=null && !StringUtil.isEmpty(AppUtils.currentLocation.cityCode)){
                    cityCode = AppUtils.currentLocation.cityCode;
                }

                // The geocoder is created once, on the first non-empty input, and reused for every
                // later query, so its listener is attached only once.
                if (geocodeSearch == null) {
                    geocodeSearch = new GeocodeSearch(context);

                    geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int code) {

                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult result, int code) {
                            // A reply is applied only if it succeeded and its location name equals
                            // the current trimmed text. For example, after typing "ab" and then
                            // "abc", a late reply for "ab" is ignored. Failed replies leave the
                            // list unchanged.
                            if(code == AMapException.CODE_AMAP_SUCCESS && result != null && result.getGeocodeQuery() != null
                                    && searchEt.getText().toString().trim().equals(result.getGeocodeQuery().getLocationName())){
                                adapter.setGeocodeResultData(result.getGeocodeAddressList());
                            }
                        }
                    });
                }

                GeocodeQuery geocodeQuery = new GeocodeQuery(string, cityCode);
                // The call returns immediately; results arrive later through onGeocodeSearched.
                geocodeSearch.getFromLocationNameAsyn(geocodeQuery);

                // The category is empty, and only the first page of at most 50 POIs is requested.
                PoiSearch.Query query = new PoiSearch.Query(string, "", cityCode);
                query.setPageSize(50);// 设置每页最多返回多少条poiitem
                query.setPageNum(1);//设置查询页码

                if (poiSearch == null) {
                    // The first query is passed at construction. Because setQuery below runs on
                    // every change, later keystrokes reuse this instance with their own query.
                    poiSearch = new PoiSearch(context, query);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult result, int code) {

                            // Only successful replies are checked. As with the geocoder, a reply
                            // whose query string differs from the current text is discarded.
                            if (code == AMapException.CODE_AMAP_SUCCESS) {

                                if (result != null && result.getQuery() != null
                                        && searchEt.getText().toString().trim().equals(result.getQuery().getQueryString())) {
                                    adapter.setPoiSearchedData(result.getPois());
                                }
                            }
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem item, int code) {

                        }
                    });
                }

                poiSearch.setQuery(query);
                poiSearch.searchPOIAsyn();

            }
        });

    }

    /**
     * The hardware back key finishes the activity without sending the tracking event that the back
     * icon sends. The event is still passed on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
