/*
 * Shows one hotel order: the order comes either as the "order" argument or, when that is absent,
 * from a detail request keyed by the order number, and bindOrder fills the views, the
 * room-selection area, the prepaid countdown and the bottom buttons from it. Every server call
 * goes through HttpUtils with this fragment as callback and a request kind (1 detail, 2 cancel, 3
 * wallet ticket ID, 4 ticket issue, 5 taxi login URL). onBeforeRequest, onResponseSuccess and
 * onFinishRequest switch on that kind to open and close the shared loading dialog and route each
 * result. onStart asks for the wallet ticket and registers a broadcast receiver that onStop
 * removes, and the wallet app's check reply then picks the wallet icon. onClick is the single
 * listener for the page's buttons and ignores taps until an order is held. A cancel through the
 * cancel dialog, a successful room choice and any non-OK activity result reload the detail, while
 * an invoice choice updates the held order in place.
 */
package com.pelvevik.UI.fragment;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.CountdownThread;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.CancelOrderFragment;
import com.pelvevik.UI.Order.OrderCheckInHelper;
import com.pelvevik.UI.Order.PlaceOrderNotSupportMixPaySuccessActivity;
import com.pelvevik.UI.Order.PlaceOrderSupportMixPaySuccessActivity;
import com.pelvevik.UI.Order.SelectInvoiceFragmentV2;
import com.pelvevik.UI.TaxiActivity;
import com.pelvevik.UI.fragment.My.PostEvaluationFragment;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.biz.DefaultImageLoadingListener;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.IssueTicketResponse;
import com.pelvevik.biz.response.OauthUrlResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.TicketIdResponse;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.TicketEntity;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.HotelNearByActivity;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomHelper;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.widget.TelPop;
import com.almenex.profile.order.HotelOrderListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnCancelListener so that CancelOrderFragment can report a finished cancel, and
 * OnClickListener so that one switch in onClick serves every view wired to this fragment.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener, CancelOrderFragment.OnCancelListener
{
    /**
     * Passed as the message code for each countdown tick; handleMessage never reads the code, so
     * this value only labels the message.
     */
    private final int sourceKind  = 1;
    /**
     * The order on display, set from the arguments or by bindOrder and null until then; onClick,
     * startCountdown and updateStatusText check it before using it.
     */
    OrderInfo orderInfo;
    /**
     * Order number sent as "resno" in the detail, ticket ID and ticket issue requests; bindOrder
     * overwrites it with the loaded order's own number.
     */
    private String resNo;
    /**
     * Page-tracking fallback, used only when the passed order carries no pageName of its own.
     */
    private String prePageName; // 上级界面的名称

    private TextView hotelNameText;
    private TextView orderNumberText;
    private RelativeLayout hotelLayout;
    private TextView startDateText;
    private TextView hotelAddressText;
    private TextView discountText;
    private RelativeLayout hotelAddressLayout;
    private RelativeLayout hotelTelLayout;
    private TextView hotelTelText;
    private ImageView hotelImage;
    private TextView roomNameText;
    private TextView roomAmountText;
    private TextView guestNameText;
    private TextView arrivalTimeText;
    private TextView invoiceText;
    private TextView priceText;
    private TextView priceUnitText;
    private TextView orderStatusText;
    private LinearLayout walletLayout;
    private ImageView invoiceStatusImage;
    private TextView invoiceStatusText;
    private TextView lastKeepTimeText;
    private TextView pendingPointText;
    private TextView lateCheckOutText;
    private LinearLayout clockLayout;
    private LinearLayout pointLayout;
    private LinearLayout checkoutLayout;
    private LinearLayout walletLine;
    private TextView checkInRemarkText;
    private TextView hotelRemarkText;
    private TextView orderRemarkText;
    private TextView cancelRemarkText;
    private TextView specialRequirementText;
    private TextView remarkTitleText;
    private TextView stayDateText;

    private LinearLayout cancelOrderButton;
    private RelativeLayout taxiButton;
    private RelativeLayout invoiceButton;
    private RelativeLayout customMadeButton;
    private TextView evaluateButton;
    private TextView payButton;
    private TextView invoiceRecomposeButton;
    private RelativeLayout journeyButton;
    private TextView roomOptionText;// 房间推荐模式所需的控件
    private TextView checkInNumbersText;
    private TextView roomHobbysText;
    private TextView checkInButton;
    private View roomNumLayout;
    private TextView remindSelfSelectText;
    /**
     * Read from the "isHistory" argument and sent unchanged as isHistory in the detail request.
     */
    private int historyFlag;

    TextView timeText; //倒计时的时间
    private TextView payStatusText;
    private TextView priceDetailText;
    private LinearLayout payStatusLayout;
    /**
     * Argument value sent as the Ebooking field of the detail request; the pay-status row is
     * driven by the order's own statusMsg, not by this field.
     */
    private String statusMsg;

    private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;

    /**
     * Created and registered in onStart, and only when an order number is known; unregistered in
     * onStop.
     */
    private recivedTicketsReceiver ticketReceiver;
    /**
     * Set from the wallet app's check reply; openWalletTicket uses it to choose the detail screen
     * (true) or the download screen (false).
     */
    private boolean walletChecked;
    /**
     * Wallet ticket, taken from the ticket ID response or created when a ticket is issued; null
     * until one of those arrives, and the wallet click handling branches on that.
     */
    private TicketEntity ticket;

    /**
     * Non-null while a countdown runs; startCountdown refuses to create a second one, and
     * stopCountdown clears it.
     */
    CountdownThread countdownTimer;

    /**
     * Non-empty when the page was entered with a gotoTarget argument; then both the Home button
     * and a finished cancel open the order list and finish the activity, instead of only
     * finishing.
     */
    private String gotoTarget;
    /**
     * Told about a finished cancel when the page has no gotoTarget; it is null by default, and
     * then nothing is notified.
     */
    private OnDeleteListener deleteListener = null;

    // 倒计时刷新剩余分钟
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each tick from the countdown listener posts here, so the remaining minutes are
            // written to timeText on this handler's looper, which belongs to the thread that
            // created the fragment. The message code is not read.
            updateCountdownText(timeText, countdownMinutes);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them neither an order nor an order number is known, and
        // onCreateView then sends the detail request with no order number set.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            OrderInfo order = (OrderInfo) bundle.getSerializable("order");
            if (order != null)
            {
                // A passed order is bound straight away in onCreateView, with no network request.
                orderInfo = order;
            }

            String orderNumber = bundle.getString("orderNumber");//此处就是resno
            // prePageName has to be read before showPageTrack runs, because that method falls back
            // to it when the order has no page name.
            prePageName = bundle.getString("prePageName");
            gotoTarget = bundle.getString("gotoTarget");//===========接收传过来的参数===========
            historyFlag = bundle.getInt("isHistory");
            selectedFlag = bundle.getInt("isSelected");
            statusMsg=bundle.getString("statusMsg");
            // Tracking happens only when a full order object was passed; an order number alone
            // logs nothing here.
            showPageTrack(order);
            if (!TextUtils.isEmpty(orderNumber))
            {
                resNo = orderNumber;
            }
        }
    }

    private void showPageTrack(OrderInfo order)
    {
        if (order != null)
        {
            String pageName = order.pageName == null ? prePageName : order.pageName;
            // One tracking event with seven numbered parameters: source page, order number, hotel
            // style, city, start date, end date and arrival time.
            CommonUtils.trackEventWithParams(activity, "订单详情页", 1, pageName, 2, order.resno, 3, order.hotelStyle, 4, order.HotelCityName, 5, order.startDate, 6, order.endDate, 7, order.ArrTime);
        }
    }

    private boolean isHourlyRoom()
    {
        // True only when an order is held and its type is 6; showStayDate then shows a single date
        // tagged as an hourly stay.
        return orderInfo != null && !TextUtils.isEmpty(orderInfo.type + "") && orderInfo.type == 6;
    }

    private void requestTaxiOauth()
    {
        try
        {
            // Request kind 5, whose response carries the taxi URLs handled in onResponseSuccess.
            // The loading dialog is created here after the send, because onBeforeRequest has no
            // case for kind 5.
            HttpUtils.send(activity, new RequestInfo(5, "/local/guest/GetOauthURL/", new JSONObject().put("ClientID", "1"),
                    true, new OauthUrlResponse(), this, false));
            dialog = DialogUtils.createLoadingDialog(activity, R.string.MSG_BOOKING_019);
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Minutes left before a prepaid order is cancelled automatically. The value 60 is only the
     * field default: startCountdown resets it from the order, and onResume starts a countdown only
     * while it is above zero.
     */
    int countdownMinutes = 60;

    private void updateCountdownText(TextView textView, int minute)
    {
        // timeText is null until onCreateView has found it; a tick that arrives before then is
        // dropped.
        if (textView != null)
        {
            // Zero means the hold has run out, so the cancelled message replaces the counter and
            // the thread is stopped; the stop does nothing if the listener already cleared the
            // timer.
            if (minute == 0)
            {
                textView.setText("您的订单已自动取消! ");
                stopCountdown();
            }
            else
            {
                textView.setText("(仅剩" + minute + "分钟)");
            }
        }
    }

    private boolean hasRoomLevelUpUrl()
    {
        // Decides whether the custom-room button is kept: bindOrder hides the button when this is
        // false.
        return orderInfo != null && !TextUtils.isEmpty(orderInfo.RoomLevelUpURL);
    }

    private void startCountdown()
    {
        // Needs an order that must be paid online, a positive hold value and no running timer;
        // because of the last check, the calls from both bindOrder and onResume never start two
        // threads.
        if (countdownTimer == null && orderInfo != null && orderInfo.isMustOnlinePay && orderInfo.PrepaidOrderHoldHours > 0)
        {
            Log.i("h1", "是否需预付：" + orderInfo.isMustOnlinePay + " 取消时间：" + orderInfo.PrepaidOrderHoldHours);

            // With the added one, the first tick, which decrements before it displays, shows the
            // hold value itself: a hold of 30 becomes 31 here, and the first tick shows
            // "(仅剩30分钟)".
            countdownMinutes = orderInfo.PrepaidOrderHoldHours + 1;
            timeText.setVisibility(View.VISIBLE);// 显示倒计时
            countdownTimer = new CountdownThread();
            countdownTimer.setRun(true);
            // Interval between ticks, handed to CountdownThread; each tick takes one off
            // countdownMinutes.
            countdownTimer.setSleep(0xea60);
            countdownTimer.setListener(new CountdownThread.CountdownListener()
            {

                public void onCountdown()
                {
                    // The listener only changes the counter and posts a message; the view itself
                    // is updated by the handler.
                    countdownMinutes--;

                    handler.sendEmptyMessage(sourceKind);

                    // Reaching zero stops the thread here, even before the handler has run its own
                    // stop for the same tick.
                    if (countdownMinutes == 0)
                    {
                        stopCountdown();
                    }

                }
            });
            countdownTimer.start();
        }
    }

    private void stopCountdown()
    {

        try
        {
            // Turns the run flag off and drops the reference, so a later startCountdown may create
            // a new thread.
            if (countdownTimer != null)
            {
                countdownTimer.setRun(false);
                countdownTimer = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Asks the tick thread to stop when the fragment is destroyed, so that it no longer posts
        // to the handler.
        stopCountdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        CommonUtils.trackPage(activity, "订单详情");

        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent, so the root layout parameters are not taken
        // from container.
        view = inflater.inflate(R.layout.order_detail_layout, null);

        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setShowAction(false);
        actionBar.setOnClickHomeListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 若为转入，则返回至订单列表
                if (!TextUtils.isEmpty(gotoTarget))
                {
                    Intent intent = new Intent(activity, HotelOrderListActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    activity.finish();
                }
            }

        });

        // RGB_565 decodes images at two bytes per pixel, with no alpha channel, instead of the
        // four bytes of ARGB_8888; the stub image shows until the hotel photo has loaded.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.almenex_119)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        remarkTitleText = (TextView) view.findViewById(R.id.tvRemarkTitle);

        orderNumberText = (TextView) view.findViewById(R.id.orderNumber);
        timeText = (TextView) view.findViewById(R.id.tvTime);
        hotelLayout = (RelativeLayout) view.findViewById(R.id.hotelLay);
        hotelNameText = (TextView) view.findViewById(R.id.txtHotelName);
        startDateText = (TextView) view.findViewById(R.id.txtStartDate);
        hotelAddressLayout = (RelativeLayout) view.findViewById(R.id.hotelAddressLay);
        hotelAddressText = (TextView) view.findViewById(R.id.txtHotelAddress);
        discountText = (TextView) view.findViewById(R.id.txtYouhui);
        hotelTelLayout = (RelativeLayout) view.findViewById(R.id.hotelTelLay);
        hotelTelText = (TextView) view.findViewById(R.id.txtHotelTel);
        hotelImage = (ImageView) view.findViewById(R.id.hotelimg);
        roomNameText = (TextView) view.findViewById(R.id.txtRoomName);
        roomAmountText = (TextView) view.findViewById(R.id.txtRoomAmount);
        guestNameText = (TextView) view.findViewById(R.id.txtName);
        arrivalTimeText = (TextView) view.findViewById(R.id.txtArrivalTime);
        invoiceText = (TextView) view.findViewById(R.id.txtInvoice);
        priceText = (TextView) view.findViewById(R.id.txtPrice);
        priceUnitText = (TextView) view.findViewById(R.id.priceUnit);
        orderStatusText = (TextView) view.findViewById(R.id.txtOrderStatus);
        walletLayout = (LinearLayout) view.findViewById(R.id.layoutWallet);
        invoiceStatusImage = (ImageView) view.findViewById(R.id.fapiao_status);
        invoiceStatusText = (TextView) view.findViewById(R.id.txtfapiao_status);
        lastKeepTimeText = (TextView) view.findViewById(R.id.txtClock);
        pendingPointText = (TextView) view.findViewById(R.id.txtPoint);
        lateCheckOutText = (TextView) view.findViewById(R.id.txtCheckout);
        clockLayout = (LinearLayout) view.findViewById(R.id.layClock);
        pointLayout = (LinearLayout) view.findViewById(R.id.layPoint);
        checkoutLayout = (LinearLayout) view.findViewById(R.id.layCheckout);
        walletLine = (LinearLayout) view.findViewById(R.id.line_Wallet);
        checkInRemarkText = (TextView) view.findViewById(R.id.CheckIn_txtRemark);
        cancelRemarkText = (TextView) view.findViewById(R.id.Cancel_txtRemark);
        hotelRemarkText = (TextView) view.findViewById(R.id.Hotel_txtRemark);
        orderRemarkText = (TextView) view.findViewById(R.id.Order_txtRemark);
        specialRequirementText = (TextView) view.findViewById(R.id.txtSpecialRequirement);
        stayDateText = (TextView) view.findViewById(R.id.stayDate);

        walletImage = (ImageView) view.findViewById(R.id.imgSamsung);
        // The wallet icon is wired here, but its image and visibility are set later by
        // refreshWalletState and onTicketResult.
        walletImage.setOnClickListener(this);

        cancelOrderButton = (LinearLayout) view.findViewById(R.id.btnCancelOrder);
        taxiButton = (RelativeLayout) view.findViewById(R.id.btnTaxi);
        invoiceButton = (RelativeLayout) view.findViewById(R.id.btnFapiao);
        customMadeButton = (RelativeLayout) view.findViewById(R.id.btnCustomMade);
        evaluateButton = (TextView) view.findViewById(R.id.btnToEvaluateCheckIn);
        payButton = (TextView) view.findViewById(R.id.btnToPay);
        invoiceRecomposeButton = (TextView) view.findViewById(R.id.invoiceRecomposeBtn);
        invoiceContentText = (TextView) view.findViewById(R.id.invoiceContent);
        journeyButton = (RelativeLayout) view.findViewById(R.id.btnJourney);
        payStatusText = (TextView) view.findViewById(R.id.orderPayStatus);
        priceDetailText = (TextView) view.findViewById(R.id.txtOrderPriceDetail);
        payStatusLayout = (LinearLayout) view.findViewById(R.id.orderPayStatus_ll);

        roomOptionText = (TextView) view.findViewById(R.id.order_detail_layout_room_option_tv_id);
        checkInNumbersText = (TextView) view.findViewById(R.id.txtCheckInNumbers);
        roomHobbysText = (TextView) view.findViewById(R.id.order_detial_layout_room_hobbys_tv_id);
        checkInButton = (TextView) view.findViewById(R.id.btnToCheckIn);
        roomNumLayout = view.findViewById(R.id.order_detial_layout_room_num_layout_id);
        remindSelfSelectText = (TextView) view.findViewById(R.id.order_detail_layout_remind_self_select_room_tv_id);

        // These listeners are set before any order is known, and onClick drops taps until
        // orderInfo is set. The invoice row is not wired here; bindOrder decides whether it gets
        // this listener.
        walletLayout.setOnClickListener(this);
        hotelLayout.setOnClickListener(this);
        customMadeButton.setOnClickListener(this);
        hotelAddressLayout.setOnClickListener(this);
        hotelTelLayout.setOnClickListener(this);
        cancelOrderButton.setOnClickListener(this);
        taxiButton.setOnClickListener(this);
        checkInButton.setOnClickListener(this);
        evaluateButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        invoiceRecomposeButton.setOnClickListener(this);
        journeyButton.setOnClickListener(this);
        priceDetailText.setOnClickListener(this);

        // This step comes last because binding needs every view found above. A passed order is
        // bound now; otherwise the kind 1 request calls bindOrder when its answer arrives.
        if (orderInfo == null)
        {
            requestOrderDetail();
        }
        else
        {
            bindOrder(orderInfo);
        }

        return view;
    }

    /**
     * Read from the isSelected argument. A value of 0 limits updateStatusText to five status
     * codes, and a value of 1 makes cancelOrder use a plain confirm dialog instead of
     * CancelOrderFragment.
     */
    private int selectedFlag;

    private void updateStatusText()
    {
        if (orderInfo != null)
        {
            String status = orderInfo.status;
            // Status codes that no branch lists leave the status text as it was; with selectedFlag
            // 0 this includes RI, BX and BR.
            switch (selectedFlag)
            {
                case 0:
                    Log.d("OrderDetailFragment", "该方法进来了：" + status);
                    if (status.equals("RN"))
                    {
                        orderStatusText.setText("预订中");
                    }
                    else if (status.equals("RS"))
                    {
                        orderStatusText.setText("预订成功");

                    }
                    else if (status.equals("O"))
                    {
                        orderStatusText.setText("已入住");

                    }
                    else if (status.equals("X"))
                    {
                        orderStatusText.setText("预订取消");
                    }
                    else if (status.equals("N"))
                    {
                        orderStatusText.setText("预订未到(no show)");
                    }
                    break;
                default:
                    if (status.equals("RN"))
                    {
                        orderStatusText.setText("预订中");
                    }
                    else if (status.equals("RS"))
                    {
                        orderStatusText.setText("预订成功");
                    }
                    else if (status.equals("O"))
                    {
                        orderStatusText.setText("已入住");
                    }
                    else if (status.equals("X"))
                    {
                        orderStatusText.setText("预订取消");
                    }
                    else if (status.equals("N"))
                    {
                        orderStatusText.setText("预订未到(no show)");
                    }
                    else if (status.equals("RI"))
                    {
                        orderStatusText.setText("等待酒店确认");
                    }
                    else if (status.equals("BX"))
                    {
                        orderStatusText.setText("商户取消");
                    }
                    else if (status.equals("BR"))
                    {
                        orderStatusText.setText("商户谢绝");
                    }
                    break;
            }
        }
    }

    /**
     * Receives true after a successful cancel, when the page was not entered with a gotoTarget.
     */
    public interface OnDeleteListener
    {
        void OnDeleted(boolean deleted);
    }

    /**
     * 请求订单详情
     */
    final void requestOrderDetail()
    {
        // Request kind 1. onBeforeRequest shows a loading dialog, and onResponseSuccess passes the
        // returned order to bindOrder, so each call redraws the whole page. It is used on first
        // load, after a cancel through CancelOrderFragment, after a successful self room selection
        // and after any non-OK activity result.
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("resno", resNo);
            jsonObject.put("isHistory", historyFlag);
            jsonObject.put("Ebooking", statusMsg);
            Log.i("OrderDetailFragment", jsonObject.toString());
            HttpUtils.send(activity, new RequestInfo(1, "/local/resv/GetOrderDetail/", jsonObject, new OrderDetailResponse(), this, true));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 绑定订单信息
     *
     * @param order
     */
    private void bindOrder(OrderInfo order)
    {
        if (order != null)
        {
            // Stored first, because the helpers called below read this.orderInfo and not the
            // parameter.
            this.orderInfo = order;

            // The room-selection display runs before everything else and may set the check-in
            // button's visibility and text.
            applyRecommendPattern(order);// 选房信息展示

            Log.d("orderTrace", "-------------------------"+order.toString());

            if (!hasRoomLevelUpUrl())
            {
                // This branch only hides the button; nothing in this method makes it visible
                // again.
                customMadeButton.setVisibility(View.GONE);
            }

            // Called here as well as in onResume, because an order fetched over the network
            // arrives after onResume has already found no order to count down.
            startCountdown();

            int breakfastCount = 0;
            if (orderInfo.BreakfastInfo != null && orderInfo.BreakfastInfo.size() > 0)
            {
                breakfastCount = orderInfo.BreakfastInfo.size();
                // With two breakfasts and a remark "X", this reads "购买早餐2份 X"; without a remark
                // the text ends in a space.
                specialRequirementText.setText("购买早餐" + breakfastCount + "份" + " " + (TextUtils.isEmpty(orderInfo.remark) ? "" : orderInfo.remark));
            }
            else
            {
                // Without breakfasts, an empty remark shows "暂无" and any other remark shows
                // unchanged.
                specialRequirementText.setText(TextUtils.isEmpty(orderInfo.remark) ? "暂无" : (TextUtils.isEmpty(orderInfo.remark) ? "" : orderInfo.remark));
            }

            // Keeps resNo in step with the order on display, for the later ticket ID and issue
            // requests.
            this.resNo = orderInfo.resno;
            orderNumberText.setText(orderInfo.resno);
            hotelNameText.setText(orderInfo.hotelName);
            showStayDate(orderInfo.startDate, orderInfo.endDate);

            hotelAddressText.setText(orderInfo.hotelAddr);
            hotelTelText.setText(orderInfo.hotelTel);
            roomAmountText.setText(buildNightsText(orderInfo.roomTypeName, orderInfo.roomNum));
            // A null or empty mobile number shows as empty brackets after the name; a non-empty
            // one is trimmed first.
            String mobile = (orderInfo.mobile != null && !orderInfo.mobile.equals("")) ? orderInfo.mobile.trim() : "";
            guestNameText.setText(orderInfo.name + "(" + mobile + ")");
            invoiceContentText.setText(orderInfo.InvoiceTitle);//显示发票名称
            arrivalTimeText.setText(orderInfo.ArrTime + "到店");

            // This overwrites the title set two lines above: type -1 shows "不需要", type 0 shows
            // "个人", and any other type shows the invoice title.
            invoiceContentText.setText(orderInfo.InvoiceType == -1 ? "不需要" : (orderInfo.InvoiceType == 0 ? "个人" : orderInfo.InvoiceTitle));

            // This code only ever makes the pay-status row visible, never hides it, so the row
            // keeps its layout state when the order has no status message.
            if (orderInfo.statusMsg != null && !orderInfo.statusMsg.equals(""))
            {
                payStatusLayout.setVisibility(View.VISIBLE);
                // Any "倒计时" wording in the server message is shown as "待支付".
                payStatusText.setText(orderInfo.statusMsg.replace("倒计时", "待支付"));
            }
            Log.d("tag", "--------------------------------------");

            updateStatusText();

            // For type 2, a room redeemed with points, the price text is a label instead of an
            // amount, and the currency unit is hidden.
            if (orderInfo.type == 2)
            {
                if (breakfastCount > 0)
                {
                    priceText.setText("积分兑换免房(含早)");
                }
                else
                {
                    priceText.setText("积分兑换免房");
                }
                priceUnitText.setVisibility(View.GONE);
            }
            else
            {
                priceUnitText.setVisibility(View.VISIBLE);
                if (breakfastCount > 0)
                {
                    // The total is truncated, not rounded: 299.8 shows as "299(含早)".
                    priceText.setText((int) orderInfo.totalPrice + "(含早)");
                }
                else
                {
                    priceText.setText(((int) orderInfo.totalPrice) + "");
                }
            }
            // The whole member-rights area is left untouched when the order has no MemberRights.
            if (orderInfo.MemberRights != null)
            {
                if (orderInfo.type == 6)//判断是否时钟租房==========
                {
                    // Hourly orders hide the rights title and the late check-out row; the clock
                    // and points rows keep whatever state they had before.
                    view.findViewById(R.id.txtQY).setVisibility(View.GONE);
                    view.findViewById(R.id.qy1).setVisibility(View.GONE);
                    view.findViewById(R.id.layCheckout).setVisibility(View.GONE);
                }
                else
                {

                    if (!TextUtils.isEmpty(orderInfo.MemberRights.LastKeepTime))
                    {
                        clockLayout.setVisibility(View.VISIBLE);
                        lastKeepTimeText.setText(orderInfo.MemberRights.LastKeepTime);
                    }
                    else
                    {
                        // INVISIBLE, unlike GONE, keeps the row's space, so the other rights rows
                        // stay where they are.
                        clockLayout.setVisibility(View.INVISIBLE);
                    }

                    // Points are never shown for type 2 orders, even when PendingPoint is set.
                    if (!TextUtils.isEmpty(orderInfo.MemberRights.PendingPoint)&&orderInfo.type != 2)
                    {
                        pointLayout.setVisibility(View.VISIBLE);
                        pendingPointText.setText(orderInfo.MemberRights.PendingPoint + "(限本人)");
                    }
                    else
                    {
                        pointLayout.setVisibility(View.INVISIBLE);
                    }

                    // 客单模式不显示延迟退房
                    if (!TextUtils.isEmpty(orderInfo.MemberRights.LateCheckOutTime) && !CommonUtils.isHworldHotel(orderInfo.hotelID))
                    {
                        // Shown only when a late check-out time exists and the hotel is outside
                        // the isHworldHotel group.
                        checkoutLayout.setVisibility(View.VISIBLE);
                        lateCheckOutText.setText(orderInfo.MemberRights.LateCheckOutTime);
                    }
                    else
                    {
                        checkoutLayout.setVisibility(View.INVISIBLE);
                    }

                    view.findViewById(R.id.txtQY).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.qy1).setVisibility(View.VISIBLE);
                }
            }

            // Only paid orders get the enabled invoice look; unpaid ones show it greyed out. The
            // branches below decide whether the row also gets this fragment as its click listener.
            if (orderInfo.isPayOk())
            {
                invoiceStatusImage.setImageResource(R.drawable.fapiao_orderdetail_enable);
                invoiceStatusText.setTextColor(getResources().getColor(R.color.color_666));

                // 客单模式不显示发票
                if (!CommonUtils.isHworldHotel(orderInfo.hotelID))
                {
                    // guaranteeType "A" greys the row without changing its listener; "B" follows
                    // IsShowInvoicePrint; any other type gets the listener.
                    if (orderInfo.guaranteeType.equals("A"))
                {
                    invoiceStatusImage.setImageResource(R.drawable.fapiao_orderdetail_disable);
                    invoiceStatusText.setTextColor(getResources().getColor(R.color.color_999999));
                }
                    else if (orderInfo.guaranteeType.equals("B") && orderInfo.IsShowInvoicePrint)
                {
                    invoiceButton.setOnClickListener(this);
                }
                    else if (orderInfo.guaranteeType.equals("B") && !orderInfo.IsShowInvoicePrint)
                    {
                        invoiceStatusImage.setImageResource(R.drawable.fapiao_orderdetail_disable);
                        invoiceStatusText.setTextColor(getResources().getColor(R.color.color_999999));
                        invoiceButton.setOnClickListener(null);
                    }
                    else
                    {
                        invoiceButton.setOnClickListener(this);
                    }
                }
                else
                {
                    invoiceStatusImage.setImageResource(R.drawable.fapiao_orderdetail_disable);
                    invoiceStatusText.setTextColor(getResources().getColor(R.color.color_999999));
                }

                // Type 2 is checked last, so it greys the row and drops the listener whatever the
                // branches above set.
                if (orderInfo.type == 2)
                {
                    invoiceStatusImage.setImageResource(R.drawable.fapiao_orderdetail_disable);
                    invoiceStatusText.setTextColor(getResources().getColor(R.color.color_999999));
                    invoiceButton.setOnClickListener(null);
                }
            }
            else
            {
                invoiceStatusImage.setImageResource(R.drawable.fapiao_orderdetail_disable);
                invoiceStatusText.setTextColor(getResources().getColor(R.color.color_999999));
            }

            if (!TextUtils.isEmpty(orderInfo.orderHint))
            {
                orderRemarkText.setVisibility(View.VISIBLE);
                orderRemarkText.setText(orderInfo.orderHint);
            }
            else
            {
                orderRemarkText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderInfo.HotelTips))
            {
                // The remark title is only ever made visible here; an order without hotel tips
                // leaves it in its earlier state.
                remarkTitleText.setVisibility(View.VISIBLE);
                hotelRemarkText.setVisibility(View.VISIBLE);
                hotelRemarkText.setText(orderInfo.HotelTips);
            }
            else
            {
                hotelRemarkText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderInfo.CheckInTips))
            {
                checkInRemarkText.setVisibility(View.VISIBLE);
                checkInRemarkText.setText(orderInfo.CheckInTips);
            }
            else
            {
                checkInRemarkText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderInfo.CancelTips))
            {
                cancelRemarkText.setVisibility(View.VISIBLE);
                cancelRemarkText.setText(orderInfo.CancelTips);
            }
            else
            {
                cancelRemarkText.setVisibility(View.GONE);
                // The cancel-tip heading is hidden together with the text, but the other branch
                // never makes it visible again.
                view.findViewById(R.id.tvCancelTip).setVisibility(View.GONE);
            }

            TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            if (orderInfo.isChecking() && !CommonUtils.isHworldHotel(orderInfo.hotelID)) // 客单没有评价
            {
                // Orders outside the check above lose the button entirely, while a commented order
                // keeps it visible as an inert "已评价" label with no listener.
                if (orderInfo.IsShowComments)
                {
                    evaluateButton.setVisibility(View.VISIBLE);
                }
                if (orderInfo.IsCommented)
                {
                    evaluateButton.setVisibility(View.VISIBLE);
                    evaluateButton.setOnClickListener(null);
                    evaluateButton.setText("已评价");
                    evaluateButton.setTextColor(getResources().getColor(R.color.color_b2));
                }
            } else
            {
                evaluateButton.setVisibility(View.GONE);
            }

            // The pay button needs an unpaid, current (isHistory 0) order in status RN or RS that
            // allows paying either in full or for the first night.
            if (!orderInfo.isPayOk() && (orderInfo.status.equals("RN") || orderInfo.status.equals("RS")) && orderInfo.isHistory == 0)
            {
                if (orderInfo.IsCanPayALL || orderInfo.IsCanPayFirstNight)
                {
                    payButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    payButton.setVisibility(View.GONE);
                }
            }
            else
            {
                payButton.setVisibility(View.GONE);
            }

            // The wallet share row and its separator line exist only when the order has a
            // UnionPayShareURL.
            if (!TextUtils.isEmpty(orderInfo.UnionPayShareURL))
            {
                walletLayout.setVisibility(View.VISIBLE);
                walletLine.setVisibility(View.VISIBLE);
            }
            else
            {
                walletLayout.setVisibility(View.GONE);
                walletLine.setVisibility(View.GONE);
            }

            // The bottom bar is hidden only when all three of its controls are GONE. Its
            // background follows the pay button first: with pay and evaluate both visible, the pay
            // background is used.
            if (evaluateButton.getVisibility() == View.GONE && payButton.getVisibility() == View.GONE && walletLayout.getVisibility() == View.GONE)
            {
                view.findViewById(R.id.bottomBar).setVisibility(View.GONE);
            }
            else
            {
                view.findViewById(R.id.bottomBar).setVisibility(View.VISIBLE);
            }

            if (payButton.getVisibility() == View.VISIBLE)
            {
                view.findViewById(R.id.bottomBar).setBackgroundResource(R.drawable.order_detail_paybtn_bg);
            }
            else if (evaluateButton.getVisibility() == View.VISIBLE || walletLayout.getVisibility() == View.VISIBLE)
            {
                view.findViewById(R.id.bottomBar).setBackgroundResource(R.drawable.orderdetail_otherbtn_bg);
            }

            // Loads the hotel photo asynchronously, with the display options built in
            // onCreateView.
            imageLoader.displayImage(orderInfo.Photo, hotelImage, imageOptions, imageLoadingListener);
        }
    }

    /**
     * 根据推荐模式显示选房信息
     *
     * @param orderInfo
     */
    private void applyRecommendPattern(OrderInfo orderInfo) {
        // Each AutoRecommendPattern value sets its own mix of room-number row, preference text,
        // option label and check-in button; a value outside 0 to 7 changes nothing.
        // openSelfSelectRoom switches on the same value to choose what the check-in button does.
        switch (orderInfo.AutoRecommendPattern) {
            case 0:
                // 显示分配的房间列表,没有的话就不显示
                if (orderInfo.SelectedRoomNum != null && orderInfo.SelectedRoomNum.size() > 0)
                {
                    // Pattern 0 lists the assigned rooms joined by commas, for example rooms 101
                    // and 102 as "101,102"; with none, the row is hidden.
                    roomNumLayout.setVisibility(View.VISIBLE);
                    checkInNumbersText.setVisibility(View.VISIBLE);
                    String roomNums = CommonUtils.join(orderInfo.SelectedRoomNum, ",");
                    checkInNumbersText.setText(roomNums);
                } else {
                    roomNumLayout.setVisibility(View.GONE);
                }

                // For an order that isChecking, IsOpenCheckIn decides the check-in button only at
                // isHworldHotel hotels, and the button is hidden elsewhere; for any other order,
                // IsOpenCheckIn alone decides.
                if (orderInfo.isChecking()) {
                    if (!CommonUtils.isHworldHotel(orderInfo.hotelID)) {
                        checkInButton.setVisibility(View.GONE);
                    } else {
                        if (orderInfo.IsOpenCheckIn) {
                            checkInButton.setVisibility(View.VISIBLE);
                        } else {
                            checkInButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (orderInfo.IsOpenCheckIn) {
                        checkInButton.setVisibility(View.VISIBLE);
                    } else {
                        checkInButton.setVisibility(View.GONE);
                    }
                }

                break;
            case 1:
                roomHobbysText.setVisibility(View.VISIBLE);
                roomOptionText.setVisibility(View.GONE);
                checkInButton.setVisibility(View.GONE);

                remindSelfSelectText.setVisibility(View.VISIBLE);
                roomNumLayout.setVisibility(View.GONE);
                // Comments are joined with a trailing space after each one, so "A" and "B" give "A
                // B "; with no comments, the fallback text is shown.
                if (!ListUtils.isEmpty(orderInfo.RecommendComments)) {
                    String recommendReason = "";
                    for (String RecommendReason : orderInfo.RecommendComments) {
                        recommendReason += RecommendReason;
                        recommendReason += " ";
                    }
                    roomHobbysText.setText(recommendReason);
                } else {
                    roomHobbysText.setText("入住当日可选房");
                }

                break;
            case 2:
                roomHobbysText.setVisibility(View.GONE);
                roomOptionText.setVisibility(View.VISIBLE);
                roomOptionText.setText("已选");

                roomNumLayout.setVisibility(View.VISIBLE);
                checkInNumbersText.setVisibility(View.VISIBLE);

                checkInButton.setVisibility(View.VISIBLE);
                checkInButton.setText("换房");
                // Pattern 2 shows the rooms already chosen, with a change-room button. Only the
                // last separator is cut off the joined comments, so "A" and "B" become "A、B".
                String checkInNumbers = "";
                if (!ListUtils.isEmpty(orderInfo.RecommendComments)) {
                    for (String RecommendReason : orderInfo.RecommendComments) {
                        checkInNumbers += RecommendReason;
                        checkInNumbers += "、";
                    }
                    //去除最后一个"、"符号
                    checkInNumbers = checkInNumbers.substring(0, checkInNumbers.length() - 1);
                } else {
                    checkInNumbers = "";
                }
                checkInNumbersText.setText(checkInNumbers);

                break;
            case 3:
                roomHobbysText.setVisibility(View.GONE);
                roomOptionText.setVisibility(View.VISIBLE);
                roomOptionText.setText("推荐");

                roomNumLayout.setVisibility(View.VISIBLE);
                checkInNumbersText.setVisibility(View.VISIBLE);

                checkInButton.setVisibility(View.VISIBLE);
                checkInButton.setText("自助选房");
                // Same join as pattern 2, but the label marks the rooms as recommended and the
                // button offers self-selection.
                String roomNumbers = "";
                if (!ListUtils.isEmpty(orderInfo.RecommendComments)) {
                    for (String RecommendReason : orderInfo.RecommendComments) {
                        roomNumbers += RecommendReason;
                        roomNumbers += "、";
                    }
                    //去除最后一个"、"符号
                    roomNumbers = roomNumbers.substring(0, roomNumbers.length() - 1);
                } else {
                    roomNumbers = "";
                }
                checkInNumbersText.setText(roomNumbers);

                break;
            case 4:
                // Pattern 4 offers self-selection and shows the comments only as preference text,
                // which is hidden when there are none.
                roomOptionText.setVisibility(View.GONE);

                roomNumLayout.setVisibility(View.GONE);

                checkInButton.setVisibility(View.VISIBLE);
                checkInButton.setText("自助选房");

                String RecommendRoomInfo = "";
                if (!ListUtils.isEmpty(orderInfo.RecommendComments)) {
                    for (String recommendRoom : orderInfo.RecommendComments) {
                        RecommendRoomInfo += recommendRoom;
                        RecommendRoomInfo += " ";
                    }

                    roomHobbysText.setVisibility(View.VISIBLE);
                    roomHobbysText.setText(RecommendRoomInfo);
                } else {
                    roomHobbysText.setVisibility(View.GONE);
                }

                break;
            case 5:
                // Pattern 5 is laid out like pattern 4, but openSelfSelectRoom sends it to
                // OrderCheckInHelper instead of SelfSelectRoomHelper.
                roomOptionText.setVisibility(View.GONE);
                checkInButton.setVisibility(View.VISIBLE);
                checkInButton.setText("自助选房");
                roomNumLayout.setVisibility(View.GONE);

                String info = "";
                if (!ListUtils.isEmpty(orderInfo.RecommendComments)) {
                    for (String recommendRoom : orderInfo.RecommendComments) {
                        info += recommendRoom;
                        info += " ";
                    }

                    roomHobbysText.setVisibility(View.VISIBLE);
                    roomHobbysText.setText(info);
                } else {
                    roomHobbysText.setVisibility(View.GONE);
                }

                break;
            case 6:
                // Pattern 6 lists the comments as room numbers, joined like pattern 2, with no
                // button.
                roomHobbysText.setVisibility(View.GONE);
                roomOptionText.setVisibility(View.GONE);

                roomNumLayout.setVisibility(View.VISIBLE);
                checkInNumbersText.setVisibility(View.VISIBLE);

                checkInButton.setVisibility(View.GONE);

                String price = "";
                if (!ListUtils.isEmpty(orderInfo.RecommendComments)) {
                    for (String RecommendReason : orderInfo.RecommendComments) {
                        price += RecommendReason;
                        price += "、";
                    }
                    //去除最后一个"、"符号
                    price = price.substring(0, price.length() - 1);
                } else {
                    price = "";
                }
                checkInNumbersText.setText(price);

                break;
            case 7:
                // Pattern 7 shows the comments as preference text only, with no room row and no
                // button.
                roomOptionText.setVisibility(View.GONE);
                checkInButton.setVisibility(View.GONE);
                roomNumLayout.setVisibility(View.GONE);
                String recommendReason = "";
                if (!ListUtils.isEmpty(orderInfo.RecommendComments)) {
                    for (String RecommendReason : orderInfo.RecommendComments) {
                        recommendReason += RecommendReason;
                        recommendReason += " ";
                    }
                    roomHobbysText.setVisibility(View.VISIBLE);
                    roomHobbysText.setText(recommendReason);
                } else {
                    roomHobbysText.setVisibility(View.GONE);
                }

                break;
            default:
                break;
        }


    }

    /**
     * 房型及间数
     *
     * @param roomTypeName
     * @param roomNum
     * @return
     */
    private SpannableString buildNightsText(String roomTypeName, int roomNum)
    {
        // Returns null when the room type name is empty. For "大床房" and 2, the text is "大床房 2间";
        // the span starts at the first "2" in the whole string and covers the count plus the one
        // character after it, so "2间" takes the grey color.
        String countString;
        SpannableString spannableString = null;

        if (!TextUtils.isEmpty(roomTypeName))
        {
            countString = String.valueOf(roomNum);

            StringBuilder builder = new StringBuilder();
            builder.append(roomTypeName).append(" ").append(countString).append("间");

            spannableString = new SpannableString(builder.toString());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.color_666));
            spannableString.setSpan(foregroundColorSpan, spannableString.toString().indexOf(countString), spannableString.toString().indexOf(countString) + countString.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 显示入住--离店日期
     *
     * @param inDate
     * @param leaveDate
     */
    private void showStayDate(String inDate, String leaveDate)
    {
        // A parse error is caught and leaves the date text unchanged. An empty start date falls
        // back to now, and an empty leave date falls back to one day after now, not one day after
        // the parsed start.
        try
        {
            Date start;
            Date leave;
            Calendar calendar = Calendar.getInstance();

            if (!TextUtils.isEmpty(inDate))
            {
                start = CommonUtils.dateFormat.parse(inDate);
            }
            else
            {
                start = calendar.getTime();
            }

            if (!TextUtils.isEmpty(leaveDate))
            {
                leave = CommonUtils.dateFormat.parse(leaveDate);
            }
            else
            {
                // 没有离店日期时 就认为是1晚
                calendar.add(Calendar.DATE, 1);
                // A Calendar instant is used here, so the leave value carries the current time of
                // day.
                leave = calendar.getTime();
            }
            // 计算间夜
            int days = (int) ((leave.getTime() - start.getTime()) / (24 * 60 * 60 * 1000));

            // Hourly orders show only the start date with the tag, so the night count goes unused.
            if (isHourlyRoom())
            {
                // 时钟房订单显示
                stayDateText.setText(CommonUtils.displayDateFormat.format(start) + " [时租房]");
            }
            else
            {
                // Nights are the whole days between the two instants, truncated: 48 hours gives
                // 172800000 / 86400000 = 2, and 36 hours gives 1. The count is put into the
                // MSG_CHECKIN_NIGHT format.
                stayDateText.setText(CommonUtils.displayDateFormat.format(start) + "-" + CommonUtils.displayDateFormat.format(leave) + " " + String.format(activity.getString(R.string.MSG_CHECKIN_NIGHT), days));
            }

        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Without an order number, no ticket is requested and no receiver is registered.
        if (!TextUtils.isEmpty(resNo))
        {
            try
            {
                // Request kind 3 asks for the wallet ticket; the answer is stored in ticket and
                // drawn by refreshWalletState.
                HttpUtils.send(activity, new RequestInfo(3,"/local/Wallet/GetTicketID/", new JSONObject().put("resno", resNo), true, new TicketIdResponse(), this, true));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // The filter lists the check, download and view result actions, but the receiver acts
            // only on the check result.
            IntentFilter ticketReceiverFilter = new IntentFilter();
            ticketReceiverFilter.addAction("com.sample.partners.action.CHECK_TICKET_RESULT");
            ticketReceiverFilter.addAction("com.sample.partners.action.DOWNLOAD_TICKET_RESULT");
            ticketReceiverFilter.addAction("com.sample.partners.action.VIEW_TICKET_RESULT");

            ticketReceiver = new recivedTicketsReceiver();
            activity.registerReceiver(ticketReceiver, ticketReceiverFilter);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Restarts a countdown when the page comes back, as long as minutes remain; startCountdown
        // itself still requires a held order and no running timer.
        if (countdownMinutes > 0)
        {
            startCountdown();
        }

        // Re-checks an existing ticket on every resume while the wallet app is installed, so the
        // icon follows the wallet's latest reply.
        if (NetworkUtil.isAppInstalled(activity, "com.sec.android.wallet") && ticket != null && ticket.AllowUseWallet && !TextUtils.isEmpty(ticket.TicketID))
        {
            checkWalletTicket();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (ticketReceiver != null)
        {
            // Undoes the registration made in onStart.
            activity.unregisterReceiver(ticketReceiver);
        }
    }

    /**
     * Wallet icon; it is shown or hidden only through setWalletVisible.
     */
    private ImageView walletImage;
    /**
     * Invoice title text, written by bindOrder and by the invoice selection callback.
     */
    TextView invoiceContentText;

    private void refreshWalletState()
    {
        // There are four outcomes. Without the package com.sec.android.wallet, an allowed ticket
        // shows the download icon. With the package, a known ticket ID sends a check whose reply
        // sets the icon, and no ID shows the add icon. A missing or disallowed ticket hides the
        // icon in both cases.
        if (NetworkUtil.isAppInstalled(activity, "com.sec.android.wallet")) // 已安装三星钱包
        {
            if (ticket != null && ticket.AllowUseWallet)
            {
                setWalletVisible(true);
                if (!TextUtils.isEmpty(ticket.TicketID))
                {
                    checkWalletTicket();
                }
                else
                {
                    walletImage.setImageResource(R.drawable.add_wallet);
                }
            }
            else
            {
                setWalletVisible(false);
            }
        }
        else
        {
            if (ticket != null && ticket.AllowUseWallet)
            {
                setWalletVisible(true);
                walletImage.setImageResource(R.drawable.download_wallet);
            }
            else
            {
                setWalletVisible(false);
            }
        }
    }

    private void setWalletVisible(boolean visible)
    {
        if (visible)
        {
            walletImage.setVisibility(View.VISIBLE);
        }
        else
        {
            walletImage.setVisibility(View.GONE);
        }
    }

    private void checkWalletTicket()
    {
        // Needs a non-null ticket. The wallet app answers with RESULT_ACTION, and the reply
        // reaches recivedTicketsReceiver only while it is registered between onStart and onStop.
        Intent intent = new Intent();
        intent.setAction("com.sec.android.wallet.action.CHECK_TICKET"); // Tells the Samsung Wallet app that you want to check the ticket
        intent.putExtra("TICKET_ID", ticket.TicketID);
        intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis()); // The unique ID which is used to check the request-response pair
        intent.putExtra("RESULT_ACTION", "com.sample.partners.action.CHECK_TICKET_RESULT"); // Action to receive the wallet's response after ticket check

        activity.sendBroadcast(intent);
    }

    /**
     * Registered in onStart with three result actions; it forwards only the check result to
     * onTicketResult.
     */
    private class recivedTicketsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The download and view results are received here too, but they are ignored.
            if (intent.getAction().equals("com.sample.partners.action.CHECK_TICKET_RESULT"))
            {
                String actionName = intent.getAction();
                String status = intent.getStringExtra("RESULT_CODE");
                onTicketResult(actionName, status);
            }
        }
    }

    public void onTicketResult(String actionName, String status)
    {
        if ("com.sample.partners.action.CHECK_TICKET_RESULT".equals(actionName))
        {
            // Status "100" sets the view icon and marks the ticket as present, and "200" sets the
            // add icon; any other status keeps the current image and flag, but the icon is still
            // made visible.
            if ("100".equals(status))
            {
                walletChecked = true;
                walletImage.setImageResource(R.drawable.show_wallet);
            }
            else if ("200".equals(status))
            {
                walletChecked = false;
                walletImage.setImageResource(R.drawable.add_wallet);
            }

            setWalletVisible(true);
        }
    }

    private void openWalletTicket(boolean viaRegisterdCard)
    {
        // Needs a non-null ticket. It starts a wallet activity through an explicit component: the
        // download screen when walletChecked is false, and the detail screen once the wallet has
        // reported the ticket.
        Intent intent = new Intent();
        intent.putExtra("TICKET_ID", ticket.TicketID);
        intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
        if (!viaRegisterdCard)
        {
            intent.setComponent(new ComponentName("com.sec.android.wallet", "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity"));
        }
        else // After downloading ticket
        {
            intent.setComponent(new ComponentName("com.sec.android.wallet", "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity"));
        }
        intent.putExtra("RESULT_ACTION", "com.sample.partners.action.VIEW_TICKET_RESULT");
        startActivity(intent);
    }

    private void openCustomRoom()
    {
        // Opens BaseActivity on the order's RoomLevelUpURL; bindOrder hides the button leading
        // here when there is no URL.
        Intent intent = new Intent(activity, BaseActivity.class);
        intent.putExtra("URL", orderInfo.RoomLevelUpURL);
        intent.putExtra("TITLE", "定制客房");
        intent.putExtra("AllowZoom", true);
        intent.putExtra("isShowFlash", true);
        intent.putExtra("TYPE", 7);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    public void onClick(View v)
    {
        // Taps on disabled views, and every tap before an order is bound, are dropped.
        if (!v.isEnabled() || orderInfo == null)
        {
            return;
        }

        switch (v.getId())
        {
            case R.id.imgSamsung:
                if (NetworkUtil.isAppInstalled(activity, "com.sec.android.wallet"))  // 已安装三星钱包
                {
                    if (ticket == null || TextUtils.isEmpty(ticket.TicketID))  // 从未申请过入住券
                    {
                        try
                        {
                            // Request kind 4 issues a ticket; on success, the new ID is checked
                            // and the download screen is opened.
                            HttpUtils.send(activity, new RequestInfo(4, "/local/Wallet/IssuingTicket/", new JSONObject().put("resno", resNo), new IssueTicketResponse(), this, true));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        openWalletTicket(walletChecked);
                    }
                }
                else // 未安装三星钱包
                {
                    String url;

                    if (NetworkUtil.isAppInstalled(activity, "com.sec.android.app.samsungapps"))
                    {
                        url = "samsungapps://ProductDetail/com.sec.android.wallet";
                    }
                    else
                    {
                        url = "market://details?id=com.sec.android.wallet";
                    }

                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                break;
            case R.id.hotelLay:
                Intent intent = new Intent(activity, HotelDetailActivity.class);
                // Hourly orders open the hotel page with the HourRoom promotion type.
                if (orderInfo.type == 6)
                {
                    intent.putExtra("promotionType", "HourRoom");
                }
                intent.putExtra("hotelID", orderInfo.hotelID);
                intent.putExtra("source","订单详情页");
                startActivity(intent);
                break;
            case R.id.btnCustomMade://定制客房
                CommonUtils.trackEvent(activity, "客房定制", orderInfo != null ? (orderInfo.hotelName + "_" + orderInfo.hotelID) : "", "", 0);
                openCustomRoom();
                break;
            case R.id.hotelAddressLay:
                openHotelMap(activity, orderInfo);
                break;

            case R.id.hotelTelLay:
                if (orderInfo != null){
                    boolean isCO = CommonUtils.isHworldHotel(orderInfo.hotelID);
                    CommonUtils.trackEvent(activity, "电话联系", orderInfo.hotelName + "_" + orderInfo.hotelID, isCO ? "Acme订单详情页" : "示例酒店订单详情页", 0);
                }

                // Shows a phone popup for the hotel's number, anchored to the page view.
                TelPop telPop = TelPop.newInstance(activity, orderInfo.hotelTel);
                telPop.showPop(view);
                break;
            case R.id.btnCancelOrder:
                cancelOrder();
                break;
            case R.id.btnNear:
                openNearby(activity, orderInfo);
                CommonUtils.trackEvent(activity, "酒店周边", "", "订单详情页", 1);
                break;
            case R.id.btnTaxi://叫出租
                CommonUtils.trackEvent(activity, "滴滴打车", "", "订单详情页面", 1);
                // Logged-in users first fetch the taxi URLs (kind 5) and reach openTaxi from the
                // response; everyone else opens TaxiActivity with the hotel address as
                // destination.
                if (CommonUtils.isLogin())
                {
                    requestTaxiOauth();
                }
                else
                {
                    Intent intentTaxi = new Intent(activity, TaxiActivity.class);
                    intentTaxi.putExtra("toAddr", orderInfo.hotelAddr);
                    startActivity(intentTaxi);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
                break;
            case R.id.btnFapiao://打印发票
                openInvoiceSelect();
                break;
            case R.id.btnToCheckIn://自助选房
                openSelfSelectRoom();
                break;
            case R.id.btnToPay:
                CommonUtils.trackEvent(activity, "ui_action", "pay_route", "订单详情-支付", 0);//支付埋点
                Intent payIntent;
                // The pay screen depends on IsSupportMixPay; any non-OK result from it reloads the
                // order in onActivityResult.
                if(!orderInfo.IsSupportMixPay){
                    payIntent = new Intent(activity, PlaceOrderNotSupportMixPaySuccessActivity.class);
                }else {
                    payIntent = new Intent(activity, PlaceOrderSupportMixPaySuccessActivity.class);
                }
                payIntent.putExtra("OrderInfo", orderInfo);
                startActivityForResult(payIntent, 0);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;
            case R.id.btnToEvaluateCheckIn:
                // Once a comment is submitted, the listener turns the button into the same inert
                // "已评价" label that bindOrder shows for IsCommented orders.
                PostEvaluationFragment fragment = PostEvaluationFragment.newInstance(orderInfo, "订单详情页", new PostEvaluationFragment.OnCommentSubmittedListener() {
                    @Override
                    public void onSubmitted() {
                        evaluateButton.setText("已评价");
                        evaluateButton.setTextColor(getResources().getColor(R.color.color_b2));
                        evaluateButton.setOnClickListener(null);
                    }
                });
                CommonUtils.addFragment(getFragmentManager(), fragment, android.R.id.content);
                break;
            case R.id.layoutWallet:
                // Shares the order's UnionPay share title, text, image and URL through the wallet
                // popup, anchored to the page view.
                ShareApiUtils shareManager = new ShareApiUtils().init(activity, new ShareApiUtils.ShareContent( orderInfo.UnionPayShareTitle,
                        orderInfo.UnionPayShareText, orderInfo.UnionPaySareImg, orderInfo.UnionPayShareURL), "订单详情页", pageNumStr);
                shareManager.showWalletPopup(view);
                break;
            case R.id.btnJourney://分享行程
                Log.d("OrderDetailFragment","分享订单信息到h5页面");
                Log.d("OrderDetailFragment",orderInfo.toString());
                if (orderInfo != null) {
                    HotelInfo info = new HotelInfo();
                    info.hotelID=orderInfo.hotelID;
                    info.address =orderInfo.hotelAddr;
                    info.hotelName =orderInfo.hotelName;
                    // The shared HotelInfo carries only the id, address and name, alongside the
                    // share text, the hotel image URL and the hotel share URL.
                    ShareApiUtils journeyShareManager = new ShareApiUtils().init(activity, new ShareApiUtils.ShareContent( orderInfo.ShareField1,
                            CommonUtils.getImageUrl(getActivity(),orderInfo.HotelImage), orderInfo.ShareHotelURL, info), "订单详情页", pageNumStr);
                    journeyShareManager.showSharePopup(view);
                }
                break;
            case R.id.txtOrderPriceDetail:
                OrderPriceDetailFragment orderPriceDetailFragment = OrderPriceDetailFragment.newInstance(orderInfo);
                CommonUtils.addFragment(getFragmentManager(), this, orderPriceDetailFragment, android.R.id.content, null, true);
                break;
            case R.id.invoiceRecomposeBtn:
                openInvoiceSelect();
                break;

            default:
                break;
        }
    }

    private void openSelfSelectRoom()
    {
        // Only patterns that can show the check-in button act here (0, 2, 3, 4 and 5); any other
        // value returns without effect.
        switch (orderInfo.AutoRecommendPattern)
        {
            case 0:
            case 2:
            case 5:
                // For patterns 0, 2 and 5, a paid hourly order cannot pick a room once the current
                // hour reaches the limit. Otherwise OrderCheckInHelper handles the selection.
                if (orderInfo != null && orderInfo.type == 6 && orderInfo.isPayOk() && CommonUtils.getCurrentHour() >= MyApplication.maxRentMinutes)
                {
                    // If MyApplication.maxRentMinutes held 20, any current hour from 20 on would
                    // show this dialog for a paid hourly order, and nothing would be opened.
                    DialogUtils.ShowDialog(activity, "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
                    return;
                }
                // Tracking happens only after the hourly guard has passed.
                CommonUtils.trackEvent(activity, "自助选房页", "", "订单详情页", 1);
                CommonUtils.trackEvent(activity, "ui_action", "check_in_route", "订单详情-自助选房", 0);

                OrderCheckInHelper selector = new OrderCheckInHelper();
                selector.checkIn(this, orderInfo);
                break;
            case 3:
            case 4:
                if (orderInfo != null && orderInfo.type == 6 && orderInfo.isPayOk() && CommonUtils.getCurrentHour() >= MyApplication.maxRentMinutes)
                {
                    DialogUtils.ShowDialog(activity, "时租房订单超过" + MyApplication.maxRentMinutes + "点不能再选房!");
                    return;
                }
                CommonUtils.trackEvent(activity, "ui_action", "check_in_route", "订单列表-自住选房", 0);
                CommonUtils.trackEvent(activity, "自助选房页", "", "订单列表页", 1);
                // The helper gets the fragment's dialog field to use; on success, the detail is
                // requested again so that the new room shows.
                SelfSelectRoomHelper helper = new SelfSelectRoomHelper(getActivity(), orderInfo.resno, dialog);
                helper.setOnSelfSelectRoomResultListener(new SelfSelectRoomHelper.OnSelfSelectRoomResultListener()
                {
                    @Override
                    public void onSelectRoomSuccess()
                    {
                        requestOrderDetail();
                    }
                });
                helper.request();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a pay screen closed without success, reloads
        // the order from the server.
        if (resultCode == Activity.RESULT_OK)
        {
            // Request code 2 with a non-empty selectRoomNum redraws the room area locally as
            // pattern 2, with no reload; an OK result with any other code does nothing.
            if (requestCode == 2 && data != null)
            {
                String selectRoomNum = data.getStringExtra("selectRoomNum");
                if (!ListUtils.isEmpty(selectRoomNum))
                {
                    roomHobbysText.setVisibility(View.GONE);
                    remindSelfSelectText.setVisibility(View.GONE);
                    roomOptionText.setVisibility(View.VISIBLE);
                    roomOptionText.setText("已选");
                    roomNumLayout.setVisibility(View.VISIBLE);
                    checkInNumbersText.setVisibility(View.VISIBLE);
                    checkInButton.setVisibility(View.VISIBLE);
                    checkInButton.setText("换房");
                    // Updating the held pattern routes the next tap on the change-room button
                    // through OrderCheckInHelper.
                    orderInfo.AutoRecommendPattern = 2;
                    checkInNumbersText.setText(selectRoomNum);
                }
            }
        }
        else
        {
            requestOrderDetail();
        }
    }

    /**
     * 撤订
     */
    public void cancelOrder()
    {
        // Hourly orders cannot be cancelled once the current hour reaches the limit, whether they
        // are paid or not.
        if (orderInfo != null && orderInfo.type == 6 && CommonUtils.getCurrentHour() >= MyApplication.maxRentMinutes)
        {
            DialogUtils.ShowDialog(activity, "时租房超过" + MyApplication.maxRentMinutes + " 点不能取消!");
            return;
        }

        // With selectedFlag 1, a plain confirm dialog leads straight to the cancel request;
        // otherwise CancelOrderFragment runs the cancel and reports back through onCancelled.
        if (selectedFlag == 1)
        {
            DialogUtils.showConfirmDialog(activity, getString(R.string.MSG_BOOKING_018), getString(R.string.Ensure), new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cancelOrderRequest();
                }
            }, getString(R.string.Cancel), null);
        }
        else
        {
            CancelOrderFragment dialogFragment = CancelOrderFragment.newInstance(this, orderInfo);
            dialogFragment.show(getFragmentManager(), null);
        }
    }

    /** CancelOrderFragment cancelled the order: the page shows it again as it is now. */
    @Override
    public void onCancelled()
    {
        requestOrderDetail();
    }

    /**
     * 撤消订单请求
     */
    final void cancelOrderRequest()
    {
        // Request kind 2 needs a held order; on success, onCancelSuccess returns the spent points
        // and then either leaves the page or notifies the listener.
        try
        {
            JSONObject para = new JSONObject();
            para.put("resno", orderInfo.resno);
            para.put("hotelID", orderInfo.hotelID);
            HttpUtils.send(activity, new RequestInfo(2, "/local/resv/OrderCancel/", para, new ResponseResult(), this, true));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void openInvoiceSelect()
    {
        // The picker starts from the order's current invoice title, content and type, and also
        // gets the dates, the joined room numbers, the order number and the hotel id.
        InvoiceTitle invoice = new InvoiceTitle();
        invoice.Title = orderInfo.InvoiceTitle;
        invoice.Content = orderInfo.InvoiceContent;
        invoice.Type = orderInfo.InvoiceType;
        SelectInvoiceFragmentV2 fragment = SelectInvoiceFragmentV2.newInstance(null, new SelectInvoiceFragmentV2.InvoiceSelectListener()
        {
            @Override
            public void onInvoiceSelected(InvoiceTitle title)
            {
                if(title != null)
                {
                    // A null title is stored as an empty string in both the view and the order; a
                    // null selection changes nothing.
                    invoiceContentText.setText(title.Title != null ? title.Title : "");


                    orderInfo.InvoiceTitle = title.Title != null ? title.Title : "";
                }
            }
        }, invoice, orderInfo.startDate, orderInfo.endDate, CommonUtils.join(orderInfo.SelectedRoomNum, ","), orderInfo.resno, orderInfo.hotelID, orderInfo.SupportBookingPrintInvoice);
        CommonUtils.addFragment(getFragmentManager(), this, fragment, android.R.id.content, null, true);
    }

    @Override
    public boolean onBeforeRequest(int requestKind)
    {
        // Kinds 1 and 2 show a dialog that a touch outside cannot dismiss, and kind 4 a cancelable
        // progress dialog; kinds 3 and 5 get none here. Whichever dialog is shown goes into the
        // shared dialog field that the response and finish callbacks close.
        switch (requestKind)
        {
            case 1:
                dialog = DialogUtils.createLoadingDialog(activity, R.string.MSG_003);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case 2:
                dialog = DialogUtils.createLoadingDialog(activity, R.string.MSG_BOOKING_019);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            case 4:
                this.dialog = ProgressDialog.show(this.activity, "操作提示", "正在加载订单信息, 请稍等...");
                this.dialog.setCancelable(true);
                break;
        }
        return super.onBeforeRequest(requestKind);
    }

    private void addBackSpentPoints() {
        // Adds the points spent on the order back to the cached guest: 500 points held and a
        // SpendPoint of "200" give 700. An empty SpendPoint, or "0", changes nothing.
        GuestInfo temp = GuestInfo.GetInstance();
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.SpendPoint) && !orderInfo.SpendPoint.equals("0")) { // 退回所使用的积分
            Log.i("h1", "积分返回....." + orderInfo.SpendPoint);
            temp.exPoint += Integer.parseInt(orderInfo.SpendPoint);
        }
        GuestInfo.GetInstance();
        // Stores the guest object back as the instance, with the points added.
        GuestInfo.setInstance(temp);
    }

    private void onCancelSuccess(ResponseResult response) {
        // 添加回消耗的积分
        addBackSpentPoints();
        // 标记订单列表刷新
        MyApplication.refreshFlag = 1;

        // The server message is shown before the page is left or the listener is told.
        DialogUtils.show(activity, response.getMessage());

        CommonUtils.notifyOrderChanged();

        // Without a gotoTarget, the delete listener, if any, receives true; with one, the order
        // list opens and this activity finishes, as with the Home button.
        if (TextUtils.isEmpty(gotoTarget)) {
          if (deleteListener != null) {
              deleteListener.OnDeleted(true);
          }
        } else {
              Intent intent = new Intent(activity, HotelOrderListActivity.class);
              activity.startActivity(intent);
              activity.finish();
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestKind)
    {
        // onFinishRequest repeats this check, and the isShowing test keeps the second dismiss from
        // acting on a closed dialog.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }

        if (response.isSuccess())
        {
            // Each kind is cast to the response type given when that request was sent, so a new
            // kind needs its own case here.
            switch (requestKind)
            {
                case 1:
                    bindOrder(((OrderDetailResponse) response).getOrderInfo());
                    break;
                case 5:  //叫出租车
                    OauthURL url = ((OauthUrlResponse) response).getOauthUrl();
                    // No taxi page opens when the URL object is null or its taxiCar link is empty.
                    if (url != null && !TextUtils.isEmpty(url.taxiCar)) {
                        openTaxi(url);
                    }
                    break;
                case 3:
                    // Replaces any earlier ticket and redraws the wallet icon.
                    ticket = ((TicketIdResponse) response).getTicket();
                    refreshWalletState();
                    break;
                case 4:   // 发放三星钱包入住券
                    IssueTicketResponse issueTickResp = (IssueTicketResponse) response;
                    // The ticket is still null when no ticket ID response has set it, and a newly
                    // created one holds only the issued ID.
                    if (ticket == null)
                    {
                        ticket = new TicketEntity();
                    }
                    ticket.TicketID = issueTickResp.getTicketId();
                    // The check broadcast updates walletChecked later, while the download screen
                    // opens right away.
                    checkWalletTicket();  // 查询入住券
                    openWalletTicket(false);
                    break;
                case 2://撤订处理
                  onCancelSuccess(response);
                    break;
                default:
                    break;
            }
        }
        else
        {
            // A failed response of any kind only shows its message.
            ToastUtil.show(activity, response.getMessage());
        }

        return super.onResponseSuccess(response, requestKind);
    }

    @Override
    public boolean onFinishRequest(int requestKind)
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestKind);
    }

    private void openTaxi(OauthURL taxiOauth)
    {
        CommonUtils.trackEvent(activity, "打车", "", "订单详情页面", 1);
        // The taxi URLs open in CheckInActivity with the train fragment kind and URL type 3, and
        // carOrder is passed as the order URL.
        Intent intent = new Intent(activity, CheckInActivity.class);
        intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
        intent.putExtra("URL", taxiOauth.taxiCar);
        intent.putExtra("URLOrder", taxiOauth.carOrder);
        intent.putExtra("URLType", 3);
        intent.putExtra("Title", "打车");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /** The hotel's address on the map with the way there (the route page looks the hotel up by its id). */
    private static void openHotelMap(Activity activity, OrderInfo orderInfo) {
        // A null order does nothing; the route info carries the hotel id, address, name and both
        // style values, with null in the third position.
        if (orderInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, HotelRouteActivity.class);
        intent.putExtra("hotelRouteNeedInfo", new HotelRouteNeedInfo(orderInfo.hotelID, orderInfo.hotelAddr, null,
                orderInfo.hotelName, orderInfo.hotelStyle, orderInfo.hotelStyleInt));
        activity.startActivity(intent);
    }

    /** What is around the hotel (the nearby page loads the hotel by its id). */
    private static void openNearby(Activity activity, OrderInfo orderInfo) {
        // A null order does nothing; only the hotel id is passed on.
        if (orderInfo == null) {
            return;
        }
        Intent intent = new Intent(activity, HotelNearByActivity.class);
        intent.putExtra("hotelId", orderInfo.hotelID);
        activity.startActivity(intent);
    }
}
