/*
 * Runs a search dialog: typing in the field switches from the history panel to a result panel and
 * sends the trimmed keyword to the server, with keywords of one or two characters held back 300 ms
 * by handler message 2. A server reply is used only if its SearchWord still equals currentKeyword.
 * It can ask for map POIs, which PoiSearch fetches and onPoiSearched inserts into the same
 * searchResults list at insertIndex. Choosing a result or history entry saves it to a cached JSON
 * history, then opens hotel detail, opens the hotel list, or passes it to the callback. Handler
 * message 1 is a delayed empty-result check and message 3 shows the keyboard.
 */
package com.almenex.home.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CacheHelper;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.PageTracker;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.City;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.listview.NestListView;
import com.almenex.home.adapter.HomeSearchHistoryAdapter;
import com.almenex.home.adapter.SearchResultAdapter;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.entity.CommonSearchResultData;
import com.almenex.hotel.hotellistv3.list.HotelListActivity79;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.almenex.utils.LogUtils;
import com.almenex.utils.NavigationUtils;
import com.almenex.widget.recycleview.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPoiSearchListener so the PoiSearch started in requestPoiSearch reports back to this
 * same instance through onPoiSearched.
 */
public class FMHomeSearchNew extends BaseDialogFragment implements PoiSearch.OnPoiSearchListener {
    /**
     * Copied into the inherited pageNumStr in onCreate, which is later passed on as prePageNumStr
     * to the detail screen and the web page.
     */
    private final String defaultPageNumStr = "102";
    private final int defaultSearchType = 1;

    /**
     * Receives the chosen result in openHotelList in place of starting the hotel list activity,
     * but only when shouldUseCallback agrees.
     */
    public interface SearchResultCallback {
        void onResultSelected(CommonSearchResult selected);
    }

    private EditText searchEditText;
    private ImageView clearImage;
    private TextView cancelText;
    private RelativeLayout historyTitleLayout;
    private TextView clearHistoryText;
    private ListView historyListView;
    private View historyLine;

    private SearchResultCallback callback;

    private LinearLayout resultLayout;
    private TextView resultTitleText;
    private RecyclerView resultRecyclerView;
    /**
     * Replaced by the server's ResultList in onResponseSuccess, then grown in place by POI
     * inserts; requestSearch and the clear button empty this same list object.
     */
    public List<CommonSearchResult> searchResults;
    private SearchResultAdapter resultAdapter;
    private ScrollView initScrollView;
    private View rootView;

    //搜索历史列表
    public List<CommonSearchResult> historyList;

    private HomeSearchHistoryAdapter historyAdapter;

    /**
     * Cap kept by saveHistory and also handed to the history adapter.
     */
    private int historyMaxSize = 10;
    /**
     * Value 1 selects the first hint and a history key with no prefix; above 1, non-detail picks
     * dismiss the dialog; 2 and 3 steer shouldUseCallback.
     */
    private int searchMode = 1;

    /**
     * Sent as "source" in each request; 3 adds the HourRoom promotion extra on detail and is
     * passed negated to the result adapter; it is part of the history key when searchMode is not
     * 1.
     */
    private int sourceType = 1;

    /**
     * Set when the keyboard is shown or the field is tapped; the next drag of the result list
     * hides the keyboard and clears it, so later drags do nothing.
     */
    private boolean softInputPending;
    /**
     * Set in onDestroy and consumed in onResume, so a fragment shown again starts with an empty
     * field.
     */
    private boolean shouldClearInput;

    private City searchCity;

    /**
     * Only prePageNumStr goes through the arguments Bundle; callback, city, mode and source type
     * are written straight into fields of this instance.
     */
    public static FMHomeSearchNew newInstance(String prePageNumStr, SearchResultCallback callback, City searchCity, int searchType, int sourceType) {
        FMHomeSearchNew fmHomeSearch = new FMHomeSearchNew();
        fmHomeSearch.callback = callback;
        fmHomeSearch.searchCity = searchCity;
        fmHomeSearch.searchMode = searchType;
        fmHomeSearch.sourceType = sourceType;
        Bundle args = new Bundle();
        // 从前页面PageNum
        args.putString("prePageNumStr", prePageNumStr);
        fmHomeSearch.setArguments(args);
        return fmHomeSearch;
    }

