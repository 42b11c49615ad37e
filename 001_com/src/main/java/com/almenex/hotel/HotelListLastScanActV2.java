/*
 * Lists recently viewed hotels. Their IDs are kept as a comma-separated string under the
 * preference key lastScanHotelIds. loadLastScanHotels sends that string as a HotelIds filter with
 * request code 1, and onResponseSuccess rebuilds hotels in the stored ID order, marks favourites
 * and passes the list to the adapter. A confirmed long-press removes one stored ID and reloads,
 * and the action-bar action clears every stored ID. The loading dialog is shown for request code 1
 * and hidden when any request finishes.
 */
package com.almenex.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelInfo;
import com.almenex.common.NoHotelEmptyView;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.hotel.order.createorder.model.UsualHotelHelper;
import com.almenex.hotel.search.adapter.HotelSearchListAdapter;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近浏览酒店列表
 */
public class HotelListLastScanActV2 extends AbstractBaseActivity implements RequestCallback {

    /**
     * 空view
     */
    private NoHotelEmptyView emptyView;
    private ListView listView;
    private HotelSearchListAdapter adapter;
    private ActionBar actionBar;


    /**
     * Compared in onBeforeRequest to decide whether to show the loading dialog. It matches the
     * code that loadLastScanHotels passes to RequestInfo.
     */
    private final int requestCode = 1;

    /**
     * 酒店列表对象
     */
    private List<HotelInfo> hotels = new ArrayList<HotelInfo>();

    /**
     * Cleared and refilled on each load, so a request carries only the current ID filter.
     */
    private List<FilterRequestModel> filterModels = new ArrayList<FilterRequestModel>();

    /*
     * (non-Javadoc)
     *
     * @see com.pelvevik.Common.AbstractBaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These inherited fields are assigned before super.onCreate runs, so they already hold
        // this page's values while the base class is created.
        pageNumStr = "";
        pageNum = "1024";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_last_scan_act);


        emptyView = (NoHotelEmptyView) findViewById(R.id.lastScanHotelListNoHotels);
        listView = (ListView) findViewById(R.id.hotellastScanHotelLv);

        actionBar = (ActionBar) findViewById(R.id.hotelLastScanActionbar);
        actionBar.setShowAction(true);
        actionBar.setActionTitle(LanguageUtils.getString("key.26.7", ""));
        actionBar.setOnClickActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tracks the tap before the history is cleared.
                TrackUtil.trackEvent(context, pageNumStr + "002");
                // 清空最近浏览历史
                clearLastScanHistory();
            }
        });
        actionBar.setTitle(LanguageUtils.getString("key.26.6", ""));
        emptyView.setResData(R.drawable.icon_empty_scan, LanguageUtils.getString("key.26.12", getResources().getString(R.string.str_377)));
        adapter = new HotelSearchListAdapter(context);
        // Of these callbacks, only onOpenUrl acts. Row clicks and long-presses are handled by the
        // ListView listeners below.
        adapter.setAdapterListener(new HotelListActionListener() {

            @Override
            public void onShowEffect(boolean showEffect) {

            }

            @Override
            public void onItemLongClick(int position) {

            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onOpenUrl(String url) {

                // An empty URL opens nothing.
                if (!StringUtil.isEmpty(url)) {
                    Intent intent = new Intent(context, BaseActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("isShowFlash", true);
                    intent.putExtra("TYPE", 7);
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tracked value is 1-based: position 0 is sent as "1".
                TrackUtil.trackEventWithValue(context, pageNumStr + "001", (position + 1) + "");
                // 打开酒店详情
                openHotelDetail(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long-press even when the list is empty, so no
                // ordinary click follows.
                if (StringUtil.isEmpty(hotels)) {
                    return true;
                }
                if (position < hotels.size()) {
                    DialogInterface.OnClickListener deleteReserveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The hotel at position is read from hotels when the user confirms,
                            // not when the row is pressed.
                            removeLastScanHotel(position);

                        }
                    };
                    DialogBuilder.getInstance().createDialog(context, null, null, LanguageUtils.getString("key.26.17", ""),
                            LanguageUtils.getString("key.1.23", ""), null, LanguageUtils.getString("key.26.18", ""),
                            deleteReserveListener).show();
                }
                return true;
            }
        });

    }

    private void loadLastScanHotels() {
        // A missing or empty ID string shows the empty state and clears the adapter without
        // sending any request.
        String lastScanHotelids = PreferenceUtils.getString("lastScanHotelIds", null);
        if (StringUtil.isEmpty(lastScanHotelids)) {
            emptyView.setVisibility(View.VISIBLE);
            hotels.clear();
            adapter.setData(hotels);
            return;
        }
        // 请求酒店列表
        filterModels.clear();
        JSONObject jsonObj = new JSONObject();
        try {
            FilterRequestModel requestModel1 = new FilterRequestModel();
            requestModel1.setKey("HotelIds");
            // The whole stored comma-separated string is sent as the filter value.
            requestModel1.setValue(lastScanHotelids);
            requestModel1.setName("");
            filterModels.add(requestModel1);
            jsonObj.put("searchDicts",
                    JsonUtil.toJson(filterModels));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 1 matches the requestCode field, so onBeforeRequest shows the loading
        // dialog.
        RequestInfo requestInfo = new RequestInfo(1, "/client/hotel/getHotelList/",
                jsonObj, new ResponseResult(), this, false);
        RequestSender.send(context, requestInfo, HotelListRespone.class);

        // 事件跟踪
        EventTracker.onEvent(context, "getHotelList");
    }

    private void removeLastScanHotel(int position) {
        // The ID is removed from the stored string first; the reload then rebuilds hotels from
        // what remains.
        PreferenceUtils.removeLastScanHotelId(hotels.get(position).hotelID);
        loadLastScanHotels();
    }

    private void hideLoading() {
        // The dialog is dismissed only while it is showing and the context is still alive.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
    }

    private void showLoading() {
        // The dialog is created once, with the MSG_003 text, and reused by later calls.
        if (dialog == null) {
            dialog = NetworkUtil.createLoadingDialog(context, R.string.MSG_003);
        }
        if (NetworkUtil.isContextAlive(context) && dialog != null && !dialog.isShowing()) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 清空历史浏览记录
     */
    private void clearLastScanHistory() {
        // Does nothing when no hotels are shown.
        if (StringUtil.isEmpty(hotels)) {
            return;
        }
        hotels.clear();
        showLoading();
        // Storing null under the key means the next load finds no IDs and shows the empty state.
        PreferenceUtils.putString("lastScanHotelIds", null);
        hideLoading();
        emptyView.setVisibility(View.VISIBLE);
        hotels.clear();
        adapter.setData(hotels);
    }

