/*
 * Shows one flight order in full (price, status, passengers, flights, contact, address and
 * change/refund rules) and lets the user pay or notify passengers. readIntent loads an association
 * of one or more orders (adult and child) from the intent; with no notification the chosen order
 * is drawn at once by fillOrderDetail and then requestBackMealRules runs. With a notification
 * payload, the order is first fetched by requestOrderDetail and drawn in OrderDetailCallback.
 * fillOrderDetail must precede requestBackMealRules, which reads the orderInfo fields that
 * fillVoyages sets. The static helpers and listener classes act on the activity's fields.
 */
package com.na517.flight;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.na517.net.HttpClient;
import com.na517.model.AssociationInfo;
import com.na517.model.OrderIdInfo;
import com.na517.model.OrderInfo;
import com.na517.model.Passenger;
import com.na517.model.param.GetBackMealParam;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.model.response.NewOrderInfo;
import com.na517.model.response.OrderInfoData;
import com.na517.model.response.TicketMsg;
import com.na517.model.response.VoyageResult;
import com.na517.uas.ErrorReporter;
import com.na517.util.DateUtil;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.PhoneCallUtil;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.AirlineNameResolver;
import com.na517.util.AirportDataSource;
import com.na517.view.BadgeView;
import com.na517.view.TabLayoutActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Holder for every view of the screen; its fields stay null until onCreate runs findViewById
     * on them, so no method that touches views may run before that.
     */
    OrderDetailViews views;

    /**
     * The single order being shown, set by readIntent or OrderDetailCallback and null while a
     * notification's order is being fetched; for a multi-order association its delivery.MailingFee
     * is replaced by the sum over all orders.
     */
    OrderInfoData orderData = null;

    /**
     * Notification payload read from the "notifyResult" extra; when it is non-null the order is
     * fetched from the server instead of being drawn from the intent.
     */
    private TicketMsg ticketMsg = null;

    /**
     * Passed as "mNotifyType" to NotifyPassengerActivity; fillOrderDetail sets it to 1 only for
     * statuses 107 and 108 and to 2 for statuses 1 and 3, and any other status keeps the last
     * value.
     */
    int notifyType = 2;

    private Button payButton;

    private AirportDataSource airportLookup;

    /**
     * One request body reused by every rules request; requestBackMealRules overwrites each field
     * it sends before each call.
     */
    private GetBackMealParam backMealParam = new GetBackMealParam();//退改签请求条件

    /**
     * Raw rules string from the last successful rules response; it stays null after a failure,
     * which RulesLayoutClickListener uses to decide whether a tap retries the request.
     */
    String rulesText;/*退改签文本*/

    /**
     * rulesText split on "&": part 0 is the change conditions, part 1 refund and part 2
     * endorsement, each "f" when that row is hidden.
     */
    String[] ruleParts;

    /**
     * 票面价格
     */
    int facePrice = 0;

    /**
     * All orders booked together (one, or an adult and a child order) with their shared orderBase,
     * totals and main order number; the pay flow reads it to merge or list the orders.
     */
    AssociationInfo associationInfo;

    /*****************************orderInfoData 中的内容******************************/
    OrderInfo orderInfo; /* 其中的内容为 从OrderInfoData中取到的*/

    /*****************************处理多单相关数据******************************/
    /* 成人邮寄费*/
    private double adultMailingFee = 0;
    /* 儿童邮寄费*/
    private double childMailingFee = 0;
    /* 选中的是否为儿童订单 */
    private boolean isChildOrderSelected = false;

    /**
     * Reads the intent, binds the views and listeners, then loads the order by one of two paths;
     * the binding has to come first because both paths write into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil
                .getResId(OrderDetailActivity.this, "layout", "activity_order_details"));
        // Requires the launching intent to carry extras and a serialized "orderinfo" association,
        // because readIntent dereferences both without null checks.
        readIntent(null);
        // The holder's constructor does nothing; each field is filled by the findViewById calls
        // that follow.
        views = new OrderDetailViews(this);
        setTitleByRes(ResourceUtil
                .getResId(activity, "string", "order_detail_title"));
        // The right title button dials the service number through onRightClick.
        showRightButton();
        setRightButtonIcon(ResourceUtil
                .getResId(activity, "drawable", "order_details_tel"));


        views.notifyLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResId(this, "id", "order_detail_layout_btm_notify"));

        views.addressLayout = (LinearLayout) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_layout_address"));
        views.passengersLayout = (LinearLayout) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_layout_passengers"));
        views.voyageLayout = (LinearLayout) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_layout_voyage"));
        views.detailFrame = (LinearLayout) findViewById(ResourceUtil
                .getResId(this, "id", "order_detail_frame"));

        views.pricesText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_prices"));
        views.priceShowText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_price_show"));
        views.statusText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_status"));
        views.orderNumberText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_number"));
        views.abolishTicketText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_abolish_ticket"));
        views.abolishTicketLayout = (LinearLayout) findViewById(ResourceUtil
                .getResId(this, "id", "order_detail_layout_abolish_ticket"));
        views.contactText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_name_tel"));
        views.addressText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_address"));
        views.payTipsText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_text_pay_tips"));
        views.notifyButtonText = (TextView) findViewById(ResourceUtil
                .getResId(this, "id", "order_details_btn_notify"));
        // The notify bar and the detail frame start hidden; fillOrderDetail or
        // updateStatusVisibility reveal them according to the order status.
        views.notifyLayout.setVisibility(View.GONE);
        views.detailFrame.setVisibility(View.GONE);
        views.notifyLayout.setOnClickListener(new NotifyClickListener(this));

        payButton = (Button) findViewById(ResourceUtil
                .getResId(this, "id", "order_detail_pay_sure"));
        // PayClickListener shows the combined-amount dialog first when more than one order is
        // associated, and otherwise opens the pay confirmation directly.
        payButton.setOnClickListener(new PayClickListener(this));

        views.backMealLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "order_detail_layout_backmeal"));
        views.showRulesText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "order_details_show_rules_tv"));
        views.backMealFrame = (FrameLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_frame_lay"));
        views.loadingView = (LinearLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "view_loading"));
        views.backMealContentLayout = (LinearLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_content_lay"));
        views.showRulesLayout = (LinearLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "order_details_show_rules_lay"));
        views.backMealErrorLayout = (LinearLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "order_detail_back_meal_net_error_lay"));
        views.changeConditionContentText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_change_condition_content_tv"));
        views.changeConditionText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_change_condition_tv"));
        views.returnContentText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_return_content_tv"));
        views.backMealTipsText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_content_tips"));
        views.returnText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_return_tv"));
        views.signedContentText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_signed_content_tv"));
        views.signedText = (TextView) findViewById(ResourceUtil
                .getResId(activity, "id", "back_meal_signed_tv"));
        // The rules row stays hidden until BackMealRulesCallback shows it on success or on error;
        // the early exits in requestBackMealRules do not show it.
        views.backMealLayout.setVisibility(View.GONE); /*默认不显示*/
        views.changeConditionLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "change_condition_lay"));
        views.returnLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "return_lay"));
        views.signedLayout = (RelativeLayout) findViewById(ResourceUtil
                .getResId(activity, "id", "signed_lay"));

        views.changeConditionTopLine = findViewById(ResourceUtil
                .getResId(activity, "id", "change_condition_top_line"));
        views.changeConditionMidLine = findViewById(ResourceUtil
                .getResId(activity, "id", "change_condition_mid_line"));
        views.changeConditionBottomLine = findViewById(ResourceUtil
                .getResId(activity, "id", "change_condition_buttom_line"));

        views.returnTopLine = findViewById(ResourceUtil
                .getResId(activity, "id", "return_top_line"));
        views.returnMidLine = findViewById(ResourceUtil
                .getResId(activity, "id", "return_mid_line"));
        views.returnBottomLine = findViewById(ResourceUtil
                .getResId(activity, "id", "return_buttom_line"));

        views.signedTopLine = findViewById(ResourceUtil
                .getResId(activity, "id", "signed_top_line"));
        views.signedMidLine = findViewById(ResourceUtil
                .getResId(activity, "id", "signed_mid_line"));
        views.signedBottomLine = findViewById(ResourceUtil
                .getResId(activity, "id", "signed_buttom_line"));

        // The row and the rules text only open or close the rules frame; the rules area also
        // retries a failed request.
        views.backMealLayout.setOnClickListener(new BackMealClickListener(this));
        views.showRulesText.setOnClickListener(new RulesClickListener(this)); /*显示退改签条款*/
        views.showRulesLayout.setOnClickListener(new RulesLayoutClickListener(this));

        // fillOrderDetail appends one row per passenger and per voyage, so the containers are
        // emptied before each fill.
        views.voyageLayout.removeAllViews();
        views.passengersLayout.removeAllViews();
        // readIntent leaves orderData null whenever ticketMsg is set, so at most one branch runs;
        // the list path draws the order and only then asks for the rules, which need the orderInfo
        // that drawing fills.
        if (orderData != null && ticketMsg == null) {
            fillOrderDetail();
            requestBackMealRules();
        } else if (ticketMsg != null && orderData == null) {/*通知结果传回的 */
            // Notification path: the system notification is removed, the order is requested and
            // drawn later by OrderDetailCallback, and the notified status is applied to the views
            // meanwhile; a click event with code "85" is recorded.
            cancelNotification();
            requestOrderDetail();
            updateStatusVisibility();
            ErrorReporter.onClick(activity, "85", null);
        }
        // Runs on both paths and counts this opening as one read message.
        checkNotifyBadge();
    }

    /**
     * 检查是否展示右上角未读消息
     */
    private void checkNotifyBadge() {
        // Lowers the stored unread count by one and mirrors it on the tab badge; a count of 0 or 1
        // is stored as 0 and the badge hidden, while for example 3 is stored as 2 and shown as
        // "2". Nothing is stored when the tab badge does not exist.
        LogUtil.debug("OrderDetailActivity", "checkNotifyMsg onCreate ");
        int count = LocalOrderStore.getUnreadNotifyCount(activity);
        BadgeView badgeView = TabLayoutActivity.msgBadgeView;
        if (badgeView != null) {
            LogUtil.debug("OrderDetailActivity", "checkNotifyMsg onCreate msg into");
            if (count <= 1) {
                LocalOrderStore.setUnreadNotifyCount(this, 0);
                badgeView.hide();
            } else {
                count -= 1;
                LocalOrderStore.setUnreadNotifyCount(this, count);
                badgeView.setText(String.valueOf(count));
                badgeView.show();
            }
        }

    }


    /**
     * Same load as onCreate but for the passed intent; on the list path it does not request the
     * rules again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.debug("OrderDetailActivity", "onNewIntent start");
        // Rows of the previous order are removed before the new one is drawn.
        views.voyageLayout.removeAllViews();
        views.passengersLayout.removeAllViews();
        readIntent(intent);
        if (orderData != null && ticketMsg == null) {
            fillOrderDetail();
        } else if (ticketMsg != null && orderData == null) {/*通知结果传回的 */
            cancelNotification();
            requestOrderDetail();
            updateStatusVisibility();
        }
        checkNotifyBadge();
        LogUtil.debug("OrderDetailActivity", "onNewIntent end");
    }

    /**
     * Requires ticketMsg to be set; for any notified status other than 1 it shows the detail frame
     * and hides the pay tips and notify bar, while status 1 keeps the hidden defaults.
     * fillOrderDetail may change these once the fetched order arrives.
     */
    private void updateStatusVisibility() {
        if (ticketMsg.orderStatus != 1) {
            views.payTipsText.setVisibility(View.GONE);
            views.detailFrame.setVisibility(View.VISIBLE);
            views.notifyLayout.setVisibility(View.GONE);
        }
    }

    ;

    /**
     * Requires orderData with at least one passenger and one voyage, and orderInfo filled by
     * fillOrderDetail. If the first passenger has type "1", if there is more than one voyage, or
     * if any passenger has type "2", no request is made and the tip "free_res_cl_infant" is shown
     * in the error area instead of rules.
     */
    final void requestBackMealRules() {
        LogUtil.debug("ljz", "start GET_BACK_MEAL getTicketRules1");
        if (orderData.listPassengers.get(0).pType.equals(
                "1")
                || orderData.listVoyage.size() > 1) {
            views.backMealErrorLayout.setVisibility(View.VISIBLE);
            views.backMealContentLayout.setVisibility(View.GONE);
            views.loadingView.setVisibility(View.GONE);
            views.backMealTipsText.setText(getResources()
                    .getString(ResourceUtil.getResId(OrderDetailActivity.this, "string", "free_res_cl_infant")));
            return;
        }
        LogUtil.debug("ljz", "start GET_BACK_MEAL getTicketRules2");
        // Stops at the first passenger of type "2", so one such passenger anywhere in the list is
        // enough to skip the request.
        Iterator<Passenger> iterator = orderData.listPassengers.iterator();
        while (iterator.hasNext()) {
            Passenger passenger = iterator.next();
            if (passenger.pType.equals("2")) {
                views.backMealErrorLayout.setVisibility(View.VISIBLE);
                views.backMealContentLayout.setVisibility(View.GONE);
                views.loadingView.setVisibility(View.GONE);
                views.backMealTipsText.setText(getResources()
                        .getString(ResourceUtil.getResId(OrderDetailActivity.this, "string", "free_res_cl_infant")));
                return;
            }
        }
        LogUtil.debug("ljz", "start GET_BACK_MEAL getTicketRules3");
        // The full flight number of the first voyage is sent as the airline code.
        backMealParam.airlineCode = orderData.listVoyage.get(0).flightNo;
        // Built from the date and time fillVoyages wrote; fillVoyages keeps the last voyage's
        // values, but only a single-voyage order gets this far, so they belong to that voyage.
        backMealParam.depDate = orderInfo.orgDate + " " + orderInfo.orgTime;
        if (orderData.listPassengers != null
                && orderData.listPassengers.size() > 0) {
            // The cast binds to oldMoney before the division, so both steps truncate: oldMoney
            // 1530.8 with 2 passengers gives 1530 / 2 = 765. The same per-passenger price is kept
            // in facePrice for the pay confirmation.
            backMealParam.ticketPrice = (int) orderData.oldMoney
                    / orderData.listPassengers.size();
            facePrice = backMealParam.ticketPrice;
        } else {
            backMealParam.ticketPrice = 0;
        }
        // findCity looks up each Chinese city name stored in orderInfo and its code is sent for
        // the arrival and departure cities.
        airportLookup = new AirportDataSource(activity);
        backMealParam.seatType = orderData.listVoyage.get(0).seatClass;
        backMealParam.ArrCity = airportLookup.findCity( // 根据城市名找到三字码
                orderInfo.dstChCity).code;// 到达城市
        backMealParam.depCity = airportLookup.findCity( // 根据城市名找到三字码
                orderInfo.orgChCity).code; // 起飞城市
        backMealParam.orderID = orderData.orderBase.id;// 订单ID

        backMealParam.orderStatus = orderData.orderBase.orderStatus;
        // Always sent as adult (0); orders that start with a child or contain an infant returned
        // above.
        backMealParam.PType = 0;// Adult = 0,Child = 1,Infant = 2

        // Logged-out users send an empty user name.
        backMealParam.userName = LocalOrderStore.isLogin(activity) ? LocalOrderStore.getUserName(activity) : "";

        // The request goes out under the action "GetBackMealRules"; BackMealRulesCallback stores
        // and draws the result or shows the error area.
        LogUtil.debug("ljz", "start GET_BACK_MEAL");
        // 进行网路请求:
        HttpClient.request(activity, JSON.toJSONString(backMealParam),
                "GetBackMealRules",
                new BackMealRulesCallback(OrderDetailActivity.this));
    }

    /**
     * Sends the notified order number and notification type, plus the phone number only when it is
     * non-empty, under the action "OrderDetailAid"; OrderDetailCallback draws the response.
     */
    private void requestOrderDetail() {
        JSONObject jsobj = new JSONObject();
        jsobj.put("OrderNo", ticketMsg.orderId);
        jsobj.put("NotifyType", ticketMsg.notifyMsgType);
        if (!StringUtil.isEmpty(ticketMsg.tel))
            jsobj.put("Tel", ticketMsg.tel);
        String jsonString = jsobj.toString();
        LogUtil.debug("OrderDetailActivity", "getOrderDetailRequest jsonString="
                        + jsonString
        );
        HttpClient.request(this, jsonString, "OrderDetailAid",
                new OrderDetailCallback(OrderDetailActivity.this));
    }

    /**
     * Cancels the notification by ticketMsg.id and skips an id of 0; the log line prints notifyID,
     * a separate field.
     */
    private void cancelNotification() {
        if (ticketMsg.id != 0) {
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            LogUtil.debug("OrderDetailActivity", "cancelNotify mNotifyResult.notifyID="
                            + ticketMsg.notifyID
            );
            nm.cancel(ticketMsg.id);
        }
    }


    /**
     * With a null argument it reads getIntent(), otherwise the given intent. Every per-order field
     * is reset first so a new intent never inherits the mailing fees or the child flag of the
     * previous one.
     */
    private void readIntent(Intent intent) {
        /* 读取intent中的消息  是读取订单详情||通知内容 */
        if (intent == null) {
            LogUtil.debug("OrderDetailActivity", "activity into");
            intent = getIntent();
        } else {
            LogUtil.debug("OrderDetailActivity", "activity notify into");
        }
        orderData = null;
        ticketMsg = null;
        adultMailingFee = 0;
        childMailingFee = 0;
        isChildOrderSelected = false;

        Bundle bundle = intent.getExtras();
        // A present "notifyResult" selects the notification path; orderData is cleared at the end
        // in that case.
        ticketMsg = (TicketMsg) bundle.getSerializable("notifyResult");

        associationInfo = (AssociationInfo) intent.getSerializableExtra("orderinfo");
        String OwnOrderId = intent.getStringExtra("OwnOrderId");
        // For several associated orders the mailing fees are summed per type (OrderType 0 as
        // adult, any other value as child) and the order whose id equals the "OwnOrderId" extra is
        // chosen. Example: adult fee 20, child fee 20, OwnOrderId the child's: both per-type sums
        // are 20, the child flag is set, and the chosen order's fee becomes 40. The extra must be
        // present and match one order.
        if (associationInfo.orderInfos.size() != 1) {
            double total = 0;
            for (NewOrderInfo orderInfoData : associationInfo.orderInfos) {
                if (orderInfoData.OrderType == 0) {
                    adultMailingFee += orderInfoData.OrderInfo.delivery.MailingFee;
                } else {
                    childMailingFee += orderInfoData.OrderInfo.delivery.MailingFee;
                }
                total += orderInfoData.OrderInfo.delivery.MailingFee;
                if (OwnOrderId.equals(orderInfoData.OrderId)) {
                    if (orderInfoData.OrderType == 1) {
                        isChildOrderSelected = true;
                    }
                    orderData = orderInfoData.OrderInfo;
                    // The association's shared orderBase replaces the chosen order's own one, so
                    // status and id come from the association.
                    orderData.orderBase = associationInfo.orderBase;
                }
            }
            // The chosen order's fee is overwritten with the total over all orders;
            // fillOrderDetail subtracts the other type's share again, and showPayTipDialog charges
            // the whole total.
            orderData.delivery.MailingFee = total;
        } else {
            // A single order is taken as is, with the shared orderBase attached.
            orderData = associationInfo.orderInfos.get(0).OrderInfo;
            orderData.orderBase = associationInfo.orderBase;
        }
        // associationInfo and the fees stay as read, but orderData is dropped so that the caller
        // takes the fetch path.
        if (ticketMsg != null)
            orderData = null;
    }


    /**
     * Draws every section from orderData and builds a fresh orderInfo that fillVoyages fills and
     * that the rules request and the pay flow read. Rows are appended, so callers empty the
     * containers first.
     */
    final void fillOrderDetail() {
        orderInfo = new OrderInfo(); // 本地记录的订单模型

        /*计算价格，注意邮寄费*/
        int totalPrice = (int) orderData.priceSum;
        // Adds the mailing fee, which for several orders is the total set by readIntent, then
        // removes the other order type's share. Example: priceSum 1280, fee total 40, child
        // selected with adult fee 20: 1280 + 40 - 20 = 1300. For a single order both shares are 0
        // and nothing is removed.
        if (orderData.delivery != null) {
            totalPrice += orderData.delivery.MailingFee;
        }
        if (isChildOrderSelected) {
            totalPrice -= (int) adultMailingFee;
        } else {
            totalPrice -= (int) childMailingFee;
        }
        // Holds the passenger count; each passenger with insurance whose KeyID is not "0" adds its
        // BuyerPrice to the total.
        int insurance = orderData.listPassengers.size();
        for (int i = 0; i < insurance; i++) {
            if (orderData.listPassengers.get(i).Insurance != null
                    && !"0".equals(orderData.listPassengers.get(i).Insurance.KeyID)) {
                orderData.listPassengers.get(i);
                orderData.listPassengers.get(i);
                totalPrice += orderData.listPassengers.get(i).Insurance.BuyerPrice;
            }
        }
        // This string only gives the span length: with a total of 1300 it is "￥1300", 5
        // characters, so the 1.5x size covers characters 1 to 5 and the color 0 to 5 of the
        // formatted text. The spans line up only if that text starts with the same symbol and
        // digits.
        String priceText = "￥" + totalPrice;
        String priceString = getString(ResourceUtil.getResId(activity, "string", "order_details_price_show"));
        String priceShow = "" + String.format(priceString, totalPrice);
        SpannableString spanString = new SpannableString(priceShow);
        int undliner_color = getResources().getColor(ResourceUtil.getResId(activity, "color", "font_underliner_color"));
        spanString.setSpan(new RelativeSizeSpan(1.5f), 1, priceText.length(),
                0);
        spanString.setSpan(new ForegroundColorSpan(undliner_color), 0,
                priceText.length(),
                0);
        views.pricesText.setText(spanString);
        // / 订单状态：
        if (3 == orderData.orderBase.orderStatus) {// 出票
            if (orderData.orderBase.OrderFlag) {// 报销凭证失败
                views.statusText
                        .setText(Html
                                .fromHtml("<font color=\"#33CC00\">已经出票 </font><br><font color=\"#FF0000\">行程单代扣失败，余额不足</font>"));
            } else {
                views.statusText.setTextColor(OrderBaseInfoParam.getOrderStatusColor(activity,
                        orderData.orderBase.orderStatus));
                views.statusText.setText(OrderBaseInfoParam.getOrderStatusString(activity,
                        orderData.orderBase.orderStatus));
            }
        } else {
            views.statusText.setTextColor(OrderBaseInfoParam.getOrderStatusColor(activity,
                    orderData.orderBase.orderStatus));
            views.statusText.setText(OrderBaseInfoParam.getOrderStatusString(activity,
                    orderData.orderBase.orderStatus));
        }
        views.statusText.invalidate();
        // The order number shown is the shared orderBase id.
        views.orderNumberText.setText(orderData.orderBase.id);// 订单号

        // The void-deadline row is hidden when the order has no such time.
        if (!StringUtil.isEmpty(orderData.invalidTicketTime)) {

            views.abolishTicketText.setText(orderData.invalidTicketTime);// 作废时间

        } else {
            views.abolishTicketLayout.setVisibility(View.GONE);// 隐藏作废时间区域
        }
        // Each passenger gets a freshly inflated row whose views are looked up into a holder used
        // only within this loop.
        for (Passenger passenger : orderData.listPassengers) {
            View passengerItemView = LayoutInflater.from(activity).inflate(
                    ResourceUtil.getResId(this, "layout", "order_details_passengers_item"), null);
            PassengerItemViews passengerItemViews = new PassengerItemViews(OrderDetailActivity.this);
            passengerItemViews.idNumberText = (TextView) passengerItemView.findViewById(ResourceUtil.getResId(this, "id",
                    "order_detail_item_text_id_num"));
            passengerItemViews.ticketNumText = (TextView) passengerItemView.findViewById(
                    ResourceUtil
                            .getResId(this, "id", "order_detail_item_text_ticketnum"));
            passengerItemViews.nameText = (TextView) passengerItemView.findViewById(ResourceUtil.getResId(this, "id",
                    "order_detail_item_text_name"));
            passengerItemViews.typeText = (TextView) passengerItemView.findViewById(ResourceUtil.getResId(this, "id",
                    "order_detail_item_text_type"));
            passengerItemViews.idTypeText = (TextView) passengerItemView.findViewById(ResourceUtil.getResId(this, "id",
                    "order_detail_item_text_id_type"));
            passengerItemViews.ticketLayout = (LinearLayout) passengerItemView.findViewById(ResourceUtil
                    .getResId(this, "id", "order_detail_item_layout_ticket"));
            passengerItemViews.insuranceText = (TextView) passengerItemView.findViewById(ResourceUtil.getResId(this, "id",
                    "order_detail_item_text_insurance"));

            passengerItemViews.idNumberText.setText(passenger.idNumber);
            passengerItemViews.nameText.setText(passenger.name);
            // No insurance or KeyID "0" reads "not bought on the phone"; otherwise RealPrice is
            // shown with a suffix by insuranceStatus: 1 failed for lack of balance, 2 refused by
            // the insurer, 3 refunded, 0 no suffix. Any other status leaves the layout's text. The
            // total above adds BuyerPrice, not RealPrice.
            if (passenger.Insurance == null) {
                passengerItemViews.insuranceText.setText("未在手机端购买保险");
            } else {
                if (passenger.Insurance.KeyID.equals("0")) {
                    passengerItemViews.insuranceText.setText("未在手机端购买保险");
                } else {
                    String str = PriceFormatter.format(passenger.Insurance.RealPrice + "") + "元";
                    if (passenger.insuranceStatus == 1) {// 投保失败
                        passengerItemViews.insuranceText.setText(Html.fromHtml(str + "（<font color=\"#ff0000\">投保失败，余额不足</font>）"));

                    } else if (passenger.insuranceStatus == 2) {
                        passengerItemViews.insuranceText.setText(Html.fromHtml(str + "（<font color=\"#ffA901\">投保公司拒绝，退保</font>）"));
                    } else if (passenger.insuranceStatus == 3) {
                        passengerItemViews.insuranceText.setText(Html.fromHtml(str + "（<font color=\"#ffA901\">退保成功</font>）"));
                    } else if (passenger.insuranceStatus == 0) {/* 保险状态 成功 */
                        passengerItemViews.insuranceText.setText(str);
                    }
                }
            }

            LogUtil.debug("debug", "initData passengers.pType=" + passenger.pType);
            // Type "0" shows adult, "1" child and "2" infant; other values leave the layout's
            // text.
            if ("0".equals(passenger.pType)) {// 乘客类型 0：成人 1：儿童 2：婴儿
                passengerItemViews.typeText.setText(getString(ResourceUtil.getResId(activity, "string", "adult")));
            } else if ("1".equals(passenger.pType)) {
                passengerItemViews.typeText.setText(getString(ResourceUtil.getResId(activity, "string", "child")));
            } else if ("2".equals(passenger.pType))
                passengerItemViews.typeText.setText(getString(ResourceUtil.getResId(activity, "string", "infant")));

            // For children the ID label depends only on length: 15 or more characters show ID
            // card, shorter ones birth date; other types map idType through Passenger.
            if ("1".equals(passenger.pType)) {
                if (passenger.idNumber.length() >= 15) {
                    passengerItemViews.idTypeText.setText("身份证");
                } else {
                    passengerItemViews.idTypeText.setText("出生日期");
                }
            } else {
                passengerItemViews.idTypeText.setText(Passenger.getIdTypeResId(passenger.idType, activity));
            }

            // Cleared first so an empty ticket number shows nothing rather than the layout's text.
            passengerItemViews.ticketNumText.setText("");
            if (!StringUtil.isEmpty(passenger.ticketNum)) {
                passengerItemViews.ticketNumText.setText(passenger.ticketNum);
            }
            views.passengersLayout.addView(passengerItemView);
        }
        // Name and phone are joined with four spaces; orderData.contact must not be null.
        views.contactText.setText(orderData.contact.getName() + "    "
                + orderData.contact.getTel());
        if (orderData.delivery != null) {
            views.addressText.setText(orderData.delivery.address);
        }
        // Also copies each voyage's places, times and flight into orderInfo.
        fillVoyages();
        /**
         * 是否显示出票立即支付
         */
        views.payTipsText.setVisibility(View.GONE);
        // Statuses 1, 107 and 108 show the pay area and tips, hide the notify bar and set its text
        // and notifyType 1. Status 1 then also hides the divider and sets notifyType back to 2.
        // Status 3 shows divider, frame and notify bar. Other statuses keep the hidden defaults,
        // and the pay button is never hidden here.
        if (orderData.orderBase.orderStatus == 1 ||
                orderData.orderBase.orderStatus == 108 ||
                orderData.orderBase.orderStatus == 107) {
            views.detailFrame.setVisibility(View.VISIBLE);
            views.payTipsText.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            views.notifyLayout.setVisibility(View.GONE);
            views.notifyButtonText.setText("报价");
            notifyType = 1;
        }
        if (orderData.orderBase.orderStatus == 1) {
            findViewById(ResourceUtil.getResId(activity, "id", "view_order_diveler"))
                    .setVisibility(View.GONE);
            views.detailFrame.setVisibility(View.VISIBLE);
            notifyType = 2;
        }
        if (orderData.orderBase.orderStatus == 3) { /*  出票 */
            findViewById(ResourceUtil.getResId(activity, "id", "view_order_diveler")).setVisibility(View.VISIBLE);
            views.detailFrame.setVisibility(View.VISIBLE);
            views.notifyLayout.setVisibility(View.VISIBLE);
            notifyType = 2;
        }
        // && binds tighter than ||, so this is a refunded order (status 5) or a refund
        // notification (type 5). The label switches to the refund text and the amount to
        // refundMoney with the formatted handling fee after it: refundMoney 980.5 gives "￥980" (4
        // characters), which the spans enlarge and color.
        if (orderData != null && orderData.orderBase.orderStatus == 5 || /* 退款 */
                (ticketMsg != null && ticketMsg.notifyMsgType == 5) /* 通知内容是退款 */
                ) {
            views.priceShowText.setText(ResourceUtil.getResId(activity, "string", "order_details_price_sum_refund"));
            priceText = "￥" + (int) orderData.refundMoney;
            priceShow = "￥" + (int) orderData.refundMoney;
            priceString = getString(ResourceUtil.getResId(activity, "string", "order_details_price_show_refund"));
            priceShow = priceShow + String.format(priceString, (int) orderData.handlingSum);
            ;
            spanString = new SpannableString(priceShow);
            undliner_color = getResources().getColor(ResourceUtil.getResId(activity, "color", "font_underliner_color"));
            spanString.setSpan(new RelativeSizeSpan(1.5f), 1, priceText.length(),
                    0);
            spanString.setSpan(new ForegroundColorSpan(undliner_color), 0,
                    priceText.length(),
                    0);

            views.pricesText.setText(spanString);
        }

    }

    /**
     * Runs only when the voyage list exists and there is at least one passenger. Each voyage gets
     * a new row, and its places, times and flight are also copied into orderInfo, so with several
     * voyages orderInfo ends up holding the last one.
     */
    private void fillVoyages() {

        if (orderData.listVoyage != null && orderData.listPassengers.size() > 0) {
            for (VoyageResult voyage : orderData.listVoyage) {
                VoyageItemViews voyageItemViews = new VoyageItemViews(OrderDetailActivity.this);
                View voyageItemView = LayoutInflater.from(activity).inflate(
                        ResourceUtil.getResId(this, "layout", "order_detail_voyage"), null);

                /* 航程详情 */
                voyageItemViews.takeoffPlaceText = (TextView) voyageItemView.findViewById(ResourceUtil
                        .getResId(this, "id", "order_details_text_takeoff_place"));// 机场，候机楼
                voyageItemViews.takeoffTimeText = (TextView) voyageItemView.findViewById(ResourceUtil
                        .getResId(this, "id", "order_details_text_takeoff_time"));
                voyageItemViews.arrPlaceText = (TextView) voyageItemView.findViewById(ResourceUtil
                        .getResId(this, "id", "order_details_text_arr_place"));// 机场，候机楼
                voyageItemViews.arrTimeText = (TextView) voyageItemView.findViewById(ResourceUtil
                        .getResId(this, "id", "order_details_text_arr_time"));
                voyageItemViews.dateText = (TextView) voyageItemView.findViewById(ResourceUtil
                        .getResId(this, "id", "order_details_text_time"));/*时间*/
                voyageItemViews.flightText = (TextView) voyageItemView.findViewById(ResourceUtil
                        .getResId(this, "id", "order_details_text_flight"));
                // Place text is city, airport name plus the word for airport, then terminal, for
                // example "CityA PortA机场T2".
                voyageItemViews.takeoffPlaceText.setText(voyage.depCity + " "
                        + voyage.dPort
                        + "机场" + voyage.orgJetQuay);
                voyageItemViews.arrPlaceText.setText(voyage.arrCity + " "
                        + voyage.aPort
                        + "机场" + voyage.desJetQuay);

                orderInfo.depAirport = voyage.dPort;
                orderInfo.arrAirport = voyage.aPort;

                orderInfo.orgJetquay = voyage.orgJetQuay;
                orderInfo.dstJetquay = voyage.desJetQuay;

                orderInfo.orgChCity = voyage.depCity;
                orderInfo.dstChCity = voyage.arrCity;

                voyageItemViews.takeoffTimeText.setText(DateUtil.convert(null, "HH:mm",
                        voyage.takeOffTime));

                orderInfo.orgTime = DateUtil.convert(null, "HH:mm",
                        voyage.takeOffTime);

                voyageItemViews.arrTimeText.setText(DateUtil.convert(null, "HH:mm",
                        voyage.arrTime));

                orderInfo.dstTime = DateUtil.convert(null, "HH:mm",
                        voyage.arrTime);

                voyageItemViews.dateText.setText(DateUtil.convert(null, null,
                        voyage.takeOffTime));

                // orgDate and orgTime here become the departure date sent by requestBackMealRules.
                orderInfo.orgDate = DateUtil.convert(null, "yyyy-MM-dd", voyage.takeOffTime);

                String flightInfoStr = "" + voyage.flightNo + " " + voyage.classRemark;

                // The discount string is divided by 10: "75" becomes 7.5 and is shown as "7.5折". A
                // parse failure counts as 10, and 10 or more or exactly 0 show no discount; both
                // branches put the airline name for the first two characters of the flight number
                // in front.
                float discount = 10f;
                try {
                    discount = Float.parseFloat(voyage.discount) / 10;
                } catch (Exception e) {
                    discount = 10f;
                }
                if (discount >= 10 || discount == 0) {
                    flightInfoStr = AirlineNameResolver.getInstance(activity).getName(voyage.flightNo.substring(0, 2)) + flightInfoStr; //航空公司
                    voyageItemViews.flightText.setText(flightInfoStr);
                } else {
                    flightInfoStr = AirlineNameResolver.getInstance(activity).getName(voyage.flightNo.substring(0, 2)) + flightInfoStr; //航空公司
                    flightInfoStr = flightInfoStr + " " + discount + "折";
                    voyageItemViews.flightText.setText(flightInfoStr);
                }

                orderInfo.flightNo = voyage.flightNo;
                // Stores the two-character code of the flight number, not the resolved name.
                orderInfo.airLineName = voyage.flightNo.substring(0, 2);
                views.voyageLayout.addView(voyageItemView);
            }
        }
    }

    /**
     * Dials the service number from the "service_tel" string resource.
     */
    @Override
    public final void onRightClick() {
        PhoneCallUtil.dial(activity, getResources().getString(
                ResourceUtil.getResId(activity, "string", "service_tel")));
    }

    /**
     * Records a click event with code "78" and opens NotifyPassengerActivity with the current
     * order and notifyType; needs orderData to be loaded.
     */
    static void openNotifyPassenger(OrderDetailActivity detailActivity) {
        ErrorReporter.onClick(detailActivity.activity, "78", null);
        Intent intent = new Intent(detailActivity, NotifyPassengerActivity.class);
        intent.putExtra("mDetailInfo", detailActivity.orderData);
        intent.putExtra("mNotifyType", detailActivity.notifyType);
        detailActivity.startActivity(intent);
    }

    /**
     * A single order is passed on as is. For several orders each gets an OrderIdInfo (type, id,
     * SellPrice), OrderFeeMoney and ReturnMoney are summed, and a merged order is built from a
     * clone of the adult order with the child order's prices as its child fields and the child
     * passengers added. The merge is rebuilt for each order other than the current one, so with
     * two orders it runs once.
     */
    static void openPayConfirm(OrderDetailActivity detailActivity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", 1);
        bundle.putSerializable("param", detailActivity.orderInfo);
        boolean hasChild;
        if (detailActivity.associationInfo.orderInfos.size() > 1) {
            /* 成人单与儿童单合并为一个支付订单 */
            ArrayList<OrderIdInfo> orderIdInfos = new ArrayList<>();
            OrderInfoData mergedData = null;
            double orderFeeMoney = 0;
            double returnMoney = 0;
            for (NewOrderInfo newOrderInfo : detailActivity.associationInfo.orderInfos) {
                OrderIdInfo orderIdInfo = new OrderIdInfo();
                orderIdInfo.orderType = newOrderInfo.OrderType;
                orderIdInfo.orderNo = newOrderInfo.OrderId;
                orderIdInfo.facePrice = newOrderInfo.OrderInfo.SellPrice;
                orderIdInfos.add(orderIdInfo);
                orderFeeMoney += newOrderInfo.OrderInfo.OrderFeeMoney;
                returnMoney += newOrderInfo.OrderInfo.ReturnMoney;
                if (detailActivity.orderData != newOrderInfo.OrderInfo) {
                    // Current order is the child: the other (adult) order is cloned, and the
                    // current one's orderBase and mailing fee, already the total from readIntent,
                    // are taken over.
                    if (newOrderInfo.OrderType == 0) {
                        try {
                            mergedData = newOrderInfo.OrderInfo.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        mergedData.SellPriceChd = detailActivity.orderData.SellPrice;
                        mergedData.chdOilFee = detailActivity.orderData.OilFee;
                        mergedData.chdBuildTax = detailActivity.orderData.BuildTax;
                        mergedData.chdReturnMoney = detailActivity.orderData.chdReturnMoney;
                        mergedData.listPassengers.addAll(detailActivity.orderData.listPassengers);
                        mergedData.orderBase = detailActivity.orderData.orderBase;
                        mergedData.delivery.MailingFee = detailActivity.orderData.delivery.MailingFee;
                    } else {
                        // Current order is the adult: it is cloned and the other order's child
                        // prices and passengers are folded in.
                        try {
                            mergedData = detailActivity.orderData.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        mergedData.SellPriceChd = newOrderInfo.OrderInfo.SellPrice;
                        mergedData.chdOilFee = newOrderInfo.OrderInfo.OilFee;
                        mergedData.chdBuildTax = newOrderInfo.OrderInfo.BuildTax;
                        mergedData.chdReturnMoney = newOrderInfo.OrderInfo.chdReturnMoney;
                        mergedData.listPassengers.addAll(newOrderInfo.OrderInfo.listPassengers);
                    }
                    // The merged order carries the association's total price and its main order
                    // number as id.
                    mergedData.priceSum = detailActivity.associationInfo.totalMoney;
                    mergedData.orderBase.id = detailActivity.associationInfo.mainOrderNo;
                }
            }
            // Fees and returns are the sums over all orders, including the one merged into.
            mergedData.ReturnMoney = returnMoney;
            mergedData.OrderFeeMoney = orderFeeMoney;
            bundle.putDouble("totalmoney", detailActivity.associationInfo.totalMoney);
            bundle.putSerializable("OrderIdInfos", orderIdInfos);
            bundle.putSerializable("orderInfoResult", mergedData);
            hasChild = true;
        } else {
            bundle.putSerializable("orderInfoResult", detailActivity.orderData);
            hasChild = false;
        }
        // HasChild is true exactly when several orders were merged. facePrice stays 0 unless
        // requestBackMealRules got past its child, infant and multi-voyage checks.
        bundle.putInt("fromid", 1);
        bundle.putBoolean("HasChild", hasChild);
        bundle.putSerializable("facePrice", detailActivity.facePrice);
        Intent intent = new Intent(detailActivity, PayConfirmActivity.class);
        intent.putExtras(bundle);
        detailActivity.startActivity(intent);
    }

    /**
     * Shows the amount before paying merged orders: association total plus the BuyerPrice of each
     * adult passenger with insurance in any order (KeyID is not checked here), plus the current
     * order's mailing fee, which readIntent set to the total. Example: total 2000, one insured
     * adult at 30, fees 40 gives the text "去支付￥2070.0", since a double is concatenated.
     */
    static void showPayTipDialog(OrderDetailActivity detailActivity) {
        AlertDialog dialog = new AlertDialog.Builder(detailActivity).create();
        View dialogView = LayoutInflater.from(detailActivity).inflate(
                ResourceUtil.getResId(detailActivity, "layout", "dialog_paytip"), null);
        TextView cancelText = (TextView) dialogView.findViewById(ResourceUtil.getResId(detailActivity, "id", "tv_cancel"));
        TextView payText = (TextView) dialogView.findViewById(ResourceUtil.getResId(detailActivity, "id", "tv_pay"));
        TextView firstOrderText = (TextView) dialogView.findViewById(ResourceUtil.getResId(detailActivity, "id", "order_one"));
        TextView secondOrderText = (TextView) dialogView.findViewById(ResourceUtil.getResId(detailActivity, "id", "order_two"));
        double totalMoney = detailActivity.associationInfo.totalMoney;
        ArrayList<NewOrderInfo> orderInfos = detailActivity.associationInfo.orderInfos;
        if (orderInfos != null && orderInfos.size() != 0) {
            for (NewOrderInfo newOrderInfo : orderInfos) {
                if (newOrderInfo.OrderInfo != null && newOrderInfo.OrderInfo.listPassengers != null
                        && newOrderInfo.OrderInfo.listPassengers.size() != 0) {
                    for (Passenger passenger : newOrderInfo.OrderInfo.listPassengers) {
                        /* 加上成人保险费用 */
                        if (passenger.pType.equalsIgnoreCase("0") && passenger.Insurance != null) {
                            totalMoney = passenger.Insurance.BuyerPrice + totalMoney;
                        }
                    }
                }
            }
        }
        payText.setText("去支付￥" + (detailActivity.orderData.delivery.MailingFee + totalMoney));
        // Only the first two order ids are listed.
        if (detailActivity.associationInfo.orderInfos.size() > 1) {
            firstOrderText.setText(detailActivity.associationInfo.orderInfos.get(0).OrderId);
            secondOrderText.setText(detailActivity.associationInfo.orderInfos.get(1).OrderId);
        }
        dialog.setView(dialogView);
        dialog.show();
        // Cancel only closes the dialog; pay closes it and continues to openPayConfirm.
        cancelText.setOnClickListener(new PayTipCancelListener(detailActivity, dialog));
        payText.setOnClickListener(new PayTipConfirmListener(detailActivity, dialog));
    }

    /**
     * Checks the argument but splits the field; the callback stores the same string in rulesText
     * just before calling, and its check guarantees at least three parts. All three "f" shows the
     * error area; otherwise each "f" hides its row with its dividers, a part ending in a newline
     * loses that last newline ("x\n" gives "x"), and any other part goes through
     * StringUtil.formatText.
     */
    static void showBackMealRules(OrderDetailActivity detailActivity, String rules) {
        if (!StringUtil.isEmpty(rules)) {
            /* 改期、退票、签转三段以&分隔，"f"表示该项不显示 */
            detailActivity.ruleParts = detailActivity.rulesText.split("&");
            if ("f".equalsIgnoreCase(detailActivity.ruleParts[0]) && "f".equalsIgnoreCase(detailActivity.ruleParts[1])
                    && "f".equalsIgnoreCase(detailActivity.ruleParts[2])) {
                detailActivity.views.backMealErrorLayout.setVisibility(View.VISIBLE);
                detailActivity.views.backMealContentLayout.setVisibility(View.GONE);
                detailActivity.views.loadingView.setVisibility(View.GONE);
            } else {
                detailActivity.views.backMealErrorLayout.setVisibility(View.GONE);
                detailActivity.views.backMealContentLayout.setVisibility(View.VISIBLE);
                detailActivity.views.loadingView.setVisibility(View.GONE);
                if ("f".equalsIgnoreCase(detailActivity.ruleParts[0])) {
                    detailActivity.views.changeConditionContentText.setVisibility(View.GONE);
                    detailActivity.views.changeConditionText.setVisibility(View.GONE);
                    detailActivity.views.changeConditionTopLine.setVisibility(View.GONE);
                    detailActivity.views.changeConditionMidLine.setVisibility(View.GONE);
                    detailActivity.views.changeConditionBottomLine.setVisibility(View.GONE);
                    detailActivity.views.changeConditionLayout.setVisibility(View.GONE);
                } else if (detailActivity.ruleParts[0].endsWith("\n")) {
                    detailActivity.views.changeConditionContentText.setText(
                            detailActivity.ruleParts[0].substring(0, detailActivity.ruleParts[0].lastIndexOf("\n")));
                } else {
                    detailActivity.views.changeConditionContentText.setText(
                            StringUtil.formatText(detailActivity.ruleParts[0]));
                }
                if ("f".equalsIgnoreCase(detailActivity.ruleParts[1])) {
                    detailActivity.views.returnContentText.setVisibility(View.GONE);
                    detailActivity.views.returnText.setVisibility(View.GONE);
                    detailActivity.views.returnTopLine.setVisibility(View.GONE);
                    detailActivity.views.returnMidLine.setVisibility(View.GONE);
                    detailActivity.views.returnBottomLine.setVisibility(View.GONE);
                    detailActivity.views.returnLayout.setVisibility(View.GONE);
                } else if (detailActivity.ruleParts[1].endsWith("\n")) {
                    detailActivity.views.returnContentText.setText(
                            detailActivity.ruleParts[1].substring(0, detailActivity.ruleParts[1].lastIndexOf("\n")));
                } else {
                    detailActivity.views.returnContentText.setText(
                            StringUtil.formatText(detailActivity.ruleParts[1]));
                }
                if ("f".equalsIgnoreCase(detailActivity.ruleParts[2])) {
                    detailActivity.views.signedContentText.setVisibility(View.GONE);
                    detailActivity.views.signedText.setVisibility(View.GONE);
                    detailActivity.views.signedBottomLine.setVisibility(View.GONE);
                    detailActivity.views.signedMidLine.setVisibility(View.GONE);
                    detailActivity.views.signedTopLine.setVisibility(View.GONE);
                    detailActivity.views.signedLayout.setVisibility(View.GONE);
                } else if (detailActivity.ruleParts[2].endsWith("\n")) {
                    detailActivity.views.signedContentText.setText(
                            detailActivity.ruleParts[2].substring(0, detailActivity.ruleParts[2].lastIndexOf("\n")));
                } else {
                    detailActivity.views.signedContentText.setText(
                            StringUtil.formatText(detailActivity.ruleParts[2]));
                }
            }
        }
    }

    /** The screen's views. */
    static final class OrderDetailViews {
        /**
         * Plain references filled in onCreate; the holder keeps no other state.
         */
        RelativeLayout notifyLayout;
        LinearLayout addressLayout;
        LinearLayout passengersLayout;
        LinearLayout voyageLayout;
        LinearLayout detailFrame;
        TextView pricesText;
        TextView priceShowText;
        TextView statusText;
        TextView orderNumberText;
        TextView abolishTicketText;
        LinearLayout abolishTicketLayout;
        TextView contactText;
        TextView addressText;
        TextView payTipsText;
        TextView notifyButtonText;
        RelativeLayout backMealLayout;
        TextView showRulesText;
        FrameLayout backMealFrame;
        LinearLayout loadingView;
        LinearLayout backMealContentLayout;
        LinearLayout showRulesLayout;
        LinearLayout backMealErrorLayout;
        TextView changeConditionContentText;
        TextView changeConditionText;
        TextView returnContentText;
        TextView backMealTipsText;
        TextView returnText;
        TextView signedContentText;
        TextView signedText;
        RelativeLayout changeConditionLayout;
        RelativeLayout returnLayout;
        RelativeLayout signedLayout;
        /**
         * Divider views above, within and below each rules row; they are hidden together with
         * their row when its part is "f".
         */
        View changeConditionTopLine;
        View changeConditionMidLine;
        View changeConditionBottomLine;
        View returnTopLine;
        View returnMidLine;
        View returnBottomLine;
        View signedTopLine;
        View signedMidLine;
        View signedBottomLine;

        OrderDetailViews(OrderDetailActivity owner) {
        }
    }

    /** The views of one passenger row. */
    static final class PassengerItemViews {
        /**
         * Views of one inflated passenger row, looked up in fillOrderDetail and used only during
         * that pass.
         */
        TextView idNumberText;
        TextView ticketNumText;
        TextView nameText;
        TextView typeText;
        TextView idTypeText;
        LinearLayout ticketLayout;
        TextView insuranceText;

        PassengerItemViews(OrderDetailActivity owner) {
        }
    }

    /** The views of one flight row. */
    static final class VoyageItemViews {
        /**
         * Views of one inflated voyage row, looked up and filled in fillVoyages.
         */
        TextView takeoffPlaceText;
        TextView takeoffTimeText;
        TextView arrPlaceText;
        TextView arrTimeText;
        TextView dateText;
        TextView flightText;

        VoyageItemViews(OrderDetailActivity owner) {
        }
    }

    /** Opens or closes the change/refund rules under the rules row. */
    static void toggleRules(OrderDetailActivity detailActivity) {
        // Flips the rules frame between visible and gone; an invisible frame counts as not visible
        // and becomes visible.
        FrameLayout frame = detailActivity.views.backMealFrame;
        frame.setVisibility(frame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * A tap on the notify bar opens the passenger notification screen.
     */
    static final class NotifyClickListener implements View.OnClickListener {
        private final OrderDetailActivity detailActivity;

        NotifyClickListener(OrderDetailActivity detailActivity) {
            this.detailActivity = detailActivity;
        }

        @Override
        public void onClick(View v) {
            openNotifyPassenger(detailActivity);
        }
    }

    /** Several associated orders (adult and child) are paid together, after the amount is shown. */
    static final class PayClickListener implements View.OnClickListener {
        private final OrderDetailActivity detailActivity;

        PayClickListener(OrderDetailActivity detailActivity) {
            this.detailActivity = detailActivity;
        }

        @Override
        public void onClick(View v) {
            // More than one associated order first shows the combined-amount dialog; a single
            // order or a missing association goes straight to the pay confirmation.
            if (detailActivity.associationInfo != null && detailActivity.associationInfo.orderInfos != null
                    && detailActivity.associationInfo.orderInfos.size() > 1) {
                showPayTipDialog(detailActivity);
            } else {
                openPayConfirm(detailActivity);
            }
        }
    }

    /**
     * A tap on the rules row opens or closes the rules.
     */
    static final class BackMealClickListener implements View.OnClickListener {
        private final OrderDetailActivity detailActivity;

        BackMealClickListener(OrderDetailActivity detailActivity) {
            this.detailActivity = detailActivity;
        }

        @Override
        public void onClick(View v) {
            toggleRules(detailActivity);
        }
    }

    /**
     * A tap on the rules text opens or closes the rules, like the row.
     */
    static final class RulesClickListener implements View.OnClickListener {
        private final OrderDetailActivity detailActivity;

        RulesClickListener(OrderDetailActivity detailActivity) {
            this.detailActivity = detailActivity;
        }

        @Override
        public void onClick(View v) {
            toggleRules(detailActivity);
        }
    }

    /** The rules area: asks again after a failed request, else opens or closes the rules. */
    static final class RulesLayoutClickListener implements View.OnClickListener {
        private final OrderDetailActivity detailActivity;

        RulesLayoutClickListener(OrderDetailActivity detailActivity) {
            this.detailActivity = detailActivity;
        }

        @Override
        public void onClick(View v) {
            // Retries only when no rules were stored, an order is loaded and the error area is
            // showing; for orders skipped as child, infant or multi-voyage the retry returns early
            // again and shows the same tip.
            if (detailActivity.rulesText == null && detailActivity.orderData != null
                    && detailActivity.views.backMealErrorLayout.getVisibility() == View.VISIBLE) {
                detailActivity.views.loadingView.setVisibility(View.VISIBLE);
                detailActivity.views.backMealErrorLayout.setVisibility(View.GONE);
                detailActivity.requestBackMealRules();
            } else {
                toggleRules(detailActivity);
            }
        }
    }

    /** The rules text "change&refund&endorse" ("f" = not shown). */
    static final class BackMealRulesCallback implements HttpClient.Callback {
        private final OrderDetailActivity detailActivity;

        BackMealRulesCallback(OrderDetailActivity detailActivity) {
            this.detailActivity = detailActivity;
        }

        /**
         * A response that parses as a JSON string literal is unwrapped, for example "\"a&b&c\""
         * becomes a&b&c; parse failures or other JSON keep the raw text. Empty text or fewer than
         * three parts goes to onError; split drops trailing empty parts, so "a&b&" counts as two.
         */
        @Override
        public void onSuccess(String result) {
            String rules = result;
            try {
                Object parsed = JSON.parse(result);
                if (parsed instanceof String) {
                    rules = (String) parsed;
                }
            } catch (Exception e) {
                // plain text
            }
            if (StringUtil.isEmpty(rules) || rules.split("&").length < 3) {
                onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no rules"));
                return;
            }
            // Stored before drawing because showBackMealRules splits this field, not its argument.
            detailActivity.rulesText = rules;
            detailActivity.views.backMealLayout.setVisibility(View.VISIBLE);
            showBackMealRules(detailActivity, rules);
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            // Shows the rules row in its error state; rulesText stays null, so a tap on the rules
            // area asks again.
            detailActivity.views.backMealLayout.setVisibility(View.VISIBLE);
            detailActivity.views.backMealErrorLayout.setVisibility(View.VISIBLE);
            detailActivity.views.backMealContentLayout.setVisibility(View.GONE);
            detailActivity.views.loadingView.setVisibility(View.GONE);
        }
    }

    /** The order of a notice (the association of its orders) is shown like one opened from the list. */
    static final class OrderDetailCallback implements HttpClient.Callback {
        private final OrderDetailActivity detailActivity;

        OrderDetailCallback(OrderDetailActivity detailActivity) {
            this.detailActivity = detailActivity;
        }

        /**
         * Parse errors are reported and then treated like an empty result. The order whose id
         * matches the notification is chosen, else the first, and gets the shared orderBase. The
         * mailing fees and child flag keep the values readIntent computed from the intent's
         * association.
         */
        @Override
        public void onSuccess(String result) {
            AssociationInfo info = null;
            try {
                info = JSON.parseObject(result, AssociationInfo.class);
            } catch (Exception e) {
                ErrorReporter.report(detailActivity.activity, e);
            }
            if (info == null || info.orderInfos == null || info.orderInfos.isEmpty()) {
                onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no order"));
                return;
            }
            detailActivity.associationInfo = info;
            detailActivity.orderData = info.orderInfos.get(0).OrderInfo;
            for (NewOrderInfo newOrderInfo : info.orderInfos) {
                if (detailActivity.ticketMsg != null && newOrderInfo.OrderId != null
                        && newOrderInfo.OrderId.equals(detailActivity.ticketMsg.orderId)) {
                    detailActivity.orderData = newOrderInfo.OrderInfo;
                }
            }
            detailActivity.orderData.orderBase = info.orderBase;
            // Rows are cleared before drawing, then the rules are requested, which needs the
            // orderInfo that fillOrderDetail builds.
            detailActivity.views.voyageLayout.removeAllViews();
            detailActivity.views.passengersLayout.removeAllViews();
            detailActivity.fillOrderDetail();
            detailActivity.requestBackMealRules();
        }

        @Override
        public void onError(com.na517.net.NetError error) {
            // Shows a message dialog with the text for the error code.
            com.na517.util.DialogUtil.showMessage(detailActivity.activity,
                    com.na517.net.ErrorMessages.getMessage(detailActivity.activity, error.code));
        }
    }

    /**
     * Closes the pay tip without paying.
     */
    static final class PayTipCancelListener implements View.OnClickListener {
        private final AlertDialog dialog;

        PayTipCancelListener(OrderDetailActivity detailActivity, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the pay tip, then opens the pay confirmation for the merged orders.
     */
    static final class PayTipConfirmListener implements View.OnClickListener {
        private final OrderDetailActivity detailActivity;
        private final AlertDialog dialog;

        PayTipConfirmListener(OrderDetailActivity detailActivity, AlertDialog dialog) {
            this.detailActivity = detailActivity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            openPayConfirm(detailActivity);
        }
    }
}
