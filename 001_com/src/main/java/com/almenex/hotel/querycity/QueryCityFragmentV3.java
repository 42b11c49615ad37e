/*
 * Presents a full-screen dialog for picking a city from a domestic (type 0) or international (type
 * 1) list, with a search overlay and location support. City data comes from QueryCityPresenter or
 * from saved state, and mergeData/showData turn it into the rows of a sticky-header list. Location
 * results arrive through LocationHelper callbacks and update the current and located city fields.
 * A choice reaches the CityChooseListener after CityControl builds its CityInfo, and the dialog is
 * then dismissed. Views must be bound before listeners are set, and the presenter callback must be
 * set before the first load is requested.
 */
package com.almenex.hotel.querycity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CacheHelper;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityDataList;
import com.pelvevik.hotel.model.HZCityModel;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.NavigationBarView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.almenex.common.ClickTracker;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.home.homeview.adapter.SearchCityListAdapter;
import com.almenex.hotel.model.TransCityEntity;
import com.almenex.location.LocationHelper;
import com.almenex.model.city.CityInfo;
import com.almenex.permission.PermissionHelper;
import com.netease.nim.uikit.permission.MPermission;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own text watcher, click, item-click, sticky-header and location callback, so every
 * one of those events is dispatched to the methods of this class.
 */
@NBSInstrumented
public class QueryCityFragmentV3 extends BaseDialogFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, LocationHelper.LocationCallback {

    /**
     * Passed to MPermission when asking for coarse location and matched again in
     * onRequestPermissionsResult; the two values must stay equal or the grant is never handled.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;

    private RelativeLayout huazhutab;
    private RelativeLayout international;
    private TextView txthuazhu;
    private TextView txthworld;
    private LinearLayout layouthuazhu;
    private LinearLayout layouthworld;
    private StickyListHeadersListView listCity;
    private RelativeLayout big_search_rl;
    private EditText searchET;
    private TextView home_search_cancelTV;
    private ActionBar actionBar;
    private NavigationBarView navigationBarView;
    private TextView overView;
    private TextView txtkeycancel;
    private TextView txtKeyWord;
    private LoadingView loadingView;

    private LinearLayout tablayout;

    /**
     * Set to true only by doLocation and reset on the first location failure, so the settings
     * dialog appears at most once per user-triggered location attempt and never for the automatic
     * attempt made in startLocation.
     */
    private boolean isShowLocationDialog = false;
    //国际城市和国内城市的标签(0是：国内，1是：国外)
    private int cityType = 0;
    //默认定位中的CityCode
    private String locationLoadingCode = "00000000";

    private SearchCityListAdapter searchCityListAdapter;
    /**
     * Chooses which adapter onItemClick reads positions from; set true by the first text change
     * and false by the search cancel button.
     */
    private boolean searchMode;

    private QueryCityPresenter queryCityPresnter;

    /**
     * Rebuilt from scratch by mergeData on every showData call and cleared in onDestroyView.
     */
    private List<City> showCitys = new ArrayList<>();
    private List<City> historyCityList;
    /**
     * Either the located city or, before any fix, a placeholder whose code is locationLoadingCode;
     * doLocation writes to its showText without a null check.
     */
    private City currentCity;
    //是否初始化定位城市
    private boolean isShowLocation = true;

    /**
     * Holds the same object as currentCity once a location exists, because startLocation and
     * onLocationChanged assign both fields from DisplayUtil.currentLocation.
     */
    private City locationCity; //定位的城市
    private List<City> searchCityList = new ArrayList<City>();
    private ListView search_city_list;

    /**
     * Passed to every CityControl call that selects, saves or builds history keys, and compared
     * with 10 in updateLocationCityData to switch to name-prefix matching.
     */
    private int filterType;
    private CityListAdapter baseAdapter;
    private CityDataList cityDataList;
    private LocationHelper locationHelper;
    private CityChooseListener listener;
    private CityControl cityControl;
    /**
     * The only message code handleMessage acts on; msg.obj must then be a City.
     */
    private final int MSG_WHAT_ONCLICK_CITY = 1;
    /**
     * Describes the preselected city; GetInstance and mergeData make sure its type is never null,
     * because updateLocationCityData calls type.equals.
     */
    public TransCityEntity transCityEntity;
    private PermissionHelper permissionManager;


