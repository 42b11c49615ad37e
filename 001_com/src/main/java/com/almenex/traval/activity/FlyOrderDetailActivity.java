/*
 * Shows one flight order's details: flight, status, passengers, insurance, coupon, ticket numbers
 * and contact. It also drives the follow-up actions: pay, cancel, refund, change and paid mailing
 * of the reimbursement voucher. onCreate builds the presenters and calls queryOrder, and the
 * presenter answers through onGetOrder, which fills the views via setData, showAtionButton,
 * initPeopleListLL and setTicketNoList. Payment, refund, change, invoice and address screens are
 * started for a result, and onActivityResult mostly re-runs queryOrder so the page reflects the
 * server state. Fields such as order, orderDetailEntity, thisMailAddress, invoiceTitle and
 * invoicePrice are filled by setData and read by the click handlers.
 */
package com.almenex.traval.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.view.widget.PriceTextView;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogHelper;
import com.almenex.common.EventTracker;
import com.almenex.hotel.fillorder.model.FillInvoiceObj;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.htrip.HtripSettings;
import com.almenex.hwallet.AddMailingAddrActivity;
import com.almenex.hwallet.view.CheckAddressPoupWindow;
import com.almenex.traval.listener.OnDialogClickListener;
import com.almenex.traval.adapter.FlightOrderListAdapter;
import com.almenex.traval.adapter.FlightPassengerAdapter;
import com.almenex.traval.adapter.FlightTicketNoAdapter;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.UrlDecodeUtil;
import com.almenex.traval.presenter.OrderDetailPresenter;
import com.almenex.traval.presenter.OrderDetailController;
import com.almenex.traval.entity.ChangeRuleSearchResponseBody;
import com.almenex.traval.entity.FlightOrderInfo;
import com.almenex.traval.entity.FlightUpdateInvoiceInfo;
import com.almenex.traval.entity.InsuranceOrder;
import com.almenex.traval.entity.Order;
import com.almenex.traval.entity.OrderInfo;
import com.almenex.traval.entity.Passenger;
import com.almenex.traval.entity.QueryOrderDetailEntity;
import com.almenex.traval.entity.QueryOrderTicketDetailEntity;
import com.almenex.traval.request.entity.CreateDeliveryEntity;
import com.almenex.traval.view.FlightPriceDetailPopuWindow;
import com.almenex.traval.view.FlightRulePopuWindow;
import com.almenex.traval.view.FlightTelPopupWindow;
import com.almenex.traval.view.SwitchButton;
import com.almenex.widget.dialogfragment.MaxHeightView;
import com.netease.nim.uikit.permission.MPermission;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several callback interfaces so that view clicks, the voucher-mailing switch, the
 * controller's dialogs, the passenger adapter and both presenters all report back to this one
 * activity.
 */
@NBSInstrumented
public class FlyOrderDetailActivity extends AbstractBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnDialogClickListener, FlightPassengerAdapter.OnPassengerClickListener, com.almenex.traval.presenter.CancelOrderPresenter.OnCancelOrderListener, OrderDetailPresenter.OnOrderDetailListener {
    /**
     * Intent extra key for a FlightOrderInfo. This screen reads it, and it passes the same key on
     * to the payment screen.
     */
    public static final String FLIGHT_ORDER_INFO = "flight_Order_Info";
    /**
     * Used both for the refund screen and for the change-request web page, so returning from
     * either one triggers the unconditional refresh at the end of onActivityResult.
     */
    private static final int REQUEST_ReturnTicket = 3;
    /**
     * Result code for editing an existing mailing address opened from the address popup.
     */
    private static final int GET_ADDRESS_INVOICE_LIST = 6;
    /**
     * Result code for adding a new address. The result is read from MailAddressCache, not from the
     * returned Intent.
     */
    private static final int REQUEST_CODE_GET_ADDRESS_FOR_INVOICE = 12;
    /**
     * Request code for the CALL_PHONE permission. onRequestPermissionsResult matches on it before
     * dialing phoneStr.
     */
    private static final int REQUEST_CODE_PERMISSION_CALL_PHONE = 16;
    /**
     * Result code for paying the ticket order itself. On success the activity finishes instead of
     * refreshing.
     */
    private final int REQUEST_CODE_GOTO_PAY = 2;
    /**
     * Result code for the invoice-title picker started by selectInvoice.
     */
    private final int REQUEST_CODE_CHECK_INVOICE = 15;
    /**
     * Filled by the tracing instrumentation used around the lifecycle methods.
     */
    public NBSTraceUnit _nbs_trace;

