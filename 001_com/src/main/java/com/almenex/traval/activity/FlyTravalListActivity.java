/*
 * Shows the flight search results for one query and lets the user change the departure date, sort
 * and filter the list, and refresh results that have gone stale. onCreate reads the query from the
 * intent, sets up a default price sort, the views, the animations, the tab listener and the query
 * presenter, then starts a search. The presenter answers through onSearchResult. That method
 * splits the flights into bookable and sold-out lists, sorts and filters the bookable ones with
 * sortFilters, and passes both lists to the list fragment. Popup confirmations come back through
 * onFilterConfirm, which either re-filters locally or, for the cabin tab, queries again. Each
 * non-empty result restarts a ten-minute timer whose expiry asks the user to refresh.
 */
package com.almenex.traval.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogHelper;
import com.almenex.date.DateComparator;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.filter.FlightFilter;
import com.almenex.traval.presenter.FlightQueryPresenter;
import com.almenex.traval.entity.FilterGroup;
import com.almenex.traval.entity.FilterItem;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.entity.FlightListGroup;
import com.almenex.traval.entity.FlightSearchResponseBody;
import com.almenex.traval.entity.FlyQueryData;
import com.almenex.traval.entity.MoreQueryFlightData;
import com.almenex.traval.entity.PolicyRule;
import com.almenex.traval.fragment.AirBerthCheckFragment;
import com.almenex.traval.fragment.BaseTravalListFragment;
import com.almenex.traval.fragment.FlyTravalListFragment;
import com.almenex.traval.view.FilterPopuWindow;
import com.almenex.traval.view.Flight_ActionBar;
import com.almenex.traval.view.HavaSignCheckBoxView;
import com.almenex.widget.NestRadioGroup;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements the click, animation, query-callback, scroll-direction and filter-popup listener
 * interfaces so that every one of those events is handled on this activity's own state.
 */
@NBSInstrumented
public class FlyTravalListActivity extends AbstractBaseActivity implements View.OnClickListener, Animation.AnimationListener, FlightQueryPresenter.FlightQueryCallback, BaseTravalListFragment.ScrollDirectionListener, FilterPopuWindow.FilterListener {

    /**
     * Holds the four filter tabs. clearRadioChecks unchecks it after each popup interaction so
     * that tapping a tab again produces a new checked change.
     */
    private NestRadioGroup filterRadioGroup;
    private LinearLayout bottomLayout;
    private LinearLayout changeTimeLayout;
    /**
     * The two bottom animations move the bottom bar, and the two plain slide animations move the
     * date bar. onAnimationEnd tells them apart by identity.
     */
    private TranslateAnimation bottomSlide_out;
    private TranslateAnimation bottomSlide_in;
    private TranslateAnimation slide_out;
    private TranslateAnimation slide_in;
    /**
     * Both stubs are inflated lazily, and each is inflated at most once: the time stub only when a
     * query exists, the description stub on the first showGoDesc.
     */
    private ViewStub flightTimeCheckVs;
    private ViewStub flightGoDescVs;
    private TextView dayCurrentTV;
    private TextView dayBeforTV;
    private TextView dayAfterTV;
    private RelativeLayout openCalender;
    /**
     * The single query being shown. The date buttons, the calendar and the cabin filter change it
     * in place before each search. When it is null there is no date bar, searchFlights does
     * nothing and the filter popup will not open.
     */
    public FlyQueryData queryData;
    /**
     * Legs of a multi-leg query. updateTitle reads index 0 for the outbound leg and index 1 for
     * the return leg.
     */
    public List<FlyQueryData> moreQueryDatas;
    public FlyTravalListFragment listFragment;
    public Flight_ActionBar actionBar;
    /**
     * First flight group of the latest non-empty response. Only this group is listed.
     */
    public FlightListGroup mainGroup;
    /**
     * showGoDesc does nothing while this is null.
     */
    public FlightInfo selectedFlight;
    public PolicyRule policyRule;
    private TextView flightGoDesTV;
    private LinearLayout flightGoDesLayout;
    /**
     * Bookable flights from the latest response, kept in server order. Every local re-filter in
     * onFilterConfirm starts again from this list.
     */
    private List<FlightInfo> normalFlights = new ArrayList<>();
    /**
     * Sort and filter groups now in effect. It starts as the single price sort from
     * initSortFilters and is replaced by whatever list the popup confirms.
     */
    public List<FilterGroup> sortFilters;
    /**
     * Flights marked sold out, or flights whose lowest cabin has no adult price. They are sorted
     * once per result by buildTimeSortFilters and are never run through the user's filters.
     */
    private List<FlightInfo> soldOutFlights = new ArrayList<>();
    /**
     * Also handed to the query presenter in initSearcher. onDestroy dismisses it if it is still
     * showing.
     */
    public Dialog loadingDialog;
    public CommonDialog expiredDialog;
    private FilterPopuWindow filterPopup;
    private FlightQueryPresenter flightSearcher;
    public List<PolicyRule> policyRules;

