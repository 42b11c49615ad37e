/*
 * Builds the header of the booking-success screen from a BookingCompleteLocalDataInfo. setData
 * sorts the order into one case: Ali credit, point-paid stay, paid, not payable, or awaiting
 * payment. It fills the status icon, headline, amount line and payment breakdown from string
 * templates whose ${...} placeholders become font tags and values. An awaiting-payment order with
 * a hold time starts a one-second countdown on refreshPayTimeHandler, which the host stops with
 * removeHandlerMessage. One shared click listener finishes the host Activity or forwards to
 * OnCreateOrderSuccessHeaderListener, and the room-selection and payment helpers read the order
 * that setData stored, so setData must run before them.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.CancelOrderHelper;
import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.selfselectroom.RoomSelectHelper;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.AliCreditAuthInfo;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.model.OrderCancelRuleResp;
import com.almenex.util.HotelStyleUtils;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.List;

/**
 * Compound header view that inflates its own layout into itself; every cast to Activity or
 * CreateOrderSuccessActivity below assumes the constructing context is that host activity.
 */
public class CVCreateOrderSuccessHeader extends LinearLayout {
    private Context context;
    /**
     * Dialog handed in by setData and passed on to RoomSelectHelper when the map-based room
     * selection runs.
     */
    private Dialog dialog;
    private ICFontTextView closeIv;
    private ImageView payStateIv;
    private TextView payStateTv;
    private TextView payMoneyInfoTv;

    private View payPriceInfoView;
    private TextView costPointTv;
    private TextView costRedBagTv;
    private TextView costValueCardTv;
    private TextView costThridTv;
    private TextView checkOrderDetialTv,btnBackHomeTV;
    private TextView remindTv;
    private TextView payOnlineTv;
    private TextView recommendRoomTv;
    private TextView selfSelectRoomTv;//自助选房
    private CVMoreTextView rightsReminCV;
    /**
     * Currency text inserted into every ${currency_code} placeholder; it starts as str_rmb and
     * setData may replace it with the order's own code.
     */
    private String currencyCode;//币种
    /**
     * Order data kept by setData; click handling and the room and payment helpers read it later,
     * so they expect setData to have been called with a non-null value.
     */
    private BookingCompleteLocalDataInfo bookingCompleteLocalDataInfo;

    /**
     * Message code for the countdown tick, used both to post and to remove pending ticks.
     */
    private final int MESSAGE_WHAT_REFRESH_LIMIT_PAY_TIME=1;
    /**
     * Countdown value in seconds, shared by setData (which seeds it), the handler (which
     * decrements it) and setLimitTimeStr (which formats it).
     */
    private long limitTime;

    private OnCreateOrderSuccessHeaderListener onCreateOrderSuccessHeaderListener;
    /**
     * Tracking prefix; click events append "001" or "002" to it before being reported.
     */
    private String pageNum;
    public CVCreateOrderSuccessHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CVCreateOrderSuccessHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCreateOrderSuccessHeader(Context context) {
        super(context);
        init(context);
    }

    public void setOnCreateOrderSuccessHeaderListener(OnCreateOrderSuccessHeaderListener listener){
        onCreateOrderSuccessHeaderListener=listener;
    }

