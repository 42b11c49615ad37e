/*
 * Shows a city picker dialog with a sticky-header city list, a keyword search panel and a location
 * row, and reports the picked city to a SelectionListener. GetInstance sets the caller's fields.
 * onCreateView builds the helpers, binds the views, wires the listeners and then loads data,
 * either through the QueryCityPresenter callback or from a saved Bundle. initCityListViewInfos
 * resolves the caller's city and chooses the domestic or overseas list. showData and mergeData
 * then rebuild showCitys for CityListNewAdapter. The shared field cityType (0 or 1) chooses the
 * list, the history entries and the hot cities. Picks made through onItemClick or the adapter
 * callback are saved to history, reported to the listener, and the dialog is dismissed.
 */
package com.almenex.hotel.querycity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.hotel.model.HZCityModel;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.NavigationBarView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.almenex.common.EventTracker;
import com.almenex.common.TalkingData;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.homeview.adapter.SearchCityNewListAdapter;
import com.almenex.hotel.model.TransCityEntity;
import com.almenex.location.LocationHelper;
import com.almenex.model.city.CityDataListInfo;
import com.almenex.model.city.CityInfo;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The fragment listens to its own clicks, list item clicks, sticky header events, search text
 * changes and location results, so setViewListener points every view back at this one instance.
 */
