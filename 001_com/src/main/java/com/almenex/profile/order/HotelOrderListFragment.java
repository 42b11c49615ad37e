/*
 * Shows the member's hotel orders in a pull-to-refresh list with load-more, split across four
 * tabs, where tab 3 uses its own hour-room request and adapter. Tab and sort taps set tabType and
 * sortType, then loadFirstPage asks HotelOrderListPresenter for page 1. The presenter answers
 * through the OrderListCallback built here, which drops replies for a tab no longer selected,
 * advances pageIndex and attaches the matching adapter. Row taps reported by HotelOrderListAdapter
 * read orderList by position and open screens, fragments or further presenter requests. Showing
 * the fragment again, or coming back from a started activity, clears the list and reloads page 1.
 */
package com.almenex.profile.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NeedVerifyBaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.CancelOrderHelper;
import com.pelvevik.biz.ResponsePaser.HourAleteResponse;
import com.pelvevik.biz.response.OrderListResponse;
import com.pelvevik.biz.ResponsePaser.PayInfoResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.selfselectroom.RoomSelectHelper;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.common.DateUtil;
import com.almenex.common.LanguageUtils;
import com.almenex.common.PageEventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.membergroup.MemberGroupManager;
import com.almenex.common.share.ShareInfoManager;
import com.almenex.common.share.ShareRequestData;
import com.almenex.home.model.GetHotelShareInfoResponseObj;
import com.almenex.hotel.order.shareorder.ShareOrderPresenter;
import com.almenex.hotel.order.shareorder.model.OperateShareOrdersResult;
import com.almenex.hotel.order.shareorder.model.OrderShareAlertData;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.model.OrderShareResultListModel;
import com.almenex.hotel.order.shareorder.model.ShareOrdersModel;
import com.almenex.hotel.search.HotelSearchActivityV3;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.profile.adapter.HotelOrderListAdapter;
import com.almenex.profile.adapter.HotelOrderListHourAleteAdapter;
import com.almenex.profile.model.HourAlete;
import com.almenex.profile.order.model.XpmsOrderCommonPayInfoRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the tabs, the sort buttons and the action bar, takes XListView's load-more
 * events as PullLoadListener, and acts as the finish listener for the detail fragment it opens
 * from a row.
 */
