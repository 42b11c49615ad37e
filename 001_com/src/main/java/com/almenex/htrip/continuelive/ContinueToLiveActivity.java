/*
 * Drives the screen for extending a hotel stay: it builds check-in and checkout dates from the
 * original order, asks the presenter for room prices, coupons and a recommended room, lets the
 * user pick a room, checkout date and coupons, then submits the extension and moves on to a
 * payment or completion screen. A caller either passes a serialized OrderSummary, in which case
 * initData loads at once, or passes a reservation number, in which case ContinueLiveRequester
 * loads details and onScenarioDetailLoaded builds the summary and calls initData again. The
 * presenter answers through the ContinueToLiveView callbacks, the price adapter reports taps
 * through its listener, and both feed shared state: selectedRoom, roomInfo, the selected coupons,
 * ecouponDiscount and payablePrice. Any change to the room, the dates or the coupons has to be
 * followed by recalcPrice, which rebuilds the totals and the bottom bar.
 */
package com.almenex.htrip.continuelive;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.ResponsePaser.BizResponse;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.widget.SwitchButton;
import com.almenex.util.TicketType;
import com.almenex.util.DateUtils;
import com.almenex.util.Logger;
import com.almenex.util.PriceFormatter;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.dialog.view.DialogListContentView;
import com.almenex.htrip.HtripSettings;
import com.almenex.hotel.coupons.ActSelectEcoupon;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.model.RoomInfo;
import com.almenex.hotel.order.verify.PointOrderVerifyContentView;
import com.almenex.htrip.continuelive.adapter.ContinueToLivePriceAdapter;
import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.htrip.continuelive.model.ContinueToLiveRoomInfo;
import com.almenex.htrip.continuelive.model.RoomPrices;
import com.almenex.htrip.continuelive.model.SelectRoomInfo;
import com.almenex.htrip.continuelive.view.MyVipPriceListView;
import com.almenex.htrip.htripv2.ContinueLiveRequester;
import com.almenex.htrip.htripv2.model.ScenarioDetail;
import com.almenex.new_hotel.Entity.BaseDailyPrice;
import com.almenex.new_hotel.Entity.DailyPrice;
import com.almenex.profile.order.view.OrderPricePopup;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 续住下单页
 */