    /**
     * Builds the fragment. A null entity, or one with no type, is replaced by one typed
     * "transcity_null" so later type comparisons cannot fail. Only prePAges goes into the
     * arguments bundle under "prePageNumStr"; listener and filterType live only in fields.
     */
    public static QueryCityFragmentV3 GetInstance(CityChooseListener listener, int filterType, String prePAges, TransCityEntity transCityEntity) {
        QueryCityFragmentV3 queryCityFragment = new QueryCityFragmentV3();
        queryCityFragment.listener = listener;
        queryCityFragment.filterType = filterType;
        if (transCityEntity == null || transCityEntity.type == null)
        {
            transCityEntity = new TransCityEntity();
            transCityEntity.type = "transcity_null";
        }
        queryCityFragment.transCityEntity = transCityEntity;

        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", prePAges);
        queryCityFragment.setArguments(bundle);
        return queryCityFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the prefix of every tracking code: each ClickTracker call appends a three-digit
        // suffix to it.
        pageNumStr = "701";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Adjust-pan keeps the dialog from resizing when the keyboard opens for the search field.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        view = inflater.inflate(R.layout.querycity, container, false);
        this.mInflater = inflater;

        // CityControl and QueryCityPresenter are created before initView and setViewListener
        // because setViewListener installs the presenter callback. initData runs last because it
        // may start a load whose callback touches the bound views.
        cityControl = new CityControl(activity);
        //开启定位
        locationHelper = new LocationHelper(this);
        locationHelper.setCallback(this);
        queryCityPresnter = new QueryCityPresenter(activity, dialog);
        initView();
        setViewListener();
        initData(savedInstanceState);
        return view;
    }

    private void initView() {

        // Binds every view from the inflated layout; this must run before setViewListener, which
        // dereferences these fields.
        huazhutab = (RelativeLayout) view.findViewById(R.id.huazhutab);
        international = (RelativeLayout) view.findViewById(R.id.hworldtab);

        txthuazhu = (TextView) view.findViewById(R.id.txthuazhu);
        txthworld = (TextView) view.findViewById(R.id.txthworld);

        layouthuazhu = (LinearLayout) view.findViewById(R.id.layouthuazhu);
        layouthworld = (LinearLayout) view.findViewById(R.id.layouthworld);


        big_search_rl = (RelativeLayout) view.findViewById(R.id.big_search_rl);
        search_city_list = (ListView) view.findViewById(R.id.search_city_list);
        searchET = (EditText) view.findViewById(R.id.searchET);
        home_search_cancelTV = (TextView) view.findViewById(R.id.home_search_cancelTV);
        tablayout = (LinearLayout) view.findViewById(R.id.tablayout);
        txtKeyWord = (TextView) view.findViewById(R.id.txtKeyWord);
        txtkeycancel = (TextView) view.findViewById(R.id.txtkeycancel);
        listCity = (StickyListHeadersListView) view.findViewById(R.id.listCity);
        navigationBarView = (NavigationBarView) view.findViewById(R.id.navigationBar);
        overView = (TextView) view.findViewById(R.id.overView);
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
    }


