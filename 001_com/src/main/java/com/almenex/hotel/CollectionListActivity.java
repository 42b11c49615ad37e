/*
 * Shows the user's favourite hotels grouped by city. Each onResume starts a two-step chain:
 * request code 4 fetches the favourite IDs, and onResponseSuccess joins them and sends request
 * code 3 for the full hotel data. That result fills hotels, which refreshList regroups into
 * sortedHotels for the adapter. A confirmed long-press sends request code 2 to delete a favourite,
 * and its success restarts the chain. The inherited loading dialog is shown for codes 2 and 3 and
 * is dismissed on error, on finish and on destroy.
 */
package com.almenex.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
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
import com.almenex.hotel.adapter.HotelListFavourateAdapterV2;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.list.model.HotelFavoredIds;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.layoutmanager.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表
 */
public class CollectionListActivity extends AbstractBaseActivity {
    /**
     * 无收藏酒店时显示的空view
     */
    private NoHotelEmptyView emptyView;
    private RecyclerView hotelListView;

    /**
     * 收藏list适配器
     */
    private HotelListFavourateAdapterV2 favourateAdapter;
    /**
     * 收藏的酒店信息列表
     */
    private List<HotelInfo> hotels = new ArrayList<HotelInfo>();

    /**
     * 以城市分类排列的酒店信息列表
     */
    private List<HotelInfo> sortedHotels = new ArrayList<HotelInfo>();

    /**
     * Reused for every hotel-list request: it is cleared and refilled with the single HotelIds
     * filter, so it never carries filters from an earlier request.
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
        pageNum = "1022";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotellist_collection);

        emptyView = (NoHotelEmptyView) findViewById(R.id.saveHotelListNoHotels);

        hotelListView = (RecyclerView) findViewById(R.id.my_invoke_hotel_list_listView);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        hotelListView.setLayoutManager(layoutManager);

        favourateAdapter = new HotelListFavourateAdapterV2(context);
        // The adapter reports clicks through this listener, and every position it reports is used
        // as an index into sortedHotels, the grouped list that includes header rows.
        favourateAdapter.setListener(createAdapterListener());
        hotelListView.setAdapter(favourateAdapter);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        // A click on the action bar closes the screen.
        actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TrackUtil.trackEvent(context, "");
        actionBar.setShowAction(false);
        actionBar.setTitle(LanguageUtils.getString("key.26.1", ""));
        // The second argument to getString is the fallback text used for the empty view's message.
        emptyView.setResData(R.drawable.icon_empty_page_save, LanguageUtils.getString("key.26.4", getString(R.string.str_376)));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Runs on every resume, so the favourites are fetched again each time the screen returns
        // to the foreground.
        super.onResume();

        // 获取收藏的酒店列表
        requestFavoredHotelIds();
    }

    @NonNull
    private HotelListActionListener createAdapterListener() {
        return new HotelListActionListener() {

            @Override
            public void onShowEffect(boolean showEffect) {

            }

            @Override
            public void onItemLongClick(final int position) {
                // A long-press while the grouped list is empty does nothing; a position at or past
                // its end is ignored below.
                if (StringUtil.isEmpty(sortedHotels)) {
                    return;
                }

                if (position < sortedHotels.size()) {
                    DialogInterface.OnClickListener deleteReserveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is captured when the row is pressed, but the hotel ID is
                            // read from sortedHotels only when the user confirms.
                            deleteUsualHotel(sortedHotels.get(position).hotelID);
                        }
                    };
                    // deleteReserveListener is the only listener passed to the dialog; deletion
                    // happens only through it.
                    DialogBuilder.getInstance().createDialog(context, null, null, LanguageUtils.getString("key.26.14", ""), LanguageUtils.getString("key.1.23", ""),
                            null, LanguageUtils.getString("key.1.69", ""), deleteReserveListener).show();
                }
            }

            @Override
            public void onOpenUrl(String url) {
                // Opens the URL in BaseActivity with a fixed set of extras: an empty title,
                // isShowFlash true and TYPE 7.
                Intent intent = new Intent(context, BaseActivity.class);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", "");
                intent.putExtra("isShowFlash", true);
                intent.putExtra("TYPE", 7);
                startActivity(intent);
            }

            @Override
            public void onItemClick(int position) {
                // The tracked value is 1-based: position 0 is sent as "1".
                TrackUtil.trackEventWithValue(context, pageNumStr + "001", (position + 1) + "");
                // 打开酒店详情
                openHotelDetail(position);
            }
        };
    }

    /**
     * 请求收藏的酒店的ID列表
     */
    private void requestFavoredHotelIds() {

        // Request code 4 has no body; its response is parsed as HotelFavoredIds and handled in
        // case 4 of onResponseSuccess.
        RequestInfo requestInfo = new RequestInfo(4, "/client/hotel/getFavoredHotelIds/",
                null, new ResponseResult(), this, true);
        RequestSender.send(context, requestInfo, HotelFavoredIds.class);
    }

