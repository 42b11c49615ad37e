/*
 * Shows the outcome of a stay-extension booking, either pending payment or successful, using a
 * ContinueRoomLog. The log comes either from the launching intent or from two
 * ContinueLiveRequester loads. onCreate reads the extras, binds the views and calls refreshView.
 * When no log was passed, refreshView starts the scenario-detail and log loads; their callbacks
 * store the results, and applyScenario copies hotel data into the log and renders once both are
 * present. The pending state runs a per-minute countdown on a Handler, gated by the active flag.
 * Button clicks lead to closing, cancelling through CancelOrderFragment, the order detail screen,
 * or a payment screen.
 */
package com.almenex.htrip.continuelive.complete;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.CancelOrderFragment;
import com.pelvevik.biz.ResponsePaser.BizResponse;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.htrip.HtripSettings;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.htrip.htripv2.ContinueLiveRequester;
import com.almenex.htrip.htripv2.model.ScenarioDetail;
import com.almenex.util.DateUtils;
import com.almenex.util.HotelStyleUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 续住房间状态页
 */
public class ContinueToLiveCompleteActivity extends AbstractBaseActivity implements
        ContinueLiveRequester.RequesterCallback{
    //关闭按钮
    private ImageView closeIcon;
    //续住预定状态图标
    private ImageView stateIcon;
    //续住预定状态文案
    private TextView stateText;
    //续住支付价格
    private TextView payPriceText;
    //续住房间信息
    private TextView roomInfoText;
    //续住日期
    private TextView dateText;
    //取消续住按钮
    private TextView cancelOrderText;
    //查看续住按钮
    private TextView orderDetailText;
    //继续支付按钮
    private TextView continuePayText;
    //政策文案
    private TextView policyText;
    //说明文案
    private TextView tipsText;

    /**
     * Record that drives every view on the page. Until onContinueRoomLogLoaded supplies it on the
     * loading path it stays null, and clickListener then ignores every button except close.
     */
    private ContinueRoomLog roomLog;
    /**
     * Currency marker passed to setPriceHtml as the price flag. It falls back to the str_rmb
     * resource when the extra is empty, and applyScenario overwrites it with the hotel's currency.
     */
    private String currencyCode;
    /**
     * Checked with HotelStyleUtils.isCommonPayStyle to choose the payment screen. applyScenario
     * stores the hotel style as a string through + "".
     */
    private String hotelStyle;
    /**
     * Remaining hold time in minutes, decremented once per handler tick. For example, 2 hold hours
     * become 120 minutes, shown as "02:00".
     */
    private long countdownMinutes;
    private final int pendingType = 1;
    private final int paidType = 2;
    /**
     * True from onCreate until onDestroy. The countdown handler checks it before rescheduling
     * itself or writing the cancellation text.
     */
    private boolean active = false;
    private ContinueLiveRequester roomLoader;
    private ScenarioDetail scenarioDetail;
    /**
     * Created only when the intent carried no log. refreshView takes its presence together with a
     * null roomLog as the signal to load instead of render.
     */
    private ContinueLiveRequester requester;
    /**
     * resNo and receiveOrderId are read only on the loading path and are passed to the requester
     * calls in refreshView.
     */
    private String resNo;
    private String receiveOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.continue_to_live_complete_act);
        Intent intent = getIntent();
        // The log is read as a Serializable extra under "continueRoomLog", so it is null when the
        // caller sent only the order number.
        roomLog = (ContinueRoomLog) intent
                .getSerializableExtra("continueRoomLog");
        currencyCode = intent.getStringExtra("currencyCode");
        if (StringUtil.isEmpty(currencyCode)) {
            currencyCode = getResources().getString(R.string.str_rmb);
        }
        hotelStyle = intent.getStringExtra("hotelstyle");
        // The requester has to exist before refreshView runs, because refreshView uses it to pick
        // the loading path.
        if (roomLog == null) {
            requester = new ContinueLiveRequester(context, this, dialog);
            resNo = getIntent().getStringExtra("resno");
            receiveOrderId = getIntent().getStringExtra("receiveOrderId");
        }
        // Set before the first render so that countdown ticks queued by refreshView keep running.
        active = true;
        bindViews();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        active = false;
        // Dropping every queued tick stops the countdown from touching views after the activity is
        // destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Must run before refreshView, which writes to every view assigned here.
     */
    private void bindViews() {
        closeIcon = (ImageView) findViewById(R.id.continue_to_live_complete_header_close_iv);
        stateIcon = (ImageView) findViewById(R.id.continue_to_live_complete_header_state_icon_iv_id);
        stateText = (TextView) findViewById(R.id.continue_to_live_complete_header_state_tv_id);
        payPriceText = (TextView) findViewById(R.id.continue_to_live_complete_header_pay_price_tv_id);
        roomInfoText = (TextView) findViewById(R.id.continue_to_live_complete_header_room_info_tv_id);
        dateText = (TextView) findViewById(R.id.continue_to_live_complete_header_date_tv_id);
        cancelOrderText = (TextView) findViewById(R.id.continue_to_live_complete_header_cancle_order_tv_id);
        orderDetailText = (TextView) findViewById(R.id.continue_to_live_complete_header_order_detail_tv_id);
        continuePayText = (TextView) findViewById(R.id.continue_to_live_complete_header_continue_pay_tv_id);
        policyText = (TextView) findViewById(R.id.continue_to_live_complete_policy_tv_id);
        tipsText = (TextView) findViewById(R.id.continue_to_live_complete_tips_tv_id);

        // These four views share one listener, which dispatches on the view id.
        closeIcon.setOnClickListener(clickListener);
        cancelOrderText.setOnClickListener(clickListener);
        orderDetailText.setOnClickListener(clickListener);
        continuePayText.setOnClickListener(clickListener);
    }

    /**
     * On the loading path this returns without rendering. applyScenario calls it again once
     * roomLog is set, and that call renders.
     */
    private void refreshView() {
        if (roomLog == null && requester != null) {
            requester.loadDetail(resNo, receiveOrderId, false);
            requester.requestContinueRoomLog(resNo);
            return;
        }
        roomLoader = new ContinueLiveRequester(context,this,dialog);
        // State 0 is pending payment and state 1 is success. Any other state leaves the header as
        // laid out but still fills in room info, date and policies.
        switch (roomLog.getState()) {
            //待支付
            case 0:
                stateIcon.setImageResource(R.drawable.icon_pay_warring);
                stateText.setText(R.string.str_243);
                stateText.setTextColor(getResources().getColor(R.color.color_f07c00));
                orderDetailText.setVisibility(View.GONE);
                continuePayText.setVisibility(View.VISIBLE);
                if (roomLog.isMustOnlinePay()) {
                    // A positive hold time starts the countdown. Zero or less shows the
                    // auto-cancel text straight away.
                    if (roomLog.getPrepaidOrderHoldHours() > 0) {
                        countdownMinutes = roomLog.getPrepaidOrderHoldHours() * 60;
                        updateCountdown();
                        // The first tick is queued one minute later. Each later tick is queued by
                        // the handler itself.
                        if (countdownMinutes > 0) {
                            countdownHandler.sendEmptyMessageDelayed(1, 60 * 1000);
                        }
                    } else {
                        payPriceText.setText("订单自动取消");
                    }
                } else {
                    // 非强制在线支付
                    payPriceText.setText("待支付");
                }
                // Each fail tip is followed by a newline, so ["a","b"] becomes "a\nb\n".
                if (!StringUtil.isEmpty(roomLog.getFailTips())) {
                    String tips = "";
                    for (String s : roomLog.getFailTips()) {
                        tips += s + "\n";
                    }
                    tipsText.setText(tips);
                }
                break;
            //续住成功
            case 1:
                stateIcon.setImageResource(R.drawable.icon_pay_ok);
                stateText.setText(R.string.str_242);
                stateText.setTextColor(getResources().getColor(R.color.color_379e2c));
                orderDetailText.setVisibility(View.VISIBLE);
                continuePayText.setVisibility(View.GONE);
                // For a points exchange, the numeric price fills the price-flag placeholder and
                // the points word fills the price placeholder.
                if (roomLog.isActivityPointExchange()) {
                    setPriceHtml(R.string.str_249, roomLog.getPrice() + "", "积分");
                } else {
                    if (roomLog.isPayFirstNight()) {
                        // 首晚支付
                        setPriceHtml(R.string.str_250, currencyCode, roomLog.getPrice() + "");
                    } else if (roomLog.getPrice() > 0) {
                        setPriceHtml(R.string.str_249, currencyCode, roomLog.getPrice() + "");
                    } else {
                        // 全额已支付
                        payPriceText.setText("全额已付");
                    }
                }
                //说明文案
                if (!StringUtil.isEmpty(roomLog.getSuccessTips())
                        && !StringUtil.isEmpty(roomLog.getSuccessTips())) {
                    String tips = "";
                    for (String s : roomLog.getSuccessTips()) {
                        tips += s + "\n";
                    }
                    tipsText.setText(tips);
                }
                break;
            default:
                break;

        }
        //房间信息文案
        roomInfoText.setText(roomLog.getRoomNum() + "房间 " +
                calculateNights(roomLog.getCheckInDate(), roomLog.getCheckOutDate()) + "晚");
        // Reformats the check-out date from AppUtils.dateFormat into displayDateFormat. If parsing
        // fails, the raw string is shown unchanged.
        try {
            dateText.setText(AppUtils.displayDateFormat.format(AppUtils.dateFormat.parse(roomLog.getCheckOutDate())));
        } catch (ParseException e) {
            dateText.setText(roomLog.getCheckOutDate());
        }
        //设置政策文案
        if (!StringUtil.isEmpty(roomLog.getPolicies())) {
            policyText.setVisibility(View.VISIBLE);
            String policy = "";
            for (String s : roomLog.getPolicies()) {
                policy += " ".concat("√").concat(s);
            }
            policyText.setText(policy);
        } else {
            policyText.setVisibility(View.GONE);
        }

    }

    /**
     * 计算入住天数
     */
    private int calculateNights(String checkInStr, String checkOutStr) {
        // Both dates are parsed with AppUtils.dateFormat and the count comes from
        // DateUtils.daysBetween. A parse failure on either date returns 0.
        try {
            Date checkInDate = AppUtils.dateFormat.parse(checkInStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInDate);
            int checkInDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            Date checkOutDate = AppUtils.dateFormat.parse(checkOutStr);
            calendar.setTime(checkOutDate);
            int checkOutDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            return DateUtils.daysBetween(checkOutDate, checkInDate);
        } catch (ParseException e) {

            return 0;
        }
    }

    /**
     * 设置支付金额文案
     */
    private void setPriceHtml(int id, String currencyCode, String price) {
        // Fills four placeholders in the resource string, wraps the price in a purple font tag,
        // and renders the result as HTML. For example,
        // "${common_purple_a}${price_flag}${price}${common_purple_b}" with "¥" and "300" becomes
        // ¥300 in purple.
        payPriceText.setText(Html.fromHtml(getResources().getString(id)
                .replace("${common_purple_a}", "<font color=\"#5f274e\">")
                .replace("${price_flag}", currencyCode)
                .replace("${price}", price)
                .replace("${common_purple_b}", "</font>")));

    }

    /**
     * 更新倒计时
     */
    private void updateCountdown() {
        // Splits the minutes into hours and minutes and zero-pads each below 10, so 125 gives
        // "02:05". Hours of 100 or more print three digits.
        int hour = (int) (countdownMinutes / 60);
        int minute = (int) (countdownMinutes % 60);
        if (payPriceText != null) {
            String time = hour < 10 ? "0" + hour : "" + hour;
            time += ":";
            time += minute < 10 ? "0" + minute : "" + minute;
            payPriceText.setText(Html.fromHtml(getResources().getString(R.string.str_150)
                    .replace("${yellow_a}", "<font color=\"#f07c00\">")
                    .replace("${time}", time)
                    .replace("${yellow_b}", "</font>")));
        }
    }

    /**
     * 倒计时定时器
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, which matches the messages queued in refreshView and
            // below.
            if(msg.what == 1) {
                // Decrements before displaying, so the first tick after 180 shows "02:59".
                countdownMinutes--;
                updateCountdown();
                // The chain stops when the count reaches zero or the activity is inactive. The
                // cancellation text is written only while the activity is still active.
                if (countdownMinutes > 0 && active) {
                    countdownHandler.sendEmptyMessageDelayed(1, 60 * 1000);
                } else {
                    if(active) {
                        payPriceText.setText("订单自动取消");
                    }
                }
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every branch except close dereferences roomLog, so those branches are skipped while
            // it is null.
            if (roomLog == null && v.getId() != R.id.continue_to_live_complete_header_close_iv) return;
            switch (v.getId()) {
                //关闭按钮事件
                case R.id.continue_to_live_complete_header_close_iv:
                    finish();
                    break;
                //取消续住按钮事件
                case R.id.continue_to_live_complete_header_cancle_order_tv_id:
                    // The tracking event depends on the state. Other states record no event but
                    // still open the cancel dialog.
                    switch(roomLog.getState()){
                        case 0:
                            TrackUtil.track(context,"续住中-点击取消续住订单");
                            break;
                        case 1:
                            TrackUtil.track(context,"续住成功-点击取消续住订单");
                            break;
                    }
                    OrderInfo orderInfo;
                    // An attached OrderInfo whose isCanCancel is not 1 blocks cancellation with a
                    // dialog. Without one, a fresh OrderInfo is built. In both cases resno and
                    // hotelID are then overwritten from the log.
                    if(roomLog.getOrderInfo() != null) {
                        orderInfo = roomLog.getOrderInfo();
                        if(orderInfo.isCanCancel != 1) {
                            DialogBuilder.build(context, "温馨提示", "该订单不可取消", "确定", null).show();
                            return;
                        }
                    }else{
                        orderInfo = new OrderInfo();
                    }
                    orderInfo.resno = roomLog.getResvNo();
                    orderInfo.hotelID = roomLog.getHotelId();
                    // Points-exchange orders also pass the flag and the price as the exchanged
                    // amount.
                    if (roomLog.isActivityPointExchange()) {
                        orderInfo.IsActivityPointExchange = true;
                        orderInfo.PointExchangeAmount = String.valueOf(roomLog.getPrice());
                    }
                    // A confirmed cancellation closes this page and flags a refresh.
                    CancelOrderFragment cancelOrderFrag = CancelOrderFragment.newInstance(
                            new CancelOrderFragment.OnCancelListener() {
                        @Override
                        public void onCancelled() {
                            TrackUtil.track(context, "续住-确定取消订单");
                            finishWithRefresh();
                        }
                    }, orderInfo);
                    cancelOrderFrag.show(fm,null);
                    break;
                //查看续住详情
                case R.id.continue_to_live_complete_header_order_detail_tv_id:
                    TrackUtil.track(context,"续住成功-查看续住详情");
                    // Request code 2 is matched in onActivityResult to catch a cancellation made
                    // on the detail screen.
                    Intent intent = new Intent(context,BaseActivity.class);
                    intent.putExtra("TYPE", 6);
                    intent.putExtra("orderId",roomLog.getResvNo());
                    intent.putExtra("source","continueToLive");
                    startActivityForResult(intent,2);
                    break;
                //继续支付按钮
                case R.id.continue_to_live_complete_header_continue_pay_tv_id:
                    TrackUtil.track(context,"续住成功-点击继续支付");
                    // Carries policies, tips and the room number on to the payment screen.
                    ContinueToLivePayDataInfo payDataInfo = new ContinueToLivePayDataInfo(
                            roomLog.getPolicies(),
                            roomLog.getSuccessTips(),
                            roomLog.getFailTips(),
                            roomLog.getRoomNum());
                    Intent intent2;
                    // Common-pay hotels receive a CommonOrderInfo with the reservation number and
                    // price. Other hotels receive OrderId plus a fixed businessId extra.
                    if (HotelStyleUtils.isCommonPayStyle(hotelStyle)) {
                        intent2 = new Intent(context, CommonPayActivityV2.class);
                        // 组装其他参数为的CommonOrderInfo,
                        CommonOrderInfo commonOrderInfo = new CommonOrderInfo("CitiGO", roomLog.getResvNo(), "", roomLog.getPrice());
                        intent2.putExtra("commonOrderInfo", commonOrderInfo);
                    } else {
                        intent2 = new Intent(context, HotelPayActivity.class);
                        intent2.putExtra("OrderId", roomLog.getResvNo());
                        intent2.putExtra("businessId", "99");
                    }
                    intent2.putExtra("ContinueToLiveData",payDataInfo);
                    intent2.putExtra("fromtype",2);
                    startActivity(intent2);
                    overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
                    // This page closes right after launching payment and sets the refresh flag.
                    finishWithRefresh();
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to a RESULT_OK from the detail screen that carries data. If the order was
        // cancelled there, this page closes with a refresh.
        if (resultCode == RESULT_OK && requestCode == 2 && data != null){
            //订单是否已取消
            boolean isCancer = data.getBooleanExtra("isCancerOrderFinsh",false);
            if (isCancer) {
                finishWithRefresh();
            }
        }
    }

    private void finishWithRefresh() {
        // The flag is set before finishing so it is in place when this page closes.
        HtripSettings.setNeedRefresh(true);
        finish();
    }

    /**
     * Runs from both load callbacks and does nothing until both the log and the detail are
     * present, so whichever result arrives second triggers the render.
     */
    private void applyScenario(){
        if(roomLog != null && scenarioDetail != null) {
            roomLog.setHotelId(scenarioDetail.getHotelSimpleInfo().getID());
            roomLog.setRoomNum(scenarioDetail.getRoomNo());
            currencyCode = scenarioDetail.getHotelSimpleInfo().getCurrencyCode();
            hotelStyle = scenarioDetail.getHotelSimpleInfo().getHotelStyle() + "";
            refreshView();
        }
    }

    @Override
    public void onScenarioDetailLoaded(ScenarioDetail detail) {
        // Without scenario detail the page cannot fill the hotel data, so it closes.
        if(detail == null){
            finish();
            return;
        }
        scenarioDetail = detail;
        applyScenario();
    }

    @Override
    public void onContinueRoomLogLoaded(ContinueRoomLog log) {
        // A null log leaves roomLog null, and applyScenario then does nothing.
        roomLog = log;
        applyScenario();
    }

    /**
     * Required by the callback interface. Responses, loading changes and failures leave the page
     * unchanged.
     */
    @Override
    public void onBizResponse(BizResponse bizResponse) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onLoadFailed() {

    }
}
