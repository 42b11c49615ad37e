/*
 * Shows a keyword search dialog where the user picks a place, landmark, station, brand or hotel,
 * and hands the chosen CityArea plus the current filter entity back through CityAreaListener
 * before dismissing. Each edit of the search box starts two lookups: a server request for hotels
 * matching the keyword, whose results fill a header list, and an AMap POI search, optionally
 * bounded to a rectangle, whose results fill the main list. Empty input shows the search history
 * instead. That history is persisted under the "creaList" key, holds at most 20 entries and puts
 * the newest first. Instances are built with GetInstance, which assigns fields directly, and the
 * filter view's completion also ends in setResultCityArea.
 */
package com.pelvevik.hotel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.SerializableStore;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CityAreaResponse;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.biz.response.KeywordHotelResponse;
import com.pelvevik.entity.AirportStation;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelInfoByKeyword;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.keywordBrand;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.keyWords.QueryHotelFilterView;
import com.pelvevik.keyWords.keyWord_HotelListAdapter;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关键词搜索和筛选
 */
public class QueryKeywordsFragment extends BaseDialogFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, QueryHotelFilterView.OnFilterSearchListener {
    private final int GEO_SUCCESS = 100;
    private final int GEO_FAIL = -100;

    /**
     * Filled by setData from the area-list response: one GroupItem per distinct group type, with
     * childrenMap holding that group's entries under the same groupType key.
     */
    private List<GroupItem> groupList;
    private Map<String, List> childrenMap;
    private LayoutInflater mInflater;
    /**
     * Trimmed text from the latest textChanged call; showHistorySelect switches to history only
     * while this is empty.
     */
    private String keyword;
    private City city;
    private ListView searchList;
    private ListView hotelListView;
    private AutoCompleteTextView txtKeyword;
    private View searchLayout;
    private LoadingView loadingView, loadView1;
    private View transparentLayout;
    private View header;
    private View searchHistoryListFootView;
    private ImageButton deleteBtn;
    /**
     * Search history with the newest entry first; setResultCityArea rebuilds it with at most 20
     * entries and saves it under "creaList".
     */
    private List<CityArea> historyAreaList;
    private PoiItemAdapter adapter;
    private HistoryAdapter historyAdapter;
    private CityAreaListener listener;
    private String currentPromotionType;
    private boolean isEarlyMorningRoom = false;

    private QueryHotelFilterView filterView;
    private LatLonPoint startPoint;//搜索的矩形开始点坐标
    private LatLonPoint endPoint;//搜索的矩形结束点坐标
    /**
     * Supplies check-in and check-out dates when opening a hotel detail, is replaced by
     * onFilterCompleted, and is passed to the listener along with every result.
     */
    private HotelQueryEntity filter_entity;
    /**
     * When true, the filter view is hidden and the search box opens at once with the keyboard
     * shown.
     */
    private boolean hideFilter;

    /**
     * Request marks that onBeforeRequest, onResponseSuccess and onResponseError compare against to
     * tell the area-list request from the keyword-hotel request.
     */
    private int REQUEST_HOTELLIST_BY_CityAreaList = 1;
    private int REQUEST_HOTELLIST_BY_KEYWORD = 2;

    /**
     * Arguments are stored straight into fields rather than in an arguments Bundle, and
     * onSaveInstanceState writes only city, so the other values exist only on this instance.
     * updateCityZoneCode runs immediately so that the POI search has a zone code to scope by.
     */
    public static QueryKeywordsFragment GetInstance(String currentPromotionType,
                                                    CityAreaListener listener, City city,
                                                    CityArea lastCityArea, LatLonPoint startPoint,
                                                    LatLonPoint endPoint, HotelQueryEntity entity, boolean hideFilter) {
        QueryKeywordsFragment queryKeyWords = new QueryKeywordsFragment();
        queryKeyWords.currentPromotionType = currentPromotionType;
        queryKeyWords.listener = listener;
        queryKeyWords.city = city;
        queryKeyWords.updateCityZoneCode(queryKeyWords.city);
        queryKeyWords.lastSelectArea = lastCityArea;
        queryKeyWords.startPoint = startPoint;
        queryKeyWords.endPoint = endPoint;
        queryKeyWords.filter_entity = entity;
        queryKeyWords.hideFilter = hideFilter;
        return queryKeyWords;
    }

