/*
 * Runs the screen where the user looks up flights and adds one to their trips. The filter view
 * runs the searches either by departure and arrival city (mode 0) or by flight number (mode 1),
 * and reports results back through its listener. Each mode keeps its own result list, and
 * searchMode decides which one the list adapter shows. A tap on a row records selectedIndex and
 * turns on the add button. The add button then builds an AddAirTravelInfo from the chosen flight
 * and hands it to AddFlightController. On success the controller's callback shows a toast, raises
 * the refresh flag and closes the screen.
 */
package com.almenex.htrip.addtrip;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.htrip.HtripSettings;
import com.almenex.htrip.addtrip.adapter.AddFlightItemAdapter;
import com.almenex.htrip.addtrip.model.AddAirTravelInfo;
import com.almenex.htrip.addtrip.view.CVAddFlightFliter;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.entity.FlightListGroup;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加机票行程
 */

@NBSInstrumented
public class ACTAddFlight extends AbstractBaseActivity{

    private TextView cityTitleView;
    private View cityFlagView;
    private View cityOptionView;
    private TextView flightNoTitleView;
    private View flightNoFlagView;
    private View flightNoOptionView;
    private ListView resultListView;
    private TextView addButton;
    private AddFlightItemAdapter itemAdapter;
    private CVAddFlightFliter filterView;
    private View emptyContentView;

