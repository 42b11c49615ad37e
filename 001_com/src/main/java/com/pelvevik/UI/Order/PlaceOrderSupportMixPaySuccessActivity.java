/*
 * Drives the payment screen that follows order placement, where the payable amount is split
 * between points, a red-bag wallet, a value card and one third-party channel (Alipay, WeChat, the
 * generic credit-card entry or a bound bank card). Loading is a chain keyed by request id in
 * onResponseSuccess: order detail (7, only when just an id arrives), inner balances (2), mix-pay
 * info (1), then bound bank cards (3), after which the split is computed and the channel list
 * built. The int fields pointCount, redBagAmount, creditAmount and thirdPayAmount hold the split;
 * calculateThirdPay and updatePayDetailViews set them, the update*Usage methods shift them, and
 * requestMixPay sends them. Results come back through payHandler, the WeChat broadcast receiver,
 * onResponseSuccess or onActivityResult, and end in showPaySuccess or in a mix-pay reload with
 * hasPayError set.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.widget.LoadHandler;

import com.pelvevik.Common.ToastUtil;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.CountdownThread;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.DisplayUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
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
import com.pelvevik.entity.LockedMixInfo;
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
import com.pay.sdk.AliPayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单支持混合支付成功页面
 */
public class PlaceOrderSupportMixPaySuccessActivity extends AbstractBaseActivity implements OnClickListener {

    private RelativeLayout pointLayout, redBagLayout, creditLayout, totalPriceLayout, totalPriceLeftLayout;
    private TextView pointPayText, redBagPayText, creditPayText, thirdPayNumText, redBagDescText, weixinText, redBagDeductionText, creditDeductionText,
            pointDeductionText, bankNumText, douhaoText;// 积分支付文本，红包支付文本，储值卡支付文本，第三方支付金额
    private ImageView pointImage, redBagImage, creditImage, guaranteeImage;
    private TextView guaranteeAmountText, totalPriceText, selectAllOrFirstText, choosePayTypeText;// 全额支付或者最低担保支付文本，订单总额，最低担保金额文本
    private Button payButton;
    private LinearLayout payWayList, supportMixLayout, titleLayout1;
    private RelativeLayout bottomLayout, topLayout, payDetailLayout;
    private TextView changePayTypeText;
    private LayoutInflater layoutInflater;// 布局填充器
    private TranslateAnimation slideAnimation;//平移动画
    /**
     * Popup showing the self check-in guide; it is built once in initViews, only for
     * self-reception orders, and closed through the editorder_selfcheckin_close case of onClick.
     */
    PopupWindow selfCheckinPopup;

    ImageView introImage;//京东阅读介绍图片
    PayMethodInfo payMethodInfo;
    /**
     * Channel used when paying; filled by initSelectedBank, replaced by the list choice in
     * submitPayment and read by confirmPay, requestMixPay and showPaySuccess, so it must be
     * non-null before a payment succeeds.
     */
    BankInfo selectedBank;// 选中的银行
    OrderInfo orderInfo;
    private InnerPayments innerPayments;
    OrderPayWebAlipayInfo webAlipayInfo;
    String validCode, orderId;
    TextView hintText;// 允许取消订单文本
    private ActionBar actionBar;
    LoadingView loadingView;
    private TextView orderDescText;// 订单描述文本
    private GetCheckNumDialogFragment checkNumDialog;// 验证码SMS
    /**
     * Assure type captured by setDefaultAssureType before any user toggle; trackAssureChange
     * compares it with orderInfo.assureType at payment time to report a default or a switch.
     */
    private String lastAssureType;// 上一次使用的担保类型
    /**
     * Channel PayType recorded by initSelectedBank; trackAmountChange reports a channel change
     * when the final selectedBank differs from it.
     */
    private int lastPayType;// 上一次使用的支付类型
    private BankItemSelector bankItemSelector;
    /**
     * Bound cards returned by request 3 come first, then initPayBanks appends the fixed
     * credit-card, Alipay and WeChat entries; BankItemSelector indexes into this list in the same
     * order, so entries must not be reordered after buildBankList runs.
     */
    private List<BankInfo> bankList = new ArrayList<BankInfo>();// 银行信息列表，包括银行快捷支付
    /**
     * payableAmount is the amount for the current assure type (totalPrice for B, firstNightPrice
     * for A); remainingAmount is payableAmount minus MustThirdPay; maxPoints holds the largest
     * yuan value points may cover, as returned by calculatePointPayment, and usablePoints is the
     * point count shown in the points dialog; pointPayAmount is the points actually charged, i.e.
     * pointCount times PointRate.
     */
    private int payableAmount, remainingAmount, usablePoints, maxPoints, pointPayAmount, pendingAmount;
    /**
     * pointCount is the yuan deducted by points (shown as —￥pointCount), redBagAmount and
     * creditAmount are yuan from wallet and value card, and thirdPayAmount is what remains for the
     * third-party channel.
     */
    private int pointCount = 0, redBagAmount = 0, creditAmount = 0, spareAmount = 0, thirdPayAmount = 0;// 积分数，红包数，储值卡数，第三方支付金额
    /**
     * Values last confirmed in the number dialogs; each update*Usage method compares its input
     * with the current amount and moves the difference onto thirdPayAmount before adopting the
     * input.
     */
    int pointInput = 0, redBagInput = 0, creditInput = 0;
    /**
     * Parity of this counter decides the next toggle: on an even count a tap switches to assure
     * type A (first-night guarantee), on an odd count back to B (full amount).
     */
    private int assureToggleCount = 0;// 全额支付或者最低担保切换次数
    private CountdownThread countdownThread;
    /**
     * Remaining time before automatic cancellation, counted down once per tick-0 message;
     * updateCountdown splits it with /60 and %60 into hours and minutes, and a positive
     * PrepaidOrderHoldHours replaces the default in setupActionBar.
     */
    private int cancelCountdown=59;//倒计时
    int countdownSecond = 60;
    private final int initialTick=1;
    String roomNum;
    private String roomNumSubmit;
    private TextView mixPayTitle1Text,  mixPayTitle2Text;
    private View mixPayTitleLayout;
    private View topPayLayout;
    /**
     * True when the generic credit-card entry is chosen rather than a bound card; requestMixPay
     * then sends isUnionFirPay 1, and request 8 opens AddBankCardActivity instead of the SMS code
     * dialog for a bound card.
     */
    private boolean isUnionFirstPay=false;
    private SharedPreferences preferences;
    /**
     * Per-channel states are chosen in calculateThirdPay or restoreLockedPayments; Support and
     * NotUse keep the points and card rows tappable, NotEnough and NotSupport grey them out and
     * remove their click listener.
     */
    private enum PointPayState {
        /*积分支付状态*/
        NotUse,//不使用积分
        Support,//支持积分
        NotSupport,//不支持积分
        NotEnough//积分不足
    }

    /**
     * Unlike the other two rows, the wallet row is shown only in the Support state; any other
     * state, including null, hides it in updatePayDetailViews.
     */
    private enum WalletPayState // 红包,或者代金券支付状态
    {
        NotUse,//不使用红包
        Support,
        NotSupport,
        NotEnough
    }

