/*
 * Drives a hotel search form: the user picks a city (or a located "nearby" pseudo-city), a keyword
 * or area, a date range and, in the YaGao mode, a guest count, then opens HotelListActivity with
 * the assembled query. All choices converge on the shared entity field, which GetHotelQueryEntity
 * fills from city, area, the dates and CommonUtil2's location state. preLoadHotels sends that
 * query early with writeCache so the list screen can start from cached results, and
 * onResponseSuccess broadcasts when the preload finishes. The city, keyword and date pickers are
 * dialog fragments that call back into GetCity, GetCityAera and a date listener, and each of these
 * preloads again only when something changed. Submitted queries are saved to a history list shown
 * below the form; tapping a history row reruns that query, and the dates persist through
 * SharedPrefs until the check-in falls in the past.
 */
package com.almenex.home.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.BrowseHistoryUtils;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.LoginUtil;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.HotelListActivity;
import com.pelvevik.hotel.fragment.QueryCityFragmentV2;
import com.pelvevik.hotel.fragment.QueryKeywordsFragment;
import com.pelvevik.hotel.fragment.SelectDateFragment;
import com.pelvevik.widget.listview.NestListView;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.EventTracker;
import com.almenex.home.activity.HotelSearchActivity;
import com.almenex.home.entity.YaGaoHotCity;
import com.almenex.main.MainActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click handler for its own views, as the listener for the city and keyword pickers, and
 * as a location observer registered with HotelSearchActivity while a location fix is awaited.
 * onCreateView must run its steps in order: dates are restored into fields before views exist,
 * arguments are read before the mode-dependent history load, and setData writes into views only
 * after initView has looked them up.
 */
@SuppressWarnings("deprecation")
@NBSInstrumented
public class HotelSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, QueryCityFragmentV2.CityListener, QueryKeywordsFragment.CityAreaListener, MainActivity.LocationObserver {

    /**
     * Request id passed to HttpUtils for the preload request; onResponseSuccess matches on it to
     * recognise the preload response.
     */
    public static final int REQUEST_ID_PreLoadHotels = 5;
    /**
     * Request code for opening HotelListActivity; when that screen returns, onActivityResult
     * reloads history and applies any city, area and dates it sends back.
     */
    private final int REQUEST_ID_FOR_REFRESH = 255;

    /**
     * Set by GetHotelQueryEntity to 1 by default, 3 when the keyword carries geo info, and 2 for a
     * local-city query with no room type; when both 3 and 2 apply, 2 wins because it is assigned
     * later.
     */
    private int Almenex_QueryType;
    long lastClickTime;

    private View view;
    /**
     * The one query object shared by preloading, submitting and the keyword picker;
     * GetHotelQueryEntity mutates and returns this same instance instead of creating a new one, so
     * every caller sees the latest fields.
     */
    private HotelQueryEntity entity;
    private HotelSearchAdapter adapter;

    private TextView hotelcount_tv;
    private TextView citycount_tv;

    private TextView search_place_name_tv;
    private TextView seach_hotel_checkin_tmie_tv;
    private TextView seach_hotel_checkin_number_tv;

    private TextView seach_hotel_checkout_tmie_tv;
    private TextView seach_hotel_checkout_number_tv;

    private TextView search_hotel_sleep_count_tv;

    private RelativeLayout search_place_name_rl;
    private RelativeLayout searchRoomtypeRL;
    private ImageView btnSubtractIV;
    private ImageView btnAddIV;
    private TextView numberOfPeople;


    private RelativeLayout search_name_rl;
    private Button search_submit;
    private LinearLayout btn_clear_keywords;
    private LinearLayout search_place_name_ll;
    private LinearLayout search_hotel_date_ll;
    private LinearLayout titleDescribleLL;
    //地理位置相关
    private ProgressBar progress_location;
    private NestListView hotel_search_list_view;
    private TextView search_name_et;
    private TextView listTitleTxt;
    private TextView yaGaoSearchTitle;
    /**
     * After a location fix this is the CommonUtil2.currentLocation object itself, renamed to the
     * nearby-hotel label; null means no city was restored or chosen.
     */
    private City city; //用来显示
    private int location_update_time;  //定位倒计时剩余秒数
    /**
     * updateCityareaAndBrands never stores null here; clearing the keyword stores a blank area
     * instead.
     */
    private CityArea area;     //上次记录
    private TextView clearRecordTV;
    /**
     * False while a preload request is in flight and true after it succeeds; sent to listeners as
     * the preLoadHotelsFinish extra.
     */
    private boolean isPreLoadHotelFinished = false;
    private Handler mHandler = null;
    /**
     * Both dates start as the moment of creation; compareNowDateAndCacheDate may replace them with
     * cached values or move check-out to tomorrow before any view shows them.
     */
    private Date checkInDate = new Date();
    private Date checkOutDate = new Date();
    /**
     * getHotelQueryEntityS replaces this reference, so the adapter must be handed the new list
     * after each reload.
     */
    private List<HotelQueryEntity> hotelQueryEntities = new ArrayList<HotelQueryEntity>();
    private RelativeLayout hotel_back_btn;

    private String hotelCount;
    private String cityCount;
    private boolean isYaGaoHotelSearch = false;
    /**
     * Guest count for the YaGao mode, kept between 1 and 6 by peopleNumberListener.
     */
    private int numberOfPeopleInt = 1;
    /**
     * Upper bound changeRoomTypeImg uses to grey out and disable the add button.
     */
    private int maxNumber = 6;

    private List<YaGaoHotCity> yaGaoCitys = null;
    YaGaoCityGridViewAdapter yaGaoHotCityAdapter = null;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Image display settings: disc cache only, exact scaling and the 16-bit RGB_565 config, which
     * takes half the bitmap memory of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Handles the minus and plus buttons: it steps the guest count, clamps it to 1..6 (6 matching
     * maxNumber), then refreshes icons, enabled states and the label. For example, pressing plus
     * at 6 leaves 6 and keeps plus disabled.
     */
    View.OnClickListener peopleNumberListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            if (R.id.btnSubtractIV == v.getId()) { //减人数
                numberOfPeopleInt--;
                if (numberOfPeopleInt < 1) {
                    numberOfPeopleInt = 1;
                }
                changeRoomTypeImg();
            } else if (R.id.btnAddIV == v.getId()) { //加人数
                numberOfPeopleInt++;
                if (numberOfPeopleInt > 6) {
                    numberOfPeopleInt = 6;
                }
                changeRoomTypeImg();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * Packs the counts, the mode flag and an optional prefilled query into arguments under the
     * keys initData reads back, so they survive fragment recreation.
     */
    public static HotelSearchFragment getInstance(String hotelCount, String cityCount, HotelQueryEntity entity, boolean isYaGaoHotelSearch) {

        HotelSearchFragment fragment = new HotelSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("hotelCount", hotelCount);
        bundle.putString("cityCount", cityCount);
        bundle.putBoolean("isYaGaoHotelSearch", isYaGaoHotelSearch);

        bundle.putParcelable("hotelQueryEntity", entity);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hotel_search_fragment, null);
        // Runs first and touches only the date fields, so the later setData call displays restored
        // dates instead of today.
        compareNowDateAndCacheDate();
        // Reads arguments before initView, whose history load depends on isYaGaoHotelSearch.
        initData();
        initView();
        setData();
        initViewListener();

        return view;
    }

