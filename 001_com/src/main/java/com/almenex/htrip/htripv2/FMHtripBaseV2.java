/*
 * Runs the trip screen. It asks HtripPresenter for scenario data, merges the hotel and travel
 * scenarios into one sorted HZOrderInfo list, and swaps either a list fragment or an empty-state
 * fragment into the content container. Presenter callbacks drive the flow: each load fills the
 * shared lists and recommendOperation. The callback then either builds the view at once or first
 * makes an online check-in or order-share request, whose own callback builds it. Reloads come from
 * view creation, resume with the HtripSettings need-refresh flag, EventBus string messages, child
 * actions and activity results, while shown popup notices persist as JSON in preferences.
 */
package com.almenex.htrip.htripv2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.membergroup.MemberGroupManager;
import com.almenex.home.view.dialog.IndexActivityAlertDialog;
import com.almenex.hotel.order.bookingsuccess.CheckInEditActivity;
import com.almenex.hotel.order.shareorder.ShareOrderPresenter;
import com.almenex.hotel.order.shareorder.model.OperateShareOrdersResult;
import com.almenex.hotel.order.shareorder.model.OrderShareAlertData;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.model.OrderShareResultListModel;
import com.almenex.hotel.order.shareorder.model.ShareOrdersModel;
import com.almenex.hotel.onlinecheckin.model.OnlineCheckInModule;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.hotel.search.HotelSearchActivityV3;
import com.almenex.htrip.HtripSettings;
import com.almenex.htrip.addtrip.view.CVAddHtripPopWindow;
import com.almenex.htrip.htripv2.model.HtripPopupNoticeList;
import com.almenex.htrip.htripv2.model.PopupNotice;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.multiphtrip.model.HZOrderInfo;
import com.almenex.htrip.multiphtrip.model.ScenarioListResp;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenariolListHeader;
import com.almenex.loading.UrlInterceptor;
import com.almenex.main.MainActivity;
import com.almenex.profile.comment.model.CommentResultRes;
import com.almenex.selfselectroom.CheckInUrlRequester;
import com.almenex.selfselectroom.GetCheckInUrlResp;
import com.almenex.selfselectroom.SelectRoomResultResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each presenter load rebuilds this fragment's state: the three scenario lists and
 * recommendOperation. The child fragments receive orderInfos and recommendOperation through
 * updateData or their listener callbacks.
 */
public class FMHtripBaseV2 extends BaseFragment {

    private Listener callback;
    /**
     * Page number sent to the hotel search page as prePageNumStr and copied into pageNumStr in
     * onCreate, which openWebPage and UrlInterceptor then pass on.
     */
    private final String basePageNum = "300";
    /**
     * Stays null until onCreateView runs. clearListViews and several callbacks dereference it
     * without a null check, so they rely on the view having been created first.
     */
    private HtripPresenter htripPresenter = null;

    private List<HZOrderInfo> orderInfos = new ArrayList<>(); //排好序的处于订单列表展示类型下的行程列表
    private List<ScenarioListHeader> hotelScenarios = new ArrayList<>(); //酒店订单行程列表
    private List<TravelScenariolListHeader> travelScenarios = new ArrayList<>(); //机票订单行程列表
    /**
     * Recommendation from the latest load, or null. Later callbacks change its recommend type,
     * room select module and share model, and showOrderList, onCommentSubmit and payOrder read it.
     */
    private ScenarioRecommendOperation recommendOperation;
    /**
     * The most recently placed child fragments, kept so clearListViews can stop their refresh
     * indicators.
     */
    private FMHtripListV2 listFragment = null;
    private FMHtripEmpty emptyFragment = null;

