/*
 * Shows the payment screen after a hotel order is placed, and also serves the continued-stay
 * payment (FromType 1) and the arrears payment (FromType 2). onCreate reads the intent extras,
 * builds the header in initViews and starts a request chain. That chain runs order detail (request
 * 7, only when no OrderInfo was passed), then inner payments (2), then mix pay info (4), then, for
 * ordinary orders, the bound bank cards (3). The last step fills the pay-method rows. The pay
 * button reads the selected row and calls submitPay, which sends one of several payment requests
 * depending on mode and method name. onResponseSuccess dispatches on request code, Alipay results
 * arrive through payHandler and WeChat results through a broadcast receiver, and each success path
 * ends in onPaySuccess. The shared state that the steps pass between them is order, selectedBank,
 * selectedBankIndex, payAmountInt, payAmount, innerPayments and payMethodInfo.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.widget.LoadHandler;

import com.pelvevik.Common.ToastUtil;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.CountdownThread;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.fragment.My.AdDialogFragment;
import com.pelvevik.UI.fragment.My.OnWxResponsereceiver;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.AliPayOrderResponse;
import com.pelvevik.biz.response.BankCardListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.InnerPaymentsResponse;
import com.pelvevik.biz.response.MixPayInfoResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.UnionPayResponse;
import com.pelvevik.biz.response.WeiXinOrderResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.entity.OrderPayWeixinInfo;
import com.pelvevik.entity.PayMethodInfo;
import com.pelvevik.hotel.selfselectroom.SelectRoomCompleteAct;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomHelper;
import com.pelvevik.my.cardcredit.AddBankCardActivity;
import com.pelvevik.widget.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单成功后的支付页面（不支持混合支付）
 */
public class PlaceOrderNotSupportMixPaySuccessActivity extends AbstractBaseActivity implements OnClickListener {
    /**
     * Receives WeChat pay results as broadcasts; registered at the end of onCreate and
     * unregistered in onDestroy, so each result that arrives while the activity exists reaches the
     * callback built in onCreate.
     */
    private OnWxResponsereceiver wxReceiver;
    /**
     * Created in onCreate after the receiver; used both to check whether WeChat is installed
     * before a WeChat request and to send the PayReq built in sendWxPay.
     */
    private IWXAPI wxApi;
    /**
     * Request code used when AddBankCardActivity is started for a new credit card;
     * onActivityResult compares against requestCode, so a result for this code only takes the
     * branch that reads "bankInfo" when data is present.
     */
    private final int requestCodeBase = 1;
    /**
     * True only when FromType is 1; switches payment to receiveOrderPay, uses orderId instead of
     * order.resno as the reservation number, and skips the hold countdown in onResume.
     */
    boolean isContinueOrder = false;
    /**
     * Read from the "OrderId" extra; used as resno for order detail, mix pay info and bind-card
     * payment in continue mode, and sent as OrderId for arrears.
     */
    String orderId;
    /**
     * Passed in for continue and arrears modes and sent as receiveOrderId in both ReceiveOrderPay
     * and ReceiveArrearagePay requests.
     */
    private String receiveOrderId;
    /**
     * Compared with SelfSelectRoomActivity's simple name in initViews, setSelfSelectHomeListener,
     * onKeyDown and onPaySuccess to switch on the room-selection flow.
     */
    private String toClassName;//跳转过来的类名  判断过来的是否是选房页面
    /**
     * Read from the "roomNum" extra and shown only in the room-selection header text.
     */
    String roomNumber;//房间号

    /**
     * Request code used by openSelectRoomPage; when that page returns RESULT_OK, onActivityResult
     * finishes this activity with payResult true.
     */
    private final int requestCode = 15;

    private ActionBar actionBar;
    private LoadingView loadingView;
    /**
     * Set in submitPay or handleSecondaryPay just before request 8; case 8 of onResponseSuccess
     * uses it to choose between opening AddBankCardActivity and showing the bound-card SMS code
     * dialog.
     */
    private boolean isCreditPay = false;
    private TextView selectAllView;
    private TextView notSupportDanbaoView;
    private Button payButton;
    private LinearLayout payWayList;
    private RelativeLayout bottomTxtLayout;
    private RelativeLayout topLayout;
    private LayoutInflater inflater;
    /**
     * From the "isSelfReceptionGuide" extra; when true, initViews shows the self check-in icon and
     * builds its full-screen popup.
     */
    private boolean isSelfReception;
    /**
     * From "FromCreateOrder"; when false setupActionBar rewrites the action bar for an existing
     * order, and the room-upgrade banner is shown only when it is true.
     */
    private boolean fromCreateOrder = false;

    private ImageView danbaoImage;
    private TextView totalPriceTextView; //支付金额
    TextView hintView;
    private TextView roomNumView;
    private String hotelName;
    private String roomNum;
    /**
     * "0.5" marks a half-day stay: toHalfDayFlag turns it into isHalfDay "true", and
     * computeLeaveDate then keeps the current end date instead of adding a day.
     */
    private String continueDay;//申请续住天数
    /**
     * Expected in yyyy/MM/dd form because computeLeaveDate parses it with that pattern; also
     * passed to the continue-stay success fragment and page tracking.
     */
    private String orderEndDate;
    private String memberPoint;
    private String lateCheckOutTime;
    /**
     * Sent as checkOutDate in ReceiveOrderPay, the stay's current leave date before the extension.
     */
    private String oldOrderEndDate;
    private String isHalfDay; //是否半日租
    private String leaveDate;
    private TextView leaveDateView;
    private LinearLayout orderLayout;
    /**
     * Read only in continue mode; decides whether initNormalBankList adds the stored-value card
     * and makes it the default.
     */
    private boolean canUseCard;
    private TextView orderDescView;
    private TextView totalPriceView;


    /**
     * Read from the "totlePrice" extra with default -1 for FromType 1 and 2; truncated to int for
     * display, for payAmountInt and for the arrears stored-value balance check, but sent as a
     * float in ReceiveArrearagePay.
     */
    private float totalPrice;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Caches in memory and on disc and decodes as RGB_565; used only for the promotional image
     * loaded in initViews.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Countdown thread for the order hold hint; started in onResume, cleared in onStop or when the
     * hold reaches zero, and kept to one instance by the null check in startRefreshTimer.
     */
    private CountdownThread refreshTimer;
    ImageView jdIntroImage;

    /**
     * Holds the last stored-value code dialog so that onResponseSuccess can dismiss it once any
     * request succeeds.
     */
    private GetCheckNumDialogFragment checkNumDialog;
    /**
     * Room number passed to SelfSelectRoomHelper.submitSelectRoom after payment succeeds in the
     * room-selection flow.
     */
    private String submitRoomNum;
    private TranslateAnimation slideAnimation;
    private LinearLayout titleLay1;
    /**
     * Clicking it toggles between first-night and full payment; the listener is attached in
     * refreshPayAmount only when the order allows both.
     */
    private LinearLayout titleNotSupportMixLayout;
    /**
     * Only read for FromType 2 and sent as hotelid in ReceiveArrearagePay.
     */
    private String hotelId;
    private View arrearsLayout;
    private TextView hotelNameView;
    private TextView roomNumView2;
    private TextView title1View;
    private TextView title2View;
    private View titleLayout;
    /**
     * Set by loadBankCards; while true, onResponseError leaves the loading view without showing
     * the failure view for the loading requests.
     */
    private boolean showPayDialog;

    /**
     * Builds the launch intent for continue or arrears payment. It does not set OrderInfo,
     * toClassName or the continue-stay date extras, so onCreate leaves those fields null unless
     * the caller adds them to the intent.
     */
    public static Intent newIntent(Activity activity, int fromType, String receiveOrderID, String orderId, String hotelId, float totlePrice, String HotalName, String roomNum) {
        Intent intent = new Intent(activity, PlaceOrderNotSupportMixPaySuccessActivity.class);

        intent.putExtra("FromType", fromType);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("ReceiveOrderID", receiveOrderID);
        intent.putExtra("totlePrice", totlePrice);
        intent.putExtra("HotalName", HotalName);
        intent.putExtra("RoomNum", roomNum);
        intent.putExtra("hotelId", hotelId);

        return intent;
    }