    /**
     * Looks up every view, then loads the mode's query history and binds it to a new adapter; the
     * clear-history link shows only when at least one record exists.
     */
    private void initView() {
        hotelcount_tv = (TextView) view.findViewById(R.id.hotelcount_tv);

        listTitleTxt = (TextView) view.findViewById(R.id.listTitleTxt);

        yaGaoSearchTitle = (TextView) view.findViewById(R.id.yaGaoSearchTitle);

        citycount_tv = (TextView) view.findViewById(R.id.citycount_tv);

        search_place_name_tv = (TextView) view.findViewById(R.id.search_place_name_tv);

        //checkin
        seach_hotel_checkin_tmie_tv = (TextView) view.findViewById(R.id.seach_hotel_checkin_tmie_tv);
        seach_hotel_checkin_number_tv = (TextView) view.findViewById(R.id.seach_hotel_checkin_number_tv);
        //晚数
        search_hotel_sleep_count_tv = (TextView) view.findViewById(R.id.search_hotel_sleep_count_tv);
        //checkout
        seach_hotel_checkout_tmie_tv = (TextView) view.findViewById(R.id.seach_hotel_checkout_tmie_tv);
        seach_hotel_checkout_number_tv = (TextView) view.findViewById(R.id.seach_hotel_checkout_number_tv);

        search_place_name_rl = (RelativeLayout) view.findViewById(R.id.search_place_name_rl);

        searchRoomtypeRL = (RelativeLayout) view.findViewById(R.id.searchRoomtypeRL);
        btnSubtractIV = (ImageView) view.findViewById(R.id.btnSubtractIV);
        btnAddIV = (ImageView) view.findViewById(R.id.btnAddIV);
        numberOfPeople = (TextView) view.findViewById(R.id.numberOfPeople);

        search_name_rl = (RelativeLayout) view.findViewById(R.id.search_name_rl);

        search_place_name_ll = (LinearLayout) view.findViewById(R.id.search_place_name_ll);
        search_hotel_date_ll = (LinearLayout) view.findViewById(R.id.search_hotel_date_ll);
        titleDescribleLL = (LinearLayout) view.findViewById(R.id.titleDescribleLL);
        progress_location = (ProgressBar) view.findViewById(R.id.progressBar_location);

        search_name_et = (TextView) view.findViewById(R.id.search_name_et);
        search_submit = (Button) view.findViewById(R.id.search_submit);
        hotel_search_list_view = (NestListView) view.findViewById(R.id.hotel_search_list_view);
        clearRecordTV = (TextView) view.findViewById(R.id.clearRecordTV);

        btn_clear_keywords = (LinearLayout) view.findViewById(R.id.btn_clear_keywords);
        hotel_back_btn = (RelativeLayout) view.findViewById(R.id.hotel_back_btn);
        // The clear-keyword button starts hidden; setTxtKeyword shows it once there is text.
        btn_clear_keywords.setVisibility(View.INVISIBLE);

        getHotelQueryEntityS();

        adapter = new HotelSearchAdapter(activity, hotelQueryEntities);
        hotel_search_list_view.setAdapter(adapter);
        if (hotelQueryEntities != null && hotelQueryEntities.size() > 0) {
            clearRecordTV.setVisibility(View.VISIBLE);
        } else {
            clearRecordTV.setVisibility(View.GONE);
        }

    }

    /**
     * Configures the form for the mode: YaGao mode hides the place row that starts locating and
     * wires the guest stepper, while the normal mode hides the guest row and makes the place row
     * start locating. Listeners shared by both modes are attached afterwards.
     */
    private void initViewListener() {

        if (isYaGaoHotelSearch) {
            CityDataManager.isYaGaoMode = true;

            yaGaoSearchTitle.setVisibility(View.VISIBLE);
            titleDescribleLL.setVisibility(View.GONE);

            search_place_name_ll.setVisibility(View.GONE);
            btnSubtractIV.setOnClickListener(peopleNumberListener);
            btnAddIV.setOnClickListener(peopleNumberListener);
            changeRoomTypeImg();
        } else {
            yaGaoSearchTitle.setVisibility(View.GONE);
            titleDescribleLL.setVisibility(View.VISIBLE);
            search_place_name_ll.setVisibility(View.VISIBLE);
            search_place_name_ll.setOnClickListener(this);
            searchRoomtypeRL.setVisibility(View.GONE);
        }


        hotel_search_list_view.setVisibility(View.VISIBLE);
        search_place_name_rl.setOnClickListener(this);
        search_hotel_date_ll.setOnClickListener(this);
        search_submit.setOnClickListener(this);
        search_name_rl.setOnClickListener(this);
        btn_clear_keywords.setOnClickListener(this);
        hotel_search_list_view.setOnItemClickListener(this);
        hotel_back_btn.setOnClickListener(this);
        clearRecordTV.setOnClickListener(this);
    }
    /**
     * Enables minus only above 1 and plus only below maxNumber, swapping the drawables to match,
     * then shows the count; at 1 minus is greyed, at 6 plus is.
     */
    private  void changeRoomTypeImg(){

        if(numberOfPeopleInt <= 1){

            btnSubtractIV.setImageResource(R.drawable.btn_subtract_n);
            btnAddIV.setImageResource(R.drawable.btn_add_y);
            btnSubtractIV.setEnabled(false);
            btnAddIV.setEnabled(true);
        } else if(numberOfPeopleInt >= maxNumber){
            btnSubtractIV.setImageResource(R.drawable.btn_subtract_y);
            btnAddIV.setImageResource(R.drawable.btn_add_n);
            btnSubtractIV.setEnabled(true);
            btnAddIV.setEnabled(false);
        } else{
            btnSubtractIV.setImageResource(R.drawable.btn_subtract_y);
            btnAddIV.setImageResource(R.drawable.btn_add_y);
            btnSubtractIV.setEnabled(true);
            btnAddIV.setEnabled(true);
        }
        numberOfPeople.setText(String.valueOf(numberOfPeopleInt));

    }

