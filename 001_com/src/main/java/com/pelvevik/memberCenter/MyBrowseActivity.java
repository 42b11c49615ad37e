/*
 * Lists the locally stored hotel browsing history and lets the user open an entry or clear them
 * all. onCreate runs initView, initData and initUI in that order: views and listeners first, then
 * the history list, then the choice between the empty view and the list. Tapping a row opens hotel
 * detail, except that an hour-room hotel outside the configured promotion hours leads to the
 * promotion hotel list instead. The action bar button asks before clearing. The infos list is
 * shared by initUI, the click path and deleteH.
 */
package com.pelvevik.memberCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.HotelBrowseHistory;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionSalesHotelListActivity;
import com.pelvevik.UI.fragment.My.HotelBrowseAdapter;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.HotelBrownInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.HotelDetailActivity;

import java.util.List;

/**
 * 本地浏览记录
 */
public class MyBrowseActivity extends AbstractBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ActionBar         actionBar;
    private ListView          browse_listView;
    private EmptyView         browse_emptyView;

    private HotelBrowseAdapter adapter;

    /**
     * Positions from onItemClick index into this list directly, so its order must match the rows
     * built from it.
     */
    private List<HotelBrownInfo> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        // initUI needs both the views from initView and infos from initData, so this order
        // matters.
        initView();
        initData();
        initUI();
    }

    private void initView() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        browse_listView = (ListView) findViewById(R.id.browse_listView);
        browse_emptyView = (EmptyView) findViewById(R.id.browse_emptyView);

        actionBar.setOnClickActionListener(this);
        browse_listView.setOnItemClickListener(this);
    }

    private void initData() {
        infos = HotelBrowseHistory.getBrowseHistory();
        // Only logs each entry; the list is not changed.
        for (int i = 0; i < infos.size(); i++) {
            Log.d("tzk", "------" + infos.get(i).toString());
        }
    }

    private void initUI() {
        // An empty list shows the empty view and hides the list. Otherwise a new
        // HotelBrowseAdapter over infos is set each time this runs.
        if (infos != null && infos.size() == 0) {
            browse_emptyView.setVisibility(View.VISIBLE);
            browse_listView.setVisibility(View.GONE);
        } else {
            browse_emptyView.setVisibility(View.GONE);
            browse_listView.setVisibility(View.VISIBLE);
            adapter = new HotelBrowseAdapter(this, infos);
            browse_listView.setAdapter(adapter);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Compares ids so that only the action bar's action layout opens the clear dialog; other
        // clicks are ignored.
        if (v.getId() == actionBar.findViewById(R.id.btnAction_lay).getId()) {
            showDeleteDialog();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The VdsAgent call reports the click before the row's position is handled.
        VdsAgent.onItemClick(this, arg0, arg1, position, arg3);
        toHotalDetailActivity(position);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the positive button clears the history; the negative listener does nothing, so
        // cancel just closes the dialog.
        builder.setMessage("是否全部清空浏览信息？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteH();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }
    

    /**
     * Clears the stored history, then the in-memory list, and reruns initUI so the empty view
     * replaces the list.
     */
    final void deleteH() {
        HotelBrowseHistory.clearBrowseHistory();
        infos.clear();
        initUI();
    }

    private void toHotalDetailActivity(int position) {
        HotelBrownInfo info = infos.get(position);
        // A missing promotion type becomes "", so the equals checks below never see null.
        String promotionType = info.hotel_promotionType == null ? "" : info.hotel_promotionType;
        Log.d("tzk", CommonUtils.getCurrentHour() + "   " + infos.get(position).hotel_promotionType);
        // Without the app config there are no promotion hours to compare against, so the tap is
        // ignored.
        if (AppEntity.GetInstance(this) == null) {
            return;
        }
        String timeString = AppEntity.GetInstance(this).RENTROOM_PROMTIONTIME;
        // RENTROOM_PROMTIONTIME is read as "begin|end" hours. The pipe is escaped because split
        // takes a regex, and only the first two parts are used.
        String[] timeArr = timeString.split("\\|");

        Integer begin = new Integer(timeArr[0]);
        Integer end = new Integer(timeArr[1]);
        // Both bounds are exclusive. With "10|18", an hour room tapped at hours 11 to 17 goes to
        // detail, while at 10 or 18 it goes to the promotion list. Every type other than HourRoom
        // always goes to detail.
        if ((CommonUtils.getCurrentHour() < end && CommonUtils.getCurrentHour() > begin) ||
                !promotionType.equals("HourRoom")) {// 不是钟点房，或在规定的抢房时间内
            Intent intent = new Intent(this, HotelDetailActivity.class);
            // Only HourRoom and NightRoom are forwarded as promotionType; any other type sends no
            // such extra.
            if (promotionType.equals("HourRoom")) {
                intent.putExtra("promotionType", "HourRoom");
            } else if (promotionType.equals("NightRoom")) {
                intent.putExtra("promotionType", "NightRoom");
            }
            intent.putExtra("hotelID", infos.get(position).hotel_id);
            intent.putExtra("source", "");
            // Request code 10 marks the detail screen, and 50 below marks the promotion list, so
            // their results can be told apart.
            startActivityForResult(intent, 10);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else {// 进入抢房列表
            Intent qianfangIntent = new Intent(this, PromotionSalesHotelListActivity.class);
            // 筛选条件
            HotelQueryEntity entiry_hme = new HotelQueryEntity();
            // The query centres on the current location and sorts by distance. The area name comes
            // from preferences, with a fixed city as the default.
            entiry_hme.cityName = CommonUtils.currentLocation.cityName;
            entiry_hme.cityCode = CommonUtils.currentLocation.cityCode;
            entiry_hme.zoneCode = CommonUtils.currentLocation.zoneCode;
            entiry_hme.locationGeo = CommonUtils.currentLocation.geoinfo;
            entiry_hme.SortBy = "Distance";
            entiry_hme.areaName = PreferenceUtils.getString("CITY_DATA", "上海");
            Bundle extra = new Bundle();
            extra.putParcelable("DATA", entiry_hme);
            // The query travels as a Parcelable inside a nested Bundle under "bundle", and
            // ParameterType "HourRoom" selects hour rooms.
            qianfangIntent.putExtra("bundle", extra);
            qianfangIntent.putExtra("ParameterType", "HourRoom");
            qianfangIntent.putExtra("source","订单列表页");
            startActivityForResult(qianfangIntent, 50);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

    }
}