    /**
     * 请求酒店列表
     */
    private void requestHotelList(String hotelIds) {
        // Cleared first so that this request sends only the current ID filter.
        filterModels.clear();
        JSONObject jsonObj = new JSONObject();
        try {
            FilterRequestModel requestModel1 = new FilterRequestModel();
            requestModel1.setKey("HotelIds");
            requestModel1.setValue(hotelIds);
            requestModel1.setName("");
            filterModels.add(requestModel1);
            // searchDicts holds the JSON form of the filter list, here a single HotelIds entry
            // whose value is the comma-joined IDs, for example "12,34".
            jsonObj.put("searchDicts",
                    JsonUtil.toJson(filterModels));
        } catch (JSONException e) {
            // On a JSONException the request below is still sent, but with searchDicts missing
            // from the body.
            e.printStackTrace();
        }
        // Request code 3 makes onBeforeRequest show the loading dialog; its HotelListRespone is
        // handled in case 3.
        RequestInfo requestInfo = new RequestInfo(3, "/client/hotel/getHotelList/",
                jsonObj, new ResponseResult(), this, false);
        RequestSender.send(context, requestInfo, HotelListRespone.class);

        // 事件跟踪
        EventTracker.onEvent(this, "getHotelList");
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 按城市分组排列，酒店数量多的城市排在前面，无城市信息的酒店放在最后
     */
    private List<HotelInfo> sortByCity(List<HotelInfo> hotels) {
        // sortedHotels is cleared before the null check, so a null input leaves it empty and
        // returns null. Otherwise sortedHotels itself is filled and returned.
        sortedHotels.clear();
        if (hotels == null) {
            return null;
        }

        // Created lazily, only when at least one hotel has no usable city, so the no-city group
        // exists only if needed.
        List<HotelInfo> otherList = null;
        List<String> cityList = new ArrayList<String>();
        Map<String, List<HotelInfo>> hotelMap = new HashMap<String, List<HotelInfo>>();
        for (HotelInfo hotelInfo : hotels) {
            // A hotel goes to the no-city group when its city code is blank or its city name is
            // empty.
            if (StringUtils.isBlank(hotelInfo.cityCode) || StringUtils.isEmpty(hotelInfo.cityName)) {
                if (otherList == null) {
                    otherList = new ArrayList<HotelInfo>();
                    // Each group starts with a synthetic header HotelInfo whose cityCode is
                    // "-110". The no-city header's cityName is empty.
                    HotelInfo headerInfo = new HotelInfo();
                    headerInfo.cityCode = "-110";
                    headerInfo.cityName = "";
                    otherList.add(headerInfo);
                }

                otherList.add(hotelInfo);
                continue;
            }

            // Groups use the trimmed city code, so "A" and " A " land in one group. The header
            // takes the city name of the first hotel seen for that code.
            List<HotelInfo> list = hotelMap.get(hotelInfo.cityCode.trim());
            if (list == null) {
                list = new ArrayList<HotelInfo>();
                HotelInfo headerInfo = new HotelInfo();
                headerInfo.cityCode = "-110";
                headerInfo.cityName = hotelInfo.cityName;
                list.add(headerInfo);
                // cityList keeps the city codes in first-seen order, and that order is the
                // starting point for the size sort.
                cityList.add(hotelInfo.cityCode.trim());
            }

            // Only hotels placed in a city group are marked with isUsualHotel = 1; hotels in the
            // no-city group keep their value.
            hotelInfo.isUsualHotel = 1;
            list.add(hotelInfo);
            hotelMap.put(hotelInfo.cityCode.trim(), list);
        }

        // An exchange sort on group size, largest first. Sizes include the one header row, which
        // every group has, so it does not change the order. For example, A with 2 hotels (size 3)
        // and B with 3 hotels (size 4) end up as B, A.
        String[] codes = cityList.toArray(new String[cityList.size()]);
        for (int i = 0; i < codes.length; i++) {
            for (int j = i + 1; j < codes.length; j++) {
                // 酒店数量多的城市放在前面
                if (hotelMap.get(codes[i]).size() < hotelMap.get(codes[j]).size()) {
                    String temp = codes[i];
                    codes[i] = codes[j];
                    codes[j] = temp;
                }
            }
        }

        // Each group is appended whole, header first, in the sorted city order.
        for (int k = 0; k < codes.length; k++) {
            sortedHotels.addAll(hotelMap.get(codes[k]));
        }

        // The no-city group always comes last.
        if (otherList != null) {
            sortedHotels.addAll(otherList);
        }

        return sortedHotels;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only while it is showing and the context is still alive.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelvevik.Common.AbstractBaseActivity#onBeforeRequest(int)
     */
    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Only deletion (2) and hotel-list (3) requests show the loading dialog; the ID request
        // (4) does not.
        switch (requestCode) {
            case 2:
            case 3:
                // The dialog is created once and reused by later requests.
                dialog = dialog == null ? NetworkUtil.createLoadingDialog(this) : dialog;
                if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
        }

        return super.onBeforeRequest(requestCode);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelvevik.Common.AbstractBaseActivity#onResponseError(java.lang.Throwable, java.lang.String, int)
     */
    @Override
    public boolean onResponseError(Throwable error, String content, int requestCode) {
        // A failed request hides the loading dialog before the base class handles the error.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return super.onResponseError(error, content, requestCode);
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
        // A response not flagged as successful only shows its message as a toast, and the list
        // stays unchanged.
        if (responseResult.isSuccess()) {
            switch (requestCode) {
                case 2:
                    // 删除收藏酒店
                    requestFavoredHotelIds();
                    break;
                case 4:
                    // Data of any type other than HotelFavoredIds ends this case with no list
                    // change.
                    if (responseResult == null || responseResult.getData() == null || !(responseResult.getData() instanceof HotelFavoredIds)) {
                        break;
                    }
                    HotelFavoredIds favoredHotelids = (HotelFavoredIds) responseResult.getData();
                    // The IDs are joined with commas and no trailing comma: [7, 9] gives "7,9".
                    String ids = "";
                    if (favoredHotelids != null && favoredHotelids.hotelIds != null) {
                        for (int i=0; i<favoredHotelids.hotelIds.size(); i++) {
                            ids += favoredHotelids.hotelIds.get(i);
                            if (i != favoredHotelids.hotelIds.size()-1) {
                                ids += ",";
                            }
                        }
                    }
                    // With no favourite IDs, no hotel-list request is sent; the list is emptied
                    // locally and refreshList shows the empty view.
                    if (StringUtil.isBlank(ids)) {
                        if (hotels != null && hotels.size() > 0) {
                            hotels.clear();
                        }
                        refreshList();
                    } else {
                        requestHotelList(ids);
                    }
                    break;
                case 3: {
                    // hotels is cleared before parsing, so a response with missing or wrong-typed
                    // data yields an empty list.
                    hotels.clear();
                    if (responseResult != null && responseResult.getData() instanceof HotelListRespone) {
                        HotelListRespone hotelListRespone = (HotelListRespone) responseResult.getData();
                        if (hotelListRespone != null && !StringUtil.isEmpty(hotelListRespone.getHotels())) {
                            for (HotelInfo79 hotel79 : hotelListRespone.getHotels()) {
                                // Each HotelInfo79 from the response is converted to the HotelInfo
                                // type used by the adapter.
                                hotels.add(HotelInfo.getHotelInfo(hotel79));
                            }
                        }
                    }
                    refreshList();
                    break;
                }
            }

        } else {
            ToastUtil.show(context.getApplicationContext(), responseResult.getMessage());
        }

        // The base class is called for every response, successful or not.
        return super.onResponseSuccess(responseResult, requestCode);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.pelvevik.Common.AbstractBaseActivity#onFinishRequest(int)
     */
    @Override
    public boolean onFinishRequest(int requestCode) {
        // Every finished request hides the loading dialog, whatever its request code.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestCode);
    }

    private void refreshList() {
        // Whether the list is empty is decided on hotels, before grouping, not on sortedHotels.
        if (StringUtil.isEmpty(hotels)) {
            // 显示空view
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // 隐藏空view
            emptyView.setVisibility(View.GONE);
        }
        // sortByCity clears sortedHotels first, so an empty list empties the adapter too
        sortByCity(hotels);
        // The adapter receives the sortedHotels field itself, the list that sortByCity refills on
        // each refresh.
        favourateAdapter.setData(sortedHotels);
    }

    /**
     * 删除收藏酒店
     *
     * @param hotelID
     */
    private void deleteUsualHotel(String hotelID) {
        try {
            // Request code 2 sends the body {"hotelID": id}. No response class is passed, and
            // success is handled in case 2 of onResponseSuccess.
            RequestInfo requestInfo = new RequestInfo(2, "/local/guest/DelUsualHotel/",
                    new JSONObject().put("hotelID", hotelID), new ResponseResult(), this, true);
            RequestSender.send(context, requestInfo);
        } catch (JSONException e) {
            // If building the body fails, no delete request is sent.
            e.printStackTrace();
        }

    }

    /**
     * 打开酒店详情
     *
     * @param position
     */
    private void openHotelDetail(int position) {
        // Positions outside sortedHotels are ignored.
        if (StringUtil.isEmpty(sortedHotels) || position >= sortedHotels.size() || position < 0) {
            return;
        }

        HotelInfo hotelInfo = sortedHotels.get(position);
        if (hotelInfo == null) {
            return;
        }

        // The transition animation is set right after the detail screen is started.
        HotelDetailNavigator.start(context, hotelInfo.hotelID, LanguageUtils.getString("key.26.5", ""), pageNumStr);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