    /**
     * Copies arguments into fields; without arguments the counts and entity stay null and the mode
     * stays normal. The history list is reset to empty here and filled later by initView.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            hotelCount = bundle.getString("hotelCount");
            cityCount = bundle.getString("cityCount");
            isYaGaoHotelSearch = bundle.getBoolean("isYaGaoHotelSearch", false);

            entity = bundle.getParcelable("hotelQueryEntity");
        }

        Calendar calendar = Calendar.getInstance();
        hotelQueryEntities = new ArrayList<HotelQueryEntity>();


    }

    /**
     * Fills the count labels, formats the current dates and night count, then restores the last
     * city saved for this mode; when none is stored the place label keeps its layout text.
     */
    private void setData() {
        if (hotelCount != null) {
            hotelcount_tv.setText(cityCount);
        }
        if (cityCount != null) {
            citycount_tv.setText("" + hotelCount);
        }
        setCheckInDate(checkInDate);
        setCheckOutDate(checkOutDate);
        setCheckInDaysNum(checkInDate, checkOutDate);//显示晚数。
        if (isYaGaoHotelSearch) {
            city = City.GenerateLastYaGaoCity();
        } else {
            city = City.GenerateLastCity();
        }
        if (city != null) {
            search_place_name_tv.setText(city.cityName);
        }

    }

