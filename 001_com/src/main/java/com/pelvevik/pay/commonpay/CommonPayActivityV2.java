/*
 * Runs the order payment screen. It reads the order from the launching Intent, asks
 * OrderPayPresenter for the pay page, inner balances, mix-pay settings and bank list, and builds
 * its views from the PayCallback methods the presenter calls back. The full-payment and
 * first-night-guarantee tabs share mainFlipper, where a CommonMixPayView (when mix pay is on)
 * slides over to a ThridPayWayView chooser. The pre-authorisation tab uses prelicensFlipper with a
 * form, a card chooser and an SMS view. Amount fields shared by listeners, dialogs and submit
 * calls are sent as they stand at each submit, and every outcome ends in onPaySuccess or
 * onPayFailed, which pick the exit by fromType and businessId.
 */
package com.pelvevik.pay.commonpay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.GetBindbankCheckNumDialogFragment;
import com.pelvevik.UI.Order.GetCheckNumDialogFragment;
import com.pelvevik.UI.fragment.My.OnWxResponsereceiver;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.ResponsePaser.AliPayResponse;
import com.pelvevik.biz.ResponsePaser.JdPayResponse;
import com.pelvevik.biz.ResponsePaser.WebAlipayResponse;
import com.pelvevik.biz.ResponsePaser.WxPayResponse;
import com.pelvevik.biz.response.UnionPayResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.CreditAuthEntity;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.my.cardcredit.AddBankCardActivity;
import com.pelvevik.pay.listener.PayWayClickListener;
import com.pelvevik.pay.listener.MixPayListener;
import com.pelvevik.pay.listener.MeasureCallback;
import com.pelvevik.pay.commonpay.adapter.CommonPayWayAdapter;
import com.pelvevik.pay.commonpay.model.CommonMixPayInfo;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.pelvevik.pay.commonpay.model.PayTitleEntity;
import com.pelvevik.pay.commonpay.model.PaymentWayInfo;
import com.pelvevik.pay.dialog.PayPreLicVerifyDialogFragment;
import com.pelvevik.pay.model.HotelPaySortBankInfo;
import com.pelvevik.pay.view.CommonMixPayView;
import com.pelvevik.pay.view.PayWayHeadView;
import com.pelvevik.pay.view.PrelicensPayView;
import com.pelvevik.pay.view.PrelicensSMSVerifyView;
import com.pelvevik.pay.view.RequestIsOnlineCheckInLoadingView;
import com.pelvevik.pay.view.ThridPayWayView;
import com.pelvevik.pay.view.widget.MoneyTextView;
import com.pelvevik.pay.view.widget.PayTitleView;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.almenex.util.TicketType;
import com.almenex.util.Logger;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.htrip.continuelive.model.ContinueRoomLog;
import com.almenex.hwallet.walletActivity.RechargeActivity;
import com.almenex.profile.comment.CommentSuccessActivity;
import com.almenex.webview.WebPageRouter;
import com.almenex.loading.UrlInterceptor;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.widget.iconfont.ICFontTextView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to show all payment ways
 */
public class CommonPayActivityV2 extends AbstractBaseActivity implements CommonPayWayAdapter.PayWayAdapterListener, OrderPayPresenter.PayCallback {
    private final String tag = CommonPayActivityV2.class.getSimpleName();// TAG
    /**
     * Overwritten in onCreate from the Intent and again in fillOrderInfo from commonOrderInfo. It
     * is compared with codes such as "99", "CitiGO", "HPMSPLUS", "VCC" and "buybreakfast" to pick
     * special load and exit paths.
     */
    private String businessId = "0";// business id
    /**
     * Selects the exit route in confirmCancel and onPaySuccess. -1 when the extra is missing; that
     * value matches no numbered branch and falls through to the URL-based default paths.
     */
    private int fromType = -1;// Jump type
    private LoadingView loadingView;// The "wheel loading" view
    private boolean fromPageRn = false;// Is it from Rn page
    private CommonOrderInfo commonOrderInfo;// simple "public"order info
    private InnerPayments innerPayments;
    private CommonMixPayInfo commonMixPayInfo;// Mix payment information entity class
    /**
     * Lets showRemindDialog show its tip at most once per activity instance; it is cleared right
     * after the dialog is shown.
     */
    private boolean tipsPending = true;
    /**
     * Set when the pre-authorisation tab opens, so that returning to the full-payment tab calls
     * mixPayView.scrollDistance once and then clears it.
     */
    private boolean scrollPending = false;// scroll pending
    /**
     * Boxed copy of SupportMixPay from the mix-pay info. True means inner balances and one
     * third-party way are combined in CommonMixPayView; false means a single chosen way pays the
     * whole amount.
     */
    private Boolean supportMixPay = false;
    private List<BankInfo> bankList = new ArrayList<>();// Information list of the Bank
    private boolean rechargedFlag = false;// Recharged
    private String checkNum;// verification code
    /**
     * pointCost counts points, while pointAmount and the other cost fields are money. Before most
     * submits it is recomputed as (int)(pointAmount * pointRate), which truncates: 2.5 money at
     * rate 3 gives 7.5, stored as 7 points.
     */
    private int pointCost = 0;
    private float pointAmount = 0;
    private float redPacketCost = 0;
    private float valueCardCost = 0;
    /**
     * The part left for the third-party way after inner balances. 0 means inner balances cover
     * everything, and dispatchPay then submits request code 3 whatever way is selected.
     */
    private float payAmount = 0;
    /**
     * Only used to build the success text in goToBreakfastSuccess.
     */
    private int breakfastCount;
    /**
     * True when paying the first-night guarantee (assureType "A", totalAmount = firstNightPrice)
     * instead of the full price (assureType "B", totalAmount = totalPrice).
     */
    private boolean halfAssure = false;
    /**
     * Last pay type and bound card id sent by the server, used by pickDefaultBank to preselect a
     * way. Both are parsed with Integer.valueOf there, so they must be numeric when not empty.
     */
    private String lastThirdPay;
    private String lastUnionPayBindId;
    /**
     * The way that will pay. Its PayType drives dispatchPay and the exit data. It may be a
     * placeholder BankInfo built in this class rather than an entry of bankList.
     */
    private BankInfo selectedBank;
    /**
     * The PayType 17 entry found in bankList. It is kept so updateSesameBank can put it back when
     * switching to full payment after it was removed for first-night guarantee.
     */
    private BankInfo firstBank;
    /**
     * Set when a card-pay response has code 204 and read when building the add-card Intent and the
     * bind-card request. Nothing in this class sets it back to false.
     */
    private boolean needDescPrice = false;
    /**
     * When true, the next card-pay response opens AddBankCardActivity instead of the SMS view or
     * bind-card code dialog. handlePayResult clears it before launching, and each submit also
     * sends it to the presenter.
     */
    private boolean goAddBankCard = false;
    /**
     * Taken from the server and recomputed by checkInnerPayLocked. While true, resetPayCounts
     * keeps the inner balance amounts and only resets payAmount to the total.
     */
    private Boolean innerPayLocked = false;
    /**
     * Read from the "lastThridPayWay" extra and passed unchanged to the presenter's inner-payment
     * load and to the mix view.
     */
    private String continueFlag = null;
    /**
     * When true, refreshBankList calls onPayClick as soon as a default way has been picked,
     * without a tap from the user.
     */
    private boolean autoPay = false;
    private String currencySymbol;
    private String orderId;   //订单id
    private String cancelAlert;  //取消支付提示
    private GetCheckNumDialogFragment checkNumDialog;
    private GetCheckNumDialogFragment singlePayCheckNumDialog;
    private PayPreLicVerifyDialogFragment preLicVerifyDialog; // pre-license instructions dialog
    /**
     * Holds either "paywayact_all" (used for both the full and the first-night tab) or
     * "paywayact_prelicen". The half tab never stores "paywayact_half" here; that tag only drives
     * header lines and visibility.
     */
    private String payWayTag = "paywayact_all";// tab tag
    /**
     * 0 before the mix view is first shown, 1 while it is shown, and 2 while the third-party
     * chooser slides over it. In state 2 the close icon and back key step back instead of
     * cancelling.
     */
    private int allPayState = 0;
    /**
     * 1 on the pre-authorisation form and 2 on the card chooser or SMS view. In state 2 back
     * returns to the form.
     */
    private int prelicensState = 0;
    private PayTitleView titleView;
    private PayTitleEntity titleEntity;
    private TextView titleText;
    /**
     * 0 or 1 take priority over fromType when cancelling; the default 100 leaves the choice to
     * businessId and fromType.
     */
    private int cancelPayJmp = 100;
    /**
     * Set by onKeyDown just before the cancel dialog opens, so keyListener swallows the next back
     * event the dialog receives.
     */
    private boolean backPressed = false;
    private String orderTitle;// Order name
    private String selectRoomStr;
    private CommonDialog alertDialog;

    private SharedPreferences sharedPreferences;

    /**
     * Points per money unit, copied from the mix-pay info. It is 0 until that info loads, and any
     * points cost computed from it is then 0.
     */
    private float pointRate;
    private String mixPayWeixinTxt;
    private OrderInfo orderInfo;
    private LinearLayout headLayout;
    private PayWayHeadView allHeadView, halfHeadView, licensHeadView;
    private ICFontTextView closeIcon;
    private PayHelper payHelper;
    private MoneyTextView payButton;
    private RelativeLayout hotelPayContainer;
    private View bottomBtnView;
    /**
     * Created empty in initData and filled from the mix-pay info by applyPaymentWayInfo. Union-pay
     * support flags and display mode are read from it later.
     */
    private PaymentWayInfo paymentWayInfo;
    /**
     * Remembers whether the tab header should be shown, so updateButtonState can restore the
     * header after a second-level page hid it.
     */
    private boolean headVisible = false;
    /**
     * The amount the current tab charges: the order total, or firstNightPrice when halfAssure is
     * set. The mix view splits it into inner costs and payAmount.
     */
    private float totalAmount;

    private ContinueToLivePayDataInfo continueLiveData;

    /**
     * Supplies UnionPayText for the chooser; when it is null, showThirdPayWay falls back to the
     * coupon description in the mix-pay info.
     */
    private HotelPaySortBankInfo sortBankInfo;
    private OrderPayPresenter payPresenter;
    /**
     * Tab cut
     */
    private ViewFlipper mainFlipper;
    /**
     * Children are addressed by index: 0 the pre-authorisation form, 1 the card chooser, 2 the SMS
     * view. setupPrelicens and handlePayResult insert them at those positions, and
     * setDisplayedChild relies on that order.
     */
    private ViewFlipper prelicensFlipper;
    /**
     * Created once in refreshBankList, and only when mix pay is supported. Many methods check it
     * for null because it never exists in single-way mode.
     */
    private CommonMixPayView mixPayView;

    /**
     * The success and cancel URLs from the launcher take priority over SuccessUrl and PayCancelUrl
     * from the mix-pay info.
     */
    private String paySuccessUrl;
    private String payCancelUrl;



    /**
     * List of supported bank cards for Union Pay
     */
    private List<BankInfo> unionBankList = new ArrayList<>();
    private IWXAPI wxApi;
    private OnWxResponsereceiver wxReceiver;
    /**
     * Set only when a WeChat payment is started in dispatchPay. The broadcast receiver ignores
     * responses while it is false, and clears it only on success.
     */
    private boolean wxPaying = false;

    private String hotelId;
    private LinearLayout btnLayout;
    private View headView;

    /**
     * Built lazily in tryOpenWebUrl. When the routed page finishes, its listener finishes this
     * activity.
     */
    WebPageRouter webViewHelper;

    /**
     * pageNumStr must be set before PayHelper is created, because the helper copies it and
     * tracking codes are built from it. Every Intent value is read before initData runs, since the
     * views and the presenter use them at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageNumStr = "709";
        pageNum = "1006";
        super.onCreate(savedInstanceState);

        setContentView(R.layout.almenex_paycommon_activity);

        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        businessId = intent.getStringExtra("businessId");
        orderId = intent.getStringExtra("OrderId");
        fromType = intent.getIntExtra("fromtype", -1);
        orderInfo = (OrderInfo) intent.getSerializableExtra("hotelOrderInfo");
        breakfastCount = intent.getIntExtra("selectedBreakfastCount", 0);
        commonOrderInfo = (CommonOrderInfo) intent.getSerializableExtra("commonOrderInfo");// 整理出来的订单信息
        continueLiveData = (ContinueToLivePayDataInfo) intent.getSerializableExtra("ContinueToLiveData");
        continueFlag = intent.getStringExtra("lastThridPayWay");
        autoPay = intent.getBooleanExtra("IsNeedAutoPay", false);
        selectRoomStr = intent.getStringExtra("selectRoomStr");
        paySuccessUrl = intent.getStringExtra("paySuccessUrl");//  支付成功（返回）URL
        payCancelUrl = intent.getStringExtra("payCancelUrl");//  取消支付（返回）URL
        cancelPayJmp = intent.getIntExtra("cancelPayJmp", 100);
        fromPageRn = intent.getBooleanExtra("FROM_PAGE_RN", false);

        payHelper = new PayHelper(context);
        payHelper.setPageNum(pageNumStr);

        // finishWithResult reports isPaySuccess false to the caller through an Intent.
        if (commonOrderInfo == null) {
            ToastUtil.show(context, "订单信息错误！");
            finishWithResult(false, null);
        }

        // Holds the isUsePointPay, isUseRedPacketPay and isUsePrePayCardPay flags written on each
        // pay click and after a recharge.
        sharedPreferences = getSharedPreferences("almenexSharedPreference", MODE_PRIVATE);

        initData();
    }

    /**
     * The order of steps matters. Views are bound before listeners and headers are touched, and
     * fillOrderInfo settles orderId, businessId and totalAmount before the presenter is created
     * with orderId and before the special-business check reads totalAmount.
     */
    private void initData() {
        bindViews();

        updateHeadVisibility("paywayact_all", false);

        bindListeners();

        fillOrderInfo();

        payPresenter = new OrderPayPresenter(context, orderId, this, dialog);

        //注册微信回调广播接收器
        registerWxReceiver();

        paymentWayInfo = new PaymentWayInfo();
        // 特殊情况判断，否则调其他订单详情接口获取
        if (!StringUtils.isEmpty(orderId) && isSpecialBusiness(businessId) && (totalAmount <= 0 || orderInfo == null)) {
            payPresenter.loadPayPageByOrder(orderId);// 特殊获取订单详情接口
            return;
        }
        payPresenter.loadPayPage();// 请求支付页
    }

