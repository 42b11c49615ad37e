/*
 * Lets the user pick an address and returns it to the caller. By default the list shows saved
 * address history from a Room DAO, with a header above it for nearby traffic stations. Typing a
 * keyword hides that header and runs a paged AMap POI keyword search in the current city. The
 * searching flag, poiQuery, pageIndex and searchResults are shared between the keyword watcher,
 * the "more results" click and the async search callback. Picking any row saves it to history,
 * except one titled by a fixed string, and finishes with RESULT_OK and the item in the
 * "SelectPoiItem" extra.
 */
package com.almenex.hotel.around;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.RoomDataBase.dao.AddressDao;
import com.almenex.RoomDataBase.database.RoomInfoDataBase;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.around.adapter.HotelAroundAddressSelectItemAdapter;
import com.almenex.hotel.around.model.AddressSelectItemDataInfo;
import com.almenex.hotel.around.model.HotelBrandImgInfo;
import com.almenex.hotel.around.model.NearPoiConfigs;
import com.almenex.hotel.around.model.NearPoiData;
import com.almenex.hotel.around.model.NearPoiItem;
import com.almenex.hotel.around.view.CVHotelAroundRouteTrafficStation;
import com.almenex.hotel.model.TransCityEntity;
import com.almenex.hotel.querycity.QueryCityNewFragment;
import com.almenex.model.city.CityInfo;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class ActHotelAroundSelectAddress extends AbstractBaseActivity {

    private TextView cityNameView;//城市名tv
    private TextView cancelView;//取消tv
    private EditText keywordEdit;//关键词输入
    private TextView clearKeywordView;//清空输入内容
    private ListView contentListView;//列表
    private View headerView;//搜索过程中的0页
    private View headerDivider;//分割线
    private View footerView;//搜索结果页面底下view（历史记录）
    private View moreHistoryView;//查看更多历史记录
    private View clearHistoryView;//清除历史记录
    private View moreResultView;//查看更多搜索结果
    private View noMoreResultView;//暂无更多地址
    private CVHotelAroundRouteTrafficStation trafficStationView;//附近交通站 headerView中
    private View noResultView;//未搜到结果
    /**
     * The query behind the results on screen. The search listener drops any reply whose query does
     * not equal this one. It stays null until a non-empty keyword is typed, and until then
     * searchPoi does nothing.
     */
    PoiSearch.Query poiQuery;//poi查询query
    private PoiSearch poiSearch;
    /**
     * Zero-based POI result page. Every keyword change resets it to 0, and each "more results"
     * click adds one.
     */
    private int pageIndex = 0;
    private HotelAroundAddressSelectItemAdapter adapter;//adapter
    /**
     * Stays null if loadHistory finds no rows or the database throws. loadMoreHistory appends to
     * it.
     */
    private List<AddressSelectItemDataInfo> historyItems;//历史记录
    /**
     * Row count read once in loadHistory. Compared with historyItems.size() to decide when to hide
     * "more history".
     */
    private int historyTotal;//历史记录总数
    /**
     * Collects rows across result pages. It is cleared on each keyword or city change, and the
     * adapter is given this same list.
     */
    private List<AddressSelectItemDataInfo> searchResults = new ArrayList<>();//关键词查询结果
    /**
     * True while an async POI search for the current query is pending. It blocks extra "more
     * results" clicks, and showPoiResult discards replies while it is false.
     */
    private boolean searching = false;//是否正在搜索中
    private String cityName;//当前城市名
    /**
     * Kept so isCityMatched can show traffic stations only for the city the page opened with.
     */
    private String initialCityName;//进入页面时的城市名
    private String hotelId;//酒店ID
    private NearPoiData nearPoiData;//交通站查询返回数据
    private NearPoiLoader poiLoader;//交通站查询
    /**
     * Used both as the history page size and as the POI page size.
     */
    private int pageSize = 20;//每页条数
    /**
     * Index of the last history page loaded. Page 0 is the one loaded by loadHistory.
     */
    private int historyPage = 0;//历史搜索页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Click tracking IDs are built by appending a code to this, e.g. "836" + "008" gives
        // "836008".
        pageNumStr = "836";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hotel_around_select_address);
        Intent intent = getIntent();
        cityName = intent.getStringExtra("cityName");
        initialCityName = cityName;
        hotelId = intent.getStringExtra("hotelId");
        // Read before initViews because initTrafficStation only starts a network load when this
        // cached value is null.
        nearPoiData = DateUtil.getNearPoiData();
        initViews();
    }

    private void initViews() {
        contentListView = findViewById(R.id.selectAddressContentLv);
        keywordEdit = findViewById(R.id.selectAddressKeywordEt);
        cityNameView = findViewById(R.id.selectAddressCityNameTv);
        cancelView = findViewById(R.id.selectAddressCancleTv);
        noResultView = findViewById(R.id.hotelAroundSelectAddressNoResultView);
        clearKeywordView = findViewById(R.id.selectAddressClearKeywordTv);

        // The header is added in empty-keyword mode and removed while searching. The
        // afterTextChanged watcher re-adds it when the keyword is cleared.
        headerView = LayoutInflater.from(context).inflate(R.layout.cv_hotel_around_select_address_header, null);
        headerDivider = headerView.findViewById(R.id.hotelAroundSelectAddressheaderDivider);
        contentListView.addHeaderView(headerView);
        initTrafficStation();

        footerView = LayoutInflater.from(context).inflate(R.layout.cv_hotel_around_select_address_footer, null);
        contentListView.addFooterView(footerView);
        moreHistoryView = footerView.findViewById(R.id.moreHistory);
        clearHistoryView = footerView.findViewById(R.id.clearHistory);
        moreResultView = footerView.findViewById(R.id.moreResult);
        noMoreResultView = footerView.findViewById(R.id.noMoreResult);

        // Must run after cityNameView is found, because it writes into that view.
        updateCityName();

        adapter = new HotelAroundAddressSelectItemAdapter(context);
        contentListView.setAdapter(adapter);

        cancelView.setOnClickListener(clickListener);
        cityNameView.setOnClickListener(clickListener);
        moreResultView.setOnClickListener(clickListener);
        clearHistoryView.setOnClickListener(clickListener);
        moreHistoryView.setOnClickListener(clickListener);
        clearKeywordView.setOnClickListener(clickListener);

        keywordEdit.addTextChangedListener(createKeywordWatcher());
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header exists only in history mode, so positions there are shifted by one.
                // Tapping the first history row reports 1, which becomes 0. Tracking code 008
                // marks history taps and 005 marks search-result taps.
                if (contentListView.getHeaderViewsCount() > 0) {
                    TrackUtil.trackClick(context, pageNumStr + "008");
                    position--;
                } else {
                    TrackUtil.trackClick(context, pageNumStr + "005");
                }
                // Rejects taps on the header itself (position -1 after the shift) and on the
                // footer (position equal to the adapter count).
                if (position < 0 || position >= adapter.getCount()) {
                    return;
                }
                AddressSelectItemDataInfo item = (AddressSelectItemDataInfo) adapter.getItem(position);
                selectAddress(item);
            }
        });

        loadHistory();
    }

    private void updateCityName() {
        String city = cityName;
        // Names longer than four characters are cut to their first four plus "...". Null or empty
        // names are shown unchanged.
        if (!StringUtil.isEmpty(cityName) && cityName.length() > 4) {
            city = cityName.substring(0, 4) + "...";
        }
        cityNameView.setText(city);
    }

    void selectAddress(AddressSelectItemDataInfo item) {
        // An item whose title equals string resource str_753 is returned without being saved to
        // history. Any other item has its title and address pair deleted first and then a fresh
        // copy inserted. Database errors are swallowed so the selection still returns.
        if (!getResources().getString(R.string.str_753).equalsIgnoreCase(item.getTitle())) {
            try {
                AddressDao addressDao = RoomInfoDataBase.getInstance(MyApplication.getInstance()).getAddressDao();
                addressDao.delete(item.getTitle(), item.getAddress());
                addressDao.insert(new AddressSelectItemDataInfo(item.getTitle(), item.getAddress(), item.getLat(), item.getLon()));
            } catch (Exception e) {
            }
        }
        Intent intent = new Intent();
        intent.putExtra("SelectPoiItem", item);
        setResult(RESULT_OK, intent);
        finish();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.selectAddressCancleTv:
                    TrackUtil.trackClick(context, pageNumStr + "003");
                    finish();
                    break;
                case R.id.selectAddressCityNameTv:
                    TrackUtil.trackClick(context, pageNumStr + "001");
                    openCityPicker();
                    break;
                case R.id.moreResult:
                    // Ignores the click while a page is pending, so pageIndex cannot advance twice
                    // for one reply.
                    if (searching) {
                        return;
                    }
                    pageIndex++;
                    searchPoi();
                    break;
                case R.id.moreHistory:
                    TrackUtil.trackClick(context, pageNumStr + "009");
                    loadMoreHistory();
                    break;
                case R.id.clearHistory:
                    // A failure to wipe the table is ignored. The in-memory list is still cleared
                    // and every footer control and the divider are hidden.
                    try {
                        RoomInfoDataBase.getInstance(MyApplication.getInstance()).getAddressDao().deleteAll();
                    } catch (Exception e) {
                    }
                    TrackUtil.trackClick(context, pageNumStr + "010");
                    if (historyItems != null) {
                        historyItems.clear();
                    }
                    adapter.setData(historyItems);
                    moreHistoryView.setVisibility(View.GONE);
                    clearHistoryView.setVisibility(View.GONE);
                    moreResultView.setVisibility(View.GONE);
                    noMoreResultView.setVisibility(View.GONE);
                    headerDivider.setVisibility(View.GONE);
                    break;
                // Setting empty text fires the keyword watcher, which switches back to history
                // mode.
                case R.id.selectAddressClearKeywordTv:
                    TrackUtil.trackEvent(context, pageNumStr, "004");
                    clearKeywordView.setVisibility(View.GONE);
                    keywordEdit.setText(null);
                    break;
            }
        }
    };

    private void initTrafficStation() {
        trafficStationView = headerView.findViewById(R.id.selectAddressHeaderTrafficStationView);
        // Of these callbacks, only onPermissionDenied and onPoiLocated act.
        trafficStationView.setCvTrafficStationListener(new CVHotelAroundRouteTrafficStation.TrafficStationListener() {
            @Override
            public void onLocationStart() {

            }

            @Override
            public void onLocationFailed() {

            }

            @Override
            public void onPermissionDenied() {
                // Request code 1 is the one handled in onRequestPermissionsResult.
                PermissionRequest.with(ActHotelAroundSelectAddress.this).requestCode(1).permissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}).request();
            }

            @Override
            public void onHeightChanged(int height) {

            }

            @Override
            public void onPoiLocated(NearPoiItem poiItem) {
                if (poiItem == null) {
                    return;
                }
                // A station without a location is returned with 0, 0 coordinates.
                AddressSelectItemDataInfo item = new AddressSelectItemDataInfo(poiItem.getName(), poiItem.getAddress(), poiItem.getLocation() == null ? 0 : poiItem.getLocation().getLat(), poiItem.getLocation() == null ? 0 : poiItem.getLocation().getLon());
                selectAddress(item);
            }
        });
        // This runs again every time the keyword is cleared. While nearPoiData is still null, each
        // run asks the single loader to fetch stations for hotelId again. When the reply arrives
        // it is stored and the header is redrawn.
        if (nearPoiData == null) {
            if (poiLoader == null) {
                poiLoader = new NearPoiLoader(context);
                poiLoader.setListener(new NearPoiLoader.NearPoiLoaderListener() {
                    @Override
                    public void onQueryFailed() {

                    }

                    @Override
                    public void onTrafficStationLoaded(NearPoiData data) {
                        nearPoiData = data;
                        refreshTrafficStation();
                    }

                    @Override
                    public void onNearPoiLoaded(NearPoiData data) {

                    }

                    @Override
                    public void onPoiConfigsLoaded(NearPoiConfigs configs) {

                    }

                    @Override
                    public void onBrandImgLoaded(HotelBrandImgInfo imgInfo) {

                    }
                });
            }
            poiLoader.loadTrafficStations(hotelId);
        }
        // Draws the header right away. Before the loader replies, this draws it with null data.
        refreshTrafficStation();
    }

    private void refreshTrafficStation() {
        // Stations are shown only while the chosen city still matches the starting one. Otherwise
        // the view is given null.
        if (isCityMatched()) {
            trafficStationView.setData(nearPoiData, -1, pageNumStr);
        } else {
            trafficStationView.setData(null, -1, pageNumStr);
        }
    }

    /**
     * Loads the first history page and sets the footer for three cases. With no rows, the history
     * controls and divider are hidden. With 1 to 20 rows, query(0, total) is called and only
     * "clear" is shown. With more rows, for example 35, query(0, 20) is called and "more history"
     * is shown too.
     */
    private void loadHistory() {
        try {
            AddressDao addressDao = RoomInfoDataBase.getInstance(MyApplication.getInstance()).getAddressDao();
            historyTotal = addressDao.getCount();
            moreResultView.setVisibility(View.GONE);
            noMoreResultView.setVisibility(View.GONE);
            if (historyTotal <= 0) {
                moreHistoryView.setVisibility(View.GONE);//查看更多
                clearHistoryView.setVisibility(View.GONE);//清除历史
                headerDivider.setVisibility(View.GONE);
            } else if (historyTotal > 0 && historyTotal <= pageSize) {
                historyItems = addressDao.query(0, historyTotal);
                moreHistoryView.setVisibility(View.GONE);//查看更多
                clearHistoryView.setVisibility(View.VISIBLE);//清除历史
                headerDivider.setVisibility(View.VISIBLE);
            } else {
                historyItems = addressDao.query(0, pageSize);
                moreHistoryView.setVisibility(View.VISIBLE);//查看更多
                clearHistoryView.setVisibility(View.VISIBLE);//清除历史
                headerDivider.setVisibility(View.VISIBLE);
            }
            adapter.setData(historyItems);
        } catch (Exception e) {
        }
    }

    void loadMoreHistory() {
        try {
            historyPage += 1;
            // The local list hides the field, so the field is reached through this. For
            // historyPage 1, the call passes (20, 40).
            List<AddressSelectItemDataInfo> historyItems = RoomInfoDataBase.getInstance(MyApplication.getInstance()).getAddressDao().query(historyPage * pageSize, historyPage * pageSize + pageSize);
            if (!StringUtil.isEmpty(historyItems)) {
                if (this.historyItems == null) {
                    this.historyItems = new ArrayList<>();
                }
                this.historyItems.addAll(historyItems);
            }
            // With 35 rows in total, "more history" hides once the loaded list reaches 35 entries.
            if (this.historyItems != null && this.historyItems.size() >= historyTotal) {
                moreHistoryView.setVisibility(View.GONE);//查看更多
            }
            adapter.setData(this.historyItems);
        } catch (Exception e) {
        }
    }

    @NonNull
    private TextWatcher createKeywordWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Fires on every edit, including the text being cleared from code after a city
                // change or the clear button.
                TrackUtil.trackClick(context, pageNumStr + "002");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change starts paging again from page 0 and drops the earlier results.
                pageIndex = 0;
                searchResults.clear();
                noResultView.setVisibility(View.GONE);
                String keyword = s.toString().trim();
                if (StringUtil.isEmpty(keyword)) {
                    clearKeywordView.setVisibility(View.GONE);
                    if (contentListView.getHeaderViewsCount() <= 0) {
                        contentListView.addHeaderView(headerView);
                    }
                    initTrafficStation();
                    adapter.setData(historyItems);
                    noMoreResultView.setVisibility(View.GONE);
                    moreResultView.setVisibility(View.GONE);
                    moreHistoryView.setVisibility(View.GONE);//查看更多
                    clearHistoryView.setVisibility(View.GONE);//清除历史
                    // In this branch "more history" always ends hidden. "Clear history" shows only
                    // when every history row is already loaded.
                    if (!StringUtil.isEmpty(historyItems)) {
                        if (historyItems.size() < historyTotal) {
                            moreHistoryView.setVisibility(View.GONE);//查看更多
                            clearHistoryView.setVisibility(View.GONE);//清除历史
                        } else {
                            clearHistoryView.setVisibility(View.VISIBLE);//清除历史
                        }
                        headerDivider.setVisibility(View.VISIBLE);
                    } else {
                        headerDivider.setVisibility(View.GONE);
                    }
                    // With this false, showPoiResult drops a late reply that arrives for the
                    // previous keyword.
                    searching = false;
                    return;
                }
                clearKeywordView.setVisibility(View.VISIBLE);
                if (contentListView.getHeaderViewsCount() > 0) {
                    contentListView.removeHeaderView(headerView);
                }
                // A new query object is built for each keyword, with an empty type and the current
                // city. Its equality check against replies in the listener is what rejects older
                // searches.
                poiQuery = new PoiSearch.Query(keyword, "", cityName);
                poiQuery.setPageSize(pageSize);
                // The adapter is bound to the now-empty result list. showPoiResult appends into
                // this same list and then refreshes the adapter.
                adapter.setData(searchResults);
                searchPoi();
            }
        };
    }

    void searchPoi() {
        if (poiQuery == null) {
            return;
        }
        poiQuery.setPageNum(pageIndex);
        // The PoiSearch and its listener are created only once. Later searches swap in the current
        // query through setQuery.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(context, poiQuery);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    // A reply for a query other than the current one is ignored.
                    if (poiResult != null && poiResult.getQuery() != null && !poiResult.getQuery().equals(poiQuery)) {
                        return;
                    }
                    // 1000: search succeeded
                    if (rCode == 1000 && poiResult != null) {
                        showPoiResult(poiResult);
                    }
                    // Cleared after any reply for the current query, including a failed one. This
                    // lets "more results" work again.
                    searching = false;
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
        }
        poiSearch.setQuery(poiQuery);
        poiSearch.searchPOIAsyn();
        // Set after the async call is issued, so the callback and showPoiResult see true for the
        // pending page.
        searching = true;
    }

    void showPoiResult(PoiResult poiResult) {
        // Drops a reply when the keyword was cleared after the search began.
        if (!searching) {
            return;
        }
        moreHistoryView.setVisibility(View.GONE);//查看更多
        clearHistoryView.setVisibility(View.GONE);//清除历史
        // An empty page shows "no result" when nothing has been collected yet. After earlier pages
        // it shows "no more" instead.
        if (StringUtil.isEmpty(poiResult.getPois())) {
            if (StringUtil.isEmpty(searchResults)) {
                noResultView.setVisibility(View.VISIBLE);
                moreResultView.setVisibility(View.GONE);
                noMoreResultView.setVisibility(View.GONE);
            } else {
                moreResultView.setVisibility(View.GONE);
                noMoreResultView.setVisibility(View.VISIBLE);
            }
            return;
        }
        noResultView.setVisibility(View.GONE);
        // A page shorter than pageSize is taken as the last one. A full page of exactly 20 shows
        // "more", and the next click may then get an empty page and show "no more".
        if (poiResult.getPois().size() < pageSize) {
            moreResultView.setVisibility(View.GONE);
            noMoreResultView.setVisibility(View.VISIBLE);
        } else {
            moreResultView.setVisibility(View.VISIBLE);
            noMoreResultView.setVisibility(View.GONE);
        }

        for (PoiItem poiItem : poiResult.getPois()) {
            // Items without a title or coordinates are skipped, so a full page can add fewer than
            // 20 rows.
            if (StringUtil.isEmpty(poiItem.getTitle()) || poiItem.getLatLonPoint() == null) {
                continue;
            }
            StringBuilder subtitle = new StringBuilder();
            StringBuilder item = new StringBuilder();
            String itemName = null;
            if (!StringUtil.isEmpty(poiItem.getTypeDes())) {
                // The subtitle uses the last ";"-separated type. Type "A;B;C" with city "X" and
                // snippet "Y" gives "C·XY". Without a type the subtitle stays empty even when a
                // city or snippet exists.
                String[] types = poiItem.getTypeDes().split(";");
                if (!StringUtil.isEmpty(types)) {
                    itemName = types[types.length - 1];
                    subtitle.append(itemName);
                }
            }
            if (!StringUtil.isEmpty(poiItem.getCityName())) {
                item.append(poiItem.getCityName());
            }
            if (!StringUtil.isEmpty(poiItem.getSnippet())) {
                item.append(poiItem.getSnippet());
            }
            if (!StringUtil.isEmpty(itemName) && !StringUtil.isEmpty(item)) {
                subtitle.append("·");
                subtitle.append(item);
            }
            searchResults.add(new AddressSelectItemDataInfo(poiItem.getTitle(), subtitle.toString(), poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
        }
        adapter.setData(searchResults);
    }

    private void openCityPicker() {
        TransCityEntity entity = new TransCityEntity();
        entity.cityInfo = new CityInfo();
        // The picker is seeded with the current city. The type string and 88 are passed through
        // unchanged.
        entity.cityInfo.cityName = cityName;
        entity.type = "transcity_city";
        QueryCityNewFragment.GetInstance(new QueryCityNewFragment.SelectionListener() {
            @Override
            public void onCitySelected(CityInfo city) {
                ActHotelAroundSelectAddress.this.onCitySelected(city);
            }
            @Override
            public void onCancel() {
            }
        }, 88, pageNumStr, entity).show(fm,null);
    }

    private void onCitySelected(CityInfo city) {
        // Ignores a null city and one equal to the current city, ignoring case. A pick with an
        // empty name still goes on to replace cityName.
        if (city == null || (!StringUtil.isEmpty(city.cityName) && city.cityName.equalsIgnoreCase(cityName))) {
            return;
        }
        cityName = city.getCityName();
        updateCityName();
        // Clearing the keyword fires the watcher, which returns to history mode. That redraws the
        // station header, and isCityMatched is checked against the new city.
        searchResults.clear();
        adapter.setData(searchResults);
        keywordEdit.setText("");
    }

    private boolean isCityMatched() {
        // Returns false if either name is null. Containment counts as a match in both directions,
        // so "AB" matches "ABC".
        return cityName != null && initialCityName != null && (cityName.equalsIgnoreCase(initialCityName) || cityName.contains(initialCityName) || initialCityName.contains(cityName));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from onPermissionDenied. If granted, location starts. If denied while the
        // system will not show a rationale, a dialog with message msg_195 is shown instead.
        if (requestCode == 1) {
            if (PermissionChecker.allGranted(grantResults)) {
                trafficStationView.startLocation();
            } else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,"android.permission.ACCESS_COARSE_LOCATION")){
                DialogBuilder.create(this,null,getResources().getString(R.string.msg_195),"知道了",null).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The station view's handler is released before the activity is torn down.
        if (trafficStationView != null) {
            trafficStationView.removeHandler();
        }
        super.onDestroy();
    }
}