    /**
     * Results are cached per search mode, so switching tabs shows the earlier results of that mode
     * again without a new search.
     */
    private List<FlightInfo> cityFlightInfos = new ArrayList<>();
    private List<FlightInfo> flightNoFlightInfos = new ArrayList<>();
    /**
     * -1 means no row is selected; the item click handler uses this value to decide when to
     * re-enable the add button.
     */
    private int selectedIndex = -1;
    /**
     * 0 searches by city and 1 by flight number; the same codes arrive as searchType from the
     * filter view.
     */
    private int searchMode = 0; // 默认为按城市搜索
    private AddFlightController addController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Set before super.onCreate and used as the prefix of event IDs; for example, with "004"
        // it becomes "110004". It is also handed to the filter view.
        pageNumStr = "110";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_htrip_add_flight);

        initViews();

        bindClickListeners();

        // Created after initViews. Only success is handled here, so on failure the screen stays
        // open and the user can try again.
        addController = new AddFlightController(this, new AddFlightController.ResultCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show(getApplicationContext(),"添加行程成功");
                HtripSettings.setNeedRefresh(true);// 设置刷新的标识为true
                ACTAddFlight.this.finish();
            }
        }, dialog);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews(){
        cityOptionView = findViewById(R.id.act_htrip_add_flight_by_city_view_id);
        cityTitleView = (TextView) findViewById(R.id.act_htrip_add_flight_by_city_title_tv_id);
        cityFlagView = findViewById(R.id.act_htrip_add_flight_by_city_flag_view_id);
        flightNoOptionView = findViewById(R.id.act_htrip_add_flight_by_flight_no_view_id);
        flightNoTitleView = (TextView) findViewById(R.id.act_htrip_add_flight_by_flight_no_title_tv_id);
        flightNoFlagView = findViewById(R.id.act_htrip_add_flight_by_flight_no_flag_view_id);
        resultListView = (ListView) findViewById(R.id.act_htrip_add_flight_lv_id);
        addButton = (TextView) findViewById(R.id.act_htrip_add_flight_add_tv_id);
        filterView = (CVAddFlightFliter) findViewById(R.id.act_htrip_add_flight_filter_view);
        emptyContentView = findViewById(R.id.act_htrip_add_flight_empty_content_view_id);

        filterView.setPageNum(pageNumStr);
        filterView.setDialog(dialog);
        filterView.setmFragmentManager(getSupportFragmentManager());
        filterView.setListener(new CVAddFlightFliter.FlightSearchListener() {
            @Override
            public void onSearchResult(List<FlightListGroup> result, int searchType) {
                // Only the first group's FlightInfoList is used. A null or empty result changes
                // nothing here, because clearing the list is left to onSearchNoResult.
                if(!StringUtils.isEmpty(result) && !StringUtils.isEmpty(result.get(0).FlightInfoList)) {
                    // The result is stored under the mode that ran the search. The adapter still
                    // shows the current mode's list, so a result that arrives after a tab switch
                    // is kept without being shown.
                    if (0 == searchType) {
                        cityFlightInfos.clear();
                        cityFlightInfos.addAll(result.get(0).FlightInfoList);
                    }
                    if (1 == searchType) {
                        flightNoFlightInfos.clear();
                        flightNoFlightInfos.addAll(result.get(0).FlightInfoList);
                    }
                    resultListView.setVisibility(View.VISIBLE);
                    itemAdapter.setData(0 == searchMode ? cityFlightInfos : flightNoFlightInfos);
                    emptyContentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSearchNoResult(int searchType) {
                if(0 == searchType){
                    cityFlightInfos.clear();
                }
                if(1 == searchType){
                    flightNoFlightInfos.clear();
                }
                // The adapter is refreshed from the current mode's list even if the cleared list
                // belongs to the other mode. The empty view then replaces the list either way.
                itemAdapter.setData(0 == searchMode ? cityFlightInfos : flightNoFlightInfos);
                resultListView.setVisibility(View.GONE);
                emptyContentView.setVisibility(View.VISIBLE);
            }
        });

        itemAdapter = new AddFlightItemAdapter(context);
        resultListView.setAdapter(itemAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // The first tap after a reset re-attaches the click listener and the purple
                // background, undoing the grey, inactive state that a tab switch sets.
                if(-1 == selectedIndex){
                    addButton.setOnClickListener(clickListener);
                    addButton.setBackgroundResource(R.drawable.selector_common_purple_five_corners_btn);
                }
                selectedIndex = position;
                EventTracker.trackEvent(context, pageNumStr +"004");
                // Highlights the row only if the position lies within the current mode's list.
                if(position < (0 == searchMode ? cityFlightInfos : flightNoFlightInfos).size()) {
                    itemAdapter.setCurrentSelectItem(position);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void bindClickListeners(){
        cityOptionView.setOnClickListener(clickListener);
        flightNoOptionView.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
    }

    /**
     * One listener is shared by both mode tabs and the add button, and it branches on the view ID.
     */
    View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // The instrumentation exit runs before the early return, so every enter call has a
            // matching exit even for a rejected double tap.
            if(AppUtils.isFastDoubleClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            switch (v.getId()){
                // Switching mode clears the selection, because selectedIndex points into the other
                // mode's list. The add button is detached and greyed until a new row is tapped.
                // Cached city results are shown without searching again.
                case R.id.act_htrip_add_flight_by_city_view_id:{ // 按城市查询
                    cityTitleView.setTextColor(getResources().getColor(R.color.color_common_purple));
                    flightNoTitleView.setTextColor(getResources().getColor(R.color.color_333333));
                    cityFlagView.setVisibility(View.VISIBLE);
                    flightNoFlagView.setVisibility(View.GONE);
                    searchMode = 0;
                    filterView.setSearchMode(searchMode);
                    selectedIndex = -1;
                    addButton.setOnClickListener(null);
                    addButton.setBackgroundResource(R.drawable.shape_grey_5_corners);
                    itemAdapter.setCurrentSelectItem(-1);
                    itemAdapter.setData(cityFlightInfos);
                    break;
                }
                // Mirrors the city tab for flight-number mode, showing the cached flight-number
                // results.
                case R.id.act_htrip_add_flight_by_flight_no_view_id:{ // 按航班号搜索
                    cityTitleView.setTextColor(getResources().getColor(R.color.color_333333));
                    flightNoTitleView.setTextColor(getResources().getColor(R.color.color_common_purple));
                    cityFlagView.setVisibility(View.GONE);
                    flightNoFlagView.setVisibility(View.VISIBLE);
                    searchMode = 1;
                    filterView.setSearchMode(searchMode);
                    selectedIndex = -1;
                    addButton.setOnClickListener(null);
                    addButton.setBackgroundResource(R.drawable.shape_grey_5_corners);
                    itemAdapter.setCurrentSelectItem(-1);
                    itemAdapter.setData(flightNoFlightInfos);
                    break;
                }
                case R.id.act_htrip_add_flight_add_tv_id:{ // 添加航班信息
                    EventTracker.trackEvent(context, pageNumStr +"005");
                    // Stays null when no row is selected or the index is past the end of the
                    // current list. In that case the tap only records the event and sends no
                    // request.
                    FlightInfo flightInfo = null;

                    if(0 == searchMode && selectedIndex >= 0 && !StringUtils.isEmpty(cityFlightInfos)
                            && selectedIndex < cityFlightInfos.size()) {
                        flightInfo = cityFlightInfos.get(selectedIndex);
                    }else if(1 == searchMode && selectedIndex >= 0 && !StringUtils.isEmpty(flightNoFlightInfos)
                            && selectedIndex < flightNoFlightInfos.size()){
                        flightInfo = flightNoFlightInfos.get(selectedIndex);
                    }
                    // 调用添加航班行程接口
                    if(null != flightInfo) {
                        EventTracker.trackEvent(context, "行程助手-添加行程-机票-加入行程");
                        // Arguments pass arrival data before departure data. Each airport text is
                        // the airport name joined directly to its terminal ID, the same text the
                        // list row shows.
                        AddAirTravelInfo addAirTravelInfo = new AddAirTravelInfo(
                                flightInfo.ArrvCityName,
                                flightInfo.ArrvAirportName + flightInfo.ArrvTerminalID, flightInfo.CarrierCode,
                                flightInfo.CarrierName, flightInfo.DeptCityName,
                                flightInfo.DeptAirportName + flightInfo.DeptTerminalID,
                                flightInfo.ArrvDateTime, flightInfo.DeptDateTime, flightInfo.FlightNumber);
                        // The outcome comes back through the ResultCallback given to the
                        // controller in onCreate.
                        addController.addFlight(addAirTravelInfo);
                    }
                    break;
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * The key and lifecycle overrides below only wrap the base class calls with tracing hooks and
     * leave behaviour unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