public class ContinueToLiveActivity extends AbstractBaseActivity implements
        ContinueToLivePresenter.ContinueToLiveView, ContinueToLivePriceAdapter.ContinueToLivePriceListener, ContinueLiveRequester.RequesterCallback {

    /**
     * Intent extra keys read in onCreate; a caller supplies either the serialized OrderSummary or
     * the reservation number with its receive-order id, plus an optional serialized
     * ContinueRoomLog.
     */
    public static String orderSummaryExtra = "orderSummary";
    public static String continueRoomLogExtra = "continueRoomLog";
    public static String resnoExtra = "resno";
    public static String receiveOrderIdExtra = "receiveOrderId";

    private static final String logTag = "ContinueToLiveActivity";

    private ContinueToLivePresenter presenter;// 数据加载类

    private View selectDateView;// 选择离店日期
    private TextView checkoutDateTv;// 离店日期
    private TextView dayNumTv;// 续住天数
    private ListView priceListView;// 房间列表

    private View discountLayout;// 折扣布局
    private View ecouponLayout;// e券布局
    private TextView ecouponTv;// e折券
    private SwitchButton ecouponSwitch;// e券开关
    private TextView totalPriceTv;// 总价
    private TextView discountPriceTv;// 折扣价

    private ViewGroup popRootView;
    private View priceBarDetail;// 价格明细布局
    private ImageView arrowImage;// 价格详情箭头


    private RelativeLayout recommendRoomLayout; // 推荐房间布局
    private TextView recommendRoomNumView;

    // 推荐房间标题
    private TextView recommendRoomTitleView;

    private Button nextButton;// 下一步


    private Date checkInDate;// 入住日期
    private Date checkOutDate;// 离店日期

    private OrderSummary orderSummary;// 原订单主要信息
    private ContinueRoomLog continueRoomLog;// 续住订单信息

    /**
     * Row chosen in the price list. It stays null until room data loads and is reset to null when
     * a reload reports every room as fully booked; refreshSelectedRoom tries to carry an
     * equivalent row across reloads.
     */
    private HotelRoomDetail selectedRoom;// 用户选择的房间
    /**
     * Rebuilt on every onRoomInfoLoaded, with the Cheapest row first and the Details rows after
     * it, so adapter positions index straight into this list.
     */
    private List<HotelRoomDetail> roomDetails = new ArrayList<HotelRoomDetail>();// 房间类型列表


    /**
     * Request codes told apart in onActivityResult: the coupon picker returns selections, and a
     * successful payment closes this screen.
     */
    private final int ecouponRequestCode = 2, payRequestCode = 3;// 跳转请求码

    /**
     * Set by applyEcoupon and by opening the coupon page from the layout, and cleared when the
     * switch goes off; onActivityResult uses it to choose between re-applying directly and
     * flipping the switch, and buildEcouponCodes sends codes only while it is true.
     */
    private boolean ecouponApplied = false;// e券已经被应用（选择完e券）
    /**
     * Copied from the reservation info in requestEcouponInfo; applyEcouponRules and
     * countUsableCoupons use both flags to disable or skip whole groups of coupons.
     */
    private boolean canUseECoupon; // 是否可以使用e券
    private boolean canUseThresholdCoupon; // 是否可以使用阈值券


    private EcouponData77 ecouponData;// 数据
    /**
     * Keyed by a date string; buildEcouponCodes takes the first ten characters of each key, and
     * calcEcouponDiscountTotal matches keys against the first ten characters of each daily price
     * date.
     */
    private HashMap<String, EcouponItem77> selectedEcoupons;//用于记录 用户之前选中的e券
    /**
     * Single voucher; while it is non-null it takes precedence over selectedEcoupons in the
     * discount calculation and in getPriceType.
     */
    private EcouponItem77 selectedVoucher;//用于记录 用户之前选中的e券

    /**
     * Whole-currency discount that recalcPrice subtracts from originalPrice; turning the switch
     * off adds it back to payablePrice before zeroing it.
     */
    private int ecouponDiscount = 0;// e券折扣价
    /**
     * Amount shown in the bottom bar and sent with the order; for a point-exchange room it is a
     * point amount compared against the guest's balance.
     */
    private float payablePrice = 0;// 应付价格
    private float originalPrice = 0;// 原始价格

    /**
     * Starts at 1, so the first checkout is the day after check-in; only the date picker changes
     * it afterwards.
     */
    private int nightCount = 1;// 续住天数
    /**
     * Upper limit enforced in the date picker, matching the 60-day notice shown there.
     */
    private static int maxStayDays = 60;// 最多可续住天数(60天)

    private ContinueToLivePriceAdapter priceAdapter;

    /**
     * Created only when no OrderSummary extra arrived; its callbacks onScenarioDetailLoaded and
     * onContinueRoomLogLoaded supply the summary and the log later.
     */
    private ContinueLiveRequester orderHelper;

    private String resNo;
    private String receiveOrderId;


    private String currencyCode;// 货币符号

    /**
     * Kept only until the next refreshSelectedRoom, which clears it; onRoomPricesLoaded sets it
     * again.
     */
    private RoomPrices roomPrices;// 房型价格数据

    private ContinueToLiveRoomInfo roomInfo;// 房间数据实体

    /**
     * Created on the first member-price help tap and filled whenever onRoomPricesLoaded delivers
     * data.
     */
    private MyVipPriceListView roomSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; the same page id is later passed to EventTracker when
        // the next button is tapped.
        pageNum = "1048";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continue_to_live_act);

        // Clears the coupon data shared through DateUtil at start; openEcouponPage stores the
        // current data there before launching the picker, and onDestroy clears it again.
        DateUtil.setEcouponData((EcouponData77) null);
        currencyCode = getResources().getString(R.string.str_rmb);
        orderSummary = (OrderSummary) getIntent().getSerializableExtra(orderSummaryExtra);

        // Without a summary the screen works from the reservation number, and dates and prices
        // load only after onScenarioDetailLoaded; with a summary, the currency falls back to the
        // RMB string when the summary has none.
        if (orderSummary == null) {
            orderHelper = new ContinueLiveRequester(context, this, dialog);
            resNo = getIntent().getStringExtra(resnoExtra);
            receiveOrderId = getIntent().getStringExtra(receiveOrderIdExtra);
        } else {
            currencyCode = StringUtil.isEmpty(orderSummary.CurrencyCode) ? getResources().getString(R.string.str_rmb) : orderSummary.CurrencyCode;
        }

        // May be null here; onContinueRoomLogLoaded can replace it, and onOrderCreated does
        // nothing while it is still null.
        continueRoomLog = (ContinueRoomLog) getIntent().getSerializableExtra(continueRoomLogExtra);
        presenter = new ContinueToLivePresenter(context, this, dialog);
        initViews();
        initData();
    }

    // 初始化布局
    private void initViews() {
        selectDateView = findViewById(R.id.continue_to_live_act_select_date_view_id);
        checkoutDateTv = findViewById(R.id.continue_to_live_act_checkout_date_tv_id);
        dayNumTv = findViewById(R.id.continue_to_live_day_num_tv_id);
        priceListView = findViewById(R.id.continue_to_live_id_price_lv_id);
        nextButton = findViewById(R.id.placeorder_fm_next_btn_id);
        discountLayout = findViewById(R.id.placeorder_fm_discount_layout_id);
        ecouponLayout = findViewById(R.id.placeorder_fm_ecoupon_layout_id);
        ecouponTv = findViewById(R.id.placeorder_fm_ecoupon_tv_id);
        ecouponSwitch = findViewById(R.id.placeorder_fm_ecoupon_sb_id);
        totalPriceTv = findViewById(R.id.placeorder_fm_total_price_tv_id);
        discountPriceTv = findViewById(R.id.placeorder_fm_discount_price_tv_id);
        priceBarDetail = findViewById(R.id.cvHzContinueLiveFillOrderPriceBarDetail);
        popRootView = findViewById(R.id.popRootView);
        arrowImage = findViewById(R.id.cvHzContinueLiveFillOrderPriceBarDetailIv);
        recommendRoomLayout = findViewById(R.id.continue_to_live_recommend_room_layout);
        recommendRoomNumView = findViewById(R.id.recommend_room_num);

        recommendRoomTitleView=(TextView)findViewById(R.id.recommend_room_title);
        // setCompoundDrawables uses the drawable's bounds as given, unlike the intrinsic-bounds
        // variant, so the 13 by 17 dp bounds must be set before attaching the icon.
        Drawable drawable = getResources().getDrawable(
                R.drawable.continue_live_select_room);
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp13), getResources().getDimensionPixelSize(R.dimen.dp17));
        recommendRoomTitleView.setCompoundDrawables(drawable,null,null,null);

        priceAdapter = new ContinueToLivePriceAdapter(context, this);
        priceListView.setAdapter(priceAdapter);

        nextButton.setOnClickListener(onClickListener);
        selectDateView.setOnClickListener(onClickListener);
        priceBarDetail.setOnClickListener(onClickListener);

        // Switching on applies the selected coupons; switching off reverses the discount in place,
        // so a payable 250 with a discount of 50 goes back to 300 and the discount becomes 0. The
        // bottom bar is redrawn in both cases.
        ecouponSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    applyEcoupon();
                } else {
                    ecouponApplied = false;
                    payablePrice += ecouponDiscount;
                    ecouponDiscount = 0;
                    ecouponTv.setText(R.string.str_131);
                    discountPriceTv.setVisibility(View.GONE);
                }
                updateBottomBar();
            }
        });

        // Initial label and hidden discount row; once a room is selected, recalcPrice shows the
        // row and updateBottomBar relabels the button.
        nextButton.setText("续住");
        discountLayout.setVisibility(View.GONE);
    }


    // 初始化数据
    private void initData() {
        // Requester path: this only starts loading, and the date and price work below runs when
        // onScenarioDetailLoaded sets orderSummary and calls this method again.
        if (orderSummary == null && orderHelper != null) {
            orderHelper.loadDetail(resNo, receiveOrderId, false);
            orderHelper.requestContinueRoomLog(resNo);
        } else {
            if (orderSummary.CheckOutDate != null) {
                try {
                    // The original checkout becomes the new check-in, moved forward to today when
                    // it is already past; checkout is check-in plus nightCount days, so one night
                    // by default.
                    checkInDate = AppUtils.dateFormat.parse(orderSummary.CheckOutDate);// 原订单离店日期作为续住入住日期
                    if (DateUtil.isBefore(checkInDate, DateUtil.getToday())) {// 如果续住入住日期小于今天，则入住日期为今天
                        checkInDate = DateUtil.getToday();
                    }
                    Calendar calendar = Calendar.getInstance();
                    if (checkInDate != null) {
                        calendar.setTime(checkInDate);
                    }
                    calendar.add(Calendar.DATE, nightCount);// 离店日期为入住日期 的后+续住天数
                    checkOutDate = calendar.getTime();
                } catch (ParseException e) {
                    Logger.error(logTag, e.getMessage());
                }
            }
            // Fallback when the summary has no checkout or it failed to parse: check-in today and
            // checkout nightCount days later.
            if (checkInDate == null || checkOutDate == null) {
                checkInDate = DateUtil.getToday();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(checkInDate);
                calendar.add(Calendar.DATE, nightCount);
                checkOutDate = calendar.getTime();
            }
            updateDateViews();// 更新日期显示

            // 获取宾馆信息
            presenter.loadRoomInfo(AppUtils.dateFormat.format(checkInDate),
                    AppUtils.dateFormat.format(checkOutDate), orderSummary.RoomType,
                    orderSummary.HotelID, orderSummary.OrderID, selectedRoom);
            // 获取推荐房间信息
            presenter.loadRecommendRoom();
        }
    }

    // 更新日期显示
    private void updateDateViews() {
        // Both labels change only when a checkout exists; the day-count label is built from
        // nightCount.
        if (checkOutDate != null) {
            checkoutDateTv.setText(AppUtils.displayDateFormat.format(checkOutDate));
            dayNumTv.setText("续住" + nightCount + "天");
        }
    }

    // 弹窗 - 选择离店日期
    private void showCheckoutDatePicker() {
        // The picker opens on the current checkout, or on today when none is set.
        Calendar calendar = Calendar.getInstance();
        if (checkOutDate != null) {
            calendar.setTime(checkOutDate);
        }

        int yearOffset = calendar.get(Calendar.YEAR) - 1900;
        int year = yearOffset >= 1900 && yearOffset <= 2100 ? yearOffset : calendar.get(Calendar.YEAR);

        DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Logger.debug(logTag, "selectCheckoutDate:" + year + "/"
                                + monthOfYear + "/" + dayOfMonth);
                        // The picked day becomes the new checkout, and nightCount is recomputed
                        // against check-in.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        checkOutDate = calendar.getTime();
                        nightCount = daysBetween(checkInDate, checkOutDate);

                        // More than 60 nights pulls checkout back to check-in plus 60, and the
                        // room reload waits until the notice is dismissed; within the limit the
                        // reload starts at once. For example, a pick 75 days out becomes 60
                        // nights.
                        if (nightCount > maxStayDays) {
                            nightCount = maxStayDays;

                            Calendar calendar2 = Calendar.getInstance();
                            if (checkInDate != null) {
                                calendar2.setTime(checkInDate);
                            }
                            calendar2.add(Calendar.DATE, nightCount);// 离店日期为入住日期 的后+续住天数
                            checkOutDate = calendar2.getTime();


                            DialogBuilder.createMessageDialog(context, "", "最多续住60天哦！",
                                    "知道了",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                presenter.loadRoomInfo(AppUtils.dateFormat.format(checkInDate), AppUtils.dateFormat.format(checkOutDate),
                                                        orderSummary.RoomType, orderSummary.HotelID, orderSummary.OrderID, selectedRoom);
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                            ).show();
                        } else {
                            try {
                                presenter.loadRoomInfo(AppUtils.dateFormat.format(checkInDate),
                                        AppUtils.dateFormat.format(checkOutDate),
                                        orderSummary.RoomType,
                                        orderSummary.HotelID,
                                        orderSummary.OrderID, selectedRoom);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                        // Run straight after the date change with the current roomDetails and
                        // roomInfo; when the presenter reports new room info, onRoomInfoLoaded
                        // runs refreshSelectedRoom again.
                        updateDateViews();
                        refreshSelectedRoom();
                    }
                }, year, calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker dp = dialog.getDatePicker();
        if (checkInDate != null) {
            // 86,400,000 ms is one day, so the earliest selectable checkout leaves at least one
            // night.
            dp.setMinDate(checkInDate.getTime() + 86400000L);// 离店日期的最小日期为入住日期的后1天
        }
        dialog.show();
    }

    /**
     * Keeps an equivalent row selected across reloads. With no earlier choice, the first row is
     * taken. A plain-price choice moves to the first row with an empty ActivityID and the same
     * IsCompanyPrice, and an activity choice moves to the first row with the same ActivityID and
     * IsCompanyPrice. Totals are then recalculated.
     */
    private void refreshSelectedRoom() {
        int position = 0;
        // 默认选中第一个，如果已经选过则保持先前选择
        if (selectedRoom == null && !StringUtil.isEmpty(roomDetails)) {
            selectedRoom = roomDetails.get(0);
            priceAdapter.setSelectItem(0);
        } else if (!StringUtil.isEmpty(roomDetails)) {
            // 选择过房间要求，考虑是否推荐房继承状态
            if (StringUtil.isEmpty(selectedRoom.ActivityID)) {// 非推荐价继承
                for (int i = 0; i < roomDetails.size(); i++) {
                    if (StringUtil.isEmpty(roomDetails.get(i).ActivityID) && selectedRoom.IsCompanyPrice == roomDetails.get(i).IsCompanyPrice) {
                        selectedRoom = roomDetails.get(i);
                        position = i;
                        break;
                    }
                }
            } else {// 推荐价继承
                for (int i = 0; i < roomDetails.size(); i++) {
                    if (selectedRoom.ActivityID.equals(roomDetails.get(i).ActivityID) && selectedRoom.IsCompanyPrice == roomDetails.get(i).IsCompanyPrice) {
                        selectedRoom = roomDetails.get(i);
                        position = i;
                        break;
                    }
                }
            }
        }

        // Applied after every branch, so the first-row branch sets row 0 twice.
        priceAdapter.setSelectItem(position);
        recalcPrice();
        // Member price list data is dropped on each refresh; onRoomPricesLoaded supplies it again.
        roomPrices = null;
    }

    // 点击 下一步（提交订单/立即兑换）
    private void onNextClick() {
        // Ignores rapid repeat taps and does nothing until room info has loaded.
        if (AppUtils.isFastDoubleClick()) return;

        if (roomInfo == null) return;

        if (selectedRoom == null) {
            ToastUtil.show(context, "请选择您需要的价格");
            return;
        }

        // For point exchange payablePrice holds points: above the guest's balance only a message
        // dialog appears, otherwise the SMS verification dialog opens; other rooms submit directly
        // with payment type 0.
        if (selectedRoom.IsActivityPointExchange) {
            if (payablePrice > roomInfo.getGuestExpoint()) {
                DialogBuilder.createMessageDialog(context, getString(R.string.msg_101), getString(R.string.msg_100), "好", null).show();
            } else {
                // The verification dialog is built once and reused. Auto-dismiss is turned off so
                // the confirm button can keep it open on an empty code, and onOrderCreated cancels
                // it after success.
                if (pointVerifyDialog == null) {
                    pointOrderVerifyView = new PointOrderVerifyContentView(context);
                    pointVerifyDialog = DialogBuilder.getInstance().createCustomDialog(context, pointOrderVerifyView,
                            null, null, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pointOrderVerifyView.cancel();
                                }
                            }, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An empty code only shows a toast; otherwise the order goes
                                    // out with payment type 1 and the entered code.
                                    if (StringUtil.isEmpty(pointOrderVerifyView.getNumberStr())) {
                                        ToastUtil.show(context, R.string.msg_157);
                                    } else {
                                        submitOrder(1, pointOrderVerifyView.getNumberStr());
                                    }
                                }
                            });
                    pointVerifyDialog.setAutoDismiss(false);
                }

                // Each time the dialog opens, the view gets the formatted points and the guest's
                // mobile data (empty strings without a GuestInfo), and send is called on it.
                if (!pointVerifyDialog.isShowing()) {
                    pointOrderVerifyView.setData(PriceFormatter.formatPrice(payablePrice), GuestInfo.GetInstance() == null ? "" : GuestInfo.GetInstance().Mobile, GuestInfo.GetInstance() == null ? "" : GuestInfo.GetInstance().mobilePlace);
                    pointVerifyDialog.show();
                    if (pointOrderVerifyView != null) {
                        pointOrderVerifyView.send();
                    }
                }
            }
        } else {
            //立即续住
            submitOrder(0, null);
        }
    }

    // 构造e券的券码
    private String buildEcouponCodes() {
        // Builds a comma-joined list of "ticket|date" pairs, one per selected date, with the date
        // taken from the first ten characters of the map key. For two dates with tickets T1 and T2
        // the result is "T1|d1,T2|d2". Returns null when coupons are not applied, none are
        // selected, or no pair was built.
        String couponCodes = "";
        HashMap<EcouponItem77, String> remainingTickets = new HashMap<EcouponItem77, String>();
        if (ecouponApplied && selectedEcoupons != null && selectedEcoupons.size() > 0) {
            // HashMap keys come back in no set order, so when one coupon spans several dates, the
            // date that gets each ticket follows the map's iteration order.
            for (String key : selectedEcoupons.keySet()) {
                EcouponItem77 thisSelectCoupon = selectedEcoupons.get(key);
                if (thisSelectCoupon != null && !StringUtil.isEmpty(thisSelectCoupon.getTiketNo())) {
                    String ticketNo = remainingTickets.containsKey(thisSelectCoupon) ? remainingTickets.get(thisSelectCoupon) : thisSelectCoupon.getTiketNo();
                    String[] codes = ticketNo.split(",");
                    if (codes.length > 0) {
                        couponCodes += codes[0] + "|" + key.substring(0, 10) + ",";
                        if (codes.length > 1) {
                            // When a coupon holds several comma-joined ticket numbers, the first
                            // one is set aside for this call, so each date consumes one ticket.
                            // For "A1,A2,A3" the next date sees "A2,A3"; the coupon keeps all.
                            remainingTickets.put(thisSelectCoupon, ticketNo.substring(codes[0].length() + 1));
                        }
                    }
                }
            }
            // Drops the trailing comma added after the last pair.
            if (!TextUtils.isEmpty(couponCodes)) {
                couponCodes = couponCodes.substring(0, couponCodes.length() - 1);
                return couponCodes;
            }
        }
        return null;
    }

    // 提交订单
    private void submitOrder(int paymentType, String pointCode) {
        // Coupon codes are built at submit time from the current selection, and the current
        // payablePrice is sent as the amount; the result arrives in onOrderCreated.
        presenter.createOrder(selectedRoom, orderSummary, roomInfo.getResvInfo(),
                AppUtils.dateFormat.format(checkInDate),
                AppUtils.dateFormat.format(checkOutDate), roomInfo.getOrderInfo(),
                paymentType, pointCode, buildEcouponCodes(), payablePrice);

    }

    // 计算日期之间的间隔的天数
    private int daysBetween(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        if (date1 != null) {
            cal1.setTime(date1);
        }
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);

        Calendar cal2 = Calendar.getInstance();
        if (date2 != null) {
            cal2.setTime(date2);
        }
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        // The night count comes from DateUtils.getDaysBetween, called with the checkout argument
        // first; null dates are passed through to it unchanged.
        return DateUtils.getDaysBetween(date2, date1);
    }

    // =============加载数据回调===============

    // 加载房型信息 回调
    @Override
    public void onRoomInfoLoaded(ContinueToLiveRoomInfo info) {
        // The list is cleared before the null check, so a null info leaves the price list empty.
        roomDetails.clear();

        roomInfo = info;
        if (roomInfo != null) {
            // The reservation's currency, when present, replaces the one taken from the order
            // summary.
            if (info.getResvInfo() != null && !StringUtil.isEmpty(info.getResvInfo().CurrencyCode)) {
                currencyCode = info.getResvInfo().CurrencyCode;
            }

            //满房按钮点击事件
            if (info.isAllOverBooked()) {
                selectedRoom = null;
                nextButton.setOnClickListener(null);
                nextButton.setBackgroundColor(getResources().getColor(R.color.color_hint));

                discountLayout.setVisibility(View.GONE);
            } else {
                nextButton.setOnClickListener(onClickListener);
                nextButton.setBackgroundColor(getResources().getColor(R.color.color_common_purple));
            }

            if (info.getRoomInfo() != null) {
                // The cheapest row goes first and is flagged as a member price, followed by the
                // Details rows; onRoomSelected relies on this order for its positions.
                HotelRoomDetail roomDetail = info.getRoomInfo().Cheapest;
                if (roomDetail != null) {
                    roomDetail.isMemberPrice = true;
                    roomDetails.add(roomDetail);
                }

                if (info.getRoomInfo().Details != null) {
                    roomDetails.addAll(info.getRoomInfo().Details);
                }
            }


            // Coupon state is reset before refreshSelectedRoom recalculates totals, so the new
            // totals start from a zero discount.
            refreshEcouponState(info);
        }

        priceAdapter.setData(roomDetails, currencyCode);
        refreshSelectedRoom();

    }

    //刷新 e券状态
    private void refreshEcouponState(ContinueToLiveRoomInfo info) {
        // Discount cleared and the switch hidden and unchecked on every room reload, until
        // onEcouponLoaded decides what to show.
        ecouponDiscount = 0;
        discountPriceTv.setVisibility(View.GONE);

        ecouponSwitch.setVisibility(View.GONE);
        ecouponSwitch.setChecked(false);

        // When neither coupon kind is allowed, overseas hotels hide the discount row and domestic
        // ones show the unavailable text with no click handler. When the reservation info is
        // missing, or either kind is allowed, coupons are requested.
        if (info.getResvInfo() != null && (!(info.getResvInfo().isCanUseECoupon == 1) && !info.getResvInfo().IsCanUseThresholdCoupon)) {
            // 非e券状态
            if (HotelStyleUtils.isOverseas(orderSummary.hotelStyleInt)) {
                // 海外隐藏优惠
                discountLayout.setVisibility(View.GONE);
            } else {
                // 国内置灰优惠
                ecouponLayout.setOnClickListener(null);
                ecouponTv.setText(R.string.str_130);
                ecouponSwitch.setVisibility(View.GONE);
            }
        } else {
            requestEcouponInfo(info);
        }
    }

    //请求 e券信息
    private void requestEcouponInfo(ContinueToLiveRoomInfo info) {
        // The two flags change only when reservation info exists; otherwise the previous values
        // are passed on to the presenter.
        if (info != null && info.getResvInfo() != null) {
            canUseECoupon = info.getResvInfo().isCanUseECoupon == 1;
            canUseThresholdCoupon = info.getResvInfo().IsCanUseThresholdCoupon;
        }
        presenter.loadEcoupons(orderSummary.HotelID,
                AppUtils.dateFormat.format(checkInDate),
                AppUtils.dateFormat.format(checkOutDate),
                info == null ? null : info.getResvInfo(), null,
                orderSummary.HotelName,
                GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberLevelID : null, canUseECoupon, canUseThresholdCoupon);
    }

    // 订单提交返回
    @Override
    public void onOrderCreated(OrderInfo orderInfo) {
        // Nothing happens without an order or a log. Point-exchange orders go straight to the
        // completion screen with an updated log. Unpaid orders that allow full or first-night
        // payment go to a payment screen, and all remaining orders go to completion.
        if (orderInfo == null || continueRoomLog == null) {
            return;
        }

        if (pointVerifyDialog != null && pointVerifyDialog.isShowing()) {
            pointVerifyDialog.cancel();
        }

        // Sets the HtripSettings refresh flag before any navigation.
        HtripSettings.setNeedRefresh(true);

        if (selectedRoom.IsActivityPointExchange) { // 积分兑换
            Intent intent = new Intent(context, ContinueToLiveCompleteActivity.class);

            // The intent's log is updated in place with state 1, the chosen dates, the points and
            // the new reservation number before being forwarded.
            continueRoomLog.setState(1);
            continueRoomLog.setCheckInDate(AppUtils.dateFormat.format(checkInDate));
            continueRoomLog.setCheckOutDate(AppUtils.dateFormat.format(checkOutDate));
            continueRoomLog.setPrice(payablePrice);
            continueRoomLog.setResvNo(orderInfo.resno);
            // Uses the first selected room number, or an empty string when there is none.
            continueRoomLog.setRoomNum(StringUtil.isEmpty(orderSummary.SelectedRoomNum) ? "" : orderSummary.SelectedRoomNum[0]);
            continueRoomLog.setHotelId(orderInfo.hotelID);
            continueRoomLog.setActivityPointExchange(true);
            continueRoomLog.setPayFirstNight(false);
            intent.putExtra("continueRoomLog", continueRoomLog);
            intent.putExtra("currencyCode", currencyCode);
            intent.putExtra("hotelstyle", orderInfo.hotelStyle);
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_enter_anim,
                    R.anim.activity_out);
            finish();
            return;
        }

        if (!orderInfo.isPayOk()
                && (orderInfo.IsCanPayALL || orderInfo.IsCanPayFirstNight)) {
            // 去支付
            String roomNO = orderSummary.SelectedRoomNum != null ? orderSummary.SelectedRoomNum[0] : null;
            ContinueToLivePayDataInfo continueToLivePayDataInfo
                    = new ContinueToLivePayDataInfo(continueRoomLog.getPolicies(), continueRoomLog.getSuccessTips(), continueRoomLog.getFailTips(), roomNO);
            Intent intent;
            // Hotel styles accepted by this check use CommonPayActivityV2 with a CommonOrderInfo;
            // all others use HotelPayActivity with the order, fromtype 2, business id "99" and the
            // extension policy data.
            if (HotelStyleUtils.isCitiGo(orderInfo.hotelStyle)) {//新支付中心
                intent = new Intent(context, CommonPayActivityV2.class);
                CommonOrderInfo info = new CommonOrderInfo("CitiGO", orderInfo.resno, orderInfo.orderTitle, orderInfo.totalPrice);
                intent.putExtra("commonOrderInfo", info);
            } else {//老支付
                intent = new Intent(context, HotelPayActivity.class);
                intent.putExtra("OrderId", orderInfo.resno);
                intent.putExtra("OrderInfo", orderInfo);
                intent.putExtra("fromtype", 2);
                intent.putExtra("businessId", "99");
                intent.putExtra("ContinueToLiveData", continueToLivePayDataInfo);
            }
            // This screen stays open while payment runs; onActivityResult closes it only on
            // RESULT_OK.
            startActivityForResult(intent, payRequestCode);
            overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        } else {
            // This local log shadows the field; state is 1 when payment is already done and 0
            // otherwise, and policies and tips still come from the field through
            // this.continueRoomLog.
            ContinueRoomLog continueRoomLog = new ContinueRoomLog(
                    orderInfo.isPayOk() ? 1 : 0, orderInfo.startDate,
                    orderInfo.endDate, orderInfo.totalPrice, orderInfo.resno,
                    this.continueRoomLog.getPolicies(),
                    this.continueRoomLog.getSuccessTips(),
                    this.continueRoomLog.getFailTips(),
                    orderInfo.IsActivityPointExchange, false, false,
                    orderInfo.PrepaidOrderHoldHours,
                    StringUtil.isEmpty(orderSummary.SelectedRoomNum) ? "" : orderSummary.SelectedRoomNum[0],
                    orderInfo.hotelID);
            Intent intent = new Intent(context, ContinueToLiveCompleteActivity.class);
            intent.putExtra("continueRoomLog", continueRoomLog);
            intent.putExtra("currencyCode", currencyCode);
            intent.putExtra("hotelstyle", orderInfo.hotelStyle);
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_enter_anim,
                    R.anim.activity_out);
            finish();
        }
    }

    // 获取e券 回调
    @Override
    public void onEcouponLoaded(EcouponData77 couponData, String remarkScreen) {
        // With no per-date list and no threshold list, the coupon row shows the unavailable text.
        // Otherwise rules are applied and usable coupons are counted, and a count of zero gives
        // the same unavailable state. With recommendations the switch is checked; without them the
        // user is asked to choose manually.
        this.ecouponData = couponData;
        EcouponData77 data = couponData;
        if (data == null || (data.getCouponList() == null || data.getCouponList().size() <= 0) && StringUtil.isEmpty(data.getThresholdList())) {
            ecouponLayout.setOnClickListener(null);
            ecouponTv.setText(R.string.str_130);
            ecouponSwitch.setVisibility(View.GONE);
        } else {
            applyEcouponRules(data);
            if (countUsableCoupons() <= 0) {
                ecouponLayout.setOnClickListener(null);
                ecouponTv.setText(R.string.str_130);
                ecouponSwitch.setVisibility(View.GONE);
                return;
            }
            ecouponLayout.setOnClickListener(onClickListener);
            ecouponSwitch.setVisibility(View.VISIBLE);
            if (data.getRecommendedCoupons() != null && data.getRecommendedCoupons().size() > 0) {
                HashMap<String, EcouponItem77> recommendedCoupons = data.getRecommendedCoupons();
                //只推荐一张券时，判断是否为单张代金券
                if (recommendedCoupons.size() == 1) {
                    Iterator it = recommendedCoupons.keySet().iterator();
                    while (it.hasNext()) {
                        String dateStrKey = String.valueOf(it.next());
                        EcouponItem77 recommendedCoupon = recommendedCoupons.get(dateStrKey);
                        if (recommendedCoupon != null && (recommendedCoupon.getCouponType() == 2 || recommendedCoupon.getCouponType() == 9)) {
                            selectedVoucher = recommendedCoupon;
                            selectedEcoupons = null;
                        }
                    }
                }
                // If selectedVoucher is set, from this pass or an earlier choice, the recommended
                // map is not copied.
                if (selectedVoucher == null)
                    selectedEcoupons = data.getRecommendedCoupons();
                // When this changes the switch state, its listener runs applyEcoupon, which
                // computes the discount and redraws the totals.
                ecouponSwitch.setChecked(true);
            } else {
                ecouponTv.setText("请手动选择优惠劵");
                ecouponSwitch.setChecked(false);
            }
        }
    }

    /**
     * 规则判断
     *
     * @param couponData
     */
    void applyEcouponRules(EcouponData77 couponData) {
        // Per-date coupons take the enable flag and reason from the server, and all of them are
        // disabled when the order does not accept coupons. Threshold coupons are enabled only when
        // allowed and when the threshold does not exceed the summed market price; for example, a
        // threshold of 500 against nights of 200 and 250 (450) is disabled.
        HashMap<String, List<EcouponItem77>> couponMap = couponData.getCouponList();
        if (couponMap != null && couponMap.size() > 0) {
            Iterator<String> it = couponMap.keySet().iterator();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                List<EcouponItem77> coupons = couponMap.get(key);
                if (coupons != null) {
                    for (EcouponItem77 coupon : coupons) {
                        coupon.setUnableReason(coupon.getCanNotUseReason());
                        coupon.setEnable(coupon.isCanUse());
                        if (coupon.isEnable() && !canUseECoupon) {//整单判断
                            coupon.setUnableReason("本订单暂不支持优惠券的使用");
                            coupon.setEnable(false);
                        }
                    }
                }
            }
        }

        if (!StringUtil.isEmpty(couponData.getThresholdList())) {
            int totalPrice = 0;
            // Without a selected room, or without daily prices, the total stays 0, so any coupon
            // with a positive threshold is disabled.
            if (selectedRoom != null) {
                List<DailyPrice> dailyPriceList;
                if (roomInfo == null || roomInfo.getResvInfo() == null || roomInfo.getResvInfo().dailyPriceList == null) {
                    totalPrice = 0;
                } else {
                    dailyPriceList = roomInfo.getResvInfo().getDailyPrices();
                    for (DailyPrice dailyPrice : dailyPriceList) {
                        totalPrice += dailyPrice.getMarketPrice();
                    }
                }
            }

            for (EcouponItem77 coupon : couponData.getThresholdList()) {
                if (!canUseThresholdCoupon) {
                    coupon.setEnable(false);
                    coupon.setUnableReason("本订单暂不支持满减券的使用");
                } else if (coupon.getThreshold() > 0 && coupon.getThreshold() > totalPrice) {
                    coupon.setEnable(false);
                    coupon.setUnableReason(String.format("房间门市价金额满%s元可使用", PriceFormatter.formatPrice(coupon.getThreshold())));
                } else {
                    coupon.setEnable(true);
                    coupon.setUnableReason(null);
                }
            }
        }
    }

    // 加载房型详细信息 回调
    @Override
    public void onRoomPricesLoaded(RoomPrices prices) {
        // The popup is shown with the results only if the member price view has been created.
        roomPrices = prices;
        if (prices != null && roomSelectView != null) {
            roomSelectView.setData(prices.getResult(), currencyCode);
            roomSelectView.show(getWindow().getDecorView(), null);
        }
    }

    // 加载推荐房间 回调
    @Override
    public void onRecommendRoomLoaded(SelectRoomInfo info) {
        // The recommended room layout is shown only when a room number is present.
        if (!StringUtil.isEmpty(info.getRoomNo())) {
            recommendRoomLayout.setVisibility(View.VISIBLE);
            recommendRoomNumView.setText(info.getRoomNo());
        } else {
            recommendRoomLayout.setVisibility(View.GONE);
        }
    }

    // 加载续住日志信息 回调
    @Override
    public void onContinueRoomLogLoaded(ContinueRoomLog log) {
        // Replaces any log that came with the intent.
        continueRoomLog = log;
    }

    // =============ContinueToLivePriceAdapter回调 ===============

    @Override
    public void onRoomSelected(int position) {
        // The position indexes roomDetails; totals are recalculated at once, then room info is
        // reloaded for the chosen room so its daily prices apply.
        selectedRoom = roomDetails.get(position);
        priceAdapter.setSelectItem(position);
        recalcPrice();

        presenter.loadRoomInfo(AppUtils.dateFormat.format(checkInDate),
                AppUtils.dateFormat.format(checkOutDate),
                orderSummary.RoomType,
                orderSummary.HotelID,
                orderSummary.OrderID, selectedRoom);
    }

    @Override
    public void onMemberPriceHelpClick() {
        // Created on first use; choosing an entry inside it requests room prices for the current
        // Details rows, and the popup is shown right away and again in onRoomPricesLoaded.
        if (roomSelectView == null) {
            roomSelectView = new MyVipPriceListView(context, new MyVipPriceListView.OnRoomInfoSelectedListener() {
                @Override
                public void onRoomInfoSelected(RoomInfo info) {
                    if (roomInfo != null && roomInfo.getRoomInfo() != null) {
                        presenter.loadRoomPrices(orderSummary.HotelID,
                                orderSummary.RoomType,
                                checkInDate,
                                checkOutDate,
                                roomInfo.getRoomInfo().Details);
                    }
                }
            });
        }
        roomSelectView.show(getWindow().getDecorView(), null);
    }

    private DialogListContentView dialogListView = null;
    private CommonDialog listDialog = null;

    @Override
    public void onQuestionMarkClick(int hotelStyle, List<String> msgList, String msgTitle, int briefBgResId) {
        if (StringUtil.isEmpty(msgTitle)) {
            msgTitle = "温馨提示";
        }
        if (dialogListView == null) {
            dialogListView = new DialogListContentView(context, msgList, briefBgResId);
        } else
            dialogListView.setData(msgList, briefBgResId);
        if(listDialog == null) {
            listDialog = DialogBuilder.createContentDialog(context, dialogListView, msgTitle, null, "确认", null);
        }else {
            listDialog.setTitleText(msgTitle);
        }
        if(listDialog != null && !listDialog.isShowing())
            listDialog.show();
    }


    // =============点击处理===============

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id; the next button records two tracking events before
            // onNextClick runs its own checks.
            int vId = v.getId();
            if (vId == R.id.continue_to_live_act_select_date_view_id) {
                showCheckoutDatePicker();
            } else if (vId == R.id.placeorder_fm_next_btn_id) { // 下一步
                EventTracker.trackClick(pageNum, "001",null);
                TrackUtil.trackEvent(context,"续住-提交订单");
                onNextClick();
            } else if (vId == R.id.placeorder_fm_ecoupon_layout_id) {// 点击e券
                // The coupon page opens only after coupon data has loaded.
                if (ecouponData != null) {
                    openEcouponSelection(true);
                }
            } else if (vId == R.id.cvHzContinueLiveFillOrderPriceBarDetail) {// 点击出现价格详情
                showPriceDetail();
            }
        }
    };


    /**
     * 打开e券页面，返回时取得用户选择的e券信息
     *
     * @param isSelectOnly 记为e券是否已应用
     */
    private void openEcouponSelection(boolean isSelectOnly) {
        // Marks coupons as applied before the picker opens, so a returned selection is applied
        // directly in onActivityResult.
        ecouponApplied = isSelectOnly;
        openEcouponPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. A successful payment closes this screen. A coupon result
        // with any selection either checks the switch, whose listener applies it, or re-applies
        // directly when already applied; an empty result while applied unchecks the switch and
        // reverses the discount.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case payRequestCode:
                finish();
                break;

            case ecouponRequestCode:
                if (data != null) {
                    selectedEcoupons = (HashMap<String, EcouponItem77>) data.getSerializableExtra("selectedEcouponMap");
                    selectedVoucher = (EcouponItem77) data.getSerializableExtra("selectVoucher");
                    if ((selectedEcoupons != null && selectedEcoupons.size() > 0) || selectedVoucher != null) {
                        if (!ecouponApplied) {
                            ecouponSwitch.setChecked(true);
                        } else {
                            applyEcoupon();
                        }
                    } else {
                        if (ecouponApplied) {
                            ecouponSwitch.setChecked(false);
                        }
                    }
                }

                break;
        }
    }

    //应用e券
    private void applyEcoupon() {
        // The order matters: the discount is computed first so recalcPrice can subtract it, and
        // only then are the labels written.
        ecouponApplied = true;
        calcEcouponDiscountTotal();
        recalcPrice();
        setPriceHtml(ecouponTv, getString(R.string.str_132), ecouponDiscount);
        discountPriceTv.setVisibility(View.VISIBLE);
        setPriceHtml(discountPriceTv, getString(R.string.str_145), ecouponDiscount);
    }

    // 设置价格信息，按字符串中的标识符替换
    private void setPriceHtml(TextView textView, String orgStr, int
            discount) {
        // Replaces the template markers: the yellow markers become font color tags, and the price
        // and currency markers become the values; a template wrapping currency and price gives a
        // colored C50 for currency C and discount 50.
        String str = orgStr;
        str = str.replace("${yellow_a}", "<font color=\"#ff9700\">");
        str = str.replace("${price}", discount + "");
        str = str.replace("${currency_code}", currencyCode);
        str = str.replace("${yellow_b}", "</font>");
        textView.setText(Html.fromHtml(str));
    }

    // 计算价格（应付价格）
    private void recalcPrice() {
        // Sums the daily prices, using market price when a single voucher is selected (price type
        // 2) and current price otherwise. Point exchange hides the discount row and pays the full
        // sum; other rooms subtract the coupon discount, so nights of 300 and 280 with a discount
        // of 50 give 530.
        payablePrice = 0;
        originalPrice = 0;

        if (selectedRoom != null) {
            if (roomInfo != null && roomInfo.getResvInfo() != null && roomInfo.getResvInfo().dailyPriceList != null) {
                for (DailyPrice dailyPrice : roomInfo.getResvInfo().getDailyPrices()) {
                    originalPrice += getPriceType() == 2 ? dailyPrice.getMarketPrice() : dailyPrice.getCurrentPrice();
                }
            }

            if (selectedRoom.IsActivityPointExchange) {
                discountLayout.setVisibility(View.GONE);
                payablePrice = originalPrice;
            } else {
                discountLayout.setVisibility(View.VISIBLE);
                payablePrice = originalPrice - ecouponDiscount;
            }
        }

        updateBottomBar();
    }

    // 更新底部价格
    private void updateBottomBar() {
        // Point exchange shows a whole-number point amount and compares it to the guest balance to
        // enable or grey the button; other rooms show the payable amount with its currency.
        if (selectedRoom != null && selectedRoom.IsActivityPointExchange) {
            String str = getResources().getString(R.string.str_225);// 需积分兑换
            str = str.replace("${yellow_a}", "<font color=\"#ff9700\">");
            str = str.replace("${yellow_b}", "</font>");
            // The cast truncates, so 1250.7 points shows as 1250.
            str = str.replace("${money}", "" + (int) payablePrice);
            totalPriceTv.setText(Html.fromHtml(str));

            if (payablePrice > roomInfo.getGuestExpoint()) {
                nextButton.setText("积分不足");
                nextButton.setBackgroundColor(getResources().getColor(R.color.color_hint));
                nextButton.setOnClickListener(null);
            } else {
                nextButton.setText("立即兑换");
                nextButton.setBackgroundColor(getResources().getColor(R.color.color_common_purple));
                nextButton.setOnClickListener(onClickListener);
            }
        } else {
            nextButton.setText("立即续住");
            nextButton.setBackgroundColor(getResources().getColor(R.color.color_common_purple));
            nextButton.setOnClickListener(onClickListener);
            String str = getResources().getString(R.string.str_091);// 待支付
            str = str.replace("${yellow_a}", "<font color=\"#ff9700\">");
            str = str.replace("${yellow_b}", "</font>");
            str = str.replace("${currenty_tpye}", currencyCode);
            // The float is concatenated as is, so 530 shows as "530.0".
            str = str.replace("${money}", "" + payablePrice);
            totalPriceTv.setText(Html.fromHtml(str));
        }
        // Applied last so a fully booked response overrides any enabling above.
        if (roomInfo != null && roomInfo.isAllOverBooked()) {
            nextButton.setBackgroundColor(getResources().getColor(R.color.color_hint));
            nextButton.setOnClickListener(null);
        }
    }

    // 计算e券总折扣价
    private void calcEcouponDiscountTotal() {
        // A single voucher counts its face value, truncated to an int. Otherwise each selected
        // date is matched to the daily price with the same first ten date characters; the coupon
        // and its computed discount are stored on that day and on the coupon, and the days are
        // summed. A negative total is clamped to 0.
        ecouponDiscount = 0;
        if (selectedVoucher != null) {
            ecouponDiscount = (int) Float.parseFloat(selectedVoucher.getCouponValue());
        } else if (selectedEcoupons != null && selectedEcoupons.size() > 0) {
            for (String date : selectedEcoupons.keySet()) {
                EcouponItem77 selectedEcoupon = selectedEcoupons.get(date);
                if (selectedEcoupon != null) {
                    // Only the first matching day takes the coupon, because the loop breaks on it.
                    for (DailyPrice dailyPrice : roomInfo.getResvInfo().getDailyPrices()) {
                        if (dailyPrice != null && dailyPrice.bizDate != null && dailyPrice.bizDate.length() >= 10
                                && dailyPrice.bizDate.substring(0, 10).equals(date)) {
                            dailyPrice.selectEcoupon = selectedEcoupon;
                            dailyPrice.discountPrice = calcItemDiscount(selectedEcoupon, dailyPrice.getCurrentPrice());
                            selectedEcoupon.setDiscountPrice(dailyPrice.getDiscountPrice());
                            ecouponDiscount += dailyPrice.discountPrice;
                            break;
                        }
                    }
                }
            }
        }

        if (ecouponDiscount < 0) {
            ecouponDiscount = 0;
        }

        //四舍五入 不想要小数位
        BigDecimal b = new BigDecimal(ecouponDiscount);
        ecouponDiscount = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    // 计算每天的折扣价格
    private int calcItemDiscount(EcouponItem77 selectedEcoupon, float roomPrice) {
        // A missing coupon or an empty face value gives no discount.
        if (selectedEcoupon == null || StringUtil.isEmpty(selectedEcoupon.getCouponValue())) {
            return 0;
        }

        float discountPrice = Float.parseFloat(selectedEcoupon.getCouponValue());
        if (selectedEcoupon != null) {
            if (TicketType.TYPE_REDUCE.equalsIgnoreCase(selectedEcoupon.getTiketType())) {
                // 立减券
                if (discountPrice >= 0.0f) {
                    discountPrice = roomPrice - discountPrice;
                } else {
                    discountPrice = 0.0f;
                }
            } else if (TicketType.TYPE_CASHBACK.equalsIgnoreCase(selectedEcoupon.getTiketType())) {
                // 返现券，保持券面值
                if (!(discountPrice > 0.0f)) {
                    discountPrice = 0.0f;
                }
            } else if (TicketType.TYPE_DISCOUNT.equalsIgnoreCase(selectedEcoupon.getTiketType())) {
                // 折扣券
                if (discountPrice > 0.0f) {
                    // For a discount coupon the face value is a rate, so 300 at 0.85 gives 300 -
                    // 255 = 45.
                    discountPrice = roomPrice - roomPrice * discountPrice;
                } else {
                    discountPrice = 0.0f;
                }
            } else {
                // Coupon types not matched above give no discount.
                discountPrice = 0.0f;
            }
        } else {
            discountPrice = 0.0f;
        }

        // Negative results are clamped to 0 before rounding.
        if (discountPrice <= 0.0f) {
            discountPrice = 0.0f;
        }

        //四舍五入 只要整数位
        BigDecimal b = new BigDecimal(discountPrice);
        // Rounds half up to a whole amount, so 44.5 becomes 45.
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    // 价格详情浮层
    OrderPricePopup priceDetailPopup;

    /**
     * Needs a selected room and loaded reservation info. The popup is created once with a dismiss
     * listener that turns the arrow back up, and it receives the discounted total, the daily
     * prices, the voucher or per-date coupons and payablePrice.
     */
    private void showPriceDetail() {
        if (selectedRoom == null) {
            ToastUtil.show(context, "您还未选择想要的价格哦~");
            return;
        }
        if (roomInfo == null || roomInfo.getResvInfo() == null) {
            return;
        }
        if (priceDetailPopup == null) {
            priceDetailPopup = new OrderPricePopup(popRootView, this);
            priceDetailPopup.init();
            priceDetailPopup.setDismissListener(new OrderPricePopup.PopupDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImage.setImageResource(R.drawable.icon_fill_order_arrow_up);
                }
            });
        }
        priceDetailPopup.setData(true,
                originalPrice - ecouponDiscount,
                selectedRoom.IsActivityPointExchange,
                currencyCode,
                1,
                toBaseDailyPrices(roomInfo.getResvInfo().getDailyPrices()),
                hasVoucher(),
                StringUtil.isEmpty(selectedRoom.ActivityID),
                null,
                roomInfo.getMemberDiscount(),
                selectedVoucher,
                selectedEcoupons,
                payablePrice,
                null,
                0.0F,
                null,
                false);

        priceDetailPopup.show();
        arrowImage.setImageResource(R.drawable.icon_fill_order_arrow_down);
    }

    @Override
    protected void onDestroy() {
        // Closes the tip dialog, clears the verification view and removes the shared coupon data
        // before the screen goes away.
        if (listDialog != null && listDialog.isShowing())
            listDialog.dismiss();
        if(pointOrderVerifyView != null){
            pointOrderVerifyView.clear();
        }
        listDialog = null;
        DateUtil.setEcouponData((EcouponData77) null);
        super.onDestroy();
    }

    // 打开e券页面
    private void openEcouponPage() {
        // The full coupon data travels through the DateUtil static rather than the intent, while
        // the current selections and page id go as extras; the result returns to onActivityResult
        // under ecouponRequestCode.
        Intent intent = new Intent(context, ActSelectEcoupon.class);
        DateUtil.setEcouponData(ecouponData);
        intent.putExtra("selectedEcouponMap", selectedEcoupons);
        intent.putExtra("selectVoucher", selectedVoucher);
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, ecouponRequestCode);
    }

    //获取券的数据量
    private int countUsableCoupons() {
        // Counts enabled coupons by ticket number across all dates and the threshold list, so a
        // ticket offered on three dates counts once; each group is counted only while its matching
        // flag allows it.
        HashMap<String, EcouponItem77> coupons = new HashMap<String, EcouponItem77>();

        if (canUseECoupon && ecouponData != null && ecouponData.getCouponList() != null && ecouponData.getCouponList().size() > 0) {
            for (String pDate : ecouponData.getCouponList().keySet()) {
                List<EcouponItem77> eCouponList = ecouponData.getCouponList().get(pDate);
                if (!StringUtil.isEmpty(eCouponList)) {
                    for (EcouponItem77 e : eCouponList) {
                        if (e.isEnable()) {
                            coupons.put(e.getTiketNo(), e);
                        }
                    }
                }
            }

        }

        if (canUseThresholdCoupon && ecouponData != null && !StringUtil.isEmpty(ecouponData.getThresholdList())) {
            for (EcouponItem77 e : ecouponData.getThresholdList()) {
                if (e.isEnable()) {
                    coupons.put(e.getTiketNo(), e);
                }
            }
        }

        return coupons.size();
    }


    /**
     * Requester callbacks with no action on this screen.
     */
    @Override
    public void onResponse(BizResponse response) {

    }

    @Override
    public void onRequestComplete() {

    }

    private int getPriceType() {
        int priceType = 0;
        // Value 2 means a single voucher, 1 a per-date map and 0 nothing selected; recalcPrice
        // checks only for 2.
        if (selectedVoucher != null) {//只有单张券
            priceType = 2;// 选中的是单张券;
        } else if (selectedEcoupons != null && selectedEcoupons.size() > 0) {
            priceType = 1;// 选中的是多张券
        } else {
            priceType = 0;// 没选e券
        }
        return priceType;
    }

    private boolean hasVoucher() {
        return selectedVoucher != null;
    }

    /**
     * Copies into a list of the base type, because a List of DailyPrice cannot be passed where a
     * List of BaseDailyPrice is expected; an empty or null input returns null.
     */
    private List<BaseDailyPrice> toBaseDailyPrices(List<DailyPrice> saveDatas) {
        if (StringUtil.isEmpty(saveDatas)) {
            return null;
        }
        List<BaseDailyPrice> baseDailyPrices = new ArrayList<BaseDailyPrice>();
        for (DailyPrice dailyPrice : saveDatas) {
            baseDailyPrices.add(dailyPrice);
        }
        return baseDailyPrices;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open price popup and consumes the key; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (priceDetailPopup != null && priceDetailPopup.isShowing()) {
                priceDetailPopup.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoadingChanged(boolean show) {

    }

    /**
     * Created on the first point-exchange tap in onNextClick and reused after that.
     */
    private CommonDialog pointVerifyDialog;
    private PointOrderVerifyContentView pointOrderVerifyView;

    @Override
    public void onScenarioDetailLoaded(ScenarioDetail scenarioDetail) {
        // A null scenario closes the screen. Otherwise a summary is built from the scenario and
        // its hotel info, the currency falls back to RMB, and initData runs again now that
        // orderSummary is set, so the date path is taken.
        if (scenarioDetail == null) {
            finish();
            return;
        }

        orderSummary = new OrderSummary();
        orderSummary.CheckInDate = scenarioDetail.getCheckInDate();
        orderSummary.CheckOutDate = scenarioDetail.getCheckOutDate();
        orderSummary.RoomType = scenarioDetail.getRoomType();
        orderSummary.HotelID = scenarioDetail.getHotelSimpleInfo().getID();
        orderSummary.OrderID = scenarioDetail.getRsvnOrderId();
        orderSummary.hotelStyleInt = scenarioDetail.getHotelSimpleInfo().getHotelStyle();
        orderSummary.SelectedRoomNum = new String[]{scenarioDetail.getRoomNo()};
        orderSummary.CurrencyCode = scenarioDetail.getHotelSimpleInfo().getCurrencyCode();
        currencyCode = StringUtil.isEmpty(orderSummary.CurrencyCode) ? getResources().getString(R.string.str_rmb) : orderSummary.CurrencyCode;
        initData();
    }


}
