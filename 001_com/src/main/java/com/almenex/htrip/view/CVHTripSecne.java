/*
 * Renders a hotel order card from an OrderSummary. setData picks the stay-state layout by
 * OrderType, fills the check-in and check-out dates and the hotel name, and shows or hides the
 * pay, continue-stay and mobile-unlock parts. Taps on its buttons go through one shared click
 * listener, which traces the click, records a tracking event and calls the matching
 * CVHTripSecneListener method. The embedded CVHtripUnlockDoorBar reports back through the
 * UnlockDoorListener methods at the end, and those calls are relayed to the same listener. Every
 * dispatch checks the listener for null, so taps do nothing until onCVHtripSecneClickListener has
 * been called.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.OrderSummary;
import com.almenex.common.EventTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 酒店订单的自定义View
 */
public class CVHTripSecne extends LinearLayout implements CVHtripUnlockDoorBar.UnlockDoorListener {


    private static final String TAG = CVHTripSecne.class.getSimpleName();
    //控件
    private ImageView checkInStateIv;
    private TextView checkInStateTv;
    private TextView checkInMonthTv;
    private TextView checkInDayTv;
    private TextView checkInWeekTv;
    private TextView checkOutMonthTv;
    private TextView checkOutDayTv;
    private TextView checkOutWeekTv;
    private TextView hotelNameTv;
    private TextView totalMoneyTv;
    private TextView orderDetialTv;
    private View notCheckInPayLayout;
    private View checkInViews;

    private TextView payArrearsBtn;
    private TextView continueToLiveBtn;
    private View continueToLiveDividerView;
    private TextView checkOutTv;
    private TextView payStateInfoTv;

    private RelativeLayout supportMobileUnlockView;
    private CVHtripUnlockDoorBar mobileUnlockDoorBar;

    /**
     * Kept from init; it supplies string resources and is the context passed to every EventTracker
     * call.
     */
    private Context context;
    //参数
    private OrderSummary orderSummary;
    /**
     * Receives every user action. It stays null until onCVHtripSecneClickListener is called.
     */
    private CVHTripSecneListener cvHtripSecneListener;


    public void onCVHtripSecneClickListener(CVHTripSecneListener onCVHtripSecneClickListener) {
        this.cvHtripSecneListener = onCVHtripSecneClickListener;
    }

    public CVHTripSecne(Context context) {
        super(context);
        init(context);
    }