    /**
     * Created lazily on the first showAddTripPopup call and reused after that.
     */
    private CVAddHtripPopWindow addTripPopWindow;
    /*===================================================
    =                     生命周期回调                    =
    ===================================================*/

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumStr = basePageNum;
        pageNum = "1001";
        // 注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view re-creation, so inflation happens only once; the
        // first creation also builds the presenter and starts a load without a loading indicator.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_htrip_base_v2, null);
            htripPresenter = new HtripPresenter(activity, createCallback(), dialog);
            refreshData();
        } else {
            if (htripPresenter == null) {
                htripPresenter = new HtripPresenter(activity, createCallback(), dialog);
            }
            // When the need-refresh flag is set, onResume clears it and reloads, so skipping the
            // load here avoids requesting the data twice.
            if (!HtripSettings.isNeedRefresh()) {
                refreshDataWithLoading();
            }
        }
        // Runs on every view creation, after the presenter exists, so the presenter always gets
        // the current popup ids.
        refreshPopupIds();
        return view;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        if (TextUtils.equals(msg, "refreshHtripList")) {
            refreshData();
        }
    }

    /*===================================================
    =                     订单操作相关                  =
    ===================================================*/

    public void showAddTripPopup() {
        if (addTripPopWindow == null) {
            addTripPopWindow = new CVAddHtripPopWindow(this.activity,
                    new CVAddHtripPopWindow.AddHtripPopWindowListener() {
                        @Override
                        public void onAddHotelTrip() {
                            TrackUtil.track(activity, "300032");
                            openAddStayPage();
                        }

                        @Override
                        public void onAddFlightTrip() {
                            TrackUtil.track(activity, "300033");
                            showAddTripOffline();
                        }
                    });
        }
        // Showing is skipped while the window is already visible, so repeated taps on add do not
        // show it twice.
        if (addTripPopWindow != null && !addTripPopWindow.isShowing()) {
            addTripPopWindow.show(view);
        }
    }

    private void showAddTripOffline() {
            ToastUtil.show(getContext(), "添加航班信息暂时下线");
    }

    @Override
    public void onResume() {
        super.onResume();
        DateUtil.touch();
        // The soft input mode belongs to the host activity's window, so it is set again each time
        // this fragment resumes.
        if (activity != null) {// 界面resume时设置软键盘弹出时平移窗口
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        if (HtripSettings.isNeedRefresh()) {
            // The flag is cleared before reloading, so one set of the flag causes exactly one
            // reload here.
            HtripSettings.setNeedRefresh(false);
            refreshData();
        }
    }

    /*===================================================
    =                     弹窗相关                       =
    ===================================================*/

    private HtripPopupNoticeList loadPopupNotices() {
        // Returns null when nothing is stored; otherwise it returns whatever JsonUtil parses from
        // the stored JSON.
        String json = PreferenceUtils.getString("htripActAdPop", null);
        if (StringUtil.isNotEmpty(json)) {
            return JsonUtil.fromJson(json, HtripPopupNoticeList.class);
        }
        return null;
    }

    /**
     * Prunes stored notices that have no id or have expired, saves the pruned list, and hands the
     * ids of the remaining notices to the presenter.
     */
    private void refreshPopupIds() {
        HtripPopupNoticeList list = loadPopupNotices();
        StringBuilder sb = new StringBuilder();
        if (list != null && !StringUtil.isEmpty(list.getActList())) {
            List<PopupNotice> alist = list.getActList();
            for (Iterator<PopupNotice> iterator = alist.iterator(); iterator.hasNext(); ) {
                PopupNotice n = iterator.next();
                if (StringUtil.isNotEmpty(n.getActivityId())
                        && System.currentTimeMillis() <= n.getExpirationDate() * 1000L) {
                    // Ids are joined with a trailing comma, for example "a1,b2,"; when nothing is
                    // kept, or nothing is stored, the presenter receives an empty string.
                    sb.append(n.getActivityId());
                    sb.append(",");
                } else {
                    // Removing through the iterator avoids ConcurrentModificationException, and
                    // the pruned list is written back to preferences below.
                    iterator.remove();
                }
            }
            // 更新弹窗订单记录
            PreferenceUtils.putString("htripActAdPop", JsonUtil.toJson(list));
        }
        if (htripPresenter != null) {
            htripPresenter.setPopupIds(sb.toString());
        }
    }

    private void showActivityAlert(final PopupNotice popupNotice) {
        // Without an icon, nothing is shown and nothing is recorded.
        if (popupNotice == null || !StringUtil.isNotEmpty(popupNotice.getIcon())) {
            return;
        }
        // Only style 1 shows and records the notice; any other style returns without either.
        if (HotelStyleUtils.getStyle() == 1) {
            IndexActivityAlertDialog
                    .newInstance(popupNotice.getIcon(), true, new IndexActivityAlertDialog.ImageClickListener() {
                        @Override
                        public void onImageClick() {
                            // The router opens the URL only when UrlInterceptor does not handle
                            // it.
                            if (popupNotice != null && StringUtil.isNotEmpty(popupNotice.getUrl()) && !new UrlInterceptor(activity, pageNumStr).intercept(
                                    popupNotice.getUrl())) {
                                UrlRouter.openUrl(activity, popupNotice.getUrl());
                            }
                        }
                    })
                    .show(getFragmentManager().beginTransaction(), "htripActivityAlertDialog");

            // The shown notice is appended to the stored list, so refreshPopupIds keeps reporting
            // its id until it expires.
            HtripPopupNoticeList list = loadPopupNotices();
            if (list == null) {
                list = new HtripPopupNoticeList();
            }
            List<PopupNotice> alist = list.getActList();
            if (alist == null) {
                alist = new ArrayList<>();
            }

            alist.add(popupNotice);
            list.setActList(alist);
            // 更新弹窗订单记录
            PreferenceUtils.putString("htripActAdPop", JsonUtil.toJson(list));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @NonNull
    private HtripPresenter.PresenterCallback createCallback() {
        return new HtripPresenter.PresenterCallback() {
            @Override
            public void onPopupNotice(PopupNotice popupNotice) {
                showActivityAlert(popupNotice);
            }

            @Override
            public void onScenarioLoaded(ScenarioListResp resp, boolean showLoading) {
                // All four pieces of state are cleared before resp is read. A null resp therefore
                // leaves empty lists and a null recommendation, and the code falls through to
                // showOrderList, which then shows the empty page.
                orderInfos.clear();
                hotelScenarios.clear();
                travelScenarios.clear();
                recommendOperation = null;
                if (resp != null) {
                    if (!StringUtil.isEmpty(resp.getHotelScenarioList())) {
                        hotelScenarios.addAll(resp.getHotelScenarioList());
                    }
                    if (!StringUtil.isEmpty(resp.getTravelScenarioList())) {
                        travelScenarios.addAll(resp.getTravelScenarioList());
                    }
                    // Hotel entries are tagged with type 0, and travel entries carry their own
                    // scenario type; hotels are added first, but the final order comes from
                    // sortOrders.
                    for (ScenarioListHeader info : hotelScenarios) {
                        orderInfos.add(new HZOrderInfo(info, 0));
                    }
                    for (TravelScenariolListHeader info : travelScenarios) {
                        orderInfos.add(new HZOrderInfo(info, info.getScenarioType()));
                    }
                    recommendOperation = resp.getRecommendOperation();
                    // Without a recommendation or its scenario data, the view is built directly
                    // from the orders.
                    if (recommendOperation == null || recommendOperation.getScenarioData() == null) {
                        clearListViews();
                        showOrderList();
                        return;
                    }
                    if (recommendOperation != null && (recommendOperation.getRecommendType() == 3 || recommendOperation.isCanShareOrder())) {
                        // Recommend type 3 takes precedence: when the type is 3 and sharing is
                        // also allowed, only the online check-in request is made.
                        if (recommendOperation.getRecommendType() == 3) {
                            boolean canOnlineCheckin = false;
                            boolean isShowSelfSelect = false;
                            if (recommendOperation.getOnlineCheckinModule() != null) {
                                canOnlineCheckin = recommendOperation.getOnlineCheckinModule().isSupport();
                                isShowSelfSelect = recommendOperation.getOnlineCheckinModule().isFinished();
                            }
                            // This branch returns without rebuilding the view; in this class,
                            // onRoomSelectResult and onGetOrderShareModel are the callbacks that
                            // rebuild it afterwards.
                            htripPresenter.showOnlineCheckIn(recommendOperation.getScenarioData().getRsvnOrderId(), canOnlineCheckin, isShowSelfSelect, showLoading);
                        }else if(recommendOperation.isCanShareOrder()) {
                            requestOrderShareModel(showLoading);
                        }
                        return;
                    }
                }
                // Reached when resp is null, or when the recommendation is neither type 3 nor
                // shareable.
                clearListViews();
                showOrderList();
            }

            @Override
            public void onScenarioError(String errorMsg) {
                // Errors do not clear state, so the view is rebuilt from whatever the previous
                // load left.
                ToastUtil.show(activity, errorMsg);
                clearListViews();
                showOrderList();
            }

            @Override
            public void onNeedRefresh() {
                // The flag is set before this silent reload, so the next onResume reloads once
                // more.
                HtripSettings.setNeedRefresh(true);
                htripPresenter.loadData(false);
            }

            @Override
            public void onCommentReceived(final CommentResultRes result) {
                // When offline, there is no toast, no refresh and no raffle page.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    return;
                }
                ToastUtil.showLong(activity, getString(R.string.str_473));
                if (view != null) {
                    // Refresh and the raffle page are delayed by 2000 ms after the toast through
                    // the view's message queue; when the view is null, they run immediately.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCommentResult(result);
                        }
                    }, 2000);
                } else {
                    onCommentResult(result);
                }
            }

            @Override
            public void onRoomSelectResult(RoomSelectModule modulel, boolean shouldRefresh) {
                // The room select module is stored only for type 3. The type drops to 0 when
                // online check-in is unsupported and room select is not shown; for example, a null
                // module with isShow false gives type 0, and with no orders showOrderList then
                // shows the empty page.
                if (recommendOperation != null && recommendOperation.getRecommendType() == 3) {
                    recommendOperation.setRoomSelectModule(modulel);
                    OnlineCheckInModule module = recommendOperation.getOnlineCheckinModule();
                    if (((module == null || !module.isSupport()) && (modulel == null || !modulel.isShow()))) {
                        recommendOperation.setRecommendType(0);
                    }
                }

                // The order's share model, when offered, is requested before the list. Its success
                // callback rebuilds the list instead.
                if (recommendOperation != null && recommendOperation.isCanShareOrder()) {
                    requestOrderShareModel(shouldRefresh);
                } else {
                    clearListViews();
                    showOrderList();
                }

            }
        };
    }


     ShareOrderPresenter shareOrderPresenter;

    /**
     * With a null recommendation, nothing is requested and the view is not rebuilt; shouldRefresh
     * is passed straight to requestShareOrder.
     */
    void requestOrderShareModel(boolean shouldRefresh) {
        if (recommendOperation == null) {
            return;
        }


        // The presenter and its callback are created once and reused. The callback always reads the
        // current recommendOperation field, not the one present at creation.
        if (shareOrderPresenter == null) {
            shareOrderPresenter = new ShareOrderPresenter(activity, dialog, new ShareOrderPresenter.ShareOrderCallback() {
                @Override
                public void onShareAlert(OrderShareAlertData model) {

                }

                @Override
                public void onGetOrderShareModel(OrderShareModel shareModel, String msg) {
                    if (recommendOperation == null) {
                        return;
                    }
                    recommendOperation.setOrderShareModel(shareModel);
                    // The type becomes 3 only when sharing is supported; otherwise the type is
                    // left unchanged, and the view is rebuilt in both cases.
                    if (shareModel != null && shareModel.IsSupportOrderShare) {
                        recommendOperation.setRecommendType(3);
                    }
                    clearListViews();
                    showOrderList();
                }

                @Override
                public void onGetShareOrderList(OrderShareResultListModel model) {

                }

                @Override
                public void onShareOrders(ShareOrdersModel model, boolean succeed) {

                }

                @Override
                public void onOperateShareOrders(String targetUserId, OperateShareOrdersResult result) {

                }
            });

        }
        shareOrderPresenter.requestShareOrder(recommendOperation.getShareOrderRequest(), shouldRefresh);
    }


    /**
     * Stops the refresh indicators on both children, then resets the presenter; htripPresenter
     * must be non-null when this is called.
     */
    void clearListViews() {
        if (listFragment != null) {
            listFragment.stopRefreshing();
        }
        if (emptyFragment != null) {
            emptyFragment.stopRefreshing();
        }
        htripPresenter.reset();
    }

    private void onCommentResult(CommentResultRes result) {
        // The reload happens first; the raffle URL is opened with request code -1, so no result
        // comes back.
        refreshData();
        if (result != null && !StringUtil.isEmpty(result.getRaffleUrl())) {
            openWebPage(result.getRaffleUrl(), null, -1);
        }
    }

    private void showErrorDialog(String errMsg) {
        // The first button only dismisses the dialog, while the second starts payOrder and then
        // dismisses.
        DialogBuilder.getInstance().buildConfirm(activity,
                null,
                null,
                errMsg,
                getResources().getString(R.string.msg_126),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackUtil.track(activity, "300048");
                        dialog.dismiss();
                    }
                },
                getResources().getString(R.string.msg_127),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackUtil.track(activity, "300047");
                        payOrder();
                        dialog.dismiss();
                    }
                }).show();
    }

    /*===================================================
    =                     订单列表视图                   =
    ===================================================*/
    private void showOrderList() {
        // getChildFragmentManager throws IllegalStateException on a detached fragment, and
        // presenter callbacks can arrive after detachment.
        if (!isAdded()) {
            return;
        }
        FragmentManager fmManager = getChildFragmentManager();
        // For example, zero orders with recommend type 3 still shows the list page holding only
        // the recommendation, while zero orders with a null recommendation or a type of 0 or below
        // shows the empty page.
        if (StringUtil.isEmpty(orderInfos) && (recommendOperation == null || recommendOperation.getRecommendType() <= 0)) {
            showEmptyPage(fmManager);
        } else {
            // Sorting happens in place, and that same list instance is passed to updateData below.
            sortOrders();
            // The existing fragment is reused by tag so that re-creation does not stack duplicate
            // list fragments.
            if (fmManager.findFragmentByTag("multipOrderHtripList") == null) {
                listFragment = new FMHtripListV2();
            } else {
                listFragment = (FMHtripListV2) fmManager.findFragmentByTag("multipOrderHtripList");
            }
            // The listener is set on every rebuild so that a reused fragment calls back into this
            // instance.
            listFragment.setActionListener(new FMHtripListV2.HtripActionListener() {

                @Override
                public void onAddClick() {
                    TrackUtil.track(activity, "300031");
                    showAddTripPopup();
                }

                @Override
                public void onDeleteTrip(String tripId) {
                    htripPresenter.deleteTrip(tripId);
                }

                @Override
                public void onRefresh(boolean backFromIM) {
                    refreshDataWithLoading();
                }

                @Override
                public void onSelfSelectRoomClick() {
                    showErrorDialog(getResources().getString(R.string.msg_125));
                }

                @Override
                public void onRoomSelected(String orderId, String hotelHtlId) {
                    // No room and errors both open the pay dialog; a finished check-in reloads
                    // without a loading indicator.
                    new CheckInUrlRequester(activity, null, new CheckInUrlRequester.CheckInUrlCallback() {
                        @Override
                        public void onNoRoom() {
                            showErrorDialog(getResources().getString(R.string.msg_125));
                        }

                        @Override
                        public void onError(String errMsg) {
                            showErrorDialog(errMsg);
                        }

                        @Override
                        public void onFinished(boolean shouldRefresh) {
                            htripPresenter.loadData(false);
                        }

                        @Override
                        public void onCheckInUrl(GetCheckInUrlResp resp, boolean shouldRefresh) {

                        }

                        @Override
                        public void onSelectRoomResult(SelectRoomResultResp resp) {

                        }
                    }).request(orderId, hotelHtlId);
                }

                @Override
                public void onCommentSubmit(String orderId, String channelCode, String hotelHtlId, String comment, int score, String tags,
                        int roomScore, String contact, String images) {
                    TrackUtil.track(activity, "300044");
                    String checkin = null;
                    String checkout = null;
                    String recommend = null;
                    String roomcheck = null;
                    // Check-in and check-out dates, plus the "1" flags for recommend and room
                    // check, are sent only when the recommendation has scenario data; otherwise
                    // they stay null.
                    if (recommendOperation != null && recommendOperation.getScenarioData() != null) {
                        checkin = recommendOperation.getScenarioData().getCheckInDate();
                        checkout = recommendOperation.getScenarioData().getCheckOutDate();
                        if (recommendOperation.isCanCommentHotel()) {
                            recommend = "1";
                        }
                        if (recommendOperation.getCleanerAward() != null) {
                            roomcheck = "1";
                        }
                    }
                    // Both scores are sent as strings, for example 4 becomes "4", together with a
                    // fixed source label.
                    htripPresenter.submitComment(hotelHtlId, orderId, contact, checkin, checkout, roomScore + "", channelCode, comment, score + "", tags,
                            "行程助手", recommend, roomcheck, images);
                }

                @Override
                public void onOnlineCheckIn(String url) {
                    if (StringUtil.isEmpty(url)) {
                        return;
                    }
                    // The substring check looks anywhere in the URL. For example, "/checkin"
                    // becomes "/checkin?frompg=3", "/checkin?id=1" becomes
                    // "/checkin?id=1&frompg=3", and a URL already containing frompg is left
                    // unchanged.
                    if (!url.contains("frompg")) {
                        if (url.contains("?")) {
                            url += "&";
                        } else {
                            url += "?";
                        }
                        url += "frompg=3";
                    }
                    openWebPage(url, null, 77);
                }

                @Override
                public void onOnlineCheckInDetail(String url) {
                    // Request code 77 makes onActivityResult reload when the result is RESULT_OK.
                    startActivityForResult(ReactNativeRouter.buildIntent(activity, url), 77);
                }

                @Override
                public void onOnlineCheckInSubmit(String orderId, String hotelId) {
                    // The flag is set before leaving, so onResume reloads after the edit page
                    // returns.
                    HtripSettings.setNeedRefresh(true);
                    Intent intent = new Intent(activity, CheckInEditActivity.class);
                    intent.putExtra("hotelId", hotelId);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                }
            });
            listFragment.updateData(recommendOperation, orderInfos);
            // Data has already been pushed to the fragment; only the transaction is skipped when
            // the context is not alive. commitAllowingStateLoss lets the commit run even after the
            // state has been saved.
            if (NetworkUtil.isContextAlive(activity)) {
                fmManager.beginTransaction().replace(R.id.fm_htrip_content, listFragment, "multipOrderHtripList")
                        .commitAllowingStateLoss();
            }
        }
    }

    private void refreshDataWithLoading() {
        htripPresenter.loadData(true);
    }

    private void refreshData() {
        htripPresenter.loadData(false);
    }
    /*===================================================
    =                     空页面视图                      =
    ===================================================*/

    private void showEmptyPage(FragmentManager fmManager) {
        // Uses the same reuse-by-tag pattern as the list fragment.
        if (fmManager.findFragmentByTag("noOrder") == null) {
            emptyFragment = new FMHtripEmpty();
        } else {
            emptyFragment = (FMHtripEmpty) fmManager.findFragmentByTag("noOrder");
        }
        emptyFragment.setListener(createEmptyCallback());
        if (NetworkUtil.isContextAlive(activity)) {
            fmManager.beginTransaction().replace(R.id.fm_htrip_content, emptyFragment, "noOrder").commitAllowingStateLoss();
        }
    }

    @NonNull
    FMHtripEmpty.EmptyStateListener createEmptyCallback() {
        return new FMHtripEmpty.EmptyStateListener() {
            @Override
            public void onOrderHotel() {
                TrackUtil.track(activity, "300001");
                openHotelSearch();
            }

            @Override
            public void onAddHotel() {
                TrackUtil.track(activity, "300003");
                openAddStayPage();
            }

            @Override
            public void onAddFlight() {
                TrackUtil.track(activity, "300002");
                showAddTripOffline();
            }


            @Override
            public void onRefresh() {
                refreshDataWithLoading();
            }
        };
    }

    private void openAddStayPage() {
        AppEntity entity = AppEntity.GetInstance(activity);
        // Nothing happens unless AppEntity has a non-blank add-stay URL; the need-refresh flag is
        // set so the list reloads on return.
        if (entity != null && !StringUtils.isBlank(entity.AddSenirioH5Url)) {
            TrackUtil.track(activity, "行程助手-暂无-添加入住信息");
            HtripSettings.setNeedRefresh(true);
            openWebPage(entity.AddSenirioH5Url, "添加入住信息", -1);
        }

    }

    /*===================================================
    =                     排序逻辑                      =
    ===================================================*/
    private void sortOrders() {
        // Sorts ascending by the first sequence and then by the second; for example, (1,5) comes
        // before (2,0), and (2,3) comes before (2,7).
        Collections.sort(orderInfos, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                HZOrderInfo s1 = (HZOrderInfo) o1;
                HZOrderInfo s2 = (HZOrderInfo) o2;
                return compareOrders(s1, s2);
            }

            public int compareOrders(HZOrderInfo info1, HZOrderInfo info2) {
                // A null entry compares as equal to anything.
                if (info1 == null || info2 == null) {
                    return 0;
                }
                if (info1.getOrderSeq1() != info2.getOrderSeq1()) {
                    return info1.getOrderSeq1() - info2.getOrderSeq1();
                } else {
                    return info1.getOrderSeq2() - info2.getOrderSeq2();
                }
            }
        });

    }
    /*===================================================
    =                     action                        =
    ===================================================*/

    private void openHotelSearch() {
        // For a member group inside MainActivity, the home page is refreshed instead of opening
        // the search page.
        if (MemberGroupManager.isMemberGroup() && this.getActivity() != null && this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).refreshHomeV3();
        } else {
            Intent intent = new Intent(activity, HotelSearchActivityV3.class);
            intent.putExtra("sourceType", 1);
            intent.putExtra("prePageNumStr", basePageNum);
            startActivity(intent);
        }
    }

    private void payOrder() {
        // Requires recommend type 1 with scenario data and hotel info; otherwise the pay button
        // only closes the dialog.
        if (recommendOperation != null && recommendOperation.getRecommendType() == 1
                && recommendOperation.getScenarioData() != null && recommendOperation.getScenarioData().getHotelSimpleInfo() != null) {
            Intent intent;
            int hotelStyle = recommendOperation.getScenarioData().getHotelSimpleInfo().getHotelStyle();
            String orderId = recommendOperation.getScenarioData().getRsvnOrderId();
            // Hotel style 13 goes to the common pay page with a CommonOrderInfo; every other style
            // goes to the hotel pay page with the order id and business id "99".
            if (hotelStyle == 13) {
                intent = new Intent(activity, CommonPayActivityV2.class);
                CommonOrderInfo commonOrderData = new CommonOrderInfo("CitiGO", orderId, "", 0f);
                intent.putExtra("commonOrderInfo", commonOrderData);//通用支付
            } else {
                intent = new Intent(activity, HotelPayActivity.class);
                intent.putExtra("OrderId", orderId);
                intent.putExtra("businessId", "99");
            }
            // Request code 77 triggers a reload in onActivityResult when the result is RESULT_OK.
            startActivityForResult(intent, 77);
            activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 77 reloads only on RESULT_OK, while 78 reloads whatever the result code is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 77) {
                refreshData();
            }
        }

        if (requestCode == 78) {
            refreshData();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (htripPresenter != null) {
            // The presenter is reset but kept, and onCreateView reuses it when the view is created
            // again.
            htripPresenter.reset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus holds a reference to registered subscribers, so this unregister releases the
        // one made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /*===================================================
    =                     跳转相关                       =
    ===================================================*/

    private void openWebPage(String url, String title, int requestCode) {
        // An empty URL is ignored without opening anything.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        bundle.putString("URL", url);
        // Only a null title is replaced by the default; an empty title is passed through
        // unchanged.
        if (title == null) {
            title = "示例公司";
        }
        bundle.putString("title", title);
        bundle.putString("source", "行程助手");
        bundle.putSerializable("map", AppUtils.getParamMap(activity));
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        // For example, -1 uses plain startActivity, while 77 expects a result that
        // onActivityResult turns into a reload.
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public interface Listener {

    }

}