    private void setViewListener() {

        // The cancel text, keyword text, both tabs and the search cancel button all route to
        // onClick, which switches on the view id.
        txtkeycancel.setOnClickListener(this);
        txtKeyWord.setOnClickListener(this);

        huazhutab.setOnClickListener(this);
        international.setOnClickListener(this);
        home_search_cancelTV.setOnClickListener(this);
        searchET.addTextChangedListener(this);

        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The isAdded check keeps onClose and dismiss from running once the fragment has
                // already been detached.
                if (isAdded()) {
                    if (listener != null)
                        listener.onClose();
                    dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        listCity.setOnHeaderClickListener(this);
        listCity.setNavigationModule(navigationBarView, overView);
        listCity.setOnStickyHeaderOffsetChangedListener(this);
        listCity.setDrawingListUnderStickyHeader(true);
        listCity.setAreHeadersSticky(true);

        listCity.setOnItemClickListener(this);
        search_city_list.setOnItemClickListener(this);
        // The back key reports onClose but returns false, so the dialog still runs its own back
        // handling and closes.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isAdded()) {
                        if (listener != null)
                            listener.onClose();
                    }
                }
                return false;
            }
        });

        loadingView.setOnHandlerListener(new LoadingView.OnHandlerListener() {
            @Override
            public void onTryAgain() {
                // Retrying after a failure forces a fresh load instead of accepting cached data.
                getCityData(true);
            }
        });
        queryCityPresnter.setCallback(new QueryCityPresenter.PresenterCallback() {
            @Override
            public void onCityDataLoaded(CityDataList cityData) {
                // A null result is ignored, so the loading view stays as it is rather than showing
                // the failure state.
                if (cityData != null) {
                    loadingView.finished();
                    cityDataList = cityData;
                    initCityListViewInfos();
                }
            }

            @Override
            public void onLoadFailed() {
                loadingView.showFaildView();
            }
        });
    }

    private void initCityListViewInfos() {
        // Resolves the preselected city against the loaded data before the tab is chosen. The tab
        // starts from the passed city's cityType but is overridden when only one list has entries.
        // For example, with an empty international list, cityType becomes 0 and the tabs are
        // hidden even if the passed city had type 1.
        addTransCity();
        //初始化cityType,默认打开的是国内国际城市
        if (transCityEntity != null && transCityEntity.city != null)//初始化cityType
        {
            cityType = transCityEntity.city.cityType;
        }
        if (!CommonUtil.isEmpty(cityDataList.getInternationalCityList()) && !CommonUtil.isEmpty(cityDataList.getCityList())) {
            setTabBarState();
            tablayout.setVisibility(View.VISIBLE);
        } else if (CommonUtil.isEmpty(cityDataList.getInternationalCityList())) {
            cityType = 0;
            tablayout.setVisibility(View.GONE);
        } else {
            cityType = 1;
            tablayout.setVisibility(View.GONE);
        }
        showData();

    }

    private void getCityData(boolean forceUpdate) {
        // forceUpdate is true only from the retry button; the initial and restored loads pass
        // false. filterType is forwarded so the presenter loads the list for this mode.
        CacheHelper.getString("cityCacheVersion", "");
        queryCityPresnter.loadCityData("", filterType, forceUpdate);
    }

    private void initData(Bundle savedInstanceState) {
        // Both branches start location first so currentCity exists before mergeData adds it. On
        // restore, the keys "cityDataList", "currentCity" and "locationCity" are read back and
        // showData runs directly, so addTransCity and the tab decision in initCityListViewInfos
        // are not repeated.
        listCity.setTag("listCity");
        if (savedInstanceState == null) {
            if (isShowLocation) {
                //开启定位
                startLocation();
            }
            if (cityDataList != null) {
                initCityListViewInfos();

            } else {
                getCityData(false);
            }
        } else {
            //开启定位
            if (isShowLocation) {
                startLocation();
            }

            cityDataList = (CityDataList) savedInstanceState.getSerializable("cityDataList");
            currentCity = (City) savedInstanceState.getSerializable("currentCity");
            locationCity = (City) savedInstanceState.getSerializable("locationCity");
            if (cityDataList != null) {

                showData();
            } else {
                getCityData(false);
            }
        }

    }

    private void startLocation() {
        // Until a location exists, currentCity is a blank row carrying locationLoadingCode;
        // onItemClick refuses that code, so tapping the row while locating does nothing.
        locationHelper.start();
        if (DisplayUtil.currentLocation == null) {
            currentCity = new City();
            currentCity.showText = "";
            currentCity.cityGroup = "";
            currentCity.cityCode = locationLoadingCode;
        } else {
            currentCity = DisplayUtil.currentLocation;
            locationCity = DisplayUtil.currentLocation;
        }
    }

    private void addTransCity() {
        // Swaps the passed city for the matching loaded entry by case-insensitive code and marks
        // it selected through CityControl. The international list is searched only when the
        // domestic list is empty; the first match ends the search.
        if (cityDataList != null && transCityEntity != null && transCityEntity.city != null) {
            if (!CommonUtil.isEmpty(cityDataList.getCityList())) {
                //普通城市列表添加过度城市
                for (City city : cityDataList.getCityList()) {
                    if (city.cityCode != null && city.cityCode.equalsIgnoreCase(transCityEntity.city.cityCode)) {
                        transCityEntity.city = city;
                        cityControl.setSelected(transCityEntity.city, filterType);
                        return;
                    }
                }
            } else if (!CommonUtil.isEmpty(cityDataList.getInternationalCityList())) {
                //国际城市列表添加过度城市
                for (City city : cityDataList.getInternationalCityList()) {
                    if (city.cityCode != null && city.cityCode.equalsIgnoreCase(transCityEntity.city.cityCode)) {
                        transCityEntity.city = city;
                        cityControl.setSelected(city, filterType);
                        return;
                    }
                }
            }
        }
    }

    private void showData() {
        // mergeData must come first: it creates baseAdapter on the first call, and the section
        // index and side bar are both read from it.
        mergeData();
        //更新分组标题
        listCity.updateSectionIndex(baseAdapter);
        //更新sidebar
        navigationBarView.setCityGroup(baseAdapter.getMSections());
    }

    private void mergeData() {
        // Rows are laid out in this order: located city, current city, then one separator row each
        // for a non-empty history, my-city and hot list, then all cities. For example, with a
        // location, history and hot cities but no my-city cache, the list is [locationCity,
        // currentCity, separator, separator, then all cities by group]. The three lists themselves
        // are passed to the adapter separately.
        if (cityDataList != null) {
            showCitys.clear();

            //我的城市
            List<City> myCity = getMyCityList();
            //热门城市
            List<City> hotCityList = getHotList(cityDataList);
            //历史选择的城市
            historyCityList = getHistoryList();
            //全部城市
            List<City> totalCities = getCitiesAfterRemoveHotList(cityDataList);
            // Repeated here because the restore path reaches mergeData without GetInstance's
            // normalisation having run on this entity.
            if (transCityEntity == null || transCityEntity.type == null)
            {
                transCityEntity = new TransCityEntity();
                transCityEntity.type = "transcity_null";
            }
            updateLocationCityData();
            //定位的城市，需要注意定位的时机
            if (isShowLocation) {
                if (locationCity != null) {
                    showCitys.add(locationCity);
                }
                if (currentCity != null) {
                    showCitys.add(currentCity);
                }


            }

            //有历史城市时添加一条分组行
            if (!CommonUtil.isEmpty(historyCityList)) {
                City line = new City();
                line.cityGroup = "";
                showCitys.add(line);


            }
            //有我的城市时添加一条分组行
            if (!CommonUtil.isEmpty(myCity)) {
                City line = new City();
                line.cityGroup = "";
                showCitys.add(line);


            }
            //有热门城市时添加一条分组行
            if (!CommonUtil.isEmpty(hotCityList)) {
                City line = new City();
                line.cityGroup = "";
                showCitys.add(line);


            }
            if (!CommonUtil.isEmpty(totalCities)) {

                showCitys.addAll(totalCities);
            }

            // The adapter is created once and kept; later calls only push new data through
            // setCityData, so the listener below is installed a single time.
            if (baseAdapter == null) {
                baseAdapter = new CityListAdapter(activity, transCityEntity);
                baseAdapter.setPageNum(pageNumStr);
                baseAdapter.setAdapterListener(new CityListAdapter.AdapterListener() {
                    @Override
                    public void onLocationRequested() {



                        // The PermissionHelper is created lazily on the first request. When the
                        // permission is already held, location starts at once; otherwise the
                        // request's result comes back through onRequestPermissionsResult.
                        if(permissionManager == null)
                            permissionManager = new PermissionHelper(activity);
                        if(permissionManager != null && permissionManager.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
                        {
                            doLocation();
                        }
                        else
                        {
                            MPermission.with(QueryCityFragmentV3.this)
                                    .setRequestCode(REQUEST_CODE_PERMISSION_LOCATION)
                                    .permissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                                    .request();
                        }
                    }

                    @Override
                    public void onCitySelected(City city) {
                        selectedCity(city);
                    }
                });
                listCity.setAdapter(baseAdapter);
            }

            baseAdapter.setCityData(cityType, showCitys, myCity, hotCityList, historyCityList);
        }
    }


    private void updateLocationCityData() {
        // The located city is checked only for the "transcity_distance" type and always gets
        // SortBy "Distance". When locationCity and currentCity are the same object, the
        // currentCity block below runs second and its SortBy and ckeckCity values are the ones
        // that remain.
        if (locationCity != null) {
            if (transCityEntity.type.equals("transcity_distance")) {
                locationCity.ckeckCity = true;
            } else {
                locationCity.ckeckCity = false;
            }
            locationCity.SortBy = "Distance";
        }

        if (currentCity != null) {
            currentCity.SortBy = "";
            currentCity.ckeckCity = false;
            if (transCityEntity != null && transCityEntity.city != null) {
                // With filterType 10 the names match when either one is a prefix of the other; for
                // example, "AB" and "ABC" match in both directions. Any other filterType needs the
                // "transcity_city" type and exactly equal codes.
                if (filterType == 10) {
                    if (!CommonUtil.isEmpty(currentCity.cityName) && !CommonUtil.isEmpty(transCityEntity.city.cityName)
                            && (currentCity.cityName.startsWith(transCityEntity.city.cityName) || transCityEntity.city.cityName.startsWith(currentCity.cityName))) {
                        currentCity.ckeckCity = true;
                    }
                } else {
                    if (transCityEntity.type.equals("transcity_city")) {
                        if (transCityEntity.city != null && currentCity.cityCode != null && currentCity.cityCode.equals(transCityEntity.city.cityCode)) {
                            currentCity.ckeckCity = true;
                        }
                    }
                }
            }
        }

    }

    //国际城市 和 国内城市
    private List<City> getCitiesAfterRemoveHotList(CityDataList data) {
        // Builds the all-cities list for the current tab. It drops entries with neither a Chinese
        // nor an English name, entries with no code, and entries in the group that getHotList
        // collects. It returns null only when data is null; otherwise the result may be an empty
        // list.
        List<City> totalCities = new ArrayList<>();
        List<City> PureTotalCities = null;
        //列表为空则返回
        if (data != null) {
            List<City> list = null;
            if (cityType == 1) {
                list = data.getInternationalCityList();
            } else {
                list = data.getCityList();
            }
            if (!CommonUtil.isEmpty(list)) {
                //列表人为的分为热门城市与全部城市
                for (City city : list) {
                    if (CommonUtil.isEmpty(city.cityName) && CommonUtil.isEmpty(city.cityNameEn))
                        continue;
                    if (CommonUtil.isEmpty(city.cityCode))
                        continue;
                    //cityGroup 热门城市的需要去掉
                    if ("".equals(city.cityGroup))
                        continue;
                    Pattern pattern = Pattern.compile("");
                    if (CommonUtil.isEmpty(city.cityGroup) || !pattern.matcher(city.cityGroup).matches()) {
                        // A city with no group takes the first letter of its English name, so
                        // "Beijing" is placed under "B".
                        if (!CommonUtil.isEmpty(city.cityNameEn)) {
                            city.cityGroup = city.cityNameEn.substring(0, 1);//获取第一个字母
                        }

                    }
                    totalCities.add(city);

                }
            }

            if (!CommonUtil.isEmpty(totalCities)) {
                // Orders by the first character of the group only; 'B' - 'A' = 1 places B after A.
                // Collections.sort is stable, so cities sharing a letter keep their source order.
                Collections.sort(totalCities, new Comparator() {

                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareCity((City) lhs, (City) rhs);
                    }

                    public int compareCity(City lhs, City rhs) {
                        if (lhs == null || rhs == null || CommonUtil.isEmpty(lhs.cityGroup) || CommonUtil.isEmpty(rhs.cityGroup))
                            return 1;
                        return lhs.cityGroup.charAt(0) - rhs.cityGroup.charAt(0);
                    }
                });
            }

            PureTotalCities = totalCities;
        }
        return PureTotalCities;
    }


    private List<City> getHotList(CityDataList data) {
        // Collects the entries whose group equals the literal compared here, from the list for the
        // current tab; the same literal is excluded from the all-cities list. It returns null only
        // when data is null.
        List<City> hotCities = new ArrayList<>();
        List<City> hotCityList = null;
        //列表为空则返回
        if (data != null) {
            List<City> list = null;
            if (cityType == 1) {
                list = data.getInternationalCityList();
            } else {
                list = data.getCityList();
            }
            if (!CommonUtil.isEmpty(list)) {
                //列表人为的分为热门城市与全部城市
                for (City city : list) {
                    if ("".equals(city.cityGroup)) {
                        hotCities.add(city);
                    }
                }
            }

            hotCityList = hotCities;
        }
        return hotCityList;
    }



    private List<City> getMyCityList() {
        // Reads the my-city cache as a CityDataList JSON string and returns the list for the
        // current tab straight from the parsed object. A missing cache or a parse exception yields
        // null, and mergeData then adds no separator row for it.
        List<City> myCity = null;

        List<City> cityList = null;
        String myCityCache = CacheHelper.getString(CacheHelper.myCityKey, "");
        CityDataList cityDataList = null;

        if (!CommonUtil.isEmpty(myCityCache)) {

            try {

                cityDataList = JsonUtil.fromJson(myCityCache, CityDataList.class);
            } catch (Exception e) {

            }
        }
        if (cityDataList == null) {
            //没有缓存则返回
            return myCity;
        }

        if (cityType == 1) {
            cityList = cityDataList.getInternationalCityList();
        } else {
            cityList = cityDataList.getCityList();
        }
        myCity = cityList;
        return myCity;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions refer to the search adapter while searchMode is true and to the main adapter
        // otherwise, so searchMode has to be in step with whichever list is visible. The tracking
        // suffix depends on the tab and on whether the tapped row is in the marker group.
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        VdsAgent.onItemClick(this, parent, view, position, id);
        // 此处需要处理手机定位城市、历史选择城市
        City city = null;
        if (!searchMode) {
            city = baseAdapter.getItem(position);
        } else {
            city = searchCityListAdapter.getItem(position);
        }
        if (city != null) {
            if ("".equals(city.cityGroup)) {
                ClickTracker.trackClick(activity, pageNumStr + (cityType == 1 ? "009" : "004"));
            } else {
                city.SortBy = "";
                ClickTracker.trackClick(activity, pageNumStr + (cityType == 1 ? "012" : "007"));
            }
        }

        // Rows without a code, and the locating placeholder, are ignored. A real city is reported
        // to the listener, saved through CityControl, hides the keyboard and closes the dialog.
        if (city != null && !locationLoadingCode.equals(city.cityCode) && city.cityCode != null) {
            CityInfo info = cityControl.getCityInfo(city, filterType);
            if (listener != null)
                listener.onCitySelected(city, info);
            cityControl.saveCity(city, info, filterType);
            DisplayUtil.hideSoftInput(searchET, activity);
            dismiss();
        }
        NBSEventTraceEngine.onItemClickExit();
    }


    private List<City> getHistoryList() {
        // Loads the selection history stored under a key derived from filterType. It returns null
        // when there is no key, no cached text or no cities. It keeps only entries of the current
        // cityType that have a code and at least one name.
        List<City> historyCity = new ArrayList<City>();
        String historyKey = cityControl.getHistoryKey(filterType);
        String historyCityCache = null;
        if (CommonUtil.isEmpty(historyKey))
            return null;
        historyCityCache = CacheHelper.getString(historyKey, "");
        if (TextUtils.isEmpty(historyCityCache))
            return null;

        Gson gson = JsonUtil.getGson();
        HZCityModel HZCityModel = !(gson instanceof Gson) ? gson.fromJson(historyCityCache, HZCityModel.class)
                : NBSGsonInstrumentation.fromJson(gson, historyCityCache, HZCityModel.class);

        if (HZCityModel == null || CommonUtil.isEmpty(HZCityModel.getCities())) {
            return null;
        } else {
            for (City city : HZCityModel.getCities()) {
                if (city == null || cityType != city.cityType)
                    continue;

                if (CommonUtil.isEmpty(city.cityCode)
                        || (CommonUtil.isEmpty(city.cityName) && CommonUtil.isEmpty(city.cityNameEn)))
                    continue;

                historyCity.add(city);
            }
        }

        return historyCity;
    }


    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {

    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    /**
     * 按城市名从当前城市列表中补全历史城市的cityCode
     *
     * @param historyCity
     */
    private void historyCitFilter(List<City> historyCity) {
        // Gives each history city the code of the first current-tab city with exactly the same
        // cityName; entries without a name, or without a match, keep their code.
        if (cityDataList == null || CommonUtil.isEmpty(historyCity))
            return;
        List<City> cityList = null;
        if (cityType == 1) {
            cityList = cityDataList.getInternationalCityList();
        } else {
            cityList = cityDataList.getCityList();
        }

        if (CommonUtil.isEmpty(cityList))
            return;

        for (int i = 0; i < historyCity.size(); ++i) {
            City historyC = historyCity.get(i);
            for (int j = 0; j < cityList.size(); j++) {
                City temC = cityList.get(j);
                if (!StringUtil.isEmpty(historyC.cityName) && historyC.cityName.equals(temC.cityName)) {
                    historyC.cityCode = temC.cityCode;
                    break;
                }
            }
        }
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // The raw text decides whether the list is enabled, while the trimmed text is used for
        // filtering. Input of only spaces therefore enables the list but searches with "", which
        // yields ten blank rows.
        String HKeyWord = searchET.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            search_city_list.setEnabled(false);
        } else {
            search_city_list.setEnabled(true);
        }
        //在适配器中把它清除
        if (searchCityList != null)
            searchCityList.clear();

        searchCityList = getCityListByKey(HKeyWord);
        if (searchCityList == null) {
            searchCityList = new ArrayList<City>();
        }
        // A new adapter is built on every change instead of updating the old one, and searchMode
        // is switched on even when the text is empty.
        searchCityListAdapter = new SearchCityListAdapter(activity, searchCityList, HKeyWord);
        search_city_list.setAdapter(searchCityListAdapter);

        searchMode = true;
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /*
         * 搜索城市
         */
    @SuppressLint("DefaultLocale")
    private List<City> getCityListByKey(String keyValue) {
        // An empty key returns the field list with ten blank City rows appended. Otherwise it
        // searches domestic and international cities together. Chinese city and nation names match
        // by case-sensitive substring. English names, first letters and English nation names match
        // by case-insensitive prefix; for example, "sh" matches "Shanghai" because both sides are
        // upper-cased. It returns null when no data is loaded, and onTextChanged replaces that
        // with an empty list.
        List<City> searchCityList = null;
        int count = 10;
        if (keyValue.equals("")) {
            if (this.searchCityList == null) {
                this.searchCityList = new ArrayList<City>();

            }
            City hotCity;
            for (int i = 0; i < count; i++) {
                hotCity = new City();
                this.searchCityList.add(hotCity);
            }
            searchCityList = this.searchCityList;

        } else {
            CityDataList cityDataList1 = cityDataList;
            if (cityDataList1 != null && (!CommonUtil.isEmpty(cityDataList1.getCityList()) || !CommonUtil.isEmpty(cityDataList1.getInternationalCityList()))) {
                List<City> citylist = new ArrayList<City>();
                if (!CommonUtil.isEmpty(cityDataList1.getCityList())) {
                    citylist.addAll(cityDataList1.getCityList());
                }
                if (!CommonUtil.isEmpty(cityDataList1.getInternationalCityList())) {
                    citylist.addAll(cityDataList1.getInternationalCityList());
                }
                searchCityList = new ArrayList<City>();

                for (City city : citylist) {
                    // 处理热门城市部分的显示筛选不出来的问题
                    if ((!CommonUtil.isEmpty(city.cityGroup) && city.cityGroup.equals(""))
                            || (!CommonUtil.isEmpty(city.cityName) && city.cityName.contains(keyValue))

                            || (!StringUtil.isEmpty(city.cityNameEn) && city.cityNameEn.toUpperCase().startsWith(keyValue.toUpperCase()))

                            || (city.CityNameFirstLetters != null && city.CityNameFirstLetters.toUpperCase().startsWith(keyValue.toUpperCase())) ||
                            (city.NationNameEn != null && city.NationNameEn.toUpperCase().startsWith(keyValue.toUpperCase())) ||
                            (city.NationName != null && city.NationName.contains(keyValue))) {
                        searchCityList.add(city);
                    }

                }
            }
        }
        return searchCityList;
    }


    private void selectedCity(City city) {
        // Reached from the adapter's onCitySelected callback. Only cities in the str_470 group or
        // the marker group are saved here, each with its own tracking suffix. The listener is told
        // and the dialog closed only while city data is loaded.
        if (city != null) {
            CityInfo info = cityControl.getCityInfo(city, filterType);
            if (activity.getResources().getString(R.string.str_470).equals(city.cityGroup)) {
                ClickTracker.trackClick(activity, pageNumStr + (cityType == 1 ? "010" : "005"));
                cityControl.saveCity(city, info, filterType);
            } else if ("".equals(city.cityGroup)) {
                ClickTracker.trackClick(activity, pageNumStr + (cityType == 1 ? "011" : "006"));
                cityControl.saveCity(city, info, filterType);
            }

            CityDataList cityDataList1 = cityDataList;
            if (cityDataList1 != null && (!CommonUtil.isEmpty(cityDataList1.getCityList()) || !CommonUtil.isEmpty(cityDataList1.getInternationalCityList()))) {
                //把城市名称修正成为用户看到的名称
                if ("".equals(city.cityGroup)) {
                    city.cityName = city.showText;
                } else if (city != null) {
                    city.SortBy = "";
                }

                if (listener != null) {
                    listener.onCitySelected(city, info);
                }
                dismiss();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Opens the search overlay with ten blank rows and disables both lists until text is
            // typed, then focuses the field and shows the keyboard.
            case R.id.txtKeyWord:
                ClickTracker.trackClick(activity, pageNumStr + "001");
                listCity.setEnabled(false);
                search_city_list.setEnabled(false);
                searchCityList = new ArrayList<City>();
                City hotCity;
                for (int i = 0; i < 10; i++) {
                    hotCity = new City();
                    searchCityList.add(hotCity);
                }
                searchCityListAdapter = new SearchCityListAdapter(activity, searchCityList, "");
                search_city_list.setAdapter(searchCityListAdapter);
                big_search_rl.setVisibility(View.VISIBLE);
                searchET.requestFocus();
                DisplayUtil.showSoftInput(searchET, activity);
                break;
            case R.id.txtkeycancel:
                dismiss();
                break;
            case R.id.huazhutab:
                // cityType must be set before showData, because mergeData and every list getter
                // read it to pick the domestic or international list.
                cityType = 0;
                setTabBarState();
                showData();
                break;
            case R.id.hworldtab:
                cityType = 1;
                setTabBarState();
                showData();
                break;
            case R.id.home_search_cancelTV:
                // Leaving search re-enables the main list and resets searchMode, so the next item
                // click reads from baseAdapter again.
                listCity.setEnabled(true);
                searchMode = false;
                big_search_rl.setVisibility(View.GONE);
                DisplayUtil.hideSoftInput(searchET, activity);
                break;
            default:
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void setTabBarState() {
        // Both tabs keep a text size of 16; only the indicator layouts under them swap visibility.
        if (cityType == 1) {
            showInternationalTab();
        } else {
            showhuazhutab();
        }

    }

    private void showhuazhutab() {
        txthuazhu.setTextSize(16);
        layouthuazhu.setVisibility(View.VISIBLE);
        txthworld.setTextSize(16);
        layouthworld.setVisibility(View.GONE);
    }

    private void showInternationalTab() {
        txthuazhu.setTextSize(16);
        layouthuazhu.setVisibility(View.GONE);
        txthworld.setTextSize(16);
        layouthworld.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog field that was handed to QueryCityPresenter when it was built.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * onCitySelected receives the CityInfo that CityControl builds for the current filterType;
     * onClose is sent on back and on the action bar's home button.
     */
    public interface CityChooseListener {

        void onCitySelected(City city, CityInfo info);

        void onClose();
    }

    @Override
    public void onDestroyView() {
        // Pending handler messages are removed so a queued selection cannot call the listener or
        // dismiss after the view is gone; location updates are stopped as well.
        super.onDestroyView();
        cityDataList = null;
        if (showCitys != null)
            showCitys.clear();
        if (historyCityList != null)
            historyCityList.clear();
        handler.removeCallbacksAndMessages(null);
        locationHelper.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the dialog key listener: it reports onClose on back, then leaves the rest to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isAdded()) {
                if (listener != null)
                    listener.onClose();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a deferred city selection carried in msg.obj. The listener is called here without a
     * null check, unlike the other selection paths.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_ONCLICK_CITY:
                    City city = (City) msg.obj;
                    CityInfo info = cityControl.getCityInfo(city, filterType);
                    listener.onCitySelected(city, info);
                    dismiss();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onLocationChanged(AMapLocation amapLocation, boolean isLoc) {

        // On success both fields take DisplayUtil.currentLocation, but showCitys is rebuilt only
        // on the next showData. On failure, the settings dialog appears only if doLocation armed
        // the flag, and the flag is cleared so it cannot show again for the same attempt.
        if (isLoc) {
            currentCity = DisplayUtil.currentLocation;
            locationCity = DisplayUtil.currentLocation;
        } else {
            if(!isShowLocationDialog)return;
            isShowLocationDialog = false;
            CommonDialog.getInstance().build(activity, null, null, "网络连接失败，建议让用户去开启定位权限", "", null, "", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }).show();
            baseAdapter.setFailureCity("");
        }
        // Clears the adapter's locating state after every callback, whether the fix succeeded or
        // not.
        if (baseAdapter != null) {
            baseAdapter.setStartLocation(false);
        }
    }

    @Override
    public void OnNewLocationCityInfo(CityInfo cityInfo, boolean isSuccess) {

    }

    private void doLocation() {
        // Needs baseAdapter and currentCity to exist already; mergeData and startLocation create
        // them before the adapter can ask for location. Arming isShowLocationDialog lets a failure
        // from this attempt show the settings dialog.
        baseAdapter.setStartLocation(true);
        isShowLocationDialog = true;
        ClickTracker.trackClick(activity, pageNumStr + (cityType == 1 ? "008" : "003"));
        currentCity.showText = "正在定位城市..";
        locationHelper.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Location starts only when every requested permission was granted. When it is denied and
        // the system reports no rationale to show, a message pointing to settings is displayed
        // instead.
        switch (requestCode){
            case REQUEST_CODE_PERMISSION_LOCATION:{
                if (PermissionHelper.verifyPermissions(grantResults)) {
                    doLocation();
                }else{
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        //表示用户第二次勾选 不再提示的情况下 需要前往设置中设定权限

                        CommonDialog.create(activity,null,getResources().getString(R.string.msg_195),"",null).show();
                    }
                }
                break;
            }
        }


    }


}