    private boolean isSpecialBusiness(String businessId) { // 特殊情况判断，否则调其他订单详情接口获取
        return "99".equals(businessId) || "CitiGO".equals(businessId);
    }


    /**
     * Shared handler for the pay button, the close icon and the three tab headers. Each header
     * case resets the amounts to the tab's own price and refreshes the button bar.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.common_pay_pay_btn_id:
                    // Only records a click event for the PayType 17 way when something is left to
                    // pay; it does not change the flow.
                    if (payAmount > 0 && selectedBank != null && selectedBank.PayType == 17) {
                        //点击支付
                        EventTracker.track(pageNum, "001", EventTracker.params("paymode", "Zhima_Credit"));
                    }

                    // Any tab other than the all-ways tab is pre-authorisation. The card request
                    // always goes out with request code 6, pay type 4 and an SMS JSON body, and
                    // with no usable card goAddBankCard makes the response open the add-card
                    // screen.
                    if (!TextUtils.isEmpty(payWayTag) && !"paywayact_all".equals(payWayTag)) {
                        // 预授权
                        if (unionBankList.size() > 0 && unionBank != null) {
                            requestPayWithSms(6, new WebAlipayResponse(), 4, true);
                        } else {
                            goAddBankCard = true;
                            requestPayWithSms(6, new WebAlipayResponse(), 4, true);
                        }

                        break;
                    }
                    onPayClick();
                    break;
                case R.id.payActCloseIv:// 关闭页面
                    // On a second-level page the close icon steps back one level, like the back
                    // key in onKeyDown; otherwise it starts the cancel flow.
                    if (payWayTag.equals("paywayact_all")) {
                        if (allPayState == 2) {// 从支付信息页面返回到支付方式列表页面
                            backToPayWay();
                            return;
                        }
                    } else if (payWayTag.equals("paywayact_prelicen")) {
                        if (prelicensState == 2) {
                            showPrelicensPayView();
                            return;
                        }
                    }
                    onCancelPay();// 点击取消支付

                    break;
                case R.id.paywayact_all: // 支付方式切换
                    // Puts the PayType 17 entry back, since it is offered only for full payment,
                    // then charges the full price under assureType "B" and recomputes the split.
                    if (firstBank != null) {
                        updateSesameBank(bankList, firstBank, true);
                    }
                    updateTabLine("paywayact_all");
                    payWayTag = "paywayact_all";
                    mainFlipper.setVisibility(View.VISIBLE);
                    prelicensFlipper.setVisibility(View.GONE);
                    halfAssure = false;
                    orderInfo.assureType = "B";
                    totalAmount = orderInfo.totalPrice;
                    refreshAmount();
                    if (mixPayView != null) {
                        mixPayView.setMoneyTitleStr("订单金额");
                    }
                    refreshPayBarState();

                    // Runs the scroll that was deferred when the pre-authorisation tab was opened,
                    // once.
                    if (scrollPending) {
                        scrollPending = false;
                        if (mixPayView != null) mixPayView.scrollDistance();
                    }

                    break;
                case R.id.paywayact_helf: // 支付方式切换
                    // Removes the PayType 17 entry and charges firstNightPrice under assureType
                    // "A". payWayTag stays "paywayact_all" because this tab shares mainFlipper
                    // with full payment.
                    if (firstBank != null) {
                        updateSesameBank(bankList, firstBank, false);
                    }
                    updateTabLine("paywayact_half");
                    payWayTag = "paywayact_all";
                    mainFlipper.setVisibility(View.VISIBLE);
                    prelicensFlipper.setVisibility(View.GONE);
                    halfAssure = true;
                    orderInfo.assureType = "A";
                    totalAmount = orderInfo.firstNightPrice;
                    refreshAmount();
                    if (mixPayView != null) {
                        mixPayView.setMoneyTitleStr("担保金额");
                    }
                    refreshPayBarState();

                    break;
                case R.id.paywayact_licens: // 支付方式切换
                    // Clears the mix view's inner amounts and only swaps flippers. The amount for
                    // pre-authorisation is taken from prelicensPayView at submit time, not from
                    // totalAmount.
                    if (mixPayView != null) mixPayView.ResetStartValue();
                    scrollPending = true;
                    updateTabLine("paywayact_prelicen");
                    payWayTag = "paywayact_prelicen";
                    mainFlipper.setVisibility(View.GONE);
                    prelicensFlipper.setVisibility(View.VISIBLE);
                    payButton.setDefaultText("立即授权");
                    refreshPayBarState();
                    break;
                // 点击弹窗开始充值
                case R.id.valueCardDescCancel: // 暂不充值
                    TrackUtil.track(context, "支付页-弹窗-暂不充值");
                    break;
                case R.id.valueCardDescOK: // 点击了我要充值
                    TrackUtil.track(context, "支付页-弹窗-立即充值");
                    goRecharge();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back-key handler for the cancel dialog. The first back event with repeat count 0 after
     * onKeyDown set backPressed only clears the flag and is consumed, so the press that opened the
     * dialog does not also close it; the next one dismisses it.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (backPressed) {
                    backPressed = false;
                    return true;
                }
                dialog.dismiss();
                return false;
            }
            return false;
        }
    };


    private void bindViews() {
        closeIcon = (ICFontTextView) findViewById(R.id.payActCloseIv);
        mainFlipper = (ViewFlipper) findViewById(R.id.payActViewFilpper);
        prelicensFlipper = (ViewFlipper) findViewById(R.id.payActViewprelicensing);
        payButton = (MoneyTextView) findViewById(R.id.common_pay_pay_btn_id);
        loadingView = (LoadingView) findViewById(R.id.common_pay_loadview_id);
        headLayout = (LinearLayout) findViewById(R.id.found_head_ll);
        allHeadView = (PayWayHeadView) findViewById(R.id.paywayact_all);
        halfHeadView = (PayWayHeadView) findViewById(R.id.paywayact_helf);
        licensHeadView = (PayWayHeadView) findViewById(R.id.paywayact_licens);

        hotelPayContainer = (RelativeLayout) findViewById(R.id.pay_hotelpaycontainer);
        bottomBtnView = findViewById(R.id.pay_bottompaybtn_view);
        titleText = (TextView) findViewById(R.id.payActtitle);
        titleView = (PayTitleView) findViewById(R.id.payActtitleview);

        btnLayout = (LinearLayout) findViewById(R.id.common_pay_pay_btnlin);
        headView = findViewById(R.id.found_head_view);
    }

    private void bindListeners() {
        // Retry on the loading view always calls loadPayPage, even for orders that first loaded
        // through loadPayPageByOrder.
        loadingView.setOnHandlerListener(new LoadHandler(this) {
            @Override
            public void onTryAgain() {
                payPresenter.loadPayPage();
            }
        });
        closeIcon.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        allHeadView.setOnClickListener(clickListener);
        halfHeadView.setOnClickListener(clickListener);
        licensHeadView.setOnClickListener(clickListener);

    }

    /**
     * commonOrderInfo always overrides businessId, but replaces orderId only when its own id is
     * non-empty. totalAmount starts as its total and is later replaced by orderInfo prices when an
     * assure type is applied.
     */
    private void fillOrderInfo() {
        headView.setVisibility(View.GONE);
        currencySymbol = getResources().getString(R.string.str_rmb);

        if (commonOrderInfo != null) {
            businessId = commonOrderInfo.getBusinessId();// 订单业务类型
            String orderIdTemp = commonOrderInfo.getOrderId(); // 订单id
            if (!StringUtils.isEmpty(orderIdTemp)) {
                orderId = orderIdTemp;
            }
            totalAmount = commonOrderInfo.getTotalAmount();// 支付金额
            orderTitle = commonOrderInfo.getOrderTitle();// 支付标题
        }

        if (orderInfo != null) {
            hotelId = orderInfo.hotelID;
        }

        updateTabLine("paywayact_all");
        loadingView.setTipVisible(false);

    }

    /**
     * The pre-authorisation tab is shown only when the order carries CreditAuthorize, which
     * onMixPayInfoLoaded copies from the mix-pay info just before calling this.
     */
    private void refreshPayBar() {

        if (orderInfo != null && orderInfo.CreditAuthorize != null) {
            updateHeadVisibility("paywayact_prelicen", true);// 刷新预授权
        } else {
            updateHeadVisibility("paywayact_prelicen", false);
        }

    }