    /**
     * Focus is requested before showSoftInput because the input method only opens for the focused
     * view; a null view or missing service does nothing.
     */
    public void showKeyboard(View focusableView) {
        if (focusableView == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) focusableView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            focusableView.requestFocus();
            inputMethodManager.showSoftInput(focusableView, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PageNum
        pageNumStr = defaultPageNumStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        PageTracker.getInstance().reset();
        rootView = inflater.inflate(R.layout.fm_home_searchnew, null);
        initViews();
        if (uiHandler == null) {
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Posted 300 ms after each onResume so the keyboard opens once the dialog
                        // is on screen.
                        case 3:
                            //弹出键盘
                            showKeyboard(searchEditText);
                            softInputPending = true;
                            break;
                        // Fired 3000 ms after scheduleEmptyCheck; further queued copies are
                        // removed so the title is set once, and only if no results arrived in the
                        // meantime.
                        case 1:
                            uiHandler.removeMessages(1);
                            if (CommonUtil.isEmpty(searchResults)) {
                                showResultTitle(getString(R.string.str_452));
                            }
                            break;
                        // Debounced search: obj holds the keyword at scheduling time, and the
                        // request goes out only if it still equals currentKeyword.
                        case 2: {
                            if (msg.obj != null && msg.obj.equals(currentKeyword)) {
                                requestSearch(currentKeyword, sourceType);
                            }
                        }
                        break;
                    }
                }
            };
        }

        return rootView;
    }


    /**
     * Also picks the hint by searchMode, wires both adapters and stores lastCity, which
     * requestPoiSearch uses as the POI region when no search city was given.
     */
    private void initViews() {
        searchEditText = (EditText) rootView.findViewById(R.id.searchET);
        clearImage = (ImageView) rootView.findViewById(R.id.clearTxtIV);
        cancelText = (TextView) rootView.findViewById(R.id.homeSearchCancelTV);
        initScrollView = (ScrollView) rootView.findViewById(R.id.searchInitView);
        historyTitleLayout = (RelativeLayout) rootView.findViewById(R.id.homeSearchHistoryTitleRL);
        clearHistoryText = (TextView) rootView.findViewById(R.id.searchHistoryClearTV);
        historyListView = (NestListView) rootView.findViewById(R.id.homeSearchHistoryLV);
        historyLine = rootView.findViewById(R.id.homeSearchHistoryLine);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.searchResultLL);
        resultTitleText = (TextView) rootView.findViewById(R.id.searchResultTitleTV);
        resultRecyclerView = (RecyclerView) rootView.findViewById(R.id.searchResultRV);
        bindListeners();
        if (searchMode == 1) {
            searchEditText.setHint(R.string.str_search_edithint);
        } else {
            searchEditText.setHint(R.string.str_search_edithint1);
        }

        historyAdapter = new HomeSearchHistoryAdapter(activity, historyMaxSize);
        historyListView.setAdapter(historyAdapter);

        // The adapter gets two flags: whether a search city exists, and whether sourceType differs
        // from 3.
        resultAdapter = new SearchResultAdapter(activity, itemClickListener, searchCity != null,
                this.sourceType != 3);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        RecycleViewDivider divider = new RecycleViewDivider(activity, LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(activity, 1.0F), ContextCompat.getColor(activity, R.color.color_divider));
        divider.setLeftMargin(getResources().getDimensionPixelSize(R.dimen.dp20));
        divider.setRightMargin(getResources().getDimensionPixelSize(R.dimen.dp20));
        resultRecyclerView.addItemDecoration(divider);
        resultRecyclerView.setAdapter(resultAdapter);
        lastCity = City.GenerateLastCity();
    }

    private void bindListeners() {
        clearImage.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
        clearHistoryText.setOnClickListener(clickListener);
        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the start of a drag counts, and only once per keyboard showing, because the
                // flag is cleared here.
                if (softInputPending && RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    softInputPending = false;
                    //取消搜索框焦点及软键盘
                    hideSoftInput();
                }
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                softInputPending = true;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Every editor action is consumed by returning true; DONE only hides the keyboard,
                // since searching is driven by text changes.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput();
                }
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strKeyWords = searchEditText.getText().toString();
                if (StringUtil.isEmpty(strKeyWords)) {
                    clearImage.setVisibility(View.GONE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                }
                // Blank or whitespace-only text brings back the initial panel and leaves
                // currentKeyword unchanged.
                if (StringUtil.isEmpty(strKeyWords.trim())) {
                    initScrollView.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                } else {
                    // Skips a new request when results are already shown for the same trimmed
                    // keyword, e.g. adding a trailing space to "abc".
                    if (resultLayout.getVisibility() == View.VISIBLE
                            && strKeyWords.trim().equals(currentKeyword)) {
                        //结果列表显示，且未改变关键字，无需重新搜索
                    } else {
                        initScrollView.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.VISIBLE);

                        currentKeyword = strKeyWords.trim();

                        triggerSearch();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels a pending empty check, so an old keyword's empty title cannot
                // appear over the new search.
                if (uiHandler != null) uiHandler.removeMessages(1);
            }
        });
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores the entry as a view tag under this id; saveHistory and
                // handleResultClick both do nothing for null.
                CommonSearchResult result = (CommonSearchResult) view.getTag(R.id.homeSearchHistoryTxt);
                saveHistory(result);
                handleResultClick(result);
            }
        });
    }


    /**
     * Trimmed keyword of the latest search; server replies and POI replies are compared with it,
     * and a reply for an older keyword is dropped.
     */
    private String currentKeyword = "";

    /**
     * Reads the result from the clicked view's tag, ignores null, and records it in history before
     * acting on it.
     */
    private SearchResultAdapter.ItemClickListener itemClickListener = new SearchResultAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            CommonSearchResult result = (CommonSearchResult) view.getTag();
            if (result != null) {
                saveHistory(result);
                handleResultClick(result);
            }
        }
    };

    /**
     * Removing message 2 first keeps only the newest short keyword: typing "a" then "ab" within
     * 300 ms sends one request for "ab" after 300 ms, while "abc" is sent at once. With no
     * handler, before onCreateView or after onDestroy, the request always goes out directly.
     */
    private void triggerSearch() {
        if (uiHandler != null) {
            boolean shouldDelay = false;
            uiHandler.removeMessages(2);
            // 短关键字延迟搜索
            if (currentKeyword != null) {
                if (currentKeyword.length() <= 2) {
                    shouldDelay = true;
                }
            }
            if (shouldDelay) {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(2, currentKeyword), 300);
            } else {
                requestSearch(currentKeyword, sourceType);
            }
        } else {
            requestSearch(currentKeyword, sourceType);
        }
    }

    /**
     * A null or empty title shows str_453 when a search city is set and hides the title otherwise;
     * any other text is shown as given.
     */
    private void showResultTitle(String title) {
        if (CommonUtil.isEmpty(title)) {
            if (searchCity != null) {
                resultTitleText.setVisibility(View.VISIBLE);
                resultTitleText.setText(getString(R.string.str_453));
            } else {
                resultTitleText.setVisibility(View.GONE);
            }
        } else {
            resultTitleText.setVisibility(View.VISIBLE);
            resultTitleText.setText(title);
        }
    }


    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    /**
     * Empties the list on screen before the new request so older results do not stay visible; a
     * JSONException is only logged and no request is sent. RequestInfo is built with 1 as its
     * first argument, and onResponseSuccess handles only request code 1.
     */
    private void requestSearch(String keyWord, int type) {
        LogUtils.debug("testgaode", "搜索   keyWord=" + keyWord);
        if (searchResults != null) {
            searchResults.clear();
            resultAdapter.notifyDataSetChanged();
            resultTitleText.setText(null);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("searchWord", keyWord);
            // Without a search city the cityCode is sent as an empty string; lat and lng come from
            // static fields of HttpUtils.
            jsonObject.put("cityCode", searchCity == null ? "" : searchCity.cityCode);
            jsonObject.put("lat", HttpUtils.latitude);
            jsonObject.put("lng", HttpUtils.longitude);
            jsonObject.put("source", type + "");
            HttpUtils.send(activity,
                    new RequestInfo(1, "/local/Search/CommonSearch/", jsonObject, false, new ResponseResult(), this),
                    CommonSearchResultData.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private City lastCity;

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return true;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return true;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        switch (requestCode) {
            case 1:
                CommonSearchResultData commonSearchResultData = null;
                if (response.isSuccess()) {
                    commonSearchResultData = (CommonSearchResultData) response.getData();
                    if (commonSearchResultData != null && commonSearchResultData.SearchWord != null && commonSearchResultData.SearchWord.equals(currentKeyword)) {
                        searchResults = commonSearchResultData.ResultList;
                        // When POIs are requested the list is not shown yet; onPoiSearched shows
                        // it after merging. A negative index counts as 0, so index -1 with count 3
                        // asks for up to 3 POIs placed at the top.
                        if (commonSearchResultData.AutoNaviInsertCount > 0) {
                            if (commonSearchResultData.AutoNaviInsertIndex < 0) {
                                insertIndex = 0;
                            } else {
                                insertIndex = commonSearchResultData.AutoNaviInsertIndex;
                            }
                            insertCount = commonSearchResultData.AutoNaviInsertCount;
                            requestPoiSearch(currentKeyword);
                        } else {
                            resultAdapter.setData(searchResults);
                            if (!CommonUtil.isEmpty(searchResults)) {
                                showResultTitle(null);
                            }
                        }
                    }
                }
                // The empty first branch leaves the outcome to onPoiSearched; otherwise the empty
                // check is scheduled after a failure, null data, or an empty list for the current
                // keyword.
                if (response.isSuccess() && commonSearchResultData != null && commonSearchResultData.AutoNaviInsertCount > 0) {

                } else if (!response.isSuccess() || commonSearchResultData == null
                        || CommonUtil.isEmpty(searchResults) && commonSearchResultData.SearchWord != null && commonSearchResultData.SearchWord.equals(currentKeyword)) {
                    scheduleEmptyCheck();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onResponseError(Throwable error, String strResponse, int requestCode) {
        scheduleEmptyCheck();
        return true;
    }

    /**
     * Set from the server reply just before requestPoiSearch and read when POIs arrive; pageNum is
     * passed as the POI page and is never changed here, so it stays 0.
     */
    private int insertIndex;
    private int insertCount;
    private int pageNum = 0;

    /**
     * Walks the list removing any entry whose trimmed Name matches the new one, and any entry past
     * the first historyMaxSize - 1 kept; i counts kept entries and is lowered on each removal.
     * With 10 distinct entries and a cap of 10, nine stay, the tenth is dropped, and the new entry
     * goes in front, giving 10. A repeated name moves to the front, and the list is saved as JSON.
     */
    private void saveHistory(CommonSearchResult data) {
        if (data != null) {
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
            int i = 0;
            Iterator<CommonSearchResult> iterator = historyList.iterator();
            while (iterator.hasNext()) {
                CommonSearchResult result = iterator.next();
                i = i + 1;
                if (i < historyMaxSize
                        && !data.Name.trim().equals(result.Name.trim())) {

                } else {
                    iterator.remove();
                    i -= 1;
                }
            }
            historyList.add(0, data);
            CacheHelper.putString(getHistoryKey(), JSON.toJSONString(historyList));
        }
    }

    /**
     * Keys are separate per member and per source type: with searchMode 2 and sourceType 3 a
     * logged-in key is "t3homeSearchHistoryNew" plus the member ID, and a guest with searchMode 1
     * gets "homeSearchHistoryNOloginNew".
     */
    private String getHistoryKey() {
        StringBuilder mKeyBuilder = new StringBuilder("");
        if (searchMode != 1) {
            mKeyBuilder.append("t" + sourceType);
        }
        GuestInfo guestInfo = GuestInfo.GetInstance();
        if (guestInfo != null && !StringUtil.isEmpty(guestInfo.MemberID)) {
            mKeyBuilder.append("homeSearchHistoryNew" + guestInfo.MemberID);
        } else {
            mKeyBuilder.append("homeSearchHistoryNOloginNew");
        }
        return mKeyBuilder.toString();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clearTxtIV:
                    // Setting the text to null runs the text watcher, which brings back the
                    // initial panel and hides the clear icon; currentKeyword is then reset so the
                    // next keyword is searched even if it matches the old one.
                    if (searchResults != null) {
                        searchResults.clear();
                    }
                    searchEditText.setText(null);
                    currentKeyword = "";
                    break;
                case R.id.homeSearchCancelTV:
                    dismiss();
                    break;
                case R.id.searchHistoryClearTV:
                    if (historyList != null) {
                        historyList.clear();
                    }

                    // Empties memory, the adapter and the panel, and stores null under the same
                    // key.
                    historyAdapter.setData(null);
                    setHistoryVisibility(View.GONE);
                    CacheHelper.putString(getHistoryKey(), null);
                    break;
            }
        }
    };

    private void setHistoryVisibility(int visibilty) {
        historyTitleLayout.setVisibility(visibilty);
        historyListView.setVisibility(visibilty);
        historyLine.setVisibility(visibilty);
    }


    /**
     * Returns null when nothing non-empty is stored under the current key; otherwise parses the
     * JSON array with fastjson.
     */
    private List<CommonSearchResult> loadHistory() {
        List<CommonSearchResult> list = null;
        final String historyJson = CacheHelper.getString(getHistoryKey(), null);
        if (!StringUtil.isEmpty(historyJson)) {
            list = JSON.parseArray(historyJson, CommonSearchResult.class);
        }
        return list;
    }

    /**
     * Hides the keyboard before the dialog goes away.
     */
    @Override
    public void dismiss() {
        //取消搜索框焦点及软键盘
        hideSoftInput();

        super.dismiss();
    }

    /**
     * FilterType 2 opens hotel detail and FilterType 1 opens the list or the callback. When
     * searchMode is above 1, every pick except a detail one also closes the dialog, while mode 1
     * keeps it open.
     */
    private void handleResultClick(CommonSearchResult result) {
        if (result != null) {
            if (result.FilterType == 2) {

                openHotelDetail(result);
            } else if (result.FilterType == 1) {
                openHotelList(result);
            } else if (result.FilterType == 1
                    && !StringUtil.isEmpty(result != null ? result.H5Url : null)) {
                NavigationUtils.openWebPage(getActivity(), MemberCenterWebViewActivity.defaultWebKind, result.H5Url, result.Name, pageNumStr);
            }
            if (searchMode > 1 && result.FilterType != 2) {
                dismiss();
            }
        }
    }


    Handler uiHandler = null;

    /**
     * Does nothing without a handler; repeated calls can queue several checks, but the first to
     * fire removes the rest.
     */
    private void scheduleEmptyCheck() {
        if (uiHandler != null) uiHandler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshHistory();
        if (shouldClearInput) {
            searchEditText.setText(null);
            shouldClearInput = false;
        }

        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(3, 300);
        }
    }

    /**
     * The history views are shown only when something was loaded.
     */
    private void refreshHistory() {
        historyList = loadHistory();
        if (historyList != null) {
            setHistoryVisibility(View.VISIBLE);
            historyAdapter.setData(historyList);
        } else {
            setHistoryVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        shouldClearInput = true;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条

                    String keyWords = poiSearch.getQuery().getQueryString();
                    if (currentKeyword != null && currentKeyword.equals(keyWords)) {
                        List<PoiItem> poiItems = poiResult
                                .getPois();// 取得第一页的poiitem数据，页数从数字0开始

                        if (poiItems != null && poiItems.size() > 0) {
                            // Reversing first and then inserting each item at the same index keeps
                            // the original order: A,B,C become C,B,A, and inserting each at index
                            // 2 leaves A,B,C at positions 2 to 4.
                            Collections.reverse(poiItems);

                            for (PoiItem poi : poiItems) {
                                // The city is matched by adCode, then by city name, then by
                                // province name; if none matches, the adCode's first four
                                // characters are used, so "123456" gives "1234".
                                String cityCode = null;
                                City city = null;
                                List<City> cities = CityDataManager.getCityList();
                                if (cities != null && cities.size() > 0) {
                                    city = DisplayUtil.findCityByAdCode(cities, poi.getAdCode());
                                    if (city == null) {
                                        city = DisplayUtil.findCityByName(cities, poi.getCityName());
                                    }
                                    if (city == null) {
                                        city = DisplayUtil.findCityByName(cities, poi.getProvinceName());
                                    }
                                }
                                if (city == null) {
                                    cityCode = poi.getAdCode();
                                    if (!StringUtil.isEmpty(cityCode) && cityCode.length() >= 4) {
                                        cityCode = cityCode.substring(0, 4);
                                    }
                                } else {
                                    cityCode = city.cityCode;
                                }
                                CommonSearchResult result = new CommonSearchResult();
                                // FilterType 1 sends a click to the hotel list or the callback,
                                // and ResultType 100 is one of the types shouldUseCallback accepts
                                // in mode 2.
                                result.FilterType = 1;
                                result.ResultType = 100;
                                String snippet = poi.getSnippet();
                                if (!TextUtils.isEmpty(snippet)) {
                                    snippet = "(" + snippet + ")";
                                }
                                // A non-empty snippet is wrapped in parentheses, so title "X" with
                                // snippet "Y" becomes "X(Y)".
                                result.Name = poi.getTitle() + snippet;
                                result.ResultTypeName = getString(R.string.str_434);
                                result.HotelListFilterItem = new HashMap<>();
                                result.HotelListFilterItem.put("cityCode", cityCode);
                                LatLonPoint latLonPoint = poi.getLatLonPoint();
                                // Stored as longitude first, then a "|", then latitude.
                                result.HotelListFilterItem.put("geo", String.valueOf(latLonPoint.getLongitude()) + "|" + String.valueOf(latLonPoint.getLatitude()));
                                // Inserts at insertIndex when it is 0 or inside the list and
                                // appends when it is at or past the end: with 5 results and index
                                // 8, each POI is appended. Appends also keep POI order, because
                                // after the first append the index falls inside the list.
                                if (insertIndex == 0
                                        || (insertIndex > 0 && insertIndex < searchResults.size())) {
                                    searchResults.add(insertIndex, result);
                                } else {
                                    if (insertIndex >= searchResults.size()) {
                                        searchResults.add(result);
                                    }
                                }
                            }
                        } else if (searchResults.size() > 0) {

                        } else {
                            scheduleEmptyCheck();
                        }
                    } else {
                        return;
                    }
                }
            } else if (searchResults.size() > 0) {

            } else {
                scheduleEmptyCheck();
            }
            resultAdapter.setData(searchResults);
            if (!CommonUtil.isEmpty(searchResults)) {
                showResultTitle(null);
            }
        } else if (("" + resultCode).startsWith("18")) {
            Toast.makeText(activity, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        } else if (resultCode == 1008) {
            Toast.makeText(activity, getString(R.string.error_key), Toast.LENGTH_SHORT).show();
        } else {
            if (searchResults != null && searchResults.size() > 0) {

            } else {
                Toast.makeText(activity, getString(R.string.error_other) + resultCode, Toast.LENGTH_SHORT).show();
            }
        }
        // On any code other than 1000 the server results, held back in onResponseSuccess, are
        // still shown, or the empty check is scheduled when there are none.
        if (resultCode != 1000) {
            resultAdapter.setData(searchResults);
            if (!CommonUtil.isEmpty(searchResults)) {
                showResultTitle(null);
            } else {
                scheduleEmptyCheck();
            }
        }
    }

    /**
     * Latest POI query; a reply is merged only if its query equals this one, and poiSearch's query
     * string is checked against currentKeyword.
     */
    private PoiSearch.Query poiQuery;

    private PoiSearch poiSearch;

    /**
     * The region is the search city's name, else its zoneCode, else its cityCode; without a search
     * city it is lastCity's zoneCode or empty. Results are limited to that city only when a search
     * city exists. The page size is insertCount, so at most that many POIs come back, and the
     * reply arrives asynchronously in onPoiSearched.
     */
    private void requestPoiSearch(String keyWords) {
        if (keyWords != null) {
            LogUtils.debug("testgaode", "高德请求了  keyWords=" + keyWords);
            String currentCity = "";
            if (searchCity != null) {
                currentCity = searchCity.cityName;
                if (CommonUtil.isEmpty(currentCity)) {
                    currentCity = searchCity.zoneCode;
                }
                if (CommonUtil.isEmpty(currentCity)) {
                    currentCity = searchCity.cityCode;
                }
            } else {
                if (lastCity != null && !TextUtils.isEmpty(lastCity.zoneCode)) {
                    currentCity = lastCity.zoneCode;
                }
            }

            poiQuery = new PoiSearch.Query(keyWords, "", currentCity);
            poiQuery.setPageSize(insertCount);// 设置每页最多返回多少条poiitem
            poiQuery.setPageNum(pageNum);// 设置查第一页
            if (searchCity != null) {
                poiQuery.setCityLimit(true);
            }
            poiSearch = new PoiSearch(getActivity(), poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Uses the callback when one exists and shouldUseCallback holds; otherwise starts the hotel
     * list screen with the whole result as the "hotelFilterSearchFilter" extra.
     */
    private void openHotelList(CommonSearchResult result) {
        PageTracker.getInstance().reset();
        if (callback != null && shouldUseCallback(result)) {
            callback.onResultSelected(result);
        } else {
            Intent filterIntent = new Intent(getActivity(), HotelListActivity79.class);
            filterIntent.putExtra("hotelFilterSearchFilter", result);
            startActivity(filterIntent);
        }
    }

    /**
     * Does nothing unless the result carries a hotel with a non-empty HotelId; sourceType 3 only
     * adds the promotionType extra to the same activity.
     */
    private void openHotelDetail(CommonSearchResult result) {
        if (result.HotelItem != null
                && !CommonUtil.isEmpty(result.HotelItem.HotelId)) {
            Intent filterIntent;
            if (sourceType == 3) {
                filterIntent = new Intent(getActivity(), BaseNewHotelDetailActivity.class);
                filterIntent.putExtra("promotionType", "HourRoom");
            } else {
                filterIntent = new Intent(getActivity(), BaseNewHotelDetailActivity.class);
            }

            filterIntent.putExtra("hotelID", result.HotelItem.HotelId);
            filterIntent.putExtra("source", "搜索");
            filterIntent.putExtra("prePageNumStr", pageNumStr);
            startActivity(filterIntent);

        }
    }

    /**
     * && binds tighter than ||, so mode 3 always uses the callback, mode 2 only for ResultType 3,
     * 4, 5, 6 or 100, and any other mode never.
     */
    private boolean shouldUseCallback(CommonSearchResult result) {
        return searchMode == 3 || searchMode == 2
                && (result.ResultType == 3
                || result.ResultType == 4
                || result.ResultType == 5
                || result.ResultType == 6
                || result.ResultType == 100);
    }

}