    public CVHTripSecne(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHTripSecne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. It inflates fm_htrip_header into this view, looks up the
     * children and registers this view as the unlock bar's UnlockDoorListener. notCheckInPayLayout
     * gets no listener here, because setData attaches or clears it depending on arrears.
     */
    private void init(Context c) {
        context = c;
        View view = LayoutInflater.from(context).inflate(R.layout.fm_htrip_header, this);


        checkInStateIv = (ImageView) view.findViewById(R.id.icon_fm_htrip_header_check_in_state_iv);
        checkInStateTv = (TextView) view.findViewById(R.id.fm_htrip_check_in_state_tv_id);

        checkInMonthTv = (TextView) view.findViewById(R.id.fm_trip_check_in_month_tv_id);
        checkInDayTv = (TextView) view.findViewById(R.id.fm_trip_check_in_day_tv_id);
        checkInWeekTv = (TextView) view.findViewById(R.id.fm_trip_check_in_week_tv_id);

        checkOutDayTv = (TextView) view.findViewById(R.id.fm_trip_check_out_day_tv_id);
        checkOutMonthTv = (TextView) view.findViewById(R.id.fm_trip_check_out_month_tv_id);
        checkOutWeekTv = (TextView) view.findViewById(R.id.fm_trip_check_out_week_tv_id);

        hotelNameTv = (TextView) view.findViewById(R.id.fm_htrip_hotel_name_tv_id);
        totalMoneyTv = (TextView) view.findViewById(R.id.fm_htrip_total_price_tv_id);
        orderDetialTv = (TextView) view.findViewById(R.id.fm_trip_order_detial_tv_id);
        notCheckInPayLayout = view.findViewById(R.id.fm_htrip_header_bottom_pay_layout_id);

        payArrearsBtn = (TextView) view.findViewById(R.id.fm_htrip_pay_arrears_tv_id);
        continueToLiveBtn = (TextView) view.findViewById(R.id.fm_htrip_continue_to_live_tv_id);
        checkOutTv = (TextView) view.findViewById(R.id.fm_htrip_check_out_tv_id);
        checkInViews = view.findViewById(R.id.fm_htrip_header_bottom_check_in_layout_id);
        payStateInfoTv = (TextView) view.findViewById(R.id.fm_htrip_pay_tv_id);
        continueToLiveDividerView = view.findViewById(R.id.fm_htrip_continue_to_live_divider_view_id);

        supportMobileUnlockView = (RelativeLayout) view.findViewById(R.id.fm_htrip_support_phone_open_door_layout_id);
        mobileUnlockDoorBar = (CVHtripUnlockDoorBar) view.findViewById(R.id.fm_htrip_mobile_unlock_door_bar_id);

        mobileUnlockDoorBar.onCVHtripUnlockDoorBarListener(this);

        orderDetialTv.setOnClickListener(onClickListener);
        payArrearsBtn.setOnClickListener(onClickListener);
        continueToLiveBtn.setOnClickListener(onClickListener);
        checkOutTv.setOnClickListener(onClickListener);
        supportMobileUnlockView.setOnClickListener(onClickListener);
        mobileUnlockDoorBar.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves every button and dispatches by view id. Each branch that returns early
     * on a fast double click also calls onClickEventExit, so the enter and exit trace calls stay
     * paired.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // An id with no matching case, such as the unlock bar's own id, runs only the trace
            // enter and exit calls.
            switch (v.getId()) {
                case R.id.fm_trip_order_detial_tv_id:

                    if (CommonUtil2.isFastDoubleClick()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    //查看订单
                    onGotoOrderDetialClick();
                    break;
                case R.id.fm_htrip_header_bottom_pay_layout_id:

                    if (CommonUtil2.isFastDoubleClick()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    //去支付
                    if (cvHtripSecneListener != null) {
                        EventTracker.onEvent(context, "004003");
                        cvHtripSecneListener.onPayLayoutClick();
                    }
                    break;
                case R.id.fm_htrip_continue_to_live_tv_id:

                    if (CommonUtil2.isFastDoubleClick()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    //续住
                    if (cvHtripSecneListener != null) {
                        EventTracker.onEvent(context, "004005");
                        cvHtripSecneListener.onContinueToLive();
                    }
                    break;
                case R.id.fm_htrip_pay_arrears_tv_id:

                    if (CommonUtil2.isFastDoubleClick()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    //支付欠费
                    if (cvHtripSecneListener != null) {
                        EventTracker.onEvent(context, "004018");
                        cvHtripSecneListener.onPayArrears();
                    }
                    break;
                case R.id.fm_htrip_check_out_tv_id:

                    if (CommonUtil2.isFastDoubleClick()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    //退房
                    if (cvHtripSecneListener != null) {
                        EventTracker.onEvent(context, "004006");
                        cvHtripSecneListener.onCheckOut();
                    }
                    break;
                case R.id.fm_htrip_support_phone_open_door_layout_id:
                    if (CommonUtil2.isFastDoubleClick()) {
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // The tap needs both a listener and a help URL from the last summary; if
                    // either is missing, the tap is ignored without a tracking event.
                    if (cvHtripSecneListener != null && orderSummary != null && orderSummary.SupportMobileUnlockUrl != null) {
                        EventTracker.onEvent(context,"004004");
                        cvHtripSecneListener.onMobileUnlockDoorHelpClick(orderSummary.SupportMobileUnlockUrl);
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * The order-detail tap is routed here rather than handled inline, but it follows the same
     * listener-null guard and records its event before dispatching.
     */
    private void onGotoOrderDetialClick() {
        if (cvHtripSecneListener != null) {
            EventTracker.onEvent(context, "004002");
            cvHtripSecneListener.onGotoOrderDetial();
        }
    }

    /**
     * A null summary is ignored and the previous display stays. Both unlock views are hidden
     * first, so each order type re-enables only what applies to it. An OrderType other than 0, 1
     * or 3 gets only the shared date and name info and leaves the state views as they were.
     */
    public void setData(OrderSummary orderSummary) {
        if (orderSummary != null) {
            this.orderSummary = orderSummary;

            supportMobileUnlockView.setVisibility(View.GONE);
            mobileUnlockDoorBar.setVisibility(View.GONE);

            switch (orderSummary.OrderType) {
                // Types 0 and 3 share the not-checked-in layout and icon.
                case 0:// 未入住
                case 3:
                    checkInStateTv.setText(R.string.str_092);
                    notCheckInPayLayout.setVisibility(View.VISIBLE);
                    checkInViews.setVisibility(View.GONE);
                    checkInStateIv.setImageResource(R.drawable.icon_htrip_uncheckin);

                    // Only a positive arrears makes the pay layout clickable. Otherwise its
                    // listener is removed, so one attached for an earlier summary cannot fire.
                    if (orderSummary.Arrears > 0) {
                        //没有入住需要支付
                        totalMoneyTv.setVisibility(VISIBLE);
                        payStateInfoTv.setText(R.string.str_159);
                        notCheckInPayLayout.setOnClickListener(onClickListener);

                        // The "${price}" placeholder in the string resource is replaced with the
                        // arrears cast to int, which drops any fraction; an arrears of 99.5 would
                        // show as 99.
                        totalMoneyTv.setText(context.getString(R.string.str_096).replace("${price}", "" + (int) orderSummary.Arrears));
                    } else {
                        //没有入住不支付
                        payStateInfoTv.setText(R.string.str_175);
                        totalMoneyTv.setVisibility(GONE);
                        notCheckInPayLayout.setOnClickListener(null);
                    }

                    supportMobileUnlockView.setVisibility(orderSummary.IsSupportMobileUnlock ? VISIBLE : GONE);

                    break;
                case 1:// 已入住

                    // Only the first selected room number is appended to the label. If the room
                    // array is empty, the state text keeps whatever it showed before.
                    if (!CommonUtil.isEmpty(orderSummary.SelectedRoomNum)) {
                        checkInStateTv.setText(context.getResources().getString(R.string.str_161) + orderSummary.SelectedRoomNum[0]);
                    }
                    notCheckInPayLayout.setVisibility(GONE);
                    checkInViews.setVisibility(VISIBLE);
                    checkInStateIv.setImageResource(R.drawable.icon_htrip_checkin);
                    // The unlock bar is filled and shown only when the order supports it;
                    // otherwise it stays hidden from the reset at the top of setData.
                    if (orderSummary.IsSupportMobileUnlock) {
                        mobileUnlockDoorBar.setData(orderSummary);
                        mobileUnlockDoorBar.setVisibility(VISIBLE);
                    }

                    if (orderSummary.IsShowContinualRoomOrder) {
                        continueToLiveBtn.setVisibility(VISIBLE);
                        continueToLiveDividerView.setVisibility(VISIBLE);
                    } else {
                        continueToLiveBtn.setVisibility(GONE);
                        continueToLiveDividerView.setVisibility(GONE);
                    }
                    break;

            }

            //设置公共信息

            setCheckInAndOutDataInfo(orderSummary);
            hotelNameTv.setText(orderSummary.HotelName);

            // Requests a redraw after the visibility and text changes.
            invalidate();

        }
    }

    /**
     * Hands a downloaded key string to the unlock bar for parsing. It relies on init having found
     * the bar.
     */
    public void setMobileUnlockDoorKey(String mobileKey) {

        mobileUnlockDoorBar.parseDownloaedKey(mobileKey);
    }

    /**
     * Both dates are parsed with CommonUtil2.dateFormat. The month shown is Calendar.MONTH plus
     * one, because Calendar months start at 0; a March date gives 2 and shows "3" followed by the
     * str_116 suffix. Days below 10 get a leading zero, so 5 shows as "05".
     */
    private void setCheckInAndOutDataInfo(OrderSummary orderSummary) {
        Calendar cal = Calendar.getInstance();

        try {
            cal.setTime(CommonUtil2.dateFormat.parse(orderSummary.CheckInDate));
            checkInMonthTv.setText((cal.get(Calendar.MONTH) + 1) + context.getResources().getString(R.string.str_116));
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (day < 10) {
                checkInDayTv.setText("0" + day);
            } else {
                checkInDayTv.setText("" + day);
            }
            checkInWeekTv.setText(getDayOfWeekStr(cal));

            // A ParseException on the check-out date skips the remaining check-out fields but
            // keeps the check-in fields already set. A failure on the check-in date skips both
            // sets of fields.
            cal.setTime(CommonUtil2.dateFormat.parse(orderSummary.CheckOutDate));
            checkOutMonthTv.setText((cal.get(Calendar.MONTH) + 1) + context.getResources().getString(R.string.str_116));
            int checkOutDay = cal.get(Calendar.DAY_OF_MONTH);
            if (checkOutDay < 10) {
                checkOutDayTv.setText("0" + checkOutDay);
            } else {
                checkOutDayTv.setText("" + checkOutDay);
            }
            checkOutWeekTv.setText(getDayOfWeekStr(cal));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to one string resource per day, str_117 for Monday through str_122
     * for Saturday and str_123 for Sunday. Any other value returns the empty string.
     */
    private String getDayOfWeekStr(Calendar cal) {
        String dayInWeek = "";
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayInWeek = context.getResources().getString(R.string.str_123);
                break;
            case Calendar.MONDAY:
                dayInWeek = context.getResources().getString(R.string.str_117);
                break;
            case Calendar.TUESDAY:
                dayInWeek = context.getResources().getString(R.string.str_118);
                break;
            case Calendar.WEDNESDAY:
                dayInWeek = context.getResources().getString(R.string.str_119);
                break;
            case Calendar.THURSDAY:
                dayInWeek = context.getResources().getString(R.string.str_120);
                break;
            case Calendar.FRIDAY:
                dayInWeek = context.getResources().getString(R.string.str_121);
                break;
            case Calendar.SATURDAY:
                dayInWeek = context.getResources().getString(R.string.str_122);
                break;
        }
        return dayInWeek;

    }

    /**
     * Callback contract implemented by the host. The first six methods are reached from taps or
     * the help request, while onGetMobileKey and onMobileUnlockDoorBarClick are reached only
     * through the unlock bar's callbacks below.
     */
    public interface CVHTripSecneListener {
        /**
         * 支付
         */
        void onPayLayoutClick();

        /**
         * 退房
         */
        void onCheckOut();

        /**
         * 续住
         */
        void onContinueToLive();

        /**
         * 支付欠费
         */
        void onPayArrears();

        /**
         * 到订单详情
         */
        void onGotoOrderDetial();

        /**
         * 手机开门的帮助
         */
        void onMobileUnlockDoorHelpClick(String url);

        /**
         * 下载手机钥匙
         *
         */
        void onGetMobileKey(String hotelId, String orderId);

        /**
         * 开门
         */
        void onMobileUnlockDoorBarClick();

    }

    /**
     * Called by the unlock bar. It uses the same guard as the help-layout tap but records no
     * tracking event and has no double-click check.
     */
    @Override
    public void showDescription() {//手机开门的帮助

        if (cvHtripSecneListener != null && orderSummary != null && orderSummary.SupportMobileUnlockUrl != null) {
            cvHtripSecneListener.onMobileUnlockDoorHelpClick(orderSummary.SupportMobileUnlockUrl);
        }

    }

    /**
     * Relays the unlock bar's open-door request, with no tracking event or double-click check.
     */
    @Override
    public void openDoor() {//开门

        if (cvHtripSecneListener != null) {
            cvHtripSecneListener.onMobileUnlockDoorBarClick();
        }
    }

    /**
     * Passes the hotel and order ids supplied by the unlock bar unchanged to the listener so the
     * host can fetch the key. The host can then deliver the key through setMobileUnlockDoorKey.
     */
    @Override
    public void requestKey(String hotelId, String orderId) {//下载手机钥匙

        if (cvHtripSecneListener != null) {
            cvHtripSecneListener.onGetMobileKey(hotelId, orderId);
        }
    }
}
