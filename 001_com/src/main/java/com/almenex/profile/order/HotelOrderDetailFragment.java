/*
 * Shows one hotel order's detail screen and sends the user on to payment, cancellation, room
 * selection, sharing and wallet actions. onCreateView builds an OrderDetailPresenter and passes it
 * the callback object made by createOrderCallback; every asynchronous result comes back through
 * that object. loadOrderDetail leads to onOrderLoaded, which hands the order to showOrderInfo, and
 * showOrderInfo asks the presenter for extras, hotel info, gift bags and order status, so most
 * sections fill in later through the other callback methods. orderInfo, orderNumber and orderId
 * are shared state: orderInfo stays null until a load succeeds, and onClick ignores every tap
 * while it is null. A minute-based countdown, a screenshot-triggered share popup and the
 * canSendSms flag are kept in fields and updated as results arrive.
 */
package com.almenex.profile.order;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.CountdownTimer;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NeedVerifyBaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.CancelOrderFragment;
import com.pelvevik.UI.Order.CancelOrderHelper;
import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.pelvevik.UI.fragment.My.TimerTickListener;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.TicketEntity;
import com.pelvevik.hotel.selfselectroom.RoomSelectHelper;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.reactnative.ReactModuleEvent;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.TelPop;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.membergroup.MemberGroupManager;
import com.almenex.common.share.ShareInfoManager;
import com.almenex.common.share.ShareRequestData;
import com.almenex.home.entity.GiftBagOrderDetail;
import com.almenex.home.model.GetHotelShareInfoResponseObj;
import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditModel;
import com.almenex.hotel.fillorder.view.CVSesameCreditBarView;
import com.almenex.hotel.onlinecheckin.CVOnlineCheckinMain;
import com.almenex.hotel.order.bookingsuccess.CheckInEditActivity;
import com.almenex.hotel.order.bookingsuccess.model.OrderCancelRuleResp;
import com.almenex.hotel.order.bookingsuccess.view.CVMoreTextView;
import com.almenex.hotel.order.shareorder.ShareOrderActivity;
import com.almenex.hotel.order.shareorder.ShareOrderPresenter;
import com.almenex.hotel.order.shareorder.model.OperateShareOrdersResult;
import com.almenex.hotel.order.shareorder.model.OrderShareAlertData;
import com.almenex.hotel.order.shareorder.model.OrderShareModel;
import com.almenex.hotel.order.shareorder.model.OrderShareResultListModel;
import com.almenex.hotel.order.shareorder.model.ShareOrdersModel;
import com.almenex.htrip.HtripSettings;
import com.almenex.loading.UrlInterceptor;
import com.almenex.model.ShareWXMiniProgramInfo;
import com.almenex.module.screenshot.ScreenshotCallback;
import com.almenex.module.screenshot.ScreenshotManager;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.profile.model.PayDetail;
import com.almenex.profile.order.dialog.ShotcutSharePop;
import com.almenex.profile.order.model.OrderDetailAdBannerData;
import com.almenex.profile.order.model.OrderDetailOnlineCheckinData;
import com.almenex.profile.order.model.OrderSaleData;
import com.almenex.profile.order.model.ResvSMSResultObj;
import com.almenex.profile.order.model.XpmsOrderCommonPayInfoRes;
import com.almenex.profile.order.view.CVOrderDetailCustomService;
import com.almenex.profile.order.view.CVShotcutShareOrder;
import com.almenex.profile.order.view.OrderPricePopup;
import com.almenex.selfselectroom.CheckInUrlRequester;
import com.almenex.selfselectroom.GetCheckInUrlResp;
import com.almenex.selfselectroom.SelectRoomResultResp;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.imageview.RoundCornerImageView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 酒店订单详情 自助选房和在线支付。订单分享 酒店担保提示
 */