    /**
     * 点击监听
     *
     * @param v
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Taps inside the debounce window are dropped; the trace exit is still recorded so it
        // pairs with the enter above.
        if (CommonUtil2.isFastDoubleClick()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        switch (v.getId()) {
            case R.id.hotel_back_btn:
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_back_out);
                break;
            case R.id.search_place_name_rl: //选择城市
                // Opens the city picker; the fourth argument says whether the current city has
                // cityType 1, and the choice comes back through GetCity.
                QueryCityFragmentV2.GetInstance(this, false, true, city != null && city.cityType == 1, isYaGaoHotelSearch)
                        .show(getFragmentManager(), null);
                break;
            case R.id.search_place_name_ll:
                doLocation();
                break;
            case R.id.search_hotel_date_ll:
                selectData(getFragmentManager());
                break;
            case R.id.search_name_rl:
                clickKeywords(getFragmentManager());
                break;
            case R.id.btn_clear_keywords:
                // Clears the keyword by applying a blank area, empties the text, and preloads for
                // the now broader query.
                updateCityareaAndBrands(null, null, null);
                setTxtKeyword("");
                preLoadHotels();
                break;
            case R.id.search_submit:
                // Submits first so entity holds the final query fields, then saves that same
                // entity to history.
                EventTracker.track(activity, "200002");
                queryHotelList(false);
                savaHotelQueryEntity();//保存最近查询记录
                break;
            case R.id.clearRecordTV:
                // Each mode keeps its own history table; after deleting, the list is reloaded and
                // handed to the adapter because getHotelQueryEntityS replaces the list reference.
                if (isYaGaoHotelSearch) {
                    BrowseHistoryUtils.deleteHQ("hotel_search_o");
                } else {
                    BrowseHistoryUtils.deleteHQ("hotel_search");
                }
                getHotelQueryEntityS();
                if (hotelQueryEntities != null && hotelQueryEntities.size() > 0) {
                    clearRecordTV.setVisibility(View.VISIBLE);
                } else {
                    clearRecordTV.setVisibility(View.GONE);
                }
                adapter.setData(hotelQueryEntities);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 定位并更新城市, 并存储
     */
    private void doLocation() {
        // Checks run in order: location services off leads to location settings, no network leads
        // to Wi-Fi settings, and locating starts only when both pass. Request codes 200 and 201
        // fall into the default branch of onActivityResult, so returning from settings needs
        // another tap.
        if (!LoginUtil.isLocationEnabled(getActivity())) {
            DialogUtils.showConfirmDialog(activity, "请前往设置/安全和位置/定位服务, 允许访问您的位置信息", "取消", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, "设置", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 200);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else if (!LoginUtil.isNetworkAvailable(getActivity())) {
            DialogUtils.showConfirmDialog(activity, "没有网络", "取消", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            }, "设置", new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(intent, 201);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            // Locating runs only inside HotelSearchActivity, which calls onNotify on this observer
            // when a fix arrives.
            if (getActivity() instanceof HotelSearchActivity){
                ((HotelSearchActivity)getActivity()).attachLocationObserver(this);

                //开始定位
                search_place_name_tv.setText("定位中...");
                search_place_name_ll.setVisibility(View.GONE);
                progress_location.setVisibility(View.VISIBLE);

                // A usable fix, meaning non-empty display text other than the nearby label, is
                // applied at once; otherwise an 8-second countdown waits for onNotify and shows a
                // failure dialog if the spinner is still up at the end.
                if (CommonUtil2.currentLocation == null || TextUtils.isEmpty(CommonUtil2.currentLocation.showText)
                        || CommonUtil2.currentLocation.showText.equals(getResources().getString(R.string.nearHotel))){
                    startTimer(8);
                }else {
                    setLocationInfo();
                }
            }
        }
    }

    /**
     * Applies the located position: a previously named city discards its keyword area, the city
     * becomes the shared location object relabelled as nearby, and its display text is shown.
     * Detaching and preloading happen only under HotelSearchActivity, and hiding the spinner here
     * is what lets a pending countdown end without the failure dialog.
     */
    private void setLocationInfo() {
        AppLogger.log("trace1", "发送定位请求...... main View notified my location");
        if (null != city) {
            if (!getResources().getString(R.string.nearHotel).equals(city.cityName)) {
                updateCityareaAndBrands(null, null, null);
            }
        }

        if (null != CommonUtil2.currentLocation) {
            //使用定位得到的城市,但显示附近字样
            city = CommonUtil2.currentLocation;
            // This writes into the shared CommonUtil2.currentLocation object, so the label shows up
            // everywhere that object is read.
            city.cityName = getResources().getString(R.string.nearHotel);
            //显示搜索
            search_place_name_tv.setText(city.showText);
        }

        if (getActivity() instanceof HotelSearchActivity){
            ((HotelSearchActivity)getActivity()).detachLocationObserver(this);
            preLoadHotels();

        }
        search_place_name_ll.setVisibility(View.VISIBLE);
        progress_location.setVisibility(View.GONE);
    }


    /**
     * 更新城市 关键字等。
     *
     * @param area
     */
    private boolean updateCityareaAndBrands(CityArea area, String roomtype, HotelQueryEntity roomTypeEntity) {
        // Applies a keyword area and room type and reports whether a reload is needed. A null area
        // becomes a blank area bound to the current city code, which is how callers clear the
        // keyword.
        boolean isChangeCity = false;
        if (null == area) {
            area = new CityArea();
            area.areaName = "";
            area.areaType = "";
            area.areaCode = "";
            if (null != city)
                area.CityCode = city.cityCode;
            area.KeyWord = "";
            area.KeyWordGEOInfo = "";
        }
        if (roomtype == null) roomtype = "";

        // A change counts when the area name differs from the previous one, or when no area was
        // applied before; a blank area has a non-null empty KeyWord, so the very first call always
        // reports a change.
        if (this.area != null && this.area.areaName != null && !this.area.areaName.equals(area.areaName))
            isChangeCity = true;
        if (this.area == null && area != null && area.KeyWord != null)
            isChangeCity = true;
        this.area = area;

        if (this.area != null) {
            AppLogger.log("h1", "首页选择搜索关键词：" + this.area.areaCode);
            if (null != city && null != city.cityName &&
                    getResources().getString(R.string.nearHotel).equals(city.cityName) &&
                    ((null != this.area.areaName && this.area.areaName.length() > 0) || ((null != this.area.KeyWord) && this.area.KeyWord.length() > 0))
                    ) {        //切换搜索内容时，如果当前处于定位，则自动切换为明确城市
                // A homeCity with an empty name leaves the nearby city in place even when a
                // keyword arrives.
                if (null != CommonUtil2.homeCity && !TextUtils.isEmpty(CommonUtil2.homeCity.cityName)) {
                    city = CommonUtil2.homeCity;
                    search_place_name_tv.setText(city.cityName);
                }
            }
        }

        // Writes the room type into the query and drops any earlier room type selection, so the
        // text built next reflects only this call's roomTypeEntity.
        if (null != entity) {
            entity.hotelStyle = roomtype != null ? roomtype : "";
            entity.roomType = null;
            entity.roomTypeTitle = null;
            entity.keywordBrandName = area.checkBrandName != null ? area.checkBrandName : "";
        }

        setTxtKeyword(parseKeyWordTex(area, roomtype, roomTypeEntity));

        // entity.hotelStyle was just set to roomtype, so this is true only when entity is null and
        // roomtype is non-empty.
        boolean isChangeHotelStyle = !(roomtype != null ? roomtype : "").equals(entity != null ? entity.hotelStyle != null ? entity.hotelStyle : "" : "");

        // 关键字和房型变化时需要重载酒店
        if (isChangeCity || isChangeHotelStyle)
            return true;

        return false;
    }


    /**
     * 预缓存酒店数据，缓存用
     */
    private void preLoadHotels() {
        // Does nothing unless the app configuration has IsOpenPreLoad set to "1". Otherwise it
        // rebuilds entity from the form, asks for page 1 and sends it with writeCache, so the
        // response lands in the cache HotelListActivity is later told to use; success comes back
        // through onResponseSuccess.
        if (AppEntity.GetInstance(activity) == null || AppEntity.GetInstance(activity).IsOpenPreLoad == null || !AppEntity.GetInstance(activity).IsOpenPreLoad.equals("1"))
            return;
        entity = GetHotelQueryEntity(null);

        if (null != entity) {
            isPreLoadHotelFinished = false;
            AppLogger.log("trace1", "preLoadHotels - isPreLoadHotelFinished = false; cityName = " + entity.cityName);
            entity.pageIndex = 1;
            HttpUtils.send(activity, new RequestInfo(REQUEST_ID_PreLoadHotels, "/local/hotel/QueryHotelList/",
                    entity.assembleParams(entity), false,
                    new ResponseResult(), HotelSearchFragment.this, false, RequestInfo.cacheType.writeCache));
        }
    }

    /**
     * Null means no countdown is scheduled; stopTimer nulls it together with mTimer so the next
     * startTimer builds fresh ones.
     */
    private TimerTask mTimerTask = null;

    /**
     * Starts a countdown of sec ticks on a Timer thread, once per second after a one-second delay.
     * Each tick decrements while the spinner is visible and jumps to zero once it is hidden, so
     * with sec 8 and no fix the eighth tick reaches zero and calls stopTimer about eight seconds
     * in.
     */
    private void startTimer(int sec) {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            location_update_time = sec;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (progress_location.getVisibility() == View.VISIBLE) {
                        location_update_time--;
                    } else {
                        location_update_time = 0;
                    }
                    // Reaching zero stops the timer from its own thread; stopTimer then hands the
                    // final check to mHandler.
                    if (location_update_time <= 0) {
                        stopTimer();
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, 1000, 1000);

        // Created here so it binds to the looper of the thread calling startTimer, the UI thread
        // when reached from doLocation; if the spinner is still visible when stopTimer posts, it
        // restores the place label and shows the failure dialog linking to system settings.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progress_location.getVisibility() == View.VISIBLE) {
                    // Falls back to an empty label when no city is known.
                    String city_text = (city == null) ? "" : city.cityName;

                    search_place_name_tv.setText(city_text);
                    search_place_name_ll.setVisibility(View.VISIBLE);
                    progress_location.setVisibility(View.GONE);
                    DialogUtils.showConfirmDialog(activity, "定位失败，请查看应用的定位权限是否开启或稍后再试！", "取消", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }, "设置", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivityForResult(intent, 202);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            }
        };
    }

    /**
     * Called by HotelSearchActivity when a location fix arrives; applies it straight away.
     */
    @Override
    public void onNotify() {
        setLocationInfo();
    }


    /**
     * 初始化搜索输入框提示文字
     *
     * @param area
     * @param roomtype
     * @param roomTypeEntity
     */
    private String parseKeyWordTex(CityArea area, String roomtype, HotelQueryEntity roomTypeEntity) {
        // Joins the area name, the checked brand name and the room type title with "、", skipping
        // empty parts. For example area "A" with brand "B" and no title gives "A、B"; a null area
        // with no title gives "".
        String areaName = "";
        if (null != area && null != area.areaName) {
            areaName = area.areaName;
        }
        StringBuffer keyWord = new StringBuffer();

        if (null != area && area.checkBrandName != null) {
            keyWord.append(area.checkBrandName);
        }

        String brandName = "";
        if (keyWord.toString() != null) {
            brandName = keyWord.toString();
        }

        areaName = !StringUtils.isEmpty(areaName) ? areaName : "";
        if (!StringUtils.isEmpty(brandName)) {
            if (!StringUtils.isEmpty(areaName))
                areaName += "、";
            areaName += brandName;
        }

        if (roomTypeEntity != null && !StringUtils.isEmpty(roomTypeEntity.roomTypeTitle)) {
            if (!StringUtils.isEmpty(areaName))
                areaName += "、";
            areaName += roomTypeEntity.roomTypeTitle;
        }

        return areaName;
    }


    /**
     * 创建搜索对象
     *
     * @param roomtype
     * @return
     */
    private HotelQueryEntity GetHotelQueryEntity(String roomtype) {
        // Starts at type 1 and resets a stale check-in before the dates are copied below; the
        // method always returns a non-null entity, creating it on first use.
        Almenex_QueryType = 1;
        checkDate();

        if (this.entity == null)
            this.entity = new HotelQueryEntity();

        // Remembers the text shown in the place row, which may be a city name or the located
        // display text.
        this.entity.cityNameRemark = search_place_name_tv.getText().toString();

        // With an area, its code, name, type and keyword fill the query; a keyword with geo info
        // switches to a geo keyword search and drops hotelName.
        if (null != area) {
            this.entity.areaCode = area.areaCode;
            this.entity.areaName = area.areaName;
            this.entity.hotelName = area.KeyWord;
            this.entity.areaType = area.areaType;
            if (area.KeyWord != null)
                this.entity.keyword = area.KeyWord;

            if (!TextUtils.isEmpty(area.KeyWord) && !TextUtils.isEmpty(area.KeyWordGEOInfo)) {
                Almenex_QueryType = 3; //关键字带地理位置时为三
                this.entity.keywordGeo = area.KeyWordGEOInfo;
                this.entity.hotelName = null;
                this.entity.keyword = area.KeyWord;
            } else {
                this.entity.keywordGeo = "";
            }
        } else {
            // Without an area, the displayed place text becomes both areaName and hotelName;
            // queryHotelList blanks them again when they equal the city name.
            this.entity.hotelName = this.entity.areaName = search_place_name_tv.getText().toString().trim();
            if (area != null && !TextUtils.isEmpty(area.KeyWordGEOInfo)) {
                this.entity.keywordGeo = area.KeyWordGEOInfo;
            }
        }

        // A named city copies its codes; for the local city with no room type it attaches the
        // current geo position, while a non-local city drops any geo position.
        if (null != city) {
            this.entity.cityCode = city.cityCode;
            this.entity.cityName = city.cityName;
            this.entity.zoneCode = city.zoneCode;
            this.entity.cityType = city.cityType;

            if (CommonUtil2.isLocationCity(entity)) {    //本地城市
                if (roomtype == null) {
                    Almenex_QueryType = 2;
                    if (CommonUtil2.currentLocation != null)
                        this.entity.locationGeo = CommonUtil2.currentLocation.geoinfo;
                    // The radius and sort set here are overwritten by the block after the dates,
                    // which decides both on every path.
                    this.entity.distance = "5000";//就近酒店，默认5000米内
                    this.entity.SortBy = "Distance";
                } else if (HotelStyleUtils.isValidStyle(roomtype)) {
                    if (CommonUtil2.currentLocation != null)
                        this.entity.locationGeo = CommonUtil2.currentLocation.geoinfo;
                }

            } else {//非本地查询时不带定位信息
                this.entity.locationGeo = "";
            }

        } else {    //定位城市
            // With no city, the query uses the location's codes and geo position but homeCity's
            // name.
            if (CommonUtil2.currentLocation != null) {
                if (CommonUtil2.homeCity != null) {
                    this.entity.cityName = CommonUtil2.homeCity.cityName;
                }
                this.entity.cityCode = CommonUtil2.currentLocation.cityCode;
                this.entity.zoneCode = CommonUtil2.currentLocation.zoneCode;
                this.entity.locationGeo = CommonUtil2.currentLocation.geoinfo;
            }
        }

        this.entity.checkInDate = CommonUtil2.dateFormat.format(checkInDate);
        this.entity.checkOutDate = CommonUtil2.dateFormat.format(checkOutDate);
        if (null != roomtype) {
            this.entity.hotelStyle = roomtype;
        }
        // Final sort rule: a keyword geo sorts by distance with no radius; otherwise a geo
        // position sorts by distance within 5000 m only when the city is the nearby label, and
        // everything else clears both. For example the nearby city with a located geo yields
        // Distance and 5000.
        if (this.entity.keywordGeo != null && this.entity.keywordGeo.length() > 0) {
            this.entity.SortBy = "Distance";
            this.entity.distance = "";
        } else {
            if (this.entity.locationGeo != null && this.entity.locationGeo.length() > 0) {
                // cityName may be null here in the location branch when homeCity is null; that
                // counts as not "near hotel" mode.
                if (getResources().getString(R.string.nearHotel).equals(this.entity.cityName)) {      //如果当前处于就近酒店
                    this.entity.SortBy = "Distance";
                    this.entity.distance = "5000";
                } else {
                    this.entity.SortBy = "";
                    this.entity.distance = "";
                }
            } else {
                this.entity.SortBy = "";
                this.entity.distance = "";
            }
        }

        /**
         * 是否查询压高的city
         */
        if (isYaGaoHotelSearch){
            // In the normal mode the field keeps whatever value the entity already had.
            this.entity.IsTARSQuery = "1";
        }

        return this.entity;
    }

    /**
     * Shows value in the keyword field unless it contains the locating placeholder, and shows the
     * clear button only for non-empty text; value must not be null, since contains is called on
     * it.
     */
    private void setTxtKeyword(String value) {
        //输入框有输入值的时候，显示清除输入框的叉号图标
        if (null != search_name_et && !value.contains("定位中")) {
            search_name_et.setText(value);
        }

        int length = value == null ? 0 : value.length();
        if (null != btn_clear_keywords) {
            //输入框无数据的时候则隐藏
            btn_clear_keywords.setVisibility(length == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Cancels and forgets the timer and task, detaches the observer if the spinner is still up,
     * then posts message 204 to mHandler, whose handler ignores the code and checks only the
     * spinner. Its only caller is the countdown task on the Timer thread.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (progress_location.getVisibility() == View.VISIBLE
                && getActivity() instanceof HotelSearchActivity)
        {

            ((HotelSearchActivity)getActivity()).detachLocationObserver(this);
        }

        if (mHandler != null) {
            // Message.obtain takes a pooled message already targeted at mHandler.
            Message msg = Message.obtain(mHandler, 204);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Shared with startTimer; null when no countdown is running.
     */
    private Timer mTimer = null;

    //checkin 日期是否早于当前日期
    private void checkDate() {
        // A check-in before the value CommonUtil2.getZeroTime returns for now, held as today's
        // start, is stale and resets the range to today and tomorrow.
        long todayStartMillis = CommonUtil2.getZeroTime(Calendar.getInstance());
        if (checkInDate != null && checkInDate.getTime() < todayStartMillis) {
            initDate();
        }
    }

    //初始化默认日期
    private void initDate() {
        // Uses the setters so the date labels refresh along with the fields.
        setCheckInDate(new Date());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        setCheckOutDate(cal.getTime());
    }

    //设置default checkin date
    private void setCheckInDate(Date date) {
        // Shows the two-digit day in the number view and the month plus weekday on two lines in
        // the time view, then stores the date; a null date changes nothing.
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            SimpleDateFormat dateDayStr = new SimpleDateFormat("dd");

            String checkIndateDay = dateDayStr.format(date);
            String currCheckMonth = sdf.format(date);  // 当前月份

            seach_hotel_checkin_number_tv.setText(checkIndateDay);

            // 获取星期
            String currCheckWeek = getThisDayweek(date);
            seach_hotel_checkin_tmie_tv.setText(currCheckMonth + "月" + "\n" + currCheckWeek);
            checkInDate = date;
        }
    }

    //设置default checkOut date
    private void setCheckOutDate(Date date) {
        // Same layout as setCheckInDate for the check-out views; null is ignored.
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            SimpleDateFormat dateDayStr = new SimpleDateFormat("dd");

            String currCheckoutDay = dateDayStr.format(date);

            String currCheckoutMonth = sdf.format(date);  // 当前月份

            seach_hotel_checkout_number_tv.setText(currCheckoutDay);
            seach_hotel_checkout_tmie_tv.setText(currCheckoutMonth + "月" + "\n" + getThisDayweek(date));

            checkOutDate = date;
        }
    }

    /**
     * 获取星期
     */
    private String getThisDayweek(Date date) {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
        // the array; a Wednesday gives 4, index 3, "周三".
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六",};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;  //获取当前日期是星期几
        if (week_index < 0) {
            week_index = 0;
        }

        return weeks[week_index];
    }


    // 计算相差的天数
    private long GetLiveDays(String startDate, String endDate) {
        // Converts each date to whole days since the epoch by integer division by 86,400,000 ms
        // and subtracts; two consecutive calendar days normally give 1, and a parse failure
        // returns 0.
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy/MM/dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(startDate);
            Date mydate = myFormatter.parse(endDate);
            day = (mydate.getTime() / (24 * 60 * 60 * 1000) - date.getTime() / (24 * 60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    //计算天数
    private void setCheckInDaysNum(Date date1, Date date2) {
        // Formatting both dates to yyyy/MM/dd first drops the time of day, so a late-evening
        // check-in and an early check-out the next morning still show 住1晚.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        //计算天数
        String preCheckin = sdf.format(date1);
        String nextCheckin = sdf.format(date2);
        long daysNum = GetLiveDays(preCheckin, nextCheckin);
        String cin = "住" + daysNum + "晚";
        search_hotel_sleep_count_tv.setText(cin);
    }


    /**
     * On return from the hotel list the history is reloaded, since a new query may have been
     * saved, then any returned dates, city and area are applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ID_FOR_REFRESH:
                getHotelQueryEntityS();
                adapter.setData(hotelQueryEntities);
                adapter.notifyDataSetChanged();

                if (hotelQueryEntities != null && hotelQueryEntities.size() > 0) {
                    clearRecordTV.setVisibility(View.VISIBLE);
                } else {
                    clearRecordTV.setVisibility(View.GONE);
                }
                AppLogger.log("wx", ">>had did MainHotelFragmentNew onActivityResult>>");
                if (null != data) {
                    setCheckInDate((Date) data.getSerializableExtra("checkInDate"));
                    setCheckOutDate((Date) data.getSerializableExtra("checkOutDate"));
                    setCheckInDaysNum((Date) data.getSerializableExtra("checkInDate"), (Date) data.getSerializableExtra("checkOutDate"));   //显示晚数。

                    // The || short-circuits: when updateCity reports a changed city the returned
                    // area and room type are not applied, and either change triggers one preload.
                    if (updateCity((City) data.getSerializableExtra("city")) ||
                            updateCityareaAndBrands((CityArea) data.getSerializableExtra("area"),
                                    (String) data.getSerializableExtra("hotelStyle"),
                                    (HotelQueryEntity) data.getParcelableExtra("roomTypeEntity"))) {
                        preLoadHotels();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择日期
     */
    private void selectData(final FragmentManager fragmentManager) {
        // cityType 0 marks a normal city for the date picker; a null city counts as not normal.
        final boolean isNormalCity = (city != null && city.cityType == 0);
        SelectDateFragment.DateSelectListener listener = new SelectDateFragment.DateSelectListener() {
            @Override
            public void onDateRangeSelected(Date date1, Date date2) {
                boolean clearCache = false;
                // Only a different range triggers a preload; the chosen dates are always displayed
                // and saved to SharedPrefs in CommonUtil2.dateFormat for
                // compareNowDateAndCacheDate to restore next time.
                if (HotelSearchFragment.this.checkInDate.compareTo(date1) != 0 || HotelSearchFragment.this.checkOutDate.compareTo(date2) != 0) {
                    clearCache = true;
                }
                setCheckInDate(date1);
                setCheckOutDate(date2);
                SharedPrefs.putString("check_in_data", dateToString(date1));
                SharedPrefs.putString("check_out_data", dateToString(date2));
                if (clearCache) {
                    preLoadHotels();
                }
                setCheckInDaysNum(date1, date2);
            }

            @Override
            public void onCancel() {

            }

        };

        SelectDateFragment.newInstance(listener, checkInDate, checkOutDate, isNormalCity).show(fragmentManager, null);
    }

    /**
     * 检测是否更新了城市。
     */
    private boolean updateCity(City city) {
        // Ignores null or nameless cities and the nearby label. Otherwise a different city code
        // discards the keyword area, the city is stored in the YaGao slot when the mode or
        // cityType 1 calls for it and in the normal slot otherwise, and the label is updated.
        boolean isChangeCity = false;
        if (null != city && null != city.cityName && !city.cityName.equals(getResources().getString(R.string.nearHotel))) { //如果有选择了城市，搜索框清空
            // Computed before this.city is replaced; the method returns true only for a non-empty
            // name that differs from the previous city's.
            boolean cityNameChanged = null == this.city || null == city.cityName || !city.cityName.equals(this.city.cityName);
            if (null == this.city || null == this.city.cityCode || !this.city.cityCode.equals(city.cityCode) ||
                    getResources().getString(R.string.nearHotel).equals(city.cityName)) {
                updateCityareaAndBrands(null, null, null);
            }
            this.city = city;
            AppLogger.log("trace1", "GetNewCity:code = " + this.city.cityCode + " name = " + this.city.cityName);
            if (!TextUtils.isEmpty(this.city.cityName)) {
                if (!getResources().getString(R.string.nearHotel).equals(this.city.cityName))
                    if (isYaGaoHotelSearch || city.cityType == 1) {
                        City.SaveYaGaoCity(this.city);
                    } else {
                        City.SaveCity(this.city);
                    }
                search_place_name_tv.setText(this.city.cityName);
                isChangeCity = cityNameChanged;
            }
        }
        return isChangeCity;
    }

    /**
     * 选择城市回来了啊刷新列表
     *  @param city
     */
    @Override
    public void GetCity(City city) {
        // Detaching the observer keeps a late location fix from overriding the chosen city; a
        // preload follows only when the name changed.
        boolean isChangeCity = updateCity(city);
        if (getActivity() instanceof HotelSearchActivity)
            ((HotelSearchActivity) getActivity()).detachLocationObserver(this);

        if (isChangeCity) {
            preLoadHotels();
        }
    }

    /**
     * Passed unchanged to the keyword picker; nothing in this class assigns another value.
     */
    private String currentPromotionType = "";

    /**
     * 搜索关键词
     *
     * @param fragmentManager
     */
    private void clickKeywords(final FragmentManager fragmentManager) {
        // Opens the keyword picker for the current city; with no city it passes a copy of
        // homeCity's code, name and zone, and with neither it shows a message instead.
        EventTracker.track(activity, "200001");

        if (city == null) {
            if (null != CommonUtil2.homeCity) {
                final City c = new City();
                c.cityCode = CommonUtil2.homeCity.cityCode;
                c.cityName = CommonUtil2.homeCity.cityName;
                c.zoneCode = CommonUtil2.homeCity.zoneCode;
                QueryKeywordsFragment.GetInstance(currentPromotionType, HotelSearchFragment.this, c, area, null, null, entity, false).show(fragmentManager, null);
            } else {
                DialogUtils.show(activity, R.string.MSG_BOOKING_001);
            }

        } else {
            QueryKeywordsFragment.GetInstance(currentPromotionType, HotelSearchFragment.this, city, area, null, null, entity, false).show(fragmentManager, null);
        }
    }

    /**
     * 搜索关键字返回关键字并更新到界面并预加载
     *
     *  @param area
     * @param roomTypeEntity
     */
    @Override
    public void GetCityAera(CityArea area, HotelQueryEntity roomTypeEntity) {
        // roomTypeEntity must be non-null because its hotelStyle is read directly; a preload
        // follows only when updateCityareaAndBrands reports a change.
        if (updateCityareaAndBrands(area, roomTypeEntity.hotelStyle, roomTypeEntity))
            preLoadHotels();
    }

    /**
     * 搜索酒店,跳转到列表页
     *
     * @param isAdvancedSearch
     */
    private void queryHotelList(boolean isAdvancedSearch) {
        // Rebuilds the query from the current form.
        entity = GetHotelQueryEntity(null);

        if (null == entity) {
            DialogUtils.show(activity, "定位信息获取失败！");
        } else {
            // An area name equal to the city name comes from the displayed place text rather than
            // a real keyword, so the keyword fields are blanked before searching.
            if (entity.areaName != null && entity.cityName != null &&
                    entity.areaName.equals(entity.cityName)) {
                entity.areaName = "";
                entity.keyword = "";
                entity.hotelName = "";
            }

            if (null != CommonUtil2.homeCity) {
                CommonUtil2.trackEvent(activity, "酒店查询", CommonUtil2.homeCity.cityName + "-" + entity.cityName, entity.keyword, 0);
            }
            // The list screen is told to use cached hotels, matching the writeCache preload, and
            // is started for REQUEST_ID_FOR_REFRESH so history refreshes on return.
            Intent intent = new Intent(activity, HotelListActivity.class);
            intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 1);
            Bundle mbundle = new Bundle();
            mbundle.putParcelable("DATA", entity);
            intent.putExtra("bundle", mbundle);
            intent.putExtra("pageName", "首页");
            intent.putExtra("useCachedHotels", true);  //使用缓存酒店
            intent.putExtra("preLoadHotelsFinish", true);
            intent.putExtra("cityType", entity.cityType);
            intent.putExtra("isYaGaoHotelSearch", isYaGaoHotelSearch);
            // isEarlyMorningRoom is added only when true; this class calls queryHotelList with
            // false only.
            if (isAdvancedSearch) {
                intent.putExtra("isEarlyMorningRoom", isAdvancedSearch);
            }
            startActivityForResult(intent, REQUEST_ID_FOR_REFRESH);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * Marks the preload finished and broadcasts it; other ids fall through, and the base class
     * still handles every response.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult rs, int requestId) {
        switch (requestId) {
            case REQUEST_ID_PreLoadHotels:
                isPreLoadHotelFinished = true;
                broadCastPreLoadHotelResult();
                break;
            default:
                break;
        }
        return super.onResponseSuccess(rs, requestId);
    }

    /**
     * Sends the current finished flag on the broadCastPreLoadHotels action; querySearchHotel also
     * calls it, so the flag can still be false there while a preload is pending.
     */
    private void broadCastPreLoadHotelResult() {
        AppLogger.log("trace1", "broadCastPreLoadHotelResult: isPreLoadHotelFinished = true;");
        Intent preLoadHotelsIntent = new Intent("broadCastPreLoadHotels");
        preLoadHotelsIntent.putExtra("preLoadHotelsFinish", isPreLoadHotelFinished);
        activity.sendBroadcast(preLoadHotelsIntent);
    }

    /**
     * Copies the query into a ContentValues row, replacing null name, style, brand and keyword
     * fields with empty strings, tags it with the member id and stores it in the mode's history
     * table; YaGao rows also carry hotel_o set to "true". Nothing is saved when entity is null.
     */
    private void savaHotelQueryEntity() {
        if (null != entity) {

            ContentValues values = new ContentValues();
            values.put("areaCode", entity.areaCode);
            values.put("areaName", entity.areaName == null ? "" : entity.areaName);
            values.put("areaType", entity.areaType);
            values.put("checkInDate", entity.checkInDate);
            values.put("checkOutDate", entity.checkOutDate);
            values.put("cityCode", entity.cityCode);
            values.put("cityName", entity.cityName == null ? "" : entity.cityName);
            values.put("zoneCode", entity.zoneCode);
            values.put("distence", entity.distance);
            values.put("keywordGeo", entity.keywordGeo);
            values.put("locationGeo", entity.locationGeo);
            values.put("hotelID", entity.hotelID);
            values.put("hotelName", entity.hotelName);
            values.put("hotelStyle", entity.hotelStyle == null ? "" : entity.hotelStyle);
            values.put("keywordBrandName", entity.keywordBrandName == null ? "" : entity.keywordBrandName);
            values.put("keyword", entity.keyword == null ? "" : entity.keyword);
            values.put("ActivityCode", entity.ActivityCode);
            values.put("HworldStyle", entity.HworldStyle);
            values.put("SortBy", entity.SortBy);
            values.put("cityNameRemark", entity.cityNameRemark);
            values.put("hotel_userId", CommonUtil2.getMemberId());
            values.put("citytype", entity.cityType + "");
            if (isYaGaoHotelSearch) {
                values.put("hotel_o", "true");
                BrowseHistoryUtils.saveYaGaoQuery(values, "hotel_search_o");
            } else {
                BrowseHistoryUtils.saveQuery(values, "hotel_search");
            }
        }

    }

    /**
     * Loads the mode's saved queries into a new list reference and shows the history title only
     * when there is at least one; callers must pass the list to the adapter again.
     */
    private void getHotelQueryEntityS() {
        if (isYaGaoHotelSearch) {
            hotelQueryEntities = BrowseHistoryUtils.getYaGaoQueries();
        } else {
            hotelQueryEntities = BrowseHistoryUtils.getQueries();
        }

        if (hotelQueryEntities != null && hotelQueryEntities.size() > 0) {
            listTitleTxt.setVisibility(View.VISIBLE);
        } else {
            listTitleTxt.setVisibility(View.GONE);
        }
    }

    //点击历史查询记录，跳转酒店列表
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Reruns a saved query: the entry is tagged with the current mode and sent straight to the
        // list screen.
        VdsAgent.onItemClick(this, parent, itemView, position, id);
        NBSEventTraceEngine.onItemClickEnter(itemView, position, this);
        if (hotelQueryEntities != null) {
            HotelQueryEntity ent = hotelQueryEntities.get(position);

            // Writes into the history list's own object, so the tag stays on that entry until the
            // list is reloaded.
            ent.IsTARSQuery = isYaGaoHotelSearch?"1":"0";

            querySearchHotel(ent);
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Unlike queryHotelList, tells the list screen not to use cached hotels, since no preload was
     * made for this saved query, and does not save it to history again.
     */
    private void querySearchHotel(HotelQueryEntity ent) {
        broadCastPreLoadHotelResult();
        Intent intent = new Intent(activity, HotelListActivity.class);
        intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 1);
        Bundle mbundle = new Bundle();
        mbundle.putParcelable("DATA", ent);
        intent.putExtra("bundle", mbundle);
        intent.putExtra("pageName", "首页");
        intent.putExtra("useCachedHotels", false);
        intent.putExtra("cityType", ent.cityType);
        intent.putExtra("isYaGaoHotelSearch", isYaGaoHotelSearch);
        intent.putExtra("preLoadHotelsFinish", true);
        startActivityForResult(intent, REQUEST_ID_FOR_REFRESH);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * 如果进来时间大于缓存时间，则又重新初始化日期，否则则取缓存
     */
    @Override
    public void onResume() {
        // Resets stale dates on every return, then refreshes the preload for an existing query, or
        // reapplies the remembered area when no query exists yet.
        super.onResume();
        checkDate();

        if (null != entity) {    //判断搜索对象
            preLoadHotels();
        } else if (null != area) {
            // 没有搜索对象时只能按区域更新关键字
            updateCityareaAndBrands(area, null, null);
        }
    }

    //将时间 转换为String
    private String dateToString(Date date) {
        // Uses CommonUtil2.dateFormat, the same format compareNowDateAndCacheDate parses; a null
        // date becomes now.
        if (date == null)
            date = new Date();
        return CommonUtil2.dateFormat.format(date);
    }


    /**
     * 如果之前的（缓存时间）时间小于当前时间则取缓存
     */
    private void compareNowDateAndCacheDate() {
        // Runs before any view exists, while checkInDate still holds the creation time. The cached
        // range is kept only when both stored dates lie after that moment; otherwise check-in
        // stays now and check-out becomes tomorrow. With nothing cached the same default applies,
        // and a parse failure leaves both dates at the creation time.
        String cache_check_in_data = SharedPrefs.getString("check_in_data", null);
        String cache_check_out_data = SharedPrefs.getString("check_out_data", null);
        if (cache_check_in_data != null && cache_check_out_data != null) {
            SimpleDateFormat simpleDateFormat = CommonUtil2.dateFormat;
            try {
                Date cache_check_in_date = simpleDateFormat.parse(cache_check_in_data);
                Date cache_check_out_date = simpleDateFormat.parse(cache_check_out_data);

                boolean compareCheckInDate = checkInDate.before(cache_check_in_date);
                boolean compareCheckOutDate = checkInDate.before(cache_check_out_date);
                if (compareCheckInDate && compareCheckOutDate){
                    checkInDate = cache_check_in_date;
                    checkOutDate = cache_check_out_date;
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 1);
                    checkOutDate = cal.getTime();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            checkOutDate = cal.getTime();
        }
    }


    /**
     * Sizes the list to its content: it measures at most the first five rows with unspecified
     * specs and adds the divider height for every gap across all rows. Three rows of 100 px with 2
     * px dividers give 304 px; eight such rows give 500 + 14 = 514 px. It reads this fragment's
     * adapter, not the one set on listView.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = adapter;
        if (null == listAdapter)
            return;

        int totalHeight = 0;
        // listAdapter.getCount()：控制数据源item数量
        int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {// 测量数据源每个item的高度并相加，最多测量前5项
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计子项的总高度

            if (i >= 4) {
                break;
            }
        }

        // getDividerHeight()：获取子项间分隔符占用的高度
        // params.height: 最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