    private HavaSignCheckBoxView optCheckBox;
    private HavaSignCheckBoxView companyCheckBox;
    private HavaSignCheckBoxView berthCheckBox;
    private HavaSignCheckBoxView filterCheckBox;
    /**
     * Sorted and filtered view of normalFlights; its list is what the fragment shows as bookable.
     */
    private FlightListGroup filteredGroup;
    private View bottomLineV;
    private LinearLayout emptyLLTb;
    /**
     * Kept whole so that other screens of this activity can read parts of the answer beyond the
     * flight list.
     */
    public FlightSearchResponseBody searchResponse;
    private TextView emptyTextTb;
    private FrameLayout listContentFl;
    /**
     * Unfiltered bookable flights of the latest result. It is passed to the popup, so the popup
     * builds its options from the full result rather than from the filtered list.
     */
    public FlightListGroup displayGroup;
    /**
     * At most one timer exists at a time. startCountdown cancels the previous one, and onDestroy
     * cancels the current one.
     */
    private CountDownTimer countDownTimer;


    /**
     * The order of steps matters. The loading dialog must exist before initSearcher hands it to
     * the presenter. readIntent must fill queryData before initViews builds the date bar and the
     * fragment. sortFilters must exist before a result arrives. actionBar must be found before
     * updateTitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Every event id sent from this screen is this prefix followed by a three-digit suffix.
        pageNumStr = "120";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fly_traval_list_activity);
        EventTracker.onEvent(this, "航班列表页");
        loadingDialog = DialogUtil.createLoadingDialog(this);
        readIntent();
        initSortFilters();
        initViews();
        initAnimations();
        bindFilterListener();
        initSearcher();
        updateTitle(0, listFragment);
        searchFlights(-1);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Both extras are optional. moreQueryDatas is set only when the multi-leg extra is present,
     * and queryData stays null when its extra is absent.
     */
    private void readIntent() {
        Intent intent = getIntent();
        queryData = (FlyQueryData) intent.getSerializableExtra("FlightQueryData");
        MoreQueryFlightData moreQueryFlightData = (MoreQueryFlightData) intent.getSerializableExtra("MoreFlightQueryData");
        if (moreQueryFlightData != null) {
            moreQueryDatas = moreQueryFlightData.flyQueryDatas;
        }

    }