    /**
     * Shared by all three constructors; it inflates the layout into this view, caches child views
     * and attaches the click listener to the close, order-detail and pay-online views.
     */
    private void init(Context context) {
        this.context=context;
        View view= LayoutInflater.from(context).inflate(R.layout.create_order_success_header,this);
        closeIv=(ICFontTextView) view.findViewById(R.id.create_order_success_header_close_img);
        payStateIv=(ImageView) view.findViewById(R.id.create_order_success_pay_state_icon_iv_id);
        payStateTv=(TextView) view.findViewById(R.id.create_order_success_pay_state_tv_id);
        payMoneyInfoTv=(TextView) view.findViewById(R.id.create_order_success_pay_price_tv_id);

        payPriceInfoView=view.findViewById(R.id.create_order_success_price_info_layout_id);
        costPointTv=(TextView) view.findViewById(R.id.create_order_success_point_tv_id);
        costRedBagTv=(TextView) view.findViewById(R.id.create_order_success_redbag_tv_id);
        costValueCardTv=(TextView) view.findViewById(R.id.create_order_success_value_card_tv_id);
        costThridTv=(TextView) view.findViewById(R.id.create_order_success_thrid_pay_tv_id);

        checkOrderDetialTv=(TextView) view.findViewById(R.id.create_order_success_check_order_detial_tv_id);

        remindTv=(TextView) view.findViewById(R.id.create_order_success_remind_tv_id);
        payOnlineTv=(TextView) view.findViewById(R.id.create_order_success_pay_online_tv_id);
        // Calling this.findViewById finds the same children as view.findViewById, because the
        // layout was inflated into this view.
        recommendRoomTv = (TextView) findViewById(R.id.create_order_success_remind_room_info_tv_id);
        rightsReminCV = (CVMoreTextView) findViewById(R.id.create_order_success_remind_rights_cv);

        closeIv.setOnClickListener(onClickListener);
        checkOrderDetialTv.setOnClickListener(onClickListener);
        payOnlineTv.setOnClickListener(onClickListener);
        // Default currency text, used unless setData finds a currency on the order.
        currencyCode = getResources().getString(R.string.str_rmb);

    }