public class HotelOrderListFragment extends NeedVerifyBaseFragment
        implements View.OnClickListener, PullLoadListener, HotelOrderDetailFragment.OnFinishListener {

    /**
     * Both factories return a bare instance with no arguments bundle; the fragment starts on tab 0
     * because onCreateView calls selectTab(0).
     */
    public static HotelOrderListFragment newInstance(String myOrdersTitle) {
        HotelOrderListFragment fragment = new HotelOrderListFragment();
        return fragment;
    }

    public static HotelOrderListFragment newInstance(int type, String titleString) {
        HotelOrderListFragment fragment = new HotelOrderListFragment();
        return fragment;
    }

    /**
     * Next page number to request. loadFirstPage sets it to 1 and each accepted list reply adds
     * one, so after the first page arrives it is 2, and onLoadMore sends that value.
     */
    private int pageIndex = 1;
    /**
     * Rows shown by orderAdapter and read by position in every row callback. It stays null until a
     * reply arrives, showOrders swaps in the reply's list, and load-more appends to that same
     * list.
     */
    private List<OrderInfo> orderList;
    private List<HourAlete> hourAleteList;
    private final int pageSize = 50;
    private HotelOrderListPresenter presenter;
    /**
     * Row index chosen in onDeleteClick. It is held until the presenter calls onRemoveCurrent
     * after the delete succeeds.
     */
    private int pendingPosition;
    private int tabType = 0; // 0, 全部 1，待付款 2，待入住 3，钟点房
    /**
     * "0" sorts by reservation time and "1" by check-in time. Each request sends it. Tab 3 hides
     * the sort bar but does not reset this value.
     */
    private String sortType;
    /**
     * Position of the last share tap. The share-info reply arrives later, and its callback
     * re-reads the row at this index.
     */
    private int shareIndex;
    private RelativeLayout allRl;
    private RelativeLayout payRl;
    private RelativeLayout uncheckinRl;
    private RelativeLayout hourRoomRl;
    private TextView allTv;
    private TextView payTv;
    private TextView uncheckinTv;
    private TextView hourRoomTv;
    private View allLine;
    private View payLine;
    private View uncheckinLine;
    private View hourRoomLine;
    private TextView checkinTimeSortTv;
    private TextView reserveTimeSortTv;
    private LinearLayout bottomSortLl;

    private SwipeRefreshLayout swipeRefresh;
    private XListView listView;
    private EmptyView emptyView;
    private HotelOrderListAdapter orderAdapter;
    private HotelOrderListHourAleteAdapter hourAleteAdapter;
    private ShareInfoManager shareInfoManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageNumStr is the prefix for every TrackUtil event code in this class, for example
        // pageNumStr + "006" for a pay tap. It is also passed to the detail fragment, the share
        // manager and the search screen.
        pageNum = "1017";
        super.onCreate(savedInstanceState);
        pageNumStr = "502";
        DateUtil.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.order_list_fragmentnew, null);

        actionBar = view.findViewById(R.id.actionBar);
        allRl = view.findViewById(R.id.orderAllRL);
        payRl = view.findViewById(R.id.orderPayRL);
        uncheckinRl = view.findViewById(R.id.orderUncheckinRL);
        hourRoomRl = view.findViewById(R.id.orderHourRoomRL);
        allTv = view.findViewById(R.id.orderAllTV);
        allLine = view.findViewById(R.id.orderAllLine);
        payTv = view.findViewById(R.id.orderPayTV);
        payLine = view.findViewById(R.id.orderPayLine);
        uncheckinTv = view.findViewById(R.id.orderUncheckinTV);
        uncheckinLine = view.findViewById(R.id.orderUncheckinLine);
        hourRoomTv = view.findViewById(R.id.orderHourRoomTV);
        hourRoomLine = view.findViewById(R.id.orderHourRoomLine);
        bottomSortLl = view.findViewById(R.id.bottomSortLL);
        checkinTimeSortTv = view.findViewById(R.id.checkinTimeSortTV);
        reserveTimeSortTv = view.findViewById(R.id.reserveTimeSortTV);

        allRl.setOnClickListener(this);
        payRl.setOnClickListener(this);
        uncheckinRl.setOnClickListener(this);
        hourRoomRl.setOnClickListener(this);
        checkinTimeSortTv.setOnClickListener(this);
        reserveTimeSortTv.setOnClickListener(this);

        emptyView = view.findViewById(R.id.emptyView);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.color_common_purple);
        // A swipe re-requests page 1 for the current tabType and sortType, with the spinner turned
        // on first.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(true);
                loadFirstPage();
            }
        });

        listView = view.findViewById(R.id.list_view);
        // Registers this fragment for load-more. Later callbacks enable or disable paging
        // depending on how many orders each reply holds.
        listView.setPullLoadEnable(this);

        // All list, pay-info and delete results come back through the callback passed here. The
        // presenter is also given swipeRefresh and the progress dialog.
        presenter = new HotelOrderListPresenter(activity, dialog, createOrderListCallback(), swipeRefresh);

        hourAleteList = new ArrayList<>();
        hourAleteAdapter = new HotelOrderListHourAleteAdapter(activity, hourAleteList);
        // The order adapter starts with no data. showOrders supplies the list and reattaches the
        // adapter once a reply arrives.
        orderAdapter = new HotelOrderListAdapter(activity, null, createOrderItemListener(), false);
        listView.setAdapter(orderAdapter);

        // selectTab(0) must run before loadFirstPage. It sets tabType to 0 and sortType to "0",
        // which the first request sends and which the reply must match to be accepted.
        selectTab(0);
        listView.disablePullLoad();
        listView.setPullLoadEnable(this);
        // Fetched once at startup, and only if no member group is cached yet.
        loadMemberGroup();
        loadFirstPage();
        registerForContextMenu(listView);
        actionBar.setOnClickActionListener(this);

        applyLocalizedText();

        return view;
    }

    private void applyLocalizedText() {
        // Outside a Chinese locale the hour-room tab is hidden, so only tabs 0 to 2 can be chosen.
        // Each label is looked up by key, with the given text as fallback.
        if (!LanguageUtils.isChinese()) {
            hourRoomRl.setVisibility(View.GONE);
        }
        actionBar.setTitle(LanguageUtils.getText("key.16.1", "我的订单"));
        allTv.setText(LanguageUtils.getText("key.16.2", getString(R.string.str_354)));
        payTv.setText(LanguageUtils.getText("key.16.3", getString(R.string.str_355)));
        uncheckinTv.setText(LanguageUtils.getText("key.16.4", getString(R.string.str_356)));
        checkinTimeSortTv.setText(LanguageUtils.getText("key.16.14", "按入住时间排序"));
        reserveTimeSortTv.setText(LanguageUtils.getText("key.16.15", "按预订时间排序"));
        emptyView.setTitle(LanguageUtils.getText("key.16.19", getString(R.string.MSG_MYHTINNS_07000)));
    }

    /**
     * Requests the member group only when none is cached. When it arrives, rows already shown are
     * redrawn; if no orders are loaded, nothing is redrawn.
     */
    void loadMemberGroup() {
        if (StringUtil.isEmpty(MemberGroupManager.getMemberGroup())) {
            MemberGroupManager memberGroupManager = new MemberGroupManager(activity);
            memberGroupManager.setCallback(new MemberGroupManager.MemberGroupCallback() {

                @Override
                public void onMemberGroupLoaded(String memberGroup) {
                    if (!StringUtil.isEmpty(orderList)) {
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            });
            memberGroupManager.requestMemberGroup("1", 1);
        }
    }

    /**
     * Opens either the common pay screen or the hotel pay screen, chosen by IsGoCommonPay. In the
     * common path an empty BusinessID becomes "CitiGO" when HotelStyleUtils reports a CitiGO style
     * or hotelStyleInt is 13; any other empty id is sent as it is. The hotel path always sends
     * business id "99". Request code 50 makes onActivityResult reload the list when payment
     * returns.
     */
    private void goToPay(OrderInfo item) {
        Intent intent = null;
        if (item.IsGoCommonPay) // 通用支付
        {
            intent = new Intent(activity, CommonPayActivityV2.class);
            String businessId = item.BusinessID;
            if (StringUtil.isEmpty(businessId)) {
                if (HotelStyleUtils.isCitiGoStyle(item.hotelStyle) || item.hotelStyleInt == 13) {
                    businessId = "CitiGO";
                }
            }
            CommonOrderInfo commonOrderInfo = new CommonOrderInfo(businessId, item.resno, item.orderTitle, item.totalPrice);
            intent.putExtra("commonOrderInfo", commonOrderInfo);
            intent.putExtra("hotelOrderInfo", item);
        } else // 酒店支付
        {
            intent = new Intent(activity, HotelPayActivity.class);
            intent.putExtra("OrderId", item.resno);
            intent.putExtra("businessId", "99");
            intent.putExtra("OrderInfo", item);
            intent.putExtra("payTotalPrice", item.totalPrice);
        }
        startActivityForResult(intent, 50);
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    @NonNull
    private HotelOrderListPresenter.OrderListCallback createOrderListCallback() {
        return new HotelOrderListPresenter.OrderListCallback() {
            // 关于删除
            @Override
            public void onRemoveCurrent() {
                // Removes the row saved in pendingPosition by onDeleteClick. The presenter calls
                // this after a delete, so the row goes away without reloading the page.
                removeOrder(pendingPosition);
            }

            @Override
            public void onXpmsPayInfo(XpmsOrderCommonPayInfoRes xpmsOrderCommonPayInfoRes, OrderInfo orderInfo) {
                // Copies the payment fields returned for an Xpms order into the OrderInfo that was
                // tapped, then opens payment with it. If either object is null, nothing happens.
                if (orderInfo != null && xpmsOrderCommonPayInfoRes != null) {
                    orderInfo.IsCanPayALL = xpmsOrderCommonPayInfoRes.isBeCanPayAll();
                    orderInfo.IsCanPayFirstNight = xpmsOrderCommonPayInfoRes.isBeCanPayFirstNight();
                    orderInfo.BusinessID = xpmsOrderCommonPayInfoRes.getBusinessId();
                    orderInfo.firstNightPrice = xpmsOrderCommonPayInfoRes.getFirstNightPrice();
                    orderInfo.orderId = xpmsOrderCommonPayInfoRes.getOrderId();
                    orderInfo.orderTitle = xpmsOrderCommonPayInfoRes.getOrderTitle();
                    orderInfo.totalPrice = xpmsOrderCommonPayInfoRes.getTotalPrice();
                    goToPay(orderInfo);
                }
            }

            @Override
            public void onPayInfoLoaded(PayInfoResponse response) {
                OrderInfo orderInfo = response.getOrderInfo();
                goToPay(orderInfo);
            }

            @Override
            public void onOrderListLoaded(OrderListResponse response, int requestTab) {
                // A reply for a tab the user has already left is ignored. Otherwise pageIndex
                // moves from 1 to 2 and the old rows are cleared. An empty reply turns load-more
                // off and showOrders shows the empty view.
                if (requestTab != tabType) return;
                listView.setPullLoadEnable(HotelOrderListFragment.this);
                pageIndex++;
                if (orderList != null) {
                    orderList.clear();
                }
                if (response.getOrders() == null || response.getOrders().size() == 0) {
                    listView.disablePullLoad();
                }
                showOrders(response.getOrders());
            }

            @Override
            public void onHourListLoaded(HourAleteResponse response, int requestTab) {
                // Same flow for the hour-room tab. The hour list is not paged: load-more ends up
                // off after every reply, either here when the list is empty or in showHourAletes
                // when it is not.
                if (requestTab != tabType) return;
                listView.setPullLoadEnable(HotelOrderListFragment.this);
                pageIndex++;
                if (hourAleteList != null) {
                    hourAleteList.clear();
                }
                if (response.getHourAleteList() == null || response.getHourAleteList().size() == 0) {
                    listView.disablePullLoad();
                }
                showHourAletes(response.getHourAleteList());
            }

            @Override
            public void onMoreOrdersLoaded(OrderListResponse response, int requestTab) {
                // Load-more requests are sent as tabType + 10, so both values are accepted. For
                // example, a load-more on tab 2 comes back as 12 and matches. A non-empty page is
                // appended to orderList; an empty page stops further paging.
                if (requestTab != tabType && requestTab != tabType + 10) return;
                pageIndex++;
                if (response.getOrders() == null || response.getOrders().size() == 0) {
                    listView.disablePullLoad();
                } else {
                    if (orderList == null) {
                        orderList = new ArrayList<OrderInfo>();
                    }
                    orderList.addAll(response.getOrders());
                    orderAdapter.notifyDataSetChanged();
                    response.getOrders().size();
                }

            }

            @Override
            public void onLoadMoreStopped() {
                // Ends the list's loading-more indicator when the presenter finishes a load-more
                // request.
                listView.stopLoadMore();
            }
        };
    }

    @NonNull
    private HotelOrderListAdapter.OrderItemListener createOrderItemListener() {
        return new HotelOrderListAdapter.OrderItemListener() {

            @Override
            public void onPayClick(int position) {
                TrackUtil.trackEvent(activity, pageNumStr + "006");
                OrderInfo orderInfo = orderList.get(position);
                if (orderInfo == null)
                    return;
                if (orderInfo.IsXpmsPay) {
                    presenter.loadXpmsPayInfo(orderInfo.hotelID, orderInfo.resno, orderInfo);
                } else {
                    presenter.loadPayInfo(orderInfo.resno, orderInfo.HotelRegion);
                }
            }

            @Override
            public void onContentClick(int position) {
                // Shared orders with ShareType 2 and ShareState 2 do not open a detail page. Other
                // rows add a detail fragment over android.R.id.content with this fragment as
                // finish listener; brand "BJX" sends flag 1, any other brand 0.
                TrackUtil.trackEvent(activity, pageNumStr + "005");
                if (position >= 0 && position < orderList.size()) {
                    OrderInfo orderItem = orderList.get(position);
                    if (orderItem.IsShareOrder && orderItem.ShareType == 2 && orderItem.ShareState == 2) {
                        return;
                    }
                    HotelOrderDetailFragment fragment = HotelOrderDetailFragment.newInstanceWithRegion(orderItem.resno, orderItem.orderId, HotelOrderListFragment.this, "订单列表页", orderItem.isHistory, "BJX".equals(orderItem.HotelBrand) ? 1 : 0, orderItem.statusMsg, orderItem.HotelRegion,pageNumStr);
                    AppUtils.addFragment(getFragmentManager(), fragment, android.R.id.content);
                }
            }

            @Override
            public void onContentLongClick(int position) {
            }

            @Override
            public void onCheckInClick(int position) {
                // A paid order of type 6 is blocked once AppUtils.getCurrentHour() reaches
                // MyApplication.maxRentMinutes. For example, with a value of 20 and the hour at
                // 21, a toast is shown and nothing opens. Otherwise CancelOrderHelper handles the
                // check-in.
                OrderInfo orderInfo = orderList.get(position);
                if (orderInfo != null && orderInfo.type == 6 && orderInfo.isPayOk() && AppUtils.getCurrentHour() >= MyApplication.maxRentMinutes) {
                    NetworkUtil.show(activity, "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
                    return;
                }
                CancelOrderHelper cancelOrderHelper = new CancelOrderHelper();
                cancelOrderHelper.open(HotelOrderListFragment.this, orderInfo);
            }

            @Override
            public void onSelfSelectRoomClick(int position) {
                final OrderInfo order = orderList.get(position);
                // Uses the same type 6 hour guard as check-in. RoomSelectHelper then looks for
                // recommended rooms.
                if (order != null && order.type == 6 && order.isPayOk() && AppUtils.getCurrentHour() >= MyApplication.maxRentMinutes) {
                    NetworkUtil.show(activity, "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
                    return;
                }
                RoomSelectHelper roomSelectHelper = new RoomSelectHelper(getActivity(), order != null ? order.resno : null, dialog);
                roomSelectHelper.setOnSelfSelectRoomResultListener(new RoomSelectHelper.OnSelfSelectRoomResultListener() {
                    @Override
                    public void onGetHaveRecommendRooms(List<RecommendChamber> list) {
                        // The order and its rooms are cached in SelfSelectRoomActivity before it
                        // starts. Request code 3 makes an OK result reload the list.
                        SelfSelectRoomActivity.cacheOrderAndChambers(order, list);
                        Intent intent = new Intent(activity, SelfSelectRoomActivity.class);
                        startActivityForResult(intent, 3);
                    }

                    @Override
                    public void onOpenAutoCheckIn() {
                        // With no room to pick, the order takes the same CancelOrderHelper path as
                        // a check-in tap.
                        CancelOrderHelper cancelOrderHelper = new CancelOrderHelper();
                        cancelOrderHelper.open(HotelOrderListFragment.this, order);
                    }
                });
                roomSelectHelper.request();
            }

            @Override
            public void onEvaluateClick(int position) {
                // Builds the review route by replacing each placeholder with the order's value. A
                // null field leaves its placeholder text in the route. For example, resno "R1"
                // turns orderId=(orderId) into orderId=R1, and isAlert is set to 0.
                if (!StringUtil.isEmpty(orderList) && position >= 0 && position < orderList.size()) {
                    PageEventTracker.onEvent(pageNum, "001", null);
                    OrderInfo orderInfo = orderList.get(position);
                    String info = "RNHanting://AppComment?needHideNav=hide&orderId=(orderId)&hotelId=(hotelId)&isAlert=(isAlert)&checkInDate=(checkInDate)&checkOutDate=(checkOutDate)&hotelName=(hotelName)";
                    if (orderInfo.resno != null)
                        info = info.replace("(orderId)", orderInfo.resno);
                    if (orderInfo.hotelID != null)
                        info = info.replace("(hotelId)", orderInfo.hotelID);
                    if (orderInfo.hotelName != null)
                        info = info.replace("(hotelName)", orderInfo.hotelName);
                    info = info.replace("(isAlert)", "0");
                    if (orderInfo.startDate != null)
                        info = info.replace("(checkInDate)", orderInfo.startDate);
                    if (orderInfo.endDate != null)
                        info = info.replace("(checkOutDate)", orderInfo.endDate);
                    activity.startActivity(ReactNativeRouter.buildIntent(activity, info));
                }
            }

            @Override
            public void onDeleteClick(int position) {
                TrackUtil.trackEvent(activity, pageNumStr + "007");
                // The position is saved before the dialog appears, so onRemoveCurrent can remove
                // the right row once the presenter confirms the delete.
                pendingPosition = position;
                confirmDelete(position);
            }

            @Override
            public void onReserveAgainClick(int position) {
                // The event tracker is reset before the rebook tap is tracked and the hotel or
                // search screen opens.
                EventTracker.getInstance().reset();
                TrackUtil.trackEvent(activity, pageNumStr + "008");
                openHotelDetail(position);
            }

            @Override
            public void onAliCreditHelpClick(int position) {
                AppEntity appEntity = AppEntity.GetInstance(activity);
                // The help page opens, as BaseActivity TYPE 7, only when AppEntity holds a
                // non-empty AliCreditLiveHelpUrl.
                if (!TextUtils.isEmpty(appEntity.AliCreditLiveHelpUrl)) {
                    Intent intent = new Intent(activity, BaseActivity.class);
                    intent.putExtra("URL", appEntity.AliCreditLiveHelpUrl);
                    intent.putExtra("isShowFlash", true);
                    intent.putExtra("TYPE", 7);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }

            @Override
            public void onReceiveShareClick(int position) {
                shareOrderAt(position);
            }

            @Override
            public void onShareClick(int position) {
                // shareIndex is saved before the range check. The share manager is created on the
                // first share and reused after that.
                shareIndex = position;
                TrackUtil.trackEvent(activity, pageNumStr + "011");
                if (!StringUtil.isEmpty(orderList) && position >= 0 && position < orderList.size()) {
                    OrderInfo orderItem = orderList.get(position);
                    String orderId = StringUtil.isEmpty(orderItem.resno) ? orderItem.orderId : orderItem.resno;
                    if (shareInfoManager == null) {
                        shareInfoManager = new ShareInfoManager(activity, pageNumStr, new ShareInfoManager.ShareCallback() {

                            @Override
                            public void onGetShareInfo(GetHotelShareInfoResponseObj getHotelShareInfoResponseObj, ShareRequestData shareRequestData) {
                                // The reply is shared only if the row now at shareIndex has the
                                // order id that was requested, compared ignoring case. A late
                                // reply for another row, or a reply after the list has emptied, is
                                // dropped.
                                if (StringUtil.isEmpty(orderList) || shareIndex < 0 || shareIndex >= orderList.size()) return;
                                OrderInfo orderItem = orderList.get(shareIndex);
                                String orderId = StringUtil.isEmpty(orderItem.resno) ? orderItem.orderId : orderItem.resno;
                                if(shareRequestData!=null && orderId!=null && orderId.equalsIgnoreCase(shareRequestData.getOrderId())) {
                                    shareInfoManager.share(getHotelShareInfoResponseObj);
                                }
                            }
                        });
                    }
                    // The order id sent is resno, or orderId when resno is empty. The same rule is
                    // used in the reply check above.
                    shareInfoManager.requestShareInfo(orderItem.hotelID, orderId, "2");
                }
            }
        };
    }

    /**
     * Created lazily by ensureShareOrderPresenter and kept for the fragment's lifetime.
     */
    ShareOrderPresenter shareOrderPresenter;

    /**
     * Claims a shared order for the row, using resno or, failing that, orderId, plus the row's
     * ShareId and ShareMemberId. The result arrives in onOperateShareOrders. Out-of-range
     * positions and null rows are ignored.
     */
    private void shareOrderAt(int position) {
        if (StringUtil.isEmpty(orderList) ||
                position < 0 ||
                position >= orderList.size()) {
            return;
        }
        // The presenter is created once and reused for every later receive.
        ensureShareOrderPresenter();

        OrderInfo orderItem = orderList.get(position);
        if(orderItem == null) {
            return;
        }
        String orderID = StringUtil.isEmpty(orderItem.resno) ? orderItem.orderId : orderItem.resno;
        shareOrderPresenter.receiveShareOrder(orderID, orderItem.ShareId, orderItem.ShareMemberId);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it clears the rows, requests page 1 and registers
        // load-more again.
        if (!hidden) {
            resetAndReload();
            listView.setPullLoadEnable(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("tzk", "onactivityResult:" + requestCode);
        // An OK result for code 3 (room choice) or 50 (payment) reloads the list. Any non-OK
        // result also reloads and registers load-more again. An OK result with any other code
        // leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:  //选房返回

                    resetAndReload();
                    break;
                case 50:
                    resetAndReload();
                default:
                    break;
            }
        } else {
            resetAndReload();
            listView.setPullLoadEnable(this);
        }
    }

    /**
     * Empties orderList in place and hides the empty view before requesting page 1. The reply
     * decides whether the list or the empty view is shown next.
     */
    private void resetAndReload() {
        if (orderList != null) {
            orderList.clear();
        }
        emptyView.setVisibility(View.GONE);
        pageIndex = 1;
        loadFirstPage();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws rows each time the fragment becomes visible. The adapter is null only before
        // onCreateView has run.
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tab 3 goes to the hour-room request; the other tabs send their own number as the request
     * type. The adapter is detached and load-more turned off until a reply reattaches one, so rows
     * from a previous tab are not left on screen.
     */
    private void loadFirstPage() {
        pageIndex = 1;
        if (tabType == 3) {
            presenter.loadHourRoomOrders(tabType, pageIndex, sortType);
        } else {
            presenter.loadOrders(tabType, pageIndex, sortType);
        }
        listView.setAdapter(null);
        listView.disablePullLoad();
    }

    @Override
    public void onLoadMore() {
        // The hour-room tab has no paging, so a pull there only turns load-more off. The other
        // tabs request page pageIndex, and onMoreOrdersLoaded checks the tabType + 10 value.
        if (tabType == 3) {
            listView.disablePullLoad();
        } else {
            // 加载更多时请求类型为当前标签加10
            presenter.loadOrders(tabType + 10, pageIndex, sortType);
        }
    }

    /**
     * For a non-empty reply, the reply's list itself becomes orderList and the adapter's data. For
     * an empty or null reply, the list view is hidden and the empty view shown.
     */
    private void showOrders(List<OrderInfo> recentOrders) {
        if (recentOrders != null && recentOrders.size() != 0) {
            listView.enablePullLoad();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            orderList = recentOrders;
            orderAdapter.setData(orderList);
            listView.setAdapter(orderAdapter);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-empty hour lists replace hourAleteList and swap in the hour adapter. Paging is turned
     * off because this tab is not paged.
     */
    private void showHourAletes(List<HourAlete> list) {
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.disablePullLoad();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            hourAleteList = list;
            hourAleteAdapter.setData(hourAleteList);
            listView.setAdapter(hourAleteAdapter);
        }
    }

    @Override
    public void onFinish(boolean cancelSuccess) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isFastDoubleClick reports as repeats are dropped, so one tap does not
        // send two page-1 requests.
        if (AppUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            // Each tab tap sets tabType and the sort state through selectTab, then reloads page 1
            // for that tab.
            case R.id.orderAllRL:
                TrackUtil.trackEvent(activity, pageNumStr + "001");
                selectTab(0);
                loadFirstPage();
                break;
            case R.id.orderPayRL:
                TrackUtil.trackEvent(activity, pageNumStr + "002");
                selectTab(1);
                loadFirstPage();
                break;
            case R.id.orderUncheckinRL:
                TrackUtil.trackEvent(activity, pageNumStr + "003");
                selectTab(2);
                loadFirstPage();
                break;
            case R.id.orderHourRoomRL:
                TrackUtil.trackEvent(activity, pageNumStr + "004");
                selectTab(3);
                loadFirstPage();
                break;
            // Sort taps keep the current tab but re-request page 1 with the new sortType.
            case R.id.reserveTimeSortTV:
                TrackUtil.trackEvent(activity, pageNumStr + "010");
                updateSortState(0);
                loadFirstPage();
                break;
            case R.id.checkinTimeSortTV:
                TrackUtil.trackEvent(activity, pageNumStr + "009");
                updateSortState(1);
                loadFirstPage();
                break;
        }

    }

    /**
     * Type 0 sets sortType "0" and highlights reservation-time sort; type 1 sets "1" and
     * highlights check-in-time sort. Any other value only hides the sort bar, so on tab 3 sortType
     * keeps its last value, which loadHourRoomOrders still receives.
     */
    private void updateSortState(int type) {
        if (type == 0) {
            sortType = "0";
            HotelStyleUtils.showView(bottomSortLl);
            reserveTimeSortTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            reserveTimeSortTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_b088b4));
            checkinTimeSortTv.setTextColor(ContextCompat.getColor(activity, R.color.color_333));
            checkinTimeSortTv.setBackgroundResource(R.drawable.shape_whitebg_top_divider);
        } else if(type ==1){
            sortType = "1";
            HotelStyleUtils.showView(bottomSortLl);
            checkinTimeSortTv.setTextColor(ContextCompat.getColor(activity, R.color.white));
            checkinTimeSortTv.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_b088b4));
            reserveTimeSortTv.setTextColor(ContextCompat.getColor(activity, R.color.color_333));
            reserveTimeSortTv.setBackgroundResource(R.drawable.shape_whitebg_top_divider);
        }else{
            HotelStyleUtils.hideView(bottomSortLl);
        }
    }

    /**
     * tabType is set first because the reply callbacks compare against it. All four tabs are reset
     * before one is highlighted. Tabs 0 to 2 restore reservation-time sort; tab 3 hides the sort
     * bar.
     */
    private void selectTab(int i) {
        tabType = i;
        resetTab(allTv, allLine);
        resetTab(payTv, payLine);
        resetTab(uncheckinTv, uncheckinLine);
        resetTab(hourRoomTv, hourRoomLine);
        switch (i) {
            case 0:
                highlightTab(allTv, allLine);
                updateSortState(0);
                break;
            case 1:
                highlightTab(payTv, payLine);
                updateSortState(0);
                break;
            case 2:
                highlightTab(uncheckinTv, uncheckinLine);
                updateSortState(0);
                break;
            case 3:
                highlightTab(hourRoomTv, hourRoomLine);
                updateSortState(2);
                break;
            default:
                break;
        }
    }

    private void highlightTab(TextView textView, View view) {
        // The selected tab gets 16dip blue text and a visible underline.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
        view.setVisibility(View.VISIBLE);
    }

    private void resetTab(TextView textView, View view) {
        // INVISIBLE rather than GONE keeps the underline's space, so the tab does not change
        // height when it is deselected.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_666666));
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Orders not of type 6 always open hotel detail. A type 6 order opens hotel detail, with
     * promotionType HourRoom, only when the current hour falls in the promotion window; otherwise
     * it opens search with sourceType 3. Because && binds before ||, the test is (start <= hour <
     * end) or type != 6.
     */
    private void openHotelDetail(int position) {
        OrderInfo orderItem = orderList.get(position);
        Logger.d("tag", "----------" + (AppUtils.getCurrentHour() >= 16) + (AppUtils.getCurrentHour() <= 9) + orderList.get(position).type);
        Integer start;
        Integer end;
        if (AppEntity.GetInstance(activity) != null) {
            // The window comes from RENTROOM_PROMTIONTIME written as "start|end" hours. For
            // example, "9|16" lets a type 6 order open detail at hour 15 but sends it to search at
            // hour 16. Without AppEntity the default window is 9 to 16.
            String str[] = AppEntity.GetInstance(activity).RENTROOM_PROMTIONTIME.split("\\|");
            start = new Integer(str[0]);
            end = new Integer(str[1]);
        } else {
            start = new Integer(9);
            end = new Integer(16);
        }
        if (AppUtils.getCurrentHour() < end && AppUtils.getCurrentHour() >= start || orderList.get(position).type != 6) {
            Intent mainIntent = new Intent(activity, BaseNewHotelDetailActivity.class);
            if (orderList.get(position).type == 6) {
                mainIntent.putExtra("promotionType", "HourRoom");
            }
            mainIntent.putExtra("hotelID", orderItem.hotelID);
            mainIntent.putExtra("isEarlyMorningRoom", orderItem.IsDawnRoomQuery);
            mainIntent.putExtra("source", "订单列表页");
            HotelDetailNavigator.startHotelDetail(activity, mainIntent, true, 10);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else {
            Intent intent = new Intent(activity, HotelSearchActivityV3.class);
            intent.putExtra("sourceType", 3);
            intent.putExtra("prePageNumStr", pageNumStr);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * Shared orders of ShareType 2 show ShareOrderDeleteText, or the localized msg_204 text when
     * that is empty; other orders show msg_205. Out-of-range positions show no dialog.
     */
    private void confirmDelete(final int position) {
        if (StringUtil.isEmpty(orderList) || position < 0 || position >= orderList.size()) {
            return;
        }
        final OrderInfo order = orderList.get(position);
        String content = "";
        boolean isShare = order.IsShareOrder && order.ShareType == 2;
        if (isShare) {
            content = StringUtil.isEmpty(order.ShareOrderDeleteText) ? LanguageUtils.getText("key.16.23", activity.getResources().getString(R.string.msg_204)) : order.ShareOrderDeleteText;
        } else {
            content = LanguageUtils.getText("key.16.20", activity.getResources().getString(R.string.msg_205));
        }
        DialogBuilder.getInstance().createDialog(activity, null
                , null
                , content
                , LanguageUtils.getText("key.16.21", "取消")
                , null
                , LanguageUtils.getText("key.16.22", "确定")
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.log("h5", "确认删除");
                        // A shared order is deleted by resno (or orderId when resno is empty) plus
                        // ShareId. Other orders pass resno and orderId. When the delete succeeds,
                        // the presenter calls onRemoveCurrent.
                        if (order.IsShareOrder && order.ShareType == 2) {
                            presenter.deleteOrder(!StringUtil.isEmpty(order.resno) ? order.resno : order.orderId, order.ShareId);
                        } else {
                            presenter.deleteOrder(order.resno, order.orderId);
                        }
                    }
                }).show();
    }

    private boolean hasOrders() {
        return orderList != null && orderList.size() > 0;
    }

    private void removeOrder(int position) {
        // Removing a row moves the later rows up by one. A position at or past the end is ignored.
        if (hasOrders() && position < orderList.size()) {
            orderList.remove(position);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only onOperateShareOrders acts; the other callbacks are empty. It answers the receive
     * request sent from shareOrderAt.
     */
    private void ensureShareOrderPresenter() {
        if (shareOrderPresenter == null) {
            shareOrderPresenter = new ShareOrderPresenter(activity, dialog, new ShareOrderPresenter.ShareOrderCallback() {
                @Override
                public void onGetShareOrderList(OrderShareResultListModel orderShareResultListModel) {

                }

                @Override
                public void onGetOrderShareModel(OrderShareModel orderShareModel, String orderID) {

                }

                @Override
                public void onShareAlert(OrderShareAlertData orderShareAlertData) {

                }

                @Override
                public void onShareOrders(ShareOrdersModel shareOrdersModel, boolean isTogglePaySwitch) {

                }

                @Override
                public void onOperateShareOrders(String orderID, OperateShareOrdersResult result) {
                    // After a successful claim, the order opens in BaseActivity TYPE 6 with the
                    // claimed order id.
                    if (result != null && result.isSuccess()) {
                        Intent sharedIntent = new Intent(activity, BaseActivity.class);
                        sharedIntent.putExtra("TYPE", 6);
                        sharedIntent.putExtra("orderId", orderID);
                        sharedIntent.putExtra("source", "订单列表");
                        startActivity(sharedIntent);
                    }

                    // The server message is shown whenever there is one, whether the claim
                    // succeeded or failed. The generic msg_206 toast appears only for a null
                    // result or a failure with no message, so a success without a message shows no
                    // toast.
                    if (result != null && !StringUtil.isEmpty(result.getMessage())) {
                        ToastUtil.show(activity.getApplicationContext(), result.getMessage());
                    } else if (result == null || (!result.isSuccess() && StringUtil.isEmpty(result.getMessage()))) {
                        ToastUtil.show(activity.getApplicationContext(), R.string.msg_206);
                    }
                }
            });
        }
    }
}
