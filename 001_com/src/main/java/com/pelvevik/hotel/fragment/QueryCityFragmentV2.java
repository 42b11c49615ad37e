/*
 * Shows a dialog in which the user picks a city from a sectioned list or a search panel, then
 * hands the choice to a CityListener and dismisses. onCreateView wires up the views. It then
 * either shows the lists it already holds or calls onRefresh, whose response callbacks fill
 * cityList, InternationalCityList and allList and then call showData. showData runs mergeData to
 * build newcityList: an optional current-location row, then rows for history, my cities and hot
 * cities, each drawn by CityListAdapter as a grid, then the lettered cities. List and search taps
 * arrive in onItemClick and grid taps in onCitySelected. List taps also write a recent-city
 * history to SharedPrefs, which parserHistoryList reads back on the next merge.
 */
package com.pelvevik.hotel.fragment;

import com.pelvevik.Common.ToastUtil;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.location.LocationObservable;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.entity.City;
import com.pelvevik.widget.CityListLay;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.NavigationBarView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersAdapter;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.almenex.log.AppLogger;
import com.almenex.home.homeview.adapter.SearchCityListAdapter;
import com.almenex.main.MainActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for text input, clicks, list taps, grid taps, sticky-header events and
 * location notices, so every callback works on the shared fields below.
 */
@NBSInstrumented
public class QueryCityFragmentV2 extends BaseDialogFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, CityListLay.OnCitySelectedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, StickyListHeadersListView.OnHeaderClickListener, MainActivity.LocationObserver {

    /**
     * Index labels used while no location row is shown; getMSections chooses between this set and
     * mSectionsHasLocation by isShowLocation.
     */
    public static String[] mSectionsNormal = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"};