    /**
     * Reads every extra before initViews runs, because initViews and setupActionBar branch on
     * fromType, toClassName, order and totalPrice. For example, FromType 2 with totlePrice 199.9
     * later shows "199" in the arrears header. The WeChat receiver is registered last, after the
     * views and loading chain are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.placeorder_success_not_support_mixpay_activity);
        Intent intent = getIntent();
        order = (OrderInfo) intent.getSerializableExtra("OrderInfo");
        toClassName = getIntent().getStringExtra("toClassName");
        roomNumber = getIntent().getStringExtra("roomNum");
        submitRoomNum = getIntent().getStringExtra("roomMumSubmmit");
        fromCreateOrder = intent.getBooleanExtra("FromCreateOrder", false);
        isSelfReception = intent.getBooleanExtra("isSelfReceptionGuide", false);
        orderId = intent.getStringExtra("OrderId");
        fromType = intent.getIntExtra("FromType", -1);
        // Continue-stay mode: the amount and stay details come from extras and are not loaded from
        // the server, and isHalfDay is derived from the nights count.
        if (fromType == 1) {
            isContinueOrder = true;
            totalPrice = intent.getFloatExtra("totlePrice", -1);
            receiveOrderId = intent.getStringExtra("ReceiveOrderID");
            hotelName = intent.getStringExtra("HotalName");
            roomNum = intent.getStringExtra("RoomNum");
            continueDay = intent.getStringExtra("currentSelectCount");
            orderEndDate = intent.getStringExtra("OrderEndDate");
            memberPoint = intent.getStringExtra("MemberPoint");
            lateCheckOutTime = intent.getStringExtra("LateCheckOutTime");
            oldOrderEndDate = intent.getStringExtra("OldOrderEndDate");
            isHalfDay = toHalfDayFlag(continueDay);
            canUseCard = intent.getBooleanExtra("IsCanUseCard", false);

        } else if (fromType == 2) {
            totalPrice = intent.getFloatExtra("totlePrice", -1);
            receiveOrderId = intent.getStringExtra("ReceiveOrderID");
            hotelName = intent.getStringExtra("HotalName");
            roomNum = intent.getStringExtra("RoomNum");
            hotelId = intent.getStringExtra("hotelId");
        }
        // Must follow the extra reads; it also starts the first network request, so order and
        // orderId have to be set by now.
        initViews();

        //注册微信支付回调
        wxReceiver = new OnWxResponsereceiver(new OnWxResponsereceiver.ResponseCallback() {
            @Override
            public void onResult(int errCode, WeixinUserInfo userInfo) {
                if (userInfo == null) {// a pay answer carries no user info
                    final String errStr;
                    // Maps the WeChat SDK error code: ERR_OK runs the shared success path, a user
                    // cancel is silent, and denied, failed, unsupported or unsent requests show a
                    // message dialog. Any other code does nothing.
                    switch (errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            onPaySuccess();
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            errStr = "支付被拒";
                            DialogUtils.show(context, errStr);
                            break;
                        case BaseResp.ErrCode.ERR_COMM:
                            errStr = "操作失败";
                            DialogUtils.show(context, errStr);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            break;
                        case BaseResp.ErrCode.ERR_UNSUPPORT:
                            errStr = "暂不支持";
                            DialogUtils.show(context, errStr);
                            break;
                        case BaseResp.ErrCode.ERR_SENT_FAILED:
                            errStr = "发送失败";
                            DialogUtils.show(context, errStr);
                            break;
                    }

                }
            }
        });
        // The filter matches only OnWxResponsereceiver.ACTION_RESPONSE, so the callback sees
        // nothing but WeChat responses; the receiver is removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
        registerReceiver(wxReceiver, filter);
        wxApi = OAuthApiFactory.createWxApi(this);
        // Adds the advertisement dialog fragment after the content view and receiver are ready; it
        // appears only when the app config enables it.
        showAdDialogIfNeeded();
    }

    /**
     * Binds the views, picks the header for the entry mode, configures the action bar, and then
     * starts the loading chain that fills the pay-method list.
     */
    private void initViews() {

        inflater = getLayoutInflater();
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setShowHome(false);
        loadingView = (LoadingView) findViewById(R.id.loadView);
        selectAllView = (TextView) findViewById(R.id.txt_selectallorfirst);
        notSupportDanbaoView = (TextView) findViewById(R.id.txt_notSupportDanbao);
        payButton = (Button) findViewById(R.id.btnPay);
        totalPriceTextView = (TextView) findViewById(R.id.totle_price);
        payWayList = (LinearLayout) findViewById(R.id.payway_list);
        bottomTxtLayout = (RelativeLayout) findViewById(R.id.bottom_txt);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        danbaoImage = (ImageView) findViewById(R.id.img_danbao);
        orderLayout = (LinearLayout) findViewById(R.id.conOrder);
        titleNotSupportMixLayout = (LinearLayout) findViewById(R.id.title_notSupportMix_lay);
        titleLay1 = (LinearLayout) findViewById(R.id.title_lay1);
        hintView = (TextView) findViewById(R.id.txtHint);
        roomNumView = (TextView) findViewById(R.id.roomNum);
        leaveDateView = (TextView) findViewById(R.id.leaveDate);
        orderDescView = (TextView) findViewById(R.id.orderDesc_txt);
        toplayView = findViewById(R.id.toplay);

        arrearsLayout = findViewById(R.id.placeorder_success_not_support_mixpay_pay_arrears_layout_id);
        hotelNameView = (TextView) findViewById(R.id.placeorder_success_not_support_mixpay_hotel_name_tv_id);
        roomNumView2 = (TextView) findViewById(R.id.placeorder_success_not_support_mixpay_room_num_tv_id);
        titleLayout = findViewById(R.id.placeorder_success_not_support_mixpay_title_layout_id);
        title1View = (TextView) findViewById(R.id.placeorder_success_not_support_mixpay_title_1_tv_id);
        title2View = (TextView) findViewById(R.id.placeorder_success_not_support_mixpay_title_2_tv_id);
        totalPriceView = (TextView) findViewById(R.id.placeorder_success_not_support_mixpay_total_price_tv_id);
        // The room-selection origin wins over fromType, so a page opened from room selection never
        // shows the continue or arrears header even when FromType is set.
        if (SelfSelectRoomActivity.class.getSimpleName().equals(toClassName)) {
            titleLayout.setVisibility(View.VISIBLE);
            title1View.setText("锁定房间" + roomNumber + "，请立即在线支付");
            title2View.setText("升级铂金卡后无需预付，也可选房哦！");
        } else if (fromType == 1) {
            toplayView.setVisibility(View.VISIBLE);
        } else if (fromType == 2) {
            // Casting drops the decimals, so the arrears header shows 199 for a total of 199.9,
            // while ReceiveArrearagePay still sends 199.9.
            totalPriceView.setText(((int) totalPrice) + "");
            hotelNameView.setText(hotelName);
            roomNumView2.setText("房间号：" + roomNum);
            titleNotSupportMixLayout.setVisibility(View.GONE);
            arrearsLayout.setVisibility(View.VISIBLE);
        }
        // Needs actionBar, titleLay1, hintView and the other views bound above; for FromType 2 its
        // settings are partly overwritten further down.
        setupActionBar();
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        slideAnimation.setDuration(1000);
        // Retry repeats the first stage that can fail: order detail when there is no order outside
        // continue mode, otherwise inner payments, whose success again chains to mix pay info and
        // bank cards.
        loadingView.setOnHandlerListener(new LoadHandler(this) {
            @Override
            public void onTryAgain() {
                if (!isContinueOrder && order == null) {
                    queryOrderDetail(orderId);
                } else {
                    loadInnerPayments();
                }
            }
        });
        payButton.setOnClickListener(this);
        // With an OrderInfo extra the amount is set at once; without one, request 7 fetches the
        // order and its success handler calls loadInnerPayments and refreshPayAmount in the same
        // order.
        if (!isContinueOrder) {
            if (order != null) {
                loadInnerPayments();
                refreshPayAmount();
            } else {
                queryOrderDetail(orderId);
            }
        } else {
            loadInnerPayments();
            refreshPayAmount();
        }
        // 自助入住引导弹窗
        if (isSelfReception && selfCheckInPopup == null) {
            ImageView selectRoomImage = (ImageView) findViewById(R.id.ivBuffetReception);
            selectRoomImage.setVisibility(View.VISIBLE);
            RelativeLayout diaLayout = (RelativeLayout) inflater.inflate(R.layout.editorder_self_checkinnew, null);
            diaLayout.findViewById(R.id.editorder_selfcheckin_close).setOnClickListener(this);
            selfCheckInPopup = new PopupWindow(diaLayout);
            selfCheckInPopup.setWidth(LayoutParams.MATCH_PARENT);
            selfCheckInPopup.setHeight(LayoutParams.MATCH_PARENT);
            selfCheckInPopup.setFocusable(true);
            selfCheckInPopup.setBackgroundDrawable(new BitmapDrawable());
            selectRoomImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!selfCheckInPopup.isShowing()) {
                        selfCheckInPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                }
            });
        }

        // 京东的广告
        AppEntity appEntity = AppEntity.GetInstance(this);
        if (appEntity != null) {
            jdIntroImage = (ImageView) findViewById(R.id.jdReadIntroduceIv);
            String jdImgUrl = appEntity.jdScheduledSuccessImgUrl;//京东图片的url
            final String htUrl = appEntity.booksIncenseHTUrl;//点击图片加载的h5页面的url
            if (!TextUtils.isEmpty(jdImgUrl) && !StringUtils.isBlank(htUrl)) {
                imageLoader.displayImage(jdImgUrl, jdIntroImage, imageOptions, imageLoadListener);
                jdIntroImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PlaceOrderNotSupportMixPaySuccessActivity.this, BaseActivity.class);
                        intent.putExtra("URL", htUrl);
                        startActivity(intent);
                    }
                });
                jdIntroImage.setVisibility(View.VISIBLE);
            }
            // The arrears action bar is applied here, inside the AppEntity check, so it is set
            // only when AppEntity.GetInstance returns an instance; it replaces the title and adds
            // a home button that closes the page.
            if (fromType == 2) {
                actionBar.setTitle("在线支付");
                actionBar.setActionTitle("");
                actionBar.setShowHome(true);
                actionBar.setHomeTitle("取消");
                actionBar.setOnClickHomeListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlaceOrderNotSupportMixPaySuccessActivity.this.finish();
                    }
                });
            }

        }
    }

    /**
     * Sends a tracking event only when a hotel name and a logged-in GuestInfo exist; any exception
     * from tracking is printed and not passed on.
     */
    private void reportEvent(String hotelName, String action) {
        try {
            if (hotelName != null && GuestInfo.GetInstance() != null) {
                CommonUtils.trackEvent(this, action, hotelName, GuestInfo.GetInstance().MemberID, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first block configures the bar from order fields and does nothing when order is still
     * null, for example while request 7 is pending. The second block applies to continue mode
     * regardless of order.
     */
    private void setupActionBar() {
        if (order != null) {
            setSelfSelectHomeListener();
            if (!fromCreateOrder) {
                actionBar.setShowAction(false);
                actionBar.setShowHome(true);
                // Orders that must be paid online, or are of type 6, get the online payment title;
                // any other order is an optional payment, so the hold title row is hidden.
                if (order.isMustOnlinePay || order.type == 6) {
                    actionBar.setTitle("在线支付");
                } else {
                    actionBar.setTitle("支付订单");
                    titleLay1.setVisibility(View.GONE);
                }
            }
            // The must-pay branch shows the hold countdown hint and links to order details; the
            // optional branch offers a front-desk payment action that just closes the page, plus a
            // 24-hour notice.
            if (order.isMustOnlinePay || order.type == 6) {
                actionBar.setActionTitle("订单详情");
                titleLay1.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);

                // A positive PrepaidOrderHoldHours replaces the default 59 in holdSeconds, which
                // updateCountdown then counts down and formats.
                if (order.PrepaidOrderHoldHours > 0) {
                    this.holdSeconds = order.PrepaidOrderHoldHours;
                }

                actionBar.setOnClickActionListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Type 5 and 6 orders simply close the page from the action button; other
                        // orders open the order detail page, which also finishes this one.
                        if (order.type == 5 || order.type == 6) {
                            finish();
                        } else {
                            openOrderDetail(order.resno, order.ChannelId, String.valueOf(order.hotelRegionID));
                        }

                    }
                });
            } else {
                actionBar.setActionTitle("前台支付");
                hintView.setVisibility(View.GONE);
                actionBar.setOnClickActionListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PlaceOrderNotSupportMixPaySuccessActivity.this.finish();
                    }
                });

                orderDescView.setVisibility(View.VISIBLE);
                orderDescView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PayDescDialogFragment.newInstance(" 订单提交后24 小时内，需要您完成在线支付，否则您的订单则自动取消。").show(fm, null);
                    }
                });
            }
            // The bottom text row is hidden for type 6, midnight-room orders and orders where
            // CommonUtils.isHworldHotel is true for the hotel.
            if (order.type == 6 || order.IsMidnightRoom || CommonUtils.isHworldHotel(order.hotelID)) {
                bottomTxtLayout.setVisibility(View.INVISIBLE);
            }
            // The upgrade banner appears only right after order creation and only when the order
            // has a RoomLevelUpURL; its click is handled by the R.id.top case of onClick.
            if (fromCreateOrder && !TextUtils.isEmpty(order.RoomLevelUpURL)) {
                topLayout.setVisibility(View.VISIBLE);
                topLayout.setOnClickListener(this);
            } else {
                topLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Continue mode overrides whatever the order block set, using the continue title, the stay
        // summary row and the computed leave date.
        if (!isContinueOrder) {
            orderLayout.setVisibility(View.GONE);
        } else {
            actionBar.setTitle("续住支付");
            actionBar.setShowHome(true);
            actionBar.setShowAction(false);
            orderLayout.setVisibility(View.VISIBLE);
            titleLay1.setVisibility(View.GONE);
            bottomTxtLayout.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.GONE);
            // For example, roomNum "8201" and continueDay "2" give "8201号房间续住2晚"; nothing is
            // written if either value is empty.
            if (!TextUtils.isEmpty(roomNum) && !TextUtils.isEmpty(continueDay)) {
                roomNumView.setText(roomNum + "号房间续住" + continueDay + "晚");
            }

            if (!TextUtils.isEmpty(orderEndDate)) {
                computeLeaveDate();
            }
        }
    }

    OrderInfo order;

    // 担保方式切换的点击次数
    private int clickCount = 0;

    /**
     * -1 when no FromType extra is given, 1 for continued stay and 2 for arrears; fixed for the
     * life of the activity once onCreate reads it.
     */
    private int fromType = -1;

    /**
     * 是否提交
     */
    boolean isSubmitting;
    /**
     * Continue-stay header row, made visible by initViews only when fromType is 1 and the page was
     * not opened from room selection.
     */
    private View toplayView;

    /**
     * Rapid repeated clicks are dropped by CommonUtils.isFastDoubleClick before any case runs, so
     * one tap on pay sends at most one request.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            // Opens the room upgrade page in BaseActivity, tracks the event with hotel name and
            // id, and closes this page; any tracking exception is ignored.
            case R.id.top: {
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("URL", order.RoomLevelUpURL);
                intent.putExtra("TITLE", "定制客房");
                intent.putExtra("AllowZoom", true);
                intent.putExtra("isShowFlash", true);
                intent.putExtra("TYPE", 7);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                try {
                    CommonUtils.trackEvent(this, "客房定制", order != null ? order.hotelName + "_" + order.hotelID : "", "", 0);
                } catch (Exception e) {
                }
                finish();
                break;
            }

            case R.id.editorder_selfcheckin_close:
                if (selfCheckInPopup.isShowing()) {
                    selfCheckInPopup.dismiss();
                }
                break;

            // The bank is read from selectedBankIndex, so the row last marked by BankItemSelector
            // is what gets paid with; if nothing is marked, or the index is out of range, a
            // message is shown and nothing is sent.
            case R.id.btnPay:
                selectedBank = getSelectedBank();
                if (selectedBank == null) {
                    DialogUtils.show(context, "支付方式为空，请重新选择。");
                    break;
                }
                submitPay();
                break;

            // Even click counts switch to the first-night (assureType "A") amount and odd counts
            // back to the full amount ("B"). For example, with a first night of 299.0 and a total
            // of 897.0, the first click shows 299.0 and the second 897.0. The stored-value row's
            // balance hint is then recomputed.
            case R.id.title_notSupportMix_lay:
                if (clickCount % 2 == 0) {
                    payAmountInt = (int) order.firstNightPrice;
                    selectAllView.setText("全额支付");
                    notSupportDanbaoView.setText("最低担保金额￥");
                    order.assureType = "A";
                    totalPriceTextView.setText(order.firstNightPrice + "");
                    danbaoImage.setVisibility(View.VISIBLE);
                    danbaoImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("最低担保").append("\n");
                            sb.append("\n");
                            sb.append("首夜无忧：保证该房间的最低担保金额等于您的首夜价格。").append("\n");
                            sb.append("无忧退改：如有变动，最晚可以提前1小时取消，订单全额退还您的支付款项。");
                            PayDescDialogFragment.newInstance(sb.toString()).show(fm, null);
                        }
                    });
                } else {
                    payAmountInt = (int) order.totalPrice;
                    selectAllView.setText("最低担保支付");
                    notSupportDanbaoView.setText("订单总额￥");
                    order.assureType = "B";
                    totalPriceTextView.setText(order.totalPrice + "");
                    danbaoImage.setVisibility(View.INVISIBLE);
                }
                updateCardBalanceHint();
                clickCount++;
                break;
        }
    }

    /**
     * Request 7; its success stores the returned OrderInfo, then loads inner payments and
     * refreshes the amount. A failure shows the loading view's retry screen.
     */
    private void queryOrderDetail(String resNo) {
        try {
            JSONObject details = new JSONObject();
            details.put("resno", resNo);
            RequestInfo request = new RequestInfo(7, "/local/resv/GetOrderDetail/", details, new OrderDetailResponse(), this, true);
            HttpUtils.send(this, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 2; success stores innerPayments, whose ValueCard balance the stored-value checks
     * read, and continues with loadMixPayInfo.
     */
    final void loadInnerPayments() {
        RequestInfo req = new RequestInfo(2, "/local/guest/GetInnerPayments/", null, new InnerPaymentsResponse(), this, true);
        HttpUtils.send(this, req);
    }

    /**
     * Request 4. Outside continue mode it reads order.resno, so it runs only after order is set,
     * which both of its callers ensure.
     */
    private void loadMixPayInfo() {
        JSONObject jsonParam = new JSONObject();
        try {
            if (isContinueOrder) {
                jsonParam.put("resno", orderId);
            } else {
                jsonParam.put("resno", order.resno);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo req = new RequestInfo(4, "/local/pay/GetMixPayInfo/", jsonParam, new MixPayInfoResponse(), this, true);
        HttpUtils.send(this, req);
    }

    /**
     * Request 3; the bank-card response builds the full method list. When checkNumber is true it
     * also shows a cancelable loading dialog, which the success handler dismisses for request 3.
     */
    private void loadBankCards(boolean checkNumber) {
        RequestInfo req = new RequestInfo(3, "/local/pay/GetUserBindBankCard/", null, new BankCardListResponse(), this,
                true);
        HttpUtils.send(this, req);
        showPayDialog = checkNumber;
        if (checkNumber) {
            dialog = DialogUtils.createLoadingDialog(this, R.string.MSG_PAYMENT_005);
            dialog.setCancelable(true);
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Opens the order detail screen inside BaseActivity with isJx 1 only for channel "JX", then
     * finishes this page so that back does not return to payment.
     */
    final void openOrderDetail(String orderId, String channelId, String hotelRegionID) {

        Intent it = new Intent(this, BaseActivity.class);
        it.putExtra("TYPE", 6);
        it.putExtra("orderId", orderId);
        it.putExtra("source", "个人中心");
        it.putExtra("hotelRegion", hotelRegionID);
        it.putExtra("isJx", "JX".equals(channelId) ? 1 : 0);
        startActivity(it);
        finish();
    }

    //当前选择的支付方式
    BankInfo selectedBank;

    //支付方式列表
    private List<BankInfo> bankList = new ArrayList<BankInfo>();

    /**
     * The integer amount used for stored-value checks and row hints, for the card payment intents
     * and for the order cost fields recorded on success; it changes on each first-night or full
     * toggle.
     */
    private int payAmountInt;// 需要支付的金额
    /**
     * The amount sent to the server: in continue mode it is payAmountInt as text, and in order
     * mode submitPay sets it just before sending, from assureType.
     */
    String payAmount;// 需要支付的金额（字符串）

    /**
     * Filled by a request 8 response; its Index and PayCenterOrderId feed the card payment, and
     * the share fields are copied onto the order after a credit card success.
     */
    OrderPayWebAlipayInfo webAlipayInfo;

    /**
     * Dispatches on mode and BankShortName. For WeChat, nothing is sent unless
     * CommonUtils.isWeixinInstalled returns true.
     */
    final void submitPay() {
        if (selectedBank != null) {
            //跟踪用户这次选的支付方式
            trackPayType();
            if (isContinueOrder) {
                // Continue mode offers only Alipay (type 0), WeChat (type 2) and stored value; the
                // same numbers are the PayType values the list builders give those methods.
                if (selectedBank.BankShortName.equals("支付宝钱包")) {
                    receiveOrderPay(5, 0, null, new AliPayOrderResponse());
                } else if (selectedBank.BankShortName.equals("微信")) {
                    if (CommonUtils.isWeixinInstalled(this, wxApi))
                        receiveOrderPay(6, 2, null, new WeiXinOrderResponse());
                } else if (selectedBank.BankShortName.equals("储值卡")) {
                    payByStoredValue(payAmount);
                }

            } else {
                // Arrears mode is handled and returns true first; only otherwise is the order
                // amount picked, the first night for assureType "A" and the full total for
                // anything else, e.g. "299.0" or "897.0".
                if (!handleSecondaryPay()) {
                    payAmount = String.valueOf(order.assureType.equals("A") ? order.firstNightPrice : order.totalPrice);
                    if (selectedBank.BankShortName.equals("支付宝钱包")) {
                        orderMixPay(5, null, null, payAmount, new AliPayOrderResponse());
                    } else if (selectedBank.BankShortName.equals("微信")) {
                        if (CommonUtils.isWeixinInstalled(this, wxApi)) {
                            orderMixPay(6, null, null, payAmount, new WeiXinOrderResponse());
                        }
                    } else if (selectedBank.BankShortName.equals("储值卡")) {
                        payByStoredValue(payAmount);
                    } else if (selectedBank.BankShortName.equals("信用卡")) {
                        isCreditPay = true;
                        orderMixPay(8, null, null, payAmount, new UnionPayResponse());

                    } else {
                        isCreditPay = false;
                        orderMixPay(8, null, null, payAmount, new UnionPayResponse());
                    }
                }
            }
        }
    }

    /**
     * 补缴欠款支付（FromType 为 2 时）
     */
    private boolean handleSecondaryPay() {
        // Returns true for every method when fromType is 2, including when WeChat is not installed
        // or the balance is short, so submitPay never falls through to the order payment in
        // arrears mode.
        boolean handled = true;
        if (fromType == 2) {
            if (selectedBank.BankShortName.equals("支付宝钱包")) {
                receiveArrearagePay(5, new AliPayOrderResponse());
            } else if (selectedBank.BankShortName.equals("微信")) {
                if (CommonUtils.isWeixinInstalled(this, wxApi)) {
                    receiveArrearagePay(6, new WeiXinOrderResponse());
                }
            } else if (selectedBank.BankShortName.equals("储值卡")) {

                // The balance is compared with the truncated arrears amount; once the user
                // confirms the code, request 1 with a plain ResponseResult is sent, and its
                // success calls onPaySuccess.
                if (checkCardBalance((int) totalPrice)) {
                    checkNumDialog = GetCheckNumDialogFragment.newInstance(-1, -1, (int) totalPrice, new GetCheckNumDialogFragment.CodeListener() {
                        @Override
                        public void onCodeConfirmed(String checkNum) {
                            validCode = checkNum;
                            receiveArrearagePay(1, new ResponseResult());
                        }
                    });
                    checkNumDialog.show(fm, null);
                }
            } else if (selectedBank.BankShortName.equals("信用卡")) {
                isCreditPay = true;
                receiveArrearagePay(8, new UnionPayResponse());
            } else {
                isCreditPay = false;
                receiveArrearagePay(8, new UnionPayResponse());
            }
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Builds the ReceiveArrearagePay body. validCode becomes "" when unset, payAmount is the
     * untruncated float, and type is the selected method's PayType. requestCode decides how the
     * response is handled.
     */
    private void receiveArrearagePay(int requestCode, ResponseResult response) {
        try {
            JSONObject details = new JSONObject();
            details.put("validCode", ListUtils.isEmpty(validCode) ? "" : validCode);
            details.put("receiveOrderId", receiveOrderId);
            details.put("OrderId", orderId);
            details.put("hotelid", hotelId);
            details.put("payAmount", totalPrice);
            details.put("type", selectedBank.PayType);
            RequestInfo request = new RequestInfo(requestCode, "/local/Pay/ReceiveArrearagePay/", details, response, this, true);
            HttpUtils.send(this, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the continued-stay payment with nights, the half-day flag, the current leave date and
     * MyApplication.refreshFlag; submitPay passes a null validCode here, which JSONObject.put
     * treats as removing the key.
     */
    public void receiveOrderPay(int requestCode, int type, String validCode, ResponseResult response) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("receiveOrderId", receiveOrderId);
            jsonParam.put("type", type);
            jsonParam.put("ValidCode", validCode);
            jsonParam.put("continueDay", continueDay);
            jsonParam.put("isHalfDay", isHalfDay);
            // 当前离店日期
            jsonParam.put("checkOutDate", oldOrderEndDate);
            jsonParam.put("IsRefresh", MyApplication.refreshFlag);
            RequestInfo req = new RequestInfo(requestCode, "/local/pay/ReceiveOrderPay/", jsonParam, response, this, true);
            HttpUtils.send(this, req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to OrderMixPay. assureType is sent only outside continue mode, and thirdWay is the
     * selected row's PayType. The caller's request code selects the response case: 1 stored value,
     * 5 Alipay, 6 WeChat, 8 UnionPay.
     */
    private void orderMixPay(int requestCode, String validCode, String valueCard, String thirdMon, ResponseResult response) {
        JSONObject jsonParam = new JSONObject();
        try {
            if (isContinueOrder) {
                jsonParam.put("resno", orderId);
            } else {
                jsonParam.put("resno", order.resno);
            }
            if (!isContinueOrder) {
                jsonParam.put("assureType", order.assureType);
            }
            jsonParam.put("thirdWay", selectedBank.PayType);
            jsonParam.put("ValidCode", validCode);
            jsonParam.put("valueCard", valueCard);
            jsonParam.put("thirdMon", thirdMon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo req = new RequestInfo(requestCode, "/local/pay/OrderMixPay/", jsonParam, response, this, true);
        HttpUtils.send(this, req);
    }

    /**
     * Request 9, whose success runs onPaySuccess. The bindId parameter carries the bound card's
     * BindId, passed in by the code dialog. A UnionPay coupon ticket goes in only for UnionPay
     * cards that have one. When payMethodInfo is null a message is shown but the request is still
     * sent.
     */
    private void payByBindCard(String validCode, String index, String smsVerificationCode, String payCenterOrderId, String mobile) {
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("accountCardNumber", selectedBank.AccountCardNumber);
            jsonParam.put("bindId", validCode);
            if (isContinueOrder) {
                jsonParam.put("orderId", orderId);
            } else {
                jsonParam.put("orderId", order.resno);
            }
            jsonParam.put("index", index);
            jsonParam.put("smsVerificationCode", smsVerificationCode);
            jsonParam.put("payCenterOrderId", payCenterOrderId);
            if (payMethodInfo != null) {
                if (CommonUtils.isUnionPayCard(selectedBank.AccountCardNumber) && !TextUtils.isEmpty(payMethodInfo.UnionPayMaxCouponTiketNo)) {
                    jsonParam.put("uPayCoupon", String.valueOf(payMethodInfo.UnionPayMaxCouponTiketNo));
                } else {
                    jsonParam.put("uPayCoupon", "");
                }
            } else {
                DialogUtils.show(context, "获取银联优惠券失败！");
            }
            jsonParam.put("channel", "APP");
            jsonParam.put("mobile", mobile);
            if (fromType == 2) {
                jsonParam.put("hhubVer", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo req = new RequestInfo(9, "/local/pay/pay/", jsonParam, new ResponseResult(), this, true);
        HttpUtils.send(this, req);
    }

    //验证码
    String validCode;

    /**
     * The balance is checked against the truncated amount, but OrderMixPay receives the original
     * string; "299.5" is checked as 299 and sent as "299.5". Request 1 is sent only after the code
     * dialog confirms a code.
     */
    private void payByStoredValue(final String payAmount) {
        // 金额可能带小数部分，按整数处理
        int amount = (int) Float.parseFloat(payAmount);
        if (checkCardBalance(amount)) {
            checkNumDialog = GetCheckNumDialogFragment.newInstance(-1, -1, amount, new GetCheckNumDialogFragment.CodeListener() {
                @Override
                public void onCodeConfirmed(String checkNum) {

                    validCode = checkNum;
                    orderMixPay(1, validCode, "", payAmount, new ResponseResult());
                }
            });
            checkNumDialog.show(fm, null);
        }
    }

    /**
     * Passes when the stored-value balance is at least the amount: a balance of 300 allows 300 and
     * blocks 301. When it fails, a confirm dialog explains and the caller stops; requires
     * innerPayments from request 2.
     */
    private boolean checkCardBalance(int payAmount) {
        if (innerPayments.ValueCard < payAmount) {
            DialogUtils.showConfirmDialog(this, getString(R.string.cardNoMoney), getResources().getString(R.string.yes), new DialogUtils.OnDefineClickListener() {

                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                }
            }, getResources().getString(R.string.no), null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reports the PayType used, as text, to RecordUserPayInfo after a successful payment; errors
     * in building the body are only printed.
     */
    private void recordPayInfo(String thirdPayType) {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("thirdWay", thirdPayType);
            RequestInfo req = new RequestInfo("/local/pay/RecordUserPayInfo/", jsonParam, new OrderDetailResponse(), this, true);
            HttpUtils.send(this, req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新支付金额，房费
     */
    private void refreshPayAmount() {

        // Continue mode fixes the amount from the intent, e.g. 358.6 becomes 358 and "358", and
        // hides the toggle. Order mode always starts at assureType "B" with the full total,
        // matching the first toggle click switching to the first night.
        if (isContinueOrder) {
            payAmountInt = (int) totalPrice;
            payAmount = String.valueOf(payAmountInt);
            selectAllView.setVisibility(View.GONE);
            totalPriceTextView.setText(payAmountInt + "");
        } else {
            order.assureType = "B";
            payAmountInt = (int) order.totalPrice;
            totalPriceTextView.setText(order.totalPrice + "");
            if (order.type == 6) {
                selectAllView.setVisibility(View.GONE);
            } else if (order.IsCanPayALL && order.IsCanPayFirstNight) {
                selectAllView.setVisibility(View.VISIBLE);//首夜价和全额都可以支付时显示选择
                titleNotSupportMixLayout.setOnClickListener(this);
                selectAllView.setText("最低担保支付");
            } else {
                selectAllView.setVisibility(View.GONE);
            }
        }
    }

    private void initNormalBankList() {
        // Used for continue mode and for orders where CommonUtils.isHworldHotel is true. Stored
        // value comes first and is the default when allowed; otherwise Alipay becomes the default.
        // WeChat is always listed last.
        if (canUseCard) {
            // 储值卡
            BankInfo storedValuePay = new BankInfo();
            storedValuePay.BankShortName = "储值卡";
            storedValuePay.PayType = 3;
            storedValuePay.Bankdrawable = getResources().getDrawable(R.drawable.huazhupay_img);
            bankList.add(storedValuePay);
            //默认支付方式
            selectedBank = storedValuePay;
        }

        // 支付宝
        BankInfo alipayPay = new BankInfo();
        alipayPay.BankShortName = "支付宝钱包";
        alipayPay.PayType = 0;
        alipayPay.Bankdrawable = getResources().getDrawable(R.drawable.alipay_img);
        bankList.add(alipayPay);

        // 微信
        BankInfo weixinPay = new BankInfo();
        weixinPay.BankShortName = "微信";
        weixinPay.PayType = 2;
        weixinPay.Bankdrawable = getResources().getDrawable(R.drawable.weixinpay_img);
        bankList.add(weixinPay);
        if (selectedBank == null) {
            selectedBank = alipayPay;
        }
    }

    /**
     * Arrears list, appended after any bound cards already added by case 3. Stored value is always
     * added and selected as the default, followed by credit card, Alipay and WeChat.
     */
    private void initSecondaryBankList() {
        // 储值卡
        BankInfo storedValuePay = new BankInfo();
        storedValuePay.BankShortName = "储值卡";
        storedValuePay.PayType = 3;
        storedValuePay.Bankdrawable = getResources().getDrawable(R.drawable.huazhupay_img);
        bankList.add(storedValuePay);

        //默认支付方式
        selectedBank = storedValuePay;

        // 信用卡
        BankInfo creditCardPay = new BankInfo();
        creditCardPay.BankShortName = "信用卡";
        creditCardPay.PayType = 4;
        creditCardPay.Bankdrawable = getResources().getDrawable(R.drawable.unionpay_img);
        bankList.add(creditCardPay);
        // 支付宝
        BankInfo alipayPay = new BankInfo();
        alipayPay.BankShortName = "支付宝钱包";
        alipayPay.PayType = 0;
        alipayPay.Bankdrawable = getResources().getDrawable(R.drawable.alipay_img);
        bankList.add(alipayPay);

        // 微信
        BankInfo weixinPay = new BankInfo();
        weixinPay.BankShortName = "微信";
        weixinPay.PayType = 2;
        weixinPay.Bankdrawable = getResources().getDrawable(R.drawable.weixinpay_img);
        bankList.add(weixinPay);
    }

    /**
     * 根据订单初始化支付方式列表
     */
    private void initBankListWithCards() {
        // Adds stored value, credit card, and Alipay as the order and payMethodInfo allow, after
        // any bound cards, and always adds WeChat. It reads payMethodInfo without a null check;
        // case 4 calls loadBankCards only when payMethodInfo is non-null.
        if (order != null) {
            if (order.IsCanUseCard) {
                // 储值卡
                BankInfo storedValuePay = new BankInfo();
                storedValuePay.BankShortName = "储值卡";
                storedValuePay.PayType = 3;
                storedValuePay.Bankdrawable = getResources().getDrawable(R.drawable.huazhupay_img);
                bankList.add(storedValuePay);
            }

            if (payMethodInfo.SupportUnionPay) {
                // 信用卡
                BankInfo creditCardPay = new BankInfo();
                creditCardPay.BankShortName = "信用卡";
                creditCardPay.PayType = 4;
                creditCardPay.Bankdrawable = getResources().getDrawable(R.drawable.unionpay_img);
                bankList.add(creditCardPay);
            }

            if (order.IsCanUseAlipay) {
                // 支付宝
                BankInfo alipayPay = new BankInfo();
                alipayPay.BankShortName = "支付宝钱包";
                alipayPay.PayType = 0;
                alipayPay.Bankdrawable = getResources().getDrawable(R.drawable.alipay_img);
                bankList.add(alipayPay);
                if (CommonUtils.isHworldHotel(order.hotelID)) {
                    selectedBank = alipayPay;
                }
            }

            // 微信
            BankInfo weixinPay = new BankInfo();
            weixinPay.BankShortName = "微信";
            weixinPay.PayType = 2;
            weixinPay.Bankdrawable = getResources().getDrawable(R.drawable.weixinpay_img);

            bankList.add(weixinPay);
        }
    }

    /**
     * 初始银行卡列表默认选择
     */
    private void initDefaultBank() {
        // Replaces whatever default the list builders chose with the last third-party method from
        // payMethodInfo. For example, LastThirdPay "2" selects WeChat, and "4" with a
        // LastUnionPayBindId selects the matching bound card. Without a history the default is the
        // credit card, PayType 4.
        selectedBank = new BankInfo();
        if (payMethodInfo != null && !TextUtils.isEmpty(payMethodInfo.LastThirdPay)) {
            selectedBank.PayType = Integer.valueOf(payMethodInfo.LastThirdPay);
            switch (selectedBank.PayType) {
                case 3:
                    selectedBank.BankShortName = "储值卡";
                    // 继续执行，名称最终按支付宝钱包设置
                case 0:
                    selectedBank.BankShortName = "支付宝钱包";
                    break;
                case 2:
                    selectedBank.BankShortName = "微信";
                    break;
                case 4:
                    if (!TextUtils.isEmpty(payMethodInfo.LastUnionPayBindId) && bankList != null && bankList.size() > 0) {
                        int bindId = Integer.valueOf(payMethodInfo.LastUnionPayBindId);
                        for (BankInfo item1 : bankList) {
                            if (item1.BindId == bindId) {
                                selectedBank = item1;
                            }
                        }
                        if (TextUtils.isEmpty(selectedBank.BankShortName)) {
                            selectedBank.BankShortName = "信用卡";
                        }
                    } else {
                        selectedBank.BankShortName = "信用卡";
                    }
                    break;
            }
        } else {
            selectedBank.BankShortName = "信用卡";
            selectedBank.PayType = 4;
        }
    }


    /**
     * Shows progress before sending. Payment requests 1, 6, 8, 9 and 10 get a non-cancelable
     * loading dialog, and 5 gets a cancelable progress dialog. Request 7 always starts the full
     * loading view, while request 2 starts it only when orderId is empty.
     */
    @Override
    public boolean onBeforeRequest(int requestCode) {
        switch (requestCode) {
            case 1:
            case 6:
            case 8:
            case 9:
            case 10:
                dialog = DialogUtils.createLoadingDialog(this, R.string.MSG_PAYMENT_005);
                dialog.setCancelable(false);
                VdsAgent.showDialog(dialog);
                break;

            case 5:
                dialog = ProgressDialog.show(this, getString(R.string.confirm_title), getString(R.string.signorder));
                dialog.setCancelable(true);
                break;

            case 2:
                if (TextUtils.isEmpty(orderId)) {
                    loadingView.startLoading();
                }
                break;

            case 7:
                loadingView.startLoading();
                break;
        }
        return super.onBeforeRequest(requestCode);
    }

    /**
     * Filled by request 4; supplies the coupon texts and tickets, the UnionPay support flag, the
     * WeChat promo text and link, and the last-used method for initDefaultBank.
     */
    PayMethodInfo payMethodInfo;

    /**
     * Clears the loading UI first and then handles the response by request code; every successful
     * case feeds the next step of the loading chain or the payment flow.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        // 银行卡列表加载完成后关闭加载界面
        if (requestCode == 3) {
            // Request 3 is the last loading step for ordinary orders, so its arrival ends the
            // full-screen loading view whether it succeeded or failed.
            if (loadingView.getVisibility() == View.VISIBLE)
                loadingView.finished();
        }
        // 不需要银行卡列表时，支付信息加载完成后关闭加载界面
        if (isContinueOrder || order != null && CommonUtils.isHworldHotel(order.hotelID)) {
            // When no bank-card request follows, the same condition as in case 4 below, request 4
            // is the last loading step and ends the loading view.
            if (requestCode == 4) {
                if (loadingView.getVisibility() == View.VISIBLE)
                    loadingView.finished();
            }
        }
        // 关闭支付对话框
        if (requestCode == 8 || requestCode == 9 || requestCode == 5 || requestCode == 1
                || requestCode == 6 || requestCode == 10 || requestCode == 3) {
            // The payment progress dialogs opened by onBeforeRequest, and the loadBankCards dialog
            // for request 3, are closed before the result is checked.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (response.isSuccess()) {
            // Any successful response closes the stored-value code dialog, not just the payment it
            // was opened for.
            if (checkNumDialog != null)
                checkNumDialog.dismiss();
            switch (requestCode) {
                case 1://支付成功
                    onPaySuccess();
                    break;
                case 2:
                    innerPayments = ((InnerPaymentsResponse) response).getInnerPayments();
                    loadMixPayInfo();

                    break;

                case 3:
                    List<BankInfo> items = ((BankCardListResponse) response).getBankList();
                    if (items != null && items.size() > 0) {
                        // 记录支付方式为银行卡支付
                        for (BankInfo bi : items) {
                            // Every server-returned card is marked PayType 4, so fillBankList tags
                            // it by BindId and submitPay routes it to the bound-card UnionPay
                            // branch; cards are added before the fixed methods and appear first.
                            bi.PayType = 4;// 绑卡支付
                        }
                        bankList.addAll(items);
                    }

                    // The arrears list or the order list is appended, initDefaultBank then picks
                    // the preselected method, and the rows are rebuilt from scratch.
                    if (fromType == 2) {
                        initSecondaryBankList();
                    } else {
                        initBankListWithCards();
                    }
                    // 初始银行卡列表默认选择
                    initDefaultBank();

                    // 绑定选项
                    if (payWayList.getChildCount() > 0)
                        payWayList.removeAllViews();
                    fillBankList(payWayList);
                    break;

                case 5:
                    OrderPayInfo payInfo = ((AliPayOrderResponse) response).getOrderPayInfo();
                    // alipay info
                    String payData = String.format("%s&sign=\"%s\"&sign_type=\"RSA\"", payInfo.OrderInfo, payInfo.Sign);
                    // The order string and signature are combined as
                    // order&sign="…"&sign_type="RSA" before being handed to the Alipay payer.
                    payWithAlipay(payData);
                    break;

                case 6:
                    OrderPayWeixinInfo weixinInfo = ((WeiXinOrderResponse) response).getWeixinPayInfo();
                    sendWxPay(weixinInfo);
                    break;

                case 4:
                    // With pay info in continue mode or for isHworldHotel orders, the fixed list
                    // is built and shown at once; otherwise the bound cards are loaded first. If
                    // payMethodInfo is null, nothing further happens.
                    payMethodInfo = ((MixPayInfoResponse) response).getPayMethodInfo();
                    if (payMethodInfo != null && (isContinueOrder || order != null && CommonUtils.isHworldHotel(order.hotelID))) {
                        initNormalBankList();
                        // 绑定选项
                        fillBankList(payWayList);
                    } else if (payMethodInfo != null) {
                        loadBankCards(false);
                    }
                    break;

                case 7:
                    // The loaded order drives the same two steps that onCreate runs when an
                    // OrderInfo extra is given.
                    order = ((OrderDetailResponse) response).getOrderInfo();
                    loadInnerPayments();
                    refreshPayAmount();
                    break;
                case 8:
                    webAlipayInfo = ((UnionPayResponse) response).getWebAlipayInfo();
                    if (isCreditPay) {
                        // The credit card case records the amount and coupon on the order and
                        // opens AddBankCardActivity with the pay center ids, so the card is
                        // entered and paid on that screen.
                        if (selectedBank.PayType == 3)
                            order.CostCreditPay = payAmountInt;
                        else
                            order.CostThirdPay = payAmountInt;
                        order.SelectPayWay = "信用卡";
                        order.UnionPayMaxCouponDescription = payMethodInfo.UnionPayMaxCouponDescription;
                        Intent intent = new Intent(this, AddBankCardActivity.class);
                        intent.putExtra("fromtype", 2);
                        intent.putExtra("payPrice", payAmountInt);
                        intent.putExtra("orderId", order.resno);
                        intent.putExtra("index", webAlipayInfo.Index);
                        intent.putExtra("payCenterOrderid", webAlipayInfo.PayCenterOrderId);
                        intent.putExtra("uPayCoupon", payMethodInfo.UnionPayMaxCouponTiketNo);
                        intent.putExtra("orderInfo", order);
                        startActivityForResult(intent, requestCodeBase);
                    } else {
                        // For a bound card, the SMS code dialog collects a code and then sends
                        // request 9 through payByBindCard with the card's BindId, the response
                        // Index, the pay center order id and the card's bound mobile.
                        GetBindbankCheckNumDialogFragment.newInstance(selectedBank, order.resno, webAlipayInfo.Index,
                                payAmountInt, payMethodInfo.UnionPayMaxCouponValue, new GetBindbankCheckNumDialogFragment.BankCodeListener() {
                                    @Override
                                    public void onCodeConfirmed(String checkNum) {
                                        payByBindCard(String.valueOf(selectedBank.BindId), String.valueOf(webAlipayInfo.Index), checkNum,
                                                webAlipayInfo.PayCenterOrderId, selectedBank.BindMobile);
                                    }
                                }).show(fm, null);
                    }

                    break;
                case 9://支付成功
                    onPaySuccess();
                    break;

            }
        } else {
            // A failed loading step shows the retry view, and every failed response shows the
            // server message as a toast.
            if (requestCode == 2 || requestCode == 4 || requestCode == 7 || requestCode == 3) {
                loadingView.showFaildView();
            }
            ToastUtil.show(this, response.getMessage());
        }

        return super.onResponseSuccess(response, requestCode);
    }

    /**
     * A network or parse error ends the loading view and any progress dialog; the retry screen
     * appears for the loading requests unless loadBankCards was asked to show its own dialog.
     */
    @Override
    public boolean onResponseError(Throwable exception, String content, int requestCode) {
        loadingView.finished();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        switch (requestCode) {
            case 2:
            case 3:
            case 4:
            case 7:
                if (!showPayDialog)
                    loadingView.showFaildView();
                break;
        }
        return super.onResponseError(exception, content, requestCode);
    }

    /**
     * isSubmitting blocks re-entry only while pay.pay runs and is reset in finally. The actual
     * result arrives later on payHandler with what 201, the code passed here.
     */
    private void payWithAlipay(String payData) {
        if (!isSubmitting) {
            isSubmitting = true;
            try {
                com.Ali.SecurePay.MobileSecurePayer pay = new com.Ali.SecurePay.MobileSecurePayer();
                if (pay.pay(payData, payHandler, 201, this)) {
                    dialog = DialogUtils.createLoadingDialog(this, getString(R.string.jumpAlipay), false, false);
                }
            } catch (Exception e) {
                Toast.makeText(PlaceOrderNotSupportMixPaySuccessActivity.this, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
            } finally {
                isSubmitting = false;
            }
        }
    }

    /**
     * Builds the WeChat PayReq from the server's prepay fields with the fixed package value
     * "Sign=WXPay" and the timestamp as text; the result comes back through wxReceiver, and a null
     * info sends nothing.
     */
    private void sendWxPay(OrderPayWeixinInfo weixinInfo) {
        if (weixinInfo != null) {
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = weixinInfo.partnerid;
            req.prepayId = weixinInfo.prepayid;
            req.nonceStr = weixinInfo.noncestr;
            req.timeStamp = String.valueOf(weixinInfo.timestamp);
            req.packageValue = "Sign=WXPay";
            req.sign = weixinInfo.sign;

            wxApi.sendReq(req);
        }
    }

    /**
     * Receives the Alipay result on the main thread. what 201 matches the code passed to pay.pay in
     * payWithAlipay. resultStatus "9000" is treated as paid and "6001" as cancelled. Any other
     * status, or a result that is not JSON, is ignored without any message.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付宝返回支付结果
                case 201: {
                    try {
                        String result = (String) msg.obj;
                        JSONObject payResult = new JSONObject(result);

                        // 支付成功
                        if (payResult.getString("resultStatus").equals("9000")) {
                            onPaySuccess();
                        } else {
                            if (payResult.getString("resultStatus").equals("6001")) {
                                Toast.makeText(context, "支付取消！取消支付", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                }
                break;
            }
        }
    };


    // 支付成功后的处理
    final void onPaySuccess() {
        // Shared success handler. It reads selectedBank.PayType, so a method must have been
        // chosen. It notifies order change, records the method and closes the dialog, then either
        // returns RESULT_OK for arrears, starts room selection, or shows a success fragment.
        CommonUtils.notifyOrderChanged();
        recordPayInfo(String.valueOf(selectedBank.PayType));
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (fromType == 2) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // 自主选房处理
            if (SelfSelectRoomActivity.class.getSimpleName().equals(toClassName)) {
                SelfSelectRoomHelper helper = new SelfSelectRoomHelper(context, order.resno, dialog);
                helper.setPayResutlSelectRoomListener(new SelfSelectRoomHelper.PayResutlSelectRoomListener() {

                    @Override
                    public void onPayReceveiedSuccess(int payType, String allocatedRoomNumber) {
                        openSelectRoomPage(payType, allocatedRoomNumber);
                    }
                });
                helper.submitSelectRoom(order.hotelID, submitRoomNum);

            } else {
                BaseFragment f;
                // The continued stay shows its own success fragment and page tracking; order
                // payments first copy the amount and method name onto the order for
                // PaySuccessDetailsFragment.
                if (isContinueOrder) {
                    f = CountinueOrderPaySuccessFragment.newInstance(orderId, hotelName, roomNum, continueDay, orderEndDate, memberPoint, lateCheckOutTime);
                    CommonUtils.trackPage(this, "续住支付完成页", 1, orderId, 2, hotelName, 3, "", 4, "", 5, orderEndDate, 6, "", 7, "", 8, "");
                } else {
                    // A PayType 3 payment is recorded in CostCreditPay and every other type in
                    // CostThirdPay, each with payAmountInt.
                    if (selectedBank.PayType == 3)
                        order.CostCreditPay = payAmountInt;
                    else
                        order.CostThirdPay = payAmountInt;
                    switch (selectedBank.PayType) {
                        case 0:
                            order.SelectPayWay = "支付宝钱包";
                            break;
                        case 3:
                            order.SelectPayWay = "储值卡";
                            break;
                        case 2:
                            order.SelectPayWay = "微    信";
                            break;
                        case 4:
                            order.SelectPayWay = "信用卡";
                            if (webAlipayInfo != null) {
                                order.UnionPayShareURL = webAlipayInfo.UnionPayShareURL;
                                order.UnionPayShareTitle = webAlipayInfo.UnionPayShareTitle;
                                order.UnionPayShareText = webAlipayInfo.UnionPayShareText;
                                order.UnionPaySareImg = webAlipayInfo.UnionPaySareImg;
                            }
                            if (payMethodInfo != null && order != null && !TextUtils.isEmpty(selectedBank.AccountCardNumber) && CommonUtils.isUnionPayCard(selectedBank.AccountCardNumber))
                                order.UnionPayMaxCouponValue = String.valueOf(payMethodInfo.UnionPayMaxCouponValue);
                            break;
                    }
                    f = PaySuccessDetailsFragment.newInstance(order);
                }
                // The success fragment replaces the whole content view, so the payment layout
                // stays underneath but is covered.
                CommonUtils.replaceFragment(fm, f, android.R.id.content);
            }
        }

    }

    /**
     * Position of the marked row, -1 until BankItemSelector marks one; the rows are created in
     * bankList order, so the index also addresses bankList.
     */
    private int selectedBankIndex = -1;

    /**
     * Returns null for an empty list or when no row has been marked, so the pay button shows the
     * empty-method message.
     */
    private BankInfo getSelectedBank() {
        if (bankList == null || selectedBankIndex < 0 || selectedBankIndex >= bankList.size())
            return null;

        return bankList.get(selectedBankIndex);
    }

    /**
     * Inner payment balances from request 2; its ValueCard is read by every stored-value check and
     * row hint, so the bank list is built only after request 2 succeeds.
     */
    private InnerPayments innerPayments;
    private ArrayList<RelativeLayout> bankItemLayouts;
    private BankItemSelector bankSelector;

    /**
     * The parameter is the row container and hides the bankList field, which is reached through
     * the qualified this. Each row is tagged by BindId for bound cards and by method name
     * otherwise, and those tags are what the selector compares.
     */
    private void fillBankList(LinearLayout bankList) {
        bankItemLayouts = new ArrayList<RelativeLayout>();
        LayoutParams paramsListItem = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsListItem.weight = 1.0f;
        if (PlaceOrderNotSupportMixPaySuccessActivity.this.bankList.size() > 0) {
            bankList.setVisibility(View.VISIBLE);
            for (BankInfo ib : PlaceOrderNotSupportMixPaySuccessActivity.this.bankList) {
                RelativeLayout bankItem = (RelativeLayout) inflater.inflate(R.layout.select_bank_list_item, null);
                if (ib.PayType == 4 && ib.BindId > 0) {//已绑定的银行卡用绑卡ID作为标识
                    bankItem.setTag(ib.BindId);
                } else {
                    bankItem.setTag(ib.BankShortName);
                }
                TextView bank_item_name = (TextView) bankItem.findViewById(R.id.bank_item_name);
                ImageView img_bank = (ImageView) bankItem.findViewById(R.id.img_bank);
                TextView bank_redbag = (TextView) bankItem.findViewById(R.id.bank_redbag);
                TextView notEnoughTxt = (TextView) bankItem.findViewById(R.id.notEnoughTxt);
                ImageView isselected_img = (ImageView) bankItem.findViewById(R.id.isselected_img);
                TextView bank_num = (TextView) bankItem.findViewById(R.id.bank_num);
                TextView bank_weixin = (TextView) bankItem.findViewById(R.id.bank_weixin);
                if (ib.PayType == 4) {// 绑定银行卡
                    String couponTitle = "";
                    if (ib.BankShortName.equals("信用卡")) {
                        if (!TextUtils.isEmpty(payMethodInfo.UnionPayMaxCouponDescription)) {
                            couponTitle = payMethodInfo.UnionPayMaxCouponDescription;
                        }
                        if (!TextUtils.isEmpty(couponTitle)) {
                            bank_redbag.setVisibility(View.VISIBLE);
                            bank_redbag.setText(couponTitle);
                        }
                    } else {
                        if (!TextUtils.isEmpty(ib.UnionPayMaxCouponDescription)) {
                            couponTitle = ib.UnionPayMaxCouponDescription;
                            bank_redbag.setVisibility(View.VISIBLE);
                            bank_redbag.setText(couponTitle);
                        }
                    }
                    if (!ib.BankShortName.equals("信用卡")) {
                        img_bank.setImageDrawable(CommonUtils.getBankIcon(ib.BankShortName, context));
                        // The tail is taken from index 12 onward, so a 16-digit card number ending
                        // 1234 shows "尾号1234".
                        String bankNoEnd = ib.AccountCardNumber.substring(12, ib.AccountCardNumber.length());
                        bank_item_name.setText(ib.BankShortName + "支付");
                        bank_num.setVisibility(View.VISIBLE);
                        bank_num.setText("尾号" + bankNoEnd);
                    } else {
                        img_bank.setImageDrawable(ib.Bankdrawable);
                        bank_item_name.setText(ib.BankShortName + "支付");
                    }
                } else if (ib.PayType == 2) {
                    img_bank.setImageDrawable(ib.Bankdrawable);
                    bank_item_name.setText(ib.BankShortName + "支付");
                    // WeChat rows show the optional promo text from payMethodInfo, and tapping it
                    // opens its link only when the link is not empty.
                    if (!TextUtils.isEmpty(payMethodInfo.MixPayWeiXinTxt)) {
                        bank_weixin.setText(payMethodInfo.MixPayWeiXinTxt);
                        bank_weixin.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(payMethodInfo.MixPayWeiXinURL)) {
                            bank_weixin.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PlaceOrderNotSupportMixPaySuccessActivity.this, BaseActivity.class);
                                    intent.putExtra("URL", payMethodInfo.MixPayWeiXinURL);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    img_bank.setImageDrawable(ib.Bankdrawable);
                    bank_item_name.setText(ib.BankShortName + "支付");
                    if (ib.BankShortName.equals("储值卡")) {
                        // Stored value is marked as insufficient when the amount exceeds the
                        // balance: continue mode parses the payAmount string, and order mode uses
                        // payAmountInt.
                        if (isContinueOrder && Integer.valueOf(payAmount) > innerPayments.ValueCard) {
                            isselected_img.setVisibility(View.GONE);
                            notEnoughTxt.setVisibility(View.VISIBLE);
                            notEnoughTxt.setText("余额不足");
                        } else if (payAmountInt > innerPayments.ValueCard) {
                            isselected_img.setVisibility(View.GONE);
                            notEnoughTxt.setVisibility(View.VISIBLE);
                            notEnoughTxt.setText("余额不足");
                        }
                    }
                }
                bankItemLayouts.add(bankItem);
                bankList.addView(bankItem, paramsListItem);
            }
        } else {
            bankList.setVisibility(View.GONE);
        }

        // The selector attaches click handling to the rows and then preselects the row whose tag
        // matches selectedBank: BindId as text for bound cards, otherwise the method name.
        RelativeLayout[] bankItems = new RelativeLayout[bankItemLayouts.size()];
        bankItemLayouts.toArray(bankItems);
        bankSelector = new BankItemSelector(bankItems, false);
        if (selectedBank != null && !TextUtils.isEmpty(selectedBank.BankShortName)) {
            if (selectedBank.PayType == 4 && selectedBank.BindId > 0) {
                String bindTag = String.valueOf(selectedBank.BindId);
                for (RelativeLayout item : bankItemLayouts) {
                    if (item.getTag().toString().equals(bindTag)) {
                        bankSelector.setCheckItem(item);
                    }
                }
            } else {
                for (RelativeLayout item : bankItemLayouts) {
                    if (item.getTag().toString().equals(selectedBank.BankShortName)) {
                        bankSelector.setCheckItem(item);
                    }
                }
            }
        }
    }

    /**
     * Called after the first-night or full toggle so the stored-value row reflects the new
     * payAmountInt, e.g. a balance of 300 shows "余额不足" for 897 but not for 299.
     */
    private void updateCardBalanceHint() {
        if (bankItemLayouts != null && bankItemLayouts.size() > 0) {
            for (int i = 0; i < bankItemLayouts.size(); i++) {
                RelativeLayout v = bankItemLayouts.get(i);
                if (v.getTag().equals("储值卡")) {
                    TextView notEnoughTxt = (TextView) v.findViewById(R.id.notEnoughTxt);
                    ImageView isselected_img = (ImageView) v.findViewById(R.id.isselected_img);
                    if (payAmountInt > innerPayments.ValueCard) {
                        isselected_img.setVisibility(View.GONE);
                        notEnoughTxt.setVisibility(View.VISIBLE);
                        notEnoughTxt.setText("余额不足");
                    } else {
                        isselected_img.setVisibility(View.VISIBLE);
                        notEnoughTxt.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Handles row taps. It marks the tapped row selected, clears the others and records its
     * position in selectedBankIndex; this activity always creates it with singleChoice false, so
     * rows are matched by tag.
     */
    private class BankItemSelector implements OnClickListener {

        /**
         * 是否单选
         */
        private boolean singleChoice;

        RelativeLayout[] bankItemViews;


        public BankItemSelector(RelativeLayout[] bankItemViews, boolean singleChoice) {
            this.bankItemViews = bankItemViews;
            this.singleChoice = singleChoice;
            for (int i = 0; i < bankItemViews.length; i++) {
                RelativeLayout bankItemView = bankItemViews[i];
                bankItemView.setOnClickListener(this);
                // A stored-value row whose balance is below the amount gets no click listener, so
                // it cannot be chosen by tapping.
                if (bankItemView.getTag().equals("储值卡")) {//余额不足时储值卡不可选
                    if (isContinueOrder && Integer.valueOf(payAmount) > innerPayments.ValueCard) {
                        bankItemView.setOnClickListener(null);
                    } else if (payAmountInt > innerPayments.ValueCard) {
                        bankItemView.setOnClickListener(null);
                    }

                }

            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            RelativeLayout itemView = (RelativeLayout) v;
            for (int i = 0; i < bankItemViews.length; i++) {
                RelativeLayout item = bankItemViews[i];
                ImageView isselected_img = (ImageView) item.findViewById(R.id.isselected_img);
                // 按ID比较
                if (singleChoice) {
                    // Matching by view id only works when rows have distinct ids; rows inflated
                    // from one layout share ids, which is why the tag branch is the one used here.
                    if (itemView.getId() == item.getId()) {
                        selectedBankIndex = i;
                        isselected_img.setImageResource(R.drawable.cardselect);
                    } else {
                        isselected_img.setImageResource(R.drawable.cardnonselect);
                    }
                } else { // 按标识比较
                    // When two rows share a tag, each is marked and selectedBankIndex ends at the
                    // last of them.
                    if (itemView.getTag().toString().equals(item.getTag().toString())) {
                        selectedBankIndex = i;
                        isselected_img.setImageResource(R.drawable.cardselect);
                    } else {
                        isselected_img.setImageResource(R.drawable.cardnonselect);
                    }
                }
            }
        }

        /**
         * Programmatic selection goes through onClick, so preselection also sets selectedBankIndex
         * exactly as a tap would.
         */
        public void setCheckItem(RelativeLayout checkbox) {
            onClick(checkbox);
        }
    }

    // 订单保留倒计时
    private int holdSeconds = 59;
    int countdownSeconds = 60;

    /**
     * Moves timer ticks onto the main thread: message 1 carries the timer's j value in arg1 to
     * updateCountdown.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateCountdown(hintView, msg.arg1);
                    break;
            }
        }
    };

    /**
     * When j reaches 0, holdSeconds drops by one, and once it is already 0 the cancellation text
     * is shown and the timer stopped. The text splits holdSeconds into h = holdSeconds / 60 and m
     * = holdSeconds % 60: 125 gives "2小时5" in the hours format, while 45 uses the minutes-only
     * format with 45.
     */
    private void updateCountdown(TextView hintView, int j) {
        if (hintView != null) {
            if (j == 0) {
                if (holdSeconds == 0) {
                    hintView.setText("您的订单已自动取消! ");

                    stopRefreshTimer();
                    return;
                } else {
                    holdSeconds -= 1;
                    countdownSeconds = 60;
                }
            }

            if (holdSeconds > 0) {
                int h = holdSeconds / 60;
                int m = holdSeconds % 60;
                String t = h + "小时" + m;

                String hintStr = null;
                if (h > 0) {
                    hintStr = String.format(context.getResources().getString(R.string.order_Cancel_time), (int) order.PrepaidOrderCancelHours, t);
                } else {
                    hintStr = String.format(context.getResources().getString(R.string.order_Cancel_time_onlymintue), m);
                }

                hintView.setText(hintStr);
            }

        }
    }

    /**
     * Creates at most one countdown thread. Its callback runs off the main thread, so it only
     * posts a message and leaves the text update to countdownHandler.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new CountdownThread();
            refreshTimer.setRun(true);
            refreshTimer.setListener(new CountdownThread.OnListener() {

                @Override
                public void onRefresh(int i, int j) {
                    countdownHandler.obtainMessage(1, j, 0).sendToTarget();
                }
            });

            refreshTimer.start();
        }
    }

    private String toHalfDayFlag(String continueDay) {
        // "0.5" nights gives "true", and null or any other count gives "false"; the string is sent
        // as isHalfDay.
        String isHalfDay = null;
        if (continueDay != null && continueDay.equals("0.5"))
            isHalfDay = "true";
        else
            isHalfDay = "false";
        return isHalfDay;
    }

    private void computeLeaveDate() {
        // Parses orderEndDate as yyyy/MM/dd and adds one day. A half-day stay shows the parsed end
        // date itself, and any other stay shows the following day, in yyyy年MM月dd日 form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = format.parse(orderEndDate);
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (continueDay != null && continueDay.equals("0.5"))
            leaveDate = new SimpleDateFormat("yyyy年MM月dd日").format(date);
        else
            leaveDate = new SimpleDateFormat("yyyy年MM月dd日").format(cal.getTime());
        leaveDateView.setText("离店时间:" + leaveDate);
    }

    private void stopRefreshTimer() {
        try {
            // With no running timer, setRun throws and the exception is caught and printed, so
            // this can be called from both onStop and the expired countdown.
            refreshTimer.setRun(false);
            refreshTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unregisters the WeChat receiver registered in onCreate, so no pay result reaches a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销微信支付broadcast
        if (wxReceiver != null)
            unregisterReceiver(wxReceiver);
    }

    /**
     * The completion page for request code 15 returning RESULT_OK ends this page with payResult
     * true. Any other result that carries data replaces selectedBank with its "bankInfo" extra as
     * PayType 4 and then finishes.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && reqCode == requestCode) {
            Intent result = new Intent();
            result.putExtra("payResult", true);
            setResult(Activity.RESULT_OK, result);
            finish();
        } else if (data != null) {
            selectedBank = (BankInfo) data.getExtras().getSerializable("bankInfo");
            selectedBank.PayType = 4;
            finish();
        }
    }

    /**
     * The hold countdown runs only outside continue mode and restarts on each resume, continuing
     * from the holdSeconds left when onStop stopped it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isContinueOrder) {
            startRefreshTimer();
        }
    }

    /**
     * Stops the countdown thread whenever the page is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopRefreshTimer();
    }

    /**
     * 跟踪用户支付方式
     */
    private void trackPayType() {
        // Sends one "非混合支付" tracking event named after the PayType; types other than 0, 2, 3 and 4
        // are not tracked.
        if (selectedBank != null) {
            switch (selectedBank.PayType) {
                case 0:
                    CommonUtils.trackEvent(this, "非混合支付", "支付宝钱包", "", 0);
                    break;
                case 2:
                    CommonUtils.trackEvent(this, "非混合支付", "微信", "", 0);
                    break;
                case 3:
                    CommonUtils.trackEvent(this, "非混合支付", "储值卡", "", 0);
                    break;
                case 4:
                    CommonUtils.trackEvent(this, "非混合支付", "信用卡", "", 0);
                    break;
            }
        }

    }

    /**
     * In the room-selection flow the home button just closes the page; otherwise the action bar
     * keeps its earlier home listener.
     */
    private void setSelfSelectHomeListener() {
        if (SelfSelectRoomActivity.class.getSimpleName().equals(toClassName)) {
            actionBar.setOnClickHomeListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Back in the room-selection flow asks whether to give up the held room instead of leaving at
     * once; all other keys and origins use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SelfSelectRoomActivity.class.getSimpleName().equals(toClassName) && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showAbandonRoomDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the "放弃" button closes the page; "取消" dismisses the dialog and keeps the payment
     * screen.
     */
    final void showAbandonRoomDialog() {//放弃选房dialog
        DialogUtils.showConfirmDialog(context, "是否放弃选房？", "取消", null, "放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 支付成功后打开选房页面
     */
    private void openSelectRoomPage(int okSelectRoomOrderId, String submitEncode) {

        // Passes the pay type and the room number reported by SelfSelectRoomHelper to the
        // completion screen, started with requestCode so onActivityResult can finish this page.
        Intent intent = new Intent(context, SelectRoomCompleteAct.class);
        intent.putExtra("type", 0);
        intent.putExtra("PayType", okSelectRoomOrderId);
        intent.putExtra("roomNum", submitEncode);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 针对支付页面的广告 不是每个都显示 需要根据scheduledSuccessKey 判断
     */
    private void showAdDialogIfNeeded() {
        // The advertisement is added only when scheduledSuccessKey is 1, as a dialog fragment
        // through a local FragmentManager with the configured URL in its arguments.
        AppEntity appEntity = AppEntity.GetInstance(this);
        if (appEntity != null) {
            if (appEntity.scheduledSuccessKey == 1) {//key为1显示
                Bundle b = new Bundle();
                b.putString("url", appEntity.scheduledSuccessUrl);//bundle里存入url
                AdDialogFragment adDialogFragment = AdDialogFragment.newInstance(b);//传入
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(adDialogFragment, "addialogfragment");
                ft.commit();
            }
        }
    }

    /**
     * Created once in initViews when the self check-in guide is requested; opened by the guide
     * icon and closed by the close button case in onClick.
     */
    PopupWindow selfCheckInPopup;


    // 加载京东图片的监听
    ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        // A failed load hides the promotional image so that no empty image area stays on the page;
        // a completed load with no bitmap is handled the same way below.
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            jdIntroImage.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage == null) {
                jdIntroImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

}
