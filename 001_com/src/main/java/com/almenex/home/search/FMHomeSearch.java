/*
 * Runs the home search screen as a dialog fragment. When it opens, it slides the search box into
 * place, shows the keyboard, and loads its lookup lists from a local search database on a worker
 * thread, retrying through a Handler until the data is ready. It then shows city, brand, hotel,
 * landmark and H5 tags plus saved history. Each text change runs homeGeneralSearch, which fills
 * searchResults from the in-memory lists and then starts an asynchronous AMap POI search that adds
 * to the same list. Taps go through addSearchHistory and goToSearch, which pick a screen by
 * actionType; travel actions store ChooseType and finish in OnGetOAuthUrl.
 */
package com.almenex.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionSalesHotelListActivity;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.City;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.HotelDetailFacilityWebViewActivity;
import com.pelvevik.hotel.HotelListActivity;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.XListView;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.home.activity.HotelDetailIActivity;
import com.almenex.home.db.HomeSearchDbHelper;
import com.almenex.home.dao.HomeSearchDataDao;
import com.almenex.home.entity.BrandEntity;
import com.almenex.home.entity.CityHotel;
import com.almenex.home.entity.CityPoiId;
import com.almenex.home.entity.GaoDeCode;
import com.almenex.home.entity.GeneralSearch;
import com.almenex.home.entity.GeneralSearchShow;
import com.almenex.home.entity.PayloadHotCommentEntity;
import com.almenex.home.homeview.CVLatLonDebugPopupWindow;
import com.almenex.hotel.order.createorder.model.CollectHotel;
import com.almenex.hotel.order.createorder.model.UsualHotelData;
import com.almenex.widget.flowlinesize.FlowLayoutDD;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * The lists below are plain fields: getDataFromDB fills them on a worker thread, and the UI thread
 * reads them in showRecommend and the search methods after the Handler message sent at the end of
 * loading.
 */
@NBSInstrumented
public class FMHomeSearch extends BaseDialogFragment implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener, LoginResultListener, FMHomeSearchPresenter.SearchPresenterView {
    /**
     * Root of the inflated layout; initView finds every child through it, so initView must run
     * after onCreateView inflates it.
     */
    private View view;
    /**
     * Kept from onCreateView for later inflation in showHistory and getSplitLine, so those must
     * not run before the view is created.
     */
    LayoutInflater inflater;
    /**
     * Shown while the query is blank and swapped with homeSearchLV in onTextChanged, so only one
     * of the two is visible at a time.
     */
    private ScrollView searchBeforeLL;
    private LinearLayout homeSearchHistoryLLay;
    private TextView search_historyclearTV;
    private LinearLayout homesearchHistoryList;
    private XListView homeSearchLV;
    /**
     * Holds the city tags; addRecommentCityView rebuilds it on every showRecommend.
     */
    private FlowLayoutDD recommendFLay;
    /**
     * Holds brand, hotel and landmark tags; it is cleared in addRecommentCityView and then filled
     * by the three showRecommend helpers that follow.
     */
    private FlowLayout recommendFLay1;
    private FlowLayout recommendH5FlowLayout;
    private EditText searchET;
    private RelativeLayout searchRL;
    private ImageView clearTXT;
    private TextView home_search_cancelTV;
    /**
     * Opened lazily both by the worker in getDataFromDB and on the UI thread in searchGeoLandMark,
     * and closed and set to null in onDestroy; each user reopens it when it is null or closed.
     */
    private HomeSearchDbHelper mdb;

    private CVLatLonDebugPopupWindow cvLatLonDebug;
    private LoadingView gsearchLoadView;

    /**
     * Search sources read by the search methods. Each stays null until a load assigns it:
     * getDataFromDB fills most of them, OnGerUsualHotel fills czHotelList and initGaoDeCode fills
     * gaoDeCodeList.
     */
    private List<GeneralSearch> hotelList;
    private List<GeneralSearch> ppList;
    private List<GeneralSearch> hPpList;
    private List<GeneralSearch> csList;
    private List<GaoDeCode> gaoDeCodeList;
    private List<GeneralSearch> landMarkList;
    private List<GeneralSearch> hzHotelList;
    private List<GeneralSearch> yagaoHotelList;
    private List<GeneralSearch> czHotelList;
    private List<GeneralSearch> h5List;
    private FMHomeSearchPresenter fmHomeSearchPresenter;
    /**
     * Initialised from the last city in initData, then replaced in showRecommend by the live
     * location when one exists; searchFromGaoDe takes its zoneCode to scope the POI query.
     */
    private City locationCity;
    /**
     * City of the last item handed to goToSearch; the ticket URLs built in OnGetOAuthUrl use it as
     * the destination.
     */
    private String searchCityName;
    private List<GeneralSearch> hotCsList;
    /**
     * Stored oldest first, so addSearchHistory appends new entries at the end and showHistory
     * walks it backwards to list the newest first.
     */
    private List<GeneralSearchShow> historyList;

    /**
     * True until the first time all main lists come back empty; only that first time forces a
     * server refresh, and later empty loads just retry.
     */
    private boolean isFirstUpdate = true;
    /**
     * Set by buyTicket and read later in OnGetOAuthUrl, because the OAuth URLs arrive
     * asynchronously, possibly after a login dialog, and the requested ticket kind must survive
     * until then.
     */
    private int ChooseType = 0;
    /**
     * Values for ChooseType; goToSearch passes 1 to 5 to buyTicket, and OnGetOAuthUrl switches on
     * the same constants.
     */
    private final int AirType = 1, TaxiType = 2, SpecialTaxiType = 3, TrainType = 4, BusType = 5, Almenex_Server = 6, AirTravelState = 7;

    private final static int TYPE_TRAIN = 1;
    private final static int TYPE_BUS = 2;
    private final static int TYPE_TAXI = 3;
    private final static int TYPE_SPECIAL_TAXI = 4;

    /**
     * Creates the fragment with no arguments; all of its state comes from shared singletons and
     * the presenter once onCreateView runs.
     */
    public static FMHomeSearch GetInstance() {
        FMHomeSearch fragment = new FMHomeSearch();
        return fragment;
    }

    /**
     * Returns quietly when the view is null or the fragment is no longer attached, which matters
     * because initView calls it from a delayed Runnable.
     */
    public void showInputMethod(View view) {
        FragmentActivity activity = getActivity();
        if (view == null || activity == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Inflates without a parent and creates the presenter only once, so it survives view
     * recreation. It is built from the activity and dialog fields of BaseDialogFragment. initView
     * runs before initData because loading may post Handler messages that render into the views
     * found there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fm_home_search, null);
        this.inflater = inflater;
        if (fmHomeSearchPresenter == null) {
            fmHomeSearchPresenter = new FMHomeSearchPresenter(activity, this, dialog);
        }
        initView();
        initData();
        return view;
    }