    private TextView flight_name_tv/* 航空公司，航班-舱 */, flight_state_tv/* 状态 */;
    private TextView flight_go_time_hour_tv, flight_go_time_week_tv, flight_to_time_hour_tv, flight_to_time_week_tv, flight_go_airport_name_tv, flight_to_airport_name_tv, place_bertch_tv, flight_invoice_price_tv;
    private TextView flight_price_tv;
    private TextView flight_order_id_tv, flight_contact_tv, flight_create_time_tv, flight_time_diffe_tv, flight_coupon_tv;
    private TextView flight_pay_tv/* 支付/退票 */, flight_cancel_tv/* 取消订单/改签 */, flight_rule_desc_tv;
    private TextView flight_pay_count_down_desc_tv;
    private LinearLayout flight_down_count_ll, flight_coupon_ll;
    private RelativeLayout container_ll;
    private View flight_coupon_line;
    private LinearLayout flight_look_price_detail_ll/* 查看价格明细 */, flight_action_ll, flight_address_ll;
    private LinearLayout flight_safe_one_ll, flight_safe_twe_ll,
            flight_safe_three_ll,
            flight_check_ticket,
            flight_check_address_ll;
    private LinearLayout payLin;//支付条
    private LinearLayout flight_people_list_ll, flight_draw_line, flight_ticketno_list_ll;//乘机人信息列表
    private TextView flight_safe_one_tv, flight_safe_twe_tv, flight_safe_three_tv, flight_check_cardtype, flight_check_tickername;
    private View flight_acvtion_line_v;
    private View flight_safe_line_v,
            flight_safe_twe_line_v,
            flight_safe_three_line_v;
    private TextView flight_drawline_noticeInfoTv;
    /**
     * The Order part of the last detail response. It is null until the first onGetOrder, so most
     * handlers guard on it.
     */
    private Order order;
    private ActionBar actionBar;
    /**
     * Identifies the order for every presenter query. It comes from the intent, either directly or
     * rebuilt from an OrderInfo in queryOrder.
     */
    private FlightOrderInfo flightOrderInfo;
    /**
     * Address used for the mailing request. setData seeds it from the contact person, and the
     * address popup or the add-address screen replaces it.
     */
    private MailAddress thisMailAddress;// 发票邮寄地址
    /**
     * Payment countdown started by countDownMiunte. It is cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private TextView flight_need_travel_receipt_billtype;
    private TextView flight_checkaddressname_desc;
    private FlightRulePopuWindow rulePopuWindow;
    private List<Passenger> passengerList;
    private List<InsuranceOrder> insuranceOrderList;
    private OrderDetailController controler;
    private OrderDetailPresenter presanter;
    private com.almenex.traval.presenter.CancelOrderPresenter cancelOrderPresanter;
    private FlightPriceDetailPopuWindow priceDetailPopuWindow;
    private FlightPassengerAdapter flightPassengerAdapter;
    private FlightTicketNoAdapter ticketNoAdapter;
    View containerTicketView;
    private String phoneStr;//订单电话
    private QueryOrderDetailEntity orderDetailEntity;           //完整的订单信息
    private FlightTelPopupWindow flightTelPopupWindow;         //电话popupWindow
    private SwitchButton flight_need_travel_receipt_button;  //发票邮寄的选择控件
    /**
     * Only read by selectInvoice; when null the picker gets empty tax-payer strings.
     */
    private FillInvoiceObj fillInvoice;
    /**
     * Mirrors the voucher-mailing switch. The pay bar and the address checks depend on it.
     */
    private boolean needAddress;
    private TextView payBtn;
    private CheckAddressPoupWindow checkAddressPoupWindow;
    /**
     * True until the first createDelivery request is sent. After that the pay dialog sends
     * updateInvoiceInfo instead, and its success callback sends createDelivery again.
     */
    private boolean canFirstPayTicker = true;
    private TextView flight_check_address_desc_tv;
    private ImageView ticketImage, addressImage, addressnotice_iv;
    /**
     * Delivery fee shown in the invoice row, the pay bar and the confirm dialog. It is copied from
     * orderDetailEntity.DeliveryFee in setData and stays 0 before the first response.
     */
    private double invoicePrice = 0;
    private PriceTextView payMoneyTv;
    private boolean isFristComeIn = true;
    private com.almenex.permission.PermissionManager permissionManager;
    /**
     * The three insurance flags and prices are set only to true or to a price by setSafeViewShow.
     * They are passed to the price-detail popup.
     */
    private boolean isNeedSafe1;
    private boolean isNeedSafe2;
    private boolean isNeedSafe3;
    private int safePrice1;
    private int safePrice2;
    private int safePrice3;
    /**
     * Invoice title sent with delivery requests. setData seeds it from the contact person, and the
     * invoice picker result replaces it.
     */
    InvoiceTitle invoiceTitle = null;
    CommonDialog customDialog;
    /**
     * First line of the voucher notice, chosen by bill type in setData. An empty value makes
     * showFlightCheckDialog use its shorter numbering.
     */
    String tickMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the trace before super.onCreate so the whole creation is measured.
        // activityCreateEndIns at the end closes it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Prefix for tracked event ids. Handlers append a suffix, so "003" gives "123003".
        pageNumStr = "123";
        /**
         * 布局
         */

        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_order_detail_ll);

        EventTracker.trackEvent(this, "订单详情页");
        // The controller shows the cancel and refund choice dialogs and the ticket alert. Its
        // button presses return through clickOK and clickCancle.
        controler = new OrderDetailController(context);
        controler.setOnDialogClickListener(this);

        // Views must be bound before any presenter callback can call setData.
        initView();
        /**
         * 订单信息接口
         */

        presanter = new OrderDetailPresenter(context, dialog, true);
        /**
         * 取消订单接口
         */
        cancelOrderPresanter = new com.almenex.traval.presenter.CancelOrderPresenter(context, dialog, true);
        // Both presenters get their listeners before queryOrder runs, so the first response is not
        // lost.
        cancelOrderPresanter.setListener(this);

        presanter.setListener(this);
        // May be null when the screen was opened from the order list. queryOrder then builds it
        // from the other extra.
        flightOrderInfo = (FlightOrderInfo) getIntent().getSerializableExtra(FLIGHT_ORDER_INFO);
        /**
         * 乘机人列表
         */
        flightPassengerAdapter = new FlightPassengerAdapter(this, this);
        /**
         * 客票号列表
         */
        ticketNoAdapter = new FlightTicketNoAdapter(this);
        // The only place the first load starts. Later loads come from the countdown, cancel
        // success and returned screens.
        queryOrder();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Requests the order detail; the result arrives in onGetOrder.
     */
    private void queryOrder() {
        try {
            // After the first fallback pass, flightOrderInfo is cached in the field, so every
            // later refresh takes this branch.
            if (flightOrderInfo != null) {
                presanter.queryOrderDetail(flightOrderInfo);
            } else if (getIntent().getSerializableExtra("flight_order_list_info") != null) {
                OrderInfo info = (OrderInfo) getIntent().getSerializableExtra("flight_order_list_info");
                flightOrderInfo = new FlightOrderInfo(info.MainOrderId, info.AgentNo);
                flightOrderInfo.TotalPrice = info.TotalPrice;
                flightOrderInfo.PlatformId = info.PlatformId;
                presanter.queryOrderDetail(flightOrderInfo);
            }
        } catch (JSONException e) {
            // A request-building failure is only printed, so the page keeps its current content.
            e.printStackTrace();
        }
    }

    /**
     * Binds every view once and wires click handling to this activity's onClick and
     * onCheckedChanged.
     */
    private void initView() {
        flight_name_tv = findViewById(R.id.flight_name_tv);
        flight_state_tv = findViewById(R.id.flight_state_tv);
        flight_go_time_hour_tv = findViewById(R.id.flight_go_time_hour_tv);
        flight_go_time_week_tv = findViewById(R.id.flight_go_time_week_tv);
        flight_go_airport_name_tv = findViewById(R.id.flight_go_airport_name_tv);
        flight_pay_tv = findViewById(R.id.flight_pay_tv);
        flight_to_time_hour_tv = findViewById(R.id.flight_to_time_hour_tv);
        flight_to_time_week_tv = findViewById(R.id.flight_to_time_week_tv);
        flight_to_airport_name_tv = findViewById(R.id.flight_to_airport_name_tv);
        flight_cancel_tv = findViewById(R.id.flight_cancel_tv);
        flight_price_tv = findViewById(R.id.flight_price_tv);
        place_bertch_tv = findViewById(R.id.place_bertch_tv);

        flight_order_id_tv = findViewById(R.id.flight_order_id_tv);
        flight_contact_tv = findViewById(R.id.flight_contact_tv);
        flight_create_time_tv = findViewById(R.id.flight_create_time_tv);
        flight_time_diffe_tv = findViewById(R.id.flight_time_diffe_tv);
        flight_invoice_price_tv = findViewById(R.id.flight_invoice_price_tv);

        flight_people_list_ll = findViewById(R.id.flight_people_list_ll);
        flight_pay_count_down_desc_tv = findViewById(R.id.flight_pay_count_down_desc_tv);
        flight_down_count_ll = findViewById(R.id.flight_down_count_ll);
        actionBar = findViewById(R.id.actionbar);
        flight_acvtion_line_v = findViewById(R.id.flight_acvtion_line_v);
        flight_rule_desc_tv = findViewById(R.id.flight_rule_desc_tv);
        flight_action_ll = findViewById(R.id.flight_action_ll);
        /**保险*/
        flight_safe_one_ll = findViewById(R.id.flight_safe_one_ll);
        flight_safe_one_tv = findViewById(R.id.flight_safe_one_tv);
        flight_safe_line_v = findViewById(R.id.flight_safe_line_v);

        flight_safe_twe_ll = findViewById(R.id.flight_safe_twe_ll);
        flight_safe_twe_tv = findViewById(R.id.flight_safe_twe_tv);
        flight_safe_twe_line_v = findViewById(R.id.flight_safe_twe_line_v);

        flight_safe_three_ll = findViewById(R.id.flight_safe_three_ll);
        flight_safe_three_tv = findViewById(R.id.flight_safe_three_tv);
        flight_safe_three_line_v = findViewById(R.id.flight_safe_three_line_v);
        /**优惠券*/
        flight_coupon_ll = findViewById(R.id.flight_coupon_ll);
        flight_coupon_tv = findViewById(R.id.flight_coupon_tv);
        flight_coupon_line = findViewById(R.id.flight_coupon_line);
        /**详细*/
        flight_look_price_detail_ll = findViewById(R.id.flight_look_price_detail_ll);
        /**发票*/
        flight_draw_line = findViewById(R.id.flight_draw_line);
        flight_ticketno_list_ll = findViewById(R.id.flight_ticketno_list_ll);
        container_ll = findViewById(R.id.flight_draw_container);

        flight_check_cardtype = findViewById(R.id.flight_check_cardtype);

        flight_check_ticket = findViewById(R.id.flight_check_ticket);

        flight_check_tickername = findViewById(R.id.flight_check_tickername);

        addressnotice_iv = findViewById(R.id.flight_need_travel_receipt_notice);
        flight_need_travel_receipt_button = findViewById(R.id.flight_need_travel_receipt_button);
        flight_check_address_ll = findViewById(R.id.flight_check_address_ll);
        flight_address_ll = findViewById(R.id.flight_address_ll);
        flight_check_address_desc_tv = findViewById(R.id.flight_check_address_desc_tv);
        payLin = findViewById(R.id.flight_orderdetail_paylin);
        payMoneyTv = findViewById(R.id.flight_orderdetail_paymoneytv);
        payBtn = findViewById(R.id.flight_orderdetail_paybtn);
        flight_checkaddressname_desc = findViewById(R.id.flight_need_travel_receipt_namedes);
        flight_need_travel_receipt_billtype = findViewById(R.id.flight_need_travel_receipt_billtype);
        ticketImage = findViewById(R.id.flight_check_tickernameimage);
        addressImage = findViewById(R.id.placeorder_fm_people_phone_delete_iv_id);
        flight_drawline_noticeInfoTv = findViewById(R.id.noticeInfo);

        flight_pay_tv.setOnClickListener(this);
        flight_cancel_tv.setOnClickListener(this);
        flight_rule_desc_tv.setOnClickListener(this);
        flight_look_price_detail_ll.setOnClickListener(this);
        // Back action of the action bar: close with the exit animation.
        actionBar.setOnClickActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                activityFinish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        actionBar.setShowAction(true);
        actionBar.setActionDrawable(R.drawable.fly_callphone);
        // The action slot shows a phone icon and opens the phone-number popup.
        actionBar.setOnClickActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showTelPopupWindow();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        /***绑定开关开关*/
        flight_need_travel_receipt_button.setOnCheckedChangeListener(this);
        flight_check_cardtype.setOnClickListener(this);
        flight_check_ticket.setOnClickListener(this);
        addressnotice_iv.setOnClickListener(this);
        flight_check_address_ll.setOnClickListener(this);
        flight_address_ll.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    /**
     * 退出操作
     */
    private void activityFinish() {
        // Passing 0 as the enter animation means only the exit animation plays.
        this.finish();
        this.overridePendingTransition(0, R.anim.activity_out);
    }

    /**
     * Fills the static parts of the page from order and orderDetailEntity. It does nothing when
     * there are no flights. Only the first flight segment is shown.
     */
    private void setData() {
        if (order == null || StringUtils.isEmpty(order.FlightList)) {
            return;
        }
        /***
         *
         * 基本信息
         */
        int psgSize = 0;
        // Passenger count multiplies the insurance prices shown, for example a price of 30 with 2
        // passengers shows as 30×2.
        if (passengerList != null && passengerList.size() != 0) {
            psgSize = passengerList.size();
        }
        /***
         *
         * 保险
         */
        setSafeViewShow(order.InsuranceOrderList, psgSize);
        /***
         *
         * 优惠券
         */
        setCouponViewShow(order.TotalCouponAmount);

        // The airline line, with its icon, is filled only when FlightUtils knows an icon for the
        // carrier code; otherwise it keeps its layout text.
        int resId = FlightUtils.getCarrierIconRes(this.order.FlightList.get(0).CarrierCode);
        if (resId != -1) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null) {
                // A compound drawable needs bounds set before setCompoundDrawables, or it is not
                // drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            flight_name_tv.setCompoundDrawables(drawable, null, null, null);
            flight_name_tv.setText(String.format("%s %s %s", order.FlightList.get(0).CarrierShortName, order.FlightList.get(0).FlightNo, order.FlightList.get(0).CabinClass == null ? "" : order.FlightList.get(0).CabinClass));
        }

        if (!StringUtils.isEmpty(order.AirTicketOrderList)) {
            flight_state_tv.setText(order.AirTicketOrderList.get(0).UserOrderStatusDesc);
            // The status background is looked up from the first ticket order, only when the list
            // is non-empty.
            int stateResId = FlightOrderListAdapter.getBackgroundResId(order.AirTicketOrderList.get(0).OrderStatus);

            Drawable statusDrawable = ContextCompat.getDrawable(context, stateResId);
            flight_state_tv.setBackground(statusDrawable);
        }
        flight_go_time_hour_tv.setText(FlightUtils.formatTime(order.FlightList.get(0).TakeOffTime));
        flight_to_time_hour_tv.setText(FlightUtils.formatTime(order.FlightList.get(0).ArriveTime));

        // The null format makes parseDate use its default pattern; the weekday label is derived
        // from the parsed date.
        flight_go_time_week_tv.setText(FlightUtils.formatWeek(FlightUtils.parseDate(order.FlightList.get(0).TakeOffTime, (SimpleDateFormat) null)));
        flight_to_time_week_tv.setText(FlightUtils.formatWeek(FlightUtils.parseDate(order.FlightList.get(0).ArriveTime, (SimpleDateFormat) null)));
        // A missing terminal is appended as an empty string instead of the text "null".
        flight_go_airport_name_tv.setText(order.FlightList.get(0).DepAirportName + (order.FlightList.get(0).DepTeriminal == null ? "" : order.FlightList.get(0).DepTeriminal));
        flight_to_airport_name_tv.setText(order.FlightList.get(0).ArrAirportName + (order.FlightList.get(0).ArrTerminal == null ? "" : order.FlightList.get(0).ArrTerminal));


        flight_price_tv.setText(getResources().getString(R.string.str_rmb) + order.HZTotalPrice + "");
        place_bertch_tv.setText(order.FlightList.get(0).CabinClass);
        /**订单信息*/
        flight_order_id_tv.setText(order.MainOrderId);
        flight_create_time_tv.setText(FlightUtils.formatCreateTime(this.order.CreateTime));
        flight_time_diffe_tv.setText(FlightUtils.getFlightDuration(this.order.FlightList.get(0).TakeOffTime, this.order.FlightList.get(0).ArriveTime));

        // The pay bar stays hidden until the mailing switch is turned on.
        payLin.setVisibility(View.GONE);
        // When mailing is not offered, the switch and both arrow icons are hidden, so the invoice
        // and address rows look read-only. The click handlers also refuse these rows in that case.
        if (!orderDetailEntity.CanDelivery) {
            flight_need_travel_receipt_button.setVisibility(View.GONE);
            ticketImage.setVisibility(View.GONE);
            addressImage.setVisibility(View.GONE);
        } else {
            ticketImage.setVisibility(View.VISIBLE);
            addressImage.setVisibility(View.VISIBLE);
        }

        if (orderDetailEntity != null) {
            // The delivery fee becomes the amount used by the pay bar, the confirm dialog and the
            // price-detail cap.
            invoicePrice = orderDetailEntity.DeliveryFee;
        }
        flight_invoice_price_tv.setText("" + invoicePrice);

        // The address row starts visible only if the order already has a mailing address. The
        // switch check below can override this.
        if (order.ContactPerson == null || StringUtils2.isEmpty(order.ContactPerson.Address)) {
            flight_address_ll.setVisibility(View.GONE);
        } else {
            flight_address_ll.setVisibility(View.VISIBLE);
        }

        if (order != null && order.ContactPerson != null) {
            flight_contact_tv.setText(order.ContactPerson.PersonName + "    " + order.ContactPerson.ContactTel);
            // Bill type 3 and 2 both carry an invoice. The invoice-title row shows when mailing is
            // possible, or when a title is already recorded so it can be read. Any other bill type
            // has no invoice, so that row is always hidden.
            if (order.ContactPerson.BillType == 3) {
                flight_check_cardtype.setText("行程单+差额发票");
                flight_need_travel_receipt_billtype.setText("(行程单+差额发票)");
                tickMsg = " 1.此航班提供的报销凭证类型是行程单+差额发票，行程单金额+普通增值发票金额=机票价格（含机建燃油费）" + "\n";
                if (orderDetailEntity.CanDelivery) {
                    flight_check_ticket.setVisibility(View.VISIBLE);
                } else {
                    if (StringUtils2.isEmpty(order.ContactPerson.InvoiceTitle)) {
                        flight_check_ticket.setVisibility(View.GONE);
                    } else {
                        flight_check_ticket.setVisibility(View.VISIBLE);
                    }
                }

            } else if (order.ContactPerson.BillType == 2) {
                flight_check_cardtype.setText("全额发票");
                flight_need_travel_receipt_billtype.setText("(全额发票)");
                tickMsg = " 1.此航班提供的报销凭证类型是全额发票，普通增值发票金额=机票价格（含机建燃油费）" + "\n";
                if (orderDetailEntity.CanDelivery) {
                    flight_check_ticket.setVisibility(View.VISIBLE);
                } else {
                    if (StringUtils2.isEmpty(order.ContactPerson.InvoiceTitle)) {
                        flight_check_ticket.setVisibility(View.GONE);
                    } else {
                        flight_check_ticket.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                flight_check_cardtype.setText("全额行程单");
                flight_check_ticket.setVisibility(View.GONE);
                flight_need_travel_receipt_billtype.setText("(全额行程单)");
                tickMsg = " 1.此航班提供的报销凭证类型是全额行程单，行程单金额=机票价格（含机建燃油费）" + "\n";

            }

            // An address already on the order becomes the current address, so paying does not
            // require picking one again. Province and city are blanked because the order only
            // stores the full address line.
            if (!StringUtils2.isEmpty(order.ContactPerson.Address)) {
                if (thisMailAddress == null) thisMailAddress = new MailAddress();
                thisMailAddress.Id = order.ContactPerson.AddressId;
                thisMailAddress.Address = order.ContactPerson.Address;

                thisMailAddress.name = order.ContactPerson.PersonName;
                thisMailAddress.mobile = order.ContactPerson.ContactTel;
                thisMailAddress.ReceiverName = order.ContactPerson.ReceiverName;
                thisMailAddress.ProvinceChs = "";
                thisMailAddress.CityChs = "";

                thisMailAddress.ZipCode = order.ContactPerson.PostCode;
                setCheckAddressDesc(thisMailAddress);
            }
            if (invoiceTitle == null) {
                invoiceTitle = new InvoiceTitle();
            }
            // The invoice title is rebuilt from the contact person on every refresh, replacing any
            // title picked in the invoice screen.
            invoiceTitle.Tid = order.ContactPerson.InvoiceSign;
            invoiceTitle.TaxpayerName = order.ContactPerson.InvoiceTitle;
            invoiceTitle.TaxpayerNo = order.ContactPerson.TaxNumber;

            flight_check_tickername.setText(order.ContactPerson.InvoiceTitle);
        }

        // When the switch is shown it decides the address row, overriding the order-based choice
        // above.
        if (flight_need_travel_receipt_button.getVisibility() == View.VISIBLE) {
            if (flight_need_travel_receipt_button.isChecked()) {
                flight_address_ll.setVisibility(View.VISIBLE);
            } else {
                flight_address_ll.setVisibility(View.GONE);
            }
        }

        flight_checkaddressname_desc.setText(orderDetailEntity.DeliveryAlert);
    }

    @Override
    public void onGetOrder(QueryOrderDetailEntity orderDetail) {
        if (orderDetail == null)
            return;

        this.orderDetailEntity = orderDetail;
        order = orderDetailEntity.Order;
        passengerList = order.PassengerList;
        insuranceOrderList = order.InsuranceOrderList;
        // setData must run first because it fills fields and views that the following steps rely
        // on.
        setData();
        // The action buttons depend on the first ticket order's status. With no ticket orders, the
        // buttons keep their previous state.
        if (!StringUtils.isEmpty(order.AirTicketOrderList))
            showAtionButton(order.AirTicketOrderList.get(0).UserOrderStatus, order.PayResidueTime, orderDetail);
        initPeopleListLL(passengerList, insuranceOrderList);
        setTicketNoList();
    }

    //获取客票提示
    @Override
    public void onGetTicketAlert(QueryOrderTicketDetailEntity ticketDetailEntity) {
        if (ticketDetailEntity == null) {
            ToastUtil.show(context, "网络繁忙，请重试");
        } else {
            // The alert view is built once and only from a three-item list. Later alerts reuse
            // that view with its first content. If the list is not three items, a null view is
            // passed to the controller.
            if (containerTicketView == null && ticketDetailEntity.AlertList.size() == 3) {
                containerTicketView = initTicketView(ticketDetailEntity.AlertList, ticketDetailEntity.AlertType);
            }

            controler.showTicketAlert(ticketDetailEntity, containerTicketView);
        }
    }

    /**
     * 客票显示布局
     *
     * @param AlertList
     */
    public View initTicketView(List<String> AlertList, int alertType) {
        View mView = getLayoutInflater().inflate(R.layout.dialog_flyticketalert, null);
        TextView msg = mView.findViewById(R.id.dialog_flyticketmoneytv);
        TextView notice = mView.findViewById(R.id.dialog_flyticketnoticetv);
        TextView phone = mView.findViewById(R.id.dialog_flyticketphonetv);
        TextView phoneInfo = mView.findViewById(R.id.dialog_flyticketphonenoticetv);
        LinearLayout reduceLin = mView.findViewById(R.id.dialog_flyticketmoneylin);
        LinearLayout weatherLin = mView.findViewById(R.id.dialog_flyticketphonelin);
        if (AlertList.size() == 3) {
            if (1 == alertType) {
                reduceLin.setVisibility(View.VISIBLE);
                weatherLin.setVisibility(View.GONE);

                msg.setVisibility(View.VISIBLE);
                notice.setVisibility(View.VISIBLE);
                msg.setText(AlertList.get(1));
                notice.setText(AlertList.get(2));

            } else {
                reduceLin.setVisibility(View.GONE);
                weatherLin.setVisibility(View.VISIBLE);

                phone.setVisibility(View.VISIBLE);
                phoneInfo.setVisibility(View.VISIBLE);
                phone.setText(AlertList.get(1));
                phoneInfo.setText(AlertList.get(2));
            }
        } else {
            reduceLin.setVisibility(View.GONE);
            weatherLin.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * Rebuilds the passenger rows from the adapter's views each time, since the container is a
     * plain LinearLayout and not a list view.
     */
    private void initPeopleListLL(List<Passenger> list, List<InsuranceOrder> insuranceOrderList) {
        flight_people_list_ll.removeAllViews();
        flightPassengerAdapter.setData(list, insuranceOrderList);
        for (int i = 0; i < flightPassengerAdapter.getCount(); i++) {
            flight_people_list_ll.addView(flightPassengerAdapter.getView(i, null, null), i);
        }
    }


    @Override
    public void onClickPassenger() {
        initPeopleListLL(passengerList, insuranceOrderList);
    }

    /**
     * Formats the remaining milliseconds as minutes:seconds without zero padding. For example,
     * 125000 ms gives minute 2 and second (125000 - 120000) / 1000 = 5, shown as "2:5".
     */
    private void setCountDown(long ms) {
        StringBuffer _caption = new StringBuffer();
        int minute = (int) ms / 60 / 1000;
        int second = (int) ((ms - minute * 60 * 1000) / 1000);
        _caption.append(minute).append(":").append(second);
        flight_pay_count_down_desc_tv.setText(_caption.toString());
    }

    /**
     * 分钟
     */
    private void countDownMiunte() {
        // The remaining pay time, in seconds, is capped at 900. For example, 1200 becomes 900,
        // which gives a 900000 ms timer ticking every second.
        if (order.PayResidueTime > 900) {
            order.PayResidueTime = 900;
        }
        countDownTimer = new CountDownTimer((long) order.PayResidueTime * 1000 , 1000) {

            @Override
            public void onTick(long arg0) {
                setCountDown(arg0);
                // The last tick and onFinish both call queryOrder, so the status is reloaded as
                // the pay window closes.
                if (arg0 <= 1000) {
                    queryOrder();
                }
            }

            @Override
            public void onFinish() {
                queryOrder();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from calling queryOrder on a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Starts payment for the whole order's TotalPayAmount, passing the order and its bill type
     * along.
     */
    private void gotoCommpayActivity() {
        if (order == null) {
            return;
        }
        if (flightOrderInfo == null) {
            return;
        }
        if (order.ContactPerson != null) {
            // The bill type is copied into flightOrderInfo because that object travels to the
            // payment screen.
            flightOrderInfo.billType = order.ContactPerson.BillType;
        }
        CommonOrderInfo info = new CommonOrderInfo("517", order.MainOrderId, "机票支付(" + order.MainOrderId + ")", order.TotalPayAmount);
        Intent intent = new Intent(this, CommonPayActivityV2.class);
        intent.putExtra("commonOrderInfo", info);
        intent.putExtra(FlyOrderDetailActivity.FLIGHT_ORDER_INFO, flightOrderInfo);
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, REQUEST_CODE_GOTO_PAY);
        overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.flight_pay_tv) {
            EventTracker.trackEvent(context, pageNumStr + "003");
            // The same button means pay while the order is waiting for payment and refund after
            // that; the choice is made from its label text, which is set in showAtionButton.
            if (flight_pay_tv.getText().toString().equals("立即支付")) {
                EventTracker.trackAction(FlyOrderDetailActivity.this, "订单详情页", "立即支付");
                gotoCommpayActivity();
            } else {
                EventTracker.trackEvent(context, pageNumStr + "008");
                if (!StringUtils.isEmpty(order.AirTicketOrderList)) {
                    if (flightOrderInfo != null) {
                        try {
                            // The refund path first asks for a ticket alert; the answer is shown
                            // through onGetTicketAlert. If the request cannot be built, or there
                            // is no order info or ticket order, the refund screen opens directly.
                            presanter.queryTicketAlert(flightOrderInfo);
                        } catch (JSONException e) {
                            gotoReturnTicketActivity();
                        }
                    } else {
                        gotoReturnTicketActivity();
                    }
                } else
                    gotoReturnTicketActivity();
            }
        } else if (view.getId() == R.id.flight_cancel_tv) {
            EventTracker.trackEvent(context, pageNumStr + "004");
            // The cancel button is reused for change requests. Its label decides between the
            // change web page and the cancel dialog.
            if (flight_cancel_tv.getText().toString().equals("申请改签")) {
                gotoWebView();
            } else {
                controler.showCancelDialog();
            }
        } else if (view.getId() == R.id.flight_rule_desc_tv) {
            EventTracker.trackEvent(context, pageNumStr + "001");
            // The change and refund rules come URL-encoded as JSON on the first flight segment.
            if (order != null && order.FlightList != null)
                policyRuleToUTF(order.FlightList.get(0).TGQPolicyRule);
        } else if (view.getId() == R.id.flight_look_price_detail_ll) {
            EventTracker.trackEvent(context, pageNumStr + "002");
            showPriceDetailPopupWindow();
        } else if (view.getId() == R.id.flight_check_ticket) {
            // These rows are inert when mailing is not offered, matching the hidden arrow icons
            // from setData.
            if (!orderDetailEntity.CanDelivery) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            selectInvoice();
        } else if (view.getId() == R.id.flight_need_travel_receipt_notice) {
            showFlightCheckDialog();
        } else if (view.getId() == R.id.flight_check_address_ll) {
            if (!orderDetailEntity.CanDelivery) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            EventTracker.trackEvent(context, pageNumStr + "010");
            checkAddress();
        } else if (view.getId() == R.id.flight_orderdetail_paybtn) {
            // Pay bar flow. It runs only while the switch is shown and on, and it needs an address
            // and, when the invoice row is shown, a title name. Each failed check exits without
            // sending anything.
            if (flight_need_travel_receipt_button.getVisibility() == View.VISIBLE && needAddress) {
                if (thisMailAddress == null) {
                    ToastUtil.show(context, "请填写完整配送地址");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (flight_check_ticket.getVisibility() == View.VISIBLE) {
                    if (invoiceTitle != null && TextUtils.isEmpty(invoiceTitle.TaxpayerName)) {
                        DialogUtil.show(this, "请填写完整发票信息");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }

                customDialog = DialogHelper.getInstance().createDialog(this, null, "您需要支付快递费", getResources().getString(R.string.str_rmb)+invoicePrice, "放弃邮寄行程单", null, "立即支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The first confirm creates the delivery. Later confirms update the
                            // invoice and address first, and onUpdateInvoiceInfo then creates the
                            // delivery.
                            if (canFirstPayTicker) {
                                presanter.createDelivery(flightOrderInfo.MainOrderId, invoiceTitle, thisMailAddress, "" + orderDetailEntity.DeliveryFee);
                                canFirstPayTicker = false;
                            } else {
                                presanter.updateInvoiceInfo(flightOrderInfo.MainOrderId, invoiceTitle, thisMailAddress);
                            }
                        } catch (JSONException e) {
                            if (canFirstPayTicker) {
                                ToastUtil.show(context, "提交失败，请重试");
                            } else {
                                ToastUtil.show(context, "更新失败，请重试");
                            }
                        }
                    }
                });

                // Styles the dialog: the right button confirms payment, and the message is the fee
                // amount, shown large.
                customDialog.rightButton.setTextColor(context.getResources().getColor(R.color.color_763e82));
                customDialog.rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                customDialog.leftButton.setTextColor(context.getResources().getColor(R.color.color_424242));
                customDialog.leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                customDialog.messageView.setTextColor(context.getResources().getColor(R.color.color_FF8000));
                customDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                customDialog.titleView.setTextColor(context.getResources().getColor(R.color.color_424242));
                customDialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                customDialog.show();
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreateDelivery(CreateDeliveryEntity createDeliveryEntity) {
        if (createDeliveryEntity == null) {
            return;
        }
        if (createDeliveryEntity.TotalPayAmount == 0) {
            queryOrder();
        } else {
            CommonOrderInfo info = new CommonOrderInfo("517", createDeliveryEntity.AdjustBillNo, "机票支付(" + createDeliveryEntity.AdjustBillNo + ")", (float) createDeliveryEntity.TotalPayAmount);
            Intent intent = new Intent(this, CommonPayActivityV2.class);
            intent.putExtra("commonOrderInfo", info);
            intent.putExtra(FlyOrderDetailActivity.FLIGHT_ORDER_INFO, flightOrderInfo);
            intent.putExtra("fromtype", 12);
            intent.putExtra("prePageNumStr", pageNumStr);
            startActivityForResult(intent, REQUEST_CODE_GOTOTicketPAY);
            overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        }
    }

    /**
     * Result code for the delivery-fee payment.
     */
    private final int REQUEST_CODE_GOTOTicketPAY = 10;

    @Override
    public void onUpdateInvoiceInfo(FlightUpdateInvoiceInfo FlightUpdateInvoiceInfo) {
        try {
            if (FlightUpdateInvoiceInfo == null || !FlightUpdateInvoiceInfo.Result) {
                ToastUtil.show(context, "更新失败，请重试");
            } else {
                presanter.createDelivery(flightOrderInfo.MainOrderId, invoiceTitle, thisMailAddress, "" + orderDetailEntity.DeliveryFee);
            }
        } catch (JSONException e) {
            ToastUtil.show(context, "更新失败，请重试");
        }
    }

    @Override
    public void onCancelOrder(boolean isSuc, String msg) {
        // Only success is handled. The flag tells other screens to refresh, and this page reloads
        // to show the cancelled status. A failure passes without a message.
        if (isSuc) {
            HtripSettings.setNeedRefresh(true);
            ToastUtil.show(this, "订单取消成功！");
            queryOrder();
        }
    }

    /**
     * URL-decodes the rule text, with UrlDecodeUtil as a fallback for malformed escapes, then
     * reads the "ChangeRule" and "RefundRule" JSON keys. If decoding yields nothing, or either key
     * is missing, no popup opens.
     */
    private void policyRuleToUTF(String rule) {
        if (StringUtils2.isEmpty(rule)) return;
        String result = null;
        JSONObject jsonObject = null;

        try {
            result = URLDecoder.decode(rule, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        } catch (IllegalArgumentException e) {
            result = UrlDecodeUtil.decode(rule);
        }
        try {
            if (StringUtils2.isEmpty(result)) return;
            jsonObject = NBSJSONObjectInstrumentation.init(result);
            ChangeRuleSearchResponseBody ChangeRuleResult = new ChangeRuleSearchResponseBody();
            ChangeRuleResult.ChangeTicketRuleInfo = jsonObject.getString("ChangeRule");
            ChangeRuleResult.RefundTicketRuleInfo = jsonObject.getString("RefundRule");
            show517RulePopuWindow(ChangeRuleResult);
        } catch (JSONException e) {

        }

    }

    /**
     * A new popup is built on each call and anchored to the action bar.
     */
    private void show517RulePopuWindow(ChangeRuleSearchResponseBody ChangeRuleResult) {
        rulePopuWindow = new FlightRulePopuWindow(this);
        rulePopuWindow.init(null, ChangeRuleResult);
        rulePopuWindow.show(actionBar);
    }

    // 退票
    private void gotoReturnTicketActivity() {
        if (order == null) {
            return;
        }
        Intent intent = new Intent(this, FlyReturnTravelActivity.class);
        intent.putExtra("flightOrder", order);
        startActivityForResult(intent, REQUEST_ReturnTicket);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Opens the price breakdown using the first price entry's per-adult fare and its airport plus
     * fuel fees.
     */
    private void showPriceDetailPopupWindow() {
        if (passengerList == null) {
            return;
        }
        priceDetailPopuWindow = new FlightPriceDetailPopuWindow(this);
        int psgSize = 0;
        if (passengerList != null && passengerList.size() != 0) {
            psgSize = passengerList.size();
        }
        // The delivery part is the total pay amount minus one adult's fare and fees, capped at the
        // delivery fee. For example, a fare of 900, fees of 50 and 20 and a total of 1000 give 30,
        // which is capped to 20 when invoicePrice is 20.
        int fee = order.AirTicketPriceList.get(0).AdultSellPrice_HZ + order.AirTicketPriceList.get(0).BuildFee + order.AirTicketPriceList.get(0).FuelFee;
        int myinvoicePrice = order.TotalPayAmount - fee;
        if (myinvoicePrice > invoicePrice) {
            myinvoicePrice = (int) invoicePrice;
        }

        // Delivery counts as already paid only when the switch is hidden and the address row is
        // visible. While the switch is shown, the fee has not been paid.
        boolean hasaddress = false;
        if (flight_need_travel_receipt_button.getVisibility() == View.VISIBLE) {
            hasaddress = false;
        } else if (flight_need_travel_receipt_button.getVisibility() == View.GONE) {
            if (flight_address_ll.getVisibility() == View.VISIBLE) {
                hasaddress = true;
            } else if (flight_address_ll.getVisibility() == View.GONE) {
                hasaddress = false;
            }
        }

        priceDetailPopuWindow.init(order.AirTicketPriceList.get(0).AdultSellPrice_HZ, order.AirTicketPriceList.get(0).BuildFee + order.AirTicketPriceList.get(0).FuelFee, myinvoicePrice, safePrice1, 0, psgSize, hasaddress, isNeedSafe1, null, isNeedSafe2, safePrice2, isNeedSafe3, safePrice3, order.TotalCouponAmount);
        priceDetailPopuWindow.show(flight_name_tv);
    }

    /**
     * Opens the change request page from orderDetailEntity.ChangeApplyUrl. Nothing happens when
     * the URL is empty.
     */
    private void gotoWebView() {
        if (orderDetailEntity != null && !StringUtils2.isEmpty(orderDetailEntity.ChangeApplyUrl)) {
            Intent changeIntent = new Intent(context, MemberCenterWebViewActivity.class);
            Bundle changeBundle = new Bundle();
            changeBundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
            changeBundle.putString("URL", orderDetailEntity.ChangeApplyUrl);
            changeBundle.putString("title", "机票改签");
            changeBundle.putString("source", "机票订单详情页");
            changeBundle.putString("prePageNumStr", pageNumStr);
            changeBundle.putSerializable("map", AppUtils.getParamMap(context));
            changeIntent.putExtras(changeBundle);
            startActivityForResult(changeIntent, REQUEST_ReturnTicket);

        }
    }

    /**
     * 100 待支付；
     * 200 支付成功（待出票）；
     */
    private void showAtionButton(int orderStatus, int payResidueTime, QueryOrderDetailEntity orderDetail) {
        flight_action_ll.setVisibility(View.GONE);
        flight_draw_line.setVisibility(View.GONE);
        flight_down_count_ll.setVisibility(View.GONE);
        flight_acvtion_line_v.setVisibility(View.GONE);
        if (orderStatus == 200) {
            // 支付成功，待出票
            flight_draw_line.setVisibility(View.VISIBLE);
            if (order != null && order.ContactPerson != null) {
                // The issuing notice differs for invoice bill types (2 and 3). Without contact
                // data, the notice line is hidden again.
                if (order.ContactPerson.BillType == 3 || order.ContactPerson.BillType == 2) {
                    flight_drawline_noticeInfoTv.setText("100%出票，正在努力为您出票中");
                } else {
                    flight_drawline_noticeInfoTv.setText("100%出票，预计支付完成后30分钟内出票");
                }
            } else {
                flight_draw_line.setVisibility(View.GONE);
            }

        } else if (orderStatus == 100) {
            flight_down_count_ll.setVisibility(View.VISIBLE);
            flight_acvtion_line_v.setVisibility(View.VISIBLE);
            flight_pay_tv.setVisibility(View.VISIBLE);
            flight_cancel_tv.setVisibility(View.VISIBLE);
            // The pay and cancel buttons and the countdown only appear while time remains. With
            // zero time left, the action row stays hidden.
            if (payResidueTime > 0) {
                // 待支付。
                flight_action_ll.setVisibility(View.VISIBLE);
                countDownMiunte();
            }
        } else {
            flight_down_count_ll.setVisibility(View.GONE);
            // The divider between the two buttons is needed only when both refund and change are
            // allowed.
            if (orderDetail.CanRefund && orderDetail.CanChange) {
                flight_acvtion_line_v.setVisibility(View.VISIBLE);
            }
            if (orderDetail.CanRefund) {
                flight_action_ll.setVisibility(View.VISIBLE);
                flight_pay_tv.setVisibility(View.VISIBLE);
                flight_pay_tv.setText("申请退票");
            }

            if (orderDetail.CanChange) {
                flight_action_ll.setVisibility(View.VISIBLE);
                flight_cancel_tv.setVisibility(View.VISIBLE);
                flight_cancel_tv.setText("申请改签");
            }

        }

    }

    /**
     * 显示客票列表
     */
    private void setTicketNoList() {
        // The ticket-number rows get the change permission, the change detail URL and the event
        // prefix so each row can offer its own change link.
        if (order.AirTicketNoList == null || order.AirTicketNoList.size() <= 0) {
            flight_ticketno_list_ll.setVisibility(View.GONE);
        } else {
            flight_ticketno_list_ll.removeAllViews();
            ticketNoAdapter.setData(order.AirTicketNoList, orderDetailEntity.CanChange, orderDetailEntity.ChangeDetailUrl, pageNumStr);
            for (int i = 0; i < ticketNoAdapter.getCount(); i++) {
                flight_ticketno_list_ll.addView(ticketNoAdapter.getView(i, null, null), i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch handles only successful returns. Unlisted request codes fall to the default
        // and refresh the order.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHECK_INVOICE:     // 发票抬头选择确认
                    if (data != null) {
                        // The picker returns either a regular title or a private one under a
                        // second key. A private title is marked with sign 1.
                        invoiceTitle = (InvoiceTitle) data.getSerializableExtra("currentSelectInvoice");
                        if (invoiceTitle == null) {
                            invoiceTitle = (InvoiceTitle) data.getSerializableExtra("privateInvoice");
                        }
                        if (invoiceTitle != null && (invoiceTitle instanceof PrivateInvoiceEntity)) {
                            invoiceTitle.sign = 1;
                        }
                        if (invoiceTitle != null) {
                            flight_check_tickername.setText(invoiceTitle.TaxpayerName);
                        } else {
                            flight_check_tickername.setText("");
                        }
                    }
                    break;
                case REQUEST_CODE_GOTOTicketPAY:// 出票和邮寄支付
                    isFristComeIn = false;
                    queryOrder();
                    break;
                case GET_ADDRESS_INVOICE_LIST:// 编辑地址返回
                    // Editing is reached only from the popup built in checkAddress, so that popup
                    // exists when this result arrives.
                    checkAddressPoupWindow.getMailAddress();
                    break;
                case REQUEST_CODE_GET_ADDRESS_FOR_INVOICE:// 新增地址返回
                    // The add-address screen hands its address back through MailAddressCache. A
                    // null cache value keeps the current address.
                    MailAddress thisMailAddr = MailAddressCache.getMailAddress();
                    if (thisMailAddr != null) {
                        thisMailAddress = thisMailAddr;
                        setCheckAddressDesc(thisMailAddress);
                    }
                    break;
                case REQUEST_CODE_GOTO_PAY:// 机票支付
                    if (data != null) {
                        // After a successful order payment this screen closes rather than
                        // refreshing.
                        if (data.getBooleanExtra("isPaySuccess", false)) {
                            finish();
                        }
                    }
                    break;

                default:
                    queryOrder();
                    break;
            }
        }

        // Runs for any result code, so the order reloads even when the refund or change screen was
        // left without success.
        if (requestCode == REQUEST_ReturnTicket) {// 退票或改签返回，刷新订单
            queryOrder();
        }

    }

    /**
     * Maps insurance product types to rows: "1" fills the second row, "2" the first and "3" the
     * third. Prices are truncated to int, and the flags are never cleared, so a row once shown
     * stays shown across refreshes.
     */
    private void setSafeViewShow(List<InsuranceOrder> insuranceOrderList, int psgSize) {
        if (insuranceOrderList == null || insuranceOrderList.size() <= 0) {
            return;
        }
        for (int i = 0; i < insuranceOrderList.size(); i++) {
            InsuranceOrder insuranceOrderObj = insuranceOrderList.get(i);
            if (insuranceOrderObj.ProductType.equals("1")) {
                isNeedSafe2 = true;
                safePrice2 = (int) insuranceOrderObj.SellPrice;
            } else if (insuranceOrderObj.ProductType.equals("2")) {
                isNeedSafe1 = true;
                safePrice1 = (int) insuranceOrderObj.SellPrice;
            } else if (insuranceOrderObj.ProductType.equals("3")) {
                isNeedSafe3 = true;
                safePrice3 = (int) insuranceOrderObj.SellPrice;
            }

        }
        if (isNeedSafe2) {
            flight_safe_twe_ll.setVisibility(View.VISIBLE);
            flight_safe_twe_tv.setText(getResources().getString(R.string.str_rmb) + safePrice2 + "×" + psgSize);
            flight_safe_twe_line_v.setVisibility(View.VISIBLE);
        }
        if (isNeedSafe1) {
            flight_safe_one_ll.setVisibility(View.VISIBLE);
            flight_safe_one_tv.setText(getResources().getString(R.string.str_rmb) + safePrice1 + "×" + psgSize);
            flight_safe_line_v.setVisibility(View.VISIBLE);
        }
        if (isNeedSafe3) {
            flight_safe_three_ll.setVisibility(View.VISIBLE);
            flight_safe_three_tv.setText(getResources().getString(R.string.str_rmb) + safePrice3 + "×" + psgSize);
            flight_safe_three_line_v.setVisibility(View.VISIBLE);
        }
    }

    // 显示优惠券
    private void setCouponViewShow(int AirTicketCouponAmount) {
        // Only a positive coupon total shows the coupon row; zero or negative leaves it as it is.
        if (AirTicketCouponAmount > 0) {
            flight_coupon_ll.setVisibility(View.VISIBLE);
            flight_coupon_line.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        flight_coupon_tv.setText("总金额：" + getResources().getString(R.string.str_rmb) + AirTicketCouponAmount);
    }

    private void showTelPopupWindow() {
        // A new popup is created on every tap. The chosen number is kept in phoneStr so the
        // permission callback can dial it later.
        flightTelPopupWindow = new FlightTelPopupWindow(this);
        flightTelPopupWindow.setListener(new FlightTelPopupWindow.OnPhoneClickListener() {
            @Override
            public void onPhoneSelected(String phone) {
                phoneStr = phone;
                if (permissionManager == null) {
                    permissionManager = new com.almenex.permission.PermissionManager(FlyOrderDetailActivity.this);
                }
                if (permissionManager.hasPermission(Manifest.permission.CALL_PHONE)) {
                    gotoTelPhone(phone);
                } else {
                    // Without CALL_PHONE, the request goes out with
                    // REQUEST_CODE_PERMISSION_CALL_PHONE, and dialing continues in
                    // onRequestPermissionsResult.
                    MPermission.with(FlyOrderDetailActivity.this).setRequestCode(REQUEST_CODE_PERMISSION_CALL_PHONE).permissions(Manifest.permission.CALL_PHONE).request();
                }
            }
        });
        flightTelPopupWindow.init();
        flightTelPopupWindow.show(container_ll);
    }

    /**
     * Places the call directly with ACTION_CALL. Any exception from starting the call is
     * swallowed. An empty number only shows a toast.
     */
    private void gotoTelPhone(String phone) {
        try {
            if (!TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            } else {
                ToastUtil.show(context, "请重新拨打电话");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void clickOK(DialogInterface dialog, int position) {
        if (position == 1) {
            gotoReturnTicketActivity();
        } else if (position == 0) {
            EventTracker.trackEvent(context, pageNumStr + "009");
            try {
                cancelOrderPresanter.cancelOrder(order);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void clickCancle(DialogInterface dialog, int position) {
        EventTracker.trackEvent(context, pageNumStr + "010");
        dialog.dismiss();
    }

    /**
     * Opens the address picker with the current address's Id preselected, or 0 when none is set.
     * Selecting an address updates the current address immediately, while editing or adding an
     * address goes through separate screens.
     */
    private void checkAddress() {
        checkAddressPoupWindow = new CheckAddressPoupWindow(this, this.dialog);
        checkAddressPoupWindow.SetCheckAddressPoupWindowListener(new CheckAddressPoupWindow.AddressPopupListener() {

            @Override
            public void onSelectAddress(MailAddress thisMailAddr) {// 选择邮寄地址回调
                thisMailAddress = thisMailAddr;
                setCheckAddressDesc(thisMailAddr);
            }

            @Override
            public void onEditAddress(MailAddress thisMailAddr) {// 编辑该地址回调
                Intent intent = new Intent(FlyOrderDetailActivity.this, AddMailingAddrActivity.class);
                intent.putExtra("isUpdate", true);
                // The address is handed to the edit screen through MailAddressCache. The
                // new-address result is read back from the same cache.
                MailAddressCache.setMailAddress(thisMailAddr);
                FlyOrderDetailActivity.this.startActivityForResult(intent, GET_ADDRESS_INVOICE_LIST);
            }

            @Override
            public void onClickSystemContant() {// 选择手机联系人回调
                EventTracker.trackEvent(context, pageNumStr + "011");
                Intent intent = new Intent(FlyOrderDetailActivity.this, AddMailingAddrActivity.class);
                intent.putExtra("source", "rechargeInvoiceFragment");
                FlyOrderDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_GET_ADDRESS_FOR_INVOICE);
            }
        });
        int index = 0;
        if (thisMailAddress != null) {
            index = thisMailAddress.Id;
        }
        checkAddressPoupWindow.setData("选择邮寄地址", null, index);
        checkAddressPoupWindow.show(getWindow().getDecorView());
    }

    /**
     * 填充完整的邮寄地址
     *
     * @param thisMailAddr
     */
    public void setCheckAddressDesc(MailAddress thisMailAddr) {
        // Prefers name and mobile, set from the order, and otherwise uses the receiver name and
        // the Mobile field. The literal text "null" is removed so unset fields drop out of the
        // concatenation, along with any real "null" text.
        if (thisMailAddr != null) {
            StringBuffer sb = new StringBuffer();
            if (!StringUtils2.isEmpty(thisMailAddr.name)) {
                sb.append(thisMailAddr.name + "    " + thisMailAddr.mobile + "\n");
            } else {
                sb.append(thisMailAddr.ReceiverName + "    " + thisMailAddr.Mobile + "\n");
            }
            sb.append(thisMailAddr.ProvinceChs).append(thisMailAddr.CityChs).append(thisMailAddr.Address + "    ").append(thisMailAddr.ZipCode);
            flight_check_address_desc_tv.setText(sb.toString().replace("null", ""));
        }
    }

    /**
     * Opens the invoice-title picker, preselecting the current title's name and Tid. The result is
     * read under REQUEST_CODE_CHECK_INVOICE.
     */
    public void selectInvoice() {
        EventTracker.trackEvent(context, pageNumStr + "011");
        Intent intent = new Intent(context, InvoiceCheckActivity.class);
        intent.putExtra("TaxPayerType", fillInvoice != null ? fillInvoice.getTaxPayerType() : "");
        intent.putExtra("TaxPayerText", fillInvoice != null ? fillInvoice.getInnerMsg() : "");
        if (invoiceTitle != null) {
            intent.putExtra("invoiceCheckTitle", invoiceTitle.TaxpayerName);
            intent.putExtra("invoiceCheckTid", invoiceTitle.Tid);
        }
        intent.putExtra("prePageNumStr", pageNumStr);
        intent.putExtra("orderId", "");
        startActivityForResult(intent, REQUEST_CODE_CHECK_INVOICE);
    }

    /**
     * Shows a warning when mailing is requested but no address is set.
     */
    public boolean isSelectAddress() {
        final boolean isNeedPost = needAddress;
        if (isNeedPost && thisMailAddress == null) {
            DialogUtil.show(this, "您没有选择行程单邮寄地址！");
            return false;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on shows the address row and the pay bar with invoicePrice. Turning
        // it off hides both and logs the opt-out event.
        if (buttonView.getId() == R.id.flight_need_travel_receipt_button) {
            if (!isChecked) {
                EventTracker.trackEvent(context, pageNumStr + "009");
            }
            showAddress(isChecked);
            needAddress = isChecked;
            payMoneyTv.setMoney(new com.almenex.model.PriceTextModel().setSymbol(getResources().getString(R.string.str_rmb)).setPrice("" + invoicePrice).setSymbolColor(R.color.color_ff8500).setPriceColor(R.color.color_ff8500).setSymbolSize(14).setPriceSize(10));
            if (needAddress)
                payLin.setVisibility(View.VISIBLE);
            else
                payLin.setVisibility(View.GONE);
        }
    }

    // 显示或者隐藏发票地址栏
    private void showAddress(boolean show) {
        if (show) {
            flight_address_ll.setVisibility(View.VISIBLE);
        } else {
            flight_address_ll.setVisibility(View.GONE);
        }
    }

    View contentView;
    TextView title, msg;
    MaxHeightView heightView;
    Dialog noticedialog;

    /**
     * 弹出注意事项
     */
    private void showFlightCheckDialog() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_flightchecknotice, null);
            heightView = contentView.findViewById(R.id.layout_flightcheck_lin);
            title = contentView.findViewById(R.id.layout_flightcheck_title);
            msg = contentView.findViewById(R.id.layout_flightcheck_msg);
        }

        if (noticedialog == null) {
            noticedialog = DialogHelper.getInstance().createViewDialog(context, contentView, "", "", Gravity.CENTER, Gravity.CENTER);
        }

        ViewGroup.LayoutParams layoutParams = heightView.getLayoutParams();
        layoutParams.width = (int) (AppUtils.getScreenWidth(context) * 0.7f);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        heightView.setLayoutParams(layoutParams);
        // When setData produced a bill-type line, it becomes item 1 and the fixed items are
        // numbered from 2.
        if (!TextUtils.isEmpty(tickMsg)) {
            msg.setText(tickMsg + " 2.提交邮寄申请后，则飞机起飞后5个工作日内进行邮寄 \n 3.机票发生改签，将在改签后的航班起飞后5个工作日内进行邮寄 \n 4.邮寄行程单费用仅可与机票一起退，不支持单独退款 \n 5.订单中航班起飞后，将按时邮寄程单，邮寄费用不可退 \n");
        } else {
            msg.setText("1.提交邮寄申请后，则飞机起飞后5个工作日内进行邮寄 \n 2.机票发生改签，将在改签后的航班起飞后5个工作日内进行邮寄 \n 3.邮寄行程单费用仅可与机票一起退，不支持单独退款 \n 4.订单中航班起飞后，将按时邮寄程单，邮寄费用不可退 \n");
        }
        // Tapping anywhere on the notice box closes the dialog.
        heightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                noticedialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The check keeps repeated taps from showing the same dialog twice.
        if (!noticedialog.isShowing()) {
            noticedialog.show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // While the pay bar is visible, a key press only adds a reminder toast; the key is still
        // passed on to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (payLin.getVisibility() == View.VISIBLE) {
                ToastUtil.show(context, "需要支付");
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case REQUEST_CODE_PERMISSION_CALL_PHONE: {
                // Dials the number stored before the request when permission is granted. If it is
                // denied and no rationale should be shown, an explanation dialog appears instead.
                if (com.almenex.permission.PermissionManager.isGranted(grantResults)) {
                    gotoTelPhone(phoneStr);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        DialogHelper.createAlertDialog(context, null, getResources().getString(R.string.msg_200), "知道了", null).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides below only wrap the default behavior with tracing begin and end
        // calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