    /**
     * Stores its arguments first, so the fields are set even when it returns early for a missing
     * OrderInfo. Some branches also return early, and those skip the AR block at the end.
     */
    public void setData(BookingCompleteLocalDataInfo bookingCompleteLocalDataInfo, Dialog dialog, String pageNum){
        this.pageNum = pageNum;
        this.dialog = dialog;
        this.bookingCompleteLocalDataInfo=bookingCompleteLocalDataInfo;
        OrderInfo orderInfo=bookingCompleteLocalDataInfo.getOrderInfo();
        if (orderInfo==null){
            return;
        }


        // The order's CurrencyCode is used only when there is no CommonPayData or it has no order
        // id; an empty code falls back to str_rmb, and otherwise the str_rmb text from init stays.
        if(orderInfo.CommonPayData==null || orderInfo.CommonPayData.getOrderId() ==null)
        {
            currencyCode=StringUtil.isEmpty(orderInfo.CurrencyCode)?getResources().getString(R.string.str_rmb):orderInfo.CurrencyCode;
        }
        // The pay-online button label follows the same hour-room/VIP test that onClick uses to
        // choose which page name to report.
        if(isHourRoom() || AppUtils.isVipUser()){
            payOnlineTv.setText(context.getResources().getString(R.string.str_278));
        }else{
            payOnlineTv.setText(context.getResources().getString(R.string.str_hotel_service));
        }
        // An Ali credit order gets its own short layout and skips every other branch, including
        // the AR adjustments.
        if(bookingCompleteLocalDataInfo.getAliCreditAuthInfo()!=null && bookingCompleteLocalDataInfo.getAliCreditAuthInfo().isAliCreditOrder()){
            setAliCreditOrderView(bookingCompleteLocalDataInfo);
        }else{
            rightsReminCV.setVisibility(View.GONE);
            // Point-paid stays show the paid headline, the point cost and any paid tips, then
            // return before the AR block is evaluated.
            if(bookingCompleteLocalDataInfo.isPointRoom()){//积分住
                payStateTv.setText(R.string.str_147);
                remindTv.setVisibility(View.GONE);
                payMoneyInfoTv.setText("全额已付");
                payPriceInfoView.setVisibility(View.VISIBLE);
                if(!StringUtil.isBlank(orderInfo.PointExchangeAmount)){
                    costPointTv.setVisibility(VISIBLE);
                    // Template placeholders are swapped for an opening and closing font tag around
                    // the value, and Html.fromHtml turns the result into styled text.
                    costPointTv.setText(Html.fromHtml(getResources().getString(R.string.str_151).replace("${common_purple_a}", "<font color=\"#5f274e\">")
                            .replace("${point}", "" + orderInfo.PointExchangeAmount)
                            .replace("${common_purple_b}", "</font>")));
                }
                setIsShowSelfSelectRoomBtn();
                if(!StringUtil.isBlank(orderInfo.PaidTips)){
                    rightsReminCV.setVisibility(VISIBLE);
                    rightsReminCV.setText(orderInfo.PaidTips);
                    rightsReminCV.setTextGravity(Gravity.CENTER_HORIZONTAL);
                }
                return;
            }
            else if(bookingCompleteLocalDataInfo.isPayOk()){

                // A paid order that does not support online payment and is a special-style,
                // PMS-plus or overseas hotel is shown with the warning icon instead of the success
                // state; PMS-plus and overseas get str_263 as the reminder, others get str_171.
                if(!orderInfo.IsSupportOnlinePay&&(HotelStyleUtils.isSpecialStyle(orderInfo.hotelStyle)||bookingCompleteLocalDataInfo.isPMSPlus()||bookingCompleteLocalDataInfo.isOversea())){
                    payStateIv.setImageResource(R.drawable.icon_pay_warring);
                    payStateTv.setText(R.string.str_170);
                    remindTv.setVisibility(View.VISIBLE);
                    if(bookingCompleteLocalDataInfo.isPMSPlus()||bookingCompleteLocalDataInfo.isOversea()){
                        remindTv.setText(R.string.str_263);
                    }else{
                        remindTv.setText(R.string.str_171);
                    }
                }
                else {
                    payStateIv.setImageResource(R.drawable.create_order_success_sign);
                    payStateTv.setText(R.string.str_147);
                    remindTv.setVisibility(View.GONE);
                    setIsShowSelfSelectRoomBtn();
                    if(!StringUtil.isBlank(orderInfo.PaidTips)){
                        rightsReminCV.setVisibility(VISIBLE);
                        rightsReminCV.setText(orderInfo.PaidTips);
                        rightsReminCV.setTextGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }

                // Choice of amount line: the isDanban template first, else the paid-amount
                // template when a total exists, else the plain fully-paid text.
                if(bookingCompleteLocalDataInfo.isDanban()){
                    payMoneyInfoTv.setText(Html.fromHtml(getResources().getString(R.string.str_148).replace("${common_purple_a}", "<font color=\"#5f274e\">")
                            .replace("${price}", "" + bookingCompleteLocalDataInfo.getPayAllMoney())
                            .replace("${currency_code}", currencyCode)
                            .replace("${common_purple_b}", "</font>")));
                }
                else if(!StringUtil.isEmpty(bookingCompleteLocalDataInfo.getPayAllMoney())){
                    payMoneyInfoTv.setText(Html.fromHtml(getResources().getString(R.string.str_155).replace("${common_purple_a}", "<font color=\"#5f274e\">")
                                    .replace("${price}", "" + bookingCompleteLocalDataInfo.getPayAllMoney())
                            .replace("${currency_code}", currencyCode)
                                    .replace("${common_purple_b}", "</font>")));
                }else{
                    payMoneyInfoTv.setText("全额已付");
                }

                // The breakdown is filled before the pre-authorisation check, so a non-empty
                // PreAuthPrice can then replace the amount text and hide the breakdown and
                // third-party row again.
                setPayPriceDetialInfo(bookingCompleteLocalDataInfo);
                if(!TextUtils.isEmpty(bookingCompleteLocalDataInfo.PreAuthPrice)){//通过信用卡授权预订
                    payMoneyInfoTv.setText("通过信用卡预授权预订\n预授权额度¥"+bookingCompleteLocalDataInfo.PreAuthPrice);
                    costThridTv.setVisibility(GONE);
                    payPriceInfoView.setVisibility(View.GONE);
                }
            }
            else{
                // An unpaid order that allows neither full nor first-night payment and has no
                // CommonPayData is shown as not payable; overseas orders also hide the amount
                // line.
                if(!orderInfo.IsCanPayALL&&!orderInfo.IsCanPayFirstNight&&orderInfo.CommonPayData==null){
                    if(bookingCompleteLocalDataInfo.isOversea()){
                        remindTv.setText(R.string.str_173);
                        payMoneyInfoTv.setVisibility(GONE);
                    }else{
                        remindTv.setText(R.string.str_171);
                    }
                    payStateIv.setImageResource(R.drawable.icon_pay_warring);
                    payStateTv.setText(R.string.str_170);
                    payMoneyInfoTv.setText(R.string.str_172);
                    remindTv.setVisibility(View.VISIBLE);

                } else {//待支付
                    payPriceInfoView.setVisibility(View.GONE);
                    remindTv.setVisibility(View.GONE);

                    // With a positive hold time the amount line becomes a countdown. For example
                    // PrepaidOrderHoldHours 2 seeds limitTime 120, shown as 02:00 and then ticked
                    // down by the handler. This path returns before the AR block.
                    if (orderInfo.PrepaidOrderHoldHours>0) {
                        payStateIv.setImageResource(R.drawable.icon_pay_warring);
                        payStateTv.setText(R.string.str_146);
                        payOnlineTv.setVisibility(VISIBLE);
                        limitTime =orderInfo.PrepaidOrderHoldHours*60;
                        setLimitTimeStr();
                        if (limitTime >0) {
                            // The first tick is posted one second later; the handler keeps
                            // rescheduling itself while time remains.
                            refreshPayTimeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REFRESH_LIMIT_PAY_TIME, 1000);
                        }
                        return;
                    } else {
                        payStateIv.setImageResource(R.drawable.create_order_success_sign);
                        payStateTv.setText(R.string.str_147);
                    }

                    payMoneyInfoTv.setText(R.string.str_149);
                    setIsShowSelfSelectRoomBtn();
                    if(!StringUtil.isBlank(orderInfo.NotPaidTips)){
                        rightsReminCV.setVisibility(VISIBLE);
                        rightsReminCV.setText(orderInfo.NotPaidTips);
                        rightsReminCV.setTextGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }

            }
            // Runs after the paid and unpaid branches (not the early-return ones) and overrides
            // their amount text when the order is an AR order.
            if(bookingCompleteLocalDataInfo!=null&&bookingCompleteLocalDataInfo.getSubmitArPayRespone()!=null){

                if(bookingCompleteLocalDataInfo.getSubmitArPayRespone().isArOrder()){
                    // Restyles the amount line to a centred, at most two-line, 12dp text with 60dp
                    // side padding before the AR status message goes into it; any exception thrown
                    // while restyling is caught and ignored.
                    try {
                        payMoneyInfoTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        payMoneyInfoTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                        payMoneyInfoTv.setMinLines(1);
                        payMoneyInfoTv.setMaxLines(2);
                        payMoneyInfoTv.setEllipsize(TextUtils.TruncateAt.END);
                        payMoneyInfoTv.setPadding(AppUtils.dip2px(context.getResources(), 60), 0, AppUtils.dip2px(context.getResources(), 60), 0);
                    } catch (Exception e) {
                    }
                    payMoneyInfoTv.setText(bookingCompleteLocalDataInfo.getSubmitArPayRespone().getArStatusMsg());
                    payStateTv.setText(R.string.str_147);
                    costThridTv.setVisibility(GONE);
                    payPriceInfoView.setVisibility(View.GONE);
                    // Paid tips are shown only when the AR status message is blank, so the two
                    // texts never appear together here.
                    if(StringUtil.isBlank(bookingCompleteLocalDataInfo.getSubmitArPayRespone().getArStatusMsg())&&!StringUtil.isBlank(orderInfo.PaidTips)){
                        rightsReminCV.setVisibility(VISIBLE);
                        rightsReminCV.setText(orderInfo.PaidTips);
                        rightsReminCV.setTextGravity(Gravity.CENTER_HORIZONTAL);
                    }
                }

            }
        }


    }

    /**
     * 按其他控件是否可见，更新textView的左边距
     *
     * @param hasLeftMargin true 其他控件有可见 ，false 其他控件都隐藏
     */
    private void updateLeftMargin(boolean hasLeftMargin,TextView textView) {

        if (textView == null) {
            return;
        }
        // The cast assumes the TextView sits directly in a LinearLayout; a view without layout
        // params is left unchanged.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();

        if (params != null) {

            params.leftMargin = hasLeftMargin ? getResources().getDimensionPixelSize(R.dimen.dp5) : 0;

            textView.setLayoutParams(params);
        }
    }

    /**
     * 设置支付明细信息
     */
    private void setPayPriceDetialInfo(BookingCompleteLocalDataInfo bookingCompleteLocalDataInfo) {
        // If points, red bag, stored-value card and third-party amounts are all zero or below, the
        // whole breakdown is hidden and nothing else is set.
        if(bookingCompleteLocalDataInfo.getCostPoint()<=0&&bookingCompleteLocalDataInfo.getCostRedBagPrice()<=0&&bookingCompleteLocalDataInfo.getCostStoreValueCardPrice()<=0&&bookingCompleteLocalDataInfo.getNeedThirdPayPrice()<=0){
            payPriceInfoView.setVisibility(View.GONE);
            return;
        }
        payPriceInfoView.setVisibility(View.VISIBLE);
        if(bookingCompleteLocalDataInfo.getCostPoint()>0){
            costPointTv.setVisibility(VISIBLE);
            costPointTv.setText(Html.fromHtml(getResources().getString(R.string.str_151).replace("${common_purple_a}", "<font color=\"#5f274e\">")
                    .replace("${point}", "" + bookingCompleteLocalDataInfo.getCostPoint())
                    .replace("${common_purple_b}", "</font>")));

        }
        if(bookingCompleteLocalDataInfo.getCostRedBagPrice()>0){

            // Each later item checks the current visibility of the items before it. For example,
            // with no points, a red bag of 5 and a card of 10, the red bag gets margin 0 and the
            // card gets dp5.
            updateLeftMargin(costPointTv.getVisibility()==VISIBLE ,costRedBagTv);

            costRedBagTv.setVisibility(VISIBLE);
            costRedBagTv.setText(Html.fromHtml(getResources().getString(R.string.str_154).replace("${common_purple_a}", "<font color=\"#5f274e\">")
                            .replace("${price}", "" + bookingCompleteLocalDataInfo.getCostRedBagPrice())
                    .replace("${currency_code}", currencyCode)
                            .replace("${common_purple_b}", "</font>")));
        }
        if(bookingCompleteLocalDataInfo.getCostStoreValueCardPrice()>0){


            updateLeftMargin(costPointTv.getVisibility()==VISIBLE || costRedBagTv.getVisibility()==VISIBLE,costValueCardTv);

            costValueCardTv.setVisibility(VISIBLE);
            costValueCardTv.setText(Html.fromHtml(getResources().getString(R.string.str_152).replace("${common_purple_a}", "<font color=\"#5f274e\">")
                    .replace("${price}", "" + bookingCompleteLocalDataInfo.getCostStoreValueCardPrice())
                    .replace("${currency_code}", currencyCode)
                    .replace("${common_purple_b}", "</font>")));
        }
        if(bookingCompleteLocalDataInfo.getNeedThirdPayPrice()>0){

            updateLeftMargin(costPointTv.getVisibility()==VISIBLE
                            || costRedBagTv.getVisibility()==VISIBLE
                            || costValueCardTv.getVisibility() == VISIBLE,
                    costThridTv);
            costThridTv.setVisibility(VISIBLE);
            String payTypeStr = "";
            // Maps the third-party pay type code to a label prefix; codes other than 0, 2, 16, 3
            // and 4 leave the prefix empty.
            switch (bookingCompleteLocalDataInfo.getThridPayType()){
                case 0:
                    payTypeStr = context.getString(R.string.str_176);
                    break;
                case 2:
                    payTypeStr = context.getString(R.string.str_177);
                    break;
                case 16:
                    payTypeStr = context.getString(R.string.str_jingdong);
                    break;
                case 3:
                    payTypeStr = context.getString(R.string.str_179);
                    break;
                case 4:
                    payTypeStr = context.getString(R.string.str_178);
                    break;
            }
            // The label prefix is joined to the template before the HTML is parsed, so it appears
            // outside the coloured span.
            costThridTv.setText(Html.fromHtml(payTypeStr+getResources().getString(R.string.str_153).replace("${common_purple_a}", "<font color=\"#5f274e\">")
                    .replace("${price}", "" + bookingCompleteLocalDataInfo.getNeedThirdPayPrice())
                    .replace("${currency_code}", currencyCode)
                    .replace("${common_purple_b}", "</font>")));
        }

    }

    /**
     * Handler bound to the looper of the thread that built the view. Each tick lowers limitTime by
     * one second and redraws the text, and it reposts only while time remains, so the display ends
     * at 00:00.
     */
    private Handler refreshPayTimeHandler=new Handler(){
        public void handleMessage(Message msg){
            if(msg.what==MESSAGE_WHAT_REFRESH_LIMIT_PAY_TIME){
                limitTime--;
                setLimitTimeStr();
                if(limitTime>0){
                    refreshPayTimeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REFRESH_LIMIT_PAY_TIME,1000);
                }
            }
        }
    };