    /**
     * Hides the header row and the half tab first, then shows them again per tag. For
     * "paywayact_half" with needShow false, the row stays only if the pre-authorisation tab is
     * already visible, so that case depends on refreshPayBar having run. For "paywayact_prelicen"
     * with needShow false, the row stays hidden and headVisible is left unchanged.
     */
    private void updateHeadVisibility(String tag, boolean needShow) {

        headLayout.setVisibility(View.GONE);
        halfHeadView.setVisibility(View.GONE);

        if ("paywayact_half".equals(tag)) {
            if (needShow) {
                halfHeadView.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                headVisible = true;
            } else {
                // 是预授权
                if (licensHeadView.getVisibility() == View.VISIBLE) {
                    headLayout.setVisibility(View.VISIBLE);
                    halfHeadView.setVisibility(View.GONE);
                    headVisible = true;
                } else {
                    headLayout.setVisibility(View.GONE);
                    headVisible = false;
                }
            }
        } else if ("paywayact_prelicen".equals(tag)) {
            if (needShow) {
                licensHeadView.setVisibility(View.VISIBLE);
                headLayout.setVisibility(View.VISIBLE);
                headVisible = true;
            } else {
                licensHeadView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Exactly one header shows its underline; an unknown tag leaves all three as they are.
     */
    private void updateTabLine(String tag) {
        if ("paywayact_all".equals(tag)) {
            allHeadView.setLineShow(true);
            halfHeadView.setLineShow(false);
            licensHeadView.setLineShow(false);
        } else if ("paywayact_half".equals(tag)) {
            allHeadView.setLineShow(false);
            halfHeadView.setLineShow(true);
            licensHeadView.setLineShow(false);
        } else if ("paywayact_prelicen".equals(tag)) {
            allHeadView.setLineShow(false);
            halfHeadView.setLineShow(false);
            licensHeadView.setLineShow(true);
        }

    }

    /**
     * 将接收器注册到系统里面
     */
    private void registerWxReceiver() {
        // errCode 0 is success. Responses arriving while no WeChat payment is pending are dropped.
        // On failure wxPaying stays true, and onPayFailed reloads the page or closes the
        // continue-stay flow.
        wxReceiver = new OnWxResponsereceiver(new OnWxResponsereceiver.ResponseCallback() {
            @Override
            public void onResult(int errCode, WeixinUserInfo userInfo) { // errCode 0 表示成功
                if (!wxPaying) return;
                if (errCode == 0) {
                    Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    wxPaying = false;
                    onPaySuccess();
                } else {
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    onPayFailed();// 执行相关的失败操作
                }
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
        // Unregistered in onDestroy; the receiver lives for the whole activity.
        registerReceiver(wxReceiver, intentFilter);
        wxApi = OAuthApiFactory.createWxApi(this);
    }

    // 全额时加入芝麻信用支付方式，首晚担保时移除
    public void updateSesameBank(List<BankInfo> bankList, BankInfo firstBank, boolean canPayAll) {
        // Does nothing for an empty list or no saved entry. Example: with canPayAll true and [W,
        // A, C] lacking type 17, the entry is inserted at index 1, giving [W, firstBank, A, C]; a
        // one-item list gets it appended. With canPayAll false, [W, S, A] loses S, and a selected
        // type 17 becomes the new first entry W. The result is pushed to whichever chooser view
        // exists.
        if (StringUtil.isEmpty(bankList) || firstBank == null) return;
        boolean isAdd = false;
        for (Iterator<BankInfo> it = bankList.iterator(); it.hasNext(); ) {
            BankInfo bank = it.next();
            if (bank != null && bank.PayType == 17) {
                isAdd = true;
                if (!canPayAll) {
                    it.remove();// 从列表中移除
                }
                break;
            }
        }

        if (canPayAll) {
            if (!isAdd) {
                if (bankList.size() > 1) {
                    bankList.add(1, firstBank);
                } else {
                    bankList.add(firstBank);
                }
            }
        } else {
            if (selectedBank != null && selectedBank.PayType == 17) {
                selectedBank = bankList.get(0);
            }
        }

        if (mixPayView != null) {
            mixPayView.resetBankInfoForSesame(bankList, selectedBank);
        } else if (thirdPayWayView != null) {
            thirdPayWayView.setData(bankList, selectedBank);
        }
    }

    /**
     * 更新支付按钮状态
     */
    private void refreshPayBarState() {

        // On a first-level page (state 1) the button bar and header are shown. Otherwise they are
        // shown in single-way mode or before the mix view exists, and hidden while the mix view is
        // present.
        if (allPayState == 1 || prelicensState == 1) {
            updateButtonState(true);
            return;
        }
        // mix支付
        if (!supportMixPay || mixPayView == null) {
            updateButtonState(true);
        } else {
            updateButtonState(false);
        }
    }

    /**
     * 刷新价格
     */
    private void refreshAmount() {
        // In mix mode the view takes the new total, clears its inner amounts and recomputes its
        // own split. In single-way mode the whole total becomes payAmount through setPayAmount.
        if (supportMixPay && mixPayView != null) {
            mixPayView.setTotalPrice(totalAmount);
            mixPayView.ResetStartValue();
            mixPayView.CaculatePayValue();
        } else {
            setPayAmount(totalAmount);
        }
    }

    /**
     * 取消支付
     */
    private void onCancelPay() {
        // Pages opened from RN skip the confirm dialog and cancel at once.
        if (fromPageRn) {
            confirmCancel();
            return;
        }
        // The first button carries the cancel label and confirms giving up; the second only closes
        // the dialog. cancelAlert from the server replaces the default message when it is
        // non-empty.
        alertDialog = DialogBuilder.getInstance().twoButton(context, null, "标题", TextUtils.isEmpty(cancelAlert) ? "您确定要放弃支付吗" : cancelAlert, R.string.payact_canceltxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 放弃支付后的处理
                confirmCancel();
            }
        }, R.string.payact_oktxt, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.positiveButton.setTextColor(context.getResources().getColor(R.color.color_fb6e2b));
        alertDialog.titleView.setVisibility(View.GONE);
        alertDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        alertDialog.messageView.setMaxLines(2);
        // Not cancelable, so only the two buttons and keyListener can close it.
        alertDialog.setOnKeyListener(keyListener);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    //取消支付后的跳转、页面处理
    private void confirmCancel() {
        // Order of checks: cancelPayJmp 0 or 1 first, then the HPMSPLUS and VCC businesses, then
        // fromType. Any other fromType, including -1 and 6, goes through finishWithCancelUrl.
        if (cancelPayJmp == 0) {
            finishPayPage(false);// 取消页面
        } else if (cancelPayJmp == 1) {
            finishWithResult(false, null);
        } else if ("HPMSPLUS".equalsIgnoreCase(businessId) || "VCC".equalsIgnoreCase(businessId)) {
            finishWithResult(false, null);// 关闭页面
        } else if (fromType == 1) {
            finishPayPage(false);// 取消页面
        } else if (fromType == 2) {
            // finishContinueLive finishes only when both the order and the continue-stay data are
            // present, so the fallback finish covers the case where either is missing.
            finishContinueLive(false);
            if (orderInfo == null || continueLiveData == null) {
                finishWithResult(false, null);// 关闭页面
            }
        } else if (fromType == 10) {// 取消支付回到上页
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(0, R.anim.dialog_exit_anim);
        } else if (fromType == 11) {
            finishWithResult(false, null);
        } else if (fromType == 12) {
            setResult(RESULT_CANCELED, null);
            finish();
        } else {
            finishWithCancelUrl();// 从支付页返回到上一页带的取消支付url
        }
    }

    /**
     * 点击取消支付返回到上一个页面，但需要传递中间页的数据
     */
    private void finishWithCancelUrl() {
        // For fromType 6 the launcher's URL is tried first, then the server's PayCancelUrl, then
        // order detail for the listed businesses. A URL opened here tells the caller to finish its
        // page; a URL that cannot be opened is handed back as "cancleUrl". Other types open the
        // URL in a web page; it may be empty when neither source has one.
        Intent intent = new Intent();
        if (fromType == 6) {
            if (!StringUtil.isEmpty(payCancelUrl)) {// 优先使用原本带的url
                if (tryOpenUrl(payCancelUrl)) {
                    intent.putExtra("isNeedFinishPage", true);
                } else {
                    intent.putExtra("cancleUrl", payCancelUrl);
                }
                finishWithResult(false, intent);
                return;
            }

            if (commonMixPayInfo != null && !StringUtil.isEmpty(commonMixPayInfo.PayCancelUrl)) {
                if (tryOpenUrl(commonMixPayInfo.PayCancelUrl)) {
                    intent.putExtra("isNeedFinishPage", true);
                } else {
                    intent.putExtra("cancleUrl", commonMixPayInfo.PayCancelUrl);
                } // 将服务器返回的url跳转字段，放回跳转之前的页面（中间页）
                finishWithResult(false, intent);
                return;
            }

            if ("99".equalsIgnoreCase(businessId) || "CitiGO".equalsIgnoreCase(businessId)
                    || "XianggangHiyou".equalsIgnoreCase(businessId) || "HPMSPLUS".equalsIgnoreCase(businessId)
                    || "VCC".equalsIgnoreCase(businessId)) {
                openOrderDetail(orderId);
                intent.putExtra("isNeedFinishPage", true);
            }

        } else { // 否则跳转到之前界面放回的url
            String url = payCancelUrl;
            if (StringUtil.isEmpty(url)) {
                if (commonMixPayInfo != null && !StringUtil.isEmpty(commonMixPayInfo.PayCancelUrl)) {
                    url = commonMixPayInfo.PayCancelUrl;
                }
            }
            payHelper.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, url, "取消支付", CommonPayActivityV2.class.getSimpleName());
        }
        // Reached for fromType 6 when neither URL exists, and for every other type after the web
        // page is opened.
        finishWithResult(false, intent);

    }

    /**
     * UrlInterceptor gets the first chance. If it takes the URL, that counts as opened without
     * routing it to an activity.
     */
    private boolean tryOpenUrl(String path) {
        UrlInterceptor inter = new UrlInterceptor(context, pageNumStr);
        if (inter.shouldIntercept(path)) return true;
        return tryOpenWebUrl(path);
    }

    private void openOrderDetail(String orderid) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra("TYPE", 6);
        intent.putExtra("orderId", orderid);
        intent.putExtra("source", "h5");
        context.startActivity(intent);
    }

    /**
     * 点击支付
     */
    private void onPayClick() {
        // Does nothing until the mix-pay info has loaded. In single-way mode, only the inner
        // balance that matches the chosen way (3 value card, 9 red packet, 8 points) keeps its
        // amount.
        if (commonMixPayInfo == null) return;
        if (!supportMixPay) {
            if (selectedBank != null) {
                // 如果不是储值卡，将储值卡设置为空
                if (selectedBank.PayType != 3) {
                    valueCardCost = 0;
                }
                // 如果不是红包也将红包设置为空
                if (selectedBank.PayType != 9) {
                    redPacketCost = 0;
                }
                // 如果不是积分也将积分设置为空
                if (selectedBank.PayType != 8) {
                    pointAmount = 0;
                }
            }
        }
        boolean isRequire = commonMixPayInfo.IsRequireSMS;
        pointCost = (int) (pointAmount * pointRate);
        // These flags are rewritten on every pay click, each saying whether that balance is part
        // of this payment. onActivityResult rewrites them after a recharge.
        if (pointCost > 0) {
            sharedPreferences.edit().putBoolean("isUsePointPay", true).apply();
        } else {
            sharedPreferences.edit().putBoolean("isUsePointPay", false).apply();
        }
        if (redPacketCost > 0) {
            sharedPreferences.edit().putBoolean("isUseRedPacketPay", true).apply();
        } else {
            sharedPreferences.edit().putBoolean("isUseRedPacketPay", false).apply();
        }
        if (valueCardCost > 0) {
            sharedPreferences.edit().putBoolean("isUsePrePayCardPay", true).apply();
        } else {
            sharedPreferences.edit().putBoolean("isUsePrePayCardPay", false).apply();
        }


        // 银联卡支付
        if (selectedBank != null && selectedBank.PayType == 4) {
            lockMixPayForBank();
        }

        // Example: payAmount 0 with valueCardCost 50 always asks for a code. payAmount 30 with 200
        // points asks only when IsRequireSMS is set. payAmount 30 alone goes straight to
        // dispatchPay.
        if (payAmount == 0 && (pointCost > 0 || redPacketCost > 0 || valueCardCost > 0)) {
            showCheckNumThenPay();
        } else if (isRequire && (pointCost > 0 || redPacketCost > 0 || valueCardCost > 0) && payAmount > 0) {
            showCheckNumThenPay();
        } else {
            dispatchPay();
            return;
        }
    }

    // 银行卡与站内支付混合时锁定混合支付视图
    private void lockMixPayForBank() {
        // checkInnerPayLocked runs first even when mix pay is off, because && evaluates it before
        // supportMixPay. So innerPayLocked and pointCost are always refreshed here.
        if (checkInnerPayLocked() && supportMixPay) {
            mixPayView.isNeedPointViewNotClick(true, true);
            mixPayView.BankPayLockSetView();
        }
    }

    /**
     * 需要输入验证码
     */
    private void showCheckNumThenPay() {
        // The dialog is given the three inner costs. The confirmed code goes into checkNum, which
        // every later submit sends, then dispatchPay runs with the current amounts.
        checkNumDialog = GetCheckNumDialogFragment.newInstance(pointCost, redPacketCost, valueCardCost, new GetCheckNumDialogFragment.CodeListener() {
            @Override
            public void onCodeConfirmed(String checkCode) {
                checkNumDialog.dismiss();
                checkNum = checkCode;
                dispatchPay();
            }
        });
        checkNumDialog.show(fm, null);
    }

    /**
     * 输入验证码后用银行卡支付
     */
    private void showCheckNumThenBankPay() {
        // Used by payByBankCard. After the code is confirmed it submits a card request with pay
        // type 4 while goAddBankCard is true, so the response opens the add-card screen.
        checkNumDialog = GetCheckNumDialogFragment.newInstance(pointCost, redPacketCost, valueCardCost, new GetCheckNumDialogFragment.CodeListener() {
            @Override
            public void onCodeConfirmed(String checkCode) {
                checkNumDialog.dismiss();
                checkNum = checkCode;
                requestPayWithType(6, new WebAlipayResponse(), 4);
            }
        });
        checkNumDialog.show(fm, null);
    }

    /**
     * 根据当前的支付方式来支付
     */
    private void dispatchPay() {
        // When nothing is left for a third party, inner balances pay the whole order with request
        // code 3, before selectedBank is even checked.
        if (payAmount == 0) {
            requestPay(3, new ResponseResult());
            return;
        }

        if (selectedBank == null) return;


        // Maps PayType to a presenter request code and response parser. Types 3, 8 and 9 go
        // through their own code dialogs. Type 11 asks the presenter for a UnionPay order, which
        // comes back through onUnionPayOrder. Unknown types do nothing.
        switch (selectedBank.PayType) {
            case 0: // 支付宝
                TrackUtil.track(this, pageNumStr + "005");
                requestPay(4, new AliPayResponse());
                break;
            case 2: // 微信支付
                TrackUtil.track(this, pageNumStr + "004");
                // wxPaying is set before the requests so the result broadcast is accepted. If
                // WeChat is not installed, nothing is submitted.
                if (AppUtils.isWeixinInstalled(this, wxApi)) {
                    wxPaying = true;
                    payPresenter.requestWxPay(wxApi);
                    requestPay(5, new WxPayResponse());
                }

                break;
            case 3: // 储值卡
                payByValueCard();
                break;
            case 4: // 银行卡支付
                TrackUtil.track(this, pageNumStr + "006");
                requestPay(6, new WebAlipayResponse());
                break;
            case 8: // 积分
                payByPoint();
                break;
            case 9:// 红包支付
                payByRedPacket();
                break;
            case 11: // 银联支付
                payPresenter.requestUnionPay(businessId, orderId, orderTitle, totalAmount);
                break;
            case 15:
                requestPay(17, new UnionPayResponse());
                break;
            case 16: // 京东支付
                requestPay(18, new JdPayResponse());
                break;
            case 17: // 支付宝芝麻信用
                requestPay(19, new AliPayResponse());
                break;
            default:
                break;
        }
    }

    /**
     * A single value-card payment covers the whole total. The balance is checked first. On code
     * confirmation payAmount is forced to 0, and request code 11 sends the value card as the only
     * source.
     */
    private void payByValueCard() {
        valueCardCost = totalAmount;
        if (!hasEnoughValueCard(valueCardCost)) return;

        singlePayCheckNumDialog = GetCheckNumDialogFragment.newInstance(-1, -1, totalAmount, new GetCheckNumDialogFragment.CodeListener() {
            @Override
            public void onCodeConfirmed(String checkCode) {
                checkNum = checkCode;
                valueCardCost = totalAmount;
                payAmount = 0;
                requestPay(11, new ResponseResult());
            }
        });
        singlePayCheckNumDialog.show(fm, null);
    }

    private void payByPoint() {
        // Points for the whole total, with truncation. Example: total 50 at rate 100 gives 5000
        // points and pointAmount 50.0. Total 10.5 at rate 3 gives (int)31.5 = 31 points and
        // pointAmount 31 / 3 ≈ 10.33. innerPayments must already be loaded.
        pointCost = (int) (totalAmount * pointRate);
        pointAmount = pointCost / pointRate;
        if (innerPayments.Point < pointCost) {
            ToastUtil.show(this, "积分不足");
            return;
        }

        singlePayCheckNumDialog = GetCheckNumDialogFragment.newInstance(pointCost, -1, -1, new GetCheckNumDialogFragment.CodeListener() {
            @Override
            public void onCodeConfirmed(String checkCode) {
                checkNum = checkCode;
                // The cost is recomputed from totalAmount at confirm time, so the submit uses the
                // total as it stands then, with payAmount 0.
                pointCost = (int) (totalAmount * pointRate);
                pointAmount = pointCost / pointRate;
                payAmount = 0;
                requestPay(3, new ResponseResult());
            }
        });
        singlePayCheckNumDialog.show(fm, null);
    }

    private void payByRedPacket() {
        // Compares the whole total with the Wallet balance; the red packet then pays everything
        // with request code 3.
        redPacketCost = totalAmount;
        if (innerPayments.Wallet < totalAmount) {
            ToastUtil.show(this, "红包金额不足");
            return;
        }

        singlePayCheckNumDialog = GetCheckNumDialogFragment.newInstance(-1, redPacketCost, -1, new GetCheckNumDialogFragment.CodeListener() {
            @Override
            public void onCodeConfirmed(String checkCode) {
                checkNum = checkCode;
                redPacketCost = totalAmount;
                payAmount = 0;
                requestPay(3, new ResponseResult());
            }
        });
        singlePayCheckNumDialog.show(fm, null);
    }


    /**
     * Shows the str_090 message and stops the flow when the value-card balance is below the cost.
     */
    private boolean hasEnoughValueCard(float cost) {
        if (innerPayments.ValueCard < cost) {
            NetworkUtil.show(this, getString(R.string.str_090));
            return false;
        }
        return true;
    }

    /**
     * 跳转到完成界面
     *
     * @param isSuccess 是否支付成功
     */
    private void finishPayPage(boolean isSuccess) {
        // Code "200021" is tracked only for failure. When the order is known,
        // RequestIsOnlineCheckInLoadingView opens with a booking summary. In every case the caller
        // gets isNeedFinishPrePage.
        if (!isSuccess) TrackUtil.track(context, "200021");
        float lCurrThridMon = payAmount;
        // The card's discount is taken off the third-party amount for card pay. Example: payAmount
        // 100 with Discount 5 reports 95.
        if (selectedBank != null && selectedBank.PayType == 4) {
            lCurrThridMon = (float) (payAmount - selectedBank.Discount);
        }
        BookingCompleteLocalDataInfo data = null;
        if (orderInfo != null) {
            orderInfo.roomNumberStrs = selectRoomStr;
            // The total is passed as a string, or null when it is 0 or less. A missing
            // selectedBank is reported as pay type -1.
            data = new BookingCompleteLocalDataInfo(isSuccess, orderInfo.isMustOnlinePay, "A".equals(orderInfo.assureType),
                    (totalAmount > 0) ? (totalAmount + "") : null, pointCost, redPacketCost, valueCardCost,
                    lCurrThridMon, selectedBank == null ? -1 : selectedBank.PayType, false, orderInfo);
            // The pre-authorisation amount is read only on that tab. Any exception from the view,
            // including a null view, leaves an empty string.
            if ("paywayact_prelicen".equals(payWayTag)) {
                try {
                    data.PreAuthPrice = prelicensPayView.getMoneyEditStr();
                } catch (Exception e) {
                    data.PreAuthPrice = "";
                }
            } else {
                data.PreAuthPrice = "";
            }
            Intent intent = new Intent(this, RequestIsOnlineCheckInLoadingView.class);
            intent.putExtra("completeBookingDataInfo", data);
            intent.putExtra("checkinedit_paystate", isSuccess);
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        }
        Intent intent = new Intent();
        intent.putExtra("isNeedFinishPrePage", true);
        finishWithResult(isSuccess, intent);
    }

    /**
     * Acts only when both orderInfo and continueLiveData are set. Otherwise it just tracks the
     * event, and callers such as confirmCancel do the finishing.
     */
    private void finishContinueLive(boolean isSuccess) {
        if (isSuccess) TrackUtil.track(context, "续住-支付成功");
        else TrackUtil.track(context, "续住-关掉支付");

        if (orderInfo != null && continueLiveData != null) {
            ContinueRoomLog log = new ContinueRoomLog(isSuccess ? 1 : 0, orderInfo.startDate, orderInfo.endDate, orderInfo.totalPrice,
                    orderInfo.resno, continueLiveData.getPolicies(), continueLiveData.getSuccessTips(), continueLiveData.getFailTips(),
                    orderInfo.IsActivityPointExchange,
                    "A".equals(orderInfo.assureType), orderInfo.isMustOnlinePay,
                    orderInfo.PrepaidOrderHoldHours, continueLiveData.getRoomNum(), orderInfo.hotelID);
            Intent intent = new Intent(context, ContinueToLiveCompleteActivity.class);
            intent.putExtra("continueRoomLog", log);
            intent.putExtra("hotelstyle", orderInfo.hotelStyle);
            startActivity(intent);
            overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);

            setResult(RESULT_OK);
            finishWithResult(isSuccess, null);
        }
    }

    /**
     * 请求支付接口
     *
     * @param requestCode 支付方式
     */
    private void requestPay(int requestCode, ResponseResult result) {
        // Sends the full current amount state. The selected way's PayType is boxed, or null when
        // nothing is selected, and the first-night price goes as a string or null.
        payPresenter.submitPay(businessId, checkNum, selectedBank == null ? null : Integer.valueOf(selectedBank.PayType), requestCode, result, valueCardCost, pointCost,
                redPacketCost, payAmount, goAddBankCard, totalAmount, orderTitle, orderInfo != null ? (orderInfo.firstNightPrice + "") : null, halfAssure);
    }

    /**
     * 需要支付方式的请求支付接口
     *
     * @param requestCode 支付方式
     */
    private void requestPayWithType(int requestCode, ResponseResult result, int payType) {
        // Same as requestPay, but with an explicit pay type, so card pay (4) can be requested
        // whatever selectedBank holds.
        payPresenter.submitPay(businessId, checkNum, Integer.valueOf(payType), requestCode, result, valueCardCost, pointCost, redPacketCost, payAmount,
                goAddBankCard, totalAmount, orderTitle, orderInfo == null ? null : orderInfo.firstNightPrice + "", halfAssure);
    }

    /**
     * 需要支付方式的请求支付接口
     *
     * @param requestCode 支付方式
     */
    private void requestPayWithSms(int requestCode, ResponseResult result, int payType, boolean buildJson) {
        // Inner costs are sent as zero. The amount is the pre-authorisation edit value when that
        // form exists and the pre-authorisation tab is active; otherwise it is payAmount.
        payPresenter.submitPayWithSms(businessId, checkNum, Integer.valueOf(payType), requestCode, result, 0.0F, 0, 0.0F,
                prelicensPayView == null || !"paywayact_prelicen".equals(payWayTag) ? payAmount : prelicensPayView.getMoneyEditFloat(),
                goAddBankCard, totalAmount, orderTitle, orderInfo == null ? null : orderInfo.firstNightPrice + "", halfAssure, buildJson);
    }

    /**
     * Details of the last card-pay response, reused when the SMS view or the bind-card code dialog
     * later confirms a code.
     */
    private OrderPayWebAlipayInfo webAlipayInfo;
    /**
     * Card chosen for pre-authorisation. prepareUnionBanks keeps it matched to unionBankList, and
     * buildPayJson prefers it over selectedBank.
     */
    private BankInfo unionBank;

    /**
     * 银行卡支付的短信验证码
     */
    private PrelicensSMSVerifyView smsVerifyView;

    /**
     * Code 0 means the amount is over the card limit and is reported in a dialog. Every failure
     * goes back to the form and reloads the bank list through loadCommonMixPayInfo, whose result
     * arrives in onBankListLoaded.
     */
    public PrelicensSMSVerifyView.SmsVerifyListener createSmsListener() {
        return new PrelicensSMSVerifyView.SmsVerifyListener() {
            @Override
            public void onVerifySuccess() {
                onPaySuccess();
            }

            @Override
            public void onVerifyFailed(int code) {
                if (code == 0) {
                    DialogBuilder.createSingleButton(context,
                            "",
                            "预授权额度超过信用卡上限\n请重新选择授权额度",
                            "确定",
                            null).show();
                }
                showPrelicensPayView();
                payWayTag = "paywayact_prelicen";
                payPresenter.loadCommonMixPayInfo(businessId, totalAmount, orderTitle, hotelId, orderId);
            }
        };
    }

    /**
     * Handles every card-pay response. It opens the add-card screen when goAddBankCard is set;
     * otherwise it shows the SMS view on the pre-authorisation tab, or the bind-card code dialog
     * for the selected card.
     */
    private void handlePayResult(WebAlipayResponse payResult) {
        webAlipayInfo = payResult.getWebAlipayInfo();
        // pointCost is recomputed so the add-card extras carry the current points.
        pointCost = (int) (pointAmount * pointRate);
        // A result code of 204 switches the add-card screen to NeedDescPrice mode instead of
        // passing index and payCenterOrderId.
        if (204 == payResult.getCode()) {
            needDescPrice = true;
        }

        if (goAddBankCard) {
            goAddBankCard = false;
            Intent intent = new Intent(context, AddBankCardActivity.class);
            // Normal pay uses fromtype 10 and request code 1. On the pre-authorisation tab,
            // fromtype becomes 21, payPrice becomes the edited amount and the request code is 5,
            // which onActivityResult handles separately.
            intent.putExtra("fromtype", 10);
            intent.putExtra("businessId", businessId);
            intent.putExtra("payPrice", payAmount);
            intent.putExtra("costPoint", pointCost);
            intent.putExtra("costRedBagPrice", redPacketCost);
            intent.putExtra("costStoredValuePrice", valueCardCost);
            intent.putExtra("UnionPayMaxCouponDescription", commonMixPayInfo.UnionPayMaxCouponDescription);
            intent.putExtra("UnionPayMaxCouponValue", commonMixPayInfo.UnionPayMaxCouponValue);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("otderTitle", orderTitle);
            intent.putExtra("orderId", orderId);
            if (needDescPrice) {
                intent.putExtra("NeedDescPrice", true);
            } else {
                intent.putExtra("index", webAlipayInfo.Index);
                intent.putExtra("payCenterOrderid", webAlipayInfo.PayCenterOrderId);
            }
            intent.putExtra("uPayCoupon", commonMixPayInfo.UnionPayMaxCouponTiketNo);
            intent.putExtra("OrderPayWebAlipayInfo", webAlipayInfo);
            intent.putExtra("prePageNumStr", pageNumStr);

            if ("paywayact_prelicen".equals(payWayTag)) {
                intent.putExtra("fromtype", 21);
                intent.putExtra("payPrice", prelicensPayView.getMoneyEditFloat());
                startActivityForResult(intent, 5);
            } else {
                startActivityForResult(intent, 1);
            }
            return;
        }

        // 直接处理
        if ("paywayact_prelicen".equals(payWayTag)) {
            // The SMS view is created once and inserted at index 2, after the form and chooser
            // that setupPrelicens adds at 0 and 1, so it expects those two children to exist.
            if (smsVerifyView == null) {
                smsVerifyView = new PrelicensSMSVerifyView(context);
                smsVerifyView.setListener(createSmsListener());
                prelicensFlipper.addView(smsVerifyView, 2);
            }

            prelicensFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.umeng_fb_slide_in_from_left));
            prelicensFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.umeng_fb_slide_out_from_right));

            smsVerifyView.setSmsPhone(unionBank);
            smsVerifyView.setWebAlipayParserData(webAlipayInfo);
            smsVerifyView.setMoney(prelicensPayView.getMoneyEditStr());
            smsVerifyView.setOrderInfo(orderInfo);
            smsVerifyView.setOrderID(orderId);
            smsVerifyView.setJsonObject(buildPayJson(webAlipayInfo.Index, webAlipayInfo.PayCenterOrderId));
            smsVerifyView.setPrelicensPayType(1);

            // State 2 makes back and close return to the form; the button bar is hidden while a
            // code is entered.
            prelicensState = 2;
            updateButtonState(false);
            btnLayout.setVisibility(View.GONE);
            titleText.setText("输入验证码");
            prelicensFlipper.setDisplayedChild(2);
        } else {
            // A placeholder BankInfo is made when nothing is selected. It is forced to card pay
            // (4) so exit data and the recorded pay type show card pay.
            if (selectedBank == null) {
                selectedBank = new BankInfo();
            }
            selectedBank.PayType = 4;
            lockMixPayForBank();
            GetBindbankCheckNumDialogFragment.newInstance(selectedBank, orderId,
                    webAlipayInfo == null ? "" : webAlipayInfo.Index, payAmount, commonMixPayInfo.UnionPayMaxCouponValue, null,
                    valueCardCost, pointCost, redPacketCost, businessId, totalAmount, orderTitle,
                    new GetBindbankCheckNumDialogFragment.BankCodeListener() {
                        @Override
                        public void onCodeConfirmed(String code) {
                            // Pays with the selected card's bind id and mobile, the response's
                            // index and pay-center order id, and the code the user entered.
                            requestBindCardPay(String.valueOf(selectedBank.BindId),
                                    webAlipayInfo.Index,
                                    code, webAlipayInfo.PayCenterOrderId, selectedBank.BindMobile,
                                    needDescPrice);
                        }
                    }).show(fm, null);
        }

    }

    /**
     * When inner balances are locked their amounts stay; payAmount always goes back to the full
     * current total.
     */
    private void resetPayCounts() {
        if (!innerPayLocked) {
            pointCost = 0;
            pointAmount = 0;
            redPacketCost = 0;
            valueCardCost = 0;
        }
        payAmount = totalAmount;
    }

    /**
     * The rate is read from commonMixPayInfo instead of the pointRate field; onMixPayInfoLoaded
     * copies one into the other, so they start equal. uPayCoupon is added only for a card that
     * AppUtils treats as a union card and only when a coupon ticket exists. A JSONException is
     * only printed, and the partly built object is still submitted.
     */
    private void requestBindCardPay(String bankBindId, String index, String smsCode, String payCenterOrderId, String phone, boolean needDescPrice) {
        pointCost = (int) (pointAmount * commonMixPayInfo.PointRate);
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", businessId);
            object.put("accountCardNumber", selectedBank.AccountCardNumber);
            object.put("bindId", bankBindId);
            object.put("orderId", orderId);
            object.put("index", index);
            object.put("smsVerificationCode", smsCode);
            object.put("payCenterOrderId", payCenterOrderId);
            if (AppUtils.isUnionPayCard(selectedBank.AccountCardNumber) && !TextUtils.isEmpty(commonMixPayInfo.UnionPayMaxCouponTiketNo)) {
                object.put("uPayCoupon", String.valueOf(commonMixPayInfo.UnionPayMaxCouponTiketNo));
            }
            object.put("valueCard", String.valueOf(valueCardCost));
            object.put("point", String.valueOf(pointCost));
            object.put("wallet", String.valueOf(redPacketCost));
            object.put("thirdMon", String.valueOf(payAmount));

            object.put("businessId", businessId);
            object.put("totalAmount", totalAmount + "");
            object.put("orderTitle", orderTitle);
            object.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payPresenter.submitBindCardPay(object);
    }

    // 预授权下单参数
    private JSONObject buildPayJson(String index, String payCenterOrderId) {
        // Body for the pre-authorisation SMS step. The card is taken from unionBank, then
        // selectedBank, then an empty BankInfo, so a card number may be null. The coupon rule
        // matches requestBindCardPay.
        pointCost = (int) (pointAmount * commonMixPayInfo.PointRate);
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", businessId);
            object.put("orderId", orderId);
            object.put("index", index);
            object.put("payCenterOrderId", payCenterOrderId);
            BankInfo bankInfo;
            if (unionBank != null) {
                bankInfo = unionBank;
            } else if (selectedBank != null) {
                bankInfo = selectedBank;
            } else {
                bankInfo = new BankInfo();
            }
            object.put("accountCardNumber", bankInfo.AccountCardNumber);

            if (AppUtils.isUnionPayCard(bankInfo.AccountCardNumber) && !TextUtils.isEmpty(commonMixPayInfo.UnionPayMaxCouponTiketNo)) {
                object.put("uPayCoupon", String.valueOf(commonMixPayInfo.UnionPayMaxCouponTiketNo));
            }
            object.put("valueCard", String.valueOf(valueCardCost));
            object.put("point", String.valueOf(pointCost));
            object.put("wallet", String.valueOf(redPacketCost));
            object.put("thirdMon", String.valueOf(payAmount));
            object.put("totalAmount", totalAmount + "");
            object.put("orderTitle", orderTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    // 第三方金额与站内支付同时存在时锁定站内支付
    private boolean checkInnerPayLocked() {
        // Locked when some inner balance and a third-party amount are both present. Example: 20
        // value card with payAmount 30 locks; 20 value card with payAmount 0 does not. The result
        // is also stored in innerPayLocked.
        pointCost = (int) (pointAmount * pointRate);
        boolean locked = (valueCardCost > 0 || pointCost > 0 || redPacketCost > 0) && payAmount > 0;
        innerPayLocked = locked;
        return locked;
    }

    /**
     * Returns to the form (child 0) with the slide-back animation and shows the button bar again.
     */
    private void showPrelicensPayView() {
        updateButtonState(true);
        prelicensState = 1;
        prelicensFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.umeng_fb_slide_in_from_left));
        prelicensFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.umeng_fb_slide_out_from_right));
        prelicensFlipper.setDisplayedChild(0);
    }


    /**
     * handlePayReturn runs first for every result, then the request code picks a handler. The
     * resultCode 1024 check runs afterwards, whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handlePayReturn(intent);
        switch (requestCode) {
            // After adding a card in normal pay, the returned card, or a placeholder carrying the
            // coupon value as Discount, is recorded as card pay. finishPayPage later subtracts
            // that Discount.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (intent != null && intent.getExtras() != null) {
                        selectedBank = (BankInfo) intent.getExtras().getSerializable("bankInfo");
                    }
                    if (selectedBank == null) {
                        selectedBank = new BankInfo();
                        selectedBank.Discount = commonMixPayInfo.UnionPayMaxCouponValue;
                    }
                    selectedBank.PayType = 4;
                    onPaySuccess();
                }
                break;
            case 4:// 充值
                // A successful recharge switches the preference flags to value card only and
                // reloads everything through resetSelection. rechargedFlag lasts only until
                // onStop.
                if (intent != null && intent.getBooleanExtra("isPaySuccess", false)) {// 充值成功
                    TrackUtil.track(context, "支付页-充值成功");
                    sharedPreferences.edit().putBoolean("isUsePrePayCardPay", true).apply();
                    sharedPreferences.edit().putBoolean("isUseRedPacketPay", false).apply();
                    sharedPreferences.edit().putBoolean("isUsePointPay", false).apply();
                    rechargedFlag = true;
                    resetSelection();
                }
                break;
            case 5://预授权跳转过来  添加银行卡
                if (resultCode == RESULT_OK) {
                    BankInfo bankInfo = null;
                    if (intent != null && intent.getExtras() != null
                            && (BankInfo) intent.getExtras().getSerializable("bankInfo") != null) {
                        bankInfo = (BankInfo) intent.getExtras().getSerializable("bankInfo");
                    }

                    // A returned card without a card number is ignored. The previous unionBank, or
                    // an empty one, is then marked as card pay.
                    if (bankInfo != null && bankInfo.AccountCardNumber != null) {
                        unionBank = bankInfo;
                    }

                    if (unionBank == null) {
                        unionBank = new BankInfo();
                    }
                    unionBank.PayType = 4;
                    onPaySuccess();
                } else if (resultCode == 10) { // 预授权额度超过信用卡上限
                    goAddBankCard = false;

                    prelicensPayView.setBankData(unionBank);
                    DialogBuilder.createSingleButton(this, "",
                            "预授权额度超过信用卡上限\n请重新选择授权额度",
                            "确定",
                            null).show();
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    // Request code 6 is the activity started through onStartPayActivity.
                    onPaySuccess();
                } else {
                    onPayFailed();
                }
                break;
            default:
                break;
        }

        if (resultCode == 1024) {
            // The "jdpay_Result" value is a JSON string parsed with fastjson. Only payStatus
            // "JDP_PAY_SUCCESS" counts as success, and a missing or empty result fails.
            String jdPayResult = intent.getStringExtra("jdpay_Result");
            if (!TextUtils.isEmpty(jdPayResult)) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jdPayResult);
                String payType = jsonObject.getString("payStatus");
                if (TextUtils.equals(payType, "JDP_PAY_SUCCESS")) {
                    onPaySuccess();
                } else {
                    NetworkUtil.show(context, context.getString(R.string.alipayfaild));
                    onPayFailed();
                }
            } else {
                NetworkUtil.show(context, context.getString(R.string.alipayfaild));
                onPayFailed();
            }
        }

    }

    /**
     * Acts only when a "pay_result" extra exists. "success" in any letter case succeeds whether or
     * not result_data is present; "fail" and "cancel" fail; other values are ignored.
     */
    private void handlePayReturn(Intent intent) {
        if (intent == null || intent.getExtras() == null || intent.getExtras().getString("pay_result") == null)
            return;

        String result = intent.getExtras().getString("pay_result");
        if (result != null && result.equalsIgnoreCase("success")) {
            if (intent.hasExtra("result_data")) {
                intent.getExtras().getString("result_data");
                ToastUtil.show(context, "支付成功");
                onPaySuccess();
            } else {
                ToastUtil.show(context, "支付成功");
                onPaySuccess();
            }

        } else if ("fail".equalsIgnoreCase(result)) {
            ToastUtil.show(context, "支付失败");
            onPayFailed();
        } else if ("cancel".equalsIgnoreCase(result)) {
            ToastUtil.show(context, "您已取消了本次订单的支付！");
            onPayFailed();
        }
    }


    /**
     * Clears the chosen way, the bank list and the amounts, then reloads the pay page, so the
     * callbacks run again and pickDefaultBank chooses a fresh default.
     */
    private void resetSelection() {
        selectedBank = null;
        if (supportMixPay) {
            mixPayView.ResetStartValue();
        }
        bankList.clear();
        resetPayCounts();
        payPresenter.loadPayPage();
    }

    private void sendPayBroadcast() {
        Intent intent = new Intent();
        intent.setAction(TicketType.ORDER_PAY_ACTION);
        sendBroadcast(intent);
    }

    /**
     * Common exit for every success path. It tracks, notifies order listeners, dismisses the base
     * dialog and records the pay type, then leaves by fromType. Branch order matters: businessId
     * "buybreakfast" is checked only after fromType 14, 10, 11, 5, 4, 3, 1 and 2 fail to match,
     * and fromType 12 only after that.
     */
    private void onPaySuccess() {
        TrackUtil.track(context, "200019");

        AppUtils.notifyOrderChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Card orders with a positive price send the pay broadcast here; fromType 14 sends it as
        // well, so such an order can broadcast twice.
        if (orderInfo != null && orderInfo.cardOrderInfo != null && orderInfo.cardOrderInfo.price > 0) {
            sendPayBroadcast();
        }

        // selectedBank can be null here, e.g. after a failure reset; then no pay type is recorded.
        if (selectedBank != null) {
            payPresenter.recordPayType(String.valueOf(selectedBank.PayType));
        }

        // 跳转到支付完成页面
        if (fromType == 14) {
            sendPayBroadcast();
            finishWithResult(true, null);
        } else if (fromType == 10) {
            setResult(RESULT_OK);
            finish();
        } else if (fromType == 11) {
            setResult(RESULT_OK);
            finish();
        } else if (this.fromType == 5) {
            // Same card-discount rule as finishPayPage. The summary goes back to the caller
            // instead of opening the loading view.
            float lCurrThridMon = payAmount;
            if (selectedBank != null && selectedBank.PayType == 4) {
                lCurrThridMon = (float) (payAmount - selectedBank.Discount);
            }
            Intent intent = new Intent();
            if (orderInfo != null) {
                orderInfo.roomNumberStrs = selectRoomStr;
                BookingCompleteLocalDataInfo data = new BookingCompleteLocalDataInfo(true, orderInfo.isMustOnlinePay, "A".equals(orderInfo.assureType),
                        (totalAmount > 0) ? (totalAmount + "") : null, pointCost, redPacketCost, valueCardCost,
                        lCurrThridMon, selectedBank == null ? -1 : selectedBank.PayType, false, orderInfo);
                if ("paywayact_prelicen".equals(payWayTag)) {
                    try {
                        data.PreAuthPrice = prelicensPayView.getMoneyEditStr();
                    } catch (Exception e) {
                        data.PreAuthPrice = "";
                    }
                } else {
                    data.PreAuthPrice = "";
                }
                intent.putExtra("completeBookingDataInfo", data);
            }
            finishWithResult(true, intent);
        } else if (fromType == 4) {
            // fromType 4 is a top-up. The new balance shown is the current left amount plus the
            // paid total, for example 12 + 30 shows 42. The button result adds isNeedRide, while
            // back closes without it.
            Dialog chargeDialog = DialogBuilder.createSingleButton(context, "充值成功！",
                    "车费余额：" + getResources().getString(R.string.str_rmb)
                            + (commonOrderInfo.getCurrentLeftAmount() + commonOrderInfo.getTotalAmount()), "立即骑行",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("chargeResult", true);
                            intent.putExtra("isNeedRide", true);
                            finishWithResult(true, intent);
                        }
                    });
            chargeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("chargeResult", true);
                        finishWithResult(true, intent);
                        return true;
                    }
                    return false;
                }
            });
            chargeDialog.show();
        } else if (fromType == 3) {
            finishWithResult(true, null);
        } else if (fromType == 1) {
            // HPMSPLUS and VCC businesses end through finishPrelicens, which marks the booking
            // summary as a pre-authorisation.
            if (!"HPMSPLUS".equalsIgnoreCase(businessId) && !"VCC".equalsIgnoreCase(businessId)) {
                finishPayPage(true);
            } else {
                finishPrelicens(true);
            }
        } else if (fromType == 2) {
            finishContinueLive(true);
        } else if ("buybreakfast".equalsIgnoreCase(businessId)) {// 支付已完成
            goToBreakfastSuccess();
        } else if (this.fromType == 12) {
            setResult(RESULT_OK, null);
            finish();
        } else {

            Intent intent = new Intent();
            // Same URL order as finishWithCancelUrl, but with the success URLs and the
            // "successUrl" extra.
            if (this.fromType == 6) {
                if (!StringUtil.isEmpty(paySuccessUrl)) { // 优先取跳转回带来的url
                    if (tryOpenUrl(paySuccessUrl)) {
                        intent.putExtra("isNeedFinishPage", true);
                    } else {
                        intent.putExtra("successUrl", paySuccessUrl);
                    }
                    finishWithResult(true, intent);
                    return;
                }

                if (commonMixPayInfo != null && !StringUtil.isEmpty(commonMixPayInfo.SuccessUrl)) {
                    if (tryOpenUrl(commonMixPayInfo.SuccessUrl)) {
                        intent.putExtra("isNeedFinishPage", true);
                    } else {
                        intent.putExtra("successUrl", commonMixPayInfo.SuccessUrl);
                    } // 将服务器返回的url跳转字段，放回跳转之前的页面（中间页）
                    finishWithResult(true, intent);
                    return;
                }

                if ("99".equalsIgnoreCase(businessId) || "CitiGO".equalsIgnoreCase(businessId) || "XianggangHiyou".equalsIgnoreCase(businessId)
                        || "HPMSPLUS".equalsIgnoreCase(businessId) || "VCC".equalsIgnoreCase(businessId)) {
                    intent.putExtra("isNeedFinishPage", true);
                    finishPayPage(true);
                }

            } else { // 否则跳转到之前界面放回的url
                String url = paySuccessUrl;
                if (StringUtil.isEmpty(url)) {
                    if (commonMixPayInfo != null && !StringUtil.isEmpty(commonMixPayInfo.SuccessUrl)) {
                        url = commonMixPayInfo.SuccessUrl;
                    }
                }
                payHelper.openWebPage(this, MemberCenterWebViewActivity.defaultWebKind, url,
                        "", CommonPayActivityV2.class.getSimpleName());
            }
            finishWithResult(true, intent);
        }
    }

    /**
     * Builds an HTML-like breakdown of what was paid, for CommentSuccessActivity. Money amounts
     * print with float formatting, e.g. a red packet of 5 shows as 5.0. Parentheses are added only
     * when at least one part exists.
     */
    private void goToBreakfastSuccess() {
        Intent intent = new Intent(this, CommentSuccessActivity.class);
        intent.putExtra("isBreakfast", true);
        String temp = "";
        if (pointCost > 0) {
            temp += "积分<font color=#5f274e >" + pointCost + "</font>";
        }
        if (redPacketCost > 0) {
            temp += "  红包<font color=#5f274e >" + getResources().getString(R.string.str_rmb) + redPacketCost + "</font>";
        }
        if (valueCardCost > 0) {
            temp += "  储值卡<font color=#5f274e >" + getResources().getString(R.string.str_rmb) + valueCardCost + "</font>";
        }
        if (payAmount > 0 && selectedBank != null) {
            // The label follows PayType 0, 2 or 16, then CardType 4 for credit; any other way
            // shows the amount with no label.
            if (selectedBank.PayType == 0) {
                temp += "  支付宝<font color=#5f274e >" + getResources().getString(R.string.str_rmb) + payAmount + "</font>";
            } else if (selectedBank.PayType == 2) {
                temp += "  微信<font color=#5f274e >" + getResources().getString(R.string.str_rmb) + payAmount + "</font>";
            } else if (selectedBank.PayType == 16) {
                temp += "  京东<font color=#5f274e >" + getResources().getString(R.string.str_rmb) + payAmount + "</font>";
            } else if (selectedBank.CardType == 4) {
                temp += "  信用卡<font color=#5f274e >" + getResources().getString(R.string.str_rmb) + payAmount + "</font>";
            } else {
                temp += "  <font color=#5f274e >" + getResources().getString(R.string.str_rmb) + payAmount + "</font>";
            }
        }
        if (!StringUtils.isEmpty(temp)) {
            temp = "(" + temp + ")";
            intent.putExtra("bfPriceDetail", temp);
        }
        if (totalAmount > 0) {
            String name = "全额已付";
            intent.putExtra("bfPrice", name + "<font color=#5f274e >" + getResources().getString(R.string.str_rmb) + totalAmount + "</font>");
        }

        if (breakfastCount > 0) {
            intent.putExtra("successContent", "已购" + "<font color=#5f274e >" + breakfastCount + "份</font>" + "早餐，至餐厅刷房卡即可享用");
        }
        startActivityForResult(intent, 3);

        Intent intent_1 = new Intent();
        intent_1.putExtra("isBreakfastPaySuccess", true);
        finishWithResult(true, intent_1);
    }

    /**
     * The continue-stay flow closes. All other flows reload the pay page so the user can choose
     * again.
     */
    private void onPayFailed() {
        if (fromType == 2) {
            finishContinueLive(false);
        } else {
            resetSelection();
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions from pausing image loads are ignored so teardown always continues.
        try {
            Glide.with(this).pauseRequests();
        } catch (Exception ex) {
        }

        // Pairs with registerReceiver in registerWxReceiver. The presenter is released so it stops
        // calling back into a destroyed activity.
        if (wxReceiver != null) unregisterReceiver(wxReceiver);
        if (payPresenter != null) payPresenter.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Second-level pages step back one level. Otherwise backPressed is set before the cancel
        // dialog opens, or an already open dialog is dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (payWayTag.equals("paywayact_all")) {
                if (allPayState == 2) {// 返回到PayWay
                    backToPayWay();
                    return false;
                }
            } else if (payWayTag.equals("paywayact_prelicen")) {
                if (prelicensState == 2) {
                    showPrelicensPayView();
                    return false;
                }
            }

            backPressed = true;
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            } else {
                onCancelPay();
            }
        }
        return false;
    }

    /**
     * Always sets RESULT_OK, so callers must read the isPaySuccess extra to tell the outcome. A
     * null Intent is replaced with a new one.
     */
    private void finishWithResult(boolean isPaySuccess, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("isPaySuccess", isPaySuccess);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.dialog_exit_anim);
    }

    /**
     * 跳转到充值中心，充值结束后需要刷新支付方式等页面
     */
    private void goRecharge() {
        // Request code 4 brings the recharge result back to onActivityResult, which reloads the
        // ways after a success.
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("payActivityToRecharge", true);
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the recharge marker once the activity stops, so it only affects the reload
        // triggered by the recharge result.
        rechargedFlag = false;
    }

    // 跳转到完成页
    private void finishPrelicens(boolean bpre) {
        // Like finishPayPage, but uses the constructor that flags the summary as
        // pre-authorisation. It also reads orderInfo.IsActivityPointExchange, so orderInfo must be
        // set.
        float lCurrThridMon = payAmount;
        if (selectedBank != null && selectedBank.PayType == 4) {
            lCurrThridMon = (float) (payAmount - selectedBank.Discount);
        }
        BookingCompleteLocalDataInfo data = new BookingCompleteLocalDataInfo(bpre, (orderInfo != null && orderInfo.isMustOnlinePay), "A".equals(orderInfo != null ? orderInfo.assureType : null),
                (totalAmount > 0) ? (totalAmount + "") : null, pointCost, redPacketCost, valueCardCost,
                lCurrThridMon, selectedBank == null ? -1 : selectedBank.PayType, true, orderInfo, null,
                orderInfo.IsActivityPointExchange, true);
        if ("paywayact_prelicen".equals(payWayTag)) {
            try {
                data.PreAuthPrice = prelicensPayView.getMoneyEditStr();
            } catch (Exception e) {
                data.PreAuthPrice = "";
            }
        } else {
            data.PreAuthPrice = "";
        }

        Intent intent = new Intent(this, RequestIsOnlineCheckInLoadingView.class);
        intent.putExtra("completeBookingDataInfo", data);
        startActivity(intent);

        overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);

        Intent intent2 = new Intent();
        intent2.putExtra("isNeedFinishPrePage", true);
        finishWithResult(bpre, intent2);
    }

    private ThridPayWayView prelicensThirdView;// 预授权银行卡选择
    private PrelicensPayView prelicensPayView;//预授权头部

    /**
     * Runs only for orders with CreditAuthorize, and builds the form (index 0) and the card
     * chooser (index 1) once each. Tapping the form with saved union cards opens the chooser; with
     * none it goes straight to adding a card through an SMS request.
     */
    private void setupPrelicens() {
        if (orderInfo != null && orderInfo.CreditAuthorize != null) {
            if (prelicensPayView == null) {
                prelicensPayView = new PrelicensPayView(context);
                prelicensPayView.setData(orderInfo.CreditAuthorize);
                prelicensFlipper.addView(prelicensPayView, 0);

                if (orderInfo.CreditAuthorize.showTag && orderInfo.CreditAuthorize.tagMessage != null) {
                    licensHeadView.setNoticeMsg(orderInfo.CreditAuthorize.tagMessage);
                }

                prelicensPayView.setOnClick(new PrelicensPayView.PrelicensActionListener() {
                    @Override
                    public void onClick(View view) {
                        if (unionBankList != null && unionBankList.size() > 0) {
                            // Entering the chooser is state 2; the header and button bar hide so
                            // the chooser fills the page.
                            prelicensState = 2;
                            prelicensFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                                    R.anim.umeng_fb_slide_in_from_right));
                            prelicensFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                                    R.anim.umeng_fb_slide_out_from_left));

                            updateButtonState(false);
                            headLayout.setVisibility(View.GONE);
                            showBankPayPage();
                        } else {
                            goAddBankCard = true;
                            requestPayWithSms(6, new WebAlipayResponse(), 4, true);
                        }

                    }

                    @Override
                    public void onNoticeClick() {
                        showPreLicVerifyDialog();
                    }
                });
            }

            prelicensFlipper.setDisplayedChild(0);

            if (prelicensThirdView == null) {
                prelicensThirdView = new ThridPayWayView(context);
                prelicensFlipper.addView(prelicensThirdView, 1);
                prelicensThirdView.setListener(new PayWayClickListener() {
                    @Override
                    public void onBankPayClick() {
                        goAddBankCard = true;
                        requestPayWithSms(6, new WebAlipayResponse(), 4, true);
                    }

                    @Override
                    public void onThirdPayWaySelected(BankInfo bankInfo) {
                        // Picking a card returns to the form and makes that card unionBank, which
                        // buildPayJson and the SMS view use.
                        showPrelicensPayView();
                        unionBank = bankInfo;
                        prelicensPayView.setBankData(bankInfo);
                    }

                    @Override
                    public void onThirdPayWayChanged(BankInfo bankInfo) {

                    }
                });
            }
        }
    }

    /**
     * true restores the first-level look: tab header as remembered, close icon, server title view
     * and button bar. false switches to the second-level look: back icon, plain title, and no
     * header or button bar.
     */
    private void updateButtonState(boolean isShow) {
        titleText.setText("悦居钱包");
        if (isShow) {
            if (headVisible) headLayout.setVisibility(View.VISIBLE);
            else headLayout.setVisibility(View.GONE);
            closeIcon.setText(getString(R.string.icft_navbar_quxiao));
            if (titleEntity != null) {
                if (!titleView.isShow()) titleView.setData(titleEntity);
                titleText.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
            btnLayout.setVisibility(View.VISIBLE);
        } else {
            headLayout.setVisibility(View.GONE);
            closeIcon.setText(getString(R.string.icft_navbar_fanhui));
            if (titleEntity != null) {
                titleText.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            }
            btnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The button bar slides out and is hidden after 290 ms, so it stays visible while the
     * animation runs.
     */
    private void showBankPayPage() {
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.umeng_fb_slide_out_from_newleft);
        btnLayout.setAnimation(animation);

        // 动画结束后隐藏底部按钮
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnLayout.setVisibility(View.GONE);
            }
        }, 290);

        titleText.setText("选择付款方式");
        prelicensThirdView.setData(unionBankList, unionBank);
        prelicensFlipper.setDisplayedChild(1);
    }

    /**
     * Each measured content height arms a one-shot layout listener, so the header's final
     * visibility is known before sizing. Height is content plus 94dp, or plus 44dp with the header
     * hidden, clamped between 400dp and 80% of the screen. Example, if dip2px gives 282px and
     * 1200px, on a 2000px screen: 1500 + 282 = 1782 becomes 1600 and shows the bottom button view,
     * while 800 + 282 = 1082 becomes 1200.
     */
    public MeasureCallback createPrelicensLayoutListener() {
        return new MeasureCallback() {
            @Override
            public void onMeasured(final int height) {
                headLayout.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                headLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotelPayContainer.getLayoutParams();
                                int defaultHeight = AppUtils.dip2px(context.getResources(), 94);
                                if (headLayout.getVisibility() != View.VISIBLE) {
                                    defaultHeight = AppUtils.dip2px(context.getResources(), 44);
                                }

                                int measureHeight;
                                measureHeight = height + defaultHeight;
                                if (measureHeight >= (int) (AppUtils.getScreenHeight(context) * 0.8f)) {
                                    measureHeight = (int) (AppUtils.getScreenHeight(context) * 0.8f);
                                    bottomBtnView.setVisibility(View.VISIBLE);
                                } else if (measureHeight <= AppUtils.dip2px(context.getResources(), 400)) {
                                    measureHeight = AppUtils.dip2px(context.getResources(), 400);
                                }

                                params.height = measureHeight;
                                hotelPayContainer.setLayoutParams(params);
                            }
                        });
            }
        };
    }

    @Override
    public void onInnerPaymentsLoaded(InnerPayments payments) {
        // Stores the balances that payByPoint, payByRedPacket, hasEnoughValueCard and the mix view
        // read, then asks the presenter to continue loading with the continue-stay flag.
        this.innerPayments = payments;
        payPresenter.loadInnerPayments(businessId, orderId, continueFlag);
    }

    // 点击银行卡支付
    private void payByBankCard() {
        // Card pay needs something left to pay. In single-way mode the inner amounts are dropped
        // first. goAddBankCard is set so the response opens the add-card screen, after an SMS code
        // when the server requires one for inner balances.
        if (payAmount <= 0) return;
        TrackUtil.track(this, pageNumStr + "008");
        if (!supportMixPay) {
            pointCost = 0;
            pointAmount = 0;
            redPacketCost = 0;
            valueCardCost = 0;
            payAmount = totalAmount;
        }
        goAddBankCard = true;
        pointCost = (int) (pointAmount * pointRate);
        if (commonMixPayInfo != null && commonMixPayInfo.IsRequireSMS && (pointCost > 0 || redPacketCost > 0 || valueCardCost > 0)) {
            showCheckNumThenBankPay();
        } else {
            requestPayWithType(6, new WebAlipayResponse(), 4);
        }
    }

    private void showRemindDialog() {
        // Shows the server's tip only when it has content, the user has not turned it off, it has
        // not been shown on this page, and inner balances are in use. In mix mode any non-zero
        // inner cost counts; in single-way mode the chosen way must be 3, 8 or 9. "不再提示" stores
        // the opt-out permanently.
        if (commonMixPayInfo == null || StringUtil.isEmpty(commonMixPayInfo.V641TipsContent)) return;

        boolean isNotAllowed = PreferenceUtils.getBoolean("isNotAllowedRemindInnerPayRemind", false);
        boolean isNeedRemind = true;
        if (isNotAllowed || !tipsPending) {
            isNeedRemind = false;
        } else {
            if (supportMixPay) {
                if (pointCost == 0 && redPacketCost == 0 && valueCardCost == 0) {
                    isNeedRemind = false;
                }
            } else {
                if (selectedBank == null || (selectedBank.PayType != 9 && selectedBank.PayType != 3 && selectedBank.PayType != 8)) {
                    isNeedRemind = false;
                }
            }
        }
        if (!isNeedRemind) return;

        DialogBuilder.getInstance().twoButton(context, null,
                StringUtil.isEmpty(commonMixPayInfo.V641TipsTitle) ? "温馨提示" : commonMixPayInfo.V641TipsTitle,
                commonMixPayInfo.V641TipsContent,
                "不再提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtils.putBoolean("isNotAllowedRemindInnerPayRemind", true);
                    }
                },
                "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        tipsPending = false;
    }

    private ThridPayWayView thirdPayWayView;// 第三方支付方式选择框

    /**
     * Shared by the main chooser in both modes. In mix mode, picking a way also updates the mix
     * view and slides back to it. The UnionPay way (11) first clears inner amounts and calls
     * setMixInnerPayEnable, while every other way calls setMixInnerPayAble.
     */
    @NonNull
    private PayWayClickListener createThirdPayListener() {
        return new PayWayClickListener() {
            @Override
            public void onBankPayClick() {
                payByBankCard();
            }

            @Override
            public void onThirdPayWaySelected(BankInfo paywayInfo) {
                selectedBank = paywayInfo;
                if (supportMixPay) {
                    mixPayView.setSelectedThridPayWayView(paywayInfo);
                    backToPayWay();

                    if (paywayInfo.PayType == 11) {
                        mixPayView.ResetStartValue();
                        mixPayView.setMixInnerPayEnable();
                    } else {
                        mixPayView.setMixInnerPayAble();
                    }
                } else {
                    showRemindDialog();
                }
            }

            @Override
            public void onThirdPayWayChanged(BankInfo paywayInfo) {
                selectedBank = paywayInfo;
                if (supportMixPay) {
                    mixPayView.setSelectedThridPayWayView(paywayInfo);
                    if (paywayInfo.PayType == 11) {
                        mixPayView.ResetStartValue();
                        mixPayView.setMixInnerPayEnable();
                    } else {
                        mixPayView.setMixInnerPayAble();
                    }
                } else {
                    showRemindDialog();
                }
            }
        };
    }

    /**
     * 退到mix支付
     */
    private void backToPayWay() {
        // Slides back to the mix view and marks state 1. It relies on the mix view having been
        // added to mainFlipper before the chooser.
        updateButtonState(true);
        allPayState = 1;
        mainFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.umeng_fb_slide_in_from_left));
        mainFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.umeng_fb_slide_out_from_right));
        mainFlipper.showPrevious();
    }

    /**
     * The chooser is created once and added after the mix view, so showNext moves from the mix
     * view to it. The last argument tells the chooser it is the only page when no mix view exists.
     */
    private void showThirdPayWay(BankInfo bankInfo) {
        if (thirdPayWayView == null) { // 初始化第三方选择框
            thirdPayWayView = new ThridPayWayView(context);
            thirdPayWayView.setListener(createThirdPayListener());
            mainFlipper.addView(thirdPayWayView);
        }

        if (mixPayView != null) titleText.setText("选择付款方式");
        else titleText.setText("悦居钱包");

        String unionPayText = "";
        if (sortBankInfo != null) {
            unionPayText = sortBankInfo.UnionPayText;
        } else if (commonMixPayInfo != null) {
            unionPayText = commonMixPayInfo.UnionPayMaxCouponDescription;
        }

        thirdPayWayView.setData(bankList, bankInfo,
                paymentWayInfo.isSupportUnionPay(), unionPayText, pageNumStr, mixPayView == null);

        mainFlipper.showNext();
    }

    //  订单支付方法回调
    @Override
    public void showLoading() {
        // The loading, error and result callbacks below are how OrderPayPresenter reports back;
        // each result ends in onPaySuccess or onPayFailed.
        loadingView.startLoading();
    }

    @Override
    public void hideLoading() {
        loadingView.finished();
    }

    @Override
    public void showLoadError() {
        loadingView.showFaildView();
    }

    @Override
    public void onOrderInfoLoaded(OrderInfo info) {// 订单详情获取成功
        orderInfo = info;
        if (info != null) {
            totalAmount = info.totalPrice;
            hotelId = info.hotelID;
        }
        payPresenter.loadPayPage();// 调支付信息接口
    }

    @Override
    public void onMixPayInfoLoaded(CommonMixPayInfo payInfo) {
        this.commonMixPayInfo = payInfo;
        if (commonMixPayInfo == null) return;
        if (orderInfo != null) {
            orderInfo.CreditAuthorize = commonMixPayInfo.CreditAuthorize;
        }
        titleEntity = payInfo.TitleInfo;
        cancelAlert = payInfo.CancelAlert;
        pointRate = payInfo.PointRate;
        innerPayLocked = payInfo.InnerPayLocked;
        lastThirdPay = payInfo.LastThirdPay;
        lastUnionPayBindId = payInfo.LastUnionPayBindId;
        mixPayWeixinTxt = payInfo.MixPayWeiXinTxt;
        supportMixPay = payInfo.SupportMixPay;
        applyPaymentWayInfo();
        if (orderInfo != null) {
            payInfo.IsCanPayAll = orderInfo.IsCanPayALL;
            payInfo.IsCanPayFirst = orderInfo.IsCanPayFirstNight;
        }
        if (paymentWayInfo != null) {
            payPresenter.loadCommonMixPayInfo(businessId, totalAmount, orderTitle, hotelId, orderId);
        }
        refreshPayBar();

        setupPrelicens();// 预授权view
    }

    /**
     * Returns the first non-null PayType 17 entry, or null for an empty list or no match.
     */
    private BankInfo findUnionBank(List<BankInfo> banks) {
        if (!StringUtil.isEmpty(banks)) {
            for (BankInfo bankInfo : banks) {
                if (bankInfo != null && bankInfo.PayType == 17) {
                    return bankInfo;
                }
            }
        }
        return null;
    }

    @Override
    public void onBankListLoaded(List<BankInfo> banks, HotelPaySortBankInfo sortBankInfo, boolean isOk) {
        if (!isOk && paymentWayInfo != null) {
            paymentWayInfo.setIsSupportUnionPay(false);
        }

        this.sortBankInfo = sortBankInfo;
        prepareUnionBanks(banks);
        refreshBankList(banks);

        // 预授权时触发
        if ("paywayact_prelicen".equals(payWayTag)) {
            updateTabLine("paywayact_prelicen");
            payWayTag = "paywayact_prelicen";
            mainFlipper.setVisibility(View.GONE);
            prelicensFlipper.setVisibility(View.VISIBLE);
            payButton.setDefaultText("立即授权");
            refreshPayBarState();
        }

    }

    /**
     * When only first-night guarantee is allowed for an order whose type is not 6, the PayType 17
     * entry is removed before the default is picked. Mix mode builds or refreshes the mix view and
     * moves the flipper to match allPayState; single-way mode resets amounts and opens the chooser
     * directly.
     */
    private void refreshBankList(List<BankInfo> banks) {
        bankList = payHelper.filterBanks(banks, paymentWayInfo, commonMixPayInfo, supportMixPay.booleanValue());
        firstBank = findUnionBank(bankList);
        // 特殊处理支付流程
        boolean showSesame = false;
        if (!StringUtil.isEmpty(bankList) && orderInfo != null && orderInfo.type != 6 &&
                !commonMixPayInfo.IsCanPayAll && commonMixPayInfo.IsCanPayFirst) {
            bankList.remove(firstBank);
            showSesame = true;
        }

        // 获取默认的支付方式
        pickDefaultBank(bankList, lastThirdPay, lastUnionPayBindId, showSesame);

        // 刷新页面
        if (supportMixPay) {
            applyDefaultAssureType();
            if (mixPayView == null) {
                mixPayView = new CommonMixPayView(context);
                mixPayView.setListener(createMixPayListener());
                mainFlipper.addView(mixPayView);
            }

            updateButtonState(true);
            mixPayView.setData(innerPayments, commonMixPayInfo, paymentWayInfo, commonOrderInfo,
                    continueFlag, bankList, selectedBank, currencySymbol, createThirdPayListener(), createPrelicensLayoutListener());
            updateAssureType();

            // 支付方式切换
            if (allPayState == 0) {
                allPayState = 1;
                mainFlipper.showNext();
            } else if (allPayState == 2) {
                backToPayWay();
            }

        } else {
            applyDefaultAssureType();
            updateAssureType();
            resetPayCounts();
            showThirdPayWay(selectedBank);
            setPayAmount(totalAmount);
            if (titleEntity != null) {
                if (!titleView.isShow()) titleView.setData(titleEntity);
                titleText.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        payButton.setEnabled(true);
        // Auto-pay runs only once a default way exists.
        if (autoPay && selectedBank != null) {
            onPayClick();
        }
    }

    /**
     * A server default of "A" turns on first-night guarantee unless it is already on, and the
     * total follows the guarantee type. For example, with totalPrice 600 and firstNightPrice 200,
     * "A" gives 200.
     */
    private void applyDefaultAssureType() {
        if (!halfAssure && AppEntity.GetInstance(context) != null && !StringUtil.isEmpty(AppEntity.GetInstance(context).OrderPayDeaultAssureType)) {
            if ("A".equals(AppEntity.GetInstance(context).OrderPayDeaultAssureType)) {
                halfAssure = true;
            }
        }

        if (orderInfo != null) {
            totalAmount = halfAssure ? orderInfo.firstNightPrice : orderInfo.totalPrice;
        }
    }

    /**
     * 更新屏幕底部担保方式
     */
    private void updateAssureType() {
        // The assure type starts from the app default or "B". Type 6 orders are forced to full
        // payment. When both options are allowed the half tab is shown; when only one is allowed,
        // halfAssure and totalAmount are forced to it and the half tab hides.
        if (orderInfo == null) {
            return;
        }

        // 先设置默认支付担保方式
        if (AppEntity.GetInstance(context) != null && !StringUtil.isEmpty(AppEntity.GetInstance(context).OrderPayDeaultAssureType)) {
            orderInfo.assureType = AppEntity.GetInstance(context).OrderPayDeaultAssureType;
        } else {
            orderInfo.assureType = "B";// 默认全额支付
        }

        // type 为 6 的订单只支持全额支付
        if (orderInfo.type == 6) {
            orderInfo.assureType = "B";
            updateHeadVisibility("paywayact_half", false);
            return;
        }

        // 全额和首晚担保都支持
        if ((commonMixPayInfo.IsCanPayAll) && commonMixPayInfo.IsCanPayFirst) {
            updateHeadVisibility("paywayact_half", true);
            if (halfAssure) {
                totalAmount = orderInfo.firstNightPrice;
                refreshAmount();

                if (mixPayView != null) {
                    mixPayView.setMoneyTitleStr("担保金额");
                }
            }
        }
        // 只支持全额支付
        else if (commonMixPayInfo.IsCanPayAll) {
            updateHeadVisibility("paywayact_half", false);
            orderInfo.assureType = "B";
            halfAssure = false;
            totalAmount = orderInfo.totalPrice;
        }
        // 只支持首晚担保
        else if (commonMixPayInfo.IsCanPayFirst) {
            orderInfo.assureType = "A";
            halfAssure = true;
            totalAmount = orderInfo.firstNightPrice;

            updateHeadVisibility("paywayact_half", false);
        } else {
            updateHeadVisibility("paywayact_half", false);
        }

        if (halfAssure) updateTabLine("paywayact_half");
    }

    /**
     * mix切换支付方式
     */
    @NonNull
    private MixPayListener createMixPayListener() {
        // onBankSelected opens the chooser on top of the mix view and marks state 2.
        // onAmountChanged copies the view's split into the shared amount fields.
        return new MixPayListener() {
            @Override
            public void onBankSelected(BankInfo bankInfo) { // 选择银行
                TrackUtil.track(context, pageNumStr + "009");
                allPayState = 2;
                updateButtonState(false);

                selectedBank = bankInfo;
                mainFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.umeng_fb_slide_in_from_right));
                mainFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.umeng_fb_slide_out_from_left));
                showThirdPayWay(bankInfo);
            }

            @Override
            public void onAmountChanged(int point, float pointAmount, float redBag, float valueCard, float finalAmount) {
                updatePayCounts(point, pointAmount, redBag, valueCard, finalAmount);
            }

            @Override
            public void onRemindRequested() {
                showRemindDialog();
            }

        };
    }

    /**
     * 刷新支付金额
     */
    private void updatePayCounts(int point, float pointAmount, float redBag, float valueCard, float finalAmount) {
        // Takes the mix view's split as given; no sum check is done here. The button and the mix
        // view both show payAmount.
        this.pointCost = point;
        this.pointAmount = pointAmount;
        this.redPacketCost = redBag;
        this.valueCardCost = valueCard;
        this.payAmount = finalAmount;
        payButton.setText("支付" + currencySymbol, payAmount);
        if (mixPayView != null) {
            mixPayView.setCurrencyMoney(currencySymbol, payAmount);
        }
    }

    @Override
    public void onPayResponse(WebAlipayResponse response) {
        handlePayResult(response);
    }

    /**
     * 启动支付
     *
     * @param intent 支付页面的intent
     */
    @Override
    public void onStartPayActivity(Intent intent) {
        // Request code 6 routes the activity's result to the success or failure branch in
        // onActivityResult.
        startActivityForResult(intent, 6);
    }

    @Override
    public void onPaySucceeded() {
        ToastUtil.show(context, "支付成功");
        onPaySuccess();
    }

    @Override
    public void onPayFinished() {
        onPaySuccess();
    }

    @Override
    public void onPaySucceededNotify() {
        ToastUtil.show(context, "支付成功");
        onPaySuccess();
    }

    @Override
    public void onPayError() {
        onPayFailed();
    }

    @Override
    public void onUnionPayOrder(String orderResult) {
        if (StringUtil.isEmpty(orderResult)) return;
        Logger.debug(tag, "unionPay orderId = " + orderResult);
        UPPayAssistEx.startPay(context, null, null, orderResult, HotelStyleUtils.getUnionPayMode());
    }

    @Override
    public void onPayDone() {
        onPaySuccess();
    }

    // 设置金额并刷新支付按钮
    private void setPayAmount(float amount) {
        // Rounds to two decimals with mode 4 (half up) on the float's exact value. Example: 19.999
        // becomes 20.0 and 10.004 becomes 10.0. The remind dialog check follows every amount
        // change.
        payAmount = amount;
        payAmount = new BigDecimal(payAmount).setScale(2, 4).floatValue();
        payButton.setText("支付" + currencySymbol, payAmount);
        btnLayout.setVisibility(View.VISIBLE);
        if (mixPayView != null) {
            mixPayView.setCurrencyMoney(currencySymbol, payAmount);
        }
        showRemindDialog();
    }


    /**
     * 银联选择
     */
    private void prepareUnionBanks(List<BankInfo> bankInfos) {
        // Every PayType 4 entry gets the union display mode and a fallback tip text, but only
        // entries with IsOpenUnionPay join unionBankList. unionBank is re-pointed to the fresh
        // entry with the same card number, or to the first entry. When the list is empty unionBank
        // keeps its old value, and the form is given null.
        unionBankList = new ArrayList<>();
        for (BankInfo bankInfo : bankInfos) {
            if (4 == bankInfo.PayType) {
                bankInfo.DisplayMode = paymentWayInfo.getUnionPayDisplayMode();
                if (TextUtils.isEmpty(bankInfo.activityTipsStr)) {
                    if (commonMixPayInfo != null) {
                        bankInfo.activityTipsStr = commonMixPayInfo.MixPayUnionPayTxt;
                    }
                }
                if (bankInfo.IsOpenUnionPay) {
                    unionBankList.add(bankInfo);
                }
            }
        }

        if (unionBankList != null) {
            if (unionBankList.size() >= 1) {
                if (unionBank != null && unionBank.AccountCardNumber != null) {
                    boolean isFind = false;
                    for (int i = 0; i < unionBankList.size(); i++) {
                        if (unionBank.AccountCardNumber.equals(unionBankList.get(i).AccountCardNumber)) {
                            unionBank = unionBankList.get(i);
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        unionBank = unionBankList.get(0);
                    }
                } else {
                    unionBank = unionBankList.get(0);
                }
            }
        }

        if (prelicensPayView != null) {
            if (unionBankList.size() > 0) {
                prelicensPayView.setBankData(unionBank);
            } else {
                prelicensPayView.setBankData(null);
            }
        }
    }

    // 设置支付方式信息
    private void applyPaymentWayInfo() {
        // Copies the server's payment-way settings, then turns union flash pay off when
        // HotelStyleUtils says it is unsupported.
        paymentWayInfo.setPaymentWayInfo(commonMixPayInfo);
        if (!HotelStyleUtils.isUnionFlashPaySupported()) {
            paymentWayInfo.setSupportUnionFlashPay(false);
        }
    }

    // 获取上次的支付方式
    private void pickDefaultBank(List<BankInfo> bankList, String lastThirdPay, String bindId, boolean sesamePower) {
        // Starts from a fresh BankInfo. With a last way, known types are looked up in bankList
        // through matchBank. A last card (4) needs union support, a bind id and a non-empty list,
        // and otherwise falls back to PayType 2. Without a last way pickBank decides.
        selectedBank = new BankInfo();
        if (!TextUtils.isEmpty(lastThirdPay)) {// 用户最后一次支付方式
            selectedBank.PayType = Integer.valueOf(lastThirdPay);// 默认初始值 上次支付方式

            // 充值返回后默认使用储值卡支付
            if (rechargedFlag) {

                if (selectedBank.PayType != 4 && !supportMixPay && paymentWayInfo.isSupportValueCard()) {
                    selectedBank.PayType = 3;
                }
            }

            if (sesamePower) {
                if (selectedBank.PayType == 17) {
                    selectedBank.PayType = 2;
                }
            }

            selectedBank.PayType = Integer.valueOf(lastThirdPay);// 上次支付方式

            switch (selectedBank.PayType) {
                case 0:// 支付宝
                case 2:// 微信
                case 3:// 储值卡
                case 8:// 积分
                case 9:// 红包
                case 11:// 银联
                case 15:
                case 16:// 京东支付
                case 17:// 芝麻信用
                    selectedBank = payHelper.matchBank(this.bankList, selectedBank);
                    break;
                case 4: // 银行卡
                    if (!paymentWayInfo.isSupportUnionPay() || TextUtils.isEmpty(bindId) || bankList == null || bankList.size() <= 0) {
                        selectedBank.BankShortName = getString(R.string.str_040);
                        selectedBank.PayType = 2;
                        selectedBank = payHelper.matchBank(bankList, selectedBank);
                        break;
                    }

                    int id = Integer.valueOf(bindId);
                    boolean isFind = false;
                    // No break, so when several cards share the bind id the last match wins; with
                    // no match pickBank chooses.
                    for (int i = 0; i < this.bankList.size(); i++) {
                        if (this.bankList.get(i).BindId == id) {
                            selectedBank = this.bankList.get(i);
                            isFind = true;
                        }
                    }
                    if (!isFind) selectedBank = pickBank(this.bankList, selectedBank);
                    break;

                default:
                    selectedBank.BankShortName = context.getResources().getString(R.string.str_040);
                    selectedBank.PayType = 2;
                    selectedBank = payHelper.matchBank(bankList, selectedBank);
                    break;
            }
        } else { // 没有上次的支付方式
            selectedBank = pickBank(bankList, selectedBank);
        }

    }

    // 获取默认支付方式
    private BankInfo pickBank(List<BankInfo> bankList, BankInfo selectedBank) {
        // 有银行卡时优先选列表第一个
        if (hasNamedBank()) {
            // A real bank entry makes the first list item the default. Otherwise the way with
            // PayType 2 is looked up, and when findBankIndex finds nothing in range the
            // placeholder is returned as is.
            selectedBank = bankList.get(0);
        }
        else {
            selectedBank.BankShortName = getString(R.string.str_040);
            selectedBank.PayType = 2;
            int index = payHelper.findBankIndex(bankList, selectedBank.PayType);
            if (index >= 0 && bankList.size() > index) {
                selectedBank = bankList.get(index);
            }
        }
        return selectedBank;
    }

    /**
     * 是否有银行卡
     */
    private boolean hasNamedBank() {
        // True when some entry has a non-empty short name outside the fixed list of wallet and
        // credit labels.
        if (bankList != null && bankList.size() > 0) {
            for (BankInfo bankInfo : bankList) {
                if (!TextUtils.isEmpty(bankInfo.BankShortName)
                        && !bankInfo.BankShortName.equals("微信")
                        && !bankInfo.BankShortName.equals("支付宝钱包")
                        && !bankInfo.BankShortName.equals("信用卡")
                        && !bankInfo.BankShortName.equals("招行一网通")
                        && !bankInfo.BankShortName.equals("京东支付")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Routes the URL to an activity. Hotel-detail Intents go through HotelDetailNavigator. Any
     * failure to start returns false so callers hand the URL back instead.
     */
    boolean tryOpenWebUrl(String url) {
        if (webViewHelper == null) {
            webViewHelper = new WebPageRouter(context);
            webViewHelper.setPageFinishListener(new WebPageRouter.PageFinishListener() {
                @Override
                public void onCurrentPageFinish() {
                    finish();
                }
            });
        }
        Intent intent = webViewHelper.route(url);
        if (intent != null) {
            try {
                if (HotelDetailNavigator.isHotelDetail(intent)) {
                    HotelDetailNavigator.navigate(context,intent);
                } else {
                    startActivity(intent);
                }
                return true;
            } catch (Exception ex) {
            }
        }
        return false;
    }

    /**
     * The dialog is built once, with the title and body of the order's pre-authorisation
     * description, or nulls when absent; later calls show the same instance.
     */
    private void showPreLicVerifyDialog() {
        if (preLicVerifyDialog == null) {
            String title = null;
            String body = null;
            if (orderInfo != null && orderInfo.CreditAuthorize != null) {
                CreditAuthEntity.Description desc = orderInfo.CreditAuthorize.description;
                if (desc != null) {
                    title = desc.title;
                    body = desc.body;
                }
            }
            preLicVerifyDialog = PayPreLicVerifyDialogFragment.newInstance(title, body);
        }
        preLicVerifyDialog.show(getSupportFragmentManager().beginTransaction(), "PreLicVerifyDialogFragment");
    }

}