public class HotelOrderDetailFragment extends NeedVerifyBaseFragment implements
        View.OnClickListener, CancelOrderFragment.OnCancelListener {

    /**
     * Created lazily in showPayDetail and reused on later taps. The back-key listener installed in
     * onResume dismisses it first, so a back press closes the popup and stays on the page.
     */
    OrderPricePopup pricePopup;
    /**
     * Read from the gotoTarget argument, which only newInstance puts in. When it is non-empty,
     * onCancelResult opens HotelOrderListActivity and finishes the activity instead of using
     * finishListener or the back stack.
     */
    private String gotoTarget;
    /**
     * onCreate sets it from the str_rmb resource, and showOrderInfo replaces it with
     * orderInfo.CurrencyCode whenever a loaded order carries one. It is the price unit shown next
     * to the total and is passed to the price popup.
     */
    private String currencySymbol;
    private LoadingView loadingView;
    private ViewGroup rootContainer;

    /**
     * 订单分享
     */
    ShareOrderPresenter shareOrderHelper;
    private TextView payStatusTv;
    private LinearLayout payStatusLayout;
    private TextView journeyButton;
    private TextView sendSmsButton;
    /**
     * Set just before the check-in edit page opens. onResume clears it and reloads the order from
     * the network, so changes made on that page show up when the user comes back.
     */
    private boolean needRefresh = false;

    /**
     * onCancelResult calls onFinish(true) after a successful cancel when no gotoTarget was given.
     * The listener then owns closing or refreshing the page, and the fragment does not pop the
     * back stack itself.
     */
    public interface OnFinishListener {
        public void onFinish(boolean needRefresh);
    }

    /**
     * Assigned only by the static factories that take a listener. It is stored on the instance
     * rather than in the arguments bundle, and newInstanceBasic leaves it null.
     */
    private OnFinishListener finishListener = null;

    private TextView hotelNameTv;
    private TextView hotelAddressTv;
    private TextView roomAmountTv;
    private TextView stayDateTv;
    private TextView guestNameTv;
    private TextView mobileTv;
    private TextView emailTv;
    private TextView priceTv;
    private TextView priceUnitTv;
    private TextView orderStatusTv;
    private TextView breakfastNameTv;
    private TextView specialRequirementTv;
    private TextView cancelOrderButton; // 取消按钮
    private TextView payButton;
    private TextView invoiceContentTv;
    private View invoiceContentLayout;
    private ImageView walletImage;
    private LinearLayout walletLayout;
    private TextView checkInRemarkTv; // 入住说明
    private TextView cancelRemarkTv; // 取消订单说明
    private TextView hotelRemarkTv; // 酒店说明
    private TextView orderRemarkTv; // 订单提示
    private LinearLayout breakfastLayout;
    /**
     * The last order passed to showOrderInfo. It stays null until the first successful load. A
     * later null result keeps the previous order, because showOrderInfo returns before replacing
     * it.
     */
    private OrderInfo orderInfo;
    /**
     * Built in onCreateView only while still null, so one presenter serves later view
     * re-creations. It is constructed with the loadingView that findViews looks up.
     */
    private OrderDetailPresenter orderPresenter;
    private RelativeLayout hotelInfoLayout;
    private CVMoreTextView cancelTimeView;

    private View walletLineView;
    private TextView breakfastTv;
    /**
     * Set by onWalletResult from the wallet's check reply. A tap on the wallet image passes it to
     * openWalletTicket, which opens the detail screen for true and the download screen for false.
     */
    private boolean walletTicketValid;
    private TicketEntity ticketEntity;
    private TicketResultReceiver ticketReceiver;
    private ShareInfoManager shareHelper;
    /**
     * Filled by the callback that shareHotelPage installs. Later shares reuse it without a new
     * request as long as it has a non-empty redirect URL.
     */
    private GetHotelShareInfoResponseObj shareInfo;

    private PermissionChecker permissionHelper;

    private View roomNumLayout;

    private View remindView;
    private TextView remindTv;
    private View saleLayout;
    private TextView saleTitleTv;
    private TextView saleContentTv;
    private SwipeRefreshLayout refreshLayout;

    private RelativeLayout danBaoTipLayout;
    private TextView danBaoRemarkTv;
    /**
     * Fetched in onCreateView. Its callback is set by registerScreenshot and cleared by onPause,
     * onDestroyView and stopCountdown, so screenshots only open the share popup while the page is
     * resumed.
     */
    private ScreenshotManager screenshotManager;


    /**
     * Both identifiers start from the arguments, and showOrderInfo overwrites them with the
     * server's resno and orderId. Most requests send orderNumber when it is non-empty and fall
     * back to orderId.
     */
    private String orderNumber;
    private String orderId;

    private TextView clockTv;
    private TextView checkoutTv;
    private TextView checkInButton;
    private LinearLayout speedLightButton;
    /**
     * Copy of the date line that showStayDates last rendered. showShotcutShare reads it to fill
     * the screenshot share card without parsing the dates again.
     */
    private String stayDateText;
    private TextView orderNumberTv; // 订单号
    private TextView countdownTv; // 倒计时
    private RoundCornerImageView adBannerImage;

    /**
     * Whole days between check-in and check-out. showStayDates recomputes it on every load and
     * formats it into the non-hour-room date line.
     */
    private int nightCount = 0; // 住多少晚
    private String hotelRegion;
    private TextView roomOptionTv;
    private TextView checkInNumbersTv;
    private LinearLayout giftBagDetailLayout;
    private LinearLayout giftBagSelectedLayout;
    private TextView giftBagSelectedTv;
    private ImageView giftBagSwitchImage;


    private CVOrderDetailCustomService customServiceView;
    private TextView priceDetailTv;
    private TextView prepaidMoneyTv;
    private LinearLayout preLicenseLayout;
    private TextView buyCardContentTv;
    private LinearLayout buyCardLayout;

    private TextView buyProductTv;
    private TextView buyProductTitleTv;
    private TextView buyProductStatusTv;

    private View buyProductView;
    private CVOnlineCheckinMain onlineCheckinView;
    /**
     * Read with getInt, so it is 0 when the key is absent; newInstance and newInstanceBasic never
     * put it. It is passed on to the presenter's order load.
     */
    private int isHistory;
    /**
     * Holds the one-shot listener registered after the comment page opens. The listener nulls this
     * field after its first value, so a later event with the same key does not trigger another
     * reload.
     */
    private ReactModuleEvent.EventListener commentEventListener;
    private LinearLayout occupancyPolicyLayout;
    private LinearLayout rightsLayout;
    private ImageView marketingImage;
    private CVSesameCreditBarView sesameCreditView;
    /**
     * Cached share model from requestOrderShareModel. Once it is set, the journey button opens
     * ShareOrderActivity directly instead of requesting the model again.
     */
    OrderShareModel orderShareModel;

    /**
     * The page numbers are assigned before super.onCreate, so they are already set while the base
     * class runs. orderNumber and orderId are replaced only by non-empty arguments, so an empty or
     * missing argument leaves the field null for pickValidOrderNo and the fallbacks to handle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageNumStr = "713";
        pageNum = "1056";
        super.onCreate(savedInstanceState);
        currencySymbol = activity.getResources().getString(R.string.str_rmb);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String _orderNumber = arguments.getString("orderNumber");
            String _orderId = arguments.getString("orderId");
            gotoTarget = arguments.getString("gotoTarget");
            isHistory = arguments.getInt("isHistory");
            hotelRegion = arguments.getString("hotelRegion");
            if (!TextUtils.isEmpty(_orderNumber)) {
                this.orderNumber = _orderNumber;
            }
            if (!TextUtils.isEmpty(_orderId)) {
                this.orderId = _orderId;
            }
        }
    }

    /**
     * The finish listener goes on the instance and everything else into the arguments bundle. This
     * is the only factory that passes a gotoTarget, which sends a successful cancel to the order
     * list instead of back.
     */
    public static HotelOrderDetailFragment newInstance(String orderNumber, String orderId, OnFinishListener finishListener,
                                                      String prePageName, String url, int whiteIndicator, String hotelRegion, String prePageNumStr) {
        HotelOrderDetailFragment fragment = new HotelOrderDetailFragment();
        fragment.finishListener = finishListener;
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderNumber", orderNumber);
        bundle.putString("prePageName", prePageName);
        bundle.putString("gotoTarget", url);
        bundle.putInt("isSelected", whiteIndicator);
        bundle.putString("hotelRegion", hotelRegion);
        bundle.putString("prePageNumStr", prePageNumStr);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 点击cell进入详情
     */
    public static HotelOrderDetailFragment newInstanceWithRegion(String orderNumber, String orderId, OnFinishListener onFinishListener
            , String prePageName, int histroy, int whiteIndicator, String statusBarLevel, String hotelRegion, String prePageNumStr) {
        HotelOrderDetailFragment fragment = new HotelOrderDetailFragment();
        fragment.finishListener = onFinishListener;
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", orderNumber);
        bundle.putString("orderId", orderId);
        bundle.putString("prePageName", prePageName);
        bundle.putInt("isHistory", histroy);
        bundle.putInt("isSelected", whiteIndicator);
        bundle.putString("statusMsg", statusBarLevel);
        bundle.putString("hotelRegion", hotelRegion);
        bundle.putString("prePageNumStr", prePageNumStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 点击cell进入详情
     */
    public static HotelOrderDetailFragment newHistoryInstance(String orderNumber, String orderId, OnFinishListener onFinishListener
            , String prePageName, int histroy, int whiteIndicator, String hotelRegion, String prePageNumStr) {
        HotelOrderDetailFragment fragment = new HotelOrderDetailFragment();
        fragment.finishListener = onFinishListener;
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", orderNumber);
        bundle.putString("orderId", orderId);
        bundle.putString("prePageName", prePageName);
        bundle.putString("orderId", orderId);
        bundle.putInt("isHistory", histroy);
        bundle.putInt("isSelected", whiteIndicator);
        bundle.putString("hotelRegion", hotelRegion);
        bundle.putString("prePageNumStr", prePageNumStr);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes no finish listener and no history flag, so isHistory reads as 0 and a successful
     * cancel pops the back stack or finishes the activity.
     */
    public static HotelOrderDetailFragment newInstanceBasic(String orderNumber, String orderId, String prePageName, int isSelected, String hotelRegion, String prePageNumStr) {
        HotelOrderDetailFragment fragment = new HotelOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderNumber", orderNumber);
        bundle.putString("orderId", orderId);
        bundle.putString("prePageName", prePageName);
        bundle.putInt("isSelected", isSelected);
        bundle.putString("hotelRegion", hotelRegion);
        bundle.putString("prePageNumStr", prePageNumStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True only when an order is loaded and its type is 6; showStayDates uses it to choose the
     * single-date hour-room text.
     */
    private boolean isHourRoom() {
        return orderInfo != null && orderInfo.type == 6;
    }

    private CountdownTimer countdownTimer;
    /**
     * Seconds left on the countdown as the handler counts them. startCountdown seeds it from
     * PrepaidOrderHoldHours, and each tick decrements it before it is shown.
     */
    private int countdownSeconds = 60;
    private final int tickMessageWhat = 1;

    /**
     * Shows the remaining count, or the auto-cancel text once it reaches zero or below, and then
     * stops the timer. Example with PrepaidOrderHoldHours 2: the seed is 3, and successive ticks
     * show 2, then 1, then the cancel text.
     */
    private void updateCountdown(TextView tvTime, int seconds) {
        if (tvTime != null) {
            if (seconds <= 0) {
                tvTime.setText("您的订单已自动取消! ");
                stopCountdown();
            } else {
                tvTime.setText(seconds + "");
            }
        }
    }

    // 开始计时
    private void startCountdown() {
        // The null check on countdownTimer keeps the calls from showOrderInfo and onResume from
        // starting a second timer while one exists. Nothing starts before an order has loaded.
        if (orderInfo != null && countdownTimer == null) {
            // Starts for an outland order with a positive hold value regardless of payment, or for
            // any order that must be paid online, has a positive hold value and is not yet paid.
            // Because && binds tighter than ||, the outland pair is a complete alternative on its
            // own.
            if ("outland".equals(orderInfo.HotelRegion) && orderInfo.PrepaidOrderHoldHours > 0
                    || (orderInfo != null &&
                    orderInfo.isMustOnlinePay //是否必须在线预付
                    && orderInfo.PrepaidOrderHoldHours > 0 // 小于0则表示没有倒计时
                    && !orderInfo.isPayOk())) {

                Logger.debug("", "是否需预付：" + orderInfo.isMustOnlinePay + "" + orderInfo.PrepaidOrderHoldHours);
                // Seeded one above the hold value because the handler decrements before
                // displaying. The first tick therefore shows the hold value itself.
                countdownSeconds = orderInfo.PrepaidOrderHoldHours + 1;
                countdownTv.setVisibility(View.VISIBLE);
                countdownTimer = new CountdownTimer();
                countdownTimer.setRunning(true);
                countdownTimer.setInterval(60000); // 一分钟执行一次
                // The timer callback only posts a message. The TextView update runs in
                // countdownHandler on the Looper that the handler was created with, not inside the
                // timer callback.
                countdownTimer.setTickListener(new TimerTickListener() {
                    @Override
                    public void onTick() {
                        Message message = new Message();
                        message.what = tickMessageWhat;
                        countdownHandler.sendMessage(message);
                    }
                });
                countdownTimer.start();
            }
        }

    }

    /**
     * Besides stopping the timer, this also clears the screenshot callback and ends a running
     * swipe refresh, so reaching zero on the countdown does both too. Nulling the field lets a
     * later startCountdown build a fresh timer.
     */
    private void stopCountdown() {
        if (screenshotManager != null) {
            screenshotManager.setCallback(null);
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        try {
            if (countdownTimer != null) {
                countdownTimer.setRunning(false);
                countdownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 页面销毁时 ，解除截屏监听
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the callback here keeps screenshots taken after the view is gone from reaching
        // showShotcutShare.
        if (screenshotManager != null) {
            screenshotManager.setCallback(null);
        }

    }

    /**
     * 页面退出时
     */
    @Override
    public void onDestroy() {
        // stopCountdown runs after super.onDestroy and clears the screenshot callback and the
        // refresh spinner as well as the timer.
        super.onDestroy();
        stopCountdown();
    }

    /**
     * 当出现切换时
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    /**
     * Steps run in a fixed order: findViews supplies loadingView to the presenter, the presenter
     * must exist before bindListeners wires refresh and retry to loadOrderDetail, and only then
     * does the first network load start. The SMS state is queried silently alongside that load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.view = inflater.inflate(R.layout.hotelorder_detail_layout, null);

        findViews();

        // Reused across view re-creation; only the first call builds the presenter and attaches
        // the callbacks that route results into this fragment.
        if (orderPresenter == null) {
            orderPresenter = new OrderDetailPresenter(activity, dialog, loadingView);
            orderPresenter.setCallback(createOrderCallback());
        }

        bindListeners();
        loadOrderDetail(true);
        sendSms(false);

        // With no cached member group, the group is requested and the journey label is chosen when
        // it arrives. orderInfo may still be null at that point, and then the shareable branch
        // cannot apply. With a cached group, only its first case changes the label here;
        // showOrderInfo sets the label on every load.
        if (StringUtil.isEmpty(MemberGroupManager.getMemberGroup())) {
            new MemberGroupManager(activity).requestMemberGroup(new MemberGroupManager.MemberGroupCallback() {
                @Override
                public void onMemberGroup(String r) {
                    if ("".equalsIgnoreCase(r)) {
                        journeyButton.setText(R.string.str_755);
                    } else if (orderInfo != null && orderInfo.IsCanShareOrder) {
                        journeyButton.setText(R.string.str_690);
                    } else {
                        journeyButton.setText(R.string.str_114);
                    }

                    // Registered again here because registerScreenshot also tests the member
                    // group, and the group may arrive after the order has loaded.
                    registerScreenshot();
                }
            });
        } else {
            if ("".equalsIgnoreCase(MemberGroupManager.getMemberGroup())) {
                journeyButton.setText(R.string.str_755);
            }
        }

        // registerScreenshot does nothing while this field is null. onResume runs after
        // onCreateView and registers again once the manager is set.
        screenshotManager = MyApplication.getInstance().getScreenshotManager();

        return view;
    }

    /**
     * The first load, retries and returns from the pay, comment and web pages pass true; the swipe
     * refresh passes false. showOrderInfo later uses the fromNetwork value reported by the
     * presenter as the loading flag for the extras request.
     */
    void loadOrderDetail(boolean fromNetwork) {
        orderPresenter.loadOrderDetail(hotelRegion, orderNumber, orderId, isHistory, fromNetwork);
    }

    /**
     * Starts true and is only ever set to false. showOrderInfo clears it for certain statuses and
     * for shared orders of ShareType 2, and onSmsResult clears it after a successful send. Once
     * false, the SMS button stays disabled for the life of the fragment.
     */
    private boolean canSendSms = true;

    /**
     * show false is a silent status query, used by onCreateView and the swipe refresh. show true
     * comes from the button and makes onSmsResult toast on success. Nothing is sent before the
     * presenter exists.
     */
    private void sendSms(boolean show) {
        Logger.debug("btnsendsms", orderId + "   orderNumber=" + orderNumber);
        if (orderPresenter != null) {
            orderPresenter.sendSms(pickValidOrderNo(orderNumber, orderId), show);
        }
    }

    /**
     * Prefers orderNumber, then orderId, skipping blank values and the literal "0", and returns
     * null when neither qualifies. Example: ("0", "A1") gives "A1"; (" ", "0") gives null.
     */
    private String pickValidOrderNo(String orderNumber, String orderId) {
        if (!StringUtil.isBlank(orderNumber) &&
                !("0".equals(orderNumber))) {
            return orderNumber;
        }
        if (!StringUtil.isBlank(orderId) &&
                !("0".equals(orderId))) {
            return orderId;
        }
        return null;
    }

    /**
     * roomNumLayout gets the listener but starts disabled, and onClick returns at once for
     * disabled views. Room selection by tapping therefore stays off until something enables the
     * layout.
     */
    private void bindListeners() {
        walletLayout.setOnClickListener(this);
        hotelInfoLayout.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
        roomNumLayout.setOnClickListener(this);
        roomNumLayout.setEnabled(false);
        payButton.setOnClickListener(this);

        journeyButton.setOnClickListener(this);
        saleLayout.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        speedLightButton.setOnClickListener(this);
        priceDetailTv.setOnClickListener(this);
        // A pull reloads with fromNetwork false and re-queries the SMS state. The spinner is
        // stopped by stopRefresh, reached from onRequestFinished, onRequestFailed or a null order.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOrderDetail(false);
                sendSms(false); // 刷新短信状态
            }
        });

        buyProductView.setOnClickListener(this);

        onlineCheckinView.setOnlineCheckinMainListener(new CVOnlineCheckinMain.OnlineCheckinMainListener() {
            @Override
            public void onRoomSelected(String url) {
                if (StringUtil.isEmpty(url)) {
                    return;
                }
                // Adds frompg=2 with ? or & depending on whether a query already exists, unless
                // "frompg" appears anywhere in the URL. Example: "page" becomes "page?frompg=2",
                // and "page?a=1" becomes "page?a=1&frompg=2".
                if (!url.contains("frompg")) {//区分页面来源
                    if (url.contains("?")) {
                        url = url + "&frompg=2";
                    } else {
                        url = url + "?frompg=2";
                    }
                }
                // Request code 56 makes onActivityResult reload the order, but only when the page
                // returns RESULT_OK.
                openWebPage(url, "", "", 56);
            }

            @Override
            public void onRoomReselect(String url) {
                // Uses the same request code 56, so a reselection reloads the order only on
                // RESULT_OK.
                startActivityForResult(ReactNativeRouter.buildIntent(activity, url), 56);
            }

            @Override
            public void onCheckInClick() {
                // Set before leaving so that onResume reloads the order after the edit page
                // closes. The extra named orderId carries orderNumber.
                needRefresh = true;
                Intent intent = new Intent(activity, CheckInEditActivity.class);
                intent.putExtra("orderId", orderNumber);
                if (orderInfo != null) {
                    intent.putExtra("hotelId", orderInfo.hotelID);
                }
                startActivity(intent);
            }

            @Override
            public void onShareVisibilityChanged(boolean success) {

            }
        });


        // The loading view's retry reloads from the network, the same way the first load does.
        loadingView.setOnHandlerListener(new LoadHandler(activity) {
            @Override
            public void onTryAgain() {
                loadOrderDetail(true);
            }
        });

    }

    /**
     * showOrderInfo calls this on every load, passing its fromNetwork flag as showLoading.
     * orderNumber and orderId are passed as they stand at that moment.
     */
    void refreshOrderDetail(boolean showLoading) {
        orderPresenter.loadOrderExtras(orderNumber, orderId, showLoading);
    }

    /**
     * Must run before the presenter is built and before bindListeners, since both use the views
     * looked up here. The action bar's action places a call to the hotel, asking for CALL_PHONE
     * first with request code 10; the answer comes back in onRequestPermissionsResult.
     */
    private void findViews() {
        rootContainer = (ViewGroup) view.findViewById(R.id.hotelOrderDetailRootContainer);

        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setShowAction(true);
        actionBar.setActionDrawable(R.drawable.almenex_196);
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackClick(activity, pageNumStr + "001");
                // The checker is created on the first tap and reused afterwards.
                if (permissionHelper == null) {
                    permissionHelper = new PermissionChecker(activity);
                }
                if (!permissionHelper.hasPermission(Manifest.permission.CALL_PHONE)) {
                    PermissionRequest.with(HotelOrderDetailFragment.this)
                            .requestCode(10).permissions(new String[]{Manifest.permission.CALL_PHONE})
                            .request();
                } else {
                    callHotel();
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.hotelOrderDetailRefreshView);

        breakfastTv = (TextView) view.findViewById(R.id.breakfastTV);
        orderNumberTv = (TextView) view.findViewById(R.id.orderNumber);
        countdownTv = (TextView) view.findViewById(R.id.tvTime);

        hotelInfoLayout = (RelativeLayout) view.findViewById(R.id.hotelInfoRL);
        hotelNameTv = (TextView) view.findViewById(R.id.txtHotelName);
        hotelAddressTv = (TextView) view.findViewById(R.id.txtHotelAddress);
        cancelTimeView = (CVMoreTextView) view.findViewById(R.id.cancerTime_cv);
        roomAmountTv = (TextView) view.findViewById(R.id.txtRoomAmount);
        guestNameTv = (TextView) view.findViewById(R.id.txtName);
        mobileTv = (TextView) view.findViewById(R.id.txtMobile);
        emailTv = (TextView) view.findViewById(R.id.txtEmail);
        priceTv = (TextView) view.findViewById(R.id.txtPrice);
        priceUnitTv = (TextView) view.findViewById(R.id.priceUnit);
        orderStatusTv = (TextView) view.findViewById(R.id.txtOrderStatus);
        walletLayout = (LinearLayout) view.findViewById(R.id.layoutWallet);

        clockTv = (TextView) view.findViewById(R.id.txtClock);
        checkoutTv = (TextView) view.findViewById(R.id.txtCheckout);
        walletLineView = view.findViewById(R.id.line_Wallet);

        checkInRemarkTv = (TextView) view.findViewById(R.id.CheckIn_txtRemark);
        cancelRemarkTv = (TextView) view.findViewById(R.id.Cancel_txtRemark);
        hotelRemarkTv = (TextView) view.findViewById(R.id.Hotel_txtRemark);
        orderRemarkTv = (TextView) view.findViewById(R.id.Order_txtRemark);

        breakfastNameTv = (TextView) view.findViewById(R.id.breakfastNameTV);
        breakfastLayout = (LinearLayout) view.findViewById(R.id.breakfastLL);
        specialRequirementTv = (TextView) view
                .findViewById(R.id.txtSpecialRequirement);


        stayDateTv = (TextView) view.findViewById(R.id.stayDate);

        walletImage = (ImageView) view.findViewById(R.id.imgSamsung);
        walletImage.setOnClickListener(this);
        cancelOrderButton = (TextView) view.findViewById(R.id.btnCancelOrder);

        evaluateButton = (TextView) view.findViewById(R.id.btnToEvaluateCheckIn);

        payButton = (TextView) view.findViewById(R.id.btnToPay);

        invoiceContentTv = (TextView) view.findViewById(R.id.invoiceContent);
        invoiceContentLayout = view.findViewById(R.id.invoiceContentLL);

        journeyButton = (TextView) view.findViewById(R.id.btnJourney);
        sendSmsButton = (TextView) view.findViewById(R.id.btnSendSMS);

        payStatusTv = (TextView) view.findViewById(R.id.orderPayStatus);
        payStatusLayout = (LinearLayout) view.findViewById(R.id.orderPayStatus_ll);

        roomOptionTv = (TextView) view.findViewById(R.id.roomOptionTv);
        checkInNumbersTv = (TextView) view.findViewById(R.id.txtCheckInNumbers);
        checkInButton = (TextView) view.findViewById(R.id.btnToCheckIn); //办理入住

        roomNumLayout = view.findViewById(R.id.order_detial_layout_room_num_layout_id);
        danBaoTipLayout = (RelativeLayout) view.findViewById(R.id.danBaoTipRL);
        danBaoRemarkTv = (TextView) view.findViewById(R.id.danBao_txtRemark);

        remindView = view.findViewById(R.id.hotelorder_detail_remind_view_id);
        remindTv = (TextView) view.findViewById(R.id.hotelorder_detail_remind_tv_id);
        saleLayout = view.findViewById(R.id.hotelorder_detail_sale_layout_id);
        saleTitleTv = (TextView) view.findViewById(R.id.hotelorder_detail_sale_title_tv_id);
        saleContentTv = (TextView) view.findViewById(R.id.hotelorder_detail_sale_content_tv_id);
        speedLightButton = (LinearLayout) view.findViewById(R.id.speed_light_btn); // 极速入住

        giftBagDetailLayout = (LinearLayout) view.findViewById(R.id.giftbagOrderDetailContentLL);
        giftBagSelectedLayout = (LinearLayout) view.findViewById(R.id.giftbagSelectedContentLL);
        giftBagSelectedTv = (TextView) view.findViewById(R.id.giftbagSelectedContentTV);
        giftBagSwitchImage = (ImageView) view.findViewById(R.id.giftbagSelectedContentSwitchIV);

        customServiceView = (CVOrderDetailCustomService) view.findViewById(R.id.hotelorder_detail_custom_service_view);

        priceDetailTv = (TextView) view.findViewById(R.id.txtPriceDetail);
        preLicenseLayout = (LinearLayout) view.findViewById(R.id.orderdetail_prelicenslin);
        prepaidMoneyTv = (TextView) view.findViewById(R.id.txtprelicensmoney);
        buyCardLayout = (LinearLayout) view.findViewById(R.id.buycardContentLL);
        buyCardContentTv = (TextView) view.findViewById(R.id.buycardContent);

        onlineCheckinView = (CVOnlineCheckinMain) view.findViewById(R.id.hotelOrderOnlineCheckinView);

        buyProductView = view.findViewById(R.id.orderDetailBuyProductView);
        buyProductTv = (TextView) view.findViewById(R.id.orderDetailBuyProductTv);
        buyProductTitleTv = (TextView) view.findViewById(R.id.orderDetailBuyProductTitleTv);
        buyProductStatusTv = (TextView) view.findViewById(R.id.orderDetailBuyHotelProductstatusTv);

        loadingView = (LoadingView) view.findViewById(R.id.orderdetail_loadingView);

        occupancyPolicyLayout = (LinearLayout) view.findViewById(R.id.occupancyPolicyLL);
        rightsLayout = (LinearLayout) view.findViewById(R.id.order_detail_rights_layout);
        marketingImage = (ImageView) view.findViewById(R.id.marketing_window);
        sesameCreditView = (CVSesameCreditBarView) view.findViewById(R.id.cvOrderDetailSesameCredit);
        adBannerImage = (RoundCornerImageView) view.findViewById(R.id.img_order_detail_ad);
    }

    /**
     * showOrderInfo hides it on each load, then shows it in one of two forms: a grey label with no
     * listener when the order is already commented, or a purple clickable button when commenting
     * is allowed.
     */
    TextView evaluateButton;


    /**
     * Does nothing until an order is loaded, because the number comes from orderInfo.hotelTel.
     */
    void callHotel() {
        if (orderInfo != null) {
            new TelPop().init(activity, orderInfo.hotelTel, pageNumStr).showPop(view);
        }
    }

    // 数据请求成功后调用
    private void showOrderInfo(OrderInfo orderInfoNew, boolean fromNetwork) {
        // Once the fragment is detached or its activity is no longer alive, this only stops the
        // refresh spinner. A null order also only stops the spinner and keeps the order shown
        // before.
        if (isAdded() && NetworkUtil.isContextAlive(activity)) {
            if (orderInfoNew == null) {
                stopRefresh();
                return;
            }
            orderInfo = orderInfoNew;

            // Each load re-checks shareability and re-registers the screenshot callback, since
            // both depend on fields of the new order.
            if (orderPresenter != null) {
                orderPresenter.checkShareable(null, this.orderInfo.resno);
            }
            registerScreenshot();

            // The journey label follows the same precedence as the member-group callback in
            // onCreateView: the first member-group case, then shareable orders, then the default.
            if (orderInfoNew.IsCanShareOrder && "".equalsIgnoreCase(MemberGroupManager.getMemberGroup())) {
                journeyButton.setText(R.string.str_755);
            } else if (orderInfoNew.IsCanShareOrder) {
                journeyButton.setText(R.string.str_690);
            } else {
                journeyButton.setText(R.string.str_114);
            }

            // Starts the dependent requests: extras, the order's hotel info, the hotel info and,
            // only for IsHornorGift orders, gift bags. Their results arrive later in the callback
            // methods.
            refreshOrderDetail(fromNetwork);

            // orderNumber and orderId still hold the values from the arguments or the previous
            // load here; they are refreshed from the new order further down.
            orderPresenter.requestOrderHotelInfo(orderInfo.hotelID, StringUtil.isEmpty(orderNumber) ? orderId : orderNumber);
            orderPresenter.requestHotelInfo(orderInfo.hotelID);
            if (orderInfoNew.IsHornorGift) {
                orderPresenter.requestGiftBags(orderNumber);
            }
            // A server currency code replaces the default symbol before the price row below uses
            // it.
            if (!StringUtil.isEmpty(orderInfo.CurrencyCode)) {
                currencySymbol = orderInfo.CurrencyCode;
            }
            // The sale block is only ever made visible here. An order without IsSlumpOrder leaves
            // the layout's visibility as it was.
            if (orderInfoNew.IsSlumpOrder) {
                saleLayout.setVisibility(View.VISIBLE);
                saleTitleTv.setText(orderInfoNew.SlumpTitle);
                saleContentTv.setText(orderInfoNew.SlumpContent);
            }
            // Joins the extra-info lines with newlines and puts none after the last; ["A", "B"]
            // becomes "A\nB". The remind view is shown only if the joined text is non-empty.
            if (!StringUtil.isEmpty(orderInfoNew.ExtraInfoContent)) {
                String tips = "";
                for (int i = 0; i < orderInfoNew.ExtraInfoContent.size(); i++) {
                    tips += orderInfoNew.ExtraInfoContent.get(i);
                    if (i != orderInfoNew.ExtraInfoContent.size() - 1) {
                        tips += "\n";
                    }
                }
                if (!StringUtil.isEmpty(tips)) {
                    remindView.setVisibility(View.VISIBLE);
                    remindTv.setText(tips);
                }
            }
            // Outland orders show the server's status name plus the share suffix, and hide the
            // status view when that name is empty. Other regions build the text in
            // updateStatusText.
            if ("outland".equals(orderInfo.HotelRegion)) {
                if (StringUtils.isEmpty(orderInfo.OutlandStatusName)) {
                    orderStatusTv.setVisibility(View.INVISIBLE);
                } else {
                    orderStatusTv.setText(orderInfo.OutlandStatusName + getStatusSuffix());
                    orderStatusTv.setVisibility(View.VISIBLE);
                }
                // For outland orders, any status other than "2" or "3" disables SMS sending. The
                // check only runs while canSendSms is still true.
                if (canSendSms) {
                    if (!"2".equals(orderInfo.status) && !"3".equals(orderInfo.status)) {
                        Logger.debug("btnsendsms", "国际订单状态：" + orderInfo.status);
                        canSendSms = false;
                    }
                }
            } else {
                updateStatusText();
                if (canSendSms && !("".equals(orderInfo.status)) && !("".equals(orderInfo.status))) {
                    Logger.debug("btnsendsms", "国内订单状态：" + orderInfo.status);
                    canSendSms = false;
                }
            }
            // Shared orders of ShareType 2 also disable SMS sending, whatever the region.
            if (canSendSms && orderInfo.IsShareOrder && orderInfo.ShareType == 2) {
                Logger.debug("btnsendsms", canSendSms + "");
                canSendSms = false;
            }
            updateSmsButton(); // 短信按钮
            // The price-detail link appears only when PayDetail has a non-empty line list, the
            // same list that calcPayTotal sums.
            priceDetailTv
                    .setVisibility(orderInfo.PayDetail != null
                            && !StringUtil.isEmpty(orderInfo.PayDetail.PayDetail) ? View.VISIBLE
                            : View.GONE);
            // Pay-status order of precedence: the outland pay-status name, then for paid orders
            // the guarantee and status message, then any status message, and otherwise an empty,
            // INVISIBLE row that keeps its space. The credit-live and AR blocks below can override
            // this.
            if ("outland".equals(orderInfo.HotelRegion) && !(StringUtils.isBlank(orderInfo.payStatusName))) {
                payStatusTv.setText(orderInfo.payStatusName);
                payStatusLayout.setVisibility(View.VISIBLE);
            } else if (orderInfo.isPayOk()) {
                if (!StringUtil.isEmpty(orderInfo.guaranteeType) && !StringUtils.isBlank(orderInfo.statusMsg)) {
                    if ("".equals(orderInfo.guaranteeType)) {
                        payStatusTv.setText(orderInfo.statusMsg + activity.getResources().getString(R.string.str_rmb) + orderInfo.firstNightPrice);
                        payStatusLayout.setVisibility(View.VISIBLE);
                    } else if ("".equals(orderInfo.guaranteeType)) {
                        payStatusTv.setText(orderInfo.statusMsg);
                        payStatusLayout.setVisibility(View.VISIBLE);
                    }
                } else if (!StringUtils.isBlank(orderInfo.statusMsg)) {
                    payStatusTv.setText(orderInfo.statusMsg.replace("", ""));
                    payStatusLayout.setVisibility(View.VISIBLE);
                } else {
                    payStatusTv.setText("");
                    payStatusLayout.setVisibility(View.INVISIBLE);
                }
            } else if (!StringUtils.isBlank(orderInfo.statusMsg)) {
                payStatusTv.setText(orderInfo.statusMsg.replace("", ""));
                payStatusLayout.setVisibility(View.VISIBLE);
            } else {
                payStatusTv.setText("");
                payStatusLayout.setVisibility(View.INVISIBLE);
            }

            // For credit-live orders, a non-empty message of their own replaces whatever pay
            // status was set above.
            if (orderInfo.IsAliCreditLiveOrder) {
                if (!TextUtils.isEmpty(orderInfo.AliCreditLiveOrderStatusMsg)) {
                    payStatusLayout.setVisibility(View.VISIBLE);
                    payStatusTv.setText(orderInfo.AliCreditLiveOrderStatusMsg);
                }
            }

            try {
                // AR orders restyle the status row to 12dp text of up to three lines, ending in an
                // ellipsis. The try block keeps an exception in this restyling from stopping the
                // rest of the rendering.
                if (orderInfo.IsArOrder) {
                    payStatusTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    payStatusTv.setMinLines(1);
                    payStatusTv.setMaxLines(3);
                    payStatusTv.setEllipsize(TextUtils.TruncateAt.END);
                    payStatusTv.setText(orderInfo.ArStatusText);
                    payStatusLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }

            // Called after orderInfo is set because the start conditions read it. On reloads, the
            // null check inside keeps a running timer instead of starting another.
            startCountdown();
            priceUnitTv.setVisibility(View.VISIBLE);
            // Point-exchange orders show the point amount with the str_025 unit. Otherwise, when
            // calcPayTotal is positive, the text is totalPrice followed by the str_rmb symbol and
            // the computed CNY total, so both amounts appear; when it is not positive, only
            // totalPrice is shown.
            if (orderInfo.IsActivityPointExchange) {
                priceUnitTv.setText(R.string.str_025);
                priceTv.setText(orderInfo.PointExchangeAmount);
                priceTv.setVisibility(View.VISIBLE);
            } else {
                priceUnitTv.setText(currencySymbol);
                String price;
                float totalPrice = calcPayTotal();
                if (totalPrice > 0) {
                    price = orderInfo.totalPrice +
                            "" +
                            activity.getResources().getString(R.string.str_rmb)
                            + (calcPayTotal()) + "";
                } else {
                    price = "" + orderInfo.totalPrice;
                }

                priceTv.setText(price);
            }

            // Hidden first so an order that is neither commented nor commentable leaves no button
            // from an earlier load.
            evaluateButton.setVisibility(View.GONE);
            if (orderInfo.IsCommented) {
                evaluateButton.setVisibility(View.VISIBLE);
                evaluateButton.setOnClickListener(null);
                evaluateButton.setText(activity.getResources().getString(R.string.strs_146));
                evaluateButton.setTextColor(ContextCompat.getColor(activity, R.color.color_aaaaaa));
            } else {
                if (orderInfo.IsCanComment || orderInfo.IsShowComments) {
                    evaluateButton.setOnClickListener(this);
                    evaluateButton.setText(activity.getResources().getString(R.string.str_054));
                    evaluateButton.setTextColor(
                            ContextCompat.getColor(activity, R.color.color_common_purple));
                    evaluateButton.setVisibility(View.VISIBLE);
                }
            }

            // The pay button shows for every order that supports online pay. Otherwise it shows
            // only for an unpaid, non-history order in one of the statuses compared here that has
            // common pay data or allows paying in full or for the first night.
            if (orderInfo.IsSupportOnlinePay) {
                payButton.setVisibility(View.VISIBLE);
            } else if (!orderInfo.isPayOk()
                    && ("".equals(orderInfo.status) ||
                    "".equals(orderInfo.status))
                    && orderInfo.isHistory == 0) {
                if (orderInfo.CommonPayData != null || orderInfo.IsCanPayALL || orderInfo.IsCanPayFirstNight) {
                    payButton.setVisibility(View.VISIBLE);
                } else {
                    payButton.setVisibility(View.GONE);
                }
            } else {
                payButton.setVisibility(View.GONE);
            }

            // The wallet share row and its divider follow whether the order carries the share URL
            // that the row's popup opens.
            if (!TextUtils.isEmpty(orderInfo.UnionPayShareURL)) {
                walletLayout.setVisibility(View.VISIBLE);
                walletLineView.setVisibility(View.VISIBLE);
            } else {
                walletLayout.setVisibility(View.GONE);
                walletLineView.setVisibility(View.GONE);
            }

            // Hidden unless IsShowCancelButton is set. When shown, its divider depends on the pay
            // button, so the pay button's visibility must be settled before this block. If
            // isCanCancel is not 1, the button stays visible but loses its listener and turns to
            // the hint colour.
            if (!orderInfo.IsShowCancelButton) {
                cancelOrderButton.setVisibility(View.GONE);
            } else {
                if (payButton.getVisibility() == View.VISIBLE) {
                    view.findViewById(R.id.line_CancelOrder).setVisibility(View.VISIBLE);

                } else {
                    view.findViewById(R.id.line_CancelOrder).setVisibility(View.GONE);
                }

                cancelOrderButton.setTextColor(activity.getResources().getColor(R.color.color_333333));
                cancelOrderButton.setVisibility(View.VISIBLE);

                if (orderInfo.isCanCancel != 1) {
                    cancelOrderButton.setText("");
                    cancelOrderButton.setOnClickListener(null);
                    cancelOrderButton.setTextColor(activity.getResources().getColor(R.color.color_hint));
                }
            }

            hotelNameTv.setText(orderInfo.hotelName);
            hotelAddressTv.setText(orderInfo.hotelAddr);
            if (!StringUtils.isEmpty(orderInfo.name)) {
                guestNameTv.setText(orderInfo.name.trim());
            }

            if (!StringUtils.isEmpty(orderInfo.mobile)) {
                String mobileStr = "" + orderInfo.mobile;
                mobileTv.setText(mobileStr);
            }

            // The email row appears only for outland orders that have an email.
            if ("outland".equals(orderInfo.HotelRegion) && !StringUtils.isEmpty(orderInfo.email)) {
                this.emailTv.setText(orderInfo.email);
                view.findViewById(R.id.emailLL).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.emailLL).setVisibility(View.GONE);
            }

            // buildRoomText reads orderInfo itself, which is set by now.
            roomAmountTv.setText(buildRoomText(orderInfo.roomTypeName, orderInfo.roomNum));

            // Besides the date line, this sets nightCount and stayDateText, which the screenshot
            // share card uses.
            showStayDates(orderInfo.startDate, orderInfo.endDate);

            // InvoiceType -1, 0 and 1 each rewrite the title; any other type shows InvoiceTitle
            // unchanged. Without a title the invoice row is hidden.
            if (!StringUtil.isEmpty(orderInfo.InvoiceTitle)) {
                String orderInvoiceTitle = orderInfo.InvoiceTitle;
                if (orderInfo.InvoiceType == -1) {
                    orderInvoiceTitle = "";
                } else if (orderInfo.InvoiceType == 0) {
                    orderInvoiceTitle = "" + orderInfo.InvoiceTitle + ")";
                } else if (orderInfo.InvoiceType == 1) {
                    orderInvoiceTitle = "" + orderInfo.InvoiceTitle + ")";
                }
                invoiceContentTv.setText(orderInvoiceTitle);
                invoiceContentLayout.setVisibility(View.VISIBLE);
            } else {
                invoiceContentLayout.setVisibility(View.GONE);
            }

            // In this brand branch, point-exchange orders overwrite the invoice text, so this
            // block has to stay after the invoice block.
            if ("".equals(orderInfo.HotelBrand)) {

                // Returns before the rest of the rendering if the fragment has been detached
                // meanwhile.
                if (null == activity || !isAdded()) {
                    return;
                }

                breakfastNameTv.setText(activity.getResources().getString(R.string.strs_144));
                breakfastTv.setText(orderInfo.BreakfastDisplayInfo);
                if (orderInfo.IsActivityPointExchange) {
                    invoiceContentTv.setText("积分换房不可开具发票");
                    invoiceContentLayout.setVisibility(View.VISIBLE);
                }
                breakfastLayout.setVisibility(View.VISIBLE);
            } else {
                if (orderInfo.BreakfastDisplayInfo != null) {
                    breakfastNameTv.setText(activity.getResources().getString(R.string.strs_144));
                    breakfastTv.setText(orderInfo.BreakfastDisplayInfo);
                    breakfastLayout.setVisibility(View.VISIBLE);
                } else {
                    breakfastLayout.setVisibility(View.GONE);
                }
            }

            breakfastLayout.setVisibility(View.GONE);
            if ("".equals(orderInfo.HotelBrand)) {
                if (!StringUtils.isEmpty(orderInfo.MealPlanDesc)) {
                    breakfastTv.setText(orderInfo.MealPlanDesc);
                    breakfastNameTv.setText(activity.getResources().getString(R.string.strs_145));
                    breakfastLayout.setVisibility(View.VISIBLE);
                } else {
                    breakfastLayout.setVisibility(View.GONE);
                }
            }

            // Builds the special-requirement text from the activity name, first-return text,
            // arrival time and remark. The first three are each followed by a newline. When all
            // four are empty, the view keeps its earlier text.
            String specialText = "";
            if (!StringUtils.isEmpty(orderInfo.ActivityName)) {
                specialText = orderInfo.ActivityName + "\n";
            }

            if (!StringUtils.isEmpty(orderInfo.OrderFirstReturnText)) {
                specialText = specialText + orderInfo.OrderFirstReturnText + "\n";
            }

            if (!StringUtils.isEmpty(orderInfo.ArrTime)) {
                specialText = specialText + "" + orderInfo.ArrTime + "\n";
            }

            if (!StringUtils.isEmpty(orderInfo.remark)) {
                specialText = specialText + orderInfo.remark;
            }

            if (!StringUtils.isEmpty(specialText)) {
                specialRequirementTv.setText(specialText);
            }


            //check 是否有客户服务按钮，如果没有就隐藏
            if (StringUtils.isEmpty(orderInfo.CustomServiceEditUrl)) {
                customServiceView.setVisibility(View.GONE);
            } else {
                // The listener checks orderInfo again at tap time, since a reload may have
                // replaced the order. Request code 55 reloads the order when the page closes.
                customServiceView.setVisibility(View.VISIBLE);
                customServiceView.setData(orderInfo.CustomServiceOrderSummary,
                        orderInfo.CustomServiceOrderList);
                customServiceView
                        .setListener(new CVOrderDetailCustomService.CustomServiceListener() {
                            @Override
                            public void onServiceClick() {
                                if (orderInfo != null
                                        && !StringUtil
                                        .isEmpty(orderInfo.CustomServiceEditUrl)) {
                                    openWebPage(orderInfo.CustomServiceEditUrl, "", "", 55);
                                }
                            }
                        });

            }


            // The server's resno and orderId replace the identifiers from the arguments. Sharing,
            // wallet, SMS and extras requests made after this use the server values.
            if (!TextUtils.isEmpty(orderInfo.resno)) {
                this.orderNumber = orderInfo.resno;
            }

            if (!StringUtil.isEmpty(orderInfo.orderId)) {
                this.orderId = orderInfo.orderId;
            }

            // Hiding orderNumberTv here is what the orderNumberRL check below reads.
            if (!TextUtils.isEmpty(orderNumber)) {
                orderNumberTv.setText(orderNumber);
                view.findViewById(R.id.oNumberTv).setVisibility(View.VISIBLE);
            } else {
                orderNumberTv.setVisibility(View.GONE);
                view.findViewById(R.id.oNumberTv).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderInfo.orderHint)) {
                orderRemarkTv.setVisibility(View.VISIBLE);
                orderRemarkTv.setText(orderInfo.orderHint);
            } else {
                orderRemarkTv.setVisibility(View.GONE);
            }

            // The whole order-number block hides only when both the number and the order hint are
            // hidden.
            if (orderNumberTv.getVisibility() == View.GONE
                    && orderRemarkTv.getVisibility() == View.GONE) {
                view.findViewById(R.id.orderNumberRL).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.orderNumberRL).setVisibility(View.VISIBLE);
            }


            // Guarantee tips are shown only for outland orders that carry them.
            if ("outland".equals(orderInfo.HotelRegion) && !StringUtils.isEmpty(orderInfo.GuaranteeTips)) {
                danBaoRemarkTv.setText(orderInfo.GuaranteeTips.trim());
                danBaoTipLayout.setVisibility(View.VISIBLE);
            } else {
                danBaoTipLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderInfo.CheckInTips)) {
                checkInRemarkTv.setVisibility(View.VISIBLE);
                checkInRemarkTv.setText(orderInfo.CheckInTips.trim());
            } else {
                checkInRemarkTv.setVisibility(View.GONE);
            }

            // Type 6 orders hide both member-right times. Other orders show the keep time when
            // present and the late check-out time when present and AppUtils.isHworldHotel rejects
            // the hotel. With MemberRights null, both views keep their earlier state.
            if (orderInfo.MemberRights != null) {
                if (orderInfo.type == 6) {
                    clockTv.setVisibility(View.GONE);
                    checkoutTv.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(orderInfo.MemberRights.LastKeepTime)) {
                        clockTv.setVisibility(View.VISIBLE);
                        clockTv.setText(activity.getResources().getString(R.string.strs_147) + " " + orderInfo.MemberRights.LastKeepTime);
                    } else {
                        clockTv.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(orderInfo.MemberRights.LateCheckOutTime) && !AppUtils.isHworldHotel(orderInfo.hotelID)) {
                        checkoutTv.setVisibility(View.VISIBLE);
                        checkoutTv.setText(activity.getResources().getString(R.string.strs_148) + " " + orderInfo.MemberRights.LateCheckOutTime);
                    } else {
                        checkoutTv.setVisibility(View.GONE);
                    }

                }
            }

            //初始化权益信息list
            rightsLayout.removeAllViews();
            // Cleared just above so reloads do not duplicate rows. Each non-empty right becomes a
            // TextView sized from txt_size_small_general converted to dp. Every row except list
            // index 0 gets a dp5 top margin, so if entry 0 is empty the first row shown still gets
            // the margin.
            if (!StringUtil.isEmpty(orderInfo.NewOrderRights)) {
                for (int i = 0; i < orderInfo.NewOrderRights.size(); i++) {
                    String data = orderInfo.NewOrderRights.get(i);
                    if (!StringUtil.isEmpty(data)) {
                        TextView item = new TextView(getContext());
                        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                                StringUtil.px2dip(getContext(), activity.getResources().getDimension(R.dimen.txt_size_small_general)));
                        item.setText(data);
                        item.setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333));
                        rightsLayout.addView(item);
                        if (i != 0) {
                            // getLayoutParams only returns params after addView has generated
                            // them, which is why the margin is set after the view is added.
                            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) item.getLayoutParams());
                            params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp5);
                            item.setLayoutParams(params);
                        }
                    }
                }

                if (rightsLayout.getChildCount() > 0) {
                    rightsLayout.setVisibility(View.VISIBLE);
                } else {
                    rightsLayout.setVisibility(View.GONE);
                }
            } else {
                rightsLayout.setVisibility(View.GONE);
            }


            // The section hides only when check-in tips, both time views and the rights list are
            // all absent. It reads visibilities set just above, so it must stay after them.
            if (checkInRemarkTv.getVisibility() == View.GONE
                    && clockTv.getVisibility() == View.GONE
                    && checkoutTv.getVisibility() == View.GONE && StringUtil.isEmpty(orderInfo.NewOrderRights)) {
                occupancyPolicyLayout.setVisibility(View.GONE);
            } else {
                occupancyPolicyLayout.setVisibility(View.VISIBLE);
            }


            // Cancel and hotel tips each toggle their own container and keep the old text when
            // hidden.
            if (!TextUtils.isEmpty(orderInfo.CancelTips)) {
                view.findViewById(R.id.tvCancelTip).setVisibility(View.VISIBLE);
                cancelRemarkTv.setText(orderInfo.CancelTips);
            } else {
                view.findViewById(R.id.tvCancelTip).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderInfo.HotelTips)) {
                view.findViewById(R.id.layHotelTip).setVisibility(View.VISIBLE);
                hotelRemarkTv.setText(orderInfo.HotelTips);
            } else {
                view.findViewById(R.id.layHotelTip).setVisibility(View.GONE);
            }

            // Header style: all corners rounded and the lower strip hidden for shared orders of
            // ShareType 2, or when none of pay, cancel, evaluate or wallet is visible; otherwise
            // top-only corners with the strip showing. It reads button visibilities set earlier,
            // so it must run after them.
            if (orderInfoNew.IsShareOrder && (orderInfoNew.ShareType == 2)) {
                view.findViewById(R.id.order_headLL).setBackgroundResource(R.drawable.shape_htrip_blue_8_corners);
                view.findViewById(R.id.order_headLL1).setVisibility(View.GONE);
            } else {

                if (payButton.getVisibility() == View.GONE
                        && cancelOrderButton.getVisibility() == View.GONE
                        && evaluateButton.getVisibility() == View.GONE
                        && walletLayout.getVisibility() == View.GONE) {

                    view.findViewById(R.id.order_headLL).setBackgroundResource(R.drawable.shape_htrip_blue_8_corners);
                    view.findViewById(R.id.order_headLL1).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.order_headLL).setBackgroundResource(R.drawable.shape_htrip_blue_8_top_corners);
                    view.findViewById(R.id.order_headLL1).setVisibility(View.VISIBLE);
                }

            }


            // The pre-auth row shows only for a non-zero amount, printed as the integer value.
            if (orderInfo.PreAuthPrice != 0) {
                preLicenseLayout.setVisibility(View.VISIBLE);
                try {
                    int value = orderInfo.PreAuthPrice;
                    prepaidMoneyTv.setText("" + value);
                } catch (Exception e) {
                    prepaidMoneyTv.setText("" + orderInfo.PreAuthPrice);
                }

            } else {
                preLicenseLayout.setVisibility(View.GONE);
            }

            // The card row needs both cardOrderInfo and a memberLvlType, which HotelStyleUtils
            // turns into a level name.
            if (orderInfo.cardOrderInfo != null) {
                if (!TextUtils.isEmpty(orderInfo.cardOrderInfo.memberLvlType)) {
                    buyCardLayout.setVisibility(View.VISIBLE);
                    buyCardContentTv.setText(HotelStyleUtils.getMemberLevelName(orderInfo.cardOrderInfo.memberLvlType));
                } else {
                    buyCardLayout.setVisibility(View.GONE);
                }
            } else {
                buyCardLayout.setVisibility(View.GONE);
            }

            // Without a redirect URL, the trailing drawable is removed and onClick ignores taps,
            // so the row is display-only.
            if (orderInfo.BookingProducts != null && !TextUtils.isEmpty(orderInfo.BookingProducts.Products)) {
                buyProductView.setVisibility(View.VISIBLE);
                buyProductTv.setText(orderInfo.BookingProducts.Products);
                buyProductTitleTv.setText(orderInfo.BookingProducts.Title);
                buyProductStatusTv.setText(orderInfo.BookingProducts.Status);
                if (TextUtils.isEmpty(orderInfo.BookingProducts.RedirectUrl)) {
                    buyProductTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            } else {
                buyProductView.setVisibility(View.GONE);
            }
        } else {
            stopRefresh();
        }
    }

    /**
     * The enabled state and colour follow canSendSms: color_333333 when sending is allowed,
     * color_aaaaaa when it is not. onClick also returns early for the disabled button.
     */
    private void updateSmsButton() {
        Logger.debug("btnsendsms", "刷新短信状态了：canSendSMS= " + canSendSms);
        if (sendSmsButton != null) {
            sendSmsButton.setEnabled(canSendSms);
            sendSmsButton.setTextColor(
                    canSendSms ? ContextCompat.getColor(activity, R.color.color_333333) : ContextCompat.getColor(activity, R.color.color_aaaaaa));
        }
    }

    /**
     * Safe to call at any time; it only acts when the layout exists and is refreshing.
     */
    private void stopRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Joins the room type, the room count and, for outland orders, the guest count. It reads
     * orderInfo directly, so it must only be called once an order is loaded.
     */
    private String buildRoomText(String roomTypeName, int roomNum) {
        String result = "";
        if (!StringUtil.isBlank(roomTypeName)) {

            result = roomTypeName + " ";

        }

        if (roomNum > 0) {
            result = result + roomNum + "";
        }

        if ("outland".equals(orderInfo.HotelRegion) && !StringUtil.isBlank(orderInfo.GuestCount)) {
            result = result + "(" + orderInfo.GuestCount + "";
        }

        return result;
    }

    /**
     * Parses both dates with AppUtils.dateFormat and uses now and now plus one day for a missing
     * one. nightCount is the millisecond difference integer-divided by 86,400,000. Example:
     * check-in on the 10th and check-out on the 13th at the same time give 3. On a parse failure,
     * the exception is printed and the text and stayDateText keep their old values.
     */
    private void showStayDates(String startDate, String endDate) {
        try {
            Calendar c = Calendar.getInstance();
            String checkInDateStr = startDate;
            String checkOutDateStr = endDate;
            Date checkInDate = null;
            Date checkOutDate = null;
            if (!TextUtils.isEmpty(checkInDateStr)) {
                checkInDate = AppUtils.dateFormat.parse(checkInDateStr);
            } else {
                checkInDate = c.getTime();
            }

            if (!TextUtils.isEmpty(checkOutDateStr)) {
                checkOutDate = AppUtils.dateFormat
                        .parse(checkOutDateStr);
            } else {
                // c still holds the current time here, so adding one day gives the same time
                // tomorrow.
                c.add(Calendar.DATE, 1);
                checkOutDate = c.getTime();
            }
            nightCount = (int) ((checkOutDate.getTime() - checkInDate.getTime()) / (1000 * 60 * 60 * 24));
            // Hour-room orders show only the check-in date, plus HourRoomCheckInTime on a new line
            // when present; nightCount is computed but not shown.
            if (isHourRoom()) {
                String checkInTime = getHourRoomCheckInTime();
                stayDateTv.setText(activity.getResources().getString(R.string.msg_hour_room,
                        AppUtils.displayDateFormat.format(checkInDate),
                        TextUtils.isEmpty(checkInTime) ? "" : "\n" + checkInTime));
            } else {
                stayDateTv.setText(AppUtils.displayDateFormat.format(checkInDate)
                        + "-"
                        + AppUtils.displayDateFormat.format(checkOutDate)
                        + " "
                        + String.format(activity.getResources().getString(R.string.MSG_CHECKIN_NIGHT1), nightCount));
            }
            // Cached for the screenshot share card built in showShotcutShare.
            stayDateText = stayDateTv.getText() != null ? stayDateTv.getText().toString() : "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when no order is loaded or the time is blank, so the caller can test
     * it with isEmpty.
     */
    private String getHourRoomCheckInTime() {
        String checkInTime = "";
        if (orderInfo != null) {
            if (!StringUtil.isBlank(orderInfo.HourRoomCheckInTime)) {
                checkInTime = orderInfo.HourRoomCheckInTime;
            }
        }
        return checkInTime;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * onPause cleared the screenshot callback, so it is registered again here. This also installs
     * the back-key handler, reloads after the check-in edit page, starts a countdown only if none
     * is running, and re-checks a wallet ticket that is already known.
     */
    @Override
    public void onResume() {
        super.onResume();


        registerScreenshot();

        // The root view must be focusable in touch mode and hold focus to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only consumes back while the price popup is showing; otherwise it returns false
                // so normal back handling runs.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    // 如果显示出价格详情
                    if (pricePopup != null && pricePopup.isShowing()) {
                        pricePopup.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        if (needRefresh) {
            needRefresh = false;
            loadOrderDetail(true);
        }
        startCountdown();

        // Re-checks only a ticket that allows wallet use and already has an ID, and only while the
        // wallet app is installed. The reply arrives through onWalletResult.
        if (NetworkUtil.isAppInstalled(activity, "com.sec.android.wallet") && ticketEntity != null
                && ticketEntity.AllowUseWallet && !TextUtils.isEmpty(ticketEntity.TicketID)) {
            sendWalletCheckIntent();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (ticketReceiver != null) {
            activity.unregisterReceiver(ticketReceiver);
        }
    }

    /**
     * With the wallet app installed and wallet use allowed, the icon shows. It is checked by
     * broadcast when a ticket ID is known, and otherwise shows the add image. Without the app, the
     * download image is shown instead. When wallet use is not allowed, the icon is hidden in both
     * cases.
     */
    private void updateWalletState() {
        if (NetworkUtil.isAppInstalled(activity, "com.sec.android.wallet")) {
            if (ticketEntity != null && ticketEntity.AllowUseWallet) {
                setWalletVisible(true);
                if (!TextUtils.isEmpty(ticketEntity.TicketID)) {
                    sendWalletCheckIntent();
                } else {
                    walletImage.setImageResource(R.drawable.add_wallet);
                }
            } else {
                setWalletVisible(false);
            }
        } else {
            if (ticketEntity != null && ticketEntity.AllowUseWallet) {
                setWalletVisible(true);
                walletImage.setImageResource(R.drawable.download_wallet);
            } else {
                setWalletVisible(false);
            }
        }
    }

    private void setWalletVisible(boolean visible) {
        if (visible) {
            walletImage.setVisibility(View.VISIBLE);
        } else {
            walletImage.setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts a check-ticket request with a BOUNCE_ID taken from the current time and asks for
     * the reply under the action that onWalletResult accepts. ticketEntity must hold a TicketID;
     * every caller shown sets or checks it first.
     */
    private void sendWalletCheckIntent() {
        Intent intent = new Intent();
        intent.setAction("com.sec.android.wallet.action.CHECK_TICKET");
        intent.putExtra("TICKET_ID", ticketEntity.TicketID);
        intent.putExtra("BOUNCE_ID", System.currentTimeMillis() + "");
        intent.putExtra("RESULT_ACTION", "com.sample.partners.action.CHECK_TICKET_RESULT");
        activity.sendBroadcast(intent);
    }

    /**
     * Result "100" sets the valid flag and the show image, and "200" clears it with the add image.
     * Any other code leaves both as they were. For this action the icon is made visible whatever
     * the code.
     */
    public void onWalletResult(String action, String resultCode) {
        if ("com.sample.partners.action.CHECK_TICKET_RESULT".equals(action)) {
            if ("100".equals(resultCode)) {
                walletTicketValid = true;
                walletImage.setImageResource(R.drawable.show_wallet);
            } else if ("200".equals(resultCode)) {
                walletTicketValid = false;
                walletImage.setImageResource(R.drawable.add_wallet);
            }
            setWalletVisible(true);
        }
    }

    /**
     * false opens the wallet's download activity and true its detail activity, both by explicit
     * component. Called with walletTicketValid, so after a "200" reply the download screen opens
     * and after "100" the detail screen.
     */
    private void openWalletTicket(boolean showDetail) {
        Intent intent = new Intent();
        intent.putExtra("TICKET_ID", ticketEntity.TicketID);
        intent.putExtra("BOUNCE_ID", System.currentTimeMillis() + "");
        if (!showDetail) {
            intent.setComponent(new ComponentName("com.sec.android.wallet",
                    "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity"));
        } else {
            intent.setComponent(new ComponentName("com.sec.android.wallet",
                    "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity"));
        }

        intent.putExtra("RESULT_ACTION", "com.sample.partners.action.VIEW_TICKET_RESULT");
        startActivity(intent);
    }

    /**
     * Disabled views and taps made before the order has loaded are ignored. Most cases record a
     * click event, built from pageNumStr plus a suffix, before acting.
     */
    @Override
    public void onClick(View v) {
        if (!v.isEnabled()) {
            return;
        }
        if (orderInfo == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.hotelInfoRL:
                TrackUtil.trackClick(activity, pageNumStr + "009");
                openHotelDetail(false);
                break;

            case R.id.btnCancelOrder:
                TrackUtil.trackClick(activity, pageNumStr + "008");
                cancelOrder();
                break;
            case R.id.btnToPay:
                TrackUtil.trackClick(activity, pageNumStr + "007");
                // Orders that support online pay first fetch common pay info.
                // onCommonPayInfoLoaded copies it onto the order and then calls goToPay.
                if (orderInfo != null && orderInfo.IsSupportOnlinePay) {
                    orderPresenter.requestCommonPayInfo(orderInfo.hotelID, orderInfo.resno, orderInfo);
                } else {
                    goToPay(orderInfo);
                }
                break;
            case R.id.btnJourney:
                TrackUtil.trackClick(activity, pageNumStr + "015");

                // For the first member-group case, the journey button shares through
                // shareHotelPage when the order can be shared, and through shareHotel when it
                // cannot. Otherwise a shareable order opens the share-order page, requesting the
                // share model first when none is cached, and other orders share the hotel.
                if ("".equalsIgnoreCase(MemberGroupManager.getMemberGroup())) {
                    if (orderInfo.IsCanShareOrder) {
                        shareHotelPage();
                    } else {
                        shareHotel();
                    }
                } else {
                    if (orderInfo.IsCanShareOrder) {
                        if (orderShareModel != null) {
                            openShareOrderPage();
                        } else {
                            requestOrderShareModel(true);
                        }
                    } else {
                        shareHotel();
                    }
                }
                break;
            case R.id.order_detial_layout_room_num_layout_id:// 自助选房
                TrackUtil.trackClick(activity, pageNumStr + "010");
                selectRoom(false);
                break;
            case R.id.hotelorder_detail_sale_layout_id:
                TrackUtil.trackClick(activity, pageNumStr + "017");
                openHotelDetail(true);
                break;
            case R.id.btnSendSMS: {
                TrackUtil.trackClick(activity, pageNumStr + "016");
                Logger.debug("btnsendsms", "点击发送短信了 ");
                sendSms(true);
            }
            break;
            // Opens the comment page, then registers a one-shot listener keyed "CommentNote". A
            // value whose commentSuccess is true reloads the order on the UI thread. The listener
            // unsubscribes and clears itself after its first value either way.
            case R.id.btnToEvaluateCheckIn: {

                if (orderInfo == null) {
                    return;
                }
                //对订单进行评论
                EventTracker.track(pageNum, "009", null);
                String url = "";
                if (orderInfo.resno != null) {
                    url = url.replace("(orderId)", orderInfo.resno);
                }
                if (orderInfo.hotelID != null) {
                    url = url.replace("(hotelId)", orderInfo.hotelID);
                }
                if (orderInfo.hotelName != null) {
                    url = url.replace("(hotelName)", orderInfo.hotelName);
                }
                url = url.replace("(isAlert)", "0");
                if (orderInfo.startDate != null) {
                    url = url.replace("(checkInDate)", orderInfo.startDate);
                }
                if (orderInfo.endDate != null) {
                    url = url.replace("(checkOutDate)", orderInfo.endDate);
                }

                activity.startActivity(ReactNativeRouter.buildIntent(activity, url));

                commentEventListener = new ReactModuleEvent.EventListener() {
                    @Override
                    public void onValue(String val) {
                        // Ignores a value that arrives after the listener has already cleared
                        // itself.
                        if (commentEventListener == null) return;
                        if (!StringUtil.isEmpty(val)) {
                            JSONObject jsonObject = JsonUtil.parseObject(val);
                            if (jsonObject != null && jsonObject.getBooleanValue("commentSuccess")) {
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadOrderDetail(true);
                                        }
                                    });
                                }
                            }
                        }
                        if (commentEventListener != null) {
                            ReactModuleEvent.unsubscribeEventApp(commentEventListener.getKey(), commentEventListener);
                            commentEventListener = null;
                        }
                    }

                    @Override
                    public String getKey() {
                        return "CommentNote";
                    }
                };
                ReactModuleEvent.registeEventApp(commentEventListener.getKey(), commentEventListener);
            }
            break;
            case R.id.layoutWallet:
                new ShareApiUtils().init(activity, new ShareApiUtils.ShareContent(orderInfo.UnionPayShareTitle,
                        orderInfo.UnionPayShareText, orderInfo.UnionPaySareImg, orderInfo.UnionPayShareURL), "", pageNumStr).showWalletPopup(view);
                break;
            case R.id.imgSamsung:
                // With the wallet app installed, a known ticket is opened; without a known ticket,
                // one is requested, and onTicketIdReceived then checks and opens it. Without the
                // app, its store page opens through the store URL scheme checked below, or through
                // the market scheme.
                if (NetworkUtil.isAppInstalled(activity, "com.sec.android.wallet")) {
                    if (ticketEntity != null && !TextUtils.isEmpty(ticketEntity.TicketID)) {
                        openWalletTicket(walletTicketValid);
                    } else {
                        orderPresenter.requestWalletTicket(orderNumber);
                    }
                } else {
                    String checkStoreUrl = NetworkUtil.isAppInstalled(activity, "com.sec.android.app.samsungapps")
                            ? "samsungapps://ProductDetail/com.sec.android.wallet"
                            : "market://details?id=com.sec.android.wallet";
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(checkStoreUrl));
                    startActivity(intent);
                }
                break;

            case R.id.txtPriceDetail:
                TrackUtil.trackClick(activity, pageNumStr + "006");
                showPayDetail(orderInfo);
                break;

            // Opens the fast check-in entry without a request code, so returning from it does not
            // reload the order.
            case R.id.speed_light_btn: //极速入住
                openWebPage(orderInfo.FastCheckInEntry, "", "", -1);
                break;
            case R.id.orderDetailBuyProductView:
                if (orderInfo != null && orderInfo.BookingProducts != null && !TextUtils.isEmpty(orderInfo.BookingProducts.RedirectUrl)) {
                    openWebPage(orderInfo.BookingProducts.RedirectUrl, "", "", -1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享酒店接口
     */
    void shareHotel() {
        // The share helper is created on the first call. Its callback reads orderInfo when the
        // share info arrives, so it uses the order current at that time. The request passes
        // orderNumber or orderId, type "4" and the type-6 flag.
        if (orderInfo == null) {
            return;
        }
        boolean hourRoom = orderInfo.type == 6;
        if (shareHelper == null) {
            shareHelper = new ShareInfoManager(activity, pageNumStr, new ShareInfoManager.ShareCallback() {

                @Override
                public void onGetShareInfo(GetHotelShareInfoResponseObj shareObj, ShareRequestData shareRequestData) {
                    HotelInfo hotelInfo = new HotelInfo();
                    hotelInfo.hotelID = orderInfo.hotelID;
                    hotelInfo.address = orderInfo.hotelAddr;
                    hotelInfo.hotelName = orderInfo.hotelName;
                    ShareWXMiniProgramInfo shareWXMiniProgramInfo = new ShareWXMiniProgramInfo();
                    shareWXMiniProgramInfo.setOpenID(shareObj.getXcxId());
                    shareWXMiniProgramInfo.setDes(shareObj.getContent());
                    shareWXMiniProgramInfo.setPicUrl(shareObj.getPhoto());
                    shareWXMiniProgramInfo.setWebpageUrl(shareObj.getRedirectUrl());
                    shareWXMiniProgramInfo.setPath(shareObj.getXcxPath());
                    shareWXMiniProgramInfo.setTitle(shareObj.getTitle());
                    new ShareApiUtils().init(activity, new ShareApiUtils.ShareContent(orderInfo.ShareField1,
                            AppUtils.getImageUrl(activity, orderInfo.HotelImage),
                            orderInfo.ShareHotelURL, hotelInfo, shareWXMiniProgramInfo), "", pageNumStr).showSharePopup(view);
                }
            });
        }
        shareHelper.requestShareInfo(orderInfo.hotelID, StringUtil.isEmpty(this.orderNumber) ? orderId
                : this.orderNumber, "4", hourRoom);
    }

    /**
     * 是否支付对话框
     */
    private void showPayConfirmDialog() {
        // Reached from requestCheckIn when the check-in URL request reports check. The confirm
        // action takes the same pay path as the pay button.
        DialogBuilder.getInstance().create(activity, null, null,
                activity.getResources().getString(R.string.msg_125),
                activity.getResources().getString(R.string.msg_126), null,
                activity.getResources().getString(R.string.msg_127),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        TrackUtil.trackClick(activity, pageNumStr + "012");

                        if (orderInfo != null && orderInfo.IsSupportOnlinePay) {
                            orderPresenter.requestCommonPayInfo(orderInfo.hotelID, orderInfo.resno, orderInfo);
                        } else {
                            goToPay(orderInfo);
                        }
                    }
                }).show();
    }

    /**
     * Picks the pay screen: CommonPayActivityV2 with the server's CommonPayData when it has an
     * order ID; CommonPayActivityV2 with a CommonOrderInfo built from the order when IsGoCommonPay
     * is set; otherwise HotelPayActivity with business ID "99". Request code 55 makes
     * onActivityResult reload the order whatever the result.
     */
    private void goToPay(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        Intent intent;
        if (orderInfo.CommonPayData != null && !StringUtil.isEmpty(orderInfo.CommonPayData.getOrderId())) {
            intent = new Intent(activity, CommonPayActivityV2.class);
            intent.putExtra("commonOrderInfo", orderInfo.CommonPayData);
            intent.putExtra("hotelOrderInfo", orderInfo);

        } else if (orderInfo.IsGoCommonPay) {
            intent = new Intent(activity, CommonPayActivityV2.class);
            String businessID = orderInfo.BusinessID;
            // A missing BusinessID becomes "CitiGO" for CitiGo-styled hotels or hotelStyleInt 13.
            // Otherwise it is passed on empty or null.
            if (StringUtil.isEmpty(businessID)) {
                if (HotelStyleUtils.isCitiGo(orderInfo.hotelStyle) || orderInfo.hotelStyleInt == 13) {
                    businessID = "CitiGO";
                }
            }
            intent.putExtra("commonOrderInfo", new CommonOrderInfo(businessID, orderInfo.resno, orderInfo.orderTitle, orderInfo.totalPrice));
            intent.putExtra("hotelOrderInfo", orderInfo);

        } else {
            intent = new Intent(activity, HotelPayActivity.class);
            intent.putExtra("OrderId", orderInfo.resno);
            intent.putExtra("businessId", "99");
            intent.putExtra("OrderInfo", orderInfo);
            intent.putExtra("payTotalPrice", orderInfo.totalPrice);

        }
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, 55);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }


    private void showPayDetail(OrderInfo orderInfo) {
        PayDetail payDetail = orderInfo.PayDetail;
        if (pricePopup == null) {
            pricePopup = new OrderPricePopup(rootContainer, activity);
        }
        // The flag after roomNum is true only for orders without an activity code whose type is at
        // most 0. The next one is the type-6 test, and the last is the outland test.
        pricePopup.setData(payDetail, orderInfo.cardOrderInfo,
                orderInfo.IsActivityPointExchange, currencySymbol,
                orderInfo.roomNum, StringUtil.isEmpty(orderInfo.activityCode) && orderInfo.type <= 0,
                orderInfo.type == 6,
                "outland".equals(this.orderInfo.HotelRegion));
        pricePopup.show();
    }

    /**
     * Sums Price over the breakfast lines and sets isBuy when there is at least one line. When the
     * order, PayDetail or the breakfast list is null, the result keeps BuyBreakfastResult's
     * defaults.
     */
    private BuyBreakfastResult calcBreakfastPrice(OrderInfo orderInfo) {
        BuyBreakfastResult result = new BuyBreakfastResult();
        if (orderInfo != null && orderInfo.PayDetail != null && orderInfo.PayDetail.BreakfastDetail != null) {
            result.isBuy = orderInfo.PayDetail.BreakfastDetail != null && orderInfo.PayDetail.BreakfastDetail.size() > 0;
            for (int i = 0; i < orderInfo.PayDetail.BreakfastDetail.size(); i++) {
                result.totalPrice += orderInfo.PayDetail.BreakfastDetail.get(i).Price;
            }
        }
        return result;
    }

    private void openHotelDetail(boolean isSwitchToSellPage) {
        Intent intent = new Intent(activity,
                BaseNewHotelDetailActivity.class);
        intent.putExtra("checkInDate", orderInfo.startDate);
        intent.putExtra("checkOutDate", orderInfo.endDate);
        // Type 6 orders add promotionType HourRoom. The dates, hotel ID and IsDawnRoomQuery flag
        // are passed as the order holds them.
        if (orderInfo.type == 6) {
            intent.putExtra("promotionType", "HourRoom");
        }
        intent.putExtra("hotelID", orderInfo.hotelID);
        intent.putExtra("source", "");
        intent.putExtra("isEarlyMorningRoom", orderInfo.IsDawnRoomQuery);
        intent.putExtra("prePageNumStr", pageNumStr);

        HotelDetailNavigator.start(activity, intent);
    }

    /**
     * 请求自助选房接口
     */
    private void selectRoom(boolean directlySelectRoom) {
        // Acts only for AutoRecommendPattern 0 and 2 to 5; any other pattern makes the tap do
        // nothing. onClick passes false, which goes through requestCheckIn; true runs
        // RoomSelectHelper and opens SelfSelectRoomActivity for request code 2.
        switch (orderInfo.AutoRecommendPattern) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                // Paid type-6 orders are refused once the current hour reaches
                // MyApplication.maxRentMinutes, and the toast names that hour.
                if (orderInfo != null
                        && orderInfo.type == 6
                        && orderInfo.isPayOk() && AppUtils.getCurrentHour() >= MyApplication.maxRentMinutes) {
                    NetworkUtil.show(activity, "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
                    return;
                }
                if (directlySelectRoom) {
                    RoomSelectHelper roomSelectHelper = new RoomSelectHelper(activity, orderInfo.resno, dialog);
                    roomSelectHelper.setOnSelfSelectRoomResultListener(new RoomSelectHelper.OnSelfSelectRoomResultListener() {
                        @Override
                        public void onGetHaveRecommendRooms(List<RecommendChamber> chambers) {
                            SelfSelectRoomActivity.cacheOrderAndChambers(orderInfo, chambers);
                            Intent intent = new Intent(activity, SelfSelectRoomActivity.class);
                            startActivityForResult(intent, 2);
                        }

                        @Override
                        public void onOpenAutoCheckIn() {
                            CancelOrderHelper helper = new CancelOrderHelper();
                            helper.open(HotelOrderDetailFragment.this, orderInfo);
                        }
                    });
                    roomSelectHelper.request();
                } else {
                    requestCheckIn();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 打开选房页面
     */
    private void requestCheckIn() {
        // Requests the check-in URL for the order's resno. A true check flag leads to the pay
        // confirmation. Otherwise a non-empty URL opens the room page with isMapCheckin. The other
        // callbacks do nothing.
        if (orderInfo == null) {
            return;
        }
        CheckInUrlRequester requester = new CheckInUrlRequester(activity, null, new CheckInUrlRequester.CheckInUrlCallback() {
            @Override
            public void onCheckInUrl(GetCheckInUrlResp resp, boolean check) {
                if (check) {
                    showPayConfirmDialog();
                } else if (resp != null && !StringUtil.isEmpty(resp.getCheckinUrl())) {
                    openCheckInRoomPage(true, resp.getCheckinUrl(), orderInfo.resno, null, "");
                }
            }

            @Override
            public void onSelectRoomResult(SelectRoomResultResp resp) {

            }

            @Override
            public void onNoRoom() {

            }

            @Override
            public void onFinished(boolean value) {

            }

            @Override
            public void onError(String msg) {

            }
        });
        requester.request(orderInfo.resno);
    }

    /**
     * 2: a room chosen on either room page shows the room row and check-in button and sets
     * AutoRecommendPattern to 2 on the local order without reloading. 55: reload on any result.
     * 56: reload only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2://选房
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String selectRoomNum = data.getStringExtra("selectRoomNum");
                    if (!StringUtil.isEmpty(selectRoomNum)) {
                        roomOptionTv.setVisibility(View.VISIBLE);
                        roomOptionTv.setText("已选房间为（" + selectRoomNum + "");
                        roomNumLayout.setVisibility(View.VISIBLE);

                        checkInNumbersTv.setVisibility(View.GONE);
                        checkInButton.setVisibility(View.VISIBLE);
                        checkInButton.setText("");
                        if (orderInfo != null) {
                            orderInfo.AutoRecommendPattern = 2;
                        }
                    }
                }
                break;
            case 55:
                loadOrderDetail(true);
                break;
            case 56:
                if (resultCode == Activity.RESULT_OK) {
                    loadOrderDetail(true);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 取消订单
     */
    public void cancelOrder() {
        // Direct-cancel hotel styles and outland orders confirm with a dialog and then cancel
        // through the presenter, which reports back in onOrderCancelled. Other orders use
        // CancelOrderFragment, which reports back through onCancelled.
        if ((orderInfo != null && HotelStyleUtils.isDirectCancel(orderInfo.hotelStyle)) || "outland".equals(orderInfo != null ? orderInfo.HotelRegion : null)) {
            String message = activity.getResources().getString(R.string.MSG_BOOKING_018);
            DialogBuilder.getInstance().create(activity, null, null, message, "", null, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    orderPresenter.cancelOrder(orderInfo, orderId);
                }
            }).show();
            return;
        }

        CancelOrderFragment cancelOrderFragment = CancelOrderFragment
                .newInstance(this, orderInfo);
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pageNumStr);
        cancelOrderFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(cancelOrderFragment, null);
        // The fragment is added without a container. commitAllowingStateLoss lets the add go
        // through even after state has been saved, at the cost of the add being lost if that state
        // is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 取消订单后返还已花费的积分
     */
    private void deductSpendPoint() {
        // Adds the order's SpendPoint back to the cached guest's exPoint when it is non-empty and
        // not "0". Example: exPoint 100 and SpendPoint "30" give 130. Integer.parseInt throws on a
        // non-numeric value, which would stop onCancelResult before it shows the message.
        GuestInfo guestInfo = GuestInfo.GetInstance();
        if (guestInfo != null && orderInfo != null) {
            if (!TextUtils.isEmpty(orderInfo.SpendPoint)
                    && !orderInfo.SpendPoint.equals("0")) {
                Logger.debug("", orderInfo.SpendPoint + "");
                int spendPoint = Integer.parseInt(orderInfo.SpendPoint);
                guestInfo.exPoint = guestInfo.exPoint + spendPoint;
                GuestInfo.setInstance(guestInfo);
            }
        }
    }

    /**
     * Marks order lists for refresh, returns the spent points, sets refreshFlag, shows the server
     * message and notifies order listeners, then leaves. A set gotoTarget opens the order list and
     * finishes. Otherwise finishListener is called when present, or the back stack is popped, or
     * the activity finishes.
     */
    private void onCancelResult(ResponseResult cancelResponseResult) {

        HtripSettings.setNeedRefresh(true);
        deductSpendPoint();
        MyApplication.refreshFlag = 1;

        NetworkUtil
                .show(activity,
                        cancelResponseResult.getMessage());
        AppUtils.notifyOrderChanged();

        if (TextUtils.isEmpty(gotoTarget)) {
            if (finishListener != null) {
                finishListener.onFinish(true);
            } else {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    activity.finish();
                }
            }
        } else {
            Intent intent = new Intent(activity, HotelOrderListActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Returns RESULT_OK with isCancerOrderFinsh so the calling screen can tell a cancel finished.
     * The back stack is popped only while state is not saved, since popping after
     * onSaveInstanceState throws; otherwise the activity finishes.
     */
    @Override
    public void onCancelled() {
        HtripSettings.setNeedRefresh(true);
        Intent intent = new Intent();
        intent.putExtra("isCancerOrderFinsh", true);
        activity.setResult(Activity.RESULT_OK, intent);
        if (!isStateSaved()) {
            if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }

    /**
     * 更新状态
     */
    private void updateStatusText() {
        // Maps orderInfo.status to a display text through a chain of literal comparisons, with the
        // final else as the fallback, and appends the share suffix.
        if (orderInfo != null) {
            String statusText;
            String status = orderInfo.status;
            if ("".equals(status)) {
                statusText = "";
            } else if ("".equals(status)) {
                statusText = "";
            } else if ("".equals(status)) {
                statusText = "";
            } else if ("".equals(status)) {
                statusText = "";
            } else if ("".equals(status)) {
                statusText = "";
            } else if ("".equals(status)) {
                statusText = "";
            } else if ("".equals(status)) {
                statusText = "";
            } else if ("".equals(status)) {
                statusText = "";
            } else {
                statusText = "";
            }
            orderStatusTv.setText(statusText + getStatusSuffix());
        }
    }

    /**
     * Rebuilds the selected gift-bag list: one inflated block per bag, titled with its name and
     * count, with up to four goods lines; goods beyond the fourth are not shown. A bag without
     * goods is not added. Does nothing for a null or empty list.
     */
    private void showGiftBags(List<GiftBagOrderDetail> gbOrderDetails) {
        if (StringUtil.isEmpty(gbOrderDetails)) {
            return;
        }

        giftBagSelectedLayout.removeAllViews();
        String titleStr = "";
        for (int i = 0; i < gbOrderDetails.size(); i++) {
            GiftBagOrderDetail giftBagOrderDetail = gbOrderDetails.get(i);

            LinearLayout gbContentLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.giftbag_orderdetaillayout, null);

            TextView gbTitleTV1 = (TextView) gbContentLayout.findViewById(R.id.gbItemTitle1);
            // OrderNum must be numeric, since Integer.parseInt throws otherwise. A count above 1
            // is appended to each goods line.
            int gbOrderNum = Integer.parseInt(giftBagOrderDetail.OrderNum);
            String itemTitle = giftBagOrderDetail.Name + "" + gbOrderNum;
            gbTitleTV1.setText(itemTitle);
            titleStr = titleStr + itemTitle + "";
            if (!StringUtil.isEmpty(giftBagOrderDetail.GoodsIdList)) {
                LinearLayout gbContentLL1 = (LinearLayout) gbContentLayout.findViewById(R.id.gbItemContentLL1);
                TextView gbContentTV1 = (TextView) gbContentLayout.findViewById(R.id.gbItemContentTV1);

                LinearLayout gbContentLL2 = (LinearLayout) gbContentLayout.findViewById(R.id.gbItemContentLL2);
                TextView gbContentTV2 = (TextView) gbContentLayout.findViewById(R.id.gbItemContentTV2);

                LinearLayout gbContentLL3 = (LinearLayout) gbContentLayout.findViewById(R.id.gbItemContentLL3);
                TextView gbContentTV3 = (TextView) gbContentLayout.findViewById(R.id.gbItemContentTV3);

                LinearLayout gbContentLL4 = (LinearLayout) gbContentLayout.findViewById(R.id.gbItemContentLL4);
                TextView gbContentTV4 = (TextView) gbContentLayout.findViewById(R.id.gbItemContentTV4);
                gbContentLL1.setVisibility(View.GONE);
                gbContentLL2.setVisibility(View.GONE);
                gbContentLL3.setVisibility(View.GONE);
                gbContentLL4.setVisibility(View.GONE);

                for (int j = 0; j < giftBagOrderDetail.GoodsIdList.size(); j++) {
                    if (j == 0) {
                        gbContentLL1.setVisibility(View.VISIBLE);
                        gbContentTV1.setText(giftBagOrderDetail.GoodsIdList.get(j).Name + (gbOrderNum > 1 ? "" + gbOrderNum : ""));
                    } else if (j == 1) {
                        gbContentLL2.setVisibility(View.VISIBLE);
                        gbContentTV2.setText(giftBagOrderDetail.GoodsIdList.get(j).Name + (gbOrderNum > 1 ? "" + gbOrderNum : ""));
                    } else if (j == 2) {
                        gbContentLL3.setVisibility(View.VISIBLE);
                        gbContentTV3.setText(giftBagOrderDetail.GoodsIdList.get(j).Name + (gbOrderNum > 1 ? "" + gbOrderNum : ""));
                    } else if (j == 3) {
                        gbContentLL4.setVisibility(View.VISIBLE);
                        gbContentTV4.setText(giftBagOrderDetail.GoodsIdList.get(j).Name + (gbOrderNum > 1 ? "" + gbOrderNum : ""));
                    }
                }

                // Only the first bag's title gets a 10dp top margin, and only when that bag has
                // goods and is added.
                if (i == 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gbTitleTV1.getLayoutParams();
                    lp.setMargins(0, StringUtil.dip2px(activity, 10.0F), 0, 0);
                    gbTitleTV1.setLayoutParams(lp);
                }

                giftBagSelectedLayout.addView(gbContentLayout);
            }
        }

        if (!(StringUtils.isBlank(titleStr))) {
            titleStr.substring(0, titleStr.length() - 1);
        }
        // The tag is the toggle state. true means the next tap hides the summary text, shows the
        // list and turns the arrow up; false means the reverse.
        giftBagSwitchImage.setTag(Boolean.valueOf(true));
        giftBagSelectedLayout.setVisibility(View.VISIBLE);
        giftBagSwitchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((Boolean) view.getTag()) {
                    TrackUtil.trackClick(activity, "");
                    giftBagSelectedTv.setVisibility(View.GONE);
                    giftBagSelectedLayout.setVisibility(View.VISIBLE);
                    giftBagSwitchImage.setTag(Boolean.valueOf(false));
                    giftBagSwitchImage.setImageResource(R.drawable.icon_grey_arrow_up);
                } else {
                    giftBagSelectedTv.setVisibility(View.VISIBLE);
                    giftBagSelectedLayout.setVisibility(View.GONE);
                    giftBagSwitchImage.setTag(Boolean.valueOf(true));
                    giftBagSwitchImage.setImageResource(R.drawable.icon_grey_arrow_down);
                }
            }
        });
        giftBagDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Empty when no order is loaded; otherwise chosen by IsShareOrder and appended to the status
     * text.
     */
    private String getStatusSuffix() {
        if (orderInfo == null) {
            return "";
        }
        return orderInfo.IsShareOrder ? "" : "";
    }

    /**
     * Clears the screenshot callback and drops queued tick messages. The timer is not stopped
     * here, so onResume's startCountdown keeps using the existing timer.
     */
    @Override
    public void onPause() {

        super.onPause();
        if (screenshotManager != null) {
            screenshotManager.setCallback(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * Bound at construction to the Looper of the thread that creates the fragment. It decrements
     * countdownSeconds before showing it, which is why the seed is one above the hold value.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case tickMessageWhat:
                    updateCountdown(countdownTv, (--countdownSeconds));
                    break;
            }
        }
    };


    /**
     * 打开选房业务页面
     */
    private void openCheckInRoomPage(boolean returnRoomNum, String urlStr,
                                     String resNo, String callBackUrl, String title) {
        // A null URL opens nothing. Otherwise frompg=2 is always appended, plus isMapCheckin=1 for
        // returnRoomNum. TITLE ends up as the title argument. Request code 2 routes the chosen
        // room back into onActivityResult.
        String hotLinkUrl = urlStr;
        if (hotLinkUrl != null) {//区分页面来源
            if (hotLinkUrl.contains("?")) {
                hotLinkUrl = hotLinkUrl + "&frompg=2";
            } else {
                hotLinkUrl = hotLinkUrl + "?frompg=2";
            }
            if (returnRoomNum) {
                hotLinkUrl = hotLinkUrl + "&isMapCheckin=1";
            }


            Intent intent = new Intent(activity, SelectCheckInRoomActivity.class);
            intent.putExtra("URL", hotLinkUrl);
            intent.putExtra("TITLE", "");
            intent.putExtra("orderId", resNo);
            if (callBackUrl != null) {
                intent.putExtra("callBackUrl", callBackUrl);
            }
            intent.putExtra("TITLE", title);
            startActivityForResult(intent, 2);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * 打开业务页面
     *
     * @param requestCode >0是startActivityForResult
     */
    private void openWebPage(String url, String title, String comefrom, int requestCode) {
        // Does nothing for an empty URL. A requestCode above 0 starts for a result (55 reloads on
        // return, 56 reloads on RESULT_OK); -1 starts without one.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "" : title);
        bundle.putString("source", comefrom);
        bundle.putString("prePageNumStr", pageNumStr);
        bundle.putSerializable("map", AppUtils.getParamMap(activity));
        intent.putExtras(bundle);
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Sums PriceToCNY over the pay-detail lines. Only if that sum is positive, it multiplies by
     * roomNum, subtracts discountAmount and adds the breakfast total. Example: lines of 200 and
     * 180, 2 rooms, discount 50, breakfast 60 give (380 × 2) − 50 + 60 = 770. With no lines it
     * returns 0.
     */
    private float calcPayTotal() {
        float totalPrice = 0;
        if (orderInfo != null && orderInfo.PayDetail != null && !StringUtil.isEmpty(orderInfo.PayDetail.PayDetail)) {
            for (int i = 0; i < orderInfo.PayDetail.PayDetail.size(); i++) {
                totalPrice += orderInfo.PayDetail.PayDetail.get(i).PriceToCNY;
            }
            if (totalPrice > 0) {
                totalPrice = totalPrice * orderInfo.roomNum;
                totalPrice = totalPrice - orderInfo.discountAmount;
                BuyBreakfastResult breakfastResult = calcBreakfastPrice(orderInfo);
                if (breakfastResult != null) {
                    totalPrice += breakfastResult.totalPrice;
                }
            }
        }
        return totalPrice;
    }

    /**
     * 设置截屏监听
     */
    private void registerScreenshot() {

        // Only ever sets the callback, never clears it; onPause, onDestroyView and stopCountdown
        // do that. It needs a loaded, shareable order, the first member-group case and the manager
        // fetched in onCreateView.
        if (orderInfo != null) {
            if (orderInfo.IsCanShareOrder && "".equalsIgnoreCase(MemberGroupManager.getMemberGroup())) {
                if (screenshotManager != null) {
                    screenshotManager
                            .setCallback(new ScreenshotCallback() {

                                @Override
                                public boolean onScreenshot() {
                                    TrackUtil.trackClick(activity, pageNumStr + "050");
                                    showShotcutShare(); //分享订单页面
                                    return true;
                                }
                            });
                }

            }
        }


    }


    /**
     * Every presenter result arrives in one of these methods, which update the fragment's views
     * and fields directly.
     */
    @NonNull
    OrderDetailPresenter.OrderDetailCallback createOrderCallback() {
        return new OrderDetailPresenter.OrderDetailCallback() {
            @Override
            public void onOrderLoaded(OrderInfo orderInfoNew, boolean fromNetwork) {
                // Drops results that arrive after the activity is gone. After rendering, a
                // non-null order triggers a status request using resno, or orderId when resno is
                // blank.
                if (!NetworkUtil.isContextAlive(activity)) {
                    return;
                }
                showOrderInfo(orderInfoNew, fromNetwork);

                if (orderInfoNew != null) {
                    orderPresenter.requestOrderStatus(StringUtil.isBlank(orderInfoNew.resno) ? orderInfoNew.orderId : orderInfoNew.resno);
                }

            }

            // Gift bags are shown only once the view has been built.
            @Override
            public void onGiftBagsLoaded(List<GiftBagOrderDetail> gbOrderDetails) {
                if (giftBagDetailLayout != null) {
                    showGiftBags(gbOrderDetails);
                }
            }

            @Override
            public void onOrderCancelled(ResponseResult cancelResponseResult) {
                // cancel order success
                onCancelResult(cancelResponseResult);
            }

            // Stores the ticket and redraws the wallet icon from it.
            @Override
            public void onTicketLoaded(TicketEntity _ticketEntity) {
                HotelOrderDetailFragment.this.ticketEntity = _ticketEntity;
                updateWalletState();
            }

            // Creates a ticket holder if none exists and records the ID. It then checks the ticket
            // and opens the wallet's download screen; any Throwable from those calls is swallowed.
            @Override
            public void onTicketIdReceived(String ticketId) {

                if (ticketEntity == null) {
                    ticketEntity = new TicketEntity();
                }
                ticketEntity.TicketID = ticketId;
                try {
                    sendWalletCheckIntent();
                    openWalletTicket(false);
                } catch (Throwable e) {
                }
            }

            // Failed and finished requests both only stop the pull-refresh spinner.
            @Override
            public void onRequestFailed() {
                stopRefresh();
            }


            @Override
            public void onOnlineCheckinLoaded(OrderDetailOnlineCheckinData data, boolean fromNetwork) {
                bindOnlineCheckin(data);
            }

            @Override
            public void onRequestFinished() {
                stopRefresh();
            }

            // A successful result disables the SMS button. show adds a toast, so a silent query
            // whose result reports success disables it too.
            @Override
            public void onSmsResult(ResvSMSResultObj smsResultObj, boolean show) {
                if (smsResultObj != null) {
                    Logger.debug("btnsendsms", "onSendOrSearchMessage  状态：" + smsResultObj.isIsSendOK());
                }
                if (smsResultObj != null && smsResultObj.isIsSendOK()) {
                    if (show) {
                        ToastUtil.show(activity, getString(R.string.str_754));
                    }
                    if (canSendSms) {
                        canSendSms = false;
                        updateSmsButton();
                    }
                }
            }

            // The marketing image shows only when both the image URL and the link URL are present.
            // A tap lets UrlInterceptor handle the link and opens it with UrlRouter only when it
            // was not intercepted. Both Glide listener methods return false, leaving Glide's
            // default handling in place.
            @Override
            public void onSaleDataLoaded(final OrderSaleData data) {
                if (StringUtil.isEmpty(data.getImageUrl()) || StringUtil.isEmpty(data.getLinkUrl())) {
                    marketingImage.setVisibility(View.GONE);
                } else {
                    marketingImage.setVisibility(View.VISIBLE);
                    Glide.with(getContext())
                            .asDrawable()
                            .load(data.getImageUrl())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        @Nullable GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(
                                        Drawable resource,
                                        Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(marketingImage);
                    if (!StringUtil.isEmpty(data.getLinkUrl())) {
                        marketingImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackUtil.trackClick(activity, pageNumStr + "052");
                                UrlInterceptor urlInterceptor = new UrlInterceptor(getContext(), pageNumStr);
                                if (!urlInterceptor.intercept(data.getLinkUrl())) {
                                    UrlRouter.open(getContext(), data.getLinkUrl());
                                }
                            }
                        });
                    }
                }
            }

            // Overwrites the pay fields, including orderId and totalPrice, on the order passed
            // with the request, then starts payment with it. A null response or order does
            // nothing.
            @Override
            public void onCommonPayInfoLoaded(XpmsOrderCommonPayInfoRes res, OrderInfo orderInfo) {
                if (orderInfo != null && res != null) {
                    orderInfo.IsCanPayALL = res.isBeCanPayAll();
                    orderInfo.IsCanPayFirstNight = res.isBeCanPayFirstNight();
                    orderInfo.BusinessID = res.getBusinessId();
                    orderInfo.firstNightPrice = res.getFirstNightPrice();
                    orderInfo.orderId = res.getOrderId();
                    orderInfo.orderTitle = res.getOrderTitle();
                    orderInfo.totalPrice = res.getTotalPrice();
                    goToPay(orderInfo);
                }
            }

            // A null model hides the credit bar; otherwise the bar is filled from the model.
            @Override
            public void onSesameCreditLoaded(CheckInBySesameCreditModel model) {
                if (sesameCreditView != null) {
                    if (model != null) {
                        sesameCreditView.setData(model, false);
                    } else {
                        sesameCreditView.setVisibility(View.GONE);
                    }
                }
            }

            // Only the first advertisement is used, and only when it has an image URL. The
            // exposure event fires when the banner is shown, and the click event only when its
            // link is non-blank.
            @Override
            public void onAdBannerLoaded(final OrderDetailAdBannerData data) {
                if (data != null && data.orderDetailAdvertisements != null && data.orderDetailAdvertisements.size() > 0 && data.orderDetailAdvertisements.get(0) != null && !StringUtil.isEmpty(data.orderDetailAdvertisements.get(0).imgUrl)) {
                    adBannerImage.setVisibility(View.VISIBLE);
                    EventTracker.track(pageNum, "007", null);
                    if (NetworkUtil.isContextAlive(activity)) {
                        Glide.with(activity)
                                .load(data.orderDetailAdvertisements.get(0).imgUrl)
                                .dontAnimate()
                                .dontTransform()
                                .into(adBannerImage);
                    }

                    adBannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!StringUtil.isBlank(data.orderDetailAdvertisements.get(0).url)) {
                                EventTracker.track(pageNum, "008", null);
                                UrlRouter.open(getContext(), data.orderDetailAdvertisements.get(0).url);
                            }
                        }
                    });
                } else {
                    adBannerImage.setVisibility(View.GONE);
                }
            }

            // Shown only with non-empty content. A null or empty rule leaves the view's visibility
            // unchanged.
            @Override
            public void onCancelRuleLoaded(OrderCancelRuleResp rule) {
                if (rule != null && StringUtil.isNotEmpty(rule.getContent()) && cancelTimeView != null) {
                    cancelTimeView.setTextAndDialog(rule.getIcon(), rule.getTitle(), rule.getContent());
                    cancelTimeView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * Ignores null data. Otherwise it reads orderInfo for the hotel ID and dates, so the order
     * must have loaded before this result arrives.
     */
    void bindOnlineCheckin(OrderDetailOnlineCheckinData data) {
        if (data == null) return;
        onlineCheckinView.setData(false, false, StringUtil.isEmpty(orderNumber) ? orderId : orderNumber, orderInfo.hotelID, data.getOnlineCheckinModule(), data.getRoomSelectModule(), null, orderInfo.startDate, orderInfo.endDate, 0, pageNumStr);
    }

    /**
     * Passes a check-ticket result, with its RESULT_CODE extra, on to owner.onWalletResult.
     */
    private class TicketResultReceiver extends BroadcastReceiver {

        HotelOrderDetailFragment owner;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals("com.sample.partners.action.CHECK_TICKET_RESULT")) {
                    owner.onWalletResult(intent.getAction(), intent.getStringExtra("RESULT_CODE"));
                }

            }
        }
    }

    /**
     * Request code 10 matches the CALL_PHONE request from the action bar. When the permission is
     * granted, the hotel is called. When it is denied and the system will not show a rationale,
     * the msg_200 alert is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (PermissionChecker.isGranted(grantResults)) {
                callHotel();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                    DialogBuilder.createAlert(activity, (String) null,
                            activity.getResources().getString(R.string.msg_200), "",
                            (DialogInterface.OnClickListener) null).show();
                }
            }
        }
    }

    //展示分享订单
    void requestOrderShareModel(boolean loadingVisible) {
        // The share-order presenter is created once, and only onGetOrderShareModel acts. It caches
        // the model and opens the share page, or shows the error when the model is null. With the
        // model cached, later journey taps skip this request.
        if (orderInfo == null) return;
        if (shareOrderHelper == null) {
            shareOrderHelper = new ShareOrderPresenter(activity, dialog, new ShareOrderPresenter.ShareOrderCallback() {

                @Override
                public void onOperateShareOrders(String operation, OperateShareOrdersResult result) {

                }

                @Override
                public void onShareOrders(ShareOrdersModel shareOrdersModel, boolean isMustRefreshedWhenHidden) {

                }

                @Override
                public void onShareAlert(OrderShareAlertData alertData) {

                }

                @Override
                public void onGetShareOrderList(OrderShareResultListModel shareResultListModel) {

                }

                @Override
                public void onGetOrderShareModel(OrderShareModel share, String error) {
                    TrackUtil.trackClick(activity, pageNumStr + "017");
                    orderShareModel = share;
                    if (orderShareModel == null) {
                        if (!StringUtil.isEmpty(error)) {
                            ToastUtil.show(activity.getApplicationContext(), error);
                        }
                        return;
                    }
                    openShareOrderPage();
                }
            });
        }
        shareOrderHelper.requestShareOrder(orderInfo.ShareOrderRequest, loadingVisible);
    }

    /**
     * maxShareCount falls back to 0 when no model is cached.
     */
    void openShareOrderPage() {
        Intent intent = new Intent(activity, ShareOrderActivity.class);
        intent.putExtra("checkInDate", orderInfo.startDate);
        intent.putExtra("checkOutDate", orderInfo.endDate);
        intent.putExtra("orderID", StringUtil.isEmpty(this.orderNumber) ? orderId
                : this.orderNumber);
        intent.putExtra("orderShareModel", orderShareModel);
        intent.putExtra("maxShareCount", orderShareModel != null ? orderShareModel.getMaxShareCount() : 0);
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivity(intent);
    }

    /**
     * Built on the first screenshot and reused. The share button inside dismisses the popup
     * through applyShareInfo on the shareHotelPage path.
     */
    ShotcutSharePop shotcutSharePop;
    CVShotcutShareOrder shotcutShareView;

    /**
     * Each call refreshes the card with the current order and stayDateText and shows the popup if
     * it is not showing. The share button routes the same way as the journey button, but the click
     * is tracked only in the shareable case.
     */
    private void showShotcutShare() {
        if (orderInfo == null) return;
        if (shotcutSharePop == null) {
            shotcutSharePop = new ShotcutSharePop(activity);
        }
        if (shotcutShareView == null) {
            shotcutShareView = new CVShotcutShareOrder(activity);
            shotcutShareView.setShotcutShareOrderListener(new CVShotcutShareOrder.ShotcutShareOrderListener() {
                @Override
                public void onCloseClick() {
                    if (shotcutSharePop != null && shotcutSharePop.isShowing()) {
                        shotcutSharePop.dismiss();
                    }
                }

                @Override
                public void onShareClick() {
                    if (orderInfo.IsCanShareOrder) {
                        TrackUtil.trackClick(activity, pageNumStr + "051");
                        shareHotelPage();
                    } else {
                        shareHotel();
                    }
                }
            });
        }
        if (shotcutSharePop != null && shotcutShareView != null) {
            shotcutSharePop.setContentView(shotcutShareView);
            shotcutShareView.setData(orderInfo.hotelName, orderInfo.hotelAddr, orderInfo.name, orderInfo.mobile,
                    buildRoomText(orderInfo.roomTypeName, orderInfo.roomNum), stayDateText);
            if (!shotcutSharePop.isShowing()) {
                shotcutSharePop.show();//显示分享视图
            }
        }
    }

    /**
     * Reuses cached share info while it has a redirect URL. Otherwise it requests the info with
     * type "2" and shares from the callback once it arrives.
     */
    private void shareHotelPage() {
        if (shareHelper == null) {
            shareHelper = new ShareInfoManager(activity, pageNumStr,
                    new ShareInfoManager.ShareCallback() {

                        @Override
                        public void onGetShareInfo(GetHotelShareInfoResponseObj share, ShareRequestData param) {
                            shareInfo = share;
                            applyShareInfo();
                        }
                    });
        }
        if (shareInfo == null || StringUtil.isEmpty(shareInfo.getRedirectUrl())) {

            shareHelper.requestOrderShareInfo(orderInfo.hotelID, StringUtil.isEmpty(
                    this.orderNumber) ? orderId : this.orderNumber,
                    "2");
        } else {
            applyShareInfo();
        }
    }

    /**
     * Closes the screenshot popup after handing off the share, so the share flow takes its place.
     */
    private void applyShareInfo() {
        shareHelper.share(shareInfo);
        if (shotcutSharePop != null && shotcutSharePop.isShowing()) {
            shotcutSharePop.dismiss();
        }
    }
}