    /**
     * Formats limitTime as zero-padded minutes and seconds; 125 becomes "02:05". Minutes are not
     * capped, so 6000 seconds shows as "100:00".
     */
    private void setLimitTimeStr(){
        long currentSecond= limitTime;
        int minute=(int) (currentSecond/60);
        int second=(int) (currentSecond%60);
        if (payMoneyInfoTv!=null) {
            String timeStr=minute<10?"0"+minute:""+minute;
            timeStr+=":";
            timeStr+=second<10?"0"+second:""+second;
            payMoneyInfoTv.setText(Html.fromHtml(getResources().getString(R.string.str_150).replace("${yellow_a}","<font color=\"#f07c00\">")
                    .replace("${time}",timeStr)
            .replace("${yellow_b}","</font>")));
        }
    }

    /**
     * Ali credit orders show the fully-paid text only for auth result 3 and str_208 for any other
     * result; the pay-online button is shown and the reminder hidden in both cases.
     */
    private void setAliCreditOrderView(BookingCompleteLocalDataInfo info){
        AliCreditAuthInfo aliCreditAuthInfo=info.getAliCreditAuthInfo();
        if(aliCreditAuthInfo==null){
            return;
        }
        if(aliCreditAuthInfo.getAliCreditAuthResult()== 3){
            payMoneyInfoTv.setText(R.string.had_pay_all);
        }else{
            payMoneyInfoTv.setText(R.string.str_208);
        }
        payOnlineTv.setVisibility(View.VISIBLE);
        remindTv.setVisibility(View.GONE);
    }