public class QueryCityNewFragment extends BaseDialogFragment
    implements LocationHelper.LocationListener, View.OnClickListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener, TextWatcher {
  /**
   * Request code sent with the coarse-location permission request and matched again in
   * onRequestPermissionsResult.
   */
  private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
  /**
   * City context given by the caller. GetInstance replaces a null entity, or one with a null type,
   * with one typed "transcity_null", so updateLocationCityData can call type.equals without a null
   * check.
   */
  public TransCityEntity transCityEntity;
  private TextView txthuazhu, txthworld, overView;
  private LinearLayout layouthuazhu, layouthworld;
  private RelativeLayout huazhutab, international;
  private RelativeLayout big_search_rl;
  private ListView search_city_list;
  private EditText searchET;
  private TextView txtKeyWord, txtkeycancel;
  private QueryCityPresenter queryCityPresnter;
  /**
   * True while the search panel is open. It decides which adapter onItemClick reads, and
   * getCityListByKey does nothing while it is false.
   */
  private boolean searchMode;
  private NavigationBarView navigationBarView;
  private CityListNewAdapter baseAdapter;
  private SearchCityNewListAdapter searchCityListAdapter;
  private StickyListHeadersListView listCity;
  private CityDataFilter cityControl;
  private CityDataListInfo cityDataList;
  private CityInfo locationCity;
  private TextView home_search_cancelTV;
  private SelectionListener listener;

  private boolean isShowLocationDialog = false;
  /**
   * Set only by GetInstance. Value 10 hides the location rows, 88 drops overseas data and changes
   * pageNumStr, and 1 changes the search hint. getValuedFilterType maps the value before loading.
   */
  private int filterType;
  /**
   * 1 shows the overseas list and any other value shows the domestic list. It also filters the
   * history entries and the hot cities.
   */
  private int cityType = 0;
  /**
   * City id given to the placeholder current-city row that startLocation builds when no current
   * city is cached yet.
   */
  private String locationLoadingCode = "00000000";
  private String lastKeyWord;
  private LinearLayout tablayout;
  private CityInfo currentCity;
  /**
   * Counts automatic reloads after a failed load. onLoadFailed allows one quiet retry before it
   * shows the failure view.
   */
  private int retryCount;
  private ActionBar actionBar;
  private LoadingView loadingView;
  /**
   * Cleared only when filterType is 10. It decides whether location starts and whether mergeData
   * adds the location and current-city rows.
   */
  private boolean isShowLocation = true;
  /**
   * Rows handed to the sticky list adapter. Each mergeData call clears and refills it.
   */
  private List<CityInfo> showCitys = new ArrayList();
  private List<CityInfo> historyCityList;
  /**
   * Used with matches(), so a group counts as valid only if the whole group is one ASCII letter.
   * For example, "B" passes and "BJ" or "#" fail.
   */
  private Pattern pattern = Pattern.compile("[a-zA-Z]");
  private LocationHelper locationHelper;
  PermissionChecker permissionManager;

  /**
   * The listener, filter type and entity go straight into fields. Only prePageNumStr travels in
   * the arguments Bundle. When filterType is 10, location is switched off before any view exists.
   */
  public static QueryCityNewFragment GetInstance(SelectionListener selectionListener, int filterType, String prePageNumStr, TransCityEntity transCityEntity) {
    QueryCityNewFragment fragment = new QueryCityNewFragment();
    fragment.listener = selectionListener;
    fragment.filterType = filterType;
    fragment.retryCount = 0;
    if (transCityEntity == null || transCityEntity.type == null) {
      transCityEntity = new TransCityEntity();
      transCityEntity.type = "transcity_null";
    }
    if (filterType == 10)
      fragment.isShowLocation = false;
    fragment.transCityEntity = transCityEntity;
    Bundle bundle = new Bundle();
    bundle.putString("prePageNumStr", prePageNumStr);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * pageNumStr is chosen before the base onCreate runs and is later used as the prefix of click
   * tracking codes. For example, with filterType 3, a tap on the current-city row in the domestic
   * tab tracks "701" + "004" = "701004".
   */
  public void onCreate(Bundle bundle) {
    if (this.filterType == 88) {
      this.pageNumStr = "837";
    } else {
      this.pageNumStr = "701";
    }
    this.pageNum = "1035";
    super.onCreate(bundle);
  }

  /**
   * The helpers and the presenter are created before initView, setViewListener and initData.
   * setViewListener installs the presenter callback, and initData may start location or a data
   * load right away.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
    super.onCreateView(inflater, container, bundle);
    // Pans the window rather than resizing it when the keyboard opens for the search field.
    if (getDialog().getWindow() != null)
      getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    this.view = inflater.inflate(R.layout.querycity, container, false);
    this.mInflater = inflater;
    this.cityControl = new CityDataFilter(activity);
    this.locationHelper = new LocationHelper(this);
    this.locationHelper.setLocationListener(this);
    this.queryCityPresnter = new QueryCityPresenter(this.activity, this.dialog);
    initView();
    setViewListener();
    initData(bundle);
    return this.view;
  }

  /**
   * Binds every view field. It must run before setViewListener, which dereferences these fields.
   */
  private void initView() {
    this.huazhutab = (RelativeLayout) this.view.findViewById(R.id.huazhutab);
    this.international = (RelativeLayout) this.view.findViewById(R.id.hworldtab);
    this.txthuazhu = (TextView) this.view.findViewById(R.id.txthuazhu);
    this.txthworld = (TextView) this.view.findViewById(R.id.txthworld);
    this.layouthuazhu = (LinearLayout) this.view.findViewById(R.id.layouthuazhu);
    this.layouthworld = (LinearLayout) this.view.findViewById(R.id.layouthworld);
    this.big_search_rl = (RelativeLayout) this.view.findViewById(R.id.big_search_rl);
    this.search_city_list = (ListView) this.view.findViewById(R.id.search_city_list);
    this.searchET = (EditText) this.view.findViewById(R.id.searchET);
    this.home_search_cancelTV = (TextView) this.view.findViewById(R.id.home_search_cancelTV);
    this.tablayout = (LinearLayout) this.view.findViewById(R.id.tablayout);
    this.txtKeyWord = (TextView) this.view.findViewById(R.id.txtKeyWord);
    this.txtkeycancel = (TextView) this.view.findViewById(R.id.txtkeycancel);
    this.listCity = (StickyListHeadersListView) this.view.findViewById(R.id.listCity);
    this.navigationBarView = ((NavigationBarView) this.view.findViewById(R.id.navigationBar));
    this.overView = ((TextView) this.view.findViewById(R.id.overView));
    this.loadingView = ((LoadingView) this.view.findViewById(R.id.loadView));
    this.actionBar = ((ActionBar) this.view.findViewById(R.id.actionBar));
  }

  private void setViewListener() {
    this.txtkeycancel.setOnClickListener(this);
    this.txtKeyWord.setOnClickListener(this);
    this.huazhutab.setOnClickListener(this);
    this.international.setOnClickListener(this);
    this.home_search_cancelTV.setOnClickListener(this);
    this.searchET.addTextChangedListener(this);
    // The home button reports a cancel and then dismisses. The isAdded check avoids acting on a
    // fragment that is already detached.
    this.actionBar.setOnClickHomeListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (!QueryCityNewFragment.this.isAdded()) {
          return;
        }
        if (QueryCityNewFragment.this.listener != null)
          QueryCityNewFragment.this.listener.onCancel();
        QueryCityNewFragment.this.dismissAllowingStateLoss();
      }
    });
    this.listCity.setOnHeaderClickListener(this);
    this.listCity.setNavigationModule(this.navigationBarView, this.overView);
    this.listCity.setOnStickyHeaderOffsetChangedListener(this);
    this.listCity.setDrawingListUnderStickyHeader(true);
    this.listCity.setAreHeadersSticky(true);
    this.listCity.setOnItemClickListener(this);
    this.search_city_list.setOnItemClickListener(this);
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returning false lets the dialog still handle back and close after the
        // cancel callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          if ((event.getAction() == KeyEvent.ACTION_DOWN) && (QueryCityNewFragment.this.isAdded()) && (QueryCityNewFragment.this.listener != null))
            QueryCityNewFragment.this.listener.onCancel();
        }
        return false;
      }
    });
    // A manual retry reloads with the loading view shown, unlike the automatic retry.
    this.loadingView.setOnHandlerListener(new LoadingView.OnHandlerListener() {
      public void onTryAgain() {
        QueryCityNewFragment.this.getCityData(true);
      }
    });
    // The presenter reports load results here. A null result is ignored, so the list stays as it
    // was.
    queryCityPresnter.setCallback(new QueryCityPresenter.CityDataCallback() {
      @Override
      public void onDataLoaded(CityDataListInfo info) {
        if (info != null) {
          cityDataList = info;
          initCityListViewInfos();
        }
      }

      @Override
      public void onLoadFailed() {
        // First failure: retryCount goes from 0 to 1 and the data reloads without the loading
        // view. Second failure: 1 is not below 1, so the failure view appears.
        if (retryCount < 1) {
          retryCount = retryCount + 1;
          getCityData(false);
        } else {
          loadingView.showFaildView();
        }
      }
    });
  }

  /**
   * addTransCity runs while cityType still holds its earlier value, and only afterwards is
   * cityType taken from the caller's city. The tab bar appears only when both lists are non-empty.
   * With only domestic data cityType is forced to 0, and with only overseas data it is forced to
   * 1.
   */
  private void initCityListViewInfos() {
    addTransCity();
    if (this.transCityEntity != null && this.transCityEntity.cityInfo != null)
      this.cityType = this.transCityEntity.cityInfo.getCityType();
    // Filter type 88 drops the overseas list, so the tab bar is hidden and the domestic list is
    // shown.
    if (this.filterType == 88)
      this.cityDataList.setOversea(null);
    if (!StringUtil.isEmpty(this.cityDataList.getOversea()) && !StringUtil.isEmpty(this.cityDataList.getDomestic())) {
      setTabBarState();
      this.tablayout.setVisibility(View.VISIBLE);
    } else if (StringUtil.isEmpty(this.cityDataList.getOversea())) {
      this.cityType = 0;
      this.tablayout.setVisibility(View.GONE);
    } else {
      this.cityType = 1;
      this.tablayout.setVisibility(View.GONE);
    }
    refreshSearchData();
    showData();
  }

  /**
   * The first argument is always an empty string. The filter type goes through
   * getValuedFilterType, so unlisted types load as type 1.
   */
  private void getCityData(boolean showLoading) {
    this.queryCityPresnter.loadCityData("", getValuedFilterType(this.filterType), showLoading);
  }

  /**
   * The sticky list adapter is created before any data arrives, so mergeData and showData can
   * always fill it.
   */
  private void initData(Bundle bundle) {
    this.baseAdapter = new CityListNewAdapter(this.activity);
    this.baseAdapter.setFilterType(this.filterType);
    this.baseAdapter.setPageNum(this.pageNumStr);
    this.listCity.setAdapter(this.baseAdapter);
    this.listCity.setTag("listCity");
    if (this.filterType == 1) {
      this.txtKeyWord.setHint(R.string.str_768);
      this.searchET.setHint(R.string.str_768);
    }
    // On a fresh start, data that is already present is shown at once; otherwise a load starts. On
    // a restore, the lists and both location cities are read back from the Bundle keys
    // cityDataList, currentCity and locationCity.
    if (bundle == null) {
      if (this.isShowLocation)
        startLocation();
      if (this.cityDataList != null)
        initCityListViewInfos();
      else
        getCityData(false);

    } else {
      if (this.isShowLocation)
        startLocation();
      this.cityDataList = ((CityDataListInfo) bundle.getSerializable("cityDataList"));
      refreshSearchData();
      this.currentCity = ((CityInfo) bundle.getSerializable("currentCity"));
      this.locationCity = ((CityInfo) bundle.getSerializable("locationCity"));
      if (this.cityDataList != null)
        showData();
      else
        getCityData(false);
    }
  }

  /**
   * Does nothing until getCityListByKey has created the search adapter on the first search. After
   * that it re-feeds both lists into the search adapter.
   */
  private void refreshSearchData() {
    if ((this.searchCityListAdapter == null) || (this.cityDataList == null)) {
      return;
    }
    this.searchCityListAdapter.setSearchSourceList(this.cityDataList.getDomestic(), this.cityDataList.getOversea());
  }

  /**
   * Starts the location request, whose result arrives later in OnNewLocationCityInfo. In the
   * meantime, if no current city is cached in AppUtils, it builds a placeholder row grouped "当前"
   * with the failure text shown. Otherwise it takes the cached current and location cities.
   */
  private void startLocation() {
    this.locationHelper.startLocation();
    if (AppUtils.currentCityInfo == null) {
      this.currentCity = new CityInfo();
      this.currentCity.setShowText("定位失败");
      this.currentCity.setGroup("当前");
      this.currentCity.setCityId(this.locationLoadingCode);
      return;
    }
    this.currentCity = AppUtils.currentCityInfo;
    this.locationCity = AppUtils.locationCityInfo;
  }

  /**
   * Replaces the caller's partial city with a full CityInfo. It first looks in the stored history
   * for an entry of the same cityType with exactly the same name, and accepts it without saving.
   * Otherwise it takes the first case-insensitive name match from the loaded list and saves it to
   * history. If no history key exists or nothing is stored yet, it returns before searching the
   * loaded lists.
   */
  private void addTransCity() {
    String str = this.cityControl.getHistoryKey(this.filterType);
    if (StringUtil.isEmpty(str))
      return;
    str = PreferenceUtils.getString(str, "");
    if (TextUtils.isEmpty(str))
      return;
    HZCityModel cities = JsonUtil.fromJson(str, HZCityModel.class);
    if (this.cityDataList != null) {
      if (this.transCityEntity != null && this.transCityEntity.cityInfo != null) {
        int flag = 1;
        // The loop does not break, so when several history entries match, the last one wins.
        if (cities != null && !StringUtil.isEmpty(cities.getCityInfos())) {
          for (CityInfo cityinfo : cities.getCityInfos()) {
            if (cityinfo != null && this.cityType == cityinfo.getCityType() && !TextUtils.isEmpty(cityinfo.getCityName()) && cityinfo.getCityName().equals(this.transCityEntity.cityInfo.getCityName())) {
              this.transCityEntity.cityInfo = cityinfo;
              flag = 0;
            }
          }
        }

        // 已在历史记录中找到该城市
        if (flag == 0)
          return;
        // The overseas list is searched only when the domestic list is empty, so an overseas city
        // is not looked up while domestic data exists.
        if (!StringUtil.isEmpty(this.cityDataList.getDomestic())) {
          for (CityInfo info : this.cityDataList.getDomestic()) {
            if ((info.getCityName() != null) && (info.getCityName().equalsIgnoreCase(this.transCityEntity.cityInfo.getCityName()))) {
              this.transCityEntity.cityInfo = info;
              this.cityControl.saveHistoryCity(this.transCityEntity.cityInfo, this.filterType);
              return;
            }
          }
        } else {
          if (StringUtil.isEmpty(this.cityDataList.getOversea()))
            return;

          for (CityInfo info : this.cityDataList.getOversea()) {
            if ((info.getCityName() != null) && (info.getCityName().equalsIgnoreCase(this.transCityEntity.cityInfo.getCityName()))) {
              this.transCityEntity.cityInfo = info;
              this.cityControl.saveHistoryCity(this.transCityEntity.cityInfo, this.filterType);
              return;
            }
          }
        }
      }
    }
  }

  /**
   * After the rows are rebuilt, the sticky section index and the side navigation letters are
   * recomputed from the adapter's sections.
   */
  private void showData() {
    mergeData();
    if (this.baseAdapter != null) {
      this.listCity.updateSectionIndex(this.baseAdapter);
      this.navigationBarView.setCityGroup(this.baseAdapter.getMSections());
    }
  }

  /**
   * Rows are built in this order: location row, current-city row, one placeholder grouped "历史" if
   * history exists, one placeholder grouped "热门" if hot cities exist, then the letter-sorted
   * cities. The placeholders hold only a group, because the real history and hot lists reach the
   * adapter separately through setCityData. For example, with location shown, 2 history entries, 5
   * hot cities and 300 listed cities, the result is 2 + 1 + 1 + 300 = 304 rows.
   */
  private void mergeData() {
    if (this.cityDataList == null)
      return;
    this.showCitys.clear();
    List hotlist = this.cityControl.getHotCities(this.cityType, this.cityDataList);
    this.historyCityList = getHistoryList();
    List cityList = getCitiesAfterRemoveHotList(this.cityDataList);

    // The entity type is guarded again here because updateLocationCityData calls type.equals on
    // it.
    if ((this.transCityEntity == null) || (this.transCityEntity.type == null)) {
      this.transCityEntity = new TransCityEntity();
      this.transCityEntity.type = "transcity_null";
    }
    updateLocationCityData();

    if (isShowLocation) {
      if (locationCity != null)
        this.showCitys.add(this.locationCity);

      if (this.currentCity != null)
        this.showCitys.add(this.currentCity);

    }

    if (!StringUtil.isEmpty(this.historyCityList)) {
      CityInfo historycity = new CityInfo();
      historycity.setGroup("历史");
      this.showCitys.add(historycity);
    }

    if (!StringUtil.isEmpty(hotlist)) {
      CityInfo hotcity = new CityInfo();
      hotcity.setGroup("热门");
      this.showCitys.add(hotcity);
    }

    if (!StringUtil.isEmpty(cityList)) {
      this.showCitys.addAll(cityList);
    }
    this.baseAdapter.setTransCityEntity(this.transCityEntity);
    // The adapter's location button creates the permission checker on first use. It locates at
    // once if coarse location is already granted; otherwise it requests the permission, and
    // onRequestPermissionsResult carries the flow on.
    this.baseAdapter.setAdapterListener(new CityListNewAdapter.CityAdapterListener() {
      public void onCitySelected(CityInfo cityInfo) {
        selectedCity(cityInfo);
      }

      public void startLocation() {
        if (permissionManager == null)
          permissionManager = new PermissionChecker(activity);

        if ((permissionManager != null) && (permissionManager.hasPermission("android.permission.ACCESS_COARSE_LOCATION"))) {
          doLocation();
          return;
        }
        PermissionRequest.with(QueryCityNewFragment.this).requestCode(REQUEST_CODE_PERMISSION_LOCATION).permissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}).request();
      }
    });
    this.baseAdapter.setCityData(this.cityType, this.showCitys, hotlist, this.historyCityList);


  }

  /**
   * Fills a missing location city or current city from the AppUtils cache, then sets their check
   * marks. The location row is checked only for a "transcity_distance" entity whose city name
   * equals the current city's name, and it always sorts by "Distance". The current row starts
   * unchecked with no sort. It can become checked only when the entity has a gaodeCity.
   */
  private void updateLocationCityData() {
    if (this.locationCity == null)
      this.locationCity = AppUtils.locationCityInfo;
    if (this.currentCity == null)
      this.currentCity = AppUtils.currentCityInfo;

    if (this.locationCity != null) {
      if ((this.transCityEntity.type.equals("transcity_distance")) && (this.transCityEntity.cityInfo != null) && (this.currentCity.getCityName() != null) && (this.currentCity.getCityName().equals(this.transCityEntity.cityInfo.getCityName())))
        this.locationCity.setCkeckCity(true);
      else
        this.locationCity.setCkeckCity(false);
      this.locationCity.setSortBy("Distance");
    }
    if (this.currentCity != null) {
      this.currentCity.setSortBy("");
      this.currentCity.setCkeckCity(false);
      if ((this.transCityEntity == null) || (this.transCityEntity.gaodeCity == null))
        return;
      // When filterType is not 10, the current row is checked only for a "transcity_city" entity
      // with the same name. When filterType is 10, a prefix match is used instead.
      if (this.filterType != 10) {
        if ((!this.transCityEntity.type.equals("transcity_city")) || (this.transCityEntity.cityInfo == null) || (this.currentCity.getCityName() == null) || (!this.currentCity.getCityName().equals(this.transCityEntity.cityInfo.getCityName())))
          return;
        this.currentCity.setCkeckCity(true);
        return;
      }

      // For example, a current city "Abcd" and a selected city "Abc" match, because
      // "Abcd".startsWith("Abc") is true. A pair with no common prefix stays unchecked.
      String selectedGaodeCity = transCityEntity.gaodeCity.cityName;
      String currentLocationCity = this.currentCity.getCityName();
      if ((!StringUtil.isEmpty(currentLocationCity)) && (!StringUtil.isEmpty(selectedGaodeCity))) {
        //任一城市名以另一个开头时，置选中
        if ((currentLocationCity.startsWith(selectedGaodeCity)) || (selectedGaodeCity.startsWith(currentLocationCity))) {
          this.currentCity.setCkeckCity(true);
        }
      }


    }
  }

  /**
   * Chooses the overseas or domestic list by cityType. It skips entries with no Chinese or English
   * name and entries grouped "热门", and keeps only entries that end up with a group. Groups are
   * rewritten in place on the shared CityInfo objects. It returns null only for null input;
   * otherwise the list may be empty.
   */
  private List<CityInfo> getCitiesAfterRemoveHotList(CityDataListInfo cityDataListInfo) {
    List cityList = null;
    ArrayList cityArray = new ArrayList();
    if (cityDataListInfo == null)
      return null;

    if (this.cityType == 1) {
      cityList = cityDataListInfo.getOversea();
    } else {
      cityList = cityDataListInfo.getDomestic();
    }

    if (!StringUtil.isEmpty(cityList)) {
      for (Object object : cityList) {
        CityInfo cityData = (CityInfo) object;

        if ((StringUtil.isEmpty(cityData.getCityName()) && StringUtil.isEmpty(cityData.getCityNameEn())) || "热门".equals(cityData.getGroup())) {
          continue;
        }

        //分组不是英文字母时，取英文名首字母作为分组
        if ((StringUtil.isEmpty(cityData.getGroup()) || !pattern.matcher(cityData.getGroup()).matches()) && !StringUtil.isEmpty(cityData.getCityNameEn())) {
          // Takes the first character of the English name as written. For example, "Beijing" with
          // group "#" becomes group "B".
          cityData.setGroup(cityData.getCityNameEn().substring(0, 1));
        }

        if (!StringUtil.isEmpty(cityData.getGroup())) {
          cityArray.add(cityData);
        }
      }
    }
    if (!StringUtil.isEmpty(cityArray))
      Collections.sort(cityArray, new Comparator<CityInfo>() {
        public int compare(CityInfo first, CityInfo second) {
          return compareGroups(first, second);

        }

        // Orders entries by the difference between the first characters of their groups. For
        // example, "B" against "D" gives 66 - 68 = -2, so B comes first. Entries with the same
        // letter keep their order because Collections.sort is stable. A missing group gives 1.
        public int compareGroups(CityInfo first, CityInfo second) {
          if (first == null || second == null ||
              StringUtil.isEmpty(first.getGroup()) || StringUtil.isEmpty(second.getGroup())) {
            return 1;
          } else {
            return first.getGroup().charAt(0) - second.getGroup().charAt(0);
          }
        }
      });
    return cityArray;
  }


  /**
   * No action on header taps or sticky offset changes; the listeners are needed only for the
   * sticky list setup.
   */
  public void onHeaderClick(StickyListHeadersListView listView, View header, int itemPosition, long headerId, boolean currentlySticky) {
  }

  /**
   * Reads the tapped row from the search adapter in search mode and from the sticky adapter
   * otherwise. A row with no name is a header or control row. In search mode, a row of view type 1
   * clears the history, refreshes the search panel and rebuilds the main list; any other nameless
   * row is ignored. A row with an empty city id is also ignored.
   */
  public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    CityInfo cityInfo = null;
    if (!this.searchMode) {
      if (this.baseAdapter != null)
        cityInfo = this.baseAdapter.getItem(position);
    } else if (this.searchCityListAdapter != null) {
      cityInfo = this.searchCityListAdapter.getItem(position);
    }
    if (cityInfo == null)
      return;
    if (TextUtils.isEmpty(cityInfo.getCityName())) {
      if ((this.searchMode) && (this.searchCityListAdapter.getItemViewType(position) == 1)) {
        this.cityControl.clearHistory(this.filterType);
        refreshSearchData();
        getCityListByKey(null);
        if (this.cityDataList != null)
          showData();
      }
      return;
    }

    if (TextUtils.isEmpty(cityInfo.getCityId()))
      return;

    // Rows in the "当前" group keep their sortBy and log only a click. Other rows clear sortBy and
    // also log a search-word or city-name event.
    if ("当前".equals(cityInfo.getGroup())) {
      TrackUtil.trackClick(this.activity, this.pageNumStr + (this.cityType == 1 ? "009" : "004"));
    } else {
      cityInfo.setSortBy("");
      TrackUtil.trackClick(this.activity, this.pageNumStr + (this.cityType == 1 ? "012" : "007"));

      String trackKey;
      String houzhuiCode;
      // A visible search panel means the pick came from search results, which selects the
      // "searchword" key and suffix "001".
      if (this.big_search_rl.getVisibility() == View.VISIBLE) {
        trackKey = "searchword";
        houzhuiCode = "001";
      } else {
        trackKey = "cityname";
        houzhuiCode = "006";
      }
      TalkingData talkingData = new TalkingData(trackKey, cityInfo.cityName);
      TrackUtil.addTabInfo(this.filterType, talkingData);
      if (!StringUtil.isEmpty(cityInfo.cityName))
        TrackUtil.trackEvent(this.activity, "701" + houzhuiCode, talkingData);
    }

    EventTracker.onEvent(this.pageNum, "006", EventTracker.buildParams("cityname", cityInfo.cityName));
    cityInfo.setSelectedDistrictName(null);
    // A district found in search is replaced by its parent city. The district's name and search
    // key and value are carried onto the parent, so the listener receives the city with the chosen
    // district attached.
    if ((this.searchMode) && (!StringUtil.isBlank(cityInfo.getParentCity()))) {
      CityInfo lastCity = this.searchCityListAdapter.getParentCityInfo(cityInfo.getParentCity());
      if (lastCity != null) {
        lastCity.setSelectedDistrictName(cityInfo.getCityName());
        lastCity.setSearchKey(cityInfo.getSearchKey());
        lastCity.setSearchValue(cityInfo.getSearchValue());
        cityInfo = lastCity;
      }
    }

    if (this.listener != null)
      this.listener.onCitySelected(cityInfo);
    // The listener is told before the pick is saved to history and before the dialog closes.
    this.cityControl.saveHistoryCity(cityInfo, this.filterType);
    AppUtils.hideSoftInput(this.searchET, this.activity);
    dismissAllowingStateLoss();
  }


  /**
   * Reads the history JSON from preferences under the key for this filter type. It returns null
   * when there is no key, no stored text, no parsed model or an empty list. Otherwise it keeps the
   * entries of the current cityType that have a name, regrouped as "历史记录". This can still be an
   * empty list when no entry has the current cityType.
   */
  private List<CityInfo> getHistoryList() {
    ArrayList arrayList = new ArrayList();
    String cityStr = this.cityControl.getHistoryKey(this.filterType);
    if (StringUtil.isEmpty(cityStr))
      return null;

    cityStr = PreferenceUtils.getString(cityStr, "");
    if (TextUtils.isEmpty(cityStr))
      return null;

    HZCityModel hzCityModel = JsonUtil.fromJson(cityStr, HZCityModel.class);

    if ((hzCityModel == null) || (StringUtil.isEmpty(hzCityModel.getCityInfos()))) {
      return null;
    }

    for (CityInfo cityInfo : hzCityModel.getCityInfos()) {

      if ((cityInfo == null) || (this.cityType != cityInfo.getCityType())) {
        continue;
      }

      if ((StringUtil.isEmpty(cityInfo.cityName)) && (StringUtil.isEmpty(cityInfo.getCityNameEn()))) {
        continue;
      } else {
        cityInfo.setGroup("历史记录");
        arrayList.add(cityInfo);
      }
    }
    return arrayList;
  }

  /**
   * Only the city-level callback below is used; raw location fixes are ignored.
   */
  public void onLocationChanged(AMapLocation location, boolean success) {
  }

  /**
   * A result with a city name rebuilds the rows from the AppUtils cache rather than from the
   * argument. A failure shows a dialog only after the user has tapped to locate, because
   * doLocation sets isShowLocationDialog and this method clears it, so each tap gets at most one
   * dialog. With no network, an info dialog appears. With network but a failed result, a dialog
   * with a button to the location settings appears.
   */
  public void OnNewLocationCityInfo(CityInfo cityInfo, boolean success) {

    if ((cityInfo != null) && (!TextUtils.isEmpty(cityInfo.getCityName()))) {
      this.currentCity = AppUtils.currentCityInfo;
      this.locationCity = AppUtils.locationCityInfo;

      if (this.baseAdapter == null) {
        showData();
      } else {
        mergeData();
      }
    } else {
      if (!this.isShowLocationDialog)
        return;
      else this.isShowLocationDialog = false;

      if (!NetworkUtils.isNetworkAvailable(this.activity)) {
        DialogBuilder.getInstance().createDialog(this.activity, null, null, "当前网络连接失败，暂时无法获得定位", "取消", null, "确定", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int which) {
            dialogInterface.dismiss();
          }
        }).show();

      } else if (!success)
        DialogBuilder.getInstance().createDialog(this.activity, null, null, "网络连接失败，建议让用户去开启定位权限", "", null, "设置", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int which) {
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            QueryCityNewFragment.this.startActivity(intent);

          }
        }).show();

      this.baseAdapter.setFailureCity("定位失败");
    }
    // Runs on both paths, so the adapter always leaves its locating state once a result arrives.
    this.baseAdapter.setStartLocation(false);
  }

  public void afterTextChanged(Editable editable) {
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public void onClick(View v) {


    switch (v.getId()) {
      // searchMode is cleared before the text is reset, so the text change from setText("")
      // reaches getCityListByKey while searchMode is false and it returns without doing anything.
      case R.id.home_search_cancelTV:
        this.listCity.setEnabled(true);

        this.searchMode = false;
        this.searchET.setText("");
        this.big_search_rl.setVisibility(View.GONE);
        AppUtils.hideSoftInput(this.searchET, this.activity);
        TalkingData talkingData = new TalkingData("cityname", this.lastKeyWord);
        TrackUtil.addTabInfo(this.filterType, talkingData);
        TrackUtil.trackEvent(this.activity, "701007", talkingData);
        break;

      // Switching tabs sets cityType and rebuilds every row for the chosen list; no reload
      // happens.
      case R.id.huazhutab:
        this.cityType = 0;
        setTabBarState();
        showData();
        break;

      case R.id.hworldtab:
        this.cityType = 1;
        setTabBarState();
        showData();
        break;
      // searchMode is set before getCityListByKey(null), which returns when search mode is off.
      // The later setText("") triggers onTextChanged, which shows the history again with a blank
      // key.
      case R.id.txtKeyWord:
        TrackUtil.trackClick(this.activity, this.pageNumStr + "001");
        EventTracker.onEvent(this.pageNum, "001", null);
        this.listCity.setEnabled(false);
        this.searchMode = true;
        getCityListByKey(null);
        this.big_search_rl.setVisibility(View.VISIBLE);
        this.searchET.requestFocus();
        this.searchET.setText("");
        AppUtils.showSoftInput(this.searchET, this.activity);
        break;

      // Closes the dialog without calling the listener's onCancel.
      case R.id.txtkeycancel:
        if (isAdded())
          dismissAllowingStateLoss();
        break;
    }
  }


  /**
   * Shows the stored history if any exists and the search adapter is ready. Otherwise it runs an
   * empty search over the internal districts and disables the results list. The history is read
   * from preferences twice here.
   */
  private void showHistoryCityList() {
    this.historyCityList = getHistoryList();
    if (!StringUtil.isEmpty(this.historyCityList) && this.searchCityListAdapter != null) {
      this.searchCityListAdapter.setSearchHistortData(getHistoryList());
      this.search_city_list.setEnabled(true);
      return;
    }

    if (this.cityDataList != null) {
      this.searchCityListAdapter.searchCity("", this.cityDataList.getInternalDistricts());
      this.search_city_list.setEnabled(false);
    }
  }

  /**
   * Does nothing before data loads or outside search mode. The search adapter is created and
   * filled on the first call. A blank key shows the history instead of results. Every non-blank
   * key is searched and tracked, so each keystroke counts as one search.
   */
  private void getCityListByKey(String keyWord) {
    if (this.cityDataList == null || this.searchMode == false) {
      return;
    }
    //首次搜索时创建搜索列表的adapter
    if (this.searchCityListAdapter == null) {
      this.searchCityListAdapter = new SearchCityNewListAdapter(this.activity);
      this.searchCityListAdapter.setSearchSourceList(this.cityDataList.getDomestic(), this.cityDataList.getOversea());
      this.search_city_list.setAdapter(this.searchCityListAdapter);
    }
    this.lastKeyWord = keyWord;
    //关键字为空时显示历史记录
    if (StringUtil.isBlank(keyWord)) {
      showHistoryCityList();
    } else {
      this.searchCityListAdapter.searchCity(keyWord, this.cityDataList.getInternalDistricts());
      this.search_city_list.setEnabled(true);
      TalkingData talkingData = new TalkingData("cityname", keyWord);
      talkingData.putData("tab", TrackUtil.addTabInfo(this.filterType, talkingData));
      TrackUtil.trackEvent(this.activity, "701001", talkingData);
    }
  }

  /**
   * Handles taps that the adapter handles itself. Picks in the group matching string resource
   * str_470 and in the "热门" group are tracked and saved to history here. Other groups are not
   * saved. When both loaded lists are empty, nothing is reported and the dialog stays open.
   */
  private void selectedCity(CityInfo cityInfo) {
    if (cityInfo == null) {
      return;
    }
    if (this.activity.getResources().getString(R.string.str_470).equals(cityInfo.getGroup())) {
      TrackUtil.trackClick(this.activity, this.pageNumStr + (this.cityType == 1 ? "010" : "005"));
      TalkingData talkingData = new TalkingData("cityname", cityInfo.cityName);
      TrackUtil.addTabInfo(this.filterType, talkingData);
      TrackUtil.trackEvent(this.activity, "701004", talkingData);
      EventTracker.onEvent(this.pageNum, "002", null);
      this.cityControl.saveHistoryCity(cityInfo, this.filterType);
    } else if ("热门".equals(cityInfo.getGroup())) {
      TrackUtil.trackClick(this.activity, this.pageNumStr + (this.cityType == 1 ? "011" : "006"));
      TalkingData talkingData = new TalkingData("cityname", cityInfo.cityName);
      TrackUtil.addTabInfo(this.filterType, talkingData);
      TrackUtil.trackEvent(this.activity, "701005", talkingData);
      EventTracker.onEvent(this.pageNum, "005", EventTracker.buildParams("cityname", cityInfo.cityName));
      this.cityControl.saveHistoryCity(cityInfo, this.filterType);
    }
    if ((this.cityDataList == null) || ((StringUtil.isEmpty(this.cityDataList.getDomestic())) && (StringUtil.isEmpty(this.cityDataList.getOversea())))) {
      return;
    }
    if (!"当前".equals(cityInfo.getGroup()) && cityInfo != null) {
      cityInfo.setSortBy("");
    }
    if (this.listener != null)
      this.listener.onCitySelected(cityInfo);
    dismissAllowingStateLoss();
  }

  public void onStickyHeaderOffsetChanged(StickyListHeadersListView listView, View header, int offset) {
  }

  /**
   * Shows the indicator of the chosen tab and logs event "003" for overseas or "004" for domestic.
   */
  private void setTabBarState() {
    if (this.cityType == 1)
      showInternationalTab();
    else
      showhuazhutab();

    EventTracker.onEvent(this.pageNum, this.cityType == 1 ? "003" : "004", null);
  }

  /**
   * Both tab texts stay at 16 in either state; only the visibility of the indicators changes.
   */
  private void showhuazhutab() {
    this.txthuazhu.setTextSize(16.0F);
    this.layouthuazhu.setVisibility(View.VISIBLE);
    this.txthworld.setTextSize(16.0F);
    this.layouthworld.setVisibility(View.GONE);
  }

  private void showInternationalTab() {
    this.txthuazhu.setTextSize(16.0F);
    this.layouthuazhu.setVisibility(View.GONE);
    this.txthworld.setTextSize(16.0F);
    this.layouthworld.setVisibility(View.VISIBLE);
  }

  /**
   * Closes the dialog that was handed to the presenter, so it does not outlive the paused screen.
   */
  public void onPause() {
    super.onPause();
    if (this.dialog != null && this.dialog.isShowing()) {
      this.dialog.dismiss();
    }
  }

  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Drops the loaded lists, so the next onCreateView reloads them through getCityData, and stops
   * the location helper.
   */
  public void onDestroyView() {
    super.onDestroyView();
    this.cityDataList = null;
    if (this.showCitys != null)
      this.showCitys.clear();
    if (this.historyCityList != null)
      this.historyCityList.clear();
    this.locationHelper.destroy();
  }

  /**
   * Reports a back press to the listener as a cancel, then lets the base class handle the key.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isAdded()) {
      if (this.listener != null) {
        this.listener.onCancel();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Puts the adapter into its locating state, allows one failure dialog, changes the current row's
   * text and starts a new location request.
   */
  private void doLocation() {
    this.baseAdapter.setStartLocation(true);
    this.isShowLocationDialog = true;
    TrackUtil.trackClick(this.activity, this.pageNumStr + (this.cityType == 1 ? "008" : "003"));
    this.currentCity.setShowText("正在定位城市..");
    this.locationHelper.startLocation();
  }

  /**
   * Each edit searches with the trimmed field text, so spaces alone count as a blank key and show
   * the history.
   */
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    getCityListByKey(this.searchET.getText().toString().trim());
  }

  /**
   * If the permission is granted, location starts. If it is denied and the system will no longer
   * ask, a tip dialog appears. A plain denial shows nothing.
   */
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
      if (PermissionChecker.verifyPermissions(grantResults)) {
        doLocation();
      } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.ACCESS_COARSE_LOCATION")) {//不再提示
        DialogBuilder.createTipDialog(activity, null, getResources().getString(R.string.msg_195), "知道了", null).show();
      }
    }
  }

  // 其他type按1查询
  private int getValuedFilterType(int type) {
    // Types 1, 3, 7, 8, 9 and 10 pass through unchanged. For example, 7 stays 7, while 5 or 88
    // becomes 1.
    switch (type) {
      case 1:
        break;
      case 3:
        break;
      case 7:
        break;
      case 8:
        break;
      case 9:
        break;
      case 10:
        break;
      default:
        return 1;
    }
    return type;
  }

  /**
   * onCancel is called by the home button and by the back key. onCitySelected is called by
   * onItemClick and selectedCity. The keyword cancel button closes the dialog without calling
   * either method.
   */
  public interface SelectionListener {
    public abstract void onCancel();

    public abstract void onCitySelected(CityInfo cityInfo);
  }


}
