/*
 * Shows a trip assistant screen for the guest's current hotel order and keeps it current while the
 * screen is visible. refreshPage first draws the order summary and trip data cached in
 * SharedPrefs, then asks HtripPresenter for fresh data. The presenter answers through the
 * HtripView callbacks, which store the results back in SharedPrefs and redraw the cards. The
 * summary's OrderType decides the map, taxi and check-in cards; the trip data decides the invoice,
 * cleanliness, manager message, breakfast, service, more-items, parking and food cards. Taps on
 * these cards either become presenter calls or start activities, and onActivityResult handles what
 * those activities return under request codes 1, 3 and 4. While the page is resumed and tab 2 is
 * selected, a Handler asks for the order again every 60 seconds.
 */
package com.almenex.htrip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.LoginUtil;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.BuyBreakfastFragment;
import com.pelvevik.UI.ScanNFCTagActivity;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.biz.api.ArrearsQueryResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.hotel.HotelNearByActivity;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomHelper;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.main.SelfCheckoutActivity;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.oldpay.OldPayActivity;
import com.pelvevik.widget.popupwindow.CVCommonDismissDialogPopupWindow;
import com.almenex.common.EventTracker;
import com.almenex.customview.BottomPopwindow;
import com.almenex.customview.CVPrivateServiceRecommendView;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.adapter.HtripOtherAdapter;
import com.almenex.htrip.bean.LockKeyResult;
import com.almenex.htrip.continuelive.ContinueToLiveActivity;
import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.htrip.model.HtripDataInfo;
import com.almenex.htrip.model.HtripMoreItem;
import com.almenex.htrip.view.CVBreakfast;
import com.almenex.htrip.view.CVFlashCheckIn;
import com.almenex.htrip.view.CVGetInvoice;
import com.almenex.htrip.view.CVHTripSecne;
import com.almenex.htrip.view.CVHtripNoOrder;
import com.almenex.htrip.view.CVHtripSelfSelectRoom;
import com.almenex.htrip.view.CVHtripWether;
import com.almenex.htrip.view.CVRoomCard;
import com.almenex.htrip.view.CVRoomSanitaryEvaluation;
import com.almenex.htrip.view.CVShopkeeperSay;
import com.almenex.util.HotelStyleUtils;
import com.almenex.utils.DeviceModeUtils;
import com.sdu.didi.openapi.DiDiWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One object handles the callbacks from the breakfast fragment, the presenter, the flash check-in
 * view, the header scene view and the no-order view, so each reply can reach the shared
 * orderSummary and htripDataInfo fields directly.
 */
public class FMHTrip extends BaseFragment implements BuyBreakfastFragment.BreakfastResultCallback, HtripPresenter.HtripView, CVFlashCheckIn.CheckInListener, CVHTripSecne.CVHTripSecneListener, CVHtripNoOrder.CVHtripNoOrderListener {
    private ActionBar actionBar;
    private CVHTripSecne headerSecne;
    private CVHtripSelfSelectRoom selfSelectRoomView;
    private GridView otherGridView;
    private View mayLayout;//可能要做的事容器
    private MapView mapView;
    private TextView openMapTextView;//查看地图
    private TextView hotelAddressTextView;
    private TextView taxiTextView;//叫车
    private TextView parkTextView;//停车位
    private TextView aroundTextView;
    private View breakfastRootView;//景点早餐view
    private TextView breakfastInfoTextView;
    private TextView restaurantAddressTextView;
    private TextView breakfastPriceTextView;
    private View breakfastInfoLayout;
    private CVPrivateServiceRecommendView privateServiceView;
    private View otherRoomView;
    private CVHtripNoOrder noOrderView;//无订单view
    private ViewFlipper noOrderViewFlipper;
    private TextView commentTextView;//评论酒店
    private CVHtripWether weatherView;
    private CVRoomCard roomCardView;
    private CVRoomCard roomCardSecond;
    private CVFlashCheckIn flashCheckInView;
    private CVGetInvoice getInvoiceView;//我要发票
    private CVRoomSanitaryEvaluation sanitaryEvaluationView;//房间卫生评物理查 这就是吐槽啊
    private CVShopkeeperSay shopkeeperSayView;//店长寄语
    private CVShopkeeperSay shopkeeperSayViewSecond;//店长寄语
    private CVBreakfast breakfastView;
    private CVBreakfast breakfastViewSecond;
    private AMap aMap;
    private UiSettings uiSettings;
    private HtripOtherAdapter otherAdapter;
    private HtripPresenter htripPresenter;
    private OauthURL oauthUrl;
    private OrderSummary orderSummary;
    /**
     * Set to 1 when a positive arrears total arrives before the full OrderInfo is known.
     * onGetHotelOrderInfo reads it to decide whether the fetched details lead to payment (1) or to
     * sharing (0), and openPayPage resets it to 0.
     */
    private int arrearsState;//付欠款的状态
    /**
     * The arrears total saved by onQueryReceiveTotalArreage, so that it is still known when the
     * order detail request returns.
     */
    private float arrearsAmount;//欠费金额
    private FMHTripListener listener;
    private HtripDataInfo htripDataInfo;
    /**
     * Holds newInstance's needShowBack argument. When it is true, onResume and refreshPage work
     * whatever tab is selected, and the action bar shows its home button.
     */
    private boolean fromFrontPage;//是否是来自首页
    private final int pageSize = 14;
    /**
     * The list the grid adapter draws and that item clicks index into. It is a copy of
     * dataInfo.More, padded with blank items so the three-column layout fills its last row.
     */
    private List<HtripMoreItem> moreItems = new ArrayList<HtripMoreItem>();

    private LinearLayout foodLayout;
    private TextView foodTitleView;
    private ImageView foodImageView;