    /**
     * One listener serves every clickable child and dispatches on the view id.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id=v.getId();
            if(id == R.id.create_order_success_self_select_room_tv_id){
                // When the hotel does not need the map check-in, an unpaid order is first offered
                // a dialog whose confirm button leads to payment; paid orders go straight to the
                // H5 selection.
                final boolean isGoMap = showCheckInBtn();
                if(!isGoMap) {
                    if(bookingCompleteLocalDataInfo.isPayOk()) {
                        selfSelectRoom(isGoMap);
                    }else{//未支付
                        DialogBuilder.getInstance().createDialog(context, null, null, context.getString(R.string.msg_125),
                                context.getString(R.string.msg_126), null, context.getString(R.string.msg_127),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        gotoPay();
                                    }
                                }).show();
                    }
                } else {
                    selfSelectRoom(isGoMap);
                }
            }else if(id ==  R.id.create_order_success_header_close_img){
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition(0,R.anim.dialog_exit_anim);
            }else if(id ==  R.id.create_order_success_check_order_detial_tv_id){
                // The tracking code is the page prefix plus "002"; it is sent even when no
                // listener is set.
                TrackUtil.trackClick(context, pageNum + "002");
                if(onCreateOrderSuccessHeaderListener!=null){
                    onCreateOrderSuccessHeaderListener.onCheckOrderDetail();
                }
            }else if(id == R.id.create_order_success_pay_online_tv_id){
                // Unlike order detail, the "001" click is tracked only when a listener is set. The
                // page name passed on follows the same test that chose the button label in
                // setData.
                if(onCreateOrderSuccessHeaderListener!=null) {
                    TrackUtil.trackClick(context, pageNum + "001");
                    if (isHourRoom() || AppUtils.isVipUser()) {
                        onCreateOrderSuccessHeaderListener.onChangePage("changeHomePage");
                    } else {
                        onCreateOrderSuccessHeaderListener.onChangePage("changeHomePageHello");
                    }
                }
            }
        }
    };

    /**
     * Hour-room orders are those with OrderInfo type 6; a missing order or OrderInfo counts as not
     * an hour room.
     */
    private boolean isHourRoom(){
        return bookingCompleteLocalDataInfo!=null&&bookingCompleteLocalDataInfo.getOrderInfo()!=null&&bookingCompleteLocalDataInfo.getOrderInfo().type==6;
    }
    /**
     * Does nothing unless the order has check-in open. The map path asks RoomSelectHelper, which
     * reports back through callbacks; otherwise the H5 page opens with the map check-in flag
     * added.
     */
    private void selfSelectRoom(final boolean isGoMap){
        if (bookingCompleteLocalDataInfo != null && bookingCompleteLocalDataInfo.getOrderInfo() != null && bookingCompleteLocalDataInfo.getOrderInfo().IsOpenCheckIn) {
            final OrderInfo orderInfo = bookingCompleteLocalDataInfo.getOrderInfo();
            if (isGoMap) {
                RoomSelectHelper roomSelectHelper = new RoomSelectHelper(context, orderInfo.resno, dialog);
                roomSelectHelper.setOnSelfSelectRoomResultListener(new RoomSelectHelper.OnSelfSelectRoomResultListener() {
                    @Override
                    public void onGetHaveRecommendRooms(List<RecommendChamber> mRecommendChambers) {
                        // The order and recommended rooms are cached statically before the
                        // activity starts, and no intent extras are added, so
                        // SelfSelectRoomActivity must read that cache.
                        SelfSelectRoomActivity.cacheOrderAndChambers(orderInfo, mRecommendChambers);
                        Intent intent = new Intent(context, SelfSelectRoomActivity.class);
                        context.startActivity(intent);
                    }
                    @Override
                    public void onOpenAutoCheckIn() {
                        new CancelOrderHelper().open((Activity) context, orderInfo.resno, orderInfo.CheckInURL, orderInfo.CheckInPayCall);
                    }
                });
                roomSelectHelper.request();
            } else {
                gotoH5SelectRoom(true, orderInfo.CheckInURL, orderInfo.resno, orderInfo.CheckInPayCall, "自助选房");
            }
        }
    }
    /**
     * A null url launches nothing. When the flag is set, the parameter joins any existing query:
     * "a?b=1" becomes "a?b=1&isMapCheckin=1" and "a" becomes "a?isMapCheckin=1".
     */
    private void gotoH5SelectRoom(boolean needAddMapCheckIn,String url,String orderId,String callBackUrl,String tile){
        if(url!=null){
            if(needAddMapCheckIn){
                if(url.contains("?")){
                    url+="&isMapCheckin=1";
                }else{
                    url+="?isMapCheckin=1";
                }
            }
            Intent intent=new Intent(context,SelectCheckInRoomActivity.class);
            intent.putExtra("URL",url);
            // TITLE is put twice; the later put with tile replaces this value in the extras.
            intent.putExtra("TITLE", "自助选房");
            intent.putExtra("orderId",orderId);
            if(callBackUrl!=null){
                intent.putExtra("callBackUrl",callBackUrl);
            }
            intent.putExtra("TITLE",tile);
            context.startActivity(intent);
        }
    }
    /**
     * Reads hotelID without null checks, so it requires setData to have stored a non-null
     * OrderInfo.
     */
    private boolean showCheckInBtn(){
        return AppEntity.needGotoCheckIn(bookingCompleteLocalDataInfo.getOrderInfo().hotelID);
    }
    private void setIsShowSelfSelectRoomBtn(){
        // Reduces to "no map check-in needed, or check-in open". When false the recommend-room
        // text is left in whatever state it already has.
        boolean needShow = ((showCheckInBtn() && bookingCompleteLocalDataInfo.getOrderInfo().IsOpenCheckIn) || !showCheckInBtn());
        if(needShow) {
            if (!StringUtil.isEmpty(bookingCompleteLocalDataInfo.getOrderInfo().RecommendRoomText)) {
                recommendRoomTv.setVisibility(View.VISIBLE);
                recommendRoomTv.setText(bookingCompleteLocalDataInfo.getOrderInfo().RecommendRoomText);
            } else {
                recommendRoomTv.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Opens payment for the stored order and then finishes the host, which must be a
     * CreateOrderSuccessActivity or the cast fails.
     */
    private void gotoPay() {
        Intent intent=new Intent(context, HotelPayActivity.class);
        intent.putExtra("OrderId",bookingCompleteLocalDataInfo.getOrderInfo().orderId);
        // Fixed business id and source type sent with the order to the payment screen.
        intent.putExtra("businessId","99");
        intent.putExtra("fromtype",1);
        intent.putExtra("OrderInfo",bookingCompleteLocalDataInfo.getOrderInfo());
        context.startActivity(intent);
        CreateOrderSuccessActivity createOrderSuccessActivity = (CreateOrderSuccessActivity) context;
        createOrderSuccessActivity.finish();
    }

    /**
     * Drops any pending countdown tick. The host should call it when the view goes away, otherwise
     * the handler keeps reposting every second until limitTime reaches zero.
     */
    public void removeHandlerMessage(){
        if(refreshPayTimeHandler!=null){
            refreshPayTimeHandler.removeMessages(MESSAGE_WHAT_REFRESH_LIMIT_PAY_TIME);
        }
    }


    /**
     * Callbacks for the host screen: a page-change request named by a string, and a request to
     * show order details.
     */
    public interface OnCreateOrderSuccessHeaderListener{
        public void onChangePage(String pageNum);
        public void onCheckOrderDetail();
    }

    /**
     * 取消规则赋值
     */
    public void setCancleRule(OrderCancelRuleResp cancleRule) {
        if(cancleRule != null && !StringUtil.isBlank(cancleRule.getContent())) {
            if(rightsReminCV != null) {
                rightsReminCV.setTextAndDialog(cancleRule.getIcon(),cancleRule.getTitle(), cancleRule.getContent());
                rightsReminCV.setVisibility(View.VISIBLE);
            }
        }
    }
}