    /**
     * 打开酒店详情
     *
     * @param position
     */
    private void openHotelDetail(int position) {
        // Positions outside hotels are ignored.
        if (StringUtil.isEmpty(hotels) || position >= hotels.size() || position < 0) {
            return;
        }

        HotelInfo hotelInfo = hotels.get(position);
        if (hotelInfo == null) {
            return;
        }
        HotelDetailNavigator.start(context, hotelInfo.hotelID, LanguageUtils.getString("key.26.6", ""), pageNumStr);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The list is loaded only while hotels is empty, so returning from a detail screen keeps
        // the shown list without a new request.
        if (StringUtil.isEmpty(hotels)) {
            // 请求缓存中的酒店列表
            loadLastScanHotels();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelvevik.Common.AbstractBaseActivity#onBeforeRequest(int)
     */
    @Override
    public boolean onBeforeRequest(int reqCode) {
        // Compares the incoming code with the requestCode field, which is 1.
        if (requestCode == reqCode) {
            // 显示加载提示
            showLoading();
        }
        return super.onBeforeRequest(reqCode);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelvevik.Common.AbstractBaseActivity#onResponseError(java.lang.Throwable, java.lang.String, int)
     */
    @Override
    public boolean onResponseError(Throwable error, String content, int reqCode) {

        return super.onResponseError(error, content, reqCode);
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Hides the loading dialog after any request, whatever its code.
        hideLoading();
        return super.onFinishRequest(requestCode);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.pelvevik.Common.AbstractBaseActivity#onResponseSuccess(com.pelvevik.biz
     * .ResponsePaser.ResponseResult, int)
     */
    @Override
    public boolean onResponseSuccess(ResponseResult responseResult, int requestCode) {
        // Unsuccessful responses are ignored here, with no toast, and the list stays as it was.
        if (responseResult.isSuccess()) {
            if (requestCode == 1) {
                // 获取酒店列表
                if (responseResult != null && responseResult.getData() instanceof HotelListRespone) {
                    hotels.clear();
                    HotelListRespone hotelListRespone = (HotelListRespone) responseResult.getData();
                    List<HotelInfo> fullHotels = new ArrayList<HotelInfo>();
                    if (hotelListRespone != null && !StringUtil.isEmpty(hotelListRespone.getHotels())) {
                        for (HotelInfo79 hotel79 : hotelListRespone.getHotels()) {
                            fullHotels.add(HotelInfo.getHotelInfo(hotel79));
                        }
                    }
                    // Rebuilds hotels in the order of the stored IDs, not the server's order. For
                    // example, stored "9,7" with server hotels 7 and 9 yields 9, then 7. IDs match
                    // case-insensitively, and server hotels whose ID is not stored are left out.
                    String lastScanId = PreferenceUtils.getString("lastScanHotelIds", null);
                    if (!StringUtil.isEmpty(lastScanId) && !StringUtil.isEmpty(fullHotels)) {
                        String[] lastScanHotelIdArr = lastScanId.split(",");
                        if (!StringUtil.isEmpty(lastScanHotelIdArr)) {
                            for (String hotelId : lastScanHotelIdArr) {
                                for (HotelInfo hotelInfo : fullHotels) {
                                    if (!StringUtil.isEmpty(hotelId) && hotelId.equalsIgnoreCase(hotelInfo.hotelID)) {
                                        hotels.add(hotelInfo);
                                    }
                                }
                            }
                        }
                    }
                }

                if (StringUtil.isEmpty(hotels)) {
                    // 显示空view
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏空view
                    emptyView.setVisibility(View.GONE);
                    for (Iterator<HotelInfo> iterator = hotels.iterator(); iterator.hasNext(); ) {
                        HotelInfo hotelInfo = iterator.next();
                        // Hotels that UsualHotelHelper reports as favourites get isUsualHotel = 1;
                        // other hotels keep their value.
                        if (UsualHotelHelper.isUsualHotel(hotelInfo.hotelID)) {
                            hotelInfo.isUsualHotel = 1;
                        }
                    }
                    // The adapter is updated here only when the rebuilt list is non-empty.
                    adapter.setData(hotels);
                }
            }

        }
        return super.onResponseSuccess(responseResult, requestCode);
    }

}
