/*
 * Shows the hotels the user recently stayed in and lets them delete one or clear all of them. Each
 * time the screen resumes it asks for the stay history's hotel ids (request 5), and
 * `onResponseSuccess` joins them into a comma-separated string. If that string has ids, it then
 * fetches those hotels through the hotel-list search (request 2), converts them into the shared
 * `hotels` list and hands that list to the adapter. A long-press delete (request 3) or the action
 * bar's clear-all (request 1) go through the same callbacks. A delete success restarts the id→list
 * chain. One loading dialog, inherited as `dialog`, is shown for requests 1–3 and dismissed on
 * error, on finish and on destroy.
 */
package com.almenex.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelInfo;
import com.almenex.common.LanguageUtils;
import com.almenex.common.NoHotelEmptyView;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.list.model.HotelFavoredIds;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.hotel.search.adapter.HotelSearchListAdapter;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentCheckInListActivity extends AbstractBaseActivity {
    private ListView hotelListView;
    private NoHotelEmptyView emptyView;
    /**
     * Backing list for the adapter and for all click and long-click position lookups. Responses
     * clear and refill it in place; it is never reassigned.
     */
    private List<HotelInfo> hotels = new ArrayList<HotelInfo>();
    private HotelSearchListAdapter adapter;

    /**
     * Remembers the long-pressed row so the confirm button's callback, which runs later, can look
     * up the hotel id to delete.
     */
    private int selectedPosition;
    /**
     * Reused by every hotel-list request and cleared first, so each request carries exactly one
     * HotelIds filter.
     */
    private List<FilterRequestModel> filterModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `pageNumStr` is the prefix for the tracking event names below and is passed on to the
        // hotel detail screen.
        pageNumStr = "";
        pageNum = "1023";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotellist_recentcheckin);
        hotelListView = (ListView) findViewById(R.id.my_invoke_hotel_list_listView);
        emptyView = (NoHotelEmptyView) findViewById(R.id.recentCheckinHotelListNoHotels);
        adapter = new HotelSearchListAdapter(this);
        // Of this listener's callbacks, only URL opening does anything. Row clicks and long
        // presses are handled by the ListView listeners set further down.
        adapter.setAdapterListener(new HotelListActionListener() {
            @Override
            public void onOpenUrl(String url) {
                // Empty URLs are ignored. Otherwise the page opens in BaseActivity with an empty
                // title and type 7.
                if (!StringUtil.isEmpty(url)) {
                    Intent intent = new Intent(context, BaseActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE", "");
                    intent.putExtra("isShowFlash", true);
                    intent.putExtra("TYPE", 7);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onShowEffect(boolean isAnimation) {

            }

            @Override
            public void onItemLongClick(int pos) {

            }
        });
        hotelListView.setAdapter(adapter);
        hotelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Tracks the row as a 1-based number, e.g. the third row (arg2 = 2) is reported as
                // "3".
                TrackUtil.trackEventWithValue(context, pageNumStr + "001", arg2 + 1 + "");
                openHotelDetail(arg2);
            }
        });
        ActionBar bar = (ActionBar) findViewById(R.id.actionBar);
        // Tapping the bar itself closes the screen, while its action button clears all recent
        // hotels.
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.trackEvent(context, pageNumStr + "002");
                clearRecommendHotels();
            }
        });

        TrackUtil.trackEvent(context, "");
        hotelListView.setOnItemLongClickListener(createItemLongClickListener());
        bar.setTitle(LanguageUtils.getString("key.26.5", ""));
        bar.setActionTitle(LanguageUtils.getString("key.26.7", ""));
        emptyView.setResData(R.drawable.icon_empty_history_hotel, LanguageUtils.getString("key.26.16", getResources().getString(R.string.str_380)));
    }

    @NonNull
    protected AdapterView.OnItemLongClickListener createItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // The position is checked against the current list because the list may have been
                // emptied by a response since the row was drawn.
                if (!StringUtil.isEmpty(hotels) && position < hotels.size()) {
                    DialogBuilder.getInstance().createDialog(context, null, null, LanguageUtils.getString("key.26.17", ""),
                            LanguageUtils.getString("key.1.23", ""), null, LanguageUtils.getString("key.26.18", ""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Reads the hotel at `selectedPosition` when the user
                                    // confirms, not when the long press happened.
                                    deleteOftenHotel(hotels.get(selectedPosition).hotelID);
                                }
                            }).show();
                }
                // Returning true consumes the long press even when no dialog appears, so the
                // ListView does not also deliver a normal item click.
                return true;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches from scratch on every return to the foreground, which starts the request 5 →
        // request 2 chain.
        requestLivedHotelIds();
    }


    /**
     * 删除所有最后入住酒店
     */
    private void clearRecommendHotels() {
        // The clear request is only sent when something is listed. It carries an empty JSON body.
        if (hotels != null && hotels.size() > 0) {
            JSONObject param = new JSONObject();
            RequestSender.send(RecentCheckInListActivity.this,
                    new RequestInfo(1,
                            "/local/Guest/ClearRecommendHotelList/", param,
                            new ResponseResult(), this, false));
        }
    }

    private void requestLivedHotelIds() {
        // Request 5: its response is parsed as HotelFavoredIds and handled in the case 5 branch of
        // `onResponseSuccess`.
        RequestSender.send(context,
                new RequestInfo(5,
                        "/client/hotel/getLivedHotelIds/", null,
                        new ResponseResult(), this, true), HotelFavoredIds.class);
    }

    /**
     * `hotelIds` is the comma-joined id string built in `onResponseSuccess`, e.g. "12,34".
     */
    private void requestHotelList(String hotelIds) {
        filterModels.clear();
        //获取最近入住酒店列表
        JSONObject param = new JSONObject();
        try {
            FilterRequestModel filterModel = new FilterRequestModel();
            filterModel.setKey("HotelIds");
            filterModel.setValue(hotelIds);
            filterModel.setName("");
            filterModels.add(filterModel);
            // The filter list is serialized to a JSON string and stored as the string value of
            // searchDicts, not as a nested array.
            String modelStr = JsonUtil.toJson(filterModels);
            param.put("searchDicts", modelStr);
        } catch (JSONException e) {
            // If building the body fails, the request below is still sent, possibly without
            // searchDicts.
            e.printStackTrace();
        }
        RequestSender.send(context,
                new RequestInfo(2,
                        "/client/hotel/getHotelList/", param,
                        new ResponseResult(), this, false), HotelListRespone.class);
        EventTracker.trackRequest(this,"getHotelList");
    }

    private void openHotelDetail(int position) {
        if (!StringUtil.isEmpty(hotels) && position < hotels.size()) {
            // The size check above lets negative positions through, so they are rejected here.
            if (position < 0) {
                return;
            }
            HotelInfo hotel = hotels.get(position);
            if (hotel == null) {
                return;
            }
            HotelDetailNavigator.startHotelDetail(context, hotel.hotelID, LanguageUtils.getString("key.26.5", ""), pageNumStr);
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Only the user-visible operations 1–3 show the loading dialog. The id lookup (5) runs
        // without it. The dialog is created once and reused.
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
                if (dialog == null) {
                    dialog = NetworkUtil.createLoadingDialog(this);
                }
                // The dialog is shown only while the context is still alive, and outside taps
                // cannot cancel it.
                if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
        }
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String errMessage, int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onResponseError(error, errMessage, requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        // On a failed result the server message is toasted instead, and no list state changes.
        if (response.isSuccess()) {
            switch (requestCode) {
                case 5:
                    if (null != response && response.getData() != null && response.getData() instanceof HotelFavoredIds) {
                        HotelFavoredIds favoredIds = (HotelFavoredIds) response.getData();
                        // Joins the ids without a trailing separator, e.g. [12, 34, 56] becomes
                        // "12,34,56".
                        String hotelIds = "";
                        if (null != favoredIds && null != favoredIds.hotelIds) {
                            for (int index = 0; index < favoredIds.hotelIds.size(); index++) {
                                hotelIds += favoredIds.hotelIds.get(index);
                                if (index != favoredIds.hotelIds.size() - 1) {
                                    hotelIds += ",";
                                }
                            }
                        }
                        // No ids means no recent stays. The list is emptied and the empty view
                        // shown without sending the second request.
                        if (StringUtil.isBlank(hotelIds)) {
                            if (hotels != null && hotels.size() > 0) {
                                hotels.clear();
                            }

                            refreshHotelList();
                        } else {
                            requestHotelList(hotelIds);
                        }
                    }
                    break;
                // After clear-all succeeds, the local list is emptied and the ListView hidden,
                // instead of refreshing the adapter.
                case 1: {
                    hotels.clear();
                    if (null != hotelListView) {
                        hotelListView.setVisibility(View.GONE);
                    }

                    if (StringUtil.isEmpty(hotels)) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                break;
                case 2: {
                    if (null != response && response.getData() instanceof HotelListRespone) {
                        // Old contents are replaced only when the payload has the expected type.
                        // Each HotelInfo79 is converted through `HotelInfo.getHotelInfo`.
                        if (hotels != null && hotels.size() > 0) {
                            hotels.clear();
                        }
                        HotelListRespone itemsResp = (HotelListRespone) response.getData();
                        if (null != itemsResp && !StringUtil.isEmpty(itemsResp.getHotels())) {
                            for (HotelInfo79 hotel79 : itemsResp.getHotels()) {
                                hotels.add(HotelInfo.getHotelInfo(hotel79));
                            }
                        }
                    }

                    // Runs even for an unexpected payload, so the empty view and adapter always
                    // match the current list.
                    refreshHotelList();
                }
                break;
                // A successful delete does not patch the list locally. It re-runs the whole id
                // lookup and hotel fetch.
                case 3:
                    requestLivedHotelIds();
                    break;
                default:

                    break;
            }
        } else {
            ToastUtil.show(context.getApplicationContext(), response.getMessage());
        }
        // Every code, including failures, still reaches the base class handler.
        return super.onResponseSuccess(response, requestCode);
    }

    private void refreshHotelList() {
        // The empty view is toggled before the adapter receives the list, so both reflect the same
        // contents.
        if (StringUtil.isEmpty(hotels)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setData(hotels);
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Any finished request closes the shared dialog if the activity is still alive.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deleteOftenHotel(String id) {
        try {
            // Sends the single hotel id as "hotelId". If JSON building fails, the error is only
            // printed and nothing is sent.
            JSONObject param = new JSONObject().put("hotelId", id);
            RequestSender.send(this, new RequestInfo(3, "/local/Guest/DeleteOftenHotel/",
                    param, new ResponseResult(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