    /**
     * The flag and the listener are written straight into the new instance's fields rather than
     * into an argument Bundle.
     */
    public static FMHTrip newInstance(boolean needShowBack, FMHTripListener listener) {
        FMHTrip mfrag = new FMHTrip();
        mfrag.fromFrontPage = needShowBack;
        mfrag.listener = listener;
        return mfrag;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fromFrontPage || HotelStyleUtils.getSelectedTabIndex() == 2) {
            mapView.onResume();
            refreshPage();
            isResumed = true;
            refreshHandler.sendEmptyMessageDelayed(1, 60 * 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logs a page-open tracking event once, when the fragment is created.
        super.onCreate(savedInstanceState);
        EventTracker.track(getActivity(), "001003");
    }

    @Override
    public void onPause() {
        // Removing message 1 cancels the poll that is waiting. Clearing isResumed makes any poll
        // already being handled skip its request and not reschedule itself. The map is paused even
        // when onResume skipped its own work.
        super.onPause();
        mapView.onPause();
        isResumed = false;
        refreshHandler.removeMessages(1);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the bundle to the map view so it can save its state, as the map SDK's lifecycle
        // requires.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // htripPresenter is created only when refreshPage runs, so it can still be null here. The
        // empty catch absorbs that case and lets the map and super teardown go ahead.
        try {
            htripPresenter.destroy();
        } catch (Exception e) {
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept in the base class field. When the fragment is recreated, the
        // existing view is returned as it is, and views, adapter and listeners are not set up a
        // second time. initViews has to run before initOtherAdapter, because initMap needs
        // mapView.onCreate to have been called.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_htrip, null);
            initViews(savedInstanceState);
            initOtherAdapter();
            bindListeners();
        }
        return view;
    }

    /**
     * Only looks up views and creates the map. What each view shows is decided later by
     * clearOrderViews, showOrderSummary and updateDataViews.
     */
    private void initViews(Bundle savedInstanceState) {
        actionBar = (ActionBar) view.findViewById(R.id.fm_htrip_actionbar_id);
        headerSecne = (CVHTripSecne) view.findViewById(R.id.fm_htrip_header_cvhtripsecne_view_id);
        otherGridView = (GridView) view.findViewById(R.id.fm_htrip_other_gv_id);
        mapView = (MapView) view.findViewById(R.id.fm_htrip_map_view_id);
        openMapTextView = (TextView) view.findViewById(R.id.fm_htrip_map_open_map_tv_id);
        hotelAddressTextView = (TextView) view.findViewById(R.id.fm_htrip_hotel_address_tv_id);
        taxiTextView = (TextView) view.findViewById(R.id.fm_htrip_taxi_tv_id);
        parkTextView = (TextView) view.findViewById(R.id.fm_htrip_park_tv_id);
        aroundTextView = (TextView) view.findViewById(R.id.fm_htrip_around_tv_id);
        mayLayout = view.findViewById(R.id.fm_htrip_may_layout_id);
        selfSelectRoomView = (CVHtripSelfSelectRoom) view.findViewById(R.id.fm_htrip_self_selecr_room_view_id);

        breakfastRootView = view.findViewById(R.id.fm_htrip_breakfast_root_view_id);
        breakfastInfoTextView = (TextView) view.findViewById(R.id.fm_htrip_breakfast_info_tv_id);
        restaurantAddressTextView = (TextView) view.findViewById(R.id.fm_htrip_breakfast_resturant_address_tv_id);
        breakfastPriceTextView = (TextView) view.findViewById(R.id.fm_htrip_breakfast_price_tv_id);
        breakfastInfoLayout = view.findViewById(R.id.fm_htrip_breakfast_info_layout_id);

        privateServiceView = (CVPrivateServiceRecommendView) view.findViewById(R.id.fm_htrip_private_sevice_view);
        otherRoomView = view.findViewById(R.id.fm_htrip_other_room_view_id);
        commentTextView = (TextView) view.findViewById(R.id.fm_htrip_comment_tv_id);
        weatherView = (CVHtripWether) view.findViewById(R.id.fm_htrip_wether_view_id);
        roomCardView = (CVRoomCard) view.findViewById(R.id.fm_htrip_room_card_view_id);
        roomCardSecond = (CVRoomCard) view.findViewById(R.id.fm_htrip_room_card_view_id1);

        flashCheckInView = (CVFlashCheckIn) view.findViewById(R.id.fm_htrip_flash_check_in_view);
        getInvoiceView = (CVGetInvoice) view.findViewById(R.id.fm_htrip_getinvoice_view);
        sanitaryEvaluationView = (CVRoomSanitaryEvaluation) view.findViewById(R.id.fm_htrip_roomsanitaryevaluation_view);
        shopkeeperSayView = (CVShopkeeperSay) view.findViewById(R.id.fm_htrip_shopkeepersay_view);
        shopkeeperSayViewSecond = (CVShopkeeperSay) view.findViewById(R.id.fm_htrip_shopkeepersay_view1);
        breakfastView = (CVBreakfast) view.findViewById(R.id.fm_htrip_breakfast_view);
        breakfastViewSecond = (CVBreakfast) view.findViewById(R.id.fm_htrip_breakfast_view1);

        noOrderViewFlipper = (ViewFlipper) view.findViewById(R.id.fm_htrip_no_order_view_flipper_id);
        initFoodViews();
        // Must come before initMap calls mapView.getMap in initOtherAdapter, because the map view
        // has to receive onCreate first.
        mapView.onCreate(savedInstanceState);
    }

    /**
     * This one listener serves the fragment's own text views, the food image and the parking close
     * button. It also serves the buttons inside the invoice, cleanliness, manager message and
     * breakfast cards, because updateDataViews passes it to their setData calls. It routes each
     * tap by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops a second tap that comes too quickly, so two pages or two requests are not
            // opened for one double tap.
            if (CommonUtil2.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_BuyBreakfastLL://点击在线购买早餐
                    // OrderType 1 is the checked-in state (see showOrderSummary), and it picks
                    // which of the two tracking labels is logged.
                    if (orderSummary != null && orderSummary.OrderType == 1) {
                        EventTracker.track(activity, "行程助手已入住-点击在线购早");
                    } else {
                        EventTracker.track(activity, "行程助手未入住-点击在线购早");
                    }
                    // The discounted price, or 0 when there is no discount. Example: price 30 with
                    // discount 10 gives price 20, so the fragment receives 30 minus 20, which is
                    // 10, as its discount value. With no discount it receives 0. The int casts
                    // truncate fractions: 30.5 minus 10 gives 20.
                    int price = htripDataInfo != null && htripDataInfo.BreakfastDiscount > 0 ? (int) (htripDataInfo.BreakfastPrice - htripDataInfo.BreakfastDiscount) : 0;
                    CreateOrderResult result = new CreateOrderResult();
                    result.BreakfastAmount = (int) htripDataInfo.BreakfastPrice;
                    result.GivingBreakfast = htripDataInfo.CurBreakfastInfo;
                    result.hotelID = orderSummary.HotelID;
                    result.startDate = orderSummary.CheckInDate;
                    // FMHTrip.this is passed as the BreakfastResultCallback, so the purchase
                    // result comes back to onResult.
                    BuyBreakfastFragment.newInstance(orderSummary.OrderID, orderSummary.ReceiveOrderID, htripDataInfo.BuyBreakfastMaxCount,
                            htripDataInfo.BuyBreakfastComment, true, FMHTrip.this, price > 0 ? result.BreakfastAmount - price : 0, orderSummary.OrderType == 1,
                            result.BreakfastAmount, result.GivingBreakfast, result.hotelID, result.startDate, pageNumStr).show(getFragmentManager(), null);
                    break;
                case R.id.btn_getinvoiceRL://我要发票
                    openInvoiceEditPage();
                    break;
                case R.id.badbadIV://吐槽
                case R.id.badbadTV:
                    EventTracker.track(activity, "行程助手已入住-吐槽");
                    // The flag makes the next updateDataViews log whether the review was actually
                    // submitted when the guest comes back from the web page.
                    if (htripDataInfo != null && !StringUtils.isBlank(htripDataInfo.RoomServiceCommentUrl)) {
                        roomServiceCommentClicked = true;
                        openWebPage(MemberCenterWebViewActivity.defaultWebKind,
                                htripDataInfo.RoomServiceCommentUrl, "房间卫生评价");
                    }
                    break;
                case R.id.goodgoodIV://点赞
                case R.id.goodgoodTV:
                    EventTracker.track(activity, "行程助手已入住-点赞");
                    // A like is sent only when the order has at least one selected room, and only
                    // the first room number is sent.
                    if (orderSummary != null && htripPresenter != null && orderSummary.SelectedRoomNum != null && orderSummary.SelectedRoomNum.length > 0) {
                        htripPresenter.submitRoomServiceLike(orderSummary.ReceiveOrderID, orderSummary.HotelID, orderSummary.SelectedRoomNum[0]);
                    }
                    break;
                case R.id.moreDZLL://查看更多
                    if (orderSummary != null && orderSummary.OrderType == 1) {
                        EventTracker.track(activity, "行程助手已入住-店长寄语查看更多");
                    } else {
                        EventTracker.track(activity, "行程助手未入住-店长寄语查看更多");
                    }
                    if (htripDataInfo != null) {
                        openWebPage(MemberCenterWebViewActivity.defaultWebKind,
                                htripDataInfo.DZJYMoreUrl, "查看更多");
                    }
                    break;
                case R.id.create_order_success_food_iv_id:
                    if (htripDataInfo != null) {
                        if (orderSummary != null && orderSummary.OrderType == 1) {
                            EventTracker.track(activity, "行程助手-已入住-百度外卖");
                        } else {
                            EventTracker.track(activity, "行程助手-未入住-百度外卖");
                        }
                        openWebPage(MemberCenterWebViewActivity.defaultWebKind,
                                htripDataInfo.LifeShareEntry, "餐饮服务");
                    }
                    break;
                case R.id.fm_htrip_comment_tv_id:
                    // Page type 3 is opened for a result with request code 1, so the order is
                    // requested again on return.
                    openFragmentPage(3, true);
                    break;
                case R.id.fm_htrip_map_open_map_tv_id://打开地图
                    openMap();
                    break;
                case R.id.fm_htrip_taxi_tv_id://叫车
                    openTaxi();
                    break;
                case R.id.fm_htrip_park_tv_id://停车位
                    if (orderSummary != null && orderSummary.OrderType == 1) {
                        EventTracker.track(activity, "行程助手已入住-停车场");
                    } else {
                        EventTracker.track(activity, "行程助手未入住-停车场");
                    }
                    showParkingDialog();
                    break;
                case R.id.fm_htrip_around_tv_id://周边酒店
                    openNearbyHotel();
                    break;
                case R.id.closeBtn:
                    // The dialog is only dismissed, not cleared, so showParkingDialog shows the
                    // same instance again next time.
                    if (parkingDialog != null && parkingDialog.isShowing()) {
                        parkingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Replaces the listener that newInstance stored. onBookingHotelClick uses whichever one was
     * set last.
     */
    public void setOnFMHtripListener(FMHTripListener listener) {
        this.listener = listener;
    }

    /**
     * Only these views get onClickListener here. The other ids in its switch get it through the
     * child views' setData calls and through initFoodViews and showParkingDialog.
     */
    private void bindListeners() {
        openMapTextView.setOnClickListener(onClickListener);
        parkTextView.setOnClickListener(onClickListener);
        taxiTextView.setOnClickListener(onClickListener);
        aroundTextView.setOnClickListener(onClickListener);
        otherGridView.setOnItemClickListener(createMoreItemClickListener());
        headerSecne.onCVHtripSecneClickListener(FMHTrip.this);
        flashCheckInView.setCvFlashCheckInListener(this);
        commentTextView.setOnClickListener(onClickListener);
    }

    @Override
    public void onBookingHotelClick() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public void onAddCheckinClick() {
        AppEntity entity = AppEntity.GetInstance(activity);
        if (entity != null && !StringUtils.isBlank(entity.AddSenirioH5Url)) {
            EventTracker.track(activity, "行程助手-暂无-添加入住信息");
            HotelStyleUtils.openWebPage(getActivity(), MemberCenterWebViewActivity.defaultWebKind,
                    entity.AddSenirioH5Url, "添加入住信息", "行程助手");
        }
    }

    @Override
    public void onPayClick() {
        onPayLayoutClick();

    }

    @Override
    public void onInvoiceModifyClick() {
        openInvoiceCheck();
    }

    @Override
    public void onSelfSelectClick() {
        if (orderSummary != null && orderSummary.type == 6 && orderSummary.IsPayOk && CommonUtil2.getCurrentHour() >= MyApplication.maxRentMinutes) {
            DialogUtils.show(getActivity(), "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
        } else {
            // The helper ends in one of two listener calls. If rooms are recommended, they are
            // handed to SelfSelectRoomActivity through a static setter before it starts, with
            // request code 1 so the order refreshes on return. Otherwise the auto check-in web
            // page opens, but only when its URL object is present.
            SelfSelectRoomHelper helper = new SelfSelectRoomHelper(getActivity(), orderSummary.OrderID, dialog);
            helper.setOnSelfSelectRoomResultListener(new SelfSelectRoomHelper.OnSelfSelectRoomResultListener() {
                @Override
                public void onGetHaveRecommendRooms(List<RecommendChamber> recommendChamberStates) {
                    SelfSelectRoomActivity.setRecommendRooms(orderSummary, recommendChamberStates);
                    Intent intent = new Intent(getActivity(), SelfSelectRoomActivity.class);
                    startActivityForResult(intent, 1);
                }

                @Override
                public void onOpenAutoCheckIn() {
                    if (htripDataInfo != null && htripDataInfo.FastCheckIn != null && htripDataInfo.FastCheckIn.AutoCheckIn != null) {
                        HotelStyleUtils.openWebPage(getActivity(), MemberCenterWebViewActivity.defaultWebKind,
                                htripDataInfo.FastCheckIn.AutoCheckIn.CheckInURL, "换房", "光速入住");
                    }
                }
            });
            helper.request();
        }
    }

    @Override
    public void onResult(BuyBreakfastResult result) {

    }

    public interface FMHTripListener {
        void onRefresh();
    }

    private void initOtherAdapter() {
        // initMap runs here, so the map is set up once, alongside the adapter, on the first
        // onCreateView.
        initMap();
        otherAdapter = new HtripOtherAdapter(activity);
        otherGridView.setAdapter(otherAdapter);
    }

    private void initMap() {
        // The camera starts at this fixed point with zoom 14. showOrderSummary moves it to the
        // hotel for order types 0, 1 and 3.
        LatLng latLng = new LatLng(31.238068, 121.501654);// 上海市坐标
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
        // Zoom and scroll gestures are both off, so the small map stays fixed and taps reach the
        // map and marker click listeners, which open the route page.
        uiSettings.setZoomControlsEnabled(false);// 设置缩放按钮是否显示
        uiSettings.setZoomGesturesEnabled(false);// 设置缩放手势是否打开
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setScrollGesturesEnabled(false);
        aMap.setOnMapClickListener(createMapClickListener());
        // Returning true consumes the marker tap, so the map's own click handling does not also
        // call openRouteActivity for the same tap.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                EventTracker.track(activity, "004007");
                openRouteActivity();
                return true;
            }
        });
    }

    /**
     * noOrderViewFlipper is set by initViews, so the null check makes this a no-op before the
     * views exist, for example in onHiddenChanged. selfSelectRoomView, parkTextView and
     * commentTextView are not reset here; showOrderSummary and updateDataViews set them.
     */
    public void clearOrderViews() {
        // Clears only when the flipper has children. The no-order view is added on each refresh,
        // so this removal keeps the flipper from stacking copies. The other views are hidden on
        // every call once the views exist.
        if (noOrderViewFlipper != null) {
            if (noOrderViewFlipper.getChildCount() > 0) {
                noOrderViewFlipper.removeAllViews();
                // The flipper only gets children through showNoOrderView, which creates
                // noOrderView first, so noOrderView is set whenever this branch runs.
                noOrderView.clearCloudAndStarAnimation();
            }
            headerSecne.setVisibility(View.GONE);
            mayLayout.setVisibility(View.GONE);
            otherRoomView.setVisibility(View.GONE);
            privateServiceView.setVisibility(View.GONE);
            breakfastRootView.setVisibility(View.GONE);
            getInvoiceView.setVisibility(View.GONE);
            sanitaryEvaluationView.setVisibility(View.GONE);
            shopkeeperSayView.setVisibility(View.GONE);
            shopkeeperSayViewSecond.setVisibility(View.GONE);
            breakfastView.setVisibility(View.GONE);
            breakfastViewSecond.setVisibility(View.GONE);
            weatherView.setVisibility(View.GONE);
            roomCardView.setVisibility(View.GONE);
            roomCardSecond.setVisibility(View.GONE);
            flashCheckInView.setVisibility(View.GONE);
            foodLayout.setVisibility(View.GONE);
        }
    }

    private void showNoOrderView() {
        // A single no-order view is created once and reused. Android refuses to add a view that
        // already has a parent, so each caller runs clearOrderViews, which empties the flipper,
        // before this addView.
        if (noOrderView == null) {
            noOrderView = new CVHtripNoOrder(activity);
            noOrderView.SetCVHtripNoOrderListener(this);
        }
        if (noOrderViewFlipper == null) {
            noOrderViewFlipper = (ViewFlipper) view.findViewById(R.id.fm_htrip_no_order_view_flipper_id);
        }
        noOrderViewFlipper.addView(noOrderView);
        noOrderView.startCloudAndStarAnim();
    }

    private void requestOrderInfo() {
        // The presenter is created on first use with the base class dialog. Later calls reuse it,
        // and its replies arrive through the HtripView methods. The polling handler calls
        // getOrderInfo with false instead of true.
        if (htripPresenter == null) {
            htripPresenter = new HtripPresenter(activity, this, dialog);
        }
        htripPresenter.getOrderInfo(true);
    }

    private final int defaultPageType = 1;


    /**
     * Draws from cache first, then refreshes from the network. The cached summary, or the no-order
     * view, is drawn before the cached trip data, because updateDataViews reads orderSummary. The
     * no-order view is shown only after onQueryFrontPageOrder has cleared the first-visit flag.
     * Before that, an empty cache shows nothing until the first reply.
     */
    public void refreshPage() {
        actionBar.setShowHome(fromFrontPage);
        if (fromFrontPage || HotelStyleUtils.getSelectedTabIndex() == 2) {
            clearOrderViews();
            orderSummary = SharedPrefs.getOrderSummary();
            if (orderSummary != null) {
                showOrderSummary(orderSummary);
            } else {
                if (!HtripSettings.isFirstInHtrip()) {
                    actionBar.setShowAction(false);
                    showNoOrderView();
                }
            }
            if (SharedPrefs.getHtripDataInfo() != null) {
                htripDataInfo = SharedPrefs.getHtripDataInfo();
                updateDataViews(htripDataInfo);
            }
            requestOrderInfo();
        }
    }

    /**
     * Message 1 asks for the order again and queues the next message 60 seconds later. Both steps
     * need a presenter, a resumed fragment and tab 2 selected. Otherwise no new message is queued
     * and polling stays off until onResume starts it again. Tab 2 is needed even when
     * fromFrontPage is true.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (htripPresenter != null && isResumed) {
                        if (HotelStyleUtils.getSelectedTabIndex() == 2) {
                            htripPresenter.getOrderInfo(false);
                            refreshHandler.sendEmptyMessageDelayed(1, 60 * 1000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by onResume, only when it does its work, and cleared by onPause. The polling handler
     * checks it.
     */
    private boolean isResumed = false;


    /**
     * Type 8 is the NFC door key item; the grid's click listener opens openNfcScan for it. The
     * first type 8 item is removed from dataInfo.More when the device has no NFC adapter, or when
     * there is an order with no selected room. When orderSummary is null, the item stays as long
     * as NFC exists. Only one item is removed, because the loop breaks after the first removal.
     */
    private void updateMoreItems(HtripDataInfo dataInfo) {
        if (!CommonUtil.isEmpty(dataInfo.More)) {
            otherRoomView.setVisibility(View.VISIBLE);
            //处理nfc钥匙开门展示
            for (int i = 0; i < dataInfo.More.size(); i++) {
                if (dataInfo.More.get(i).Type == 8 && (!isNfcSupported() || (orderSummary != null && CommonUtil.isEmpty(orderSummary.SelectedRoomNum)))) {
                    dataInfo.More.remove(i);
                    break;
                }
            }
            moreItems.clear();
            if (!CommonUtil.isEmpty(dataInfo.More)) {//防止移除后变成空
                moreItems.addAll(dataInfo.More);
                // Pads the list to a multiple of three. Example: 7 items gives 7 % 3 = 1, so
                // addCount is 2 and the grid shows 9 cells. 6 items gives addCount 3, which the
                // check below treats as no padding.
                int addCount = 3 - moreItems.size() % 3;
                if (addCount < 3) {
                    for (int i = 0; i < addCount; i++) {
                        HtripMoreItem item = new HtripMoreItem();
                        moreItems.add(item);
                    }
                }
            }

            otherAdapter.setData(moreItems);
        } else {
            otherRoomView.setVisibility(View.GONE);
        }
    }

    /**
     * The switch reads the field, not the parameter. Both callers store the same object in
     * orderSummary before calling, so the two are the same order. The action bar's share action is
     * set again on every call.
     */
    private void showOrderSummary(OrderSummary orderSummary) {
        clearOrderViews();
        headerSecne.setVisibility(View.VISIBLE);
        headerSecne.setData(orderSummary);
        actionBar.setShowAction(true);
        actionBar.setActionDrawable(R.drawable.icon_htrip_titlebar_share);
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOrder();
            }
        });
        // Case 1 has no break, so a checked-in order hides the self-select card and then gets the
        // same map, address and comment setup as cases 0 and 3. Case 2 keeps only the header and
        // the share action.
        switch (this.orderSummary.OrderType) {
            case 1://已入住
                selfSelectRoomView.setVisibility(View.GONE);
            case 0://未入住
            case 3://预离店
                mayLayout.setVisibility(View.VISIBLE);
                hotelAddressTextView.setText(orderSummary.hotelAddr);
                // HotelLatitude and HotelLongitude must be numeric strings here.
                // Double.parseDouble throws for null or for text that is not a number.
                LatLng latLng = new LatLng(Double.parseDouble(orderSummary.HotelLatitude), Double.parseDouble(orderSummary.HotelLongitude));
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
                // Hotels with HotelRegion "outland" get the map_accor drawable. Other hotels get
                // the style icon for their hotelStyle. aMap.clear removes the previous marker, so
                // the map shows one marker.
                int resId = "outland".equals(orderSummary.HotelRegion) ? R.drawable.map_accor : DeviceModeUtils.getHotelStyleIcon(orderSummary.hotelStyle, false);
                aMap.clear();
                aMap.addMarker(new MarkerOptions().
                        title("location").anchor(0.5f, 0.5f).position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(resId)).draggable(false));
                commentTextView.setVisibility(View.GONE);
                break;
            case 2://其他
                break;
        }
    }

    private AMap.OnMapClickListener createMapClickListener() {
        return new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                openRouteActivity();
            }
        };
    }

    /**
     * Types 5, 2, 6 and 8 always run a fixed action. Any other type does something only when it
     * has a non-empty Linkurl. In that case, types 1, 3, 4 and 7 log their own tracking code
     * before the page opens with the item's Name as title. Blank padding items therefore act only
     * if they carry a link.
     */
    private AdapterView.OnItemClickListener createMoreItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (moreItems.get(i).Type) {
                    case 5://分享
                        shareOrder();
                        break;
                    case 2:
                        EventTracker.track(activity, "004012");
                        openInvoiceCheck();
                        break;
                    case 6:
                        EventTracker.track(activity, "004016");
                        openRouteActivity();
                        break;
                    case 8:
                        EventTracker.track(activity, "004019");
                        openNfcScan();
                        break;
                    default:
                        if (!CommonUtil.isEmpty(moreItems.get(i).Linkurl)) {
                            switch (moreItems.get(i).Type) {
                                case 1://打开页签
                                    EventTracker.track(activity, "004020", moreItems.get(i).Linkurl);
                                    break;
                                case 3://打开页签
                                    EventTracker.track(activity, "004013", moreItems.get(i).Linkurl);
                                    break;
                                case 4://打开页签
                                    EventTracker.track(activity, "004014", moreItems.get(i).Linkurl);
                                    break;
                                case 7:
                                    EventTracker.track(activity, "004017", moreItems.get(i).Linkurl);
                                    break;
                                default:
                                    break;
                            }
                            openWebPage(MemberCenterWebViewActivity.defaultWebKind,
                                    moreItems.get(i).Linkurl,
                                    moreItems.get(i).Name);
                        }
                        break;
                }
            }
        };
    }

    /**
     * The route page needs the position as one "latitude|longitude" string. Nothing happens while
     * there is no order.
     */
    private void openRouteActivity() {
        if (orderSummary != null) {
            Intent intent = new Intent(activity, HotelRouteActivity.class);
            HotelRouteNeedInfo hotelRouteNeedInfo = new HotelRouteNeedInfo(orderSummary.HotelID, orderSummary.hotelAddr, orderSummary.HotelLatitude + "|" + orderSummary.HotelLongitude, orderSummary.HotelName, orderSummary.hotelStyle, orderSummary.hotelStyleInt);
            intent.putExtra("hotelRouteNeedInfo", hotelRouteNeedInfo);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /**
     * Only used when the flash check-in data has an invoice. An existing invoice title turns
     * needInvoice on and the switch off. Request code 4 sends the choice to onActivityResult,
     * which writes it into both the FastCheckIn invoice and the top-level invoice fields.
     */
    private void openInvoiceCheck() {
        if (htripDataInfo.FastCheckIn != null && htripDataInfo.FastCheckIn.Invoice != null) {
            AppEntity entity = AppEntity.GetInstance(getActivity());
            String taxPayText = "";
            if (entity != null && !StringUtils.isEmpty(entity.InvoiceInfoDetailText)) {
                taxPayText = entity.InvoiceInfoDetailText;
            }
            Intent invoice = new Intent(activity, InvoiceCheckActivity.class);
            invoice.putExtra("TaxPayerText", taxPayText);
            invoice.putExtra("needInvoice", !CommonUtil.isEmpty(htripDataInfo.FastCheckIn.Invoice.InvoiceTitle));
            invoice.putExtra("orderId", orderSummary.OrderID);
            invoice.putExtra("isShowSwitchInvoice", CommonUtil.isEmpty(htripDataInfo.FastCheckIn.Invoice.InvoiceTitle));// 第一次需要带上开关,原来的订单不显示开关
            invoice.putExtra("invoiceCheckTitle", htripDataInfo.InvoiceTitle);
            invoice.putExtra("invoiceCheckType", htripDataInfo.InvoiceType);
            startActivityForResult(invoice, 4);
        }
    }

    /**
     * Differs from openInvoiceCheck: needInvoice is always true, and the tax text comes from the
     * trip data rather than from AppEntity. The switch is shown only when there is no title yet.
     * The same request code 4 returns the choice.
     */
    private void openInvoiceEditPage() {
        if (htripDataInfo != null) {
            if (!CommonUtil.isEmpty(htripDataInfo.InvoiceTitle)) {
                EventTracker.track(activity, "行程助手已入住-发票-修改");
            } else {
                EventTracker.track(activity, "行程助手已入住-我要发票");
            }
            Intent invoice = new Intent(activity, InvoiceCheckActivity.class);
            invoice.putExtra("TaxPayerText", htripDataInfo.TaxPayerText);
            invoice.putExtra("needInvoice", true);
            invoice.putExtra("orderId", orderSummary.OrderID);
            invoice.putExtra("isShowSwitchInvoice", CommonUtil.isEmpty(htripDataInfo.InvoiceTitle));// 第一次需要带上开关,原来的订单不显示开关
            invoice.putExtra("invoiceCheckTitle", htripDataInfo.InvoiceTitle);
            invoice.putExtra("invoiceCheckType", htripDataInfo.InvoiceType);
            startActivityForResult(invoice, 4);
        }
    }

    /**
     * Sharing needs the full OrderInfo, and its resno must equal the current OrderID. Otherwise
     * the details are fetched first, and onGetHotelOrderInfo calls shareOrder again once they
     * arrive, as long as no arrears payment is waiting.
     */
    private void shareOrder() {
        EventTracker.track(activity, "004015");
        if (orderSummary != null) {
            if (orderSummary.OrderInfo != null && orderSummary.OrderInfo.resno != null && orderSummary.OrderInfo.resno.equals(orderSummary.OrderID)) {
                HotelInfo hotelInfo = new HotelInfo();
                hotelInfo.hotelID = orderSummary.OrderInfo.hotelID;
                hotelInfo.address = orderSummary.OrderInfo.hotelAddr;
                hotelInfo.hotelName = orderSummary.OrderInfo.hotelName;
                new ShareApiUtils().init(activity, new ShareApiUtils.ShareContent(orderSummary.OrderInfo.ShareField1,
                                CommonUtil2.getImageUrl(getActivity(), orderSummary.OrderInfo.HotelImage), orderSummary.OrderInfo.ShareHotelURL, hotelInfo),
                        "行程助手", pageNumStr).showSharePopup(view);
            } else {
                htripPresenter.getHotelOrderDetail(orderSummary.OrderID);
            }
        }
    }

    /**
     * Versions up to FROYO count as having no NFC. On later versions a null default adapter means
     * the device has no NFC hardware.
     */
    private boolean isNfcSupported() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            NfcManager manager = (NfcManager) activity.getSystemService(activity.NFC_SERVICE);
            NfcAdapter adapter = manager.getDefaultAdapter();
            return adapter != null;
        } else {
            return false;
        }
    }

    /**
     * The scan page receives the first selected room number and the receive order id. Without an
     * order or a selected room nothing opens.
     */
    private void openNfcScan() {
        if (orderSummary != null && ! CommonUtil.isEmpty(orderSummary.SelectedRoomNum)) {
            Intent intent = new Intent(activity, ScanNFCTagActivity.class);
            intent.putExtra("roomNumber", orderSummary.SelectedRoomNum[0]);
            intent.putExtra("RecieveOrderID", orderSummary.ReceiveOrderID);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    private void openNearbyHotel() {
        EventTracker.track(activity, "004010");

        Intent intent = new Intent(activity, HotelNearByActivity.class);
        // hotelInfo is created when missing and filled in before it is put in the intent, and the
        // fields set below are also kept on the order for later use.
        if (orderSummary.hotelInfo == null) {
            orderSummary.hotelInfo = new HotelInfo();
        }
        orderSummary.hotelInfo.hotelID = orderSummary.HotelID;
        orderSummary.hotelInfo.cityName = orderSummary.CityName;
        orderSummary.hotelInfo.geoInfo = orderSummary.HotelLatitude + "|" + orderSummary.HotelLongitude;
        orderSummary.hotelInfo.hotelStyle = orderSummary.hotelStyle;
        orderSummary.hotelInfo.hotelStyleInt = orderSummary.hotelStyleInt;
        // The nearby page receives CitySource 2 for hotels with HotelRegion "outland" and 1 for
        // all others, the same region test used for the map marker icon.
        orderSummary.hotelInfo.CitySource = "outland".equals(orderSummary.HotelRegion) ? 2 : 1;
        orderSummary.hotelInfo.address = orderSummary.hotelAddr;
        orderSummary.hotelInfo.hotelName = orderSummary.HotelName;
        intent.putExtra("hotelInfo", orderSummary.hotelInfo);
        intent.putExtra("hotelId", orderSummary.HotelID);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    //滴滴打车
    private void openTaxi() {
        EventTracker.track(activity, "004022");
        if (orderSummary != null) {

            switch (orderSummary.OrderType) {
                case 1://已入住
                {
                    List<String> items = new ArrayList<String>();
                    items.add("从酒店出发");
                    items.add("回酒店");
                    items.add("其他");
                    BottomPopwindow pop = new BottomPopwindow(activity, items, new BottomPopwindow.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            HashMap<String, String> didiparam = new HashMap<String, String>();
                            // Position 0 sets the hotel as the start with the from* keys. Position
                            // 1 sets it as the destination with the to* keys. Position 2 sets
                            // neither, so only the shared keys are sent.
                            switch (position) {
                                case 0://从酒店出发

                                    didiparam.put("fromlat", orderSummary.HotelLatitude);
                                    didiparam.put("fromlng", orderSummary.HotelLongitude);
                                    didiparam.put("fromaddr", orderSummary.hotelAddr);
                                    didiparam.put("fromname", orderSummary.HotelName);
                                    break;
                                case 1://回酒店
                                    didiparam.put("tolat", orderSummary.HotelLatitude);
                                    didiparam.put("tolng", orderSummary.HotelLongitude);
                                    didiparam.put("toaddr", orderSummary.hotelAddr);
                                    didiparam.put("toname", orderSummary.HotelName);
                                    break;
                                case 2://其他

                                    break;
                            }
                            didiparam.put("biz", "1");
                            didiparam.put("maptype", "wgs");
                            if (GuestInfo.GetInstance() != null && !CommonUtil.isEmpty(GuestInfo.GetInstance().Mobile)) {
                                didiparam.put("phone", GuestInfo.GetInstance().Mobile);
                            }
                            DiDiWebActivity.a(activity, didiparam);
                        }
                    });
                    pop.show(view);
                }
                break;
                case 0://未入住
                case 3://预离店
                {
                    // Before check-in and at pre-checkout there is no menu: the hotel is always
                    // the destination.
                    HashMap<String, String> didiparam = new HashMap<String, String>();
                    didiparam.put("tolat", orderSummary.HotelLatitude);
                    didiparam.put("tolng", orderSummary.HotelLongitude);
                    didiparam.put("toaddr", orderSummary.hotelAddr);
                    didiparam.put("toname", orderSummary.HotelName);
                    didiparam.put("biz", "1");
                    didiparam.put("maptype", "wgs");
                    if (GuestInfo.GetInstance() != null && !CommonUtil.isEmpty(GuestInfo.GetInstance().Mobile)) {
                        didiparam.put("phone", GuestInfo.GetInstance().Mobile);
                    }
                    DiDiWebActivity.a(activity, didiparam);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a "geo:lat,lng" URI and hands it to any installed map app through ACTION_VIEW. If no
     * app can handle it, startActivity throws, and the catch shows a toast instead.
     */
    private void openMap() {
        EventTracker.track(activity, "004008");
        if (orderSummary != null) {
            if (!CommonUtil.isEmpty(orderSummary.HotelLatitude) && !CommonUtil.isEmpty(orderSummary.HotelLongitude)) {
                Uri uri = Uri.parse("geo:" + orderSummary.HotelLatitude + ","
                        + orderSummary.HotelLongitude);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (Exception e) {
                    ToastUtil.show(activity, "您还没有预装其他地图！");
                }
            }
        }
    }

    /**
     * Only called from onGetAuthUrl after oauthUrl is set. The field is cleared once the page
     * starts, so each opening needs a new auth URL from the presenter. URLType 4 and the train
     * fragment kind go to CheckInActivity along with the car and order URLs.
     */
    private void openSpecialCar() {
        EventTracker.track(activity, "004009");
        Intent intent = new Intent(activity, CheckInActivity.class);
        intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
        intent.putExtra("URL", oauthUrl.specialCar);
        intent.putExtra("URLOrder", oauthUrl.carOrder);
        intent.putExtra("URLType", 4);
        intent.putExtra("Title", "专车");
        startActivity(intent);
        oauthUrl = null;
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * The tracking event is logged even when the url is empty, but the web page opens only for a
     * non-empty url. The page also receives the parameter map from CommonUtil2.getParamMap.
     */
    private void openWebPage(int fragmentKind, String url, String title) {
        CommonUtil2.trackEvent(activity, "行程助手", title, CommonUtil2.getTimeStamp(), 0);
        if (!CommonUtil.isEmpty(url)) {
            Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", fragmentKind);
            bundle.putString("URL", url);
            bundle.putString("title", title);
            bundle.putSerializable("map", CommonUtil2.getParamMap(activity));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onQueryFrontPageOrder(OrderSummary resOrder) {
        HtripSettings.setFirstInHtrip(false);
        clearOrderViews();
        orderSummary = resOrder;
        if (resOrder == null) {
            showNoOrderView();
            SharedPrefs.setOrderSummary(null);
            actionBar.setShowAction(false);
        } else {
            SharedPrefs.setOrderSummary(resOrder);
            htripPresenter.requestHtripDataInfo(resOrder.OrderID, false);
            showOrderSummary(resOrder);
        }
    }

    @Override
    public void onGetAuthUrl(OauthURL authUrl) {
        if (authUrl != null) {
            oauthUrl = authUrl;
            openSpecialCar();
        }
    }

    @Override
    public void onLoadedMobileLockKey(LockKeyResult result) {
        if (result == null || result.getKey() == null) {
            //需要弹出dialog
            DialogUtils.show(activity, result == null ? "" : result.getMessage());
        } else {
            headerSecne.setMobileUnlockDoorKey(result.getKey());
        }
    }

    private boolean roomServiceCommentClicked = false;

    @Override
    public void onSubmitRoomServiceComment(boolean success) {
        if (success && sanitaryEvaluationView != null) {
            htripDataInfo.IsReview = false;
            htripDataInfo.IsNice = true;
            SharedPrefs.setHtripDataInfo(htripDataInfo);
            sanitaryEvaluationView.updateBtnView(htripDataInfo.IsReview, htripDataInfo.IsNice, null);
        }
    }

    @Override
    public void onGetHtripDataInfo(HtripDataInfo dataInfo) {
        if (dataInfo != null) {
            htripDataInfo = dataInfo;
            SharedPrefs.setHtripDataInfo(dataInfo);
            updateDataViews(htripDataInfo);
        }
    }

    /**
     * Fills the trip data cards. The card order is driven by weight: when the invoice card is
     * shown, weight becomes 1 and the manager message and breakfast go into their Second copies;
     * otherwise the primary copies are used. Either way, at most one copy of each is visible. The
     * weather card is only ever shown here; clearOrderViews hides it.
     */
    private void updateDataViews(HtripDataInfo dataInfo) {
        if (dataInfo != null && dataInfo.IsShowAutoNaviWeather && orderSummary != null && !CommonUtil.isEmpty(orderSummary.CityName)) {
            weatherView.setVisibility(View.VISIBLE);
            weatherView.setData(orderSummary.CityName);
        }
        if (orderSummary != null) {
            // Flash check-in appears before check-in and at pre-checkout when there is FastCheckIn
            // data, and is hidden once checked in. The self-select card receives the data for
            // every order type.
            switch (orderSummary.OrderType) {
                case 0://未入住
                case 3://预离店
                    if (dataInfo != null && dataInfo.FastCheckIn != null) {
                        flashCheckInView.setVisibility(View.VISIBLE);
                        flashCheckInView.setData(dataInfo.FastCheckIn, dataInfo.FastCheckInEntry, orderSummary);
                    }
                    break;
                case 1:
                    flashCheckInView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            selfSelectRoomView.setData(orderSummary.OrderInfo, dataInfo);
        }
        int weight = 0;
        if (dataInfo.InvoiceUpdateVisible) {//无论权重为多少，这里都需要展示
            getInvoiceView.setVisibility(View.VISIBLE);
            getInvoiceView.setData(dataInfo.InvoiceTitle, dataInfo.InvoiceType, onClickListener);
            weight = 1;
        } else {
            getInvoiceView.setVisibility(View.GONE);
        }
        if (dataInfo.RoomServiceCommentVisible) {
            if (roomServiceCommentClicked) {
                roomServiceCommentClicked = false;
                if (dataInfo.IsReview) {//卸载吐槽页面返回的时候，发现已经提交了
                    EventTracker.track(activity, "行程助手已入住-吐槽-并提交成功");
                } else {
                    EventTracker.track(activity, "行程助手已入住-吐槽-关掉评价页");
                }
            }
            sanitaryEvaluationView.setVisibility(View.VISIBLE);
            sanitaryEvaluationView.setData(dataInfo.CleanerHeadUrl, dataInfo.CleanerName, dataInfo.IsReview, dataInfo.IsNice, onClickListener);
        } else {
            sanitaryEvaluationView.setVisibility(View.GONE);
        }
        // The manager message is hidden only when both the title is blank and the detail list is
        // null or empty. Either one alone is enough to show the card.
        if (StringUtils.isBlank(dataInfo.DZJYTitle) && (dataInfo.DZJYDetails == null || dataInfo.DZJYDetails.size() <= 0)) {
            shopkeeperSayView.setVisibility(View.GONE);
            shopkeeperSayViewSecond.setVisibility(View.GONE);
        } else {
            if (weight == 0) {
                shopkeeperSayView.setData(dataInfo.DZJYTitle, dataInfo.DZJYDetails, onClickListener, dataInfo.DZJYWhenNotFullMoreBtnVisible);
                shopkeeperSayView.setVisibility(View.VISIBLE);
                shopkeeperSayViewSecond.setVisibility(View.GONE);
            } else {
                shopkeeperSayViewSecond.setData(dataInfo.DZJYTitle, dataInfo.DZJYDetails, onClickListener, dataInfo.DZJYWhenNotFullMoreBtnVisible);
                shopkeeperSayViewSecond.setVisibility(View.VISIBLE);
                shopkeeperSayView.setVisibility(View.GONE);
            }
        }
        // The discounted breakfast price, or 0 when there is no discount. Example: price 25 with
        // discount 5 gives 20. The breakfast card receives both the full price and this value.
        int BreakfastPrice = 0;
        if (dataInfo != null && dataInfo.BreakfastDiscount > 0) {
            BreakfastPrice = (int) (dataInfo.BreakfastPrice - dataInfo.BreakfastDiscount);
        }
        if (dataInfo.BreakfastVisible) {
            if (weight != 0) {
                breakfastView.setVisibility(View.GONE);
                breakfastViewSecond.setData(dataInfo.BuyBreakfastEnable, dataInfo.CurBreakfastInfo, dataInfo.ResturantPosition, dataInfo.BreakfastPrice, BreakfastPrice, onClickListener, dataInfo.ResturantEnableTime);
                breakfastViewSecond.setVisibility(View.VISIBLE);
            } else {
                breakfastViewSecond.setVisibility(View.GONE);
                breakfastView.setData(dataInfo.BuyBreakfastEnable, dataInfo.CurBreakfastInfo, dataInfo.ResturantPosition, dataInfo.BreakfastPrice, BreakfastPrice, onClickListener, dataInfo.ResturantEnableTime);
                breakfastView.setVisibility(View.VISIBLE);
            }
        } else {
            breakfastView.setVisibility(View.GONE);
            breakfastViewSecond.setVisibility(View.GONE);
        }
        updateCustomService(dataInfo);
        updateMoreItems(dataInfo);

        //显示停车位
        if (dataInfo != null && dataInfo.ParkingPosDetails != null && dataInfo.ParkingPosDetails.size() > 0) {
            parkTextView.setVisibility(View.VISIBLE);
        } else {
            parkTextView.setVisibility(View.GONE);
        }

        //餐饮服务
        showLifeSharePic();
    }

    /**
     * The service card appears only when CustomService and its List are both present. It receives
     * a fixed tracking code and pageNumStr.
     */
    private void updateCustomService(HtripDataInfo dataInfo) {
        if (dataInfo.CustomService != null && !CommonUtil.isEmpty(dataInfo.CustomService.List)) {
            privateServiceView.setVisibility(View.VISIBLE);
            privateServiceView.setData(dataInfo.CustomService, "004011", pageNumStr);
        } else {
            privateServiceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetHotelOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            orderSummary.OrderInfo = orderInfo;
            if (arrearsState == 1) {
                openPayPage(arrearsAmount);
            } else {
                shareOrder();
            }
        }
    }

    @Override
    public void onGetContinueRoomLog(ContinueRoomLog continueRoomLog) {
        if (continueRoomLog != null) {
            openContinueLive(continueRoomLog);
        }
    }

    @Override
    public void onQueryReceiveTotalArreage(ArrearsQueryResult arrearsQueryResult) {
        float totalArrearage = arrearsQueryResult.getArrearage().TotalArrearage;
        if (totalArrearage > 0) {
            arrearsState = 1;
            arrearsAmount = totalArrearage;
            if (orderSummary == null || orderSummary.OrderInfo == null || orderSummary.OrderInfo.resno == null || !orderSummary.OrderInfo.resno.equals(orderSummary.OrderID)) {
                if (orderSummary != null) {
                    htripPresenter.getHotelOrderDetail(orderSummary.OrderID);
                }
            } else {
                openPayPage(totalArrearage);
            }
        } else {
            ToastUtil.show(getActivity(), "当前没有欠费, 对于刚产生的费用，系统可能存在延迟,去前台进一步核实。");
        }
    }

    /**
     * Resetting arrearsState first makes later detail replies go back to sharing. Request code 3
     * shows the payment success popup on RESULT_OK, but does not request the order again.
     */
    private void openPayPage(float totalFee) {
        arrearsState = 0;
        Intent intent = new Intent(activity, OldPayActivity.class);
        intent.putExtra("OrderSummary", orderSummary);
        intent.putExtra("OrderId", orderSummary.OrderID);
        intent.putExtra("OrderInfo", orderSummary.OrderInfo);
        intent.putExtra("payTotalPrice", totalFee);
        intent.putExtra("businessId", "PayArrears");
        startActivityForResult(intent, 3);
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    @Override
    public void onGotoOrderDetial() {
        openFragmentPage(1, true);
    }

    @Override
    public void onMobileUnlockDoorHelpClick(String url) {
        openWebPage(MemberCenterWebViewActivity.defaultWebKind, url, "手机开门");
    }

    @Override
    public void onGetMobileKey(String hotelId, String roomNum) {
        if (htripPresenter != null) {
            htripPresenter.getMobileLockKey(hotelId, roomNum);
        }
    }

    @Override
    public void onMobileUnlockDoorBarClick() {
        if (orderSummary != null) {
            unLock_door_Fragment unLockDoorFrag = unLock_door_Fragment.newInstance(
                    orderSummary.HotelID, orderSummary.ElevatorMacList,
                    new unLock_door_Fragment.UnlockDoorListener() {
                        @Override
                        public void onConfirm() {
                            if (LoginUtil.isLogin(activity)) {
                                if (htripPresenter != null) {
                                    GuestInfo guestInfo = GuestInfo.GetInstance();
                                    String idCode = guestInfo == null ? "" : guestInfo.idCode;
                                    htripPresenter.getMobileLockKey(orderSummary.HotelID, idCode);

                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
            CommonUtil2.addFragment(getFragmentManager(), unLockDoorFrag, android.R.id.content);
        }
    }

    /**
     * With needReturn, request code 1 makes onActivityResult ask for the order again when the page
     * closes. Nothing opens while there is no order.
     */
    private void openFragmentPage(int pageType, boolean needReturn) {
        if (orderSummary != null) {
            Intent intent = new Intent(activity, HtripFragmentPageAct.class);
            intent.putExtra("orderSummary", orderSummary);
            intent.putExtra("pageType", pageType);
            if (needReturn) {
                startActivityForResult(intent, 1);
            } else {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onContinueToLive() {
        if (orderSummary != null) {
            htripPresenter.CheckContinualRoomLog(orderSummary.OrderID);
        }
    }

    @Override
    public void onPayArrears() {
        CommonUtil2.trackEvent(activity, "ui_action", "button_press",
                "行程助手-付欠款", 0);
        if (orderSummary != null) {
            htripPresenter.queryTotalArrearage(orderSummary.ReceiveOrderID, orderSummary.HotelID);
        }
    }

    @Override
    public void onPayLayoutClick() {
        Intent intent = new Intent(activity, OldPayActivity.class);
        intent.putExtra("OrderId", orderSummary.OrderID);
        intent.putExtra("OrderInfo", orderSummary.OrderInfo);
        intent.putExtra("payTotalPrice", orderSummary.Arrears);
        intent.putExtra("businessId", "99");
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    @Override
    public void onCheckOut() {
        if (orderSummary != null && orderSummary.IsCanCheckOut) {
            Intent intent = new Intent(activity, SelfCheckoutActivity.class);
            intent.putExtra(SelfCheckoutActivity.EXTRA_ORDER_SUMMARY, orderSummary);
            startActivityForResult(intent, 1);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        } else {
            ToastUtil.show(activity, activity.getResources().getString(R.string.str_184));
        }
    }

    /**
     * States 0 and 1 open the completion page, after filling in the hotel id and the first
     * selected room. State 2 opens the extend-stay page with the whole summary. Any other state
     * does nothing. Both pages use request code 1, so the order refreshes on return.
     */
    private void openContinueLive(ContinueRoomLog continueRoomLog) {
        switch (continueRoomLog.getState()) {
            case 0:
            case 1:
                continueRoomLog.setHotelId(orderSummary.HotelID);
                continueRoomLog.setRoomNum(orderSummary.SelectedRoomNum[0]);
                Intent intent1 = new Intent(activity, ContinueToLiveCompleteActivity.class);
                intent1.putExtra("continueRoomLog", continueRoomLog);
                startActivityForResult(intent1, 1);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case 2:
                Intent intent = new Intent(activity, ContinueToLiveActivity.class);
                intent.putExtra(ContinueToLiveActivity.orderSummaryExtra, orderSummary);
                intent.putExtra(ContinueToLiveActivity.continueRoomLogExtra, continueRoomLog);
                startActivityForResult(intent, 1);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (htripPresenter != null) {
                    htripPresenter.getOrderInfo(true);
                }
                break;
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    new CVCommonDismissDialogPopupWindow(getActivity()).show("支付成功", getActivity().getWindow().getDecorView());
                    break;
                case 4:
                    if (data != null) {
                        InvoiceTitle selectedInvoice = (InvoiceTitle) data.getSerializableExtra("currentSelectInvoice");
                        PrivateInvoiceEntity selectedPrivateInvoice = (PrivateInvoiceEntity) data.getSerializableExtra("privateInvoice");
                        // The presenter is told about the new invoice only when one was chosen. If
                        // both were returned, the company invoice takes priority locally.
                        if (selectedInvoice != null || selectedPrivateInvoice != null) {
                            htripPresenter.updateInvoice(orderSummary.OrderID, orderSummary.HotelID, selectedInvoice, selectedPrivateInvoice);
                        }
                        // A company invoice is stored as type 0 with its Title, and a private one
                        // as type 1 with its TaxpayerName. Both the FastCheckIn copy and the
                        // top-level fields are updated, so whichever card shows the invoice agrees
                        // with the saved data.
                        if (selectedInvoice != null) {
                            if (htripDataInfo.FastCheckIn != null && htripDataInfo.FastCheckIn.Invoice != null) {
                                htripDataInfo.FastCheckIn.Invoice.InvoiceType = 0;
                                htripDataInfo.FastCheckIn.Invoice.InvoiceTitle = selectedInvoice.Title;
                            }
                            htripDataInfo.InvoiceType = 0;
                            htripDataInfo.InvoiceTitle = selectedInvoice.Title;

                        } else if (selectedPrivateInvoice != null) {
                            if (htripDataInfo.FastCheckIn != null && htripDataInfo.FastCheckIn.Invoice != null) {
                                htripDataInfo.FastCheckIn.Invoice.InvoiceType = 1;
                                htripDataInfo.FastCheckIn.Invoice.InvoiceTitle = selectedPrivateInvoice.TaxpayerName;
                            }
                            htripDataInfo.InvoiceType = 1;
                            htripDataInfo.InvoiceTitle = selectedPrivateInvoice.TaxpayerName;
                        }
                        SharedPrefs.setHtripDataInfo(htripDataInfo);
                        // Only the card that currently shows the invoice is redrawn: the invoice
                        // card when InvoiceUpdateVisible is true, otherwise the flash check-in
                        // card.
                        if (htripDataInfo.InvoiceUpdateVisible) {
                            getInvoiceView.updateGetInvoiceView(htripDataInfo.InvoiceTitle, htripDataInfo.InvoiceType);
                        } else {

                            flashCheckInView.updateInvoice(htripDataInfo.FastCheckIn);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        clearOrderViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearOrderViews();
        } else {
            refreshPage();
        }
    }

    /**
     * Called from initViews. The food image shares onClickListener, which opens the LifeShareEntry
     * page.
     */
    public void initFoodViews() {
        foodLayout = (LinearLayout) view.findViewById(R.id.create_order_success_food_layout_id);
        foodTitleView = (TextView) view.findViewById(R.id.create_order_success_food_title_tv_id);
        foodImageView = (ImageView) view.findViewById(R.id.create_order_success_food_iv_id);
        foodImageView.setOnClickListener(onClickListener);
    }

    /**
     * The layout is only made visible here, never hidden. clearOrderViews hides it before each
     * redraw, so it stays hidden when there is no picture. Loading is skipped while the activity
     * is finishing.
     */
    public void showLifeSharePic() {
        if (htripDataInfo != null && !CommonUtil.isEmpty(htripDataInfo.LifeSharePic)&&!DialogUtils.isActivityFinishing(activity)) {
            foodLayout.setVisibility(View.VISIBLE);
            Glide.with(activity).load(htripDataInfo.LifeSharePic).into(foodImageView);
        }
    }

    /**
     * Built on the first tap and kept. The close button dismisses it without clearing this field.
     */
    private Dialog parkingDialog = null;

    /**
     * The dialog content comes from the parking list at the first tap only. Later taps show the
     * same dialog, so changes to ParkingPosDetails after that first tap do not appear in it. Blank
     * entries get no row.
     */
    private void showParkingDialog() {
        if (htripDataInfo != null && htripDataInfo.ParkingPosDetails != null && htripDataInfo.ParkingPosDetails.size() > 0) {
            if (parkingDialog == null) {
                View parkingView = activity.getLayoutInflater().inflate(R.layout.htrip_parkinfo_popup, null);
                LinearLayout parentLayout = (LinearLayout) parkingView.findViewById(R.id.parkContentLL);
                parentLayout.removeAllViews();
                for (int i = 0; i < htripDataInfo.ParkingPosDetails.size(); i++) {
                    String content = htripDataInfo.ParkingPosDetails.get(i);
                    if (!StringUtils.isBlank(content) && activity != null) {
                        LinearLayout itemView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.parkinfo_itemlayout, null);
                        TextView contentTV = (TextView) itemView.findViewById(R.id.parkContentTV);
                        contentTV.setText(content);
                        parentLayout.addView(itemView);
                    }
                }
                parentLayout.setVisibility(View.VISIBLE);
                Button closeBtn = (Button) parkingView.findViewById(R.id.closeBtn);
                closeBtn.setOnClickListener(onClickListener);
                parkingDialog = DialogUtils.createDialog(activity, parkingView);
                parkingDialog.show();
            } else {
                parkingDialog.show();
            }
        }
    }
}