    private enum CardPayState // 储值卡支付状态
    {
        NotUse,//不使用储值卡
        Support,
        NotSupport,
        NotEnough
    }
    private PointPayState pointPayState;
    private CardPayState cardPayState;
    private WalletPayState walletPayState;
    /**
     * Set from the FromCreateOrder extra; when false the action bar shows a home button, and a
     * room-upgrade banner is offered only when this is true and RoomLevelUpURL is present.
     */
    private boolean fromCreateOrder=false;//是否从下单页面跳转
    private boolean isSelfReception;//是否自助接待
    /**
     * hasPayError is set after a third-party payment fails or returns without data; it makes
     * request 1 show a blocking dialog and stops case 1 from reloading cards or recomputing an
     * unlocked split. needDescPrice is set when request 8 answers with code 204.
     */
    boolean hasPayError=false,needDescPrice=false;//支付异常
    /**
     * These stay 0 in this class, so trackAmountChange reports a modification for any non-zero
     * amount.
     */
    private int initialPointCount =0,initialRedBagAmount=0,initialCreditAmount=0;//记录初始化的积分数，红包数，储值卡数
    /**
     * When it equals SelfSelectRoomActivity's simple name the screen runs in room-lock mode: a
     * lock banner, a confirmation on back, and a room submission after payment.
     */
    private String targetClassName;//目标界面的类名
    private RelativeLayout contentEnableLay;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Hides the intro image when its download fails, so no empty frame stays on screen.
     */
    ImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (introImage != null) {
                introImage.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Not read or written elsewhere in this class.
     */
    private boolean stateFlag = false;
    // 处理支付宝SDK返回的支付结果
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            String result = String.valueOf(msg.obj);
            // Only a result containing 9000 is treated as paid; any other result, including a
            // cancel, marks the error and reloads mix-pay info so a split the server locked is
            // restored.
            if (result.contains("9000")) {
                showPaySuccess();
            } else {
                hasPayError = true;
                loadMixPayInfo();
            }
        }
    };
    /**
     * Index into bankList set by BankItemSelector; -1 means nothing chosen in the list, so
     * getSelectedBank returns null and submitPayment keeps the channel from initSelectedBank.
     */
    private int selectedBankIndex = -1;
    // 在主线程刷新取消订单倒计时
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateCountdown(hintText, msg.what);
        }
    };
    /**
     * Request code for SelectRoomCompleteAct; onActivityResult matches the same value 15.
     */
    private final int selectRoomRequestCode = 15;
    /**
     * Id of the load request that failed (1, 2 or 3), so the loading view's retry re-runs the same
     * step of the chain.
     */
    int failedRequestType;
    /**
     * Guard flag checked by startAlipay so the SDK is not entered while a call is already in
     * progress.
     */
    boolean isPaying;//是否正在支付宝支付
    private OnWxResponsereceiver wxResponseReceiver;
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         setContentView(R.layout.placeorder_success_support_mixpay_activity);
        // Either a full OrderInfo or only an OrderId arrives; initViews starts the loading chain
        // at inner payments for the first and at order detail for the second.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
        isSelfReception=getIntent().getBooleanExtra("isSelfReceptionGuide",false);
        fromCreateOrder=getIntent().getBooleanExtra("FromCreateOrder",false);
        orderId = getIntent().getStringExtra("OrderId");
        targetClassName=getIntent().getStringExtra("toClassName");
         roomNum=getIntent().getStringExtra("roomNum");
         // The extra key is read exactly as written; the value is sent to
         // SelfSelectRoomHelper.submitSelectRoom after a successful payment in room-lock mode,
         // while roomNum is only shown in the banner.
         roomNumSubmit=getIntent().getStringExtra("roomMumSubmmit");
         // Holds the isUsePointPay, isUseRedPacketPay and isUsePrePayCardPay flags written by
         // submitPayment and read by updatePayDetailViews to prefill the rows next time.
         preferences= getSharedPreferences("almenexSharedPreference", Context.MODE_PRIVATE);
        initViews();
         // WeChat results arrive as a broadcast rather than a callback, so this receiver is the
         // only path from a WeChat payment to showPaySuccess or to the error reload.
         wxResponseReceiver = new OnWxResponsereceiver(new OnWxResponsereceiver.ResponseCallback() {
             @Override
             public void onResult(int errCode, WeixinUserInfo userInfo) {
                 if (errCode == 0) {// 0: paid
                     showPaySuccess();
                 } else {
                     hasPayError = true;
                     loadMixPayInfo();
                 }
             }
         });
         IntentFilter filter = new IntentFilter();
         filter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
         // Registered here and unregistered in onDestroy; the pair keeps the receiver tied to this
         // screen's lifetime.
         registerReceiver(wxResponseReceiver, filter);
         // The same instance serves the install check in confirmPay and sendReq in startWeixinPay.
         wxApi= OAuthApiFactory.createWxApi(this);
         // 弹广告
         showAdDialog();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        layoutInflater = getLayoutInflater();
        actionBar=(ActionBar)findViewById(R.id.actionBar);
        actionBar.setShowHome(false);
        contentEnableLay=(RelativeLayout) findViewById(R.id.contentlay);
        payDetailLayout = (RelativeLayout) findViewById(R.id.paydetaillay);
        pointLayout = (RelativeLayout) findViewById(R.id.layoutpoint);
        redBagLayout = (RelativeLayout) findViewById(R.id.layoutRedBag);
        creditLayout = (RelativeLayout) findViewById(R.id.layoutCredit);
        totalPriceLeftLayout = (RelativeLayout) findViewById(R.id.totlePriceLeft);
        totalPriceLayout = (RelativeLayout) findViewById(R.id.totlePricelay);
        loadingView = (LoadingView) findViewById(R.id.loadView);
        pointPayText = (TextView) findViewById(R.id.txtointPay);
        redBagPayText = (TextView) findViewById(R.id.txtRedBagPay);
        creditPayText = (TextView) findViewById(R.id.txtCreditPay);
        thirdPayNumText = (TextView) findViewById(R.id.thirdPayNum);
        redBagDescText = (TextView) findViewById(R.id.txt_redbag);
        weixinText = (TextView) findViewById(R.id.txt_weixin);
        changePayTypeText = (TextView) findViewById(R.id.txtChangePayType);
        douhaoText = (TextView) findViewById(R.id.txtdouhao);
        hintText = (TextView) findViewById(R.id.txtHint);
        orderDescText = (TextView) findViewById(R.id.orderDesc_txt);

        pointImage = (ImageView) findViewById(R.id.imgPoint);
        redBagImage = (ImageView) findViewById(R.id.imgRedbag);
        creditImage = (ImageView) findViewById(R.id.imgCredit);
        selectAllOrFirstText = (TextView) findViewById(R.id.txt_selectallorfirst);
        guaranteeAmountText = (TextView) findViewById(R.id.txtDanbao);
        payButton = (Button) findViewById(R.id.btnPay);
        totalPriceText = (TextView) findViewById(R.id.totle_price);
        payWayList = (LinearLayout) findViewById(R.id.payway_list);
        supportMixLayout = (LinearLayout) findViewById(R.id.title_supportMix_lay);
        titleLayout1 = (LinearLayout) findViewById(R.id.title_lay1);
        choosePayTypeText = (TextView) findViewById(R.id.txtchoosePayType);
        guaranteeImage = (ImageView) findViewById(R.id.img_danbao);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_lay);
        topLayout = (RelativeLayout) findViewById(R.id.top);
        bankNumText = (TextView) findViewById(R.id.bank_num);
        pointDeductionText = (TextView) findViewById(R.id.txt_point_deduction);
        redBagDeductionText = (TextView) findViewById(R.id.txt_redbag_deduction);
        creditDeductionText = (TextView) findViewById(R.id.txt_credit_deduction);
        topPayLayout=findViewById(R.id.toplay);

        mixPayTitleLayout=findViewById(R.id.placeorder_success_support_mixpay_title_layout_id);
        mixPayTitle1Text=(TextView)findViewById(R.id.placeorder_success_support_mixpay_title_1_tv_id);
        mixPayTitle2Text=(TextView)findViewById(R.id.placeorder_success_support_mixpay_title_2_tv_id);
        // Room-lock mode swaps the normal top area for a banner naming the locked room.
        if(SelfSelectRoomActivity.class.getSimpleName().equals(targetClassName)){
            mixPayTitleLayout.setVisibility(View.VISIBLE);
            topPayLayout.setVisibility(View.GONE);
            mixPayTitle1Text.setText("锁定房间"+roomNum+"，请立即在线支付");
            mixPayTitle2Text.setText("升级铂金卡后无需预付，也可选房哦！");
        }

        // Slides a view from one full own height above its place down to its place over one
        // second.
        slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(1000);
        // Kept invisible until request 1 succeeds, so partly filled amounts are never shown.
        payDetailLayout.setVisibility(View.INVISIBLE); // 不可见，支付详细页

        setupActionBar();

        // Retry dispatch keyed by failedRequestType: 2 reloads inner payments, 1 reloads mix-pay
        // info, 3 reloads bank cards with the loading dialog; any other value does nothing.
        loadingView.setOnHandlerListener(new LoadHandler(this)// 加载数据
        {
            @Override
            public void onTryAgain() {
                switch (failedRequestType) {
                    case 2:
                        loadInnerPayments();
                        break;
                    case 1:
                        loadMixPayInfo();
                        break;
                    case 3:
                        loadBankCards(false);
                        break;
                }
            }
        });

        pointLayout.setOnClickListener(this);
        redBagLayout.setOnClickListener(this);
        creditLayout.setOnClickListener(this);
        totalPriceLayout.setOnClickListener(this);
        weixinText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Start of the loading chain; each later step is triggered from onResponseSuccess, so
        // these calls must not be repeated here.
        if (orderInfo != null) {
            loadInnerPayments();
        } else {
            loadOrderDetail(orderId);
        }
        // The null check keeps the popup from being rebuilt if initViews runs again.
        if(isSelfReception&&selfCheckinPopup==null){
            ImageView buffetReceptionIv=(ImageView) findViewById(R.id.ivBuffetReception);
            buffetReceptionIv.setVisibility(View.VISIBLE);
            RelativeLayout contentView = (RelativeLayout)layoutInflater.inflate(R.layout.editorder_self_checkinnew, null);
            contentView.findViewById(R.id.editorder_selfcheckin_close).setOnClickListener(PlaceOrderSupportMixPaySuccessActivity.this);
            selfCheckinPopup = new PopupWindow(contentView);
            selfCheckinPopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            selfCheckinPopup.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            selfCheckinPopup.setFocusable(true);
            // A background drawable is set so that, together with focusable, a touch outside or
            // the back key can dismiss the popup.
            selfCheckinPopup.setBackgroundDrawable(new BitmapDrawable());
            buffetReceptionIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selfCheckinPopup.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
                }
            });
        }
        // The intro image appears only when both the image URL and the link URL are non-empty; a
        // tap opens BaseActivity with TYPE 7 and the link, the same way the other web links in
        // this class are opened.
        AppEntity wxSetting = AppEntity.GetInstance(this);
        if(wxSetting != null){
            introImage = (ImageView) findViewById(R.id.jdReadIntroduceIv);
            String jdScheduledSuccessImgUrl = wxSetting.jdScheduledSuccessImgUrl;
            final String booksIncenseHTUrl= wxSetting.booksIncenseHTUrl;
            if(!TextUtils.isEmpty(jdScheduledSuccessImgUrl) && !StringUtils.isEmpty(booksIncenseHTUrl)){
                imageLoader.displayImage(jdScheduledSuccessImgUrl, introImage, imageOptions,imageLoadingListener);
                introImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PlaceOrderSupportMixPaySuccessActivity.this, BaseActivity.class);
                        intent.putExtra("URL", booksIncenseHTUrl);
                        intent.putExtra("TYPE", 7);
                        startActivity(intent);
                    }
                });
                introImage.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Exceptions are printed and swallowed so that tracking can never interrupt the action bar
     * click that calls it.
     */
    private void trackMemberEvent(String fromName,String orderType){
        try {
            if (fromName != null && GuestInfo.GetInstance() != null)
                CommonUtils.trackEvent(PlaceOrderSupportMixPaySuccessActivity.this,orderType,fromName, GuestInfo.GetInstance().MemberID, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True only when orderInfo exists and its type is 6; type 6 orders also hide the bottom layout
     * and get no assure-type toggle in setDefaultAssureType.
     */
    final boolean isSpecialOrder() {
        return orderInfo != null && !TextUtils.isEmpty(orderInfo.type+"")
                && orderInfo.type == 6;
    }
    /*未预付订单时不显示返回按钮*/
    private void setupActionBar() {
        if (orderInfo != null) {
            setupHomeClickListener();
            if(!fromCreateOrder){
                actionBar.setShowAction(false);
                actionBar.setShowHome(true);
                // Titles set here are only for screens not opened from order creation; the block
                // below sets them again for every entry.
                if (orderInfo.isMustOnlinePay)
                    actionBar.setTitle("在线支付");
                else {
                    actionBar.setTitle("支付订单");
                    titleLayout1.setVisibility(View.GONE);
                }
            }
            // Must-online orders get a detail link and the cancel countdown hint; other orders get
            // a front-desk pay action that simply closes this screen.
            if (orderInfo.isMustOnlinePay){
                actionBar.setTitle("在线支付");
                actionBar.setActionTitle("订单详情");
                titleLayout1.setVisibility(View.GONE);
                hintText.setVisibility(View.VISIBLE);

                if (orderInfo.PrepaidOrderHoldHours > 0)
                    cancelCountdown = orderInfo.PrepaidOrderHoldHours;

                // orderInfo is checked again inside the click because the listener runs later than
                // this setup.
                actionBar.setOnClickActionListener(new ActionBar.OnClickActionListener() {
                    @Override
                    public void onClick(View v) {
                        openOrderDetail(orderId, orderInfo==null?"":orderInfo.hotelType, orderInfo==null?"":orderInfo.hotelCountry);

                        trackMemberEvent("详情_支付页面点击",isSpecialOrder()?"特价":"全价");
                    }
                });
            } else {
                actionBar.setTitle("支付订单");
                actionBar.setActionTitle("前台支付");
                hintText.setVisibility(View.GONE);

                actionBar.setOnClickActionListener(new ActionBar.OnClickActionListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                orderDescText.setVisibility(View.VISIBLE);
                orderDescText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
            }
            // Orders of type 6 and midnight-room orders hide the bottom layout.
            if (orderInfo.type == 6 || orderInfo.IsMidnightRoom)
                bottomLayout.setVisibility(View.INVISIBLE);
            // The room-upgrade banner is offered only right after order creation and only with a
            // URL; the same view is handled by the R.id.top case of onClick.
            if(fromCreateOrder&&!TextUtils.isEmpty(orderInfo.RoomLevelUpURL)){
                topLayout.setVisibility(View.VISIBLE);
                topLayout.setOnClickListener(this);
            } else {
                topLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * isFastDoubleClick drops a quick second tap, so one tap cannot open two dialogs or submit a
     * payment twice.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if(CommonUtils.isFastDoubleClick())return;
        switch (view.getId()) {
            case R.id.layoutpoint:
                // The three inner rows accept input only while InnerPayLocked is false;
                // isPaymentLocked sets it once a split with a third-party part is submitted.
                if(!payMethodInfo.InnerPayLocked){
                    int displayMaxPoint;
                    // The dialog maximum is the current point deduction plus what still goes to
                    // the third party, capped at maxPoints; with pointCount 20, thirdPayAmount 80
                    // and maxPoints 50 it is min(100, 50) = 50.
                    displayMaxPoint=pointCount+thirdPayAmount>maxPoints?maxPoints:pointCount+thirdPayAmount;
                    // Both the maximum and the preset value are scaled by PointRate / 100; the
                    // preset is the maximum when no points are used yet, otherwise the current
                    // pointCount.
                    DialogUtils.showNumberInputDialog(PlaceOrderSupportMixPaySuccessActivity.this, 1,
                        payMethodInfo.PointRate / 100 * displayMaxPoint,
                        "(本订单可使用" + usablePoints + "积分)",
                        payMethodInfo.MixPayTxt, pointCount == 0 ? payMethodInfo.PointRate / 100 * displayMaxPoint : payMethodInfo.PointRate / 100 * pointCount,
                        new DialogUtils.OnNumberInputListener() {
                            @Override
                            public void onOKClick(Dialog dialog, int number) {
                                pointInput = number;
                                updatePointUsage();
                                dialog.cancel();
                            }
                        });
                }
                break;
            case R.id.layoutRedBag:
                if(!payMethodInfo.InnerPayLocked){
                    int displayMaxCoins;
                    // Same rule for the wallet: current red-bag amount plus the third-party part,
                    // capped by the balance; with redBagAmount 0, thirdPayAmount 120 and Wallet 50
                    // the maximum is 50.
                    displayMaxCoins = (redBagAmount + thirdPayAmount) > innerPayments.Wallet ? (int) innerPayments.Wallet : (redBagAmount + thirdPayAmount);
                    DialogUtils.showNumberInputDialog(this, 2, displayMaxCoins, "(账号可用红包余额￥" + innerPayments.Wallet + ")", payMethodInfo.MixPayWalletTxt, redBagAmount == 0 ? displayMaxCoins
                            : redBagAmount, new DialogUtils.OnNumberInputListener() {
                        @Override
                        public void onOKClick(Dialog dialog, int number) {
                            redBagInput = number;
                            updateRedBagUsage();
                            dialog.cancel();
                        }
                    });
                }
                break;
            case R.id.layoutCredit:
                if(!payMethodInfo.InnerPayLocked){
                    int mDisplayMaxValue;
                    // Value card maximum is min(creditAmount + thirdPayAmount, ValueCard); the
                    // preset is that maximum when no card amount is chosen yet, otherwise the
                    // current creditAmount.
                    mDisplayMaxValue = (creditAmount + thirdPayAmount) > innerPayments.ValueCard ? (int) innerPayments.ValueCard : (creditAmount + thirdPayAmount);
                    DialogUtils.showNumberInputDialog(this, 3, mDisplayMaxValue, "(账号可用储值卡余额￥" + innerPayments.ValueCard + ")", payMethodInfo.MixPayCardTxt,
                            creditAmount == 0 ? mDisplayMaxValue : creditAmount, new DialogUtils.OnNumberInputListener() {
                                @Override
                                public void onOKClick(Dialog dialog, int number) {
                                    creditInput = number;
                                    updateCreditUsage();
                                    dialog.cancel();
                                }
                            });
                }
                break;
            case R.id.totlePricelay:// 更改支付方式
                // The channel list opens only while some amount is left for the third party; with
                // nothing left the tap is ignored.
                if (thirdPayAmount > 0) {
                    payWayList.setVisibility(View.VISIBLE);
                    totalPriceLeftLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btnPay:
                submitPayment();
                break;
            // Opens the room customization page with the RoomLevelUpURL, tracks it, then closes
            // this payment screen.
            case R.id.top:// 客房升级
                Intent intent = new Intent(this, BaseActivity.class);
                intent.putExtra("URL", orderInfo.RoomLevelUpURL);
                intent.putExtra("TITLE", "定制客房");
                intent.putExtra("AllowZoom", true);
                intent.putExtra("isShowFlash", true);
                intent.putExtra("TYPE", 7);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                try {
                    CommonUtils.trackEvent(this, "客房定制", orderInfo != null ? orderInfo.hotelName + "_"
                            + orderInfo.hotelID : "", "", 0);
                } catch (Exception e) {

                }
                finish();
                break;
            case R.id.title_supportMix_lay:// 支持混合支付
                // Even count switches to the first-night guarantee (A, firstNightPrice) and shows
                // the info icon; odd count returns to full payment (B, totalPrice). The label
                // shows the option the next tap selects.
                if (assureToggleCount % 2 == 0) {
                    selectAllOrFirstText.setText("全额支付");
                    guaranteeAmountText.setText("最低担保金额￥");
                    orderInfo.assureType = "A";
                    payableAmount = (int) orderInfo.firstNightPrice;
                    guaranteeImage.setVisibility(View.VISIBLE);
                    guaranteeImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Dialog alertDialog = new AlertDialog.Builder(PlaceOrderSupportMixPaySuccessActivity.this)
                                    .setTitle(R.string.prompt).setMessage(R.string.guarantee_describe)
                                    .setNeutralButton(R.string.cancel_action, null).create();
                            alertDialog.show();

                        }
                    });
                } else {
                    selectAllOrFirstText.setText("最低担保支付");
                    guaranteeAmountText.setText("订单总额￥");
                    orderInfo.assureType = "B";
                    payableAmount = (int) orderInfo.totalPrice;
                    guaranteeImage.setVisibility(View.INVISIBLE);
                }
                totalPriceText.setText(payableAmount + "");
                // Order matters: resetPayAmounts clears unlocked amounts, calculateThirdPay
                // re-derives states and the third-party part for the new payableAmount, and
                // updatePayDetailViews then redraws and prefills; any points, wallet or card
                // chosen before the toggle are dropped.
                resetPayAmounts();
                calculateThirdPay();
                updatePayDetailViews();
                assureToggleCount++;
                break;
            case R.id.txt_weixin:
                if(!TextUtils.isEmpty(payMethodInfo.MixPayWeiXinURL)){
                    Intent intent1 = new Intent(this, BaseActivity.class);
                    intent1.putExtra("URL", payMethodInfo.MixPayWeiXinURL);
                    intent1.putExtra("TYPE", 7);
                    startActivity(intent1);
                }
                break;
            // Closes the self check-in popup opened from the reception icon.
            case R.id.editorder_selfcheckin_close:
                if (selfCheckinPopup.isShowing()) {
                    selfCheckinPopup.dismiss();
                }
                break;
        }
    }

    /**
     * Saves which inner channels were used for the next visit, then decides whether an SMS code is
     * needed before confirmPay.
     */
    private void submitPayment() {
        // A choice made in the channel list wins over the channel from initSelectedBank.
        if (getSelectedBank() != null) {
            selectedBank = getSelectedBank();
        }
        if (pointPayAmount > 0) {
            preferences.edit().putBoolean("isUsePointPay", true).apply();
        } else {
            preferences.edit().putBoolean("isUsePointPay", false).apply();
        }
        if (redBagAmount > 0) {
            preferences.edit().putBoolean("isUseRedPacketPay", true).apply();
        } else {
            preferences.edit().putBoolean("isUseRedPacketPay", false).apply();
        }
        if (creditAmount > 0) {
            preferences.edit().putBoolean("isUsePrePayCardPay", true).apply();
        } else {
            preferences.edit().putBoolean("isUsePrePayCardPay", false).apply();
        }
        // Paying only from inner balances always asks for an SMS code; a mixed payment asks for it
        // only when IsRequireSMS is set; a pure third-party payment goes straight to confirmPay.
        if (thirdPayAmount == 0 && (pointPayAmount > 0 || redBagAmount > 0 || creditAmount > 0)) {
            checkNumDialog = GetCheckNumDialogFragment.newInstance(pointPayAmount, redBagAmount,
                    creditAmount, new GetCheckNumDialogFragment.CodeListener() {
                        @Override
                        public void onCodeConfirmed(String checkNum) {
                            validCode = checkNum;
                            confirmPay();
                        }
                    });
            // The code dialog stays open until any later successful response dismisses
            // checkNumDialog in onResponseSuccess.
            checkNumDialog.show(fm, null);
        } else if (payMethodInfo != null && payMethodInfo.IsRequireSMS
                && (pointPayAmount > 0 || redBagAmount > 0 || creditAmount > 0)
                && thirdPayAmount > 0) {
            checkNumDialog = GetCheckNumDialogFragment.newInstance(pointPayAmount, redBagAmount, creditAmount, new GetCheckNumDialogFragment.CodeListener() {
                @Override
                public void onCodeConfirmed(String checkNum) {
                    validCode = checkNum;
                    confirmPay();
                }
            });
            checkNumDialog.show(fm, null);
        } else if (pointPayAmount <= 0 && redBagAmount <= 0 && creditAmount <= 0
                && thirdPayAmount > 0) {
            confirmPay();
        } else {
            confirmPay();
        }
    }

    /**
     * 获取订单详情
     */
    private void loadOrderDetail(String orderId) {
        // Request 7; on success orderInfo is replaced by the server copy and loadInnerPayments
        // continues the chain.
        try {
            HttpUtils.send(this,
                    new RequestInfo(7, "/local/resv/GetOrderDetail/",
                            new JSONObject().put("resno", orderId),
                            new OrderDetailResponse(), this, true)// 本地订单详情
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 2 with no body; on success innerPayments is stored and loadMixPayInfo runs next.
     */
    final void loadInnerPayments() {
        HttpUtils.send(this, new RequestInfo(2, "/local/guest/GetInnerPayments/", null, new InnerPaymentsResponse(), this, true));// 获取积分、红包、储值卡余额
    }

    /*
     * 根据订单单号获取担保信息和混合支付信息
     */
    final void loadMixPayInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("resno", orderInfo.resno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.send(this, new RequestInfo(1, "/local/pay/GetMixPayInfo/", json, new MixPayInfoResponse(), this, true));
    }

    /**
     * 获取用户已绑定的银行卡数据
     *
     * @param isSilent true：静默处理,false:显示请加载提示层
     */
    private void loadBankCards(boolean isSilent) {
        HttpUtils.send(this, new RequestInfo(3, "/local/pay/GetUserBindBankCard/", null, new BankCardListResponse(), this, true));
        if (!isSilent) {
            dialog = DialogUtils.createLoadingDialog(this, R.string.MSG_PAYMENT_005);
            dialog.setCancelable(true);
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }
    }

    /**
     * 确认支付
     */
    final void confirmPay() {
        trackSupportStatus();
        trackInsufficientStatus();
        trackAssureChange();
        trackAmountChange();
        if (thirdPayAmount == 0) {
            requestMixPay(10, new ResponseResult());
        } else {
            if (selectedBank != null) {
                // The Alipay wallet is refused with a dialog when the order does not allow Alipay;
                // otherwise request 5 asks for signed Alipay order data.
                if (selectedBank.BankShortName.equals("支付宝钱包") && !orderInfo.IsCanUseAlipay) {
                    DialogUtils.show(PlaceOrderSupportMixPaySuccessActivity.this, R.string.cantSupportAlipay);
                } else if (selectedBank.BankShortName.equals("支付宝钱包") && orderInfo.IsCanUseAlipay) {
                    requestMixPay(5, new AliPayOrderResponse());
                } else if (selectedBank.BankShortName.equals("微信")) {
                    if(CommonUtils.isWeixinInstalled(PlaceOrderSupportMixPaySuccessActivity.this, wxApi)) {
                        requestMixPay(6, new WeiXinOrderResponse());
                    }
                } else if(selectedBank.BankShortName.equals("信用卡")){
                    isUnionFirstPay=true;
                    requestMixPay(8,new UnionPayResponse());
                } else {
                    isUnionFirstPay=false;
                    requestMixPay(8,new UnionPayResponse());
                }
            }
        }
    }

    /**
     * 请求在线支付接口
     */
    private void requestMixPay(int requestId, ResponseResult response) {
        JSONObject json = new JSONObject();
        try {
            json.put("resno", orderInfo.resno);
            json.put("assureType", orderInfo.assureType);
            if (selectedBank != null) {
                json.put("thirdWay", selectedBank.PayType);
            }
            json.put("ValidCode", validCode);
            // Negative amounts are sent as 0.
            creditAmount = creditAmount <= 0 ? 0 : creditAmount;
            json.put("valueCard", String.valueOf(creditAmount));
            pointPayAmount = pointPayAmount <= 0 ? 0 : pointPayAmount;
            if(isUnionFirstPay){
                json.put("isUnionFirPay","1");
            } else {
                json.put("isUnionFirPay","0");
            }
            // Points go out as a point count, not yuan: pointCount 20 with PointRate 100 sends
            // 2000, and pointPayAmount keeps that value for showPaySuccess.
            pointPayAmount = pointCount * payMethodInfo.PointRate;
            json.put("point", String.valueOf(pointPayAmount));
            json.put("wallet", String.valueOf(redBagAmount));
            json.put("thirdMon", String.valueOf(thirdPayAmount));
            GuestInfo guestInfo = GuestInfo.GetInstance();
            // orderInfo is already non-null here, since resno was read above, so the guest's
            // stored mobile is sent.
            if (orderInfo != null)
                json.put("latestMobile", guestInfo.Mobile);
            else
                json.put("latestMobile", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.send(this, new RequestInfo(requestId, "/local/pay/OrderMixPay/", json, response, this, true));// 在线支付
    }

    /**
     * 信用卡一键支付
     */
    final void requestPay(String bindId, String index, String smsVerificationCode, String payCenterOrderId, String mobile, boolean isMixPay) {
        JSONObject json = new JSONObject();
        try {
            json.put("accountCardNumber", selectedBank.AccountCardNumber);
            json.put("bindId", bindId);
            json.put("orderId", orderInfo.resno);
            json.put("index", index);
            json.put("smsVerificationCode", smsVerificationCode);
            json.put("payCenterOrderId", payCenterOrderId);
            // The coupon ticket goes only with a UnionPay card number and a non-empty ticket;
            // otherwise an empty value is sent.
            if(CommonUtils.isUnionPayCard(selectedBank.AccountCardNumber)&&!TextUtils.isEmpty(payMethodInfo.UnionPayMaxCouponTiketNo)){
                json.put("uPayCoupon", String.valueOf(payMethodInfo.UnionPayMaxCouponTiketNo));
            } else {
                json.put("uPayCoupon", "");
            }
            if(isMixPay){
                json.put("assureType", orderInfo.assureType);
                json.put("valueCard", String.valueOf(orderInfo.CostCreditPay));
                json.put("point", String.valueOf(orderInfo.CostPointPay));
                json.put("wallet", String.valueOf(orderInfo.CostRedBagPay));
                json.put("thirdMon", String.valueOf(orderInfo.CostThirdPay));
            }
            json.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.send(this, new RequestInfo(9, "/local/pay/pay/", json, new ResponseResult(), this, true));// 在线支付
    }

    /**
     * 记录支付用户支付信息
     */
    private void recordPayInfo(String thirdWay) {
        try {
            HttpUtils.send(this, new RequestInfo("/local/pay/RecordUserPayInfo/", new JSONObject().put("thirdWay", thirdWay), new OrderDetailResponse(),
                    this, true));// 记录支付用户支付信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 设置默认担保类型 */
    private void setDefaultAssureType() {
        orderInfo.assureType = "B";
        payableAmount = (int) orderInfo.totalPrice;
        totalPriceText.setText(payableAmount + "");
        if (orderInfo.type == 6) {
            lastAssureType = orderInfo.assureType;
            selectAllOrFirstText.setVisibility(View.GONE);
        } else if (payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) {// 可以全额支付,可以最低担保支付
            lastAssureType = orderInfo.assureType;
            selectAllOrFirstText.setVisibility(View.VISIBLE);
            supportMixLayout.setOnClickListener(this);
            selectAllOrFirstText.setText("最低担保支付");
            guaranteeImage.setVisibility(View.INVISIBLE);
        } else if (payMethodInfo.IsCanPayAll && !payMethodInfo.IsCanPayFirst) {// 可以全额支付,不可以最低担保支付
            lastAssureType = orderInfo.assureType;
            selectAllOrFirstText.setVisibility(View.GONE);
            guaranteeImage.setVisibility(View.INVISIBLE);
            supportMixLayout.setOnClickListener(null);
        } else if (!payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) {// 不可以全额支付,可以最低担保支付
            lastAssureType = orderInfo.assureType;
            orderInfo.assureType = "A";
            payableAmount = (int) orderInfo.firstNightPrice;
            totalPriceText.setText(payableAmount + "");
            selectAllOrFirstText.setVisibility(View.GONE);
            guaranteeImage.setVisibility(View.INVISIBLE);
            supportMixLayout.setOnClickListener(null);
        } else {// 不可以全额支付，不可以最低担保支付
            lastAssureType = orderInfo.assureType;
            selectAllOrFirstText.setVisibility(View.GONE);
            guaranteeImage.setVisibility(View.INVISIBLE);
            supportMixLayout.setOnClickListener(null);
        }
    }

    /* 刷新担保类型设置 */
    private void refreshGuaranteeOption() {
        if (payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) {// 可以全额支付,可以最低担保支付
            selectAllOrFirstText.setVisibility(View.VISIBLE);
        } else if (payMethodInfo.IsCanPayAll && !payMethodInfo.IsCanPayFirst) {// 可以全额支付,不能最低担保支付
            supportMixLayout.setOnClickListener(null);
            selectAllOrFirstText.setVisibility(View.GONE);
        } else if (!payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) {// 不可以全额支付,可以最低担保支付
            orderInfo.assureType = "A";
            payableAmount = (int) orderInfo.firstNightPrice;
            totalPriceText.setText(payableAmount + "");
            selectAllOrFirstText.setVisibility(View.GONE);
            supportMixLayout.setOnClickListener(null);
        } else {// 不可以全额支付,不可以最低担保支付
            selectAllOrFirstText.setVisibility(View.GONE);
            supportMixLayout.setOnClickListener(null);
        }
    }

    /*
     * 初始化银行列表
     */
    private void initPayBanks() {
        BankInfo creditCard = new BankInfo();
        creditCard.BankShortName = "信用卡";
        creditCard.PayType = 4;
        creditCard.Bankdrawable = getResources().getDrawable(R.drawable.unionpay_img);
        bankList.add(creditCard);
        BankInfo aliPayWallet = new BankInfo();
        aliPayWallet.BankShortName = "支付宝钱包";
        aliPayWallet.PayType = 0;
        aliPayWallet.Bankdrawable = getResources().getDrawable(R.drawable.alipay_img);
        bankList.add(aliPayWallet);
        BankInfo weiXin = new BankInfo();
        weiXin.BankShortName = "微信";
        weiXin.PayType = 2;
        weiXin.Bankdrawable = getResources().getDrawable(R.drawable.weixinpay_img);
        bankList.add(weiXin);
    }

    /*
     * 初始化选中银行
     */
    private void initSelectedBank() {
        selectedBank = new BankInfo();
        if (payMethodInfo != null && !TextUtils.isEmpty(payMethodInfo.LastThirdPay)) {
            selectedBank.PayType = Integer.valueOf(payMethodInfo.LastThirdPay);
            // For 0 and 2 a bare BankInfo with type and name is used, not the bankList entry;
            // buildBankList still pre-checks the list item by matching its name tag.
            switch (selectedBank.PayType) {
                case 0:
                    selectedBank.BankShortName = "支付宝钱包";
                    break;
                case 2:
                    selectedBank.BankShortName = "微信";
                    break;
                case 4:// 信用卡
                    if (!TextUtils.isEmpty(payMethodInfo.LastUnionPayBindId)) {
                        if (bankList != null && bankList.size() > 0) {
                            // The last used bound card is looked up by BindId; if several entries
                            // match the last one wins, and with no match the fresh BankInfo falls
                            // back to the credit-card name.
                            int bindId = Integer.valueOf(payMethodInfo.LastUnionPayBindId);
                            for (BankInfo temp : bankList) {
                                if (temp.BindId == bindId) {
                                    selectedBank = temp;
                                }
                            }
                            if (TextUtils.isEmpty(selectedBank.BankShortName)) {
                                selectedBank.BankShortName = "信用卡";
                            }
                            break;
                        }
                    }
                    selectedBank.BankShortName = "信用卡";
                    break;
            }
            choosePayTypeText.setText(selectedBank.BankShortName);
        } else if (payMethodInfo != null && TextUtils.isEmpty(payMethodInfo.LastThirdPay)) {
            // Since bound cards come first in bankList, index 0 is the first bound card whenever
            // hasAvailableBank is true; otherwise the credit card is shown and the channel list is
            // opened.
            if (hasAvailableBank()) {
                selectedBank = bankList.get(0);
            } else {
                selectedBank.BankShortName = "信用卡";//默认显示信用卡
                selectedBank.PayType = 4;
                choosePayTypeText.setText(selectedBank.BankShortName);
                payWayList.setVisibility(View.VISIBLE);
                totalPriceLeftLayout.setVisibility(View.GONE);
            }
        } else {
            selectedBank.BankShortName = "信用卡";//默认信用卡
            selectedBank.PayType = 4;
            choosePayTypeText.setText(selectedBank.BankShortName);
        }
        // Recorded so trackAmountChange can tell whether the guest changed channel before paying.
        lastPayType = selectedBank.PayType;
        if (selectedBank.PayType == 4) {
            if(selectedBank.BankShortName.equals("信用卡")){
                String description=payMethodInfo.UnionPayMaxCouponDescription;
                if(!TextUtils.isEmpty(description)){
                    redBagDescText.setVisibility(View.VISIBLE);
                    redBagDescText.setText(description);
                }
            } else {
                if(!TextUtils.isEmpty(selectedBank.UnionPayMaxCouponDescription)){
                    String description=selectedBank.UnionPayMaxCouponDescription;
                    redBagDescText.setVisibility(View.VISIBLE);
                    redBagDescText.setText(description);
                }
            }
            // Only bound cards carry a card number; the shown tail starts at index 12, so a
            // 16-digit number shows its last 4 digits.
            if (!TextUtils.isEmpty(selectedBank.AccountCardNumber)) {
                String number=selectedBank.AccountCardNumber.substring(12,
                        selectedBank.AccountCardNumber.length());
                bankNumText.setVisibility(View.VISIBLE);
                bankNumText.setText("尾号" + number);
            }
        } else if (selectedBank.PayType == 2) {
            if(!TextUtils.isEmpty(payMethodInfo.MixPayWeiXinTxt)){
                weixinText.setText(payMethodInfo.MixPayWeiXinTxt);
                weixinText.setVisibility(View.VISIBLE);
            }
        }
    }
    /* 是否有已绑定的银行卡（微信、支付宝钱包、信用卡以外） */
    private boolean hasAvailableBank(){
        BankInfo bankInfo;
        if (bankList != null && bankList.size() > 0) {
            Iterator<BankInfo> iteratorBanks = bankList.iterator();
            while (iteratorBanks.hasNext()) {
                bankInfo=iteratorBanks.next();
                if(!TextUtils.isEmpty(bankInfo.BankShortName)) {
                    if (!bankInfo.BankShortName.equals("微信")
                            && !bankInfo.BankShortName.equals("支付宝钱包")
                            && !bankInfo.BankShortName.equals("信用卡")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the progress UI for each request id before it is sent; the matching dismissals are in
     * onResponseSuccess and onResponseError.
     */
    @Override
    public boolean onBeforeRequest(int requestID) {
        switch (requestID) {
            case 1:// 混合支付信息
                // A first load of request 1 shows nothing, since the loading view is already up; a
                // reload after a payment error shows a non-cancelable dialog so the amounts cannot
                // be edited meanwhile.
                if(hasPayError){
                    dialog = DialogUtils.createLoadingDialog(this);
                    dialog.setCancelable(false);
                    if (!(dialog instanceof Dialog)) {
                        dialog.show();
                    } else {
                        VdsAgent.showDialog(dialog);
                    }
                }
                break;

            case 2:// 获取积分、红包、储值卡余额
                // When an OrderId extra was given, request 7 has already started the loading view,
                // so it is started here only for the OrderInfo entry.
                if(TextUtils.isEmpty(orderId))
                    loadingView.startLoading();
                break;

            case 5://支付宝支付
                // The Alipay signing dialog is cancelable, unlike the dialogs for requests 6, 8, 9
                // and 10.
                dialog = ProgressDialog.show(this, getString(R.string.confirm_title),
                        getString(R.string.signorder));
                dialog.setCancelable(true);
                break;

            case 6:// 微信支付
            case 8:// 银联支付
            case 9:// 信用卡认证 支付
            case 10:// 无第三方支付
                dialog = DialogUtils.createLoadingDialog(this, R.string.MSG_PAYMENT_005);
                dialog.setCancelable(false);
                if (!(dialog instanceof Dialog)) {
                    dialog.show();
                } else {
                    VdsAgent.showDialog(dialog);
                }
                break;

            case 7:// 订单详情
                loadingView.startLoading();
                break;
        }
        return super.onBeforeRequest(requestID);
    }

    /**
     * Dispatches each successful answer by request id and keeps the loading chain moving; a
     * non-success answer toasts its code and, for the chain requests 1, 2 and 3, shows the retry
     * view.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestId) {
        // The loading view started for requests 2 or 7 stays up across the chain and is finished
        // only when the bank cards arrive.
        if (requestId == 3) {// 获取用户已绑定的银行卡数据
            loadingView.finished();
        }
        if(requestId==8||requestId==9||requestId==10||requestId==5||requestId==6
            ||requestId==3||requestId==1){
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }

        if (response.isSuccess()) {
            // checkNumDialog隐藏掉
            if (checkNumDialog != null) {
                checkNumDialog.dismiss();
            }
            switch (requestId) {
                case 2:
                    InnerPaymentsResponse uResponse = (InnerPaymentsResponse) response;
                    innerPayments = uResponse.getInnerPayments();
                    loadMixPayInfo();
                    break;

                case 7:
                    OrderDetailResponse odResponse = (OrderDetailResponse) response;
                    orderInfo = odResponse.getOrderInfo();
                    loadInnerPayments();
                    break;

                case 1: // 在线支付预付担保信息和混合支付信息
                    payDetailLayout.setVisibility(View.VISIBLE);
                    MixPayInfoResponse mixPayInfoResponse = (MixPayInfoResponse) response;
                    payMethodInfo = mixPayInfoResponse.getPayMethodInfo();
                    // First load goes on to the bank cards; on a reload after a payment error only
                    // a split the server locked is restored, and the screen otherwise keeps its
                    // current amounts.
                    if (payMethodInfo != null&&!hasPayError) {
                        loadBankCards(true);
                    } else if (payMethodInfo != null) {
                        if (payMethodInfo.InnerPayLocked && payMethodInfo.MixPayInfoList != null
                                && payMethodInfo.MixPayInfoList.size() > 0) {// 订单有使用积分或者红包,或者代金券支付,储值卡支付
                            resetPayAmounts();
                            setDefaultAssureType();
                            restoreLockedPayments(payMethodInfo.MixPayInfoList);
                            initSelectedBank();
                        } else if(!hasPayError){
                            resetPayAmounts();
                            setDefaultAssureType();
                            calculateThirdPay();
                            updatePayDetailViews();
                            initSelectedBank();
                        }
                    }
                    break;

                case 3: // 获取用户已绑定的银行卡数据
                    BankCardListResponse bResponse = (BankCardListResponse) response;
                    List<BankInfo> bList = bResponse.getBankList();
                    // Every bound card is tagged PayType 4 so it is handled like the credit-card
                    // channel in confirmPay, buildBankList and showPaySuccess.
                    if (bList != null && bList.size() > 0) {
                        BankInfo bankInfo;
                        for (Iterator iter = bList.iterator(); iter.hasNext(); ) {
                            bankInfo = (BankInfo) iter.next();
                            bankInfo.PayType = 4;
                        }
                        bankList.addAll(bList);
                    }

                    initPayBanks();
                    // A server-locked split is restored as it stands; otherwise the amounts are
                    // computed fresh. Both paths end in initSelectedBank, so the channel is known
                    // before the list is built.
                    if (payMethodInfo.InnerPayLocked && payMethodInfo.MixPayInfoList != null
                            && payMethodInfo.MixPayInfoList.size() > 0)
                    {
                        // 订单有使用积分或者红包,或者代金券支付,储值卡支付
                        resetPayAmounts();
                        setDefaultAssureType();
                        restoreLockedPayments(payMethodInfo.MixPayInfoList);
                        initSelectedBank();
                    } else if(!hasPayError){
                        resetPayAmounts();
                        setDefaultAssureType();
                        calculateThirdPay();
                        updatePayDetailViews();
                        initSelectedBank();
                    }
                    // Built after initSelectedBank so the matching item can be pre-checked.
                    buildBankList(payWayList);
                    break;

                case 9:// 信用卡认证 支付
                    // Share data comes from webAlipayInfo stored by request 8, so request 9 is
                    // only expected after request 8.
                    orderInfo.UnionPayShareURL=webAlipayInfo.UnionPayShareURL;
                    orderInfo.UnionPayShareTitle=webAlipayInfo.UnionPayShareTitle;
                    orderInfo.UnionPayShareText=webAlipayInfo.UnionPayShareText;
                    orderInfo.UnionPaySareImg=webAlipayInfo.UnionPaySareImg;
                    showPaySuccess();
                    break;

                case 10:// 无第三方支付
                    showPaySuccess();
                    break;

                case 5:
                    AliPayOrderResponse orderResponse = (AliPayOrderResponse) response;
                    OrderPayInfo info = orderResponse.getOrderPayInfo();
                    // The Alipay SDK receives the server's order string with the signature and
                    // sign type appended, each value in double quotes.
                    String payInfo = String.format("%s&sign=\"%s\"&sign_type=\"RSA\"", info.OrderInfo, info.Sign);
                    startAlipay(payInfo);
                    break;

                //获取微信支付订单
                case 6:
                    WeiXinOrderResponse wxResponse = (WeiXinOrderResponse) response;
                    startWeixinPay(wxResponse.getWeixinPayInfo()); //微信支付
                    break;
                case 8:
                    webAlipayInfo=((UnionPayResponse)response).getWebAlipayInfo();
                    // Code 204 sends NeedDescPrice to the add-card screen instead of the payment
                    // index and pay-center order id.
                    if(response.getCode() == 204){
                        needDescPrice=true;
                    }
                    // First pay with a new card: the split is copied onto orderInfo for the
                    // add-card screen, which is started with request code 1; returning without
                    // data triggers the error reload in onActivityResult.
                    if(isUnionFirstPay){
                        orderInfo.CostCreditPay=creditAmount;
                        orderInfo.CostPointPay=pointPayAmount;
                        orderInfo.CostPointPayPrice=pointCount;
                        orderInfo.CostRedBagPay=redBagAmount;
                        orderInfo.CostThirdPay=thirdPayAmount;
                        orderInfo.UnionPayMaxCouponValue=String.valueOf(payMethodInfo.UnionPayMaxCouponValue);
                        orderInfo.UnionPayMaxCouponDescription=payMethodInfo.UnionPayMaxCouponDescription;
                        orderInfo.SelectPayWay="信用卡";
                        Intent nintent = new Intent(this, AddBankCardActivity.class);
                        nintent.putExtra("fromtype", 2);
                        nintent.putExtra("payPrice", thirdPayAmount);
                        nintent.putExtra("orderId", orderInfo.resno);
                        if (needDescPrice) {
                            nintent.putExtra("NeedDescPrice", true);
                        } else {
                            nintent.putExtra("index", webAlipayInfo.Index);
                            nintent.putExtra("payCenterOrderid", webAlipayInfo.PayCenterOrderId);
                        }
                        nintent.putExtra("uPayCoupon", payMethodInfo.UnionPayMaxCouponTiketNo);
                        nintent.putExtra("orderInfo", orderInfo);
                        nintent.putExtra("OrderPayWebAlipayInfo", webAlipayInfo);
                        startActivityForResult(nintent, 1);
                    } else {
                        // Paying with a bound card locks the inner rows first, so the split cannot
                        // change while the SMS code dialog is open; confirming the code goes
                        // straight to showPaySuccess.
                        lockPaymentViews();
                        GetBindbankCheckNumDialogFragment.newInstance(selectedBank, orderInfo.resno, (webAlipayInfo==null?"":webAlipayInfo.Index),
                                thirdPayAmount, payMethodInfo.UnionPayMaxCouponValue,
                                new GetBindbankCheckNumDialogFragment.BankCodeListener() {//设置监听
                                    @Override
                                    public void onCodeConfirmed(String checkNum) {
                                        showPaySuccess();
                                    }
                                }).show(fm, null);
                    }
                    break;
            }
        }
        else{
            if (requestId == 2//获取积分、红包、储值卡余额
                    ||requestId == 1//获取在线支付信息
                    ||requestId == 3)//获取银行卡信息
            {
                failedRequestType = requestId;
                loadingView.showFaildView();
            }
            ToastUtil.show(this, response.getCode());
        }
        return super.onResponseSuccess(response, requestId);
    }

    @Override
    public boolean onResponseError(Throwable exception, String strMsg, int requestId) {
        loadingView.finished();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        switch (requestId) {
            case 1:
            case 2:
                failedRequestType = requestId;
                loadingView.showFaildView();
                break;
            case 3:// 获取用户已绑定的银行卡数据
                buildBankList(payWayList);
                totalPriceLeftLayout.setVisibility(View.GONE);
                break;
        }
        return super.onResponseError(exception, strMsg, requestId);
    }

    /**
     * 判断是否锁定支付项
     */
    private boolean isPaymentLocked() {
        boolean InnerPayLocked = false;
        if ((creditAmount > 0 || pointPayAmount > 0 || redBagAmount > 0) && thirdPayAmount > 0) {
            boolean isOverOrderAmount = (creditAmount + pointCount + redBagAmount) > orderInfo.firstNightPrice;
            boolean isOverOrderHalfAmount = pointCount > (orderInfo.firstNightPrice / 2);
            if (isOverOrderAmount || isOverOrderHalfAmount) {
                payMethodInfo.IsCanPayFirst = false;
                refreshGuaranteeOption();
            }
            InnerPayLocked = true;
        }
        // Written onto payMethodInfo so onClick ignores the three rows and resetPayAmounts keeps
        // their amounts.
        payMethodInfo.InnerPayLocked = InnerPayLocked;
        return InnerPayLocked;
    }

    /**
     * Freezes the inner rows with white backgrounds and no listeners; the wallet row is touched
     * only while it is visible.
     */
    private void lockPaymentViews() {
        if (isPaymentLocked()) {// 订单已选择积分支付，红包,或者代金券支付或储值卡支付
            creditImage.setVisibility(View.GONE);
            creditLayout.setOnClickListener(null);
            creditLayout.setBackgroundResource(R.color.white);
            pointImage.setVisibility(View.GONE);
            pointLayout.setOnClickListener(null);
            pointLayout.setBackgroundResource(R.color.white);
            if (redBagLayout.getVisibility() == View.VISIBLE) {
                redBagImage.setVisibility(View.GONE);
                redBagLayout.setOnClickListener(null);
                redBagLayout.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * 更新支付视图
     */
    @SuppressWarnings("deprecation")
    private void updatePayDetailViews() {
        pointLayout.setVisibility(View.VISIBLE);
        Log.i("ldd1", "PlaceOrderSupportMixPaySuccessActivity  SetViewValue()" + " pointPay == PointPay.Support?" + (pointPayState == PointPayState.Support) + "   pointPay == PointPay.NotUse?" + (pointPayState == PointPayState.NotUse));
        if (pointPayState == PointPayState.Support || pointPayState == PointPayState.NotUse) {
            pointPayText.setTextSize(DisplayUtils.scaleTextSize(13));
            if (payMethodInfo != null && payMethodInfo.InnerPayLocked && pointCount > 0)// 订单已选择积分支付
            {
                pointPayText.setTextColor(getResources().getColor(R.color.black));
                pointPayText.setText("—￥" + pointCount);
                pointDeductionText.setVisibility(View.GONE);
            } else if (preferences.getBoolean("isUsePointPay",false) && (innerPayments != null && innerPayments.Point >= payMethodInfo.PointRate)) {
                pointCount = (innerPayments.Point / payMethodInfo.PointRate) > maxPoints ? maxPoints : (innerPayments.Point / payMethodInfo.PointRate);// 默认最大可用积分要除以pointpayrate
                pointPayAmount = pointCount * payMethodInfo.PointRate;
                pointPayText.setTextColor(getResources().getColor(R.color.black));
                pointPayText.setText("—￥" + pointCount);
                pointDeductionText.setVisibility(View.GONE);
            } else {
                pointPayText.setTextColor(getResources().getColor(R.color.gray));
                pointPayText.setText("立即使用");
                Log.i("ldd1", "PlaceOrderSupportMixPaySuccessActivity  公司卡companyMemberLevel=" + GuestInfo.GetInstance().companyMemberLevel);
                pointDeductionText.setText(String.format(getResources().getString(R.string.point_deduction,maxPoints)));
                pointDeductionText.setVisibility(View.VISIBLE);
            }
        } else {
            // Point states NotEnough and NotSupport leave the row visible but greyed out and
            // without a click listener.
            pointPayText.setTextSize(DisplayUtils.scaleTextSize(13));
            pointPayText.setTextColor(getResources().getColor(R.color.gray));
            if (pointPayState == PointPayState.NotEnough) {
                pointPayText.setText("积分不足");
            } else if (pointPayState == PointPayState.NotSupport) {
                pointPayText.setText("暂不支持");
            }
            pointImage.setVisibility(View.GONE);
            pointLayout.setOnClickListener(null);
            pointLayout.setBackgroundResource(R.color.white);
        }
        redBagLayout.setVisibility(View.VISIBLE);
        if (walletPayState == WalletPayState.Support && redBagAmount >= 0) { //支持红包或代金券支付
            redBagPayText.setTextSize(DisplayUtils.scaleTextSize(13));
            if (payMethodInfo != null && payMethodInfo.InnerPayLocked && redBagAmount > 0) { // 用过红包、代金券支付
                redBagPayText.setTextColor(getResources().getColor(R.color.black));
                redBagPayText.setText("—￥" + redBagAmount);
                redBagDeductionText.setVisibility(View.GONE);
            } else { // 只显示用红包或者代金券
                if (innerPayments != null && innerPayments.Wallet >= 0 && preferences.getBoolean("isUseRedPacketPay", false)) //有红包或代金券
                {
                    // Wallet prefill is min(payableAmount − pointCount, Wallet): payable 300,
                    // points 30 and Wallet 100 give 100.
                    redBagAmount = payableAmount - pointCount > innerPayments.Wallet ? (int) innerPayments.Wallet : (payableAmount - pointCount);
                    redBagPayText.setTextColor(getResources().getColor(R.color.black));
                    redBagPayText.setText("—￥" + redBagAmount);
                    redBagDeductionText.setVisibility(View.GONE);
                } else {
                    redBagPayText.setTextColor(getResources().getColor(R.color.gray));
                    redBagPayText.setText("立即使用");
                    // innerPayments must be non-null here, since the balance is formatted into the
                    // hint text.
                    redBagDeductionText.setText(String.format(getResources().getString(R.string.redbag_credit_deduction,innerPayments.Wallet)));
                    redBagDeductionText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            redBagLayout.setVisibility(View.GONE);
        }
        creditLayout.setVisibility(View.VISIBLE);
        if (cardPayState == CardPayState.Support || cardPayState == CardPayState.NotUse) { //支持储值卡支付,或用储值卡支付
            creditPayText.setTextSize(DisplayUtils.scaleTextSize(13));
            if (payMethodInfo != null && payMethodInfo.InnerPayLocked && creditAmount > 0) { // 用过储值卡支付
                creditPayText.setTextColor(getResources().getColor(R.color.black));
                creditPayText.setText("—￥" + creditAmount);
                creditDeductionText.setVisibility(View.GONE);
            } else {
                if (innerPayments != null && innerPayments.ValueCard >= 0 && preferences.getBoolean("isUsePrePayCardPay", false)) {
                    // Card prefill takes what points and wallet left, capped by the balance: 300 −
                    // 30 − 100 = 170 against ValueCard 50 gives 50.
                    creditAmount = (payableAmount - pointCount - redBagAmount) > innerPayments.ValueCard ? (int) innerPayments.ValueCard : (payableAmount - pointCount
                            - redBagAmount);
                    creditPayText.setTextColor(getResources().getColor(R.color.black));
                    creditPayText.setText("—￥" + creditAmount);
                    creditDeductionText.setVisibility(View.GONE);
                } else {
                    creditPayText.setTextColor(getResources().getColor(R.color.gray));
                    creditPayText.setText("立即使用");
                    creditDeductionText.setText(String.format(getResources().getString(R.string.redbag_credit_deduction,innerPayments.ValueCard)));
                    creditDeductionText.setVisibility(View.VISIBLE);
                }
            }
        } else { //储值卡不可以使用
            creditPayText.setTextSize(DisplayUtils.scaleTextSize(13));
            creditPayText.setTextColor(getResources().getColor(R.color.gray));
            if (cardPayState == CardPayState.NotEnough) {
                creditPayText.setText("暂无余额");
            } else if (cardPayState == CardPayState.NotSupport) {
                creditPayText.setText("暂不支持");
            }
            creditImage.setVisibility(View.GONE);
            creditLayout.setOnClickListener(null);
            creditLayout.setBackgroundResource(R.color.white);
        }
        totalPriceLayout.setVisibility(View.VISIBLE);
        // With the example above 300 − 30 − 100 − 50 leaves 120 for the third party; at 0 or below
        // the channel link and list are hidden because nothing is charged there.
        thirdPayAmount = payableAmount - pointCount - redBagAmount - creditAmount;
        thirdPayNumText.setText(thirdPayAmount + "");
        if (thirdPayAmount<=0){
            changePayTypeText.setVisibility(View.GONE);
            douhaoText.setVisibility(View.GONE);// 更改银行支付方式和逗号都隐藏
            totalPriceLeftLayout.setVisibility(View.VISIBLE);
            if (payWayList.getChildCount()>0){
                payWayList.setVisibility(View.GONE);
            }
        }
        else {
            changePayTypeText.setVisibility(View.VISIBLE);
            douhaoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 计算支付金额时，重置中间变量
     */
    private void resetPayAmounts() {
        remainingAmount = 0;
        if (!payMethodInfo.InnerPayLocked) {
            pointPayAmount = 0;
            pointCount = 0;
            redBagAmount = 0;
            creditAmount = 0;
        }
        pendingAmount = 0;
        thirdPayAmount = 0;
    }

     /*
     * 计算第三方支付金额
     */
    private void calculateThirdPay() {
        remainingAmount = payableAmount - payMethodInfo.MustThirdPay;//减去强制第三方支付
        if (payMethodInfo.MustThirdPay > 0)
            thirdPayAmount = payMethodInfo.MustThirdPay;
        // Unlocked: decides each channel's state from order flags and balances and puts the whole
        // payableAmount on the third party until rows are used. Points also need no
        // companyMemberLevel and strictly more points than PointRate.
        if (!payMethodInfo.InnerPayLocked) {
            Log.i("ldd1", "PlaceOrderSupportMixPaySuccessActivity   ResetPayDetailV2() 是否支持混合积分兑换info.IsSupportMixPointPay=" + orderInfo.IsSupportMixPointPay + "  用户的当前积分=" + innerPayments.Point + "  积分兑换人民币比率=" + payMethodInfo.PointRate);
            if (orderInfo.IsSupportMixPointPay && TextUtils.isEmpty(GuestInfo.GetInstance().companyMemberLevel)) {// 支持积分支付
                if (innerPayments.Point > 0 && innerPayments.Point > payMethodInfo.PointRate) {// 用户有积分且积分多于参与积分抵扣的最小值
                    pointPayState = PointPayState.Support;
                    // Passes the guest's full point balance as the cap, so maxPoints becomes the
                    // largest yuan value points may cover for this order.
                    maxPoints = calculatePointPayment(innerPayments.Point);// 积分总额
                    pointCount = 0;// 积分数
                    pointPayAmount = 0;// 积分抵扣的人民币
                } else {
                    pointPayState = PointPayState.NotEnough;
                }
            } else {
                pointPayState = PointPayState.NotSupport;
            }
            if (payMethodInfo.SupportWallet) {// 支持红包,或者代金券支付
                if (innerPayments.Wallet > 0) {
                    redBagAmount = 0;
                    walletPayState = WalletPayState.Support;
                } else {
                    walletPayState = WalletPayState.NotEnough;
                }
            } else {
                walletPayState = WalletPayState.NotSupport;
            }
            if (orderInfo.IsCanUseCard) {// 支持储值卡支付
                if (innerPayments.ValueCard > 0) {
                    creditAmount = 0;
                    cardPayState = CardPayState.Support;
                } else {
                    cardPayState = CardPayState.NotEnough;
                }
            } else {
                cardPayState = CardPayState.NotSupport;
            }
            thirdPayAmount = payableAmount;
        } else {
            int remaining;
            if (pointCount > 0) {
                remaining = remainingAmount - pointCount;
            } else {
                remaining = remainingAmount;
            }
            if (remaining != 0) {
                if (redBagAmount > 0) {
                    remaining -= redBagAmount;
                }
                if (remaining != 0) {
                    if (creditAmount > 0) {
                        thirdPayAmount = remaining - creditAmount + thirdPayAmount;
                    } else {
                        thirdPayAmount = remaining;
                    }
                }
            }
        }
    }

    /* 恢复锁定的支付项 */
    private void restoreLockedPayments(List<LockedMixInfo> mixInfoList) {
        LockedMixInfo pointInfo = null, walletInfo = null, cardInfo = null;
        for (int i = 0; i < mixInfoList.size(); i++) {
            LockedMixInfo info = mixInfoList.get(i);
            switch (info.PayType) {
                case 4:// 储值卡支付
                    cardInfo = info;
                    break;
                case 8:// 红包支付
                    walletInfo = info;
                    break;
                case 13:// 积分支付
                    pointInfo = info;
                    break;
            }
        }
        pointLayout.setVisibility(View.VISIBLE);
        pointImage.setVisibility(View.GONE);
        pointLayout.setBackgroundResource(R.color.white);
        if (pointInfo != null) {// 积分支付
            if (pointInfo.Amount >= 0) {
                pointPayState = PointPayState.Support;
                // Locked points arrive as a point amount and become yuan by dividing by PointRate:
                // 2000 at rate 100 gives pointCount 20, while pointPayAmount keeps 2000.
                pointCount = (int) Math.floor(pointInfo.Amount / payMethodInfo.PointRate);
                pointPayAmount = pointInfo.Amount;
            } else {
                pointPayState = PointPayState.NotEnough;
            }
        } else {
            pointPayState = PointPayState.NotUse;
        }
        redBagLayout.setVisibility(View.VISIBLE);
        if (walletInfo != null) {// 红包支付
            redBagImage.setVisibility(View.GONE);
            redBagLayout.setBackgroundResource(R.color.white);
            if (walletInfo.Amount >= 0) {
                walletPayState = WalletPayState.Support;
                redBagAmount = walletInfo.Amount;
            } else {
                walletPayState = WalletPayState.NotEnough;
            }
        } else {
            // With no wallet entry the state is only changed when the wallet is unsupported;
            // otherwise it keeps its earlier value, and a null state hides the wallet row.
            if (!payMethodInfo.SupportWallet) {
                walletPayState = WalletPayState.NotSupport;
            }
        }
        creditLayout.setVisibility(View.VISIBLE);
        creditImage.setVisibility(View.GONE);
        creditLayout.setBackgroundResource(R.color.white);
        if (cardInfo != null) {// 储值卡支付
            if (cardInfo.Amount >= 0) {
                cardPayState = CardPayState.Support;
                creditAmount = cardInfo.Amount;
            } else {
                cardPayState = CardPayState.NotEnough;
            }
        } else {
            cardPayState = CardPayState.NotUse;
        }
        calculateThirdPay();
        updatePayDetailViews();
    }

    /*
     * 计算订单可用积分和积分支付的金额
     */
    private int calculatePointPayment(int maxPoints) {
        int pointCount = 0;
        int pointNum_1=innerPayments.Point;
        Log.i("ldd1", "PlaceOrderSupportMixPaySuccessActivity   GetPointPay() 积分支付占总金额的比率PointPayLimit="
                + payMethodInfo.PointPayLimit);
        usablePoints = (int) Math.floor(remainingAmount * payMethodInfo.PointPayLimit) * payMethodInfo.PointRate;
        if(usablePoints>pointNum_1){
            usablePoints=pointNum_1;
        }
        // A balance below one PointRate buys nothing, so the result stays 0 and pointPayAmount is
        // cleared.
        if (pointNum_1 >= payMethodInfo.PointRate) {// 用户的积分容量大于一元
            maxPoints = usablePoints > maxPoints ? maxPoints : usablePoints;
            pointCount = (int) Math.floor(maxPoints / payMethodInfo.PointRate);
            pointPayAmount = payMethodInfo.PointRate * pointCount;
        } else {
            pointPayAmount = 0;
        }
        return pointCount;
    }

    /**
     * 更新积分使用
     */
    final void updatePointUsage() {
        int newPointCount = calculatePointPayment(pointInput);
        if (newPointCount > pointCount) {
            thirdPayAmount -= (newPointCount - pointCount);
            if (thirdPayAmount > 0) {
                totalPriceLayout.setVisibility(View.VISIBLE);
                changePayTypeText.setVisibility(View.VISIBLE);
                douhaoText.setVisibility(View.VISIBLE);
                thirdPayNumText.setText(thirdPayAmount + "");
                if (payWayList.getVisibility() == View.GONE) {
                    totalPriceLeftLayout.setVisibility(View.VISIBLE);
                }
            } else {
                thirdPayNumText.setText(thirdPayAmount + "");
                changePayTypeText.setVisibility(View.GONE);
                douhaoText.setVisibility(View.GONE);
                if (payWayList.getChildCount() > 0) {
                    payWayList.setVisibility(View.GONE);
                    totalPriceLeftLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            thirdPayAmount = (pointCount - newPointCount) + thirdPayAmount;
            totalPriceLayout.setVisibility(View.VISIBLE);
            thirdPayNumText.setText(thirdPayAmount + "");
            if (payWayList.getVisibility() == View.GONE) {
                totalPriceLeftLayout.setVisibility(View.VISIBLE);
            }
            if (thirdPayAmount <= 0) {
                changePayTypeText.setVisibility(View.GONE);
                douhaoText.setVisibility(View.GONE);
            } else {
                changePayTypeText.setVisibility(View.VISIBLE);
                douhaoText.setVisibility(View.VISIBLE);
            }
        }
        pointCount = newPointCount;
        if (pointCount > 0) {
            pointDeductionText.setVisibility(View.GONE);
            pointPayText.setTextColor(getResources().getColor(R.color.black));
            pointPayText.setText("—￥" + pointCount);
        } else {
            pointDeductionText.setVisibility(View.VISIBLE);
            pointPayText.setTextColor(getResources().getColor(R.color.gray));
            pointPayText.setText("立即使用");
        }
    }

    /**
     * 更新红包,或者代金券使用
     */
    final void updateRedBagUsage() {
        if (redBagInput > redBagAmount) {
            thirdPayAmount -= (redBagInput - redBagAmount);
            if (thirdPayAmount > 0) {
                totalPriceLayout.setVisibility(View.VISIBLE);
                changePayTypeText.setVisibility(View.VISIBLE);
                douhaoText.setVisibility(View.VISIBLE);
                thirdPayNumText.setText(thirdPayAmount + "");
                if (payWayList.getVisibility() == View.GONE) {
                    totalPriceLeftLayout.setVisibility(View.VISIBLE);
                }
            } else {
                thirdPayNumText.setText(thirdPayAmount + "");
                changePayTypeText.setVisibility(View.GONE);
                douhaoText.setVisibility(View.GONE);
                if (payWayList.getChildCount() > 0) {
                    payWayList.setVisibility(View.GONE);
                    totalPriceLeftLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            thirdPayAmount = redBagAmount - redBagInput + thirdPayAmount;
            totalPriceLayout.setVisibility(View.VISIBLE);
            thirdPayNumText.setText(thirdPayAmount + "");
            if (payWayList.getVisibility() == View.GONE) {
                totalPriceLeftLayout.setVisibility(View.VISIBLE);
            }
            if (thirdPayAmount <= 0) {
                changePayTypeText.setVisibility(View.GONE);
                douhaoText.setVisibility(View.GONE);
            } else {
                changePayTypeText.setVisibility(View.VISIBLE);
                douhaoText.setVisibility(View.VISIBLE);
            }
        }
        redBagAmount = redBagInput;
        if (redBagAmount > 0) {
            redBagDeductionText.setVisibility(View.GONE);
            redBagPayText.setTextColor(getResources().getColor(R.color.black));
            redBagPayText.setText("—￥" + redBagAmount);
        } else {
            redBagDeductionText.setVisibility(View.VISIBLE);
            redBagPayText.setTextColor(getResources().getColor(R.color.gray));
            redBagPayText.setText("立即使用");
        }
    }

    /**
     * 更新储值卡使用
     */
    final void updateCreditUsage() {
        if (creditInput > creditAmount) {
            thirdPayAmount -= (creditInput - creditAmount);
            if (thirdPayAmount > 0) {
                totalPriceLayout.setVisibility(View.VISIBLE);
                changePayTypeText.setVisibility(View.VISIBLE);
                douhaoText.setVisibility(View.VISIBLE);
                thirdPayNumText.setText(thirdPayAmount + "");
                if (payWayList.getVisibility() == View.GONE) {
                    totalPriceLeftLayout.setVisibility(View.VISIBLE);
                }
            } else {
                thirdPayNumText.setText(thirdPayAmount + "");
                changePayTypeText.setVisibility(View.GONE);
                douhaoText.setVisibility(View.GONE);
                if (payWayList.getChildCount() > 0) {
                    payWayList.setVisibility(View.GONE);
                    totalPriceLeftLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            thirdPayAmount = creditAmount - creditInput + thirdPayAmount;
            totalPriceLayout.setVisibility(View.VISIBLE);
            thirdPayNumText.setText(thirdPayAmount + "");
            if (payWayList.getVisibility() == View.GONE) {
                totalPriceLeftLayout.setVisibility(View.VISIBLE);
            }
            if (thirdPayAmount <= 0) {
                changePayTypeText.setVisibility(View.GONE);
                douhaoText.setVisibility(View.GONE);
            } else {
                changePayTypeText.setVisibility(View.VISIBLE);
                douhaoText.setVisibility(View.VISIBLE);
            }
        }
        creditAmount = creditInput;
        if (creditAmount > 0) {
            creditDeductionText.setVisibility(View.GONE);
            creditPayText.setTextColor(getResources().getColor(R.color.black));
            creditPayText.setText("—￥" + creditAmount);
        } else {
            creditDeductionText.setVisibility(View.VISIBLE);
            creditPayText.setTextColor(getResources().getColor(R.color.gray));
            creditPayText.setText("立即使用");
        }
    }

    /**
     * 跳转到订单详情界面
     */
    final void openOrderDetail(String orderId, String hotelType, String hotelRegion) {
        Intent intent = new Intent(this, BaseActivity.class);
        intent.putExtra("TYPE", 6);
        intent.putExtra("orderId", orderId);
        intent.putExtra("source", "个人中心");
        intent.putExtra("hotelRegion", hotelRegion);
        intent.putExtra("isJx", "JX".equals(hotelType) ? 1 : 0);
        startActivity(intent);
        finish();
    }

    /*
     * 调用支付宝SDK
     */
    private void startAlipay(String payInfo) {
        // 支付宝不允许重复调用,以防意外调用，进行标志位
        if (!isPaying) {
            isPaying = true;
            try {
                AliPayTask alipay = new AliPayTask();
                if (alipay.pay(payInfo, payHandler, 201, PlaceOrderSupportMixPaySuccessActivity.this)) {
                    dialog = DialogUtils.createLoadingDialog(PlaceOrderSupportMixPaySuccessActivity.this, getString(R.string.jumpAlipay), false, false);
                }

            } catch (Exception ex) {
                hasPayError=true;
                loadMixPayInfo();
                Toast toast = Toast.makeText(this, R.string.remote_call_failed, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } finally {
                isPaying = false;
            }
        }
    }

    /**
     * 调用微信支付
     *
     * @param info 微信支付订单信息
     */
    private void startWeixinPay(OrderPayWeixinInfo info) {
        // Copies the server's prepay fields into a PayReq and sends it through wxApi; the result
        // returns through wxResponseReceiver, and a null info sends nothing.
        if (info != null) {
            PayReq request = new PayReq();
            request.appId = "YOUR_WEIXIN_APP_ID";
            request.partnerId = info.partnerid;
            request.prepayId = info.prepayid;
            request.nonceStr = info.noncestr;
            request.timeStamp = String.valueOf(info.timestamp);
            request.packageValue = "Sign=WXPay";
            request.sign = info.sign;
            wxApi.sendReq(request);
        }
    }

    /**
     * 显示支付成功页面
     */
    final void showPaySuccess() {
        orderInfo.CostCreditPay=creditAmount;
        orderInfo.CostPointPay=pointPayAmount;
        orderInfo.CostRedBagPay=redBagAmount;
        orderInfo.CostThirdPay=thirdPayAmount;
        orderInfo.CostPointPayPrice=pointCount;
        CommonUtils.notifyOrderChanged();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        recordPayInfo(String.valueOf(selectedBank.PayType));//支付成功
        // Room-lock mode submits the chosen room after payment and opens SelectRoomCompleteAct for
        // a result instead of showing the success fragment.
        if (SelfSelectRoomActivity.class.getSimpleName().equals(targetClassName)) {
            SelfSelectRoomHelper helper = new SelfSelectRoomHelper(context, orderInfo.resno, dialog);
            helper.setPayResutlSelectRoomListener(new SelfSelectRoomHelper.PayResutlSelectRoomListener() {
                @Override
                public void onPayReceveiedSuccess(int payType, String allocatedRoomNumber) {
                    startSelectRoomComplete(payType,allocatedRoomNumber);
                }

            });
            helper.submitSelectRoom(orderInfo.hotelID, roomNumSubmit);
        } else {
            switch (selectedBank.PayType)
            {
                case 0:
                    orderInfo.UnionPayMaxCouponValue=null;
                    orderInfo.SelectPayWay="支付宝钱包";
                    orderInfo.UnionPayMaxCouponValue=null;
                    break;
                case 2:
                    orderInfo.UnionPayMaxCouponValue=null;
                    orderInfo.SelectPayWay="微    信";
                    orderInfo.UnionPayMaxCouponValue=null;
                    break;
                // The UnionPay coupon value is kept only for a bound card whose number CommonUtils
                // recognises as UnionPay; the generic credit-card entry and other cards clear it.
                case 4:
                    orderInfo.SelectPayWay="信用卡";
                    if (!TextUtils.isEmpty(selectedBank.AccountCardNumber)) {
                        if(CommonUtils.isUnionPayCard(selectedBank.AccountCardNumber)){
                            orderInfo.UnionPayMaxCouponValue=String.valueOf(payMethodInfo.UnionPayMaxCouponValue);
                        } else {
                            orderInfo.UnionPayMaxCouponValue=null;
                        }
                    } else {
                        orderInfo.UnionPayMaxCouponValue=null;
                    }
                    break;
            }
            PaySuccessDetailsFragment paySuccess = PaySuccessDetailsFragment.newInstance(orderInfo);
            // The success fragment is added over android.R.id.content, covering the payment screen
            // rather than finishing it.
            CommonUtils.addFragment(fm, paySuccess, android.R.id.content);
        }
    }
    /**
     * Radio-style selector for the channel list: a tap marks the tapped item, clears the others
     * and stores its position in selectedBankIndex. Positions match bankList because buildBankList
     * adds one item per entry in the same order.
     */
    private class BankItemSelector implements OnClickListener {
        RelativeLayout[] items;
        /**
         * Chooses matching by view id when true, by tag string when false; buildBankList always
         * passes false.
         */
        private boolean matchById;//判断是否用ID检查

        public BankItemSelector(RelativeLayout[] providerItems, boolean isIdCheck) {
            items = providerItems;
            this.matchById = isIdCheck;
            for (int i = 0; i < providerItems.length; i++) {
                providerItems[i].setOnClickListener(this);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            RelativeLayout selectLayout = (RelativeLayout) v;
            for (int i = 0; i < items.length; i++) {
                RelativeLayout thisItem = items[i];
                ImageView isSelectedImg = (ImageView) thisItem.findViewById(R.id.isselected_img);
                if (matchById) {
                        int selId = selectLayout.getId();
                        int curId = thisItem.getId();
                        if (selId == curId) {
                            selectedBankIndex = i;
                            isSelectedImg.setImageResource(R.drawable.cardselect);
                            updateSelectedBankView();
                        } else
                            isSelectedImg.setImageResource(R.drawable.cardnonselect);
                } else {
                        if (!selectLayout.getTag().toString().equals(thisItem.getTag().toString()))
                            isSelectedImg.setImageResource(R.drawable.cardnonselect);
                        else {
                            selectedBankIndex = i;
                            isSelectedImg.setImageResource(R.drawable.cardselect);
                            updateSelectedBankView();
                        }
                }
            }
        }
        /**
         * Programmatic selection reuses the tap path, so it also updates the summary row through
         * updateSelectedBankView.
         */
        public void setCheckItem(RelativeLayout item) {
            this.onClick(item);
        }
    }
    /**
     * Returns null unless a list item was chosen and the index is still inside bankList.
     */
    private BankInfo getSelectedBank() {
        BankInfo selBankInfo = null;
        if (bankList != null && selectedBankIndex >= 0
                && selectedBankIndex < bankList.size())
            selBankInfo = bankList.get(selectedBankIndex);

        return selBankInfo;
    }

    /*
     * 创建银行列表
     */
    private void buildBankList(LinearLayout layList) {
        RelativeLayout bankLis = null;
        List<RelativeLayout> listItems = new ArrayList<RelativeLayout>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        TextView bankItemName = null;
        ImageView bankImg = null;
        TextView txtBankRedbag = null;
        TextView bankNum = null;
        TextView bankWeiXin = null;
        if (bankList.size() > 0) {
            for (BankInfo bankInfo : bankList) {
                bankLis = (RelativeLayout) layoutInflater.inflate(R.layout.select_bank_list_item, null);
                if(bankInfo.PayType== 4){
                    if(bankInfo.BindId>0){
                        bankLis.setTag(bankInfo.BindId);
                    }
                    else {
                        bankLis.setTag(bankInfo.BankShortName);
                    }
                }
                else{
                    bankLis.setTag(bankInfo.BankShortName);
                }
                bankItemName = (TextView) bankLis.findViewById(R.id.bank_item_name);
                bankImg = (ImageView) bankLis.findViewById(R.id.img_bank);
                txtBankRedbag =(TextView)bankLis.findViewById(R.id.bank_redbag) ;
                bankNum = (TextView) bankLis.findViewById(R.id.bank_num);
                bankWeiXin = (TextView) bankLis.findViewById(R.id.bank_weixin);
                if(bankInfo.PayType== 4){
                    String description="";
                    if(bankInfo.BankShortName.equals("信用卡")){
                        if(!TextUtils.isEmpty(payMethodInfo.UnionPayMaxCouponDescription)){
                            description=payMethodInfo.UnionPayMaxCouponDescription;
                        }
                        if(!TextUtils.isEmpty(description)){
                            txtBankRedbag.setVisibility(View.VISIBLE);
                            txtBankRedbag.setText(description);
                        }
                    }

                    if (!bankInfo.BankShortName.equals("信用卡")) {
                        bankImg.setImageDrawable(CommonUtils.getBankIcon(
                                bankInfo.BankShortName, context));
                        // Bound cards show the card tail from index 12, so a 16-digit number shows
                        // its last 4 digits; the fixed entries use their own drawable instead.
                        String number = bankInfo.AccountCardNumber.substring(
                                12,
                                bankInfo.AccountCardNumber.length());
                        bankItemName.setText(bankInfo.BankShortName + "支付");
                        bankNum.setVisibility(View.VISIBLE);
                        bankNum.setText("尾号" + number);
                    } else {
                        bankImg.setImageDrawable(bankInfo.Bankdrawable);
                        bankItemName.setText(bankInfo.BankShortName + "支付");
                    }
                }
                else{
                    if (bankInfo.PayType == 2) {
                        bankImg.setImageDrawable(bankInfo.Bankdrawable);
                        bankItemName.setText(bankInfo.BankShortName + "支付");
                        if(!TextUtils.isEmpty(payMethodInfo.MixPayWeiXinTxt))
                        {
                            bankWeiXin.setText(payMethodInfo.MixPayWeiXinTxt);
                            bankWeiXin.setVisibility(View.VISIBLE);
                            if( !TextUtils.isEmpty(payMethodInfo.MixPayWeiXinURL)){
                                bankWeiXin.setOnClickListener(new OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this,view);
                                        Intent intent = new Intent(PlaceOrderSupportMixPaySuccessActivity.this, BaseActivity.class);
                                        intent.putExtra("URL", payMethodInfo.MixPayWeiXinURL);
                                        intent.putExtra("TYPE", 7);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    } else {
                        bankImg.setImageDrawable(bankInfo.Bankdrawable);
                        bankItemName.setText(bankInfo.BankShortName + "支付");

                    }
                }
                listItems.add(bankLis);
                layList.addView(bankLis, params);
            }
        } else
            layList.setVisibility(View.GONE);
        RelativeLayout[] layItems = new RelativeLayout[listItems.size()];
        listItems.toArray(layItems);
        bankItemSelector = new BankItemSelector(layItems, false);
        // Pre-checks the row for the starting channel; a bound card matches by
        // String.valueOf(BindId), anything else by its name tag.
        if (selectedBank != null && !TextUtils.isEmpty(selectedBank.BankShortName)) {
            if (selectedBank.PayType==4&&selectedBank.BindId > 0) {
                String curBankBindId = String.valueOf(selectedBank.BindId);
                for (RelativeLayout layItem : listItems) {
                    if (layItem.getTag().toString().equals(curBankBindId)) {
                        bankItemSelector.setCheckItem(layItem);
                    }
                }
            } else {
                for (RelativeLayout layItem : listItems) {
                    if (layItem.getTag().toString().equals(selectedBank.BankShortName)) {
                        bankItemSelector.setCheckItem(layItem);
                    }
                }
            }
        }
    }
    /**
     * 更新选择的银行
     */
    private void updateSelectedBankView() {
        BankInfo selBank = bankList.get(selectedBankIndex);
        if (selBank.PayType == 4) {//选择信用卡
            if(selBank.BankShortName.equals("信用卡")){
                String description="";
                if(!TextUtils.isEmpty(payMethodInfo.UnionPayMaxCouponDescription)){
                    description=payMethodInfo.UnionPayMaxCouponDescription;
                }
                if(!TextUtils.isEmpty(description)) {
                    redBagDescText.setVisibility(View.VISIBLE);
                    redBagDescText.setText(description);
                }
            } else {
                if(!TextUtils.isEmpty(selBank.UnionPayMaxCouponDescription)){
                    String description=selBank.UnionPayMaxCouponDescription;
                    redBagDescText.setVisibility(View.VISIBLE);
                    redBagDescText.setText(description);
                } else {
                    redBagDescText.setVisibility(View.GONE);
                }
            }
            if (!selBank.BankShortName.equals("信用卡")) {
                String number = selBank.AccountCardNumber.substring(12,
                        selBank.AccountCardNumber.length());
                bankNumText.setVisibility(View.VISIBLE);
                bankNumText.setText("尾号" + number);
            } else {
                bankNumText.setVisibility(View.GONE);
            }
            weixinText.setVisibility(View.GONE);
            choosePayTypeText.setText(selBank.BankShortName);
        } else if (selBank.PayType == 2) {//微信支付
            choosePayTypeText.setText(selBank.BankShortName);
            if(!TextUtils.isEmpty(payMethodInfo.MixPayWeiXinTxt)){
                weixinText.setText(payMethodInfo.MixPayWeiXinTxt);
                weixinText.setVisibility(View.VISIBLE);
            }
        }  else {//支付宝钱包
            bankNumText.setVisibility(View.GONE);
            redBagDescText.setVisibility(View.GONE);
            weixinText.setVisibility(View.GONE);
            choosePayTypeText.setText(selBank.BankShortName);
        }
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(wxResponseReceiver != null)unregisterReceiver(wxResponseReceiver);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 15) {
            Intent intent=new Intent();
            intent.putExtra("payResult",true);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            if(requestCode==1&&data==null){
                hasPayError=true;
                loadMixPayInfo();
            }
            if(data!=null){
                selectedBank=(BankInfo) data.getExtras().getSerializable("bankInfo");
                finish();
            }
        }
    }
    /**
     * Resumes the cancel countdown; stopCountdown in onStop clears the thread so a new one starts
     * on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCountdown();
    }

    /**
     * 更新取消订单倒计时
     */
    private void updateCountdown(TextView textView, int tick) {
        if (textView != null) {
            if (tick == 0) {
                if (cancelCountdown == 0) {
                    textView.setText("您的订单已自动取消! ");
                    stopCountdown();
                    return;//跳出
                }
                cancelCountdown -= 1;
                countdownSecond = 60;
            }
            if (cancelCountdown > 0) {
                int hour = cancelCountdown / 60;
                int minute = cancelCountdown % 60;
                String sTime = hour + "小时" + minute;
                textView.setText(hour > 0 ?
                        String.format(context.getResources().getString(R.string.order_Cancel_time), (int) orderInfo.PrepaidOrderCancelHours, sTime) :
                        String.format(context.getResources().getString(R.string.order_Cancel_time_onlymintue), minute));
            }
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        if (countdownThread == null) {
            countdownThread = new CountdownThread();
            countdownThread.setRun(true);
            countdownThread.setListener(new CountdownThread.CountdownListener() {
                @Override
                public void onCountdown(int tick) {
                    countdownHandler.sendEmptyMessage(tick);
                }
            });
            countdownThread.start();
        }
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        try {
            countdownThread.setRun(false);
            countdownThread = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        stopCountdown();
    }
    /**
     * Sends one supported or unsupported event per inner channel; a null wallet state counts as
     * unsupported, a null point or card state as supported.
     */
    private void trackSupportStatus(){
        if (pointPayState == PointPayState.NotSupport) {
            CommonUtils.trackEvent(this,"混合支付","不支持积分在线抵扣","",0);
        } else {
            CommonUtils.trackEvent(this,"混合支付","支持积分在线抵扣","",0);
        }
        if (walletPayState == null || walletPayState == WalletPayState.NotSupport) {
            CommonUtils.trackEvent(this,"混合支付","不支持红包在线抵扣","",0);
        } else {
            CommonUtils.trackEvent(this,"混合支付","支持红包在线抵扣","",0);
        }
        if (cardPayState == CardPayState.NotSupport) {
            CommonUtils.trackEvent(this,"混合支付","不支持储值卡支付","",0);
        } else {
            CommonUtils.trackEvent(this,"混合支付","支持储值卡支付","",0);
        }
    }
    /**
     * Reports each inner channel the guest had no balance for.
     */
    private void trackInsufficientStatus(){
        if (pointPayState == PointPayState.NotEnough) {
            CommonUtils.trackEvent(this,"混合支付","暂无积分","",0);
        }
        if (cardPayState == CardPayState.NotEnough) {
            CommonUtils.trackEvent(this,"混合支付","暂无储值","",0);
        }
        if (walletPayState == WalletPayState.NotEnough) {
            CommonUtils.trackEvent(this,"混合支付","暂无红包","",0);
        }
    }
    /**
     * Always reports the default assure type; when the guest switched, also reports the type
     * switched to.
     */
    private void trackAssureChange(){
        if (!TextUtils.isEmpty(lastAssureType)) {
            if (lastAssureType.equals(orderInfo.assureType)) {
                if (lastAssureType.equals("A")) {
                    CommonUtils.trackEvent(this,"混合支付","默认最低担保","",0);
                } else if (lastAssureType.equals("B")) {
                    CommonUtils.trackEvent(this,"混合支付","默认全额预付","",0);
                }
            } else {
                if (lastAssureType.equals("A")) {
                    CommonUtils.trackEvent(this,"混合支付","默认最低担保","",0);
                } else if (lastAssureType.equals("B")) {
                    CommonUtils.trackEvent(this,"混合支付","默认全额预付","",0);
                }
                if (orderInfo.assureType.equals("A")) {
                    CommonUtils.trackEvent(this,"混合支付","切换至最低担保","",0);

                } else if (orderInfo.assureType.equals("B")) {
                    CommonUtils.trackEvent(this,"混合支付","切换至全额预付","",0);
                }
            }
        }
    }
    /**
     * Reports each inner amount that differs from its initial value and a channel different from
     * lastPayType.
     */
    private void trackAmountChange(){
        if (initialCreditAmount != creditAmount) {
            CommonUtils.trackEvent(this,"混合支付","修改储值卡支付","",0);
        }
        if (initialPointCount != pointCount) {
            CommonUtils.trackEvent(this,"混合支付","修改积分在线抵扣","",0);
        }
        if (initialRedBagAmount != redBagAmount) {
            CommonUtils.trackEvent(this,"混合支付","修改红包在线抵扣","",0);
        }
        if(selectedBank!=null){
            if (lastPayType != selectedBank.PayType) {
                CommonUtils.trackEvent(this,"混合支付","修改默认第三方支付","",0);
            }
        }
    }

    /**
     * Only room-lock mode intercepts the home button, sending it to the abandon confirmation.
     */
    private void setupHomeClickListener(){
        if(SelfSelectRoomActivity.class.getSimpleName().equals(targetClassName)){
            actionBar.setOnClickHomeListener(new ActionBar.OnClickHomeListener() {
                @Override
                public void onClick(View v) {
                    confirmAbandonSelectRoom();
                }
            });
        }
    }
    /**
     * In room-lock mode the back key asks before leaving instead of closing the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (SelfSelectRoomActivity.class.getSimpleName().equals(targetClassName)) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                confirmAbandonSelectRoom();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the screen only when the guest confirms abandoning the room choice; the other button
     * just closes the dialog.
     */
    final void confirmAbandonSelectRoom() {
        DialogUtils.showConfirmDialog(context, "是否放弃选房？", "取消", null, "放弃",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, true, context.getResources().getString(R.string.almenex_note));
    }

    /**
     * Opened with selectRoomRequestCode so onActivityResult can return the pay result to this
     * screen's caller.
     */
    private void startSelectRoomComplete(int payType,String roomNumberStr){
        Intent intent=new Intent(context, SelectRoomCompleteAct.class);
        intent.putExtra("type", 0);
        intent.putExtra("PayType", payType);
        intent.putExtra("roomNum", roomNumberStr);
        startActivityForResult(intent, selectRoomRequestCode);
    }
    /**
     * 弹广告
     */
    private void showAdDialog() {
        AppEntity entity=AppEntity.GetInstance(this);
        if (entity != null && entity.scheduledSuccessKey==1) {
            Bundle data = new Bundle();
            data.putString("url", entity.scheduledSuccessUrl);
            AdDialogFragment f=AdDialogFragment.newInstance(data);
            FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
            ft.add(f,"addialogfragment");
            ft.commit();
        }
    }
}