    /**
     * Transaction id of the city data request; onResponseSuccess reloads the lists only for a
     * successful callback that carries this id.
     */
    public static final int REQUEST_ID_GetCityList = 1;
    private View HistoryView;
    /**
     * currentCity is the location row that mergeData puts first. historyCity, myCity and hotCity
     * are empty rows that carry only a group label, so the adapter draws a grid in their place.
     */
    private City currentCity, myCity, historyCity, hotCity;
    private LoadingView loadingView;
    private LayoutInflater mInflater;
    private StickyListHeadersListView listCity;
    private CityListAdapter baseAdapter;
    /**
     * cityList and InternationalCityList hold the downloaded data. HotcityList, MyCityList and
     * SearchHistoryList feed the grids, ReomvedList holds the non-hot cities, and newcityList is
     * the merged list the adapter shows.
     */
    private List<City> cityList, HotcityList, newcityList, ReomvedList, MyCityList, SearchHistoryList, InternationalCityList;
    /**
     * Receives the chosen city. Only the GetInstance factories set it, so a fragment rebuilt
     * through the empty constructor has none, and the tap handlers check for null.
     */
    private CityListener listener;
    private City locationCity;
    private NavigationBarView navigationBarView;
    private TextView overView;
    private LocationObservable locationWatched;
    /**
     * Index labels with the four special sections placed before A to Z, used while the location
     * row is shown.
     */
    private String[] mSectionsHasLocation = {"定位", "历史", "我的", "热门", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    /**
     * Category and action for the tracking event sent on every accepted selection, labelled with
     * the located city name and the chosen city name joined by a dash.
     */
    private String CATEGORY = "城市切换选择", ACTION = "点击";

    private TextView txtKeyWord;
    /**
     * Set by onTextChanged and cleared by the cancel button; onItemClick uses it to decide which
     * adapter the tapped position belongs to.
     */
    private boolean searchMode;
    private CityListAdapter searchAdapter;
    private SearchCityListAdapter searchCityListAdapter;
    /**
     * 是否显示国内/国际城市切换
     */
    private boolean showOverCityButton = true;
    /**
     * 为 true 时请求 GetTARSCityData 城市数据
     */
    private boolean isYaGaoHotelSearch = false;

    private RelativeLayout huazhutab, hworldtab, big_search_rl;
    /**
     * 国内/国际标签文字与取消按钮
     */
    private TextView txthuazhu, txthworld, home_search_cancelTV;
    /**
     * 国内/国际标签选中区域
     */
    private LinearLayout layouthuazhu, layouthworld;
    private ListView search_city_list;
    private EditText searchET;
    /**
     * 用于搜索的全部城市数据(可包含国内城市和国际城市)
     */
    private List<City> allList = new ArrayList<>();
    /**
     * 城市数据类型(0：国内城市列表1：国际城市列表)
     */
    private int cityType = 0;
    /**
     * cityCode given to the location row while no location is known; onItemClick ignores rows with
     * this code, so the "locating" row can't be chosen.
     */
    private String locationLoadingCode = "00000000";

    /**
     * When false, mergeData adds no location row, and a fresh onCreateView skips the location
     * setup.
     */
    private boolean isShowLocation = true;
    /**
     * 是否显示国际城市列表(默认显示国内城市列表)
     */
    private boolean showInternationalCityList = false;
    /**
     * 国内/国际切换区域
     */
    private LinearLayout tablayout;
    /**
     * 城市下拉列表数据
     */
    private List<City> searchCityList = new ArrayList<>();

    /**
     * Basic factory: domestic list, location row and tab switch all shown.
     */
    public static QueryCityFragmentV2 GetInstance(CityListener listener) {
        QueryCityFragmentV2 fragment = new QueryCityFragmentV2();
        fragment.listener = listener;
        return fragment;
    }

    /**
     * showSearch：未使用 <br/>
     * showOverCityButton： true 显示国内/国际城市切换 ， false 隐藏
     */
    public static QueryCityFragmentV2 GetInstance(CityListener listener, boolean showSearch, boolean showOverCityButton) {
        // Only the listener and the tab-switch flag are set; showSearch is not stored.
        QueryCityFragmentV2 fragment = new QueryCityFragmentV2();
        fragment.listener = listener;
        fragment.showOverCityButton = showOverCityButton;
        return fragment;
    }

    /**
     * showSearch：未使用 <br/>
     * showOverCityButton：是否显示国内城市列表/国际城市列表切换 <br/>
     * showInternationalCityList：是否默认显示国际城市列表 <br/>
     * isYaGaoHotelSearch : true 请求 GetTARSCityData 城市数据
     */
    public static QueryCityFragmentV2 GetInstance(CityListener listener, boolean showSearch,
                                                  boolean showOverCityButton, boolean showInternationalCityList, boolean isYaGaoHotelSearch) {
        // Besides the tab switch, this factory picks the starting tab and which request path
        // onRefresh uses.
        QueryCityFragmentV2 fragment = new QueryCityFragmentV2();
        fragment.listener = listener;
        fragment.showOverCityButton = showOverCityButton;
        fragment.showInternationalCityList = showInternationalCityList;
        fragment.isYaGaoHotelSearch = isYaGaoHotelSearch;
        return fragment;
    }

    /**
     * With isShowLocation false, the location row and the location-observer setup are dropped.
     */
    public static QueryCityFragmentV2 GetInstance(CityListener listener, boolean isShowLocation) {
        QueryCityFragmentV2 fragment = new QueryCityFragmentV2();
        fragment.listener = listener;
        fragment.isShowLocation = isShowLocation;
        return fragment;
    }

    /**
     * The given list is shown at once: onCreateView sees a non-null cityList and calls showData
     * without sending a request. The location row is turned off.
     */
    public static QueryCityFragmentV2 GetInstance(CityListener listener, List<City> cityList) {
        QueryCityFragmentV2 fragment = new QueryCityFragmentV2();
        fragment.listener = listener;
        fragment.cityList = cityList;
        fragment.isShowLocation = false;
        return fragment;
    }

    /**
     * Public no-argument constructor so the system can recreate the fragment; the fields the
     * factories set then keep their defaults.
     */
    public QueryCityFragmentV2() {
    }

    /**
     * Callback for the final choice, called at most once per accepted tap, before the dialog
     * dismisses.
     */
    public interface CityListener {
        public void GetCity(City city);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        android.view.Window window = getDialog().getWindow();
        // ADJUST_PAN pans the window instead of resizing it when the search keyboard opens.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        view = inflater.inflate(R.layout.querycity, container, false);
        mInflater = inflater;

        txtKeyWord = (TextView) view.findViewById(R.id.txtKeyWord);
        txtKeyWord.setOnClickListener(this);

        listCity = (StickyListHeadersListView) view.findViewById(R.id.listCity);
        listCity.setTag("listCity");
        //显示国际列表时使用国际城市类型
        if (showInternationalCityList) {
            // cityType is passed to every grid, so it has to agree with the starting tab before
            // the first rows are drawn.
            cityType = 1;
        }
        initView();
        navigationBarView = (NavigationBarView) view.findViewById(R.id.navigationBar);
        overView = (TextView) view.findViewById(R.id.overView);
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        listCity.setOnHeaderClickListener(this);
        listCity.setNavigationModule(navigationBarView, overView);
        listCity.setOnStickyHeaderOffsetChangedListener(this);
        listCity.setDrawingListUnderStickyHeader(true);
        listCity.setAreHeadersSticky(true);
        listCity.setOnItemClickListener(this);
        // Both lists share onItemClick; searchMode tells their taps apart.
        search_city_list.setOnItemClickListener(this);

        // The retry button of the failure view sends the request again.
        loadingView.setOnHandlerListener(new LoadingView.OnHandlerListener() {

            @Override
            public void onTryAgain() {
                onRefresh();
            }

            @Override
            public void onCall(String phone) {
            }
        });

        if (savedInstanceState == null) {
            if (cityList != null) {//如果存在缓存数据直接显示
                showData();
            } else {//不存在重新请求
                if (isShowLocation) {
                    //注册位置观察通知
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).attachLocationObserver(this);
                    }
                    //定位城市未读取到时显示定位中
                    if (CommonUtil2.currentLocation == null) {
                        // Row shown while no location is known; its loading code makes onItemClick
                        // ignore it until onNotify replaces it with a real location.
                        currentCity = new City();
                        currentCity.showText = "正在定位城市..";
                        currentCity.cityGroup = "当前";
                        currentCity.cityCode = locationLoadingCode;
                    } else {
                        currentCity = CommonUtil2.currentLocation;
                        locationCity = CommonUtil2.currentLocation;
                    }
                }
                onRefresh();
            }
        } else {
            //注册位置观察通知
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).attachLocationObserver(this);
            }
            //恢复保存的数据
            cityList = (List<City>) savedInstanceState.getSerializable("list");
            HotcityList = (List<City>) savedInstanceState.getSerializable("HotcityList");
            currentCity = (City) savedInstanceState.getSerializable("currentCity");
            locationCity = (City) savedInstanceState.getSerializable("locationCity");
            InternationalCityList = (List<City>) savedInstanceState.getSerializable("internationalCityList");
            allList = (List<City>) savedInstanceState.getSerializable("allList");
            if (allList == null) {
                allList = new ArrayList<>();
            }
            if (cityList != null) {//如果存在缓存数据直接显示
                showData();
            } else {//不存在重新请求
                onRefresh();
            }
        }
        return view;
    }

    /**
     * Rebuilds newcityList and hands it to the adapter. The first call creates and attaches the
     * adapter; later calls reuse it and refresh the sticky list's section index, so the letter bar
     * follows the new rows.
     */
    private void showData() {

        mergeData(showInternationalCityList);
        if (baseAdapter != null) {
            baseAdapter.setData(newcityList);
            listCity.updateSectionIndex(baseAdapter);
        } else {
            baseAdapter = new CityListAdapter(newcityList);
            listCity.setAdapter(baseAdapter);
            baseAdapter.setData(newcityList);
        }
    }

    /**
     * 把 4个list 合并到一个list 中
     */
    private void mergeData(boolean showIntel) {
        if (!showIntel) {
            newcityList = new ArrayList<City>();
            if (isShowLocation && currentCity != null) {
                newcityList.add(currentCity);
            }
            // These fields must be filled here, because the adapter's create methods read them
            // when the grid rows are drawn.
            MyCityList = GetMyCityList(cityList);
            // GetHotList also refills ReomvedList, which the lines below rely on, so it has to run
            // before them.
            HotcityList = GetHotList(cityList);
            SearchHistoryList = parserHistoryList();
            if (SearchHistoryList != null && SearchHistoryList.size() > 0) {
                historyCity = new City();
                historyCity.cityGroup = "历史";
                newcityList.add(historyCity);
            }
            if (MyCityList != null && MyCityList.size() > 0) {
                myCity = new City();
                myCity.cityGroup = "我的";
                newcityList.add(myCity);
            }
            if (HotcityList != null && HotcityList.size() > 0) {
                hotCity = new City();
                hotCity.cityGroup = "热门";
                newcityList.add(hotCity);
            }
            // Hot cities are left out of the lettered part; when the source holds only hot cities,
            // the whole source list is used instead.
            if (ReomvedList != null && ReomvedList.size() > 0) {
                newcityList.addAll(ReomvedList);
            } else if (newcityList != null && cityList != null) {
                newcityList.addAll(cityList);
            }

        } else {
            newcityList = new ArrayList<City>();
            if (isShowLocation && currentCity != null) {
                newcityList.add(currentCity);
            }
            MyCityList = GetMyCityList(InternationalCityList);
            HotcityList = GetHotList(InternationalCityList);
            SearchHistoryList = parserHistoryList();
            if (SearchHistoryList != null && SearchHistoryList.size() > 0) {
                historyCity = new City();
                historyCity.cityGroup = "历史";
                newcityList.add(historyCity);
            }

            if (MyCityList != null && MyCityList.size() > 0) {
                myCity = new City();
                myCity.cityGroup = "我的";
                newcityList.add(myCity);
            }

            if (HotcityList != null && HotcityList.size() > 0) {
                hotCity = new City();
                hotCity.cityGroup = "热门";
                newcityList.add(hotCity);
            }

            if (ReomvedList != null && ReomvedList.size() > 0) {
                newcityList.addAll(ReomvedList);
            } else if (InternationalCityList != null && InternationalCityList != null) {
                newcityList.addAll(InternationalCityList);
            }
        }
    }

    /**
     * Splits the source into hot cities, returned and stored in HotcityList, and the rest, stored
     * in ReomvedList. A non-hot city with an empty group and an English name gets that name's
     * first letter as its group; cityNameEn "Shanghai" gives group "S". A null source leaves both
     * lists empty.
     */
    private List<City> GetHotList(List<City> cityList) {
        HotcityList = new ArrayList<City>();
        ReomvedList = new ArrayList<City>();// 移除了热门之后的list
        if (cityList != null) {
            for (City o : cityList) {
                if ("热门".equals(o.cityGroup)) {
                    HotcityList.add(o);
                } else {
                    if ("".equals(o.cityGroup) && !CommonUtil.isEmpty(o.cityNameEn)) {
                        o.cityGroup = o.cityNameEn.substring(0, 1);
                    }
                    ReomvedList.add(o);
                }
            }
        }
        return HotcityList;
    }

    //读取本地保存的我的城市
    private List<City> GetMyCityList(List<City> cityList) {
        // Parses the "list" array of the JSON saved under KEY_MY_CITY into City objects. With
        // nothing saved it returns null, which mergeData treats as no my-city row. A parse error
        // is only logged, and MyCityList keeps what it held before.
        List<City> mycityList = null;
        if (!TextUtils.isEmpty(SharedPrefs.getString(SharedPrefs.KEY_MY_CITY, ""))) {
            String mystr = SharedPrefs.getString(SharedPrefs.KEY_MY_CITY, "");
            try {
                //取得mystr城市列表里的数据
                JSONArray stringCity = NBSJSONObjectInstrumentation.init(mystr).getJSONArray("list");
                String jsonStringCity = NBSJSONArrayInstrumentation.toString(stringCity);
                MyCityList = JsonSerializer.fromJsonList(jsonStringCity, City.class);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mycityList = MyCityList;
        }
        return mycityList;
    }

    /**
     * Sends the city data request and shows a loading dialog; the answer comes back through
     * onResponseSuccess or onResponseError on this fragment. An empty timeStamp is sent while no
     * cityList is held. Otherwise the version saved under cityCacheVersion is sent, or the
     * TIMESTAMP_CITY string when none is saved.
     */
    private void onRefresh() {
        String cacheVer = SharedPrefs.getString("cityCacheVersion", getString(R.string.TIMESTAMP_CITY));
        try {
            JSONObject params = new JSONObject();
            if (cityList == null) {
                params.put("timeStamp", "");
            } else {
                params.put("timeStamp", cacheVer);
            }
            String url = "";
            // isYaGaoHotelSearch, set only by the five-argument factory, switches the request to
            // the GetTARSCityData path.
            if (isYaGaoHotelSearch) {
                url = "/local/dict/GetTARSCityData/";
            } else {
                url = "/local/dict/GetCityData/";
            }
            HttpUtils.send(activity, new RequestInfo(REQUEST_ID_GetCityList, url, params,
                    new CityDataManager(), this));
            // One loading dialog is created and reused; both response callbacks and onPause
            // dismiss it.
            if (dialog == null) {
                dialog = DialogUtils.createLoadingDialog(activity);
            }
            // A Dialog is shown through the agent's showDialog call; any other type is shown
            // through show.
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogger.info("tzktest", "loadingView.startLoading()");
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int transactionId) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (response.isSuccess()) {
            AppLogger.info("tzktest", "loadingView.finished()");
            if (transactionId == REQUEST_ID_GetCityList && response.getCode() != 10000) {
                cityList = CityDataManager.getCityList();
                InternationalCityList = CityDataManager.getInternationalCityList();
                // allList is only ever appended to, so each successful response adds the cities
                // again. International cities go in only when the tab switch is shown. This list
                // is what search and onCitySelected use.
                allList.addAll(cityList);
                if (showOverCityButton) {
                    allList.addAll(InternationalCityList);
                }
                AppLogger.e("DATA", "重载城市数据");
                showData();
            }
        } else {
            cityList = CityDataManager.getCityList();
            InternationalCityList = CityDataManager.getInternationalCityList();
            if (cityList != null) {
                allList.addAll(cityList);
            }
            if (showOverCityButton) {
                if (InternationalCityList != null) {
                    allList.addAll(InternationalCityList);
                }
            }
            loadingView.showFaildView();
            AppLogger.info("tzktest", "loadingView.showFaildView()");
            ToastUtil.show(activity, response.getMessage());
        }
        return super.onResponseSuccess(response, transactionId);
    }

    @Override
    public boolean onResponseError(Throwable error, String message, int transactionId) {
        if (dialog != null) {
            dialog.dismiss();
        }
        loadingView.showFaildView();
        return super.onResponseError(error, message, transactionId);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VdsAgent.onItemClick(this, adapterView, view, position, id);
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        City city = null;
        if (!searchMode) {
            city = baseAdapter.getCity(position);
        } else {
            city = searchCityListAdapter.getItem(position);
        }
        if (city != null && !locationLoadingCode.equals(city.cityCode) && city.cityCode != null) {
            AddHistoryCity(city);
            if (listener != null) {
                listener.GetCity(city);
            }
            if (CommonUtil2.currentLocation != null) {
                CommonUtil2.trackEvent(activity, CATEGORY, ACTION, CommonUtil2.currentLocation.cityName + "-" + city.cityName, 0);
            }
            CommonUtil2.hideSoftInput(searchET, activity);
            AddGA(city, searchMode);
            QueryCityFragmentV2.this.dismiss();
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Tracks where a selection came from: the search panel, a history or hot label, or else the
     * letter index. In onItemClick this runs after AddHistoryCity, which has already set cityGroup
     * to 历史记录 on every city outside the current-location group, so such list taps are tracked
     * under that label.
     */
    private void AddGA(City cityObj, boolean isSearchStatus) {
        if (cityObj != null && !TextUtils.isEmpty(cityObj.cityName)) {
            if (isSearchStatus) {
                //搜索结果点击
                CommonUtil2.trackEvent(activity, "选择城市", "搜索框", cityObj.cityName, 0);
            } else {
                //列表点击
                if (cityObj.cityGroup.equals("历史记录") || cityObj.cityGroup.equals("热门城市")) {
                    CommonUtil2.trackEvent(activity, "选择城市", cityObj.cityGroup, cityObj.cityName, 0);
                } else {
                    CommonUtil2.trackEvent(activity, "选择城市", "拼音检索", cityObj.cityName, 0);
                }
            }
        }
    }


    /**
     * Keeps at most three recent cities, saved oldest first under the domestic or international
     * key. SearchHistoryList is held newest first, because parserHistoryList reverses it. Entries
     * with the new city's code or name, and entries after the third one kept, are dropped; if
     * three remain, the oldest also goes. The rest is reversed and the new city appended. Example:
     * held [A,B,C,D] plus X gives [A,B,C], then [A,B], then saved [B,A,X], read back as [X,A,B].
     */
    private void AddHistoryCity(City newChoiseCity) {
        City lactChoicecity = newChoiseCity;
        if (lactChoicecity != null) {
            // Cities in the current-location group are never written to history.
            if (lactChoicecity == null || !lactChoicecity.cityGroup.equals("当前")) {
                String jsonStr = "";
                if (SearchHistoryList == null) {
                    SearchHistoryList = new ArrayList<City>();
                }
                int num = 0;
                Iterator<City> iterator = SearchHistoryList.iterator();
                while (iterator.hasNext()) {
                    City city = iterator.next();
                    num++;
                    if (num > 3 || lactChoicecity.cityCode.equals(city.cityCode) || (!StringUtils.isBlank(lactChoicecity.cityName) && lactChoicecity.cityName.equals(city.cityName))) {
                        iterator.remove();
                        num--;
                    } else {
                        continue;
                    }
                }

                if (num >= 3) {
                    SearchHistoryList.remove(SearchHistoryList.size() - 1);
                }

                Collections.reverse(SearchHistoryList);
                // The relabelled object is the same one that onItemClick then passes to the
                // listener and to AddGA.
                lactChoicecity.cityGroup = "历史记录";
                SearchHistoryList.add(lactChoicecity);
                String listcityStr = "";
                // Joins the serialized entries with commas. The list holds at most three entries
                // here, so only cases 0 to 2 are reached.
                for (int i = 0; i < SearchHistoryList.size(); i++) {
                    String CityStr = JsonSerializer.toJson(SearchHistoryList.get(i));
                    switch (i) {
                        case 0:
                            listcityStr = CityStr;
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            listcityStr += "," + CityStr;
                            break;
                    }
                }
                // Wraps the array in the obj.CityList shape that parserHistoryList reads back.
                jsonStr = "{\"Message\": \"\","
                        + "\"obj\":{\"CityList\":[" + listcityStr + "]},"
                        + "\"ResultType\": 0"
                        + "}";
                if (showInternationalCityList) {
                    SharedPrefs.putString(SharedPrefs.KEY_HISTORY_INTL_CITY, jsonStr);
                } else {
                    SharedPrefs.putString(SharedPrefs.KEY_HISTORY_CITY, jsonStr);
                }
            }
        }
    }

    /**
     * Loads the saved history of the active tab into SearchHistoryList, newest first. Nothing
     * saved gives an empty list; a parse error is logged and the field keeps its previous
     * contents. historyCityFilter runs before the reverse, so that codes are refreshed from the
     * current data.
     */
    private List<City> parserHistoryList() {
        String CityStr = "";
        if (showInternationalCityList) {
            CityStr = SharedPrefs.getString(SharedPrefs.KEY_HISTORY_INTL_CITY, "");
        } else {
            CityStr = SharedPrefs.getString(SharedPrefs.KEY_HISTORY_CITY, "");
        }
        if (TextUtils.isEmpty(CityStr)) {
            SearchHistoryList = new ArrayList<City>();
            return SearchHistoryList;
        }
        try {
            //取得CityStr城市列表里的数据
            JSONArray objs = NBSJSONObjectInstrumentation.init(CityStr).getJSONObject("obj").getJSONArray("CityList");
            String jsstr = NBSJSONArrayInstrumentation.toString(objs);
            SearchHistoryList = JsonSerializer.fromJsonList(jsstr, City.class);
            historyCityFilter();
            Collections.reverse(SearchHistoryList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SearchHistoryList;
    }

    /**
     * Required by the sticky list listener interfaces; both callbacks take no action.
     */
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }

    // HeaderView 的监听
    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    /**
     * For each history entry, copies the cityCode of the first city in the active tab's list that
     * has the same non-blank name, so a saved entry follows the code in the latest data. Entries
     * without a match keep their saved code, and nothing changes when either list is null.
     */
    private void historyCityFilter() {
        List<City> cityList = null;
        if (showInternationalCityList) {
            cityList = InternationalCityList;
        } else {
            cityList = this.cityList;
        }
        if (cityList != null && this.SearchHistoryList != null) {
            for (int i = 0; i < this.SearchHistoryList.size(); i++) {
                City dateJson = this.SearchHistoryList.get(i);
                for (int k = 0; k < cityList.size(); k++) {
                    City cityCodeJson = cityList.get(k);
                    if (!StringUtils.isBlank(dateJson.cityName) && dateJson.cityName.equals(cityCodeJson.cityName)) {
                        dateJson.cityCode = cityCodeJson.cityCode;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adapter over newcityList for the sticky list: grid rows for history, my cities and hot
     * cities, a separate layout for the location row, and a plain name cell for every other row.
     * Headers group rows by the first character of getPinyin.
     */
    private class CityListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        @Override
        public Object getItem(int position) {
            return getCity(position);
        }

        private List<City> cities;

        public CityListAdapter() {

        }

        public CityListAdapter(List<City> cities) {
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return cities == null ? 0 : cities.size();
        }

        public void setData(List<City> cities) {
            this.cities = cities;
            notifyDataSetChanged();
        }

        public City getCity(int position) {
            // Missing data or a position past the end gives null, which onItemClick treats as no
            // selection.
            if (cities == null || cities.size() <= position)
                return null;
            else
                return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The placeholder rows are disabled as single items so that a tap reaches the grid inside
         * them through onCitySelected rather than onItemClick.
         */
        @Override
        public boolean isEnabled(int position) {
            if (cities.get(position).getPinyin().equals("历史") || cities.get(position).getPinyin().equals("我的") || cities.get(position).getPinyin().equals("热门")) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call inflates a new view, so the grid rows always
            // rebind to the current HotcityList, MyCityList and SearchHistoryList. The layout is
            // chosen by the row's getPinyin value.
            View view = null;
            if (cities != null) {
                if (cities.get(position).getPinyin().equals("历史")) {
                    view = createHistoryView(position, parent);
                } else if (cities.get(position).getPinyin().equals("我的")) {
                    view = createMyCityView(position, parent);
                } else if (cities.get(position).getPinyin().equals("热门")) {
                    view = createHotView(position, parent);
                } else if (cities.get(position).getPinyin().equals("当前")) {
                    view = createLocationView(position, parent);
                } else {
                    ItemHolder holder = new ItemHolder();
                    view = mInflater.inflate(R.layout.querycity_list_item, parent, false);
                    holder.nameView = (TextView) view.findViewById(R.id.city_name);
                    view.setTag(holder);
                    holder.nameView.setText(cities.get(position).showText);
                }
            }
            return view;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            // Unlike the rows, header views are recycled through HeaderHolder.
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = mInflater.inflate(R.layout.stickylist_header, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            // The title comes from the row at position: the four special labels get a full section
            // title, and any other value its first character in upper case, so a value starting
            // with "b" gives "B".
            String pinyin = cities.get(position).getPinyin();
            if (!TextUtils.isEmpty(pinyin)) {
                String titleText = "";
                if ("热门".equals(pinyin)) {
                    titleText = "热门城市";
                } else if ("当前".equals(pinyin)) {
                    titleText = "当前位置";
                } else if ("历史".equals(pinyin)) {
                    titleText = "历史记录";
                } else if ("我的".equals(pinyin)) {
                    titleText = "我的常去城市";
                } else {
                    titleText = pinyin.subSequence(0, 1).toString().toUpperCase();
                }
                holder.titleView.setText(titleText);
            }

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows share a header when their getPinyin values start with the same upper-cased
            // character, and the id is that character's code, so 'B' gives 66. Empty, missing or
            // null values all fall under id 0.
            if (CommonUtil.isEmpty(cities) || cities.get(position) == null || cities.get(position).getPinyin() == null || cities.get(position).getPinyin().length() < 1) {
                return 0L;
            } else {
                return cities.get(position).getPinyin().substring(0, 1).toUpperCase().charAt(0);
            }
        }

        @Override
        public List<City> getIndexItems() {
            return cities;
        }

        class HeaderHolder {
            TextView titleView;
        }

        private class ItemHolder {
            TextView nameView;
        }

        @Override
        public String[] getMSections() {
            return isShowLocation ? mSectionsHasLocation : mSectionsNormal;
        }

        /**
         * Each grid gets this fragment as its selection listener, so its taps go to
         * onCitySelected; cityType is handed over along with the data.
         */
        private View createHotView(int position, ViewGroup parent) {
            View view = null;
            view = mInflater.inflate(R.layout.querycity_list_hot, parent, false);
            CityListLay listLay = (CityListLay) view.findViewById(R.id.grideView);
            listLay.setData(HotcityList, cityType);
            listLay.setOnCitySelectedListener(QueryCityFragmentV2.this);
            return view;
        }

        /**
         * Same grid layout as the hot row, filled from MyCityList.
         */
        private View createMyCityView(int position, ViewGroup parent) {
            View view = null;
            view = mInflater.inflate(R.layout.querycity_list_hot, parent, false);
            CityListLay listLay = (CityListLay) view.findViewById(R.id.grideView);
            listLay.setData(MyCityList, cityType);
            listLay.setOnCitySelectedListener(QueryCityFragmentV2.this);
            return view;
        }

        /**
         * Same grid layout as the hot row, filled from SearchHistoryList, newest first.
         */
        private View createHistoryView(int position, ViewGroup parent) {
            View view = null;
            view = mInflater.inflate(R.layout.querycity_list_hot, parent, false);
            CityListLay listLay = (CityListLay) view.findViewById(R.id.grideView);
            listLay.setData(SearchHistoryList, cityType);
            listLay.setOnCitySelectedListener(QueryCityFragmentV2.this);
            return view;
        }

        /**
         * Draws the location row with the row's showText and a refresh icon.
         */
        private View createLocationView(int position, ViewGroup parent) {
            View view = null;
            view = mInflater.inflate(R.layout.locationcity_list_item, parent, false);
            TextView cityText = (TextView) view.findViewById(R.id.location_city);
            ImageView refrechImg = (ImageView) view.findViewById(R.id.refresn_img);
            cityText.setText(cities.get(position).showText);
            refrechImg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Only the text of currentCity changes here; the row shows it once the list is
                    // rebound, for example after onNotify rebuilds it.
                    currentCity.showText = "正在定位城市..";
                    MainActivity mMainActivity = new MainActivity();
                    mMainActivity.attachLocationObserver(QueryCityFragmentV2.this);
                    mMainActivity.startLocation();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            return view;
        }

    }

    @Override
    public void onNotify() {//收到定位结果的通知
        // isAdded keeps a late location notice from touching a fragment that has left its
        // activity. The location becomes the location row and the list is rebuilt, creating the
        // adapter if nothing was shown yet.
        if (CommonUtil2.currentLocation != null && isAdded()) {
            currentCity = CommonUtil2.currentLocation;
            locationCity = CommonUtil2.currentLocation;
            if (baseAdapter == null) {
                showData();
            } else {
                mergeData(showInternationalCityList);
                baseAdapter.setData(newcityList);
            }
        }
    }

    //输入框内容变化时
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Each change rebuilds the result list and a new adapter from the trimmed text, and turns
        // searchMode on. The result list is enabled only while the text is non-empty.
        String keyword = searchET.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            search_city_list.setEnabled(false);
        } else {
            search_city_list.setEnabled(true);
        }
        // The clear matters for an empty keyword: getCityListByKey then appends ten blank rows to
        // this same list, and without the clear they would pile up.
        if (searchCityList != null) {
            searchCityList.clear();
        }
        searchCityList = getCityListByKey(keyword);
        searchCityListAdapter = new SearchCityListAdapter(activity, searchCityList, keyword);
        search_city_list.setAdapter(searchCityListAdapter);
        searchMode = true;
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 匹配城市列表，得到所有符合条件的城市
     *
     * @param keyword 查找内容
     */
    @SuppressLint("DefaultLocale")
    private List<City> getCityListByKey(String keyword) {
        // A city matches when it is in the hot group, when its Chinese name or nation name
        // contains the keyword, or when its English name, name initials or English nation name
        // starts with the keyword, ignoring case. So "bj" matches a city whose
        // CityNameFirstLetters is "BJ", and hot cities appear for any keyword. An empty keyword
        // gives ten blank rows appended to searchCityList; a null allList gives null.
        if (keyword.equals("")) {
            for (int i = 0; i < 10; i++) {
                City city = new City();
                searchCityList.add(city);
            }
            return this.searchCityList;
        }
        if (allList == null) {
            return null;
        }
        List<City> cityList = new ArrayList<>();
        for (City city : allList) {
            if ((!CommonUtil.isEmpty(city.cityGroup) && city.cityGroup.equals("热门"))
                    || (!CommonUtil.isEmpty(city.cityName) && city.cityName.contains(keyword))// 包含中文
                    || (!StringUtils.isEmpty(city.cityNameEn) && city.cityNameEn.toUpperCase().startsWith(keyword.toUpperCase()))//匹配英文或者匹配拼音首字母
                    || (city.CityNameFirstLetters != null && city.CityNameFirstLetters.toUpperCase().startsWith(keyword.toUpperCase()))
                    || (city.NationNameEn  != null && city.NationNameEn .toUpperCase().startsWith(keyword.toUpperCase()))
                    || (city.NationName != null && city.NationName.contains(keyword))) {
                cityList.add(city);
            }
        }
        return cityList;
    }

    //城市格子点击监听
    @Override
    public void onCitySelected(City city) {
        // Grid cells may hold partial records, so the cell's city is replaced by the allList entry
        // with the same name and code, and the listener gets the full record. Without a match the
        // grid's own object is passed on. Unlike onItemClick, no history entry is written.
        if (allList != null && city != null && !StringUtils.isBlank(city.cityName)) {
            for (int i = 0; i < allList.size(); i++) {
                City fullCity = allList.get(i);
                if (city.cityName.equals(fullCity.cityName) && city.cityCode.equals(fullCity.cityCode)) {
                    // 符合条件，替换
                    city = fullCity;
                    break;
                }
            }
        }
        if (listener != null) {
            listener.GetCity(city);
        }
        if (CommonUtil2.currentLocation != null) {
            // city may be null here if the grid passed null; the tracking line then
            // throws.
            CommonUtil2.trackEvent(activity, CATEGORY, ACTION, CommonUtil2.currentLocation.cityName + "-" + city.cityName, 0);
        }
        dismiss();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Looks up the tab, search panel and input views, registers this fragment as their
        // listener, and sets the starting tab from showInternationalCityList. The tab bar is
        // hidden when showOverCityButton is false.
        huazhutab = (RelativeLayout) view.findViewById(R.id.huazhutab);
        hworldtab = (RelativeLayout) view.findViewById(R.id.hworldtab);
        txthuazhu = (TextView) view.findViewById(R.id.txthuazhu);
        txthworld = (TextView) view.findViewById(R.id.txthworld);

        layouthuazhu = (LinearLayout) view.findViewById(R.id.layouthuazhu);
        layouthworld = (LinearLayout) view.findViewById(R.id.layouthworld);

        big_search_rl = (RelativeLayout) view.findViewById(R.id.big_search_rl);
        search_city_list = (ListView) view.findViewById(R.id.search_city_list);

        searchET = (EditText) view.findViewById(R.id.searchET);
        home_search_cancelTV = (TextView) view.findViewById(R.id.home_search_cancelTV);

        tablayout = (LinearLayout) view.findViewById(R.id.tablayout);
        searchET.addTextChangedListener(this);
        huazhutab.setOnClickListener(this);
        hworldtab.setOnClickListener(this);
        home_search_cancelTV.setOnClickListener(this);

        if (showInternationalCityList) {
            showhworldtab();
        } else {
            showhuazhutab();
        }
        setHworldVisble();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Tab taps set cityType and showInternationalCityList before showData, because mergeData
        // and parserHistoryList read both to choose the data and the history key.
        if (v.getId() == R.id.huazhutab) {//切换到国内
            cityType = 0;
            showhuazhutab();
            showInternationalCityList = false;
            // newcityList is cleared when its first row belongs to the other tab; showData builds
            // a new list either way.
            if (newcityList != null && newcityList.size() > 2 && newcityList.get(0).cityType != 0) {
                newcityList.clear();
            }
            showData();
        } else if (v.getId() == R.id.hworldtab) {//切换到国外
            cityType = 1;
            showhworldtab();
            showInternationalCityList = true;
            if (newcityList != null && newcityList.size() > 2 && newcityList.get(0).cityType != 1) {
                newcityList.clear();
            }
            showData();
        } else if (v.getId() == R.id.txtKeyWord) {//点击搜索按钮
            // The main list is disabled while the panel is open, so taps don't reach it; the
            // result list stays disabled until text is typed.
            listCity.setEnabled(false);
            search_city_list.setEnabled(false);
            // 搜索面板自下而上滑入
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
            // The panel opens with ten blank rows, the same set an empty keyword produces.
            searchCityList = new ArrayList<City>();
            for (int i = 0; i < 10; i++) {
                City city = new City();
                searchCityList.add(city);
            }
            searchCityListAdapter = new SearchCityListAdapter(activity, searchCityList, "");
            search_city_list.setAdapter(searchCityListAdapter);

            translateAnimation.setDuration(500);
            big_search_rl.startAnimation(translateAnimation);
            big_search_rl.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.home_search_cancelTV) {//点击取消按钮
            // Cancel only hides the panel and ends search mode; the search text and the result
            // adapter stay as they were.
            listCity.setEnabled(true);
            searchMode = false;
            big_search_rl.setVisibility(View.GONE);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void showhuazhutab() {
        // Highlights the domestic tab's text and indicator and greys out the international one;
        // showhworldtab does the reverse.
        txthuazhu.setTextSize(16);
        txthuazhu.setTextColor(activity.getResources().getColor(R.color.color_5f274e));
        layouthuazhu.setVisibility(View.VISIBLE);

        txthworld.setTextSize(16);
        txthworld.setTextColor(activity.getResources().getColor(R.color.color_666666));
        layouthworld.setVisibility(View.GONE);
    }

    private void showhworldtab() {
        txthuazhu.setTextSize(16);
        txthuazhu.setTextColor(activity.getResources().getColor(R.color.color_666666));
        layouthuazhu.setVisibility(View.GONE);
        txthworld.setTextSize(16);
        txthworld.setTextColor(activity.getResources().getColor(R.color.color_5f274e));
        layouthworld.setVisibility(View.VISIBLE);
    }


    private void setHworldVisble() {
        // Only hides the tab bar; nothing here shows it again.
        if (!showOverCityButton) {
            tablayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog so that it does not stay up while the screen is paused.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onDestroyView() {
        // Empties and drops every data list. clear() works on the list objects themselves, so a
        // list passed in through GetInstance(listener, cityList) is emptied as well. allList and
        // searchCityList are kept.
        super.onDestroyView();
        AppLogger.d("tag", "6666");
        if (newcityList != null) {
            newcityList.clear();
            newcityList = null;
        }
        if (ReomvedList != null) {
            ReomvedList.clear();
            ReomvedList = null;
        }
        if (HotcityList != null) {
            HotcityList.clear();
            HotcityList = null;
        }

        if (MyCityList != null) {
            MyCityList.clear();
            MyCityList = null;
        }

        if (SearchHistoryList != null) {
            SearchHistoryList.clear();
            SearchHistoryList = null;
        }

        if (InternationalCityList != null) {
            InternationalCityList.clear();
            InternationalCityList = null;
        }

        if (cityList != null) {
            cityList.clear();
            cityList = null;
        }


    }
}
