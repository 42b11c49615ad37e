/*
 * Shows a list of flights inside a FlyTravalListActivity and, when a flight is chosen, adds an
 * AirBerthCheckFragment carrying that flight to the fly_fragment_list_content container. The list
 * data arrives through a constructor or one of the setData overloads. Each stores a
 * FlightListGroup and pushes it into the FlyTravalListAdapter built by bindAdapter. Selections
 * come in through onFlightItemClick, the adapter listener method. isNotOnWay routes them to the
 * one-way handler, which forwards both airports, or to the round-trip handler, where howMarch
 * picks the bundle key. The flags, airports and flight list are written in onSaveInstanceState,
 * read back in onCreate and pushed into the adapter again in onActivityCreated.
 */
package com.almenex.traval.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.traval.activity.FlyTravalListActivity;
import com.almenex.traval.adapter.FlyTravalListAdapter;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.entity.FlightListGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FlyTravalListFragment extends BaseTravalListFragment<FlyTravalListAdapter> implements FlyTravalListAdapter.OnFlightItemClickListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * True sends selections to tripFlightHandle and makes onActivityCreated use the three-argument
     * setData; false sends them to oneWayFlightHandle.
     */
    boolean isNotOnWay;
    /**
     * Page code used as a prefix: the selection event is tracked as "120" + "007" = "120007", and
     * the same code travels on as prePageNumStr.
     */
    private String pageNumStr ="120";
    /**
     * Leg of a round trip: 1 files the chosen flight under "goFlight", 2 under "backFlight" and
     * makes onResume call showGoDesc; any other value adds no flight key.
     */
    int howMarch;
    String arriveAirport;
    String departAirport;
    private FlightListGroup flightListGroup;
    public FlyTravalListFragment() {
    }

    /**
     * A fragment rebuilt by the system goes through the no-argument constructor, so these values
     * survive only through onSaveInstanceState and onCreate.
     */
    public FlyTravalListFragment(FlightListGroup group, boolean isNotOnWay, int howMarch) {
        this.flightListGroup = group;
        this.isNotOnWay = isNotOnWay;
        this.howMarch = howMarch;
    }

    /**
     * Used for one-way lists; the two airports are forwarded unchanged in the bundle built by
     * oneWayFlightHandle.
     */
    public FlyTravalListFragment(String arriveAirport,String departAirport){
        this.arriveAirport=arriveAirport;
        this.departAirport=departAirport;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.almenex.traval.fragment.FlyTravalListFragment", container);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        activity.hideBottomBar();
        // Passes this fragment so the activity can title the screen by leg; howMarch is 0 unless a
        // constructor, setData or saved state set it.
        activity.updateTitle(howMarch, this);
        // Plain row clicks only reach the instrumentation calls in onItemClick; flight selection
        // arrives through onFlightItemClick instead.
        listView.setOnItemClickListener(this);
        bindAdapter();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.almenex.traval.fragment.FlyTravalListFragment");
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity type throws ClassCastException here.
        this.activity = (FlyTravalListActivity) activity;
    }

    @Override
    public void queryData() {
    }

    @Override
    public void bindAdapter() {
        // A new adapter replaces any earlier one and starts without the stored data, so a setData
        // call has to follow to fill it.
        listAdapter = new FlyTravalListAdapter(activity, this);
        listView.setAdapter(listAdapter);
    }

    public void setData(FlightListGroup group) {
        // A null group is ignored and the current list stays; listAdapter must already exist,
        // which holds once onCreateView has run.
        if (group != null) {
            this.flightListGroup = group;
            listAdapter.setData(flightListGroup);
        }
    }

    /**
     * Replaces the whole group with the up flights followed by the down flights, for example 3 + 2
     * gives 5 rows in that order; neither list may be null, because addAll would throw.
     */
    public void setData(List<FlightInfo> upList, List<FlightInfo> downList) {
        flightListGroup = new FlightListGroup();
        flightListGroup.FlightInfoList = new ArrayList<FlightInfo>();
        flightListGroup.FlightInfoList.addAll(upList);
        flightListGroup.FlightInfoList.addAll(downList);
        listAdapter.setData(flightListGroup);
    }


    public void setData(FlightListGroup group, boolean isNotOnWay, int howMarch) {
        if (group != null) {
            this.flightListGroup = group;
            // bindAdapter reads listView, so creating the adapter here works only once the view
            // exists.
            if (listAdapter==null){
                bindAdapter();
            }
            listAdapter.setData(flightListGroup);
        }
        // The flags change even when the group is null.
        this.isNotOnWay = isNotOnWay;
        this.howMarch = howMarch;
    }

    @Override
    public void clearData() {

    }

    @Override
    public void clearView() {
        listView = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.showBottomBar();
        // Re-pushes the data that came from a constructor or from saved state, now that the view
        // and adapter exist.
        if (isNotOnWay) {
            setData(flightListGroup, isNotOnWay, howMarch);
        } else {
            setData(flightListGroup);
        }
    }

    @Override
    public void onFlightItemClick(FlightInfo flightInfo, int howMarch) {
        EventTracker.track(activity, pageNumStr + "007");
        if (isNotOnWay) {
            tripFlightHandle(flightInfo);
        } else {
            oneWayFlightHandle(flightInfo);
        }
    }

    // 单程机票
    public void oneWayFlightHandle(FlightInfo flightInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("oneFlyTravel",flightInfo);
        bundle.putString("prePageNumStr",pageNumStr);
        bundle.putString("ArriveAirport",arriveAirport);
        bundle.putString("DepartAirport",departAirport);
        AirBerthCheckFragment airBerthCheckFragment = new AirBerthCheckFragment();
        airBerthCheckFragment.setArguments(bundle);
        FlightUtils.addFragment(activity.getSupportFragmentManager(), airBerthCheckFragment, R.id.fly_fragment_list_content, "");
    }

    // 往返机票
    public void tripFlightHandle(FlightInfo flightInfo) {
        Bundle bundle = new Bundle();
        // With howMarch 0 the bundle holds only howMarch and prePageNumStr.
        if (howMarch == 1) {
            bundle.putSerializable("goFlight", flightInfo);
        } else if (howMarch == 2) {
            bundle.putSerializable("backFlight", flightInfo);
        }
        bundle.putInt("howMarch", howMarch);
        bundle.putString("prePageNumStr",pageNumStr);

        AirBerthCheckFragment airBerthCheckFragment = new AirBerthCheckFragment();
        airBerthCheckFragment.setArguments(bundle);
        // Unlike the one-way path, this goes through AppUtils.addFragment and passes no tag.
        AppUtils.addFragment(activity.getSupportFragmentManager(), airBerthCheckFragment, R.id.fly_fragment_list_content);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.almenex.traval.fragment.FlyTravalListFragment");
        super.onResume();
        // The value 2 marks the return leg, which shows the go-leg description; every other value
        // hides it.
        if (howMarch == 2) {
            activity.showGoDesc();
        } else {
            activity.hideGoDesc();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.almenex.traval.fragment.FlyTravalListFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Only the flight list of the group is restored, wrapped in a new FlightListGroup; other
        // group fields come back empty.
        if (savedInstanceState != null) {
            isNotOnWay = savedInstanceState.getBoolean("isNotOnWay");
            howMarch = savedInstanceState.getInt("howMarch");
            arriveAirport = savedInstanceState.getString("ArriveAirport");
            departAirport = savedInstanceState.getString("DepartAirport");
            @SuppressWarnings("unchecked")
            ArrayList<FlightInfo> list = (ArrayList<FlightInfo>) savedInstanceState.getSerializable("FlightInfoList");
            if (list != null) {
                flightListGroup = new FlightListGroup();
                flightListGroup.FlightInfoList = list;
            }
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isNotOnWay", isNotOnWay);
        outState.putInt("howMarch", howMarch);
        outState.putString("ArriveAirport", arriveAirport);
        outState.putString("DepartAirport", departAirport);
        if (flightListGroup != null && flightListGroup.FlightInfoList != null) {
            // Copies into an ArrayList so that the value stored is serializable whatever list type
            // FlightInfoList holds; onCreate casts it back to the same type.
            outState.putSerializable("FlightInfoList", new ArrayList<FlightInfo>(flightListGroup.FlightInfoList));
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.almenex.traval.fragment.FlyTravalListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.almenex.traval.fragment.FlyTravalListFragment");
    }
}