    /**
     * Same as the overload above, but also sets isEarlyMorningRoom, which is forwarded to the
     * hotel detail screen; the other overload leaves it false.
     */
    public static QueryKeywordsFragment GetInstance(String currentPromotionType,
                                                    CityAreaListener listener, City city,
                                                    CityArea lastCityArea, LatLonPoint startPoint,
                                                    LatLonPoint endPoint, HotelQueryEntity entity,
                                                    boolean hideFilter, boolean isEarlyMorningRoom) {
        QueryKeywordsFragment queryKeyWords = new QueryKeywordsFragment();
        queryKeyWords.currentPromotionType = currentPromotionType;
        queryKeyWords.listener = listener;
        queryKeyWords.city = city;
        queryKeyWords.updateCityZoneCode(queryKeyWords.city);
        queryKeyWords.lastSelectArea = lastCityArea;
        queryKeyWords.startPoint = startPoint;
        queryKeyWords.endPoint = endPoint;
        queryKeyWords.filter_entity = entity;
        queryKeyWords.hideFilter = hideFilter;
        queryKeyWords.isEarlyMorningRoom = isEarlyMorningRoom;
        return queryKeyWords;
    }

    /**
     * The hotel list in the header has no headers or footers of its own, so position indexes
     * hotelList directly; that list was set in onResponseSuccess just before the adapter was built
     * from it.
     */
    private AdapterView.OnItemClickListener hotelListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HotelInfoByKeyword hotel = hotelList.get(position);
            gotoHotelDetail(hotel);

        }
    };

    /**
     * The detail query carries only the hotel id and, when a filter entity exists, its two dates.
     * The id is sent both inside the parcelable "data" bundle and as a separate "hotelID" extra.
     */
    private void gotoHotelDetail(HotelInfoByKeyword hotel) {
        if (hotel != null) {
            HotelQueryEntity hotelQuery = new HotelQueryEntity();
            if (filter_entity != null) {
                hotelQuery.checkInDate = filter_entity.checkInDate;
                hotelQuery.checkOutDate = filter_entity.checkOutDate;
            }
            hotelQuery.hotelID = hotel.HotelID;

            Intent intent = new Intent(activity, HotelDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", hotelQuery);
            intent.putExtra("bundle", bundle);
            intent.putExtra("promotionType", currentPromotionType);
            intent.putExtra("hotelID", hotel.HotelID);
            intent.putExtra("source", "关键词搜索页");
            intent.putExtra("isEarlyMorningRoom", isEarlyMorningRoom);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * searchList may carry the hotel header and the history footer, so position counts those rows
     * too. The item is therefore read through the list's own adapter, which accounts for them, and
     * a null item ends the click.
     */
    private AdapterView.OnItemClickListener poiSerachListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PoiItem resultItem = (PoiItem) (parent.getAdapter().getItem(position));
            if (resultItem == null) {
                return;
            }
            CityArea cityArea = new CityArea();
            if (city != null) {
                cityArea.CityCode = city.cityCode;
            }
            // Builds the display name from the title and snippet, for example title "A" and
            // snippet "B" give "A(B)", while an empty snippet gives just "A".
            if (TextUtils.isEmpty(resultItem.getSnippet())) {
                cityArea.areaName = resultItem.getTitle();
            } else {
                cityArea.areaName = resultItem.getTitle() + "(" + resultItem.getSnippet() + ")";
            }

            //选中地标接口
            cityArea.KeyWord = resultItem.getTitle();
            if (lastSelectArea != null) {
                lastSelectArea.KeyWord = txtKeyword.getText().toString();
            }

            // Stored as longitude then latitude separated by a bar, for example "116.40|39.90";
            // the airport branch in setResult uses the same order.
            cityArea.KeyWordGEOInfo = resultItem.getLatLonPoint().getLongitude() + "|" + resultItem.getLatLonPoint().getLatitude();
            setResult(cityArea);

        }
    };

    /**
     * getCityArea returns null for a position outside the history. setResult then only dismisses
     * the dialog, without notifying the listener.
     */
    private AdapterView.OnItemClickListener historyListItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CityArea cityArea = historyAdapter.getCityArea(position);
            setResult(cityArea);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.querykeywords, container, false);
        mInflater = inflater;
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        loadView1 = (LoadingView) view.findViewById(R.id.loadView1);
        // Retrying from the failure view resends the area-list request; QuestCityAreaList is
        // started from here.
        loadView1.setOnHandlerListener(new LoadHandler(activity) {
            @Override
            public void onTryAgain() {
                QuestCityAreaList();
            }
        });
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setShowAction(true);
        actionBar.setActionTitle("取消");
        // The "取消" action reports a null area to the listener, which skips the history save, and
        // then dismisses. The home button below dismisses without notifying anyone.
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultCityArea(null);
            }
        });
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Inflated once and kept for the fragment's life; updateHotelList fills its hotel list and
        // attaches it to searchList, and removeHeader detaches it whenever the text changes.
        header = mInflater.inflate(R.layout.searchheader, null);

        txtKeyword = (AutoCompleteTextView) view.findViewById(R.id.txtKeyWord_1);
        deleteBtn = (ImageButton) view.findViewById(R.id.delete_btn);
        txtKeyword.setOnTouchListener(this);
        txtKeyword.addTextChangedListener(textWatcher);
        transparentLayout = view.findViewById(R.id.transparentLayout);
        // The overlay shown behind the result list starts disabled; onTextChanged and
        // inputKeyWordTouched toggle its visibility together with searchList.
        transparentLayout.setEnabled(false);

        filterView = (QueryHotelFilterView) view.findViewById(R.id.filter_view_id);
        // The service flag is turned off whenever the view exists, but content and callback are
        // set only when the filter is meant to be visible.
        if (filterView != null) {
            filterView.setShowServiceflag(false);
        }
        if (!hideFilter) {
            //设置视图
            filterView.setContentView(false, city, filter_entity, true, false);
            //回调
            filterView.setOnFilterSearchListener(this);
        }
        filterView.setVisibility(hideFilter ? View.GONE : View.VISIBLE);

        //历史搜索列表
        searchList = (ListView) view.findViewById(R.id.searchList);
        searchHistoryListFootView = mInflater.inflate(R.layout.searchlist_foot_item, null);
        searchList.addFooterView(searchHistoryListFootView);
        // Clearing empties the in-memory list that historyAdapter wraps, refreshes it, hides the
        // list and deletes the stored copy. When the history is already empty, the tap does
        // nothing.
        searchHistoryListFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyAreaList != null && historyAreaList.size() > 0) {
                    historyAreaList.clear();
                    historyAdapter.notifyDataSetChanged();
                    searchList.setVisibility(View.GONE);
                    transparentLayout.setVisibility(View.GONE);
                    SerializableStore.DelSerializableObject("creaList");
                }
            }
        });
        searchLayout = view.findViewById(R.id.searchLayout);
        //清除按钮
        deleteBtn.setOnClickListener(this);
        // A null load, such as when nothing has been saved yet, falls back to an empty list so
        // that the adapter and footer logic never see null.
        historyAreaList = (List<CityArea>) SerializableStore.load("creaList", 1440);
        if (historyAreaList == null) {
            historyAreaList = new ArrayList<CityArea>();
        }
        historyAdapter = new HistoryAdapter(historyAreaList);
        // After recreation, the saved city replaces the field and its zone code is filled again
        // the same way as in GetInstance.
        if (savedInstanceState != null) {
            city = (City) savedInstanceState.getSerializable("city");
            updateCityZoneCode(city);
        }
        // Prefills the box with the previous keyword, or with the area name when the keyword is
        // empty. isInitText makes onTextChanged skip the search that this setText would otherwise
        // trigger.
        if (lastSelectArea != null) {
            isInitText = true;
            AppLogger.log("yy", "当前查询关键词：" + lastSelectArea.areaName);
            String lastSelectAreaText = lastSelectArea.KeyWord != null && lastSelectArea.KeyWord.length() != 0 ?
                    lastSelectArea.KeyWord : lastSelectArea.areaName;
            txtKeyword.setText(lastSelectAreaText);
            deleteBtn.setVisibility(View.VISIBLE);
        }
        if (hideFilter) {
            // Shows history or results straight away, as if the user had tapped the box.
            inputKeyWordTouched();
            //立刻弹出键盘需要定时
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) txtKeyword.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(txtKeyword, 0);
                }
            }, 500);

        }
        return view;
    }

    //获取商圈和主题列表
    private void QuestCityAreaList() {
        try {
            //获取城市名
            this.getCityNameByCityCode(city);
            JSONObject j = new JSONObject();
            j.put("cityId", city.cityCode);
            j.put("isOversea", city.cityType != 0);//是否海外
            RequestInfo request = new RequestInfo(REQUEST_HOTELLIST_BY_CityAreaList, "/local/City/CityArea/", j, new CityAreaResponse(), this);
            HttpUtils.send(activity, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实体里缺少zoneCode
     * 从城市列表里获取补全
     */
    private void updateCityZoneCode(City c) {
        // Returns early for a null city or one whose zoneCode is already set; otherwise copies
        // zoneCode from the first cached city with the same cityCode. If nothing matches or the
        // lookup throws, zoneCode stays null and the POI search runs with an empty city scope.
        if (c == null || c.zoneCode != null) {
            return;
        }
        try {
            new CityDataManager();
            List<City> cityList = CityDataManager.getCities();
            for (City city : cityList) {
                if (c == null || city == null) {
                    continue;
                }
                if (city.cityCode.equals(c.cityCode)) {
                    c.zoneCode = city.zoneCode;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismiss errors are swallowed so that teardown always reaches super.onDestroy.
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception ex) {
            }
        }
        super.onDestroy();
    }

    /**
     * Required by the implemented interface; each list installs its own listener (history, POI or
     * hotel) instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Converts each kind of selection into a CityArea. An airport or station becomes its name plus
     * "Lng|Lat" coordinates with the current city code. A brand gets only its name and no
     * CityCode, so setResultCityArea reports it without saving it to history.
     */
    private void setResult(Object obj) {
        if (obj == null) {
            dismiss();
        }
        if (obj instanceof CityArea) {
            setResultCityArea((CityArea) obj);
        } else if (obj instanceof AirportStation) {
            AirportStation currStation = (AirportStation) obj;
            CityArea cityArea = new CityArea();
            if (city != null) {
                cityArea.CityCode = city.cityCode;
            }
            cityArea.areaName = currStation.PositionName;

            //选中机场/车站后，也生成对应的关键字信息
            cityArea.KeyWord = currStation.PositionName;

            cityArea.KeyWordGEOInfo = currStation.Lng + "|" + currStation.Lat;
            setResultCityArea(cityArea);
        } else if (obj instanceof keywordBrand) {
            keywordBrand kb = (keywordBrand) obj;
            CityArea area = new CityArea();
            area.areaName = kb.Name;
            area.KeyWord = kb.Name;
            setResultCityArea(area);
        }
    }

    /**
     * Saves a result to history only when both areaName and CityCode are non-empty. The listener
     * is called in every case, including with null for cancel, and the dialog is then dismissed.
     */
    private void setResultCityArea(CityArea resultCityArea) {
        //有查询结果，存入历史查询记录
        if (resultCityArea != null) {
            int nameLen = resultCityArea.areaName == null ? 0 : resultCityArea.areaName.length();
            int areaCodeLen = resultCityArea.CityCode == null ? 0 : resultCityArea.CityCode.length();
            if (nameLen > 0 && areaCodeLen > 0) {
                // The new result goes in first, so the rebuilt history is newest first; for
                // example, choosing an existing third entry moves it to the front and shifts the
                // two before it down by one.
                List<CityArea> newStoreAreaList = new ArrayList<CityArea>();
                newStoreAreaList.add(resultCityArea);
                if (historyAreaList != null) {
                    for (CityArea storeCityArea : historyAreaList) {
                        // Any stored entry whose areaName and CityCode both equal the new one's
                        // is left out. With at most 20 kept, the new entry
                        // plus up to 19 older ones survive, in their previous order.
                        if (!((storeCityArea.areaName != null && storeCityArea.areaName.equals(resultCityArea.areaName)) &&
                                (storeCityArea.CityCode != null && storeCityArea.CityCode.equals(resultCityArea.CityCode)))
                                ) {
                            if (newStoreAreaList.size() < 20) {
                                newStoreAreaList.add(storeCityArea);
                            } else {
                                break;
                            }
                        }
                    }
                }
                historyAreaList = newStoreAreaList;
                SerializableStore.save(historyAreaList, "creaList");
            }
        }
        if (listener != null) {
            listener.GetCityAera(resultCityArea, filter_entity);
        }
        this.dismiss();
    }

    /**
     * Sends an empty CityCode when no city is set. Failures while building the request are printed
     * and no request is sent.
     */
    private void requestHotelListByKeyWord(String keyword) {
        try {
            JSONObject profileJSON = new JSONObject();
            profileJSON.put("CityCode", city != null ? city.cityCode : "");
            profileJSON.put("KeyWord", keyword);
            RequestInfo request = new RequestInfo(REQUEST_HOTELLIST_BY_KEYWORD,
                    "/local/Hotel/QueryKeyWordHotel/",
                    profileJSON, new KeywordHotelResponse(), this, false);
            HttpUtils.send(activity, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot flag set before the programmatic prefill so that the first text change updates
     * visibility only.
     */
    private boolean isInitText;
    /**
     * Every change, including setText(null) from the delete button, recomputes list visibility.
     * User edits also detach the old hotel header and rerun both searches through textChanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            txtKeyword.requestFocus();
            if (TextUtils.isEmpty(txtKeyword.getText())) {
                searchList.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
            } else {
                searchList.setVisibility(View.VISIBLE);
                transparentLayout.setVisibility(View.VISIBLE);
            }
            if (isInitText) {
                isInitText = false;
            } else {
                removeHeader();
                textChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Also resets isAddHeader so that the next non-empty hotel result attaches the header again.
     */
    private void removeHeader() {
        if (header == null || searchList == null) {
            return;
        }
        searchList.removeHeaderView(header);
        isAddHeader = false;
    }

    /**
     * Hides the clear-history footer when there is nothing to clear. It swaps in the history
     * adapter and listener only when the keyword is empty, so a search in progress keeps its POI
     * list.
     */
    private void showHistorySelect() {
        if (historyAreaList == null || historyAreaList.size() == 0) {
            searchHistoryListFootView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(keyword)) {
            deleteBtn.setVisibility(View.GONE);
            searchList.setAdapter(historyAdapter);
            searchList.setOnItemClickListener(historyListItemClick);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled views are ignored, and only the delete button is handled.
        if (!v.isEnabled()) {
            return;
        }
        switch (v.getId()) {
            case R.id.delete_btn:
                searchList.setVisibility(View.GONE);
                transparentLayout.setVisibility(View.GONE);
                // setText(null) fires the watcher, which routes to showHistorySelect and makes
                // searchLayout visible. searchLayout is therefore hidden after this call, so it
                // ends up hidden.
                txtKeyword.setText(null);
                txtKeyword.clearFocus();
                searchLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on finger-up, and returns false so the text field still gets its normal touch
        // handling (focus, cursor, keyboard).
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                case R.id.txtKeyWord_1:
                    inputKeyWordTouched();
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Starts a fresh infoList for each search, scopes it to the city's zone code or to no city
     * when the code is missing, asks for page 0 with 10 results, and limits it to the rectangle
     * only when both corners are set. The query is kept so that onPoiSearched can drop results
     * from an older search.
     */
    private void keyWordsSearch(String keyword) {
        AppLogger.log("ldd01", "高德搜索  keyword=" + keyword + "  city.zoneCode=" + city.zoneCode);
        infoList = new ArrayList<PoiItem>();
        String tempCityCode = "";
        if (city != null) {
            if (StringUtils.isEmpty(city.zoneCode)) {
                tempCityCode = "";
            } else {
                tempCityCode = city.zoneCode;
            }
        }
        query = new PoiSearch.Query(keyword, "", tempCityCode);
        query.setPageSize(poiSearchNum);
        query.setPageNum(poiSearchPage);
        poiSearch = new PoiSearch(getActivity(), query);
        if (startPoint != null && endPoint != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(startPoint, endPoint));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    PoiSearch poiSearch = null;
    PoiSearch.Query query = null;
    int poiSearchNum = 10;//每次搜索结果展示的个数
    int poiSearchPage = 0;//要查询的页数，从0开始查询
    ArrayList<PoiItem> infoList = null;
    private PoiResult result = null;

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Results are used only for code 1000 and only when they belong to the current query, so
     * replies to earlier keystrokes are discarded. An empty result leaves the previous list
     * untouched. Codes whose decimal form starts with "18" show the network message, 1008 shows
     * the key message, and any other code is shown after the generic message.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    result = poiResult;
                    List<PoiItem> poiItems = result.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem poiItem : poiItems) {
                            infoList.add(poiItem);
                        }
                        adapter = new PoiItemAdapter(infoList);
                        searchList.setAdapter(adapter);
                        searchList.setOnItemClickListener(poiSerachListItemClick);
                        searchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (("" + rCode).startsWith("18")) {
            Toast.makeText(activity, getString(R.string.error_network),
                    Toast.LENGTH_SHORT).show();
        } else if (rCode == 1008) {
            Toast.makeText(activity, getString(R.string.error_key),
                    Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(activity, getString(R.string.error_other) + rCode,
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The trimmed text is recorded in lastInputKeyWord so that a later tap on unchanged text does
     * not search again. The hotel request always runs for non-empty text, but the POI search needs
     * a city.
     */
    private void textChanged() {
        keyword = txtKeyword.getText().toString().trim();
        lastInputKeyWord = keyword;
        if (TextUtils.isEmpty(keyword)) {
            showHistorySelect();
        } else {
            requestHotelListByKeyWord(keyword);
            deleteBtn.setVisibility(View.VISIBLE);
            if (city != null && !TextUtils.isEmpty(keyword)) {
                keyWordsSearch(keyword);
            }
        }
    }

    /**
     * Compared against the box text in inputKeyWordTouched to decide whether a tap should rerun
     * the searches.
     */
    private String lastInputKeyWord = "";
    /**
     * Tracks whether header is currently attached to searchList, so that it is added at most once.
     */
    private boolean isAddHeader = false;
    private List<HotelInfoByKeyword> hotelList;

    //点击搜索框。若输入为空，显示历史记录；否则在关键字有变化时更新关键字匹配列表
    private void inputKeyWordTouched() {
        txtKeyword.requestFocus();
        searchList.setVisibility(View.VISIBLE);
        transparentLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(txtKeyword.getText())) {
            removeHeader();
            showHistorySelect();
        } else {
            // If the text equals the last searched keyword, the current result list is kept and no
            // request is sent.
            if (!lastInputKeyWord.equals(txtKeyword.getText().toString())) {
                removeHeader();
                textChanged();
            }
        }
    }

    /**
     * A null or empty match list returns without touching the header, which a text change has
     * already detached, so no hotel section is shown. Otherwise the header's hotel list is
     * refilled, resized through CommonUtil2, and attached once.
     */
    private void updateHotelList(List<HotelInfoByKeyword> hotelList) {
        if (hotelList == null || hotelList.size() == 0) {
            return;
        }
        AppLogger.log("ldd01", "匹配到的酒店 size=" + hotelList.size());
        hotelListView = (ListView) header.findViewById(R.id.hotelList);
        keyWord_HotelListAdapter adapter = new keyWord_HotelListAdapter(getActivity(), hotelList);
        hotelListView.setAdapter(adapter);
        hotelListView.setOnItemClickListener(hotelListItemClick);
        CommonUtil2.setListViewHeightBasedOnChildren(hotelListView);
        if (!isAddHeader) {
            searchList.addHeaderView(header);
            isAddHeader = true;
        }
    }

    /**
     * Wraps the same infoList object that onPoiSearched fills. getItem returns null for positions
     * past the end, and every item id is 0.
     */
    private class PoiItemAdapter extends BaseAdapter {

        private List<PoiItem> poiItems = null;

        public PoiItemAdapter(List<PoiItem> infoList) {
            poiItems = infoList;
        }

        @Override
        public int getCount() {
            return poiItems == null ? 0 : poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return getPoiItem(position);
        }

        public PoiItem getPoiItem(int position) {
            if (poiItems == null || position >= poiItems.size()) {
                return null;
            } else {
                return poiItems.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cityarea_query_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PoiItem item = getPoiItem(position);

            // Wraps a non-empty snippet in parentheses after the title, for example "A" with "B"
            // shows "A(B)".
            String snippet = item.getSnippet();
            if (!TextUtils.isEmpty(snippet)) {
                snippet = "(" + snippet + ")";
            }
            viewHolder.titleView.setText(item.getTitle() + snippet);
            return convertView;
        }
    }

    /**
     * Row holder shared by both adapters, since they inflate the same row layout with a single
     * text view.
     */
    private class ViewHolder {
        public TextView titleView;
    }

    /**
     * Wraps the history list passed in at creation. getCityArea returns null for an empty list or
     * for a position past the last index, and item ids are the positions.
     */
    private class HistoryAdapter extends BaseAdapter {

        private List<CityArea> historyAreas = null;

        public HistoryAdapter(List<CityArea> historyAreas) {
            this.historyAreas = historyAreas;
        }

        @Override
        public int getCount() {
            return historyAreas == null ? 0 : historyAreas.size();
        }

        @Override
        public Object getItem(int position) {
            return getCityArea(position);
        }

        public CityArea getCityArea(int position) {
            if (!CommonUtil.isEmpty(historyAreas)
                    && position <= historyAreas.size() - 1) {
                return historyAreas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.cityarea_query_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CityArea cityArea = historyAreas.get(position);

            viewHolder.titleView.setText(cityArea.areaName);
            return convertView;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only city is saved. The listener, filter entity, points and last area exist only on the
        // instance built by GetInstance.
        outState.putSerializable("city", city);
        super.onSaveInstanceState(outState);
    }

    private CityArea lastSelectArea;

    /**
     * Receives the chosen area, or null when the user cancels, together with the filter entity
     * current at that moment.
     */
    public interface CityAreaListener {
        void GetCityAera(CityArea cityArea, HotelQueryEntity entity);
    }

    /**
     * Returns the name of the first cached city whose code matches, falls back to the city's own
     * name when none matches or the lookup throws, and returns an empty string for null.
     */
    private String getCityNameByCityCode(City city) {
        if (city == null) {
            return "";
        }
        try {
            new CityDataManager();
            List<City> cityList = CityDataManager.getCities();
            for (City c : cityList) {
                if (c == null) {
                    continue;
                }
                if (c.cityCode.equals(city.cityCode)) {
                    return c.cityName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city.cityName;
    }


    //#region 实现按钮的回调
    @Override
    public void onItemSelected(keywordBrand brand, ServiceAndSelectChilder childer) {
    }

    @Override
    public void onFilterCompleted(HotelQueryEntity entity) {
        // A null entity is ignored. Otherwise the area fields are copied from the filter result,
        // and the result is saved to history only if the entity carries both a city code and an
        // area name.
        if (entity != null) {
            filter_entity = entity;
            //筛选  仅酒店
            CityArea org = new CityArea();
            org.CityCode = filter_entity.cityCode;
            org.areaCode = filter_entity.areaCode;
            org.areaName = filter_entity.areaName;
            org.KeyWord = entity.keyword;
            org.areaType = entity.areaType;
            org.KeyWordGEOInfo = entity.keywordGeo;
            org.checkBrandName = entity.keywordBrandName;
            setResultCityArea(org);
        }
    }

    @Override
    public void onFilterCleared(HotelQueryEntity entity) {

    }
    //#endregion

    //region 接口请求  -start
    @Override
    public boolean onBeforeRequest(int mark) {
        // The keyword request drives loadingView, and every other mark drives loadView1.
        if (mark == REQUEST_HOTELLIST_BY_KEYWORD) {
            loadingView.startLoading();
        } else {
            loadView1.startLoading();
        }
        return super.onBeforeRequest(mark);
    }

    private void finishLoading() {
        loadingView.finished();
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int mark) {
        // A successful area-list response also stops loadingView through finishLoading before
        // loadView1 is finished. A failed one shows loadView1's retry view, while a failed keyword
        // request only stops the spinner.
        if (response.isSuccess()) {
            AppLogger.log("h5", "success");
            finishLoading();
            if (mark == REQUEST_HOTELLIST_BY_KEYWORD) {
                //根据关键词匹配到的酒店
                hotelList = ((KeywordHotelResponse) response).getHotelList();
                updateHotelList(hotelList);

            } else {
                loadView1.finished();
                //城市列表
                CityAreaResponse cityAreaResponse = (CityAreaResponse) response;
                List<CityArea> areas = cityAreaResponse.getCityAreas();
                List<AirportStation> airportStations = cityAreaResponse.getAirportStations();
                List<keywordBrand> keywordBrands = cityAreaResponse.getKeywordBrands();
                setData(areas, airportStations, keywordBrands);
            }
        } else {
            AppLogger.log("h5", "faild");
            if (mark == REQUEST_HOTELLIST_BY_CityAreaList) {
                AppLogger.log("h5", "REQUEST_HOTELLIST_BY_CityAreaList");
                loadView1.showFaildView();
            } else {
                finishLoading();
            }
        }
        return super.onResponseSuccess(response, mark);
    }

    //就是否加载推荐列表，如果失败显示失败信息
    @Override
    public boolean onResponseError(Throwable error, String errorMsg, int mark) {
        // Mirrors the failure branch of onResponseSuccess: the area list offers a retry, and the
        // keyword request just stops loading.
        if (mark == REQUEST_HOTELLIST_BY_CityAreaList) {
            loadView1.showFaildView();
        } else {
            finishLoading();
        }
        return super.onResponseError(error, errorMsg, mark);
    }

    //设置分类数据
    private void setData(List<CityArea> areas, List<AirportStation> airportStations, List<keywordBrand> keywordBrands) {
        // Returns without touching the existing groups when all three lists are empty or null.
        // Otherwise it rebuilds groups in first-seen order of area type, then stations, then
        // brands. Any exception, for example an entry with a null areaType, stops the loop and
        // keeps the groups built so far.
        int areaCount = areas == null ? 0 : areas.size();
        int airportCount = airportStations == null ? 0 : airportStations.size();
        int keywordBrandCount = keywordBrands == null ? 0 : keywordBrands.size();

        if (areaCount + airportCount + keywordBrandCount == 0) {
            return;
        }
        groupList = new ArrayList<GroupItem>();
        childrenMap = new HashMap<String, List>();
        try {
            if (areas != null) {
                for (CityArea p : areas) {

                    //排除地铁
                    if (p.areaType.equals("DT")) {
                        continue;
                    }

                    // Stamps the current city code onto each area so that, once selected, it
                    // passes the CityCode check in setResultCityArea and is saved to history.
                    p.CityCode = city.cityCode;
                    List children = childrenMap.get(p.areaType);
                    GroupItem item;
                    if (children == null) {
                        item = new GroupItem();
                        item.groupType = p.areaType;
                        item.groupName = getGroupName(p.areaType);
                        groupList.add(item);
                        children = new ArrayList<CityArea>();
                        childrenMap.put(p.areaType, children);
                    }
                    // Hot "SQ" entries are inserted at the front, so later hot entries come before
                    // earlier ones. For example, hot A, plain C and then hot B give [B, A, C].
                    if (p != null && !TextUtils.isEmpty(p.areaType) && p.areaType.equals("SQ")) {
                        if (p != null && !TextUtils.isEmpty(p.isHot) && p.isHot.equals("True")) {
                            children.add(0, p);
                        } else {
                            children.add(p);
                        }
                    } else {
                        children.add(p);
                    }
                }
            }
            // Stations and brands each form a single group keyed by their class's simple name,
            // added after all area groups.
            if (airportStations != null && airportStations.size() > 0) {
                GroupItem item = new GroupItem();
                item.groupType = AirportStation.class.getSimpleName();
                item.groupName = "机场车站";
                groupList.add(item);
                childrenMap.put(item.groupType, airportStations);
            }
            if (keywordBrands != null && keywordBrands.size() > 0) {
                GroupItem item = new GroupItem();
                item.groupType = keywordBrand.class.getSimpleName();
                item.groupName = "品牌";
                groupList.add(item);
                childrenMap.put(item.groupType, keywordBrands);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an area type code to its localized group label, and returns an empty string for any
     * other code.
     */
    private String getGroupName(String areaType) {
        if ("DT".equals(areaType)) {
            return activity.getResources().getString(R.string.Subway);
        } else if ("SQ".equals(areaType)) {
            return activity.getResources().getString(R.string.District);
        } else if ("XZ".equals(areaType)) {
            return activity.getResources().getString(R.string.Administrative);
        } else if ("PP".equals(areaType)) {
            return activity.getResources().getString(R.string.Brand);
        } else return "";
    }


    private class GroupItem {
        /**
         * DT 地铁/路线
         * SQ 商圈/区域
         */
        String groupType;
        /**
         * Display label: from getGroupName for area groups, or fixed text for the station and
         * brand groups.
         */
        String groupName;
    }
}