    /**
     * Only views are looked up here. The date bar and the fragment both depend on queryData, which
     * readIntent has already filled.
     */
    private void initViews() {
        filterRadioGroup = (NestRadioGroup) findViewById(R.id.fly_sign_check_group);
        bottomLayout = (LinearLayout) findViewById(R.id.flight_list_bottom_ll);
        flightTimeCheckVs = (ViewStub) findViewById(R.id.flight_time_check_vs);
        flightGoDescVs = (ViewStub) findViewById(R.id.flight_go_desc_vs);
        actionBar = (Flight_ActionBar) findViewById(R.id.actionbar);
        optCheckBox = (HavaSignCheckBoxView) findViewById(R.id.flight_opt_hscb);
        companyCheckBox = (HavaSignCheckBoxView) findViewById(R.id.flight_company_hscb);
        berthCheckBox = (HavaSignCheckBoxView) findViewById(R.id.flight_bertch_hscb);
        filterCheckBox = (HavaSignCheckBoxView) findViewById(R.id.flight_fliter_hscb);
        bottomLineV = findViewById(R.id.flight_bottom_line_v);
        emptyLLTb = (LinearLayout) findViewById(R.id.flight_empty_content);
        emptyTextTb = (TextView) findViewById(R.id.flight_empty_desc);
        listContentFl = (FrameLayout) findViewById(R.id.fly_fragment_list_content);
        // 日期选择布局
        initChangeTimeViews();
        // Each airport field may hold several comma-separated codes, and only the first is used.
        // For example, "AAA,BBB" gives "AAA". A missing query leaves both codes null.
        String toAirportCode = null;
        String goAirportCode = null;
        if (queryData != null) {
            if (queryData.toFlightBase_CityAitrport != null && !StringUtils.isEmpty(queryData.toFlightBase_CityAitrport.AirportCode)) {
                String[] airports = queryData.toFlightBase_CityAitrport.AirportCode.split(",");
                if (!StringUtils.isEmpty(airports)) {
                    toAirportCode = airports[0];
                }
            }
            if (queryData.goFlightBase_CityAirport != null && !StringUtils.isEmpty(queryData.goFlightBase_CityAirport.AirportCode)) {
                String[] airports = queryData.goFlightBase_CityAirport.AirportCode.split(",");
                if (!StringUtils.isEmpty(airports)) {
                    goAirportCode = airports[0];
                }
            }
        }
        // The fragment takes the arrival code first and the departure code second.
        listFragment = new FlyTravalListFragment(toAirportCode, goAirportCode);
        attachFragment(listFragment, "fragment_to_name");

        // With exactly one back-stack entry the home button closes the activity. With more entries
        // it pops one level. With none it closes the activity using the back-style transition
        // animations.
        actionBar.setOnHomeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                FragmentManager manager = getSupportFragmentManager();
                if ((manager.getFragments() != null && manager.getBackStackEntryCount() == 1)) {
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                } else {
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Registers this activity for the fragment's scroll-direction callbacks before adding the
     * fragment to the list container under the given tag.
     */
    public void attachFragment(FlyTravalListFragment listFragment, String tag) {
        listFragment.setOnListViewScorllDeirectionChangeListener(this);
        FlightUtils.addFragment(getSupportFragmentManager(), listFragment, R.id.fly_fragment_list_content, tag);
    }

    /**
     * 初始化日期显示
     */
    private void initChangeTimeViews() {
        // Without a single query the stub is never inflated, so changeTimeLayout, the day
        // TextViews and openCalender stay null. showBottomBar and hideBottomBar check
        // changeTimeLayout for that case.
        if (queryData != null) {
            flightTimeCheckVs.inflate();
            changeTimeLayout = (LinearLayout) findViewById(R.id.flight_change_time_detatil_ll);
            dayBeforTV = (TextView) findViewById(R.id.flight_check_before_day);
            dayCurrentTV = (TextView) findViewById(R.id.flight_check_this_day);
            dayAfterTV = (TextView) findViewById(R.id.flight_check_after_day);
            openCalender = (RelativeLayout) findViewById(R.id.flight_check_open_calender);
            openCalender.setOnClickListener(this);
            dayBeforTV.setOnClickListener(this);
            dayAfterTV.setOnClickListener(this);
            updateDayText();
            updateBeforeDayState();
            updateAfterDayState();
        }
    }

    /**
     * 显示所选航班的出发信息
     */
    public void showGoDesc() {
        // A null flightGoDesTV means the stub has not been inflated yet, so inflation and lookup
        // happen only on the first call. Later calls just show the layout and rewrite the text.
        if (selectedFlight != null) {
            if (flightGoDesTV == null) {
                flightGoDescVs.inflate();
                flightGoDesTV = (TextView) findViewById(R.id.flight_go_desc_tv);
                flightGoDesLayout = (LinearLayout) findViewById(R.id.flight_go_desc_rl);
            }

            flightGoDesLayout.setVisibility(View.VISIBLE);
            flightGoDesTV.setText(buildGoDescText());
        }
    }

    /**
     * Does nothing when showGoDesc has never inflated the layout.
     */
    public void hideGoDesc() {
        if (flightGoDesLayout != null) {
            flightGoDesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the text as the date from formatDate, then the departure time, the departure airport
     * name with its terminal id appended directly, the arrival time, and the arrival airport with
     * its terminal. Each part is separated by two spaces.
     */
    private String buildGoDescText() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(formatDate(FlightUtils.parseDate(selectedFlight.DeptDateTime, (SimpleDateFormat) null)));
        buffer.append("  " + FlightUtils.formatTime(selectedFlight.DeptDateTime));
        buffer.append("  " + selectedFlight.DeptAirportName + selectedFlight.DeptTerminalID);
        buffer.append("  " + FlightUtils.formatTime(selectedFlight.ArrvDateTime));
        buffer.append("  " + selectedFlight.ArrvAirportName + selectedFlight.ArrvTerminalID);
        return buffer.toString();
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.flight_check_open_calender) {
            EventTracker.onEvent(context, pageNumStr + "003");
            showDatePicker();
        } else if (v.getId() == R.id.flight_check_before_day) {
            EventTracker.onEvent(context, pageNumStr + "001");
            queryData.goDate = FlightUtils.addDays(queryData.goDate, -1);
            updateDayText();
            updateBeforeDayState();
            updateAfterDayState();
            flightSearcher.setRefresh(true);
            searchFlights(-1);
        } else if (v.getId() == R.id.flight_check_after_day) {
            EventTracker.onEvent(context, pageNumStr + "002");
            queryData.goDate = FlightUtils.addDays(queryData.goDate, 1);
            updateDayText();
            updateAfterDayState();
            updateBeforeDayState();
            flightSearcher.setRefresh(true);
            searchFlights(-1);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 更新日期显示
     */
    private void updateDayText() {
        dayCurrentTV.setText(formatDate(queryData.goDate));
    }

    /**
     * The previous-day button is disabled when the week description of goDate is the "today"
     * label, so the date cannot move before today.
     */
    private void updateBeforeDayState() {
        if (FlightUtils.getWeekDesc(queryData.goDate).equals("今天")) {
            dayBeforTV.setEnabled(false);
            dayBeforTV.setTextColor(getResources().getColor(R.color.ksw_md_solid_checked_disable));
        } else {
            dayBeforTV.setEnabled(true);
            dayBeforTV.setTextColor(getResources().getColor(R.color.selector_hotel_list_top_bar_text_color));
        }
    }

    /**
     * 日期更新后显示调整
     */
    private void updateAfterDayState() {
        Calendar calendar = getMaxDate(DateUtil.getCurrentDate());
        boolean isMaxDate = DateComparator.isSameDay(queryData.goDate.getTime(), calendar.getTimeInMillis());
        if (isMaxDate) {
            dayAfterTV.setEnabled(false);
            dayAfterTV.setTextColor(getResources().getColor(R.color.ksw_md_solid_checked_disable));
        } else {
            dayAfterTV.setEnabled(true);
            dayAfterTV.setTextColor(getResources().getColor(R.color.selector_hotel_list_top_bar_text_color));
        }
    }

    /**
     * Adds 179 days to a calendar set to the given date; DAY_OF_MONTH addition rolls over months
     * and years.
     */
    private Calendar getMaxDate(Date date) {
        int days = 179;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /**
     * Uses index 0 of splitDate's result as the month and index 1 as the day. For example,
     * {"3","15"} gives "3月15日  " followed by the week description. A null result gives an empty
     * string.
     */
    public String formatDate(Date date) {
        String[] datas = FlightUtils.splitDate(date);
        StringBuffer buffer = new StringBuffer();
        if (datas != null) {
            buffer.append(datas[0] + "月");
            buffer.append(datas[1]);
            buffer.append("日  ");
            buffer.append(FlightUtils.getWeekDesc(date));
        }
        return buffer.toString();
    }

    private void bindFilterListener() {
        filterRadioGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Each tab opens the popup with its own type number: 1 for the opt tab, 2 for company, 3 for
     * berth and 4 for filter. The same number returns in onFilterConfirm and is used by
     * applySortFilter. The isChecked test means a tab opens the popup only when it becomes
     * checked, not when clearCheck unchecks it.
     */
    private NestRadioGroup.OnCheckedChangeListener checkedListener = new NestRadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(NestRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.flight_opt_hscb:
                    if (optCheckBox.isChecked()) {
                        showFilterPopup(1);
                    }
                    break;
                case R.id.flight_company_hscb:
                    EventTracker.onEvent(context, pageNumStr + "089");
                    if (companyCheckBox.isChecked()) {
                        showFilterPopup(2);
                    }
                    break;
                case R.id.flight_bertch_hscb:
                    EventTracker.onEvent(context, pageNumStr + "010");
                    if (berthCheckBox.isChecked()) {
                        showFilterPopup(3);
                    }
                    break;
                case R.id.flight_fliter_hscb:
                    if (filterCheckBox.isChecked()) {
                        showFilterPopup(4);
                    }
                    break;
            }
        }
    };

    /**
     * Views are hidden only after their slide-out finishes, so they stay visible while they move
     * away. Slide-ins need nothing here because showBottomBar makes the views visible before
     * starting them.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (bottomSlide_out == animation) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (slide_out == animation) {
            changeTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Set to false once a search returns flights.
     */
    private boolean initialLoad = true;

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * RELATIVE_TO_SELF values are measured in the view's own height. slide_out moves the date bar
     * from 0 to -1, one height upward. slide_in moves it from -1 back to 0. The bottom animations
     * start one height below and end at 0. All four last 400 ms and report to this activity.
     */
    private void initAnimations() {

        bottomSlide_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        bottomSlide_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        slide_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        slide_in.setDuration(400);
        slide_out.setDuration(400);
        bottomSlide_in.setDuration(400);
        bottomSlide_out.setDuration(400);
        bottomSlide_out.setAnimationListener(this);
        bottomSlide_in.setAnimationListener(this);
        slide_out.setAnimationListener(this);
        slide_in.setAnimationListener(this);
    }

    /**
     * Each view is made visible before its slide-in starts. clearAnimation drops any running
     * slide, so repeated calls restart from the animation's start point.
     */
    public void showBottomBar() {
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.clearAnimation();
        bottomLayout.startAnimation(bottomSlide_in);
        if (changeTimeLayout != null) {
            changeTimeLayout.setVisibility(View.VISIBLE);
            changeTimeLayout.clearAnimation();
            changeTimeLayout.startAnimation(slide_in);
        }
    }

    /**
     * Visibility is left unchanged here. onAnimationEnd hides each view when its slide-out ends.
     */
    public void hideBottomBar() {
        bottomLayout.clearAnimation();
        bottomLayout.startAnimation(bottomSlide_out);
        if (changeTimeLayout != null) {
            changeTimeLayout.clearAnimation();
            changeTimeLayout.startAnimation(slide_out);
        }
    }

    /**
     * Does nothing without a single query. A JSONException raised while building the request is
     * only printed, so no empty view or message appears in that case. The go value is passed
     * through to the presenter unchanged.
     */
    private void searchFlights(int go) {
        try {
            if (queryData != null) {
                flightSearcher.queryFlights(queryData, go, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter shares this activity's loading dialog and reports results back through
     * onSearchResult.
     */
    private void initSearcher() {
        flightSearcher = new FlightQueryPresenter(this, loadingDialog, true);
        flightSearcher.setCallback(this);
    }

    /**
     * Only the exact timeout message gets its own text. Any other error counts only through the
     * response check that follows.
     */
    @Override
    public void onSearchResult(FlightSearchResponseBody searchResponse, String errorMessage, int go) {
        if (!StringUtils2.isEmpty(errorMessage) && errorMessage.equals("connection timed out")) {//请求超时
            showEmpty(true, "系统繁忙，请稍候在试！");
            return;
        }

        // A null response, or one with no groups, shows the empty view with whatever text it last
        // held.
        if (searchResponse != null && searchResponse.FlightListGroupList != null && searchResponse.FlightListGroupList.size() > 0) {
            // Fresh lists are created per result, so any list the fragment still holds from the
            // previous result is not changed.
            normalFlights = new ArrayList<>();
            soldOutFlights = new ArrayList<>();
            // The ten-minute expiry restarts on every non-empty result.
            startCountdown();
            mainGroup = searchResponse.FlightListGroupList.get(0);
            // the cabin screen reads the answer (return leg, price rules) from these fields
            this.searchResponse = searchResponse;
            policyRules = searchResponse.PolicyRuleList;
            if (mainGroup.FlightInfoList != null) {
                for (FlightInfo info : mainGroup.FlightInfoList) {
                    if (info.IsSellOut) //true 已满座
                    {
                        soldOutFlights.add(info);
                    } else {
                        // A flight that is not marked sold out still goes to the sold-out list
                        // when its lowest cabin, or that cabin's adult price, is missing. For
                        // example, IsSellOut false with a null LowestPriceCabin lands there.
                        if (info.LowestPriceCabin == null || info.LowestPriceCabin.PriceInfo_Adult == null) {
                            soldOutFlights.add(info);
                        } else {
                            normalFlights.add(info);
                        }
                    }
                }
            }

            // filteredGroup and displayGroup both start with the same normalFlights list.
            // sortAndFilter then replaces filteredGroup's list, while displayGroup keeps the
            // unfiltered one for the popup.
            filteredGroup = new FlightListGroup();
            filteredGroup.OrigDestSeqID = mainGroup.OrigDestSeqID;
            filteredGroup.FlightInfoList = normalFlights;

            displayGroup = new FlightListGroup();
            displayGroup.OrigDestSeqID = mainGroup.OrigDestSeqID;
            displayGroup.FlightInfoList = normalFlights;

            initialLoad = false;
            // The list is shown first. sortAndFilter may switch back to the empty view when
            // nothing remains.
            showEmpty(false, null);
            filteredGroup = sortAndFilter(filteredGroup, sortFilters);
            // The sold-out flights are sorted with a fresh "earliest departure" group instead of
            // the user's filters. Because soldOutFlights is non-empty at this point, this call
            // never shows the empty view.
            if (soldOutFlights.size() > 0) {
                FlightListGroup sortSoldout = new FlightListGroup();
                sortSoldout.OrigDestSeqID = mainGroup.OrigDestSeqID;
                sortSoldout.FlightInfoList = soldOutFlights;
                soldOutFlights = sortAndFilter(sortSoldout, buildTimeSortFilters()).FlightInfoList;
            }
            // The fragment always receives both lists together: the filtered bookable flights and
            // the sold-out flights.
            listFragment.setData(filteredGroup.FlightInfoList, soldOutFlights);

        } else {
            showEmpty(true, null);
        }
    }

    /**
     * Without a single query the tab is unchecked and nothing opens. The popup is created once and
     * then re-initialised on every opening, with the unfiltered displayGroup and the current
     * sortFilters.
     */
    private void showFilterPopup(int type) {
        if (queryData == null) {
            clearRadioChecks();
            return;
        }
        if (filterPopup == null) {
            filterPopup = new FilterPopuWindow(this, pageNumStr);
        }
        filterPopup.init(displayGroup, sortFilters, type, queryData.goFlightBase_CityAirport, queryData.toFlightBase_CityAitrport);
        filterPopup.show(changeTimeLayout);
        filterPopup.setOnFlightFilterPoupWindowListener(this);
    }

    /**
     * The default sort is one group of filterType 1 holding a checked "价格最低" item. That matches
     * what applySortFilter case 1 reads, namely the first item of the filterType 1 group.
     */
    private void initSortFilters() {
        sortFilters = new ArrayList<>();
        FilterGroup group = new FilterGroup();
        group.title = "排序选择";
        group.multiSelect = false;
        group.expanded = false;
        group.filterType = 1;
        FilterItem item = new FilterItem();
        item.title = "价格最低";
        item.checked = true;
        List<FilterItem> items = new ArrayList<>();
        items.add(item);
        group.items = items;
        sortFilters.add(group);
    }

    /**
     * Builds a new single sort group each call. It is used only to order the sold-out flights.
     */
    private List<FilterGroup> buildTimeSortFilters() {
        List<FilterGroup> filterGroups = new ArrayList<>();
        FilterGroup group = new FilterGroup();
        group.title = "排序选择";
        group.multiSelect = false;
        group.expanded = false;
        group.filterType = 1;
        FilterItem item = new FilterItem();
        item.title = "最早出发";
        item.checked = false;
        List<FilterItem> items = new ArrayList<>();
        items.add(item);
        group.items = items;
        filterGroups.add(group);
        return filterGroups;
    }

    /**
     * Only unchecks the tab. sortFilters and the list stay as they were.
     */
    @Override
    public void onFilterClear(int type) {
        clearRadioChecks();
    }

    /**
     * Unchecks the tab and closes the popup without applying anything.
     */
    @Override
    public void onContentClick() {
        clearRadioChecks();
        filterPopup.closePopupWinodw();
    }

    /**
     * Adopts the popup's groups as sortFilters, updates the tab marker, closes the popup and logs
     * each non-empty group's items with the text "null" stripped. The tab is then unchecked. The
     * cabin code is computed before the branch, so both paths store it in queryData.
     */
    @Override
    public void onFilterConfirm(List<FilterGroup> filterGroups, int type, boolean isOn) {
        sortFilters = filterGroups;
        applySortFilter(type, isOn);
        filterPopup.closePopupWinodw();
        if (!StringUtils.isEmpty(filterGroups)) {
            Map map = new HashMap();
            for (FilterGroup filterGroup : filterGroups) {
                if (!StringUtils.isEmpty(filterGroup.items))
                    map.put(filterGroup.title, filterGroup.items.toString().replace("null", ""));
            }
            EventTracker.onEventWithParams(context, pageNumStr + "008", null, map);
        }
        clearRadioChecks();

        String seatCode = getSeatSelection();
        // The cabin tab (type 3) asks the server again. The result then arrives through
        // onSearchResult, which sorts with the sortFilters just adopted.
        if (type == 3) {
            //search flights
            queryData.CabinClass = seatCode;
            searchFlights(-1);
        } else {
            queryData.CabinClass = seatCode;
            // filteredGroup is still null when no result has arrived yet.
            if (filteredGroup == null) {
                filteredGroup = new FlightListGroup();
            }
            // The re-filter restarts from the full bookable list, so loosening a filter brings
            // flights back. The sold-out list is reused as it is.
            filteredGroup.FlightInfoList = normalFlights;
            filteredGroup = sortAndFilter(filteredGroup, filterGroups);
            listFragment.setData(filteredGroup.FlightInfoList, soldOutFlights);
        }
    }

    public void clearRadioChecks() {
        filterRadioGroup.clearCheck();
    }

    /**
     * Sorts the given groups ascending by filterType, in place, so the caller's list changes order
     * too. For example, types [3,1,2] become [1,2,3]. Null groups compare as equal.
     */
    private FlightListGroup sortAndFilter(FlightListGroup flightListGroup, List<FilterGroup> filterGroups) {
        if (filterGroups != null && filterGroups.size() > 1) {
            Collections.sort(filterGroups, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((FilterGroup) lhs, (FilterGroup) rhs);
                }

                public int compareItems(FilterGroup f1, FilterGroup f2) {
                    if (f1 != null && f2 != null) {
                        return f1.filterType - f2.filterType;
                    }
                    return 0;
                }
            });
        }


        // The filter gets the index of the last group: size - 1. A null list gives -1, and an
        // empty list also gives -1 because 0 - 1 = -1.
        FlightFilter filter = new FlightFilter(flightListGroup, filterGroups);
        flightListGroup.FlightInfoList = filter.filter(filterGroups == null ? -1 : filterGroups.size() - 1, flightListGroup.FlightInfoList);
        // The empty view appears only when the filtered list and the sold-out list are both empty.
        if ((flightListGroup.FlightInfoList == null || flightListGroup.FlightInfoList.size() <= 0) && soldOutFlights.size() <= 0) {
            showEmpty(true, null);
        } else {
            showEmpty(false, null);
        }
        return flightListGroup;
    }

    /**
     * Updates only the tab's label and its marker drawable; the list itself is not touched. Type
     * numbers follow showFilterPopup. Values outside 1 to 4 change nothing.
     */
    public void applySortFilter(int type, boolean isOn) {
        switch (type) {
            case 1:
                if (sortFilters != null) {
                    FilterItem item = null;
                    // The loop keeps overwriting item, so when several groups have filterType 1
                    // the last one wins.
                    for (FilterGroup group : sortFilters) {
                        if (group.filterType == 1) {
                            if (group.items != null && group.items.size() > 0) {
                                item = group.items.get(0);
                            }
                        }
                    }
                    if (item != null) {
                        String eventId = "";
                        if ("价格最高".equals(item.title)) {
                            eventId = pageNumStr + "005";
                            EventTracker.onEvent(context, eventId);
                        } else if ("价格最低".equals(item.title)) {
                            eventId = pageNumStr + "004";
                            EventTracker.onEvent(context, eventId);
                        } else if ("最早出发".equals(item.title)) {
                            eventId = pageNumStr + "006";
                            EventTracker.onEvent(context, eventId);
                        } else if ("最晚出发".equals(item.title)) {
                            eventId = pageNumStr + "007";
                            EventTracker.onEvent(context, eventId);
                        }
                        // The sort tab shows the chosen sort's title. Its yellow marker appears
                        // only when isOn is set and the title is not the default "价格最低".
                        optCheckBox.setText(item.title);
                        if (!item.title.equals("价格最低") && isOn) {
                            optCheckBox.setSignDrawable(ContextCompat.getDrawable(FlyTravalListActivity.this, R.drawable.flight_yellow_circle));
                        } else {
                            optCheckBox.clearSignDrawable();
                        }
                    }
                }
                break;
            case 2:
                if (isOn) {
                    companyCheckBox.setSignDrawable(ContextCompat.getDrawable(FlyTravalListActivity.this, R.drawable.flight_yellow_circle));
                } else {
                    companyCheckBox.clearSignDrawable();
                }
                break;
            case 3:
                if (isOn) {
                    berthCheckBox.setSignDrawable(ContextCompat.getDrawable(FlyTravalListActivity.this, R.drawable.flight_yellow_circle));
                } else {
                    berthCheckBox.clearSignDrawable();
                }
                break;
            case 4:
                if (isOn) {
                    filterCheckBox.setSignDrawable(ContextCompat.getDrawable(FlyTravalListActivity.this, R.drawable.flight_yellow_circle));
                } else {
                    filterCheckBox.clearSignDrawable();
                }
                break;
        }

    }

    /**
     * Scroll direction is ignored, so scrolling the list does not call showBottomBar or
     * hideBottomBar.
     */
    @Override
    public void onDirectionChanged(boolean isUP, float translationY) {

    }

    /**
     * When a single query exists, go and fragment are ignored and both airports must be non-null.
     * Otherwise go 0 or 1 reads leg index 0 and go 2 reads leg index 1, with the branch chosen by
     * the fragment type. A combination that matches no branch leaves the title unchanged.
     */
    public void updateTitle(int go, Fragment fragment) {
        if (queryData != null) {
            actionBar.setTxtTitleOneText(queryData.goFlightBase_CityAirport.CityName);
            actionBar.setTxtTitleTweText(queryData.toFlightBase_CityAitrport.CityName);
            actionBar.setTxtTitleImageContentImageSrc(R.drawable.flight_oneway);
        } else if (moreQueryDatas != null && (go == 1 || go == 0) && fragment instanceof FlyTravalListFragment) {
            actionBar.setTxtTitleOneText("去：" + moreQueryDatas.get(0).goFlightBase_CityAirport.CityName);
            actionBar.setTxtTitleTweText(moreQueryDatas.get(0).toFlightBase_CityAitrport.CityName);
            actionBar.setTxtTitleImageContentImageSrc(R.drawable.flight_oneway);
            actionBar.setChilder_txtTitleText(formatDate(moreQueryDatas.get(0).goDate));
        } else if (moreQueryDatas != null && go == 2 && fragment instanceof FlyTravalListFragment) {
            actionBar.setTxtTitleOneText("返：" + moreQueryDatas.get(1).goFlightBase_CityAirport.CityName);
            actionBar.setTxtTitleTweText(moreQueryDatas.get(1).toFlightBase_CityAitrport.CityName);
            actionBar.setTxtTitleImageContentImageSrc(R.drawable.flight_oneway);
            actionBar.setChilder_txtTitleText(formatDate(moreQueryDatas.get(1).goDate));
        } else if (moreQueryDatas != null && (go == 1 || go == 0) && fragment instanceof AirBerthCheckFragment) {
            actionBar.setTxtTitleOneText(moreQueryDatas.get(0).goFlightBase_CityAirport.CityName);
            actionBar.setTxtTitleTweText(moreQueryDatas.get(0).goFlightBase_CityAirport.CityName);
            actionBar.setChilder_txtTitleText(formatDate(moreQueryDatas.get(0).goDate));
            actionBar.setTxtTitleImageContentImageSrc(R.drawable.flight_oneway);
        } else if (moreQueryDatas != null && go == 2 && fragment instanceof AirBerthCheckFragment) {
            actionBar.setTxtTitleOneText(moreQueryDatas.get(0).goFlightBase_CityAirport.CityName);
            actionBar.setTxtTitleTweText(moreQueryDatas.get(0).goFlightBase_CityAirport.CityName);
            actionBar.setChilder_txtTitleText(formatDate(moreQueryDatas.get(1).goDate));
            actionBar.setTxtTitleImageContentImageSrc(R.drawable.flight_hava_back_sign);
        }
    }

    /**
     * Back presses run handleBackKey first and are then still passed to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Acts only when exactly one back-stack entry exists, closing the activity with the
     * forward-style transition. In every other case the superclass handles the key.
     */
    private void handleBackKey() {
        FragmentManager manager = this.getSupportFragmentManager();
        if (manager.getFragments() != null && manager.getBackStackEntryCount() == 1) {
            finish();
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * 弹出日期选择控件.
     */
    private void showDatePicker() {
        // The date fragment opens with the current goDate as both of its date arguments. Choosing
        // a date repeats the steps of the day buttons: update the text and both limits, then
        // search again in refresh mode. Cancel and range selection do nothing.
        SelectRoomDateFragment.newInstance(new SelectRoomDateFragment.DateSelectCallback() {
            @Override
            public void onDateSelected(Date date) {
                queryData.goDate = date;
                updateDayText();
                updateBeforeDayState();
                updateAfterDayState();
                flightSearcher.setRefresh(true);
                searchFlights(-1);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDateRangeSelected(Date startDate, Date endDate) {

            }

        }, queryData.goDate, queryData.goDate, true, false, pageNumStr, false).show(fm, null);

    }

    //倒计时
    private void startCountdown() {
        // Any earlier timer is cancelled so that only the newest result's expiry fires. The
        // duration is 10 × 60 × 1000 = 600,000 ms, or ten minutes. The one-second ticks are
        // ignored.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(10 * 60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                showExpiredDialog();
            }
        };
        countDownTimer.start();
    }

    /**
     * The timer is cancelled so that its expiry cannot open the dialog after the activity is gone.
     * The loading dialog is dismissed only while it is showing.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        queryData = null;
        slide_out = null;
        slide_in = null;
        mainGroup = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * First dismisses whatever DialogHelper is currently showing. The new dialog's confirm button
     * runs refreshData. It is shown only if it was created and is not already showing.
     */
    private void showExpiredDialog() {
        DialogHelper.dismissDialog();
        expiredDialog = DialogHelper.createDialog(context, null, "页面数据已过期，重新更新", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                refreshData();
            }
        });
        if (expiredDialog != null && !expiredDialog.isShowing()) {
            expiredDialog.show();
        }
    }

    /**
     * When more than one fragment is present, the top one is popped so the list is in front again.
     * The presenter is then set to refresh mode and the search runs again.
     */
    public void refreshData() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 1) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment != null) {
                fragment.getFragmentManager().popBackStack();
            }
        }
        flightSearcher.setRefresh(true);
        searchFlights(-1);
    }

    /**
     * The list container and the empty view are always switched together. A null or empty desc
     * keeps the empty view's previous text; for example, the timeout message stays until a new
     * text is set.
     */
    private void showEmpty(boolean isEmpty, String desc) {
        if (isEmpty) {
            emptyLLTb.setVisibility(View.VISIBLE);
            listContentFl.setVisibility(View.GONE);
            if (!StringUtils2.isEmpty(desc)) {
                emptyTextTb.setText(desc);
            }
        } else {
            emptyLLTb.setVisibility(View.GONE);
            listContentFl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the codes of every item in each group titled "舱位选择" with commas. For example, items
     * "经济舱" and "商务舱" give "1,2". When no such group exists, or it yields no text, the result is
     * null.
     */
    private String getSeatSelection() {
        if (sortFilters == null || sortFilters.size() <= 0) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (FilterGroup filterGroup : sortFilters) {
            if (filterGroup.title.equals("舱位选择")) {
                List<FilterItem> filterItems = filterGroup.items;
                for (int i = 0; i < filterItems.size(); i++) {
                    if (i == filterItems.size() - 1) {
                        stringBuffer.append(parseCabinClass(filterItems.get(i).value));
                    } else {
                        stringBuffer.append(parseCabinClass(filterItems.get(i).value) + ",");
                    }
                }
            }
        }
        return stringBuffer.toString().length() > 0 ? stringBuffer.toString() : null;
    }

    /**
     * Maps the cabin names to numbers: economy "经济舱" to 1, business "商务舱" to 2 and first "头等舱" to
     * 3. A null or unknown name gives 0.
     */
    private int parseCabinClass(String cabinClassv3) {
        if (cabinClassv3 != null) {
            if (cabinClassv3.equals("经济舱"))
                return 1;
            else if (cabinClassv3.equals("头等舱"))
                return 3;
            else if (cabinClassv3.equals("商务舱"))
                return 2;
        }
        return 0;
    }

    /**
     * Each of these lifecycle overrides only surrounds the superclass call with the performance
     * instrumentation's begin and end markers.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


}