    /**
     * Slides the search box horizontally by left pixels over 500 ms. A TranslateAnimation only
     * moves the drawing, so the listener commits the final position by laying the view out again
     * and resetting its layout params when the animation ends.
     */
    private void setMyAnimation(float left) {
        // 平移动画：从当前位置水平移动left距离
        TranslateAnimation animation = new TranslateAnimation(0, left, 0, 0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // These values are read before clearAnimation so that the relayout below keeps the
                // box's current top and size while moving its left edge to x = 0.
                int scrollY = searchET.getTop();
                int scrollX = searchET.getWidth();
                int scrollHeight = searchET.getHeight();
                searchET.clearAnimation();
                // 坐标是相对于父组件来说的
                searchET.layout(0, scrollY, 0 + scrollX, scrollY + scrollHeight);
                // Changing the actual layout params is what makes the new position survive the
                // next layout pass; layout() alone would be undone by the parent's next measure
                // and layout.
                android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) searchET.getLayoutParams();
                // 能够让下次进入的时候定位是正确的
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.leftMargin = 0;
                searchET.setLayoutParams(params);
            }
        });
        // LinearInterpolator，匀速进行动画
        animation.setInterpolator(new LinearInterpolator());
        // 指定动画的持续时间，单位是毫秒
        animation.setDuration(500);
        // 开始播放动画
        searchET.startAnimation(animation);
    }

    /**
     * The offset is searchRL's left minus searchET's left; for example, with searchRL at 0 and
     * searchET at 120 px the box slides 120 px to the left. It is only meaningful after layout,
     * which is why initView posts it with a delay.
     */
    private void initMyAnimation() {
        setMyAnimation(searchRL.getLeft() - searchET.getLeft());
    }

    public void initView() {
        gsearchLoadView = (LoadingView) view.findViewById(R.id.gsearchLoadView);
        home_search_cancelTV = (TextView) view.findViewById(R.id.home_search_cancelTV);
        searchBeforeLL = (ScrollView) view.findViewById(R.id.searchBeforeLL);
        homeSearchHistoryLLay = (LinearLayout) view.findViewById(R.id.home_search_historyLL);
        search_historyclearTV = (TextView) view.findViewById(R.id.search_historyclearTV);
        homesearchHistoryList = (LinearLayout) view.findViewById(R.id.homesearchHistoryList);
        homeSearchLV = (XListView) view.findViewById(R.id.homeSearchLV);
        recommendFLay = (FlowLayoutDD) view.findViewById(R.id.home_search_recommendFL);
        recommendFLay1 = (FlowLayout) view.findViewById(R.id.home_search_recommendFL1);
        recommendH5FlowLayout = (FlowLayout) view.findViewById(R.id.home_search_recommend_h5_flowlayout_id);
        searchET = (EditText) view.findViewById(R.id.searchET);

        // setCompoundDrawables uses the drawable's own bounds, so they are set here to a 15 dp
        // square converted to pixels; without bounds the icon would not show at the intended size.
        Drawable d = getResources().getDrawable(R.drawable.search_icon_002);
        int widthHeight = CommonUtil.dip2px(getActivity(), 15);
        d.setBounds(0, 0, widthHeight, widthHeight);
        searchET.setCompoundDrawables(d, null, null, null);
        searchRL = (RelativeLayout) view.findViewById(R.id.searchRL);
        clearTXT = (ImageView) view.findViewById(R.id.clearTXT);
        // Waiting 400 ms lets the dialog window and layout finish, so the keyboard request finds
        // an attached view and the animation reads real left positions instead of zeros.
        searchET.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(searchET);
                initMyAnimation();
            }
        }, 400);

        // The fragment itself handles text changes, the clear, cancel and history-clear clicks,
        // and result list taps; each is dispatched in the matching override below.
        searchET.addTextChangedListener(this);
        search_historyclearTV.setOnClickListener(this);
        home_search_cancelTV.setOnClickListener(this);
        clearTXT.setOnClickListener(this);
        homeSearchLV.setOnItemClickListener(this);
    }

    private void initGaoDeCode() {
        // Loads the code list on a new thread and assigns it when done; readers see null until the
        // thread finishes or when no application instance exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyApplication instance = MyApplication.getInstance();
                if (instance != null)
                    gaoDeCodeList = HomeSearchDataDao.loadGaoDeCodes(instance);
            }
        }).start();
    }

    private void initData() {
        // Falls back to the last saved city so that a location is available before showRecommend
        // replaces it.
        if (locationCity == null) {
            locationCity = City.GenerateLastCity();
        }
        GuestInfo guest = GuestInfo.GetInstance();
        // Usual hotels are requested only for a member with a MemberID; their arrival in
        // OnGerUsualHotel is what fills czHotelList for searchMyHotel.
        if (null != guest && !StringUtils.isEmpty(guest.MemberID)) {
            fmHomeSearchPresenter.requestUsualHotels();
        }
        getDataFromDB();
    }

    //判断列表是否为空
    private boolean isEmptyList(List arrList) {
        return (null == arrList || arrList.size() <= 0);
    }

    /**
     * Loads every search list and then asks the Handler to render or to retry. If the search
     * database is not ready yet, it retries through GETLIST1 in 3 s. Otherwise a worker opens the
     * helper if needed and reads nine lists. It then chooses among a first-failure refresh, a
     * retry, and immediate rendering, as traced below.
     */
    private void getDataFromDB() {
        if (CommonUtil2.isSearchDbReady) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The helper is reopened here because onDestroy closes it, and a retry
                    // scheduled earlier may run after that or after a previous close.
                    if (null == mdb || mdb.isClosed())
                    {
                        mdb = HomeSearchDbHelper.getInstance();
                        mdb.open();
                    }

                    if (null != mdb && mdb.isOpen()) {
                        ppList = HomeSearchDataDao.getRecommendBrands(mdb);
                        hPpList = HomeSearchDataDao.getBrands(mdb);
                        csList = HomeSearchDataDao.getCities(mdb);
                        hotCsList = HomeSearchDataDao.getHotCities(mdb);
                        landMarkList = HomeSearchDataDao.getLandmarks(mdb);
                        hotelList = HomeSearchDataDao.getRecommendHotels(mdb);
                        hzHotelList = HomeSearchDataDao.getAlmenexHotels(mdb);
                        yagaoHotelList = HomeSearchDataDao.getYagaoHotels(mdb);
                        h5List = HomeSearchDataDao.getH5List(mdb);
                    }
                    // When all six main lists are empty while the database reports ready, the data
                    // counts as failed. isSearchDbReady is read again here on the worker thread,
                    // so its value may differ from the check at the top.
                    if (CommonUtil2.isEmpty(ppList) && CommonUtil2.isEmpty(hPpList) && CommonUtil2.isEmpty(csList) && CommonUtil2.isEmpty(hotCsList) && CommonUtil2.isEmpty(landMarkList) && CommonUtil2.isEmpty(hotelList) && CommonUtil2.isSearchDbReady)//下载失败
                    {
                        // After the first failure, each later empty load only schedules another
                        // reload, which the Handler caps through counter.
                        if (!isFirstUpdate) {
                            handler.sendEmptyMessageDelayed(GETLIST1, 3000);
                        } else if (fmHomeSearchPresenter != null) {
                            // Runs once per fragment instance because isFirstUpdate is cleared
                            // here. It asks the presenter for fresh data, renders at once with
                            // whatever exists, and schedules a reload 6 s later to pick up the
                            // refreshed database.
                            SharedPrefs.putString("homeSeachRecommendVersion", "0");
                            fmHomeSearchPresenter.updateSearchData();
                            CommonUtil2.needUpdateSearchData = false;
                            isFirstUpdate = false;
                            handler.sendEmptyMessage(GETLIST);
                            handler.sendEmptyMessageDelayed(GETLIST1, 6000);
                        }
                    } else {
                        // Reached only when at least one of the six lists has data. If all four of
                        // these are still null, it renders directly.
                        if (null == ppList && null == hPpList && null == csList && null == hotelList && CommonUtil2.isSearchDbReady)//无下载
                        {
                            handler.sendEmptyMessage(GETLIST);
                        } else//有下载 未完成
                        {
                            // When the ready flag has turned false since the top check, the load
                            // is retried in 3 s; otherwise it renders.
                            if (!CommonUtil2.isSearchDbReady)
                                handler.sendEmptyMessageDelayed(GETLIST1, 3000);
                            else
                                handler.sendEmptyMessage(GETLIST);
                        }
                    }
                }
            }).start();
        } else {
            handler.sendEmptyMessageDelayed(GETLIST1, 3000);
        }

    }

    /**
     * GETLIST renders the recommendations and GETLIST1 reloads from the database. errorMSG and
     * UPDATEENABLE have no case in this Handler, so they fall into the default branch.
     */
    public final static int GETLIST = 100;
    public final static int GETLIST1 = 101;
    public final static int errorMSG = 102;
    public final static int UPDATEENABLE = 103;//更新

    /**
     * A no-argument Handler runs on the looper of the thread that constructs the fragment. The
     * getDataFromDB worker posts here so that showRecommend touches views on that thread instead
     * of on the worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Asks the presenter for fresh recommend data and renders the tags from the lists
                // already loaded.
                case GETLIST:
                    if (fmHomeSearchPresenter != null)
                        fmHomeSearchPresenter.requestRecommendData();
                    showRecommend();
                    break;
                case GETLIST1:
                    // counter starts at 0 and is never reset, so GETLIST1 triggers at most six
                    // reloads (counter values 0 to 5) over the fragment's lifetime; later retry
                    // messages are dropped.
                    if (counter <= 5) {
                        counter++;
                        getDataFromDB();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private int counter = 0;

    /**
     * Sizes in dp for the recommendation tags; getRecommendTags and showRecommend convert them to
     * pixels with dip2px before use.
     */
    public final static int TAGSTEXTSIZE = 14;
    public final static int TAGSPADDING = 14;
    public final static int TAGSPADDING1 = 4;
    public final static int TAGSMARGIN = 10;
    public final static int TAGSMAXWIDTH = 140;
    /**
     * Colour written into the font tag that wraps each matched substring in showStr.
     */
    private String lightColor = "";

    //搜索 -- 常用酒店 名称匹配
    private List<GeneralSearchShow> searchMyHotel(String strSearch) {
        // Matches the query against the user's usual hotels, czHotelList, and stops after three
        // matches; for example, five matches keep only the first three. Type 11 entries get
        // actionType 10 so goToSearch opens HotelDetailIActivity; others get 2 for
        // HotelDetailActivity. It returns null instead of an empty list, which homeGeneralSearch
        // checks.
        List<GeneralSearchShow> arrayList = new ArrayList<GeneralSearchShow>();
        if (null != czHotelList) {
            int length = czHotelList.size();
            int index = 0;
            for (int i = 0; i < length; i++) {
                GeneralSearch search = czHotelList.get(i);
                if (null != search.Name && search.Name.trim().contains(strSearch)) {
                    GeneralSearchShow item = new GeneralSearchShow();
                    item.actionType = 2;
                    if (search.Type == 11) {
                        item.actionType = 10;
                    }
                    item.dataType = 1;
                    item.iconId = R.drawable.icon_gsearch_fav;
                    String sName = search.Name.trim();
                    item.sNameStr = sName;
                    item.sHotelId = search.Code;
                    // String.replace wraps every occurrence of the query, so a name containing it
                    // twice gets two highlighted spans.
                    item.showStr = sName.replace(strSearch, "<font color=" + lightColor + ">" + strSearch + "</font>");
                    item.showHistoryStr = sName;
                    // The top line depends on source index 0, not the first match, so if the first
                    // hotel does not match, no returned row gets a top line.
                    if (i == 0) {
                        item.isShowTopLine = true;
                    }
                    item.isShowBottomLine = 1;
                    arrayList.add(item);
                    index++;
                    if (index >= 3) {
                        break;
                    }
                }
            }
            if (arrayList.size() > 0)
                return arrayList;
        }
        return null;
    }

    //酒店搜索逻辑
    private List<GeneralSearchShow> searchAlmenexHotel(String strSearch) {

        // Uses the same substring match as searchMyHotel over hzHotelList, with no cap and
        // actionType 2. It always returns a list, possibly empty, which is why its caller uses
        // isEmpty rather than a null check.
        List<GeneralSearchShow> arrayList = new ArrayList<GeneralSearchShow>();//return
        if (!CommonUtil.isEmpty(hzHotelList)) {
            for (int i = 0; i < hzHotelList.size(); i++) {
                GeneralSearch search = hzHotelList.get(i);
                if (null != search.Name && search.Name.trim().contains(strSearch)) {
                    GeneralSearchShow item = new GeneralSearchShow();
                    item.actionType = 2;
                    item.dataType = 1;
                    item.iconId = R.drawable.icon_gsearch_hotel;
                    String sName = search.Name.trim();
                    item.sNameStr = sName;
                    item.sHotelId = search.Code;
                    item.showStr = sName.replace(strSearch, "<font color=" + lightColor + ">" + strSearch + "</font>");
                    item.showHistoryStr = sName;
                    if (i == 0) {
                        item.isShowTopLine = true;
                    }
                    item.isShowBottomLine = 1;
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }

    /**
     * 酒店搜索（跳转HotelDetailIActivity）
     *
     * @param strSearch
     * @return
     */
    private List<GeneralSearchShow> searchYagaoHotel(String strSearch) {

        // Like the hzHotelList search but over yagaoHotelList, with actionType 10; rows with a
        // null Name are skipped and the top line is again tied to source index 0.
        List<GeneralSearchShow> arrayList = new ArrayList<GeneralSearchShow>();
        if (!CommonUtil.isEmpty(yagaoHotelList)) {
            for (int i = 0; i < yagaoHotelList.size(); i++) {
                GeneralSearch search = yagaoHotelList.get(i);
                if (null != search.Name && search.Name.trim().contains(strSearch)) {
                    GeneralSearchShow item = new GeneralSearchShow();
                    item.actionType = 10;
                    item.dataType = 1;
                    item.iconId = R.drawable.icon_gsearch_hotel;
                    String sName = search.Name.trim();
                    item.sNameStr = sName;
                    item.sHotelId = search.Code;
                    item.showStr = sName.replace(strSearch, "<font color=" + lightColor + ">" + strSearch + "</font>");
                    item.showHistoryStr = sName;
                    if (i == 0) {
                        item.isShowTopLine = true;
                    }
                    item.isShowBottomLine = 1;
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }

    //搜索 -- 酒店 名称匹配
    private List<GeneralSearchShow> searchHotel(String strSearch) {
        return null;
    }

    //判断搜索结果是否为唯一
    private boolean isUniqueCity = false;

    //搜索 -- 城市 名称匹配
    private List<GeneralSearchShow> searchCity(String strSearch) {
        // Adds one row per matching city through setAllHotel. When exactly one city matches, it
        // finds the first hotCsList entry whose Name contains that city's name and appends that
        // entry's extras in a fixed order: hotel styles, brands, trading areas, recommended hotels
        // and traffic. Two matches give just two city rows. The result is null when nothing
        // matched.
        isUniqueCity = false;
        List<GeneralSearchShow> arrayList = new ArrayList<GeneralSearchShow>();
        String showStrPlaceHolder = "<font color=" + lightColor + ">" + strSearch + "</font>";

        if (null != csList) {
            boolean isFirst = true;
            for (int i = 0; i < csList.size(); i++) {
                GeneralSearch search = csList.get(i);
                isFirst = setAllHotel(strSearch, arrayList, showStrPlaceHolder, isFirst, search);
            }

            // isUniqueCity is cleared at the start of each call and set only on this single-match
            // path.
            if (arrayList.size() == 1) {
                isUniqueCity = true;

                if (null == hotCsList)
                    return arrayList;

                GeneralSearchShow show = arrayList.get(0);
                for (int i = 0; i < hotCsList.size(); i++) {
                    GeneralSearch search = hotCsList.get(i);
                    if (null != search.Name && search.Name.trim().contains(show.sCityStr)) {
                        String sCityStr = search.Name.trim();
                        // A blank CityName on the first matching hot city ends the lookup with no
                        // extras; later hotCsList entries are not tried.
                        if (StringUtils.isBlank(search.CityName))
                            break;
                        String sCharacStr = search.CityName;
                        PayloadHotCommentEntity payloadHotCommentEntity = search.PayloadHotCommentEntity;
                        if (payloadHotCommentEntity != null) {
                            setAllStyleHotel(strSearch, arrayList, showStrPlaceHolder, search, sCityStr, sCharacStr, payloadHotCommentEntity);

                            setAllBrandHotel(strSearch, arrayList, showStrPlaceHolder, search, sCityStr, sCharacStr, payloadHotCommentEntity);

                            setTrafficTradingAreaHotel(strSearch, arrayList, showStrPlaceHolder, search, sCityStr, sCharacStr, payloadHotCommentEntity);

                            setRecommentHotel(strSearch, arrayList, showStrPlaceHolder, search, sCityStr, sCharacStr, payloadHotCommentEntity);

                            setTraffitInfo(strSearch, arrayList, showStrPlaceHolder, search, sCityStr, sCharacStr, payloadHotCommentEntity);
                        }
                        // The search stops at the first matching hot city even when it carries no
                        // payload.
                        break;
                    }
                }
            }
            if (arrayList.size() > 0) {
                return arrayList;
            }
        }

        return null;
    }

    /**
     * Adds a city row when the trimmed Name contains the query and CityName is not blank. It
     * returns the updated isFirst flag, so only the first row actually added gets the top line; a
     * matching city with a blank CityName adds nothing and does not use up the flag. The row shows
     * CityName but carries Name as sCityStr for the query.
     */
    private boolean setAllHotel(String strSearch, List<GeneralSearchShow> arrayList, String showStrPlaceHolder, boolean isFirst, GeneralSearch search) {
        if (null != search.Name && search.Name.trim().contains(strSearch)) {
            GeneralSearchShow item = new GeneralSearchShow();
            item.actionType = 1;
            item.dataType = 0;
            item.iconId = R.drawable.icon_gsearch_location;
            item.sCityStr = search.Name.trim();
            item.sCityCodeStr = search.Code;

            if (!StringUtils.isBlank(search.CityName)) {
                item.showStr = search.CityName.replace(strSearch, showStrPlaceHolder) + "";
                item.showHistoryStr = search.CityName + "";
                if (isFirst) {
                    item.isShowTopLine = true;
                    isFirst = false;
                }
                item.isShowBottomLine = 1;
                arrayList.add(item);
            }
        }
        return isFirst;
    }

    /**
     * Turns each comma-separated code in cityTraficType into a travel row, mapping 1 to 5 onto
     * actionType 4 to 8. goToSearch maps those to buyTicket with the Air, Train, Bus, Taxi and
     * SpecialTaxi types. For example, "1, 4" gives a plane row with action 4 and a taxi row with
     * action 7. A code outside 1 to 5 still appends an item with only the city fields set.
     */
    private void setTraffitInfo(String strSearch, List<GeneralSearchShow> arrayList, String showStrPlaceHolder, GeneralSearch search, String sCityStr, String sCharacStr, PayloadHotCommentEntity payloadHotCommentEntity) {
        //交通信息 //由城市后获取
        if (!StringUtils.isEmpty(payloadHotCommentEntity.cityTraficType)) {
            String[] arrTraffic = payloadHotCommentEntity.cityTraficType.split(",");
            if (null != arrTraffic) {
                for (int j = 0; j < arrTraffic.length; j++) {
                    GeneralSearchShow item = new GeneralSearchShow();
                    item.sCityStr = sCityStr;
                    item.sCityCodeStr = search.Code;
                    if (j == 0) {
                        item.isShowTopLine = true;
                    }

                    item.isShowBottomLine = 1;

                    // Codes are trimmed before comparison, so spaces around the commas do not
                    // matter.
                    if (arrTraffic[j].trim().equals("1")) {
                        item.actionType = 4;
                        item.iconId = R.drawable.icon_gsearch_plane;
                        item.showStr = "" + sCharacStr.replace(strSearch, showStrPlaceHolder) + "";
                        item.showHistoryStr = "" + sCharacStr + "";

                    } else if (arrTraffic[j].trim().equals("2")) {
                        item.actionType = 5;
                        item.iconId = R.drawable.icon_gsearch_train;
                        item.showStr = "" + sCharacStr.replace(strSearch, showStrPlaceHolder) + "";
                        item.showHistoryStr = "" + sCharacStr + "";

                    } else if (arrTraffic[j].trim().equals("3")) {
                        item.actionType = 6;
                        item.iconId = R.drawable.icon_gsearch_bus;
                        item.showStr = "" + sCharacStr.replace(strSearch, showStrPlaceHolder) + "";
                        item.showHistoryStr = "" + sCharacStr + "";

                    } else if (arrTraffic[j].trim().equals("4")) {
                        item.actionType = 7;
                        item.iconId = R.drawable.icon_gsearch_car;
                        item.showStr = "" + sCharacStr.replace(strSearch, showStrPlaceHolder) + "的出租车服务";
                        item.showHistoryStr = "" + sCharacStr + "";

                    } else if (arrTraffic[j].trim().equals("5")) {
                        item.actionType = 8;
                        item.iconId = R.drawable.icon_gsearch_car;
                        item.showStr = "" + sCharacStr.replace(strSearch, showStrPlaceHolder) + "";
                        item.showHistoryStr = "" + sCharacStr + "";
                    }
                    arrayList.add(item);
                }
            }
        }
    }

    /**
     * Adds a hotel-detail row (actionType 2) for each recommended hotel of the city. A distance is
     * shown only when the current location's city name contains this city's name. hotelXy is split
     * as latitude|longitude, while the location's geoinfo is longitude|latitude, hence the swapped
     * indices. A part that is not numeric makes parseDouble throw.
     */
    private void setRecommentHotel(String strSearch, List<GeneralSearchShow> arrayList, String showStrPlaceHolder, GeneralSearch search, String sCityStr, String sCharacStr, PayloadHotCommentEntity payloadHotCommentEntity) {
        //推荐酒店
        if (payloadHotCommentEntity.cityHotel != null) {
            for (int j = 0; j < payloadHotCommentEntity.cityHotel.size(); j++) {
                CityHotel hotel = payloadHotCommentEntity.cityHotel.get(j);

                GeneralSearchShow item = new GeneralSearchShow();
                item.actionType = 2;
                item.dataType = 1;
                item.iconId = R.drawable.icon_gsearch_hotel;
                item.sCityStr = sCityStr;
                item.sCityCodeStr = search.Code;
                item.sNameStr = hotel.hotelName;
                item.sHotelId = hotel.hotelId;

                if (CommonUtil2.currentLocation != null && CommonUtil2.currentLocation.cityName.indexOf(sCharacStr) > -1) {//当前定位城市不是该城市则不计算距离
                    String[] hotelXY = hotel.hotelXy.split("\\|");
                    String[] myXY = CommonUtil2.currentLocation.geoinfo.split("\\|");
                    if (hotelXY.length == 2 && myXY.length == 2) {
                        LatLng hotelLatLng = new LatLng(Double.parseDouble(hotelXY[0]), Double.parseDouble(hotelXY[1]));
                        LatLng userLatLng = new LatLng(Double.parseDouble(myXY[1]), Double.parseDouble(myXY[0]));
                        double distance = AMapUtils.calculateLineDistance(userLatLng, hotelLatLng);
                        // A non-positive distance leaves txt1 unset. Above 1000 m the value is in
                        // kilometres with one decimal, so 2345 m gives "2.3". Otherwise it is in
                        // metres, so 856.27 gives "856.3". txt1 carries the number alone, without
                        // a unit.
                        if (distance <= 0) {
                            //未获取当前地址 不显示
                        } else if (distance > 1000) {
                            item.txt1 = new java.math.BigDecimal(distance / 1000).setScale(1, java.math.BigDecimal.ROUND_HALF_UP).floatValue() + "";// 以**千米显示
                        } else {
                            item.txt1 = new java.math.BigDecimal(distance).setScale(1, java.math.BigDecimal.ROUND_HALF_UP).floatValue() + "";//以**米显示
                        }
                    }
                }

                //酒店品牌
                item.txt2 = hotel.hotelGroup;
                // Only the first recommended hotel gets the top line, separating this group from
                // the rows before it.
                if (j == 0) {
                    item.isShowTopLine = true;
                }

                item.isShowBottomLine = 1;
                item.showStr = item.sNameStr.replace(strSearch, showStrPlaceHolder);
                item.showHistoryStr = item.sNameStr;

                arrayList.add(item);

            }
        }
    }

    /**
     * Each point of interest becomes an area row (dataType 3) whose poiId reaches gotoQueryHotel
     * as areaCode, shown as the city name followed by the area name; these rows set no top line.
     */
    private void setTrafficTradingAreaHotel(String strSearch, List<GeneralSearchShow> arrayList, String showStrPlaceHolder, GeneralSearch search, String sCityStr, String sCharacStr, PayloadHotCommentEntity payloadHotCommentEntity) {
        //交易区域/商圈
        if (payloadHotCommentEntity.cityPoiId != null) {
            for (int j = 0; j < payloadHotCommentEntity.cityPoiId.size(); j++) {
                CityPoiId poiId = payloadHotCommentEntity.cityPoiId.get(j);

                GeneralSearchShow item = new GeneralSearchShow();
                item.actionType = 1;
                item.dataType = 3;
                item.iconId = R.drawable.icon_gsearch_location;
                item.sCityStr = sCityStr;
                item.sCityCodeStr = search.Code;
                item.isShowBottomLine = 1;
                item.sLandmarkStr = poiId.poiName;
                item.sLandmarkId = poiId.poiId;


                item.showStr = sCharacStr.replace(strSearch, showStrPlaceHolder) + "" + item.sLandmarkStr + "";
                item.showHistoryStr = sCharacStr + item.sLandmarkStr + "";

                arrayList.add(item);
            }
        }
    }

    /**
     * Adds one city-plus-brand row (dataType 9) per brand key. The key is looked up with its
     * commas removed, so a key such as "12," reads the name stored under "12", and it is skipped
     * when that lookup has no non-blank name. gotoQueryHotel later sends the stripped code as
     * hotelStyle. Row order follows the map's iteration order.
     */
    private void setAllBrandHotel(String strSearch, List<GeneralSearchShow> arrayList, String showStrPlaceHolder, GeneralSearch search, String sCityStr, String sCharacStr, PayloadHotCommentEntity payloadHotCommentEntity) {
        //按品牌搜索
        if (payloadHotCommentEntity.brandList != null) {
            Map<String, String> bMap = payloadHotCommentEntity.brandList;
            Iterator itt = bMap.keySet().iterator();
            while (itt.hasNext()) {
                String brandCode = (String) itt.next();
                if (StringUtils.isBlank(brandCode))
                    continue;
                String brandCode1 = brandCode.replace(",", "");

                GeneralSearchShow item = new GeneralSearchShow();
                item.actionType = 1;
                item.dataType = 9;
                item.iconId = R.drawable.icon_gsearch_location;
                item.sCityStr = sCityStr;
                item.sCityCodeStr = search.Code;
                item.isShowBottomLine = 1;

                String brandName = bMap.get(brandCode1);
                if (StringUtils.isBlank(brandName))
                    continue;

                item.sBrandStr = brandName;
                item.sLandmarkId = brandCode1;
                item.showStr = sCharacStr.replace(strSearch, showStrPlaceHolder) + "" + brandName + "";
                item.showHistoryStr = sCharacStr + "" + brandName + "";

                arrayList.add(item);
            }
        }
    }

    /**
     * Only style code "2" produces a row, the all-hourly-room-hotels entry. Its sRoomTypeStr "2"
     * makes gotoQueryHotel open PromotionSalesHotelListActivity in HourRoom mode instead of the
     * plain hotel list.
     */
    private void setAllStyleHotel(String strSearch, List<GeneralSearchShow> arrayList, String showStrPlaceHolder, GeneralSearch search, String sCityStr, String sCharacStr, PayloadHotCommentEntity payloadHotCommentEntity) {
        //按酒店类型搜索
        if (!StringUtils.isEmpty(payloadHotCommentEntity.citySearchType)) {
            String[] arrType = payloadHotCommentEntity.citySearchType.split(",");
            if (null != arrType) {
                for (int j = 0; j < arrType.length; j++) {
                    GeneralSearchShow item = new GeneralSearchShow();
                    item.actionType = 1;
                    item.dataType = 8;
                    item.iconId = R.drawable.icon_gsearch_location;
                    item.sCityStr = sCityStr;
                    item.sCityCodeStr = search.Code;
                    item.isShowBottomLine = 1;

                    if (arrType[j].trim().equals("1")) {

                    } else if (arrType[j].trim().equals("2")) {
                        item.sRoomTypeStr = "2";
                        item.showStr = sCharacStr.replace(strSearch, showStrPlaceHolder) + "，" + "所有时租房酒店";
                        item.showHistoryStr = sCharacStr + "，" + "所有时租房酒店";

                        arrayList.add(item);
                    }
                }
            }
        }
    }


    /**
     * 搜索 -- 品牌 名称匹配
     *
     * @param strSearch
     * @return
     */
    private List<GeneralSearchShow> searchBrands(String strSearch) {

        // Each matching brand with a BrandEntity gives a brand row: actionType 3 with dataType 2,
        // so goToSearch opens its jumpUrl in a web view when it has one. Each "cityCode|cityName"
        // pair in the entity's comma-separated cityCode then adds a city-plus-brand row (dataType
        // 9). For example, "A|X,B|Y" gives rows for X and Y. Pairs missing either part are
        // skipped, and a blank brandCode ends the whole scan.
        List<GeneralSearchShow> arrayList = new ArrayList<GeneralSearchShow>();

        if (null != hPpList) {
            for (int i = 0; i < hPpList.size(); i++) {
                GeneralSearch search = hPpList.get(i);
                if (null != search.Name && search.Name.trim().contains(strSearch)) {
                    GeneralSearchShow item = new GeneralSearchShow();
                    item.actionType = 3;
                    item.dataType = 2;
                    String sName = search.Name.trim();
                    int icnId = CommonUtil2.getBrandIconId(sName);
                    item.iconBigId = icnId;
                    item.sBrandStr = sName;
                    item.showStr = sName.replace(strSearch, "<font color=" + lightColor + ">" + strSearch + "</font>") + "";
                    item.showHistoryStr = sName + "";
                    item.isShowTopLine = true;
                    item.isShowBottomLine = 1;

                    BrandEntity cityCodeEntity = search.BrandEntity;
                    if (cityCodeEntity != null) {
                        item.sLandmarkId = cityCodeEntity.brandCode;
                        if (StringUtils.isBlank(item.sLandmarkId))
                            break;
                        // The commas are stripped from the entity itself. The brand row keeps the
                        // raw code taken just above, while the city rows below and any later
                        // search see the stripped code.
                        cityCodeEntity.brandCode = cityCodeEntity.brandCode.replace(",", "");
                        item.txt1 = cityCodeEntity.subTitle;
                        item.sH5Str = cityCodeEntity.jumpUrl;
                        arrayList.add(item);
                        if (StringUtils.isEmpty(cityCodeEntity.cityCode))
                            continue;
                        String[] cityArr = cityCodeEntity.cityCode.split(",");
                        for (int j = 0; j < cityArr.length; j++) {
                            String cityCode = cityArr[j];
                            if (null != cityCode) {
                                String[] cityHotelcode = cityCode.split("\\|");
                                if (cityHotelcode == null || cityHotelcode.length < 2 || StringUtils.isBlank(cityHotelcode[0]) || StringUtils.isBlank(cityHotelcode[1]))
                                    continue;

                                GeneralSearchShow itemh = new GeneralSearchShow();
                                itemh.actionType = 1;
                                itemh.dataType = 9;
                                itemh.iconId = R.drawable.icon_gsearch_location;
                                itemh.sBrandStr = sName;
                                itemh.sLandmarkId = cityCodeEntity.brandCode;
                                itemh.sCityCodeStr = cityHotelcode[0];
                                itemh.sCityStr = cityHotelcode[1];

                                itemh.showStr = itemh.sCityStr + "" + sName.replace(strSearch, "<font color=" + lightColor + ">" + strSearch + "</font>") + "";
                                itemh.showHistoryStr = itemh.sCityStr + "" + sName + "";
                                itemh.isShowBottomLine = 1;

                                arrayList.add(itemh);
                            }

                        }
                    }
                }
            }
            if (arrayList.size() > 0)
                return arrayList;
        }


        return null;
    }

    /**
     * 搜索 -- 景点/商圈 名称匹配
     *
     * @param strSearch
     * @return
     */
    private List<GeneralSearchShow> searchLandMark(String strSearch) {

        // Landmark and business-area rows need a non-blank Payload, Code and CityName. Payload
        // becomes the area code and Code the city code, and the row shows the city name before the
        // highlighted landmark name. The result is null when nothing is added.
        List<GeneralSearchShow> arrayList = new ArrayList<GeneralSearchShow>();

        if (null != landMarkList) {
            boolean isFirst = true;
            for (int i = 0; i < landMarkList.size(); i++) {
                GeneralSearch search = landMarkList.get(i);
                if (null != search.Name && search.Name.trim().contains(strSearch)) {
                    GeneralSearchShow item = new GeneralSearchShow();
                    item.actionType = 1;
                    item.dataType = 3;
                    if (search.Type == 3)
                        item.areaType = "";
                    else if (search.Type == 4)
                        item.areaType = "";
                    else if (search.Type == 5)
                        item.areaType = "";
                    item.iconId = R.drawable.icon_gsearch_location;
                    String sName = search.Name.trim();
                    item.sLandmarkStr = sName;

                    if (StringUtils.isBlank(search.Payload) || StringUtils.isBlank(search.Code) || StringUtils.isBlank(search.CityName))
                        continue;
                    item.sLandmarkId = search.Payload;
                    item.sCityCodeStr = search.Code;
                    item.sCityStr = search.CityName.trim();
                    if (StringUtils.isEmpty(item.sCityStr))
                        continue;
                    item.showStr = item.sCityStr + "" + sName.replace(strSearch, "<font color=" + lightColor + ">" + strSearch + "</font>") + "";
                    item.showHistoryStr = item.sCityStr + "" + sName + "";
                    if (isFirst) {
                        item.isShowTopLine = true;
                        isFirst = false;
                    }
                    item.isShowBottomLine = 1;

                    arrayList.add(item);
                }
            }
            if (arrayList.size() > 0)
                return arrayList;
        }

        return null;
    }

    /**
     * 搜索 -- 本地数据库景点/商圈 名称匹配
     */
    private List<GeneralSearchShow> searchGeoLandMark(String strSearch) {
        // Runs a database query for the keyword on the calling UI thread at each text change,
        // reopening the helper when needed. It returns null when the database is not ready,
        // nothing matches, or every hit lacks a Payload or CityName.
        if (CommonUtil2.isSearchDbReady) {
            List<GeneralSearch> cList = null;
            if (null == mdb || mdb.isClosed())
            {
                mdb = HomeSearchDbHelper.getInstance();
                mdb.open();
            }
            if (null != mdb && mdb.isOpen()) {
                cList = HomeSearchDataDao.searchGeoLandmarks(mdb, strSearch);
            }
            if (cList != null) {
                boolean isFirst = true;
                List<GeneralSearchShow> shList = new ArrayList<GeneralSearchShow>();
                for (int i = 0; i < cList.size(); i++) {
                    GeneralSearch search = cList.get(i);
                    if (null != search.Name && search.Name.trim().contains(strSearch)) {
                        GeneralSearchShow item = new GeneralSearchShow();
                        item.actionType = 1;
                        item.dataType = 7;

                        if (StringUtils.isBlank(search.Payload) || StringUtils.isBlank(search.CityName))
                            continue;
                        // Commas in the stored coordinates are turned into the pipe-separated form
                        // that gotoQueryHotel passes as keywordGeo for a distance-sorted query
                        // (dataType 7).
                        item.geoinfo = search.Payload.replace(",", "|");
                        item.iconId = R.drawable.icon_gsearch_location;
                        String sName = search.Name.trim();
                        item.sCityCodeStr = search.Code == null ? "" : search.Code;
                        item.sCityStr = search.CityName.trim();
                        item.showStr = sName.replace(strSearch, "<font color=" + lightColor + ">" + strSearch + "</font>");
                        item.showHistoryStr = sName;
                        if (isFirst) {
                            item.isShowTopLine = true;
                            isFirst = false;
                        }
                        item.isShowBottomLine = 1;

                        shList.add(item);
                    }
                }
                if (shList.size() > 0) {
                    return shList;
                }
            }
        }
        return null;
    }

    private String poiCityCode;

    /**
     * 搜索 -- 高德 名称匹配
     */
    private List<GeneralSearchShow> searchFromGaoDe(String strSearch) {
        // Starts an asynchronous keyword POI search scoped to the location city's zoneCode, or to
        // an empty city when none is known, fetching page 0 with up to 20 items. It returns
        // searchResults at once, the same list homeGeneralSearch is filling, and onPoiSearched
        // appends to it later. Each call replaces query, which is how older responses are
        // recognised.
        gsearchLoadView.startLoading();
        String zoneCode = "";
        if (locationCity != null && !TextUtils.isEmpty(locationCity.zoneCode)) {
            zoneCode = locationCity.zoneCode;
        }
        query = new PoiSearch.Query(strSearch, "", zoneCode);
        query.setPageSize(poiSearchNum);// 设置每页最多返回多少条poiitem
        query.setPageNum(poiSearchPage);
        poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
        // Reset so that onPoiSearched accepts POI results for this new search; tipSize > 0 would
        // make it ignore them.
        tipSize = 0;

        return searchResults;
    }

    /**
     * Page size and page index for every POI query; the page index is never advanced here, so only
     * the first page is fetched.
     */
    private int poiSearchNum = 20;
    private int poiSearchPage = 0;
    private PoiSearch.Query query;// Poi查询条件类
    private PoiResult result;// poi返回的结果
    private PoiSearch poiSearch;

    /**
     * Result code 1000 counts as success. A response is used only if its query equals the current
     * one, which drops answers to earlier keystrokes, and only while tipSize is 0. A code whose
     * decimal form starts with "18" shows the network error, 1008 shows the key error, and any
     * other code shows a generic error only when no local results exist.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        gsearchLoadView.finished();
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null && tipSize <= 0) {// 搜索poi的结果
                if (poiResult.getQuery().equals(query)) {// 是否是同一条
                    result = poiResult;
                    String strkey = poiSearch.getQuery().getQueryString();
                    List<PoiItem> poiItems = result.getPois();
                    result.getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        for (PoiItem item : poiItems) {
                            GeneralSearchShow search = new GeneralSearchShow();
                            search.dataType = 10;
                            search.actionType = 1;
                            search.iconId = R.drawable.icon_gsearch;
                            // Each POI is matched to a known city by adcode, then by city name,
                            // then by province name. With no match, the first four digits of the
                            // adcode stand in as the city code; for example, "330106" becomes
                            // "3301".
                            List<City> cityList = CityDataManager.getCityList();

                            City mCity = null;
                            if (cityList != null && cityList.size() > 0) {
                                mCity = CommonUtil2.findCityByAdCode(cityList, item.getAdCode());
                                if (null == mCity)
                                    mCity = CommonUtil2.findCityByName(cityList, item.getCityName());
                                if (null == mCity)
                                    mCity = CommonUtil2.findCityByName(cityList, item.getProvinceName());
                            }
                            if (null == mCity) {
                                search.sCityCodeStr = item.getAdCode();//匹配不上城市时使用adcode前4位
                                if (!StringUtils.isEmpty(search.sCityCodeStr) && search.sCityCodeStr.length() >= 4)
                                    search.sCityCodeStr = search.sCityCodeStr.substring(0, 4);
                            } else
                                search.sCityCodeStr = mCity.cityCode;
                            // The POI title serves as both city string and name, so
                            // gotoQueryHotel's geo branch uses the title as cityName.
                            search.sCityStr = item.getTitle();
                            search.sNameStr = item.getTitle();

                            String str = item.getSnippet();
                            if (!TextUtils.isEmpty(str))
                                str = "(" + str + ")";
                            // The keyword for highlighting is taken from poiSearch's own query,
                            // the text the results belong to, and the snippet is appended in
                            // parentheses when present.
                            search.showStr = search.sNameStr.replace(strkey, "<font color=" + lightColor + ">" + strkey + "</font>") + str;
                            search.showHistoryStr = item.getTitle() + str;
                            LatLonPoint latLonPoint = item.getLatLonPoint();
                            // geoinfo is stored as longitude|latitude, the same order
                            // setRecommentHotel assumes when it splits the location's geoinfo.
                            search.geoinfo = latLonPoint.getLongitude() + "|" + latLonPoint.getLatitude();

                            searchResults.add(search);
                        }
                    } else if (searchResults.size() <= 0) {
                        // A "no suggestion" message appears only when the POI list is empty and no
                        // local result was found either.
                        Toast toast = Toast.makeText(activity, getString(R.string.error_sug), Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast))
                            toast.show();
                        else
                        VdsAgent.showToast(toast);
                    }
                }
            } else if (tipSize > 0 || searchResults.size() > 0) {

            } else {
                // Reached when the response is unusable; no message is shown if tips or local
                // results already fill the list.
                Toast toast = Toast.makeText(activity, getString(R.string.error_sug), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast))
                    toast.show();
                else
                VdsAgent.showToast(toast);
            }
            // Refreshes the same adapter homeGeneralSearch set, so the POI rows appear after the
            // local ones without rebuilding the list.
            if (searchAdapter == null) {
                searchAdapter = new SearchAdapter(getActivity(),
                        searchResults);
                homeSearchLV.setAdapter(searchAdapter);
            } else {
                searchAdapter.setData(searchResults);
                searchAdapter.notifyDataSetChanged();
            }
            if (gsearchLoadView.isShown())
                gsearchLoadView.finished();
            return;
        } else if (("" + resultCode).startsWith("18")) {
            Toast toast = Toast.makeText(activity, getString(R.string.error_network), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast))
                toast.show();
            else
            VdsAgent.showToast(toast);
        } else if (resultCode == 1008) {
            Toast toast = Toast.makeText(activity, getString(R.string.error_key), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast))
                toast.show();
            else
            VdsAgent.showToast(toast);
        } else {
            // For other error codes, a message appears only if the screen would otherwise be
            // empty.
            if (searchResults.size() <= 0) {
                Toast toast = Toast.makeText(activity, getString(R.string.error_other) + resultCode,
                        Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast))
                    toast.show();
                else
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Count of tips from the last input-tips callback; searchFromGaoDe resets it, and a positive
     * value makes onPoiSearched skip POI results.
     */
    private int tipSize = 0;

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {
    }

    /**
     * Builds a tips listener that, for result code 0, records the tip count and appends one row
     * per tip with both a name and a point. The rows take the same form as POI rows, including the
     * four-digit adcode prefix. It appends to searchResults without refreshing the adapter.
     */
    private Inputtips.InputtipsListener getInputtipsListener(final String strKey) {
        return new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                if (rCode == 0 && null != tipList) {// 正确返回
                    tipSize = tipList.size();
                    for (int i = 0; i < tipList.size(); i++) {
                        Tip mTip = tipList.get(i);
                        if (!StringUtils.isEmpty(mTip.getName()) && null != mTip.getPoint()) {
                            GeneralSearchShow search = new GeneralSearchShow();
                            search.dataType = 10;
                            search.actionType = 1;
                            search.iconId = R.drawable.icon_gsearch;
                            search.sCityStr = mTip.getName();
                            search.sCityCodeStr = mTip.getAdcode();
                            if (!StringUtils.isEmpty(search.sCityCodeStr) && search.sCityCodeStr.length() >= 4)
                                search.sCityCodeStr = search.sCityCodeStr.substring(0, 4);
                            search.sNameStr = mTip.getName();

                            String str = mTip.getDistrict();
                            if (!TextUtils.isEmpty(str))
                                str = "(" + str + ")";
                            search.showStr = search.sNameStr.replace(strKey, "<font color=" + lightColor + ">" + strKey + "</font>") + str;
                            search.showHistoryStr = mTip.getName() + str;
                            LatLonPoint latLonPoint = mTip.getPoint();
                            search.geoinfo = latLonPoint.getLongitude() + "|" + latLonPoint.getLatitude();

                            searchResults.add(search);
                        }
                    }

                }
            }
        };

    }

    /**
     * One list reused for every query: cleared at the start of homeGeneralSearch, appended to by
     * the POI and tips callbacks, and handed to the adapter.
     */
    private List<GeneralSearchShow> searchResults = new ArrayList<GeneralSearchShow>();

    /**
     * Shared by history rows and recommendation tags. Each view's tag holds its GeneralSearchShow,
     * set in getRecommendTags or showHistory. A tap records history before navigating; unlike
     * onItemClick, it sends no user preference.
     */
    View.OnClickListener recommendTagsListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            GeneralSearchShow tag = (GeneralSearchShow) v.getTag();
            addSearchHistory(tag);
            goToSearch(tag);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * The order of the calls below is the display order: usual hotels, cities with their
     * single-match extras, brands, landmarks, database geo landmarks, the hzHotelList and
     * yagaoHotelList hotels, and then the asynchronous POI search. The adapter is refreshed now
     * with the local rows and again when POI results arrive.
     */
    private void homeGeneralSearch(String strSearch) {
        searchResults.clear();
        List<GeneralSearchShow> searchMyHotelList = searchMyHotel(strSearch);
        if (searchMyHotelList != null)
            searchResults.addAll(searchMyHotelList);

        //城市结果排在品牌之前
        List<GeneralSearchShow> searchCityList = searchCity(strSearch);
        if (searchCityList != null) {
            searchResults.addAll(searchCityList);
        }
        List<GeneralSearchShow> searchBrandList = searchBrands(strSearch);
        if (searchBrandList != null)
            searchResults.addAll(searchBrandList);
        List<GeneralSearchShow> searchLandMarkList = searchLandMark(strSearch);
        if (searchLandMarkList != null)
            searchResults.addAll(searchLandMarkList);
        List<GeneralSearchShow> searchGeoLandMarkList = searchGeoLandMark(strSearch);
        if (searchGeoLandMarkList != null)
            searchResults.addAll(searchGeoLandMarkList);

        List<GeneralSearchShow> searchHzHotel = searchAlmenexHotel(strSearch);
        if (!CommonUtil.isEmpty(searchHzHotel))
            searchResults.addAll(searchHzHotel);

        List<GeneralSearchShow> searchYgHotel = searchYagaoHotel(strSearch);
        if (!CommonUtil.isEmpty(searchYgHotel))
            searchResults.addAll(searchYgHotel);

        searchFromGaoDe(strSearch);

        if (searchAdapter == null) {
            searchAdapter = new SearchAdapter(getActivity(),
                    searchResults);
            homeSearchLV.setAdapter(searchAdapter);
        } else {
            searchAdapter.setData(searchResults);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private SearchAdapter searchAdapter;

    /**
     * Keeps at most 15 entries, without duplicates. Walking back from the newest entry, it keeps
     * an entry only if it is among the first 14 kept and its showHistoryStr differs from the new
     * one's trimmed text. Removed duplicates do not count toward the 14. For example, 20 distinct
     * entries keep the newest 14 before the new one is appended. The list is saved as JSON under a
     * member-specific key, or a shared not-logged-in key.
     */
    private void addSearchHistory(GeneralSearchShow mGeneralSearch) {
        if (mGeneralSearch != null) {
            GuestInfo guest = GuestInfo.GetInstance();
            boolean isLogin = false;
            if (null != guest && !StringUtils.isEmpty(guest.MemberID)) {
                isLogin = true;
            }
            if (historyList == null) {
                historyList = new ArrayList<GeneralSearchShow>();
            }
            int index = 0;
            ListIterator iterator = historyList.listIterator(historyList.size());
            while (iterator.hasPrevious()) {
                GeneralSearchShow search = (GeneralSearchShow) iterator.previous();
                index++;
                if (index <= 14 && !mGeneralSearch.showHistoryStr.trim().equals(search.showHistoryStr))
                    continue;
                // Decrementing index after removal means a removed duplicate does not count, and
                // every entry past the fourteenth kept is also removed, because index stays at 14
                // from then on.
                iterator.remove();
                index--;
            }

            historyList.add(mGeneralSearch);

            if (isLogin)
                SharedPrefs.putString("homeSearchHistory" + guest.MemberID, JsonSerializer.toJson(historyList).toString());
            else
                SharedPrefs.putString("homeSearchHistoryNOlogin", JsonSerializer.toJson(historyList).toString());
        }
    }

    /**
     * Thin divider inflated after each history row; it needs inflater from onCreateView.
     */
    private View getSplitLine() {
        return inflater.inflate(R.layout.solid_line_colorcccdd, null);
    }

    /**
     * Called from onResume, so history reflects the current login key and entries added before
     * returning. An empty value or a parse failure hides the section. Otherwise historyList is
     * replaced by the stored list, so addSearchHistory builds on persisted data, and up to 10 rows
     * are shown newest first.
     */
    private void showHistory() {
        GuestInfo guest = GuestInfo.GetInstance();
        String str;
        if (null != guest && !StringUtils.isEmpty(guest.MemberID)) {
            str = SharedPrefs.getString("homeSearchHistory" + guest.MemberID, null);
        } else {
            str = SharedPrefs.getString("homeSearchHistoryNOlogin", null);
        }
        if (StringUtils.isEmpty(str)) {
            homeSearchHistoryLLay.setVisibility(View.GONE);
        } else {
            List<GeneralSearchShow> mList = null;
            try {
                mList = JsonSerializer.fromJsonList(str, GeneralSearchShow.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != mList) {
                homeSearchHistoryLLay.setVisibility(View.VISIBLE);
                historyList = mList;
                int index = 0;
                int size = mList.size();
                homesearchHistoryList.removeAllViews();
                for (int j = size - 1; j >= 0; j--) {
                    View view = inflater.inflate(R.layout.homesearch_historylist_item, null);
                    TextView mHomeSearchHistoryTxt = (TextView) view.findViewById(R.id.homeSearchHistoryTxt);
                    mHomeSearchHistoryTxt.setText(mList.get(j).showHistoryStr);
                    mHomeSearchHistoryTxt.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                    view.setBackgroundResource(R.drawable.hoteldetail_selectorbtn_graybg);

                    view.setTag(mList.get(j));
                    view.setOnClickListener(recommendTagsListener);

                    homesearchHistoryList.addView(view);
                    homesearchHistoryList.addView(getSplitLine());

                    index++;
                    if (index >= 10)
                        break;
                }
            } else {
                homeSearchHistoryLLay.setVisibility(View.GONE);
            }
        }
    }

    /** The code of the brand of that name in the brand list (hPpList), null when it is not there. */
    private String getBrandCode(String brandName) {
        if (hPpList != null) {
            for (GeneralSearch brand : hPpList) {
                // The first brand whose trimmed Name equals brandName exactly wins; entries
                // without a BrandEntity or code are skipped.
                if (brand.BrandEntity != null && brand.BrandEntity.brandCode != null && brand.Name != null && brand.Name.trim().equals(brandName))
                    return brand.BrandEntity.brandCode.replace(",", "");
            }
        }
        return null;
    }

    /**
     * Cuts text longer than 7 characters after trimming to the first 7 plus "..."; for example,
     * "ABCDEFGHIJ" becomes "ABCDEFG...". Shorter text is returned untrimmed.
     */
    private String mySubstring(String hotelName) {
        if (hotelName.trim().length() > 7) {
            hotelName = hotelName.trim().substring(0, 7) + "...";
        }
        return hotelName;
    }

    /**
     * Builds one tappable tag: text shortened by mySubstring, one line with an end ellipsis, and
     * the highlighted or plain style chosen by isLight. padding is horizontal and padding1
     * vertical. The item is stored as the tag for recommendTagsListener.
     */
    private TextView getRecommendTags(GeneralSearchShow mGeneralSearchShow, boolean isLight, int padding, int padding1) {
        TextView mTxt = new TextView(getActivity());
        if (!StringUtils.isEmpty(mGeneralSearchShow.showStr) && mGeneralSearchShow.showStr.toString().trim().length() > 7) {
            mTxt.setText(mySubstring(mGeneralSearchShow.showStr.toString()));
        } else
            mTxt.setText(mGeneralSearchShow.showStr);
        mTxt.setSingleLine();
        mTxt.setEllipsize(TextUtils.TruncateAt.END);
        if (isLight) {
            mTxt.setBackgroundResource(R.drawable.selector_homesearch_tagslighttxt);
            mTxt.setTextColor(getActivity().getResources().getColor(R.color.color_5f274e));
        } else {
            mTxt.setBackgroundResource(R.drawable.selector_homesearch_tagstxt);
            mTxt.setTextColor(getActivity().getResources().getColor(R.color.color_333333));
        }
        mTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TAGSTEXTSIZE);
        mTxt.setPadding(padding, padding1, padding, padding1);
        mTxt.setGravity(Gravity.CENTER);
        mTxt.setTag(mGeneralSearchShow);
        mTxt.setOnClickListener(recommendTagsListener);

        return mTxt;
    }

    /**
     * Rebuilds all recommendation tags. It prefers the live location, otherwise the last saved
     * city. If there are no city tags or the fragment is detached, it returns before the brand,
     * hotel, landmark and H5 tags are added. Cities go into recommendFLay first; brands, hotels
     * and landmarks are then appended to recommendFLay1, which addRecommentCityView has just
     * cleared.
     */
    private void showRecommend() {
        List<GeneralSearchShow> searchCity = new ArrayList<GeneralSearchShow>();
        locationCity = null;
        if (CommonUtil2.currentLocation != null)//已定位
        {
            locationCity = CommonUtil2.currentLocation;
        }
        if (locationCity == null) {
            //定位不成功，显示上次定位城市
            locationCity = City.GenerateLastCity();
        }

        GeneralSearchShow locationShow = null;
        locationShow = setRecommendCities(searchCity, locationShow);

        if (CommonUtil.isEmpty(searchCity) || getActivity() == null)
            return;
        int tag1Padding = CommonUtil.dip2px(activity, TAGSPADDING);
        int tag2Padding = CommonUtil.dip2px(activity, TAGSPADDING1);
        int tag2Margin = CommonUtil.dip2px(activity, TAGSMARGIN);
        addRecommentCityView(searchCity, tag1Padding, tag2Padding, tag2Margin);

        // Right and bottom margins of tag2Margin pixels, shared by the brand, hotel and landmark
        // tags.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, tag2Margin, tag2Margin);

        showRecommentWithBrand(locationShow, tag1Padding, tag2Padding, params);

        setRecommentHotelWithLocation(locationShow, tag1Padding, tag2Padding, params);

        setLocationCity(locationShow, tag1Padding, tag2Padding, params);

        addRecommendH5TagsView(tag1Padding, tag2Padding, tag2Margin);
    }

    /**
     * Keeps H5 entries with an empty Code, which apply to any city, or whose Code equals the live
     * location's cityCode. It checks CommonUtil2.currentLocation, not locationCity, so without a
     * live location only city-less entries remain. actionType 3 with dataType 2 makes goToSearch
     * open Payload in a web view.
     */
    private List<GeneralSearchShow> setRecommendShowH5List() {
        List<GeneralSearchShow> recommendH5List = new ArrayList<>();
        if (!CommonUtil.isEmpty(h5List)) {
            for (GeneralSearch homeSearch : h5List) {
                if (CommonUtil.isEmpty(homeSearch.Code)||(CommonUtil2.currentLocation!=null&&homeSearch.Code.equals(CommonUtil2.currentLocation.cityCode))){
                    GeneralSearchShow recommendSearchShow = new GeneralSearchShow();
                    recommendSearchShow.actionType = 3;
                    recommendSearchShow.dataType = 2;
                    recommendSearchShow.sCityCodeStr = homeSearch.Code;
                    recommendSearchShow.sCityStr = homeSearch.CityName;
                    recommendSearchShow.sH5Str = homeSearch.Payload;
                    recommendSearchShow.showHistoryStr = homeSearch.Name;
                    recommendSearchShow.showStr = homeSearch.Name;
                    recommendSearchShow.isHighLight = homeSearch.Highlight;
                    recommendH5List.add(recommendSearchShow);
                }

            }
        }

        return recommendH5List;
    }

    /**
     * 处理获取的推荐城市列表
     *
     * @param searchCity        推荐城市列表
     * @param locationShow      定位城市信息
     * @return
     */
    private GeneralSearchShow setRecommendCities(List<GeneralSearchShow> searchCity, GeneralSearchShow locationShow) {
        // The location city, when known, becomes the first tag. Its actionType 1 and dataType 0
        // send it through gotoQueryHotel's city branch.
        if (locationCity != null && !StringUtils.isEmpty(locationCity.cityName)) {
            locationShow = new GeneralSearchShow();
            locationShow.sCityStr = locationCity.cityName.trim();

            String subString = locationShow.sCityStr.substring(locationShow.sCityStr.length() - 1);
            if (subString.equals(""))
            {
                locationShow.sCityStr = locationShow.sCityStr.substring(0, locationShow.sCityStr.length() - 1);
            }

            locationShow.actionType = 1;
            locationShow.dataType = 0;
            locationShow.sCityCodeStr = locationCity.cityCode;
            locationShow.showStr = locationShow.sCityStr;
            locationShow.showHistoryStr = locationShow.sCityStr;
            searchCity.add(locationShow);
        }
        //推荐城市列表添加
        if (csList != null) {
            for (int i = 0; i < csList.size(); i++) {
                GeneralSearch mGeneralSearch = csList.get(i);

                // A csList city with the same code as the location replaces the first tag's names
                // with the stored name instead of adding a duplicate tag.
                if (locationShow != null && null != locationShow.sCityCodeStr && locationShow.sCityCodeStr.equals(mGeneralSearch.Code)) {
                    GeneralSearchShow searchShow = searchCity.get(0);
                    searchShow.sCityStr = mGeneralSearch.Name;
                    searchShow.showStr = mGeneralSearch.Name;
                    searchShow.showHistoryStr = mGeneralSearch.Name;
                    searchShow.sCityCodeStr = mGeneralSearch.Code;
                } else {
                    GeneralSearchShow searchShow = new GeneralSearchShow();
                    searchShow.actionType = 1;
                    searchShow.dataType = 0;
                    searchShow.sCityStr = mGeneralSearch.Name;
                    searchShow.showStr = mGeneralSearch.Name;
                    searchShow.showHistoryStr = mGeneralSearch.Name;
                    searchShow.sCityCodeStr = mGeneralSearch.Code;

                    searchCity.add(searchShow);
                    // Returns after the first entry added at an index above 20, normally index 21,
                    // which bounds the city tags to about 22 plus the location tag.
                    if (i > 20) {
                        return locationShow;
                    }
                }

            }
        }
        return locationShow;
    }

    /**
     * 推荐城市列表布局设置
     */
    private void addRecommentCityView(List<GeneralSearchShow> searchCity, int tag1Padding, int tag2Padding, int tag2Margin) {
        // Hides and clears the city layout while rebuilding, and also clears recommendFLay1, so it
        // must run before the brand, hotel and landmark tags are added in showRecommend. The
        // alignment and orientation fields are reset on each rebuild.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, tag2Margin, tag2Margin);

        recommendFLay.setVisibility(View.GONE);
        recommendFLay.removeAllViews();
        recommendFLay.alignment = 0;
        recommendFLay.orientation = 1;
        recommendFLay1.removeAllViews();
        for (int i = 0; i < searchCity.size(); i++) {
            TextView tag = getRecommendTags(searchCity.get(i), false, tag1Padding, tag2Padding);
            recommendFLay.addView(tag, params);
        }
        recommendFLay.setVisibility(View.VISIBLE);
        recommendFLay.invalidate();
    }

    /**
     * The H5 layout stays hidden unless setRecommendShowH5List yields entries; entries with empty
     * text are skipped even when the layout is shown.
     */
    private void addRecommendH5TagsView(int tag1Padding, int tag2Padding, int tag2Margin) {
        recommendH5FlowLayout.removeAllViews();
        recommendH5FlowLayout.setVisibility(View.GONE);
        if (!CommonUtil.isEmpty(h5List)) {
            List<GeneralSearchShow> recommendShowH5List = setRecommendShowH5List();
            if (!CommonUtil.isEmpty(recommendShowH5List)) {
                ViewGroup.MarginLayoutParams paramsh5 = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                paramsh5.setMargins(0, 0, tag2Margin, tag2Margin);
                for (GeneralSearchShow mGeneralSearchShow : recommendShowH5List) {
                    if (!CommonUtil.isEmpty(mGeneralSearchShow.showStr)) {
                        TextView tagh5 = getRecommendTags(mGeneralSearchShow, mGeneralSearchShow.isHighLight, tag1Padding, tag2Padding);
                        recommendH5FlowLayout.addView(tagh5, paramsh5);
                    }
                }
                recommendH5FlowLayout.setVisibility(View.VISIBLE);
                recommendH5FlowLayout.invalidate();
            }

        }
    }


    /**
     * Shows a recommended brand when its Code is blank, meaning any city, or equals the location
     * city's code and it has a name. dataType 11 sends the tap through gotoQueryHotel with the
     * code found by getBrandCode. When the brand is not in hPpList, that code is null and the
     * dataType 11 branch is not taken.
     */
    private void showRecommentWithBrand(GeneralSearchShow locationShow, int tag1Padding, int tag2Padding, ViewGroup.MarginLayoutParams params) {
        if (ppList != null && locationShow != null) {
            for (int i = 0; i < ppList.size(); i++) {
                GeneralSearchShow mGeneralSearchShow = new GeneralSearchShow();
                GeneralSearch mGeneralSearch = ppList.get(i);

                if (StringUtils.isBlank(mGeneralSearch.Code) || (!StringUtils.isEmpty(locationShow.sCityCodeStr) && locationShow.sCityCodeStr.equals(mGeneralSearch.Code) && !StringUtils.isBlank(mGeneralSearch.Name))) {
                    mGeneralSearchShow.actionType = 1;
                    mGeneralSearchShow.dataType = 11;
                    String brandName = mGeneralSearch.Name.trim();
                    mGeneralSearchShow.sBrandStr = brandName;
                    mGeneralSearchShow.sCityCodeStr = mGeneralSearch.Code;
                    mGeneralSearchShow.sCityStr = mGeneralSearch.CityName;
                    if (StringUtils.isBlank(mGeneralSearchShow.sCityStr))
                        mGeneralSearchShow.sCityStr = brandName;
                    mGeneralSearchShow.showStr = brandName;
                    mGeneralSearchShow.showHistoryStr = brandName;
                    mGeneralSearchShow.sLandmarkId = getBrandCode(brandName);
                    TextView tag = getRecommendTags(mGeneralSearchShow, mGeneralSearch.Highlight, tag1Padding, tag2Padding);

                    recommendFLay1.addView(tag, params);
                }
            }
        }
    }

    /**
     * Uses the same city filter for recommended hotels. Payload is the hotel id, and actionType 2
     * opens HotelDetailActivity.
     */
    private void setRecommentHotelWithLocation(GeneralSearchShow locationShow, int tag1Padding, int tag2Padding, ViewGroup.MarginLayoutParams params) {
        if (hotelList != null && locationShow != null) {
            for (int i = 0; i < hotelList.size(); i++) {
                GeneralSearchShow mGeneralSearchShow = new GeneralSearchShow();
                GeneralSearch mGeneralSearch = hotelList.get(i);

                if (StringUtils.isBlank(mGeneralSearch.Code) || (!StringUtils.isEmpty(locationShow.sCityCodeStr) && locationShow.sCityCodeStr.equals(mGeneralSearch.Code))) {
                    mGeneralSearchShow.actionType = 2;
                    mGeneralSearchShow.dataType = 1;
                    mGeneralSearchShow.sHotelId = mGeneralSearch.Payload;
                    mGeneralSearchShow.showStr = mGeneralSearch.Name;
                    mGeneralSearchShow.showHistoryStr = mGeneralSearch.Name;
                    TextView tag = getRecommendTags(mGeneralSearchShow, mGeneralSearch.Highlight, tag1Padding, tag2Padding);

                    recommendFLay1.addView(tag, params);
                }
            }
        }
    }

    /**
     * Uses the same city filter for landmarks. The tag carries the location's city code and name,
     * with Payload as the area code, for gotoQueryHotel's area branch.
     */
    private void setLocationCity(GeneralSearchShow locationShow, int tag1Padding, int tag2Padding, ViewGroup.MarginLayoutParams params) {
        if (landMarkList != null && locationShow != null) {
            for (int i = 0; i < landMarkList.size(); i++) {
                GeneralSearchShow mGeneralSearchShow = new GeneralSearchShow();
                GeneralSearch mGeneralSearch = landMarkList.get(i);

                if (StringUtils.isBlank(mGeneralSearch.Code) || (!StringUtils.isEmpty(locationShow.sCityCodeStr) && locationShow.sCityCodeStr.equals(mGeneralSearch.Code))) {
                    mGeneralSearchShow.actionType = 1;
                    mGeneralSearchShow.dataType = 3;
                    mGeneralSearchShow.sCityCodeStr = locationShow.sCityCodeStr;
                    mGeneralSearchShow.sCityStr = locationShow.sCityStr;
                    mGeneralSearchShow.sLandmarkStr = mGeneralSearch.Name;
                    mGeneralSearchShow.sLandmarkId = mGeneralSearch.Payload;
                    mGeneralSearchShow.showStr = mGeneralSearch.Name;
                    mGeneralSearchShow.showHistoryStr = mGeneralSearch.Name;
                    if (mGeneralSearch.Type == 3)
                        mGeneralSearchShow.areaType = "";
                    else if (mGeneralSearch.Type == 4)
                        mGeneralSearchShow.areaType = "";
                    else if (mGeneralSearch.Type == 5)
                        mGeneralSearchShow.areaType = "";

                    TextView tag = getRecommendTags(mGeneralSearchShow, mGeneralSearch.Highlight, tag1Padding, tag2Padding);
                    recommendFLay1.addView(tag, params);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    /**
     * Reads the whole field rather than the callback arguments. The clear icon follows the raw
     * text, while the results panel follows the trimmed text, so a query of only spaces shows the
     * clear icon but keeps the recommendations. Non-blank text runs a full search with the trimmed
     * query.
     */
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        String strSearch = searchET.getText().toString();
        if (StringUtils.isEmpty(strSearch)) {
            clearTXT.setVisibility(View.GONE);
        } else {
            clearTXT.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(strSearch.trim())) {
            searchBeforeLL.setVisibility(View.VISIBLE);
            homeSearchLV.setVisibility(View.GONE);
        } else {
            searchBeforeLL.setVisibility(View.GONE);
            homeSearchLV.setVisibility(View.VISIBLE);
            homeGeneralSearch(strSearch.trim());
            if (strSearch.equals("")) {
                CommonUtil2.mockLocationEnabled = true;
                ToastUtil.show(activity, "");
                if (null == cvLatLonDebug) {
                    cvLatLonDebug = new CVLatLonDebugPopupWindow(activity);
                }
                if (cvLatLonDebug != null && !cvLatLonDebug.isShowing()) {
                    cvLatLonDebug.show(searchET);
                }
            }
            if (strSearch.equals("cancledebugmode")) {
                CommonUtil2.mockLocationEnabled = false;
                ToastUtil.show(activity, "");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    /**
     * Clear empties the field, which runs onTextChanged and brings back the recommendations.
     * Cancel records a preference, if any, and dismisses. History-clear erases saved history.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.clearTXT:
                searchET.setText("");
                break;
            case R.id.home_search_cancelTV:
                addUserPreference("");
                dismiss();
                break;
            case R.id.search_historyclearTV:
                historyclear();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Empties the in-memory list and overwrites the stored history for the current key (member or
     * not-logged-in), so other users' histories are left alone.
     */
    private void historyclear() {
        homeSearchHistoryLLay.setVisibility(View.GONE);

        if (null != historyList)
            historyList.clear();

        boolean isLogin = false;
        GuestInfo guest = GuestInfo.GetInstance();
        if (null != guest && !StringUtils.isEmpty(guest.MemberID)) {
            isLogin = true;
        }
        if (isLogin) {
            SharedPrefs.putString("homeSearchHistory" + guest.MemberID, "");
        } else {
            SharedPrefs.putString("homeSearchHistoryNOlogin", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        showHistory();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Closes the shared database helper; getDataFromDB and searchGeoLandMark reopen it if they run
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mdb != null)
            mdb.close();
        mdb = null;
    }


    /**
     * Opens CheckInActivity in its train fragment kind with the service URL, its order URL, a type
     * (2 bus, 3 taxi, 4 special car) and a title, using the app's slide transition.
     */
    private void gotoTripPage(String url, String urlOrder, String title, int type) {
        CommonUtil2.trackEvent(activity, "", "", GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);

        Intent intent = new Intent(activity,
                CheckInActivity.class);
        intent.putExtra(
                "FragmentKind",
                CheckInActivity.fragmentKindTrain);
        intent.putExtra("URL", url);
        intent.putExtra("URLOrder", urlOrder);
        intent.putExtra("URLType", type);
        intent.putExtra("Title", title);
        startActivity(intent);
        activity.overridePendingTransition(
                R.anim.activity_in,
                R.anim.activity_out);
    }

    /**
     * Stores the ticket kind first so that both paths can read it in OnGetOAuthUrl: without a
     * login, the login dialog's success reaches onLoginSuccess and then requestOAuthUrl; with a
     * login, the URL is requested at once.
     */
    private void buyTicket(int ChooseType) {
        this.ChooseType = ChooseType;
        if (!CommonUtil2.isLogin()) {
            LoginFragment fragment = LoginFragment.newInstance(1, this, null, null);
            fragment.show(getFragmentManager(), null);
        } else {
            fmHomeSearchPresenter.requestOAuthUrl();
        }
    }

    /**
     * Remembers the item's city for the ticket pages, then dispatches on actionType. 1 queries the
     * hotel list, 2 and 10 open the two hotel detail screens, 3 opens an H5 page only for dataType
     * 2 with a URL, and 4 to 8 start the ticket flows. Any other value does nothing.
     */
    private void goToSearch(GeneralSearchShow search)
    {
        if (null != search && !CommonUtil.isEmpty(search.sCityStr))
            searchCityName = search.sCityStr;
        switch (search.actionType) {
            case 1:
                gotoQueryHotel(search);
                break;
            case 2: {
                Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
                if (!StringUtils.isEmpty(search.sHotelId))
                    intent.putExtra("hotelID", search.sHotelId);
                startActivity(intent);
            }
            break;
            case 4: {
                buyTicket(AirType);
            }
            break;
            case 5: {
                buyTicket(TrainType);
            }
            break;
            case 6: {
                buyTicket(BusType);
            }
            break;
            case 7: {
                buyTicket(TaxiType);
            }
            break;
            case 8: {
                buyTicket(SpecialTaxiType);
            }
            break;
            case 3: {
                if (!StringUtils.isEmpty(search.sH5Str) && search.dataType == 2) {
                    Intent intent = new Intent(getActivity(), HotelDetailFacilityWebViewActivity.class);
                    intent.putExtra("homeSearchToH5", search.sH5Str);
                    startActivity(intent);
                }
            }
            break;
            case 10: {
                Intent intent = new Intent(getActivity(), HotelDetailIActivity.class);
                if (!StringUtils.isEmpty(search.sHotelId))
                    intent.putExtra("hotelID", search.sHotelId);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Builds a hotel query from the item. Branches are tried in order and the first match wins:
     * geo search (dataType 7 or 10 with geoinfo), area (3), city (0), brand (2 or 9), recommended
     * brand (11), then hotel style (8). With no match, HotelListActivity starts with an empty
     * query and no query type.
     */
    private void gotoQueryHotel(GeneralSearchShow search) {
        HotelQueryEntity hqe = new HotelQueryEntity();
        Intent intent = new Intent(getActivity(), HotelListActivity.class);

        // For example, a POI row (dataType 10) with geoinfo gives a distance-sorted geo query,
        // keyword "gaodeGeneralSearch" and query type 2. A database geo landmark (7) gets the same
        // query without the keyword.
        boolean requestAPIGEOHotel = (search.dataType == 7 || search.dataType == 10);
        if (requestAPIGEOHotel && !StringUtils.isEmpty(search.geoinfo)) {
            hqe.SortBy = "Distance";
            hqe.distance = "0";
            hqe.cityName = search.sNameStr;
            if (StringUtils.isEmpty(search.sNameStr))
                hqe.cityName = search.sCityStr;
            hqe.cityCode = search.sCityCodeStr;
            hqe.keywordGeo = search.geoinfo;
            if (search.dataType == 10)
                hqe.keyword = "gaodeGeneralSearch";
            intent.putExtra("useCachedHotels", false);
            intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 2);
        } else if (search.dataType == 3 && !StringUtils.isEmpty(search.sLandmarkId)) {
            // Area query: the landmark or business-area id and name, plus the area type, scope the
            // list to that area within the city.
            hqe.cityName = search.sCityStr;
            hqe.cityCode = search.sCityCodeStr;
            hqe.areaCode = search.sLandmarkId;
            hqe.areaName = search.sLandmarkStr;
            hqe.areaType = search.areaType;
            intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 2);
        } else if (search.dataType == 0 && !StringUtils.isEmpty(search.sCityCodeStr)) {
            // Plain city query; the item's code must be non-empty to reach this branch.
            hqe.cityName = search.sCityStr;
            hqe.cityCode = search.sCityCodeStr;
            intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 1);
        } else if ((!StringUtils.isEmpty(search.sLandmarkId)) && (search.dataType == 2
                || search.dataType == 9)) {
            // Brand-in-city query: the brand code carried in sLandmarkId is sent as hotelStyle.
            hqe.cityName = search.sCityStr;
            hqe.cityCode = search.sCityCodeStr;
            hqe.hotelStyle = search.sLandmarkId;
            intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 1);
        } else if (search.dataType == 11 && !StringUtils.isEmpty(search.sLandmarkId)) {
            hqe.cityCode = search.sCityCodeStr;
            hqe.cityName = search.sCityStr;
            hqe.hotelStyle = search.sLandmarkId;
            intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 1);
        } else if (search.dataType == 8) {
            // 酒店类型
            hqe.cityName = search.sCityStr;
            hqe.cityCode = search.sCityCodeStr;
            // Only style "2" switches to the promotion list in HourRoom mode; any other style uses
            // the hotel list with query type 1.
            if ("2".equals(search.sRoomTypeStr)) {
                intent = new Intent(activity, PromotionSalesHotelListActivity.class);
                intent.putExtra("ParameterType", "HourRoom");
            } else
                intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 1);
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA", hqe);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Reads the row's item from the view tag stored under the R.layout.generalsearch_item key. A
     * missing tag shows a toast and stops. Otherwise the tap records history and the user
     * preference before navigating.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        GeneralSearchShow tag = (GeneralSearchShow) view
                .getTag(R.layout.generalsearch_item);
        if (tag == null) {
            String error = "";
            Toast toast = Toast.makeText(activity, error, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast))
                toast.show();
            else
                VdsAgent.showToast(toast);
            NBSEventTraceEngine.onItemClickExit();
            return;
        }


        addSearchHistory(tag);
        addUserPreference(tag.showHistoryStr);
        goToSearch(tag);
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Sends the chosen text together with the current trimmed query to the presenter, and does
     * nothing when the chosen text is empty.
     */
    private void addUserPreference(String getString) {
        String query = searchET.getText().toString().trim();
        if (!StringUtils.isEmpty(getString))
            fmHomeSearchPresenter.addUserPreference(getString, query);
    }


    /**
     * Login types 1 to 5 resume the pending ticket flow by requesting the OAuth URLs; ChooseType
     * still holds the kind chosen in buyTicket.
     */
    @Override
    public void onLoginSuccess(int type) {
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                fmHomeSearchPresenter.requestOAuthUrl();
                break;
        }
    }

    @Override
    public void onLoginFailed(int type) {

    }

    /**
     * Continues the ticket flow for the stored ChooseType. An empty URL shows a dialog for taxi,
     * special car, train and bus; for air, it does nothing.
     */
    @Override
    public void OnGetOAuthUrl(OauthURL oauth) {
        if (null != oauth) {
            switch (ChooseType) {
                case AirType: {
                    if (!CommonUtil.isEmpty(oauth.airTicketUrl)) {
                        String ticketUrl = oauth.airTicketUrl;
                        // The separator depends on whether the base URL already has a query: "&"
                        // when it contains "?", otherwise "?". The city names are URL-encoded as
                        // UTF-8, which the Java platform always supports.
                        ticketUrl += (oauth.airTicketUrl.contains("?") ? "&" : "?") + "arriveCity=";
                        try {
                            ticketUrl += URLEncoder.encode(getArriveCityName(), "UTF-8");

                            ticketUrl += "&originCity=" + URLEncoder.encode(getOriginCityName(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        gotoWebView(ticketUrl, "", MemberCenterWebViewActivity.defaultWebKind);
                    }
                }
                break;
                case TaxiType: {
                    if (!TextUtils.isEmpty(oauth.taxiCar)) {
                        gotoTripPage(oauth.taxiCar, oauth.carOrder, "", 3);
                    } else {
                        DialogUtils.ShowDialog(activity, "出租车链接为空");
                    }
                }
                break;
                case SpecialTaxiType: {
                    if (!TextUtils.isEmpty(oauth.specialCar)) {
                        gotoTripPage(oauth.specialCar, oauth.carOrder, "", 4);
                    } else {
                        DialogUtils.ShowDialog(activity, "专车链接为空");
                    }
                }
                break;
                case TrainType: {
                    if (!TextUtils.isEmpty(oauth.train)) {

                        String ticketUrl = oauth.train;
                        ticketUrl += (oauth.train.contains("?") ? "&" : "?") + "redirectUrl=";

                        try {
                            // The train page receives a redirect path whose to and from cities are
                            // inside the value, so the whole path, cities included, is encoded
                            // once as a single parameter.
                            ticketUrl += URLEncoder.encode("/ticket/index.html?to=" + getArriveCityName() + "&from=" + getOriginCityName(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        gotoWebView(ticketUrl, "", MemberCenterWebViewActivity.defaultWebKind);
                    } else {
                        DialogUtils.ShowDialog(activity, "火车票链接为空");
                    }
                }
                break;
                case BusType: {
                    if (!TextUtils.isEmpty(oauth.bus)) {
                        gotoTripPage(oauth.bus, oauth.busOrder, "", 2);
                    } else {
                        DialogUtils.ShowDialog(activity, "汽车票链接为空");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void OnGetSearchData(ResponseResult data) {
    }

    /**
     * Turns collected hotels into search entries for searchMyHotel. Overseas hotels get Type 11,
     * which that method maps to HotelDetailIActivity, and others get 10. An empty collection
     * leaves czHotelList unchanged.
     */
    @Override
    public void OnGerUsualHotel(UsualHotelData data) {
        List<CollectHotel> collectHotelList = data.getCollectionHotels();
        if (!CommonUtil.isEmpty(collectHotelList)) {
            czHotelList = new ArrayList<>();
            for (CollectHotel ch : collectHotelList) {
                GeneralSearch gs = new GeneralSearch();
                gs.Name = ch.HotelName;
                gs.Code = ch.HotelId;
                gs.Type = ch.IsOverseaHotel ? 11 : 10;
                gs.Comment = ch.Address;
                gs.CityName = ch.CityName;
                czHotelList.add(gs);
            }
        }
    }

    /**
     * Opens the member web view with kind, URL and title packed into one Bundle of extras.
     */
    private void gotoWebView(String url, String title, int type) {

        Intent intent = new Intent(activity,
                MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", type);
        bundle.putString("URL", url);
        bundle.putString("title", title);

        intent.putExtras(bundle);
        activity.startActivity(intent);

    }

    // 机票顶部取目的地城市
    private String getArriveCityName() {
        // Builds the destination city from searchCityName, the city of the last item passed to
        // goToSearch; without one, the value stays as searchCityName holds it.
        String arriveCity;

        if (!CommonUtil.isEmpty(searchCityName)) {
            arriveCity = searchCityName.replace("", "");
        } else {
            arriveCity = searchCityName;
        }
        return arriveCity;
    }

    // 机票顶部取出发地城市
    private String getOriginCityName() {
        // Prefers the live location's city name as the origin; without it, the origin is chosen
        // from the branches on searchCityName below.
        String originCity;
        if (CommonUtil2.currentLocation != null && !CommonUtil.isEmpty(CommonUtil2.currentLocation.cityName)) {
            originCity = CommonUtil2.currentLocation.cityName.replace("", "");
        } else if (CommonUtil.isEmpty(searchCityName)) {
            originCity = "";
        } else if (searchCityName.contains("")) {
            originCity = "";
        } else if (searchCityName.contains("")) {
            originCity = "";
        } else
            originCity = "";
        return originCity;
    }
}
