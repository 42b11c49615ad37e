/*
 * Runs the payment screen for the flows named by the businessId extra: card recharge, arrears,
 * continued stays, self-selected rooms and orders. initPayFlow creates a PayPresenter and requests
 * the order, the balances or the pay options. Each PayCallback override takes one result, chains
 * the next load and builds the pay-way list and the deduction rows. Points, red packets and the
 * stored-value card each take a share of payTotalPrice, and updateThirdPayAmount keeps
 * thirdPayAmount as what Alipay, WeChat or a bank card must cover. The pay button routes by flow
 * and selectedBank.PayType to a presenter call, sometimes behind an SMS-code dialog, and
 * finishPaySuccess settles the result.
 */
package com.pelvevik.pay.oldpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.DisplayUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.Order.GetBindbankCheckNumDialogFragment;
import com.pelvevik.UI.Order.GetCheckNumDialogFragment;
import com.pelvevik.UI.fragment.My.OnWxResponsereceiver;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.response.AliPayOrderResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.UnionPayResponse;
import com.pelvevik.biz.response.WeiXinOrderResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.LockedMixInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.entity.PayMethodInfo;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.hotel.selfselectroom.SelectRoomCompleteAct;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomHelper;
import com.pelvevik.my.cardcredit.AddBankCardActivity;
import com.pelvevik.pay.commonpay.adapter.CommonPayWayAdapter;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.pelvevik.pay.commonpay.model.BusinessPaymentWay;
import com.pelvevik.pay.commonpay.model.PaymentWayInfo;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.MyScrollView;
import com.almenex.analytics.AnalyticsHelper;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hwallet.walletActivity.RechargeActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用支付
 */
public class OldPayActivity extends AbstractBaseActivity implements PayPresenter.PayCallback {

    /**
     * Passed as the event category by showPayTip, so every tip this screen tracks is grouped under
     * this name.
     */
    private final String commonPayName = "通用支付";
    /**
     * Request code of the self-select-room completion page. When that page returns OK,
     * onActivityResult's case 3 closes this screen with a payResult extra.
     */
    private final int requestCode = 3;
    /**
     * Set only when the recharge page (request 4) reports success, and cleared in onStop. While it
     * is set, showLastPayWay prefers the stored-value card over any last way other than a bank
     * card.
     */
    private boolean storedCardPaySuccess = false;
    private String orderId;
    /**
     * Replaced in onCreate by the businessId extra, which is null when the extra is absent. Every
     * comparison puts the literal first, so a null id just falls through to the ordinary-order
     * branches.
     */
    String businessId = "0";
    private Boolean supportMixPay = false;//是否支持混合支付
    OrderInfo orderInfo;
    InnerPayments innerPayments;        //用户余额信息
    List<BankInfo> bankList = new ArrayList<>();
    PayMethodInfo payMethodInfo;
    CommonPayWayAdapter payWayAdapter;
    private OnWxResponsereceiver wxResponseReceiver;
    private GetCheckNumDialogFragment storedCardCheckDialog;
    GetCheckNumDialogFragment checkNumDialog;
    String checkNum;
    OrderPayWebAlipayInfo webAlipayInfo;
    BankInfo selectedBank;//记录当前选中的银行
    /**
     * refreshAssurePrice and the assure options replace this with the first-night or the full
     * price. Every deduction is subtracted from it.
     */
    float payTotalPrice;                //支付总金额
    private Dialog roomDialog;
    /**
     * Points per one unit of money: a money amount is points divided by this rate, so 3000 points
     * at rate 100 deduct 30.
     */
    float pointRate;                    //积分与现金兑换比例
    /**
     * computePointDeduct multiplies this straight into the total, so a value of 0.5 caps the
     * points at half the price.
     */
    float pointPayLimit;                //积分最大可抵扣百分比
    private PaymentWayInfo paymentWayInfo;
    private OrderSummary orderSummary;
    /**
     * Most points usable on this order: the smaller of the balance and the limit from
     * computePointDeduct.
     */
    private int maxPointDeduct1;
    boolean needDescPrice = false;           //是否需要减去额外的优惠价格
    List<LockedMixInfo> lockedMixInfos;//记录推荐的支付方式信息
    /**
     * Money value of maxPointDeduct1, truncated to whole units. Both the point row's tap and its
     * hint text use it.
     */
    int pointDeductAmount;              //最高可抵扣的金额
    /**
     * Recomputed as pointPayPrice times pointRate on each pay tap and in checkMixPayLocked, so
     * pointPayPrice is the value the rows actually drive.
     */
    int pointPayAmount = 0;             //使用的积分数
    int pointPayPrice = 0;              //积分抵扣金额
    int redBagPayAmount = 0;            //使用红包的金额
    int valueCardPayAmount = 0;         //储值卡支付金额
    /**
     * updateThirdPayAmount keeps this equal to payTotalPrice minus the three deductions;
     * resetDeductions sets it back to the whole total.
     */
    float thirdPayAmount = 0;           //第三方支付方式支付的金额
    int assureFlag = 0;                 //确认担保类型 1是首晚 0是全付
    boolean addBankCardFlag = false;    //是否需要绑定银行卡
    /**
     * Position in the pay-way list. showLastPayWay also uses it to tell whether a bound card was
     * found.
     */
    int selectedBankIndex = -1;         //选择的银行在列表中的序号
    /**
     * checkMixPayLocked also sets this on each pay tap. While it is true, the balance rows ignore
     * taps and resetDeductions keeps their amounts.
     */
    private Boolean mixPayLocked = false;       //混合支付推荐使用金额是否被锁定（不可修改）
    private String assureTypeText;
    /**
     * When true, a continued stay loads the balances first and offers the stored-value card in the
     * footer; otherwise it offers only Alipay and WeChat.
     */
    private boolean continueToLiveUseValueCard = false;
    int fromType = 0;
    private ContinueToLivePayDataInfo continueToLiveData;
    private String roomNumSubmit;
    String roomNum;
    /**
     * Pay-type code of the last third-party payment, held as a string and turned into an int by
     * showLastPayWay. Empty means there is no last way.
     */
    private String lastThirdPay;
    private String lastUnionPayBindId;
    private String mixPayWeixinTip;
    private boolean firstNightAssure = false;

    /**
     * Remembers whether points, red packets and the card were used on the last pay tap.
     * applyMixPayInfo reads these flags to prefill the same deductions on the next load.
     */
    private SharedPreferences preferences;
    public OldPayActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_pay_activity);
        Intent intent = getIntent();
        businessId = intent.getStringExtra("businessId");
        orderId = intent.getStringExtra("OrderId");              //订单号
        orderInfo = (OrderInfo) intent.getSerializableExtra("OrderInfo");
        orderSummary = (OrderSummary) intent.getSerializableExtra("OrderSummary");
        // The amount arrives as a float extra, in yuan.
        payTotalPrice = intent.getFloatExtra("payTotalPrice", 0);  //待支付金额
        continueToLiveUseValueCard = intent.getBooleanExtra("IsContinueToLiveCanUseValueCard", false);//连住时是否支持使用储值卡
        continueToLiveData = (ContinueToLivePayDataInfo) intent.getSerializableExtra("ContinueToLiveData");
        roomNumSubmit = intent.getStringExtra("roomMumSubmmit");
        roomNum = intent.getStringExtra("roomNum");
        fromType = intent.getIntExtra("fromtype", 0);
        // When there is no order detail at all, the member sees an error and the screen is asked
        // to finish. A recharge needs no order, so it is exempt.
        if (!"CardRecharge".equals(businessId) && orderInfo == null && ListUtils.isEmpty(orderId) && continueToLiveData == null) {
            ToastUtil.show(context, "订单信息错误！");
            finishWithAnim();
        }
        // A continued stay takes its order id and amount from the passed data rather than from the
        // other extras.
        if ("ContinueToLive".equals(businessId) && continueToLiveData != null) {
            orderId = continueToLiveData.getOrderId();
            payTotalPrice = continueToLiveData.getTotalPrice();
        }
        preferences = getSharedPreferences("almenexSharedPreference", MODE_PRIVATE);
        // Views must be bound before the listeners are attached and before initPayFlow, which
        // writes to the footer's WeChat tip right away.
        bindViews();
        bindListeners();
        initPayFlow();
    }

    /**
     * 初始化支付流程
     */
    private void initPayFlow() {
        // Runs first so that orderId and payTotalPrice come from the passed order before the
        // presenter is built with that id.
        initOrderAndTip();
        presenter = new PayPresenter(context, orderId, this, dialog);
        registerWxReceiver();
        paymentWayInfo = new PaymentWayInfo();
        // Recharge and continued stays build a fixed list of ways locally. The other flows wait
        // for the presenter's answers before building theirs.
        if ("CardRecharge".equals(businessId)) {
            thirdPayAmount = payTotalPrice;
            setupCardRecharge();
            updateTotalPriceText();
        } else if ("PayArrears".equals(businessId)) {
            // Read again from the intent, so arrears always pay exactly the passed difference.
            payTotalPrice = getIntent().getFloatExtra("payTotalPrice", 0);  //待支付金额---差额
            thirdPayAmount = payTotalPrice;
            presenter.loadInnerPayments();
            updateTotalPriceText();
        } else if ("ContinueToLive".equals(businessId)) {
            if (continueToLiveData == null) {
                finishWithAnim();
            } else {
                orderId = continueToLiveData.getOrderId();
                payTotalPrice = continueToLiveData.getTotalPrice();
                thirdPayAmount = payTotalPrice;
                // When the card is allowed, the setup waits for the balance answer:
                // onGetInnerPayments then calls setupContinueToLive.
                if (continueToLiveUseValueCard) {
                    presenter.loadInnerPayments();
                } else {
                    setupContinueToLive();
                }
                updateTotalPriceText();
            }
        } else {
            // Flow "99" without a passed order loads the order first. onGetHotelOrderInfo then
            // prices it and loads the balances.
            if ("99".equals(businessId) && orderInfo == null) {
                presenter.loadOrderInfo();
            } else {
                presenter.loadInnerPayments();
            }
            updateTotalPriceText();
        }
    }

    /**
     * 绑定界面控件
     */
    private void bindViews() {
        mixPayLayout = findViewById(R.id.common_pay_mix_pay_layout_id);
        totalPriceText = (TextView) findViewById(R.id.common_pay_totle_price_tv_id);
        pointLayout = findViewById(R.id.common_pay_point_layout_id);
        pointDeductionText = (TextView) findViewById(R.id.common_pay_point_deduction_tv_id);
        pointMoneyText = (TextView) findViewById(R.id.common_pay_point_money_tv_id);
        redBagLayout = findViewById(R.id.common_pay_redbag_layout_id);
        redBagDeductionText = (TextView) findViewById(R.id.common_pay_redbag_deduction_tv_id);
        redBagMoneyText = (TextView) findViewById(R.id.common_pay_redbag_money_tv_id);
        storedCardLayout = findViewById(R.id.common_pay_stored_card_layout_id);
        storedValueCardRechargeLayout = (LinearLayout) findViewById(R.id.storedValueCardRecharge);
        storedCardDeductionText = (TextView) findViewById(R.id.common_pay_stored_card_deductio_tv_id);
        storedCardMoneyText = (TextView) findViewById(R.id.common_pay_stored_card_money_tv_id);
        thirdPayNumText = (TextView) findViewById(R.id.common_pay_third_pay_num_tv_id);
        thirdPayNumLayout = findViewById(R.id.common_pay_third_pay_num_layout_id);
        payWayListView = (ListView) findViewById(R.id.common_pay_way_list_lv_id);
        payButton = (Button) findViewById(R.id.common_pay_pay_btn_id);
        pointArrowIcon = (ImageView) findViewById(R.id.common_pay_point_pay_arrow_iv_id);
        redBagArrowIcon = (ImageView) findViewById(R.id.common_pay_redbag_pay_arrow_iv_id);
        storedCardArrowIcon = (ImageView) findViewById(R.id.common_pay_sotre_card_pay_arrow_iv_id);
        closeIcon = (ImageView) findViewById(R.id.common_pay_act_close_iv_id);
        lastThirdPayLayout = findViewById(R.id.common_pay_last_third_pay_layout_id);
        changePayTypeText = findViewById(R.id.common_pay_change_pay_type_tv_id);
        payWayText = (TextView) findViewById(R.id.common_pay_act_payway_tv_id);
        assureText = (TextView) findViewById(R.id.common_pay_dan_bao_tv_id);
        scrollView = (MyScrollView) findViewById(R.id.common_pay_act_scroll_view_id);
        titleText = (TextView) findViewById(R.id.common_pay_act_title_tv_id);
        loadingView = (LoadingView) findViewById(R.id.common_pay_loadview_id);
        lastPayWayIcon = (ImageView) findViewById(R.id.common_pay_last_pay_way_icon_iv_id);
        lastPayWayNameText = (TextView) findViewById(R.id.common_pay_last_pay_way_name_tv_id);
        lastPayWayBankNumText = (TextView) findViewById(R.id.common_pay_last_pay_way_bank_num_tv_id);
        lastPayWaySelectedIcon = (ImageView) findViewById(R.id.common_pay_last_pay_way_selected_iv_id);
        lastWeixinRecommendText = (TextView) findViewById(R.id.common_pay_last_pay_way_weixin_recommend_tv_id);
        // The footer is inflated without a parent. It only becomes part of the list when a setup
        // method adds it as a footer.
        footerView = LayoutInflater.from(context).inflate(R.layout.common_pay_bank_list_footer, null);
        footerStoreCardLayout = footerView.findViewById(R.id.common_pay_bank_list_footer_store_value_card_layout_id);
        footerAlipayLayout = footerView.findViewById(R.id.common_pay_bank_list_footer_alipay_layout_id);
        footerWeixinLayout = footerView.findViewById(R.id.common_pay_bank_list_footer_weixin_layout_id);
        footerWeixinRecommendText = (TextView) footerView.findViewById(R.id.common_pay_bank_list_footer_weixin_recommend_tv_id);
        footerAddBankLayout = footerView.findViewById(R.id.common_pay_bank_list_footer_add_bank_layout_id);
        footerDefaultBankLayout = footerView.findViewById(R.id.common_pay_bank_list_footer_default_bank_layout_id);
        footerWeixinActivityText = (TextView) footerView.findViewById(R.id.common_pay_bank_list_footer_weixin_activity_tv_id);
        footerAlipaySelectIcon = (ImageView) footerView.findViewById(R.id.common_pay_bank_list_footer_alipay_select_iv_id);
        footerWeixinSelectIcon = (ImageView) footerView.findViewById(R.id.common_pay_bank_list_footer_weixin_select_iv_id);
        footerStoreCardSelectIcon = (ImageView) footerView.findViewById(R.id.common_pay_bank_list_footer_store_value_card_select_iv_id);
        footerStoredValueCardLayout = (LinearLayout) footerView.findViewById(R.id.storedValueCardRechargeFTIV);
        footerBankRedbagText = (TextView) footerView.findViewById(R.id.bank_redbag);
    }
    /**
     * 设置监听器
     */
    private void bindListeners() {
        payWayListView.setOnItemClickListener(createPayWayItemClickListener());
        // One shared clickListener serves all of these views. CardOnClickListener tells them apart
        // by comparing the clicked view with the activity's fields.
        pointLayout.setOnClickListener(clickListener);
        redBagLayout.setOnClickListener(clickListener);
        storedCardLayout.setOnClickListener(clickListener);
        storedValueCardRechargeLayout.setOnClickListener(clickListener);
        footerStoreCardLayout.setOnClickListener(clickListener);
        footerAlipayLayout.setOnClickListener(clickListener);
        footerWeixinLayout.setOnClickListener(clickListener);
        footerAddBankLayout.setOnClickListener(clickListener);
        changePayTypeText.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
        assureText.setOnClickListener(clickListener);
        footerStoredValueCardLayout.setOnClickListener(clickListener);

        //自定义listener
        scrollView.setScrollViewListener(createScrollListener());
        loadingView.setOnHandlerListener(new LoadingViewListener(this,this));
    }

    private MyScrollView.ScrollViewListener createScrollListener() {
        return new ScrollListener(OldPayActivity.this);
    }

    //初始化订单信息与微信支付提示
    private void initOrderAndTip() {
        // A passed order replaces the orderId extra with its own reservation number and sets the
        // price for the default guarantee type.
        if (orderInfo != null) {
            orderId = orderInfo.resno;
            refreshAssurePrice();
        }
        if (AppEntity.GetInstance(context) != null && !ListUtils.isEmpty(AppEntity.GetInstance(context).WeixinPayTip)) {
            footerWeixinRecommendText.setVisibility(View.VISIBLE);
            footerWeixinRecommendText.setText(AppEntity.GetInstance(context).WeixinPayTip);
        }
    }

    /**
     * Built by a field initializer before onCreate runs, so it already exists when bindListeners
     * attaches it.
     */
    View.OnClickListener clickListener = new CardOnClickListener(this);

    private void refreshAssurePrice() {
        // Default type "A" charges the first night and sets assureFlag to 1. Any other value, or
        // none, charges the whole stay with flag 0. For example, firstNightPrice 200 and
        // totalPrice 600 give 200 under "A". orderInfo must be non-null here.
        if (AppEntity.GetInstance(context) != null && !ListUtils.isEmpty(AppEntity.GetInstance(context).OrderPayDeaultAssureType) && "A".equals(AppEntity.GetInstance(context).OrderPayDeaultAssureType)) {
            firstNightAssure = true;
            assureTypeText = getString(R.string.str_083);
        } else {
            firstNightAssure = false;
            assureTypeText = getString(R.string.str_084);
        }
        payTotalPrice = firstNightAssure ? orderInfo.firstNightPrice : orderInfo.totalPrice;
        assureFlag = firstNightAssure ? 1 : 0;
    }

    private void updateTotalPriceText() {
        // The float is appended as text, so a price of 300 shows as "300.0" inside the str_031
        // format.
        totalPriceText.setText(String.format(getString(R.string.str_031), payTotalPrice + ""));
    }

    private AdapterView.OnItemClickListener createPayWayItemClickListener() {
        return new PayWayItemClickListener(this);
    }

    /**
     * 注册广播接收器
     */
    private void registerWxReceiver() {
        // WeChat results arrive as a broadcast, and WxResponseListener acts on one only while
        // weixinPayStarted is set. onDestroy unregisters the receiver.
        wxResponseReceiver = new OnWxResponsereceiver(new WxResponseListener(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
        registerReceiver(wxResponseReceiver, filter);
        // This same wxApi is used to check that WeChat is installed, and it is handed to the
        // presenter before a WeChat payment.
        wxApi = OAuthApiFactory.createWxApi(this);
    }

    void showCardPayTip() {
        AppEntity entity = AppEntity.GetInstance(this);
        // Shows nothing unless the app settings carry a card-pay note. An existing dialog is shown
        // again; otherwise CardPayTipRunnable builds it from a message posted to the card row.
        if (entity != null && !StringUtils.isEmpty(entity.CardPayTextInfo)) {
            if (cardPayDialog != null) {
                if (!(cardPayDialog instanceof Dialog)) {
                    cardPayDialog.show();
                } else {
                    VdsAgent.showDialog(cardPayDialog);
                }
            } else if (storedCardLayout != null) {
                storedCardLayout.post(new CardPayTipRunnable(this, entity));
            }
        }
    }

    void showCheckNumDialog() {
        checkNumDialog = GetCheckNumDialogFragment.newInstance(pointPayAmount, redBagPayAmount, valueCardPayAmount, new CheckNumResultListener(this));
        checkNumDialog.show(fm, null);
    }

    /**
     * 显示确认DiaLog
     * @param dialogStyle 样式
     * @param payType 支付方式
     */
    private void showConfirmDialog(int dialogStyle, int payType, int oldValue,int newValue, String didPay,
                                   String timeOut) {
        float costX = pointRate;
        float costY = payTotalPrice;
        int changedValue = newValue == 0 ? oldValue : newValue;
        roomDialog = DialogUtils.createPayConfirmDialog(OldPayActivity.this,
                dialogStyle,
                oldValue,
                didPay, timeOut,
                changedValue,
                new ConfirmDialogListener(OldPayActivity.this,payType,costX,costY)
        );
    }

    /**
     * 更新积分(1)、红包(2)、储值卡(3)的抵扣金额
     */
    final void applyDeduction(int type, int amount, float rate, float totalPrice) {
        // Each type shows its amount in black. On zero it greys the row and shows its tip and
        // balance hint instead. The field is then stored and the third-party share recomputed.
        // Passing 0 is how a second tap or the confirm dialog drops a deduction.
        switch (type) {
            case 1: {
                // For points, the row's tap passes the amount scaled by rate/100, and it is scaled
                // back here. With rate 50 and 30 deductible, the tap passes 15, giving pointPrice
                // 15*100/50 = 30 and pointPayAmount 30*50 = 1500 points.
                int pointPrice = (int) (amount * 100 / rate);
                if (pointPrice > 0) {
                    pointMoneyText.setTextColor(context.getResources().getColor(R.color.black));
                    pointMoneyText.setText("—￥" + pointPrice);
                    pointDeductionText.setVisibility(View.GONE);
                } else {
                    pointMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    pointMoneyText.setText(paymentWayInfo.getPointPayTips());
                    pointDeductionText.setText(String.format(context.getResources().getString(R.string.point_deduction, pointDeductAmount)));
                    pointDeductionText.setVisibility(View.VISIBLE);
                }
                pointPayPrice = pointPrice;
                pointPayAmount = (int) (pointPayPrice * rate);
                break;
            }
            case 2:
                if (amount > 0) {
                    redBagMoneyText.setTextColor(context.getResources().getColor(R.color.black));
                    redBagMoneyText.setText("—￥" + amount);
                    redBagDeductionText.setVisibility(View.GONE);
                } else {
                    redBagMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    redBagMoneyText.setText(paymentWayInfo.getRedBagPayTips());
                    redBagDeductionText.setText(String.format(getResources().getString(R.string.redbag_credit_deduction, innerPayments.Wallet)));
                    redBagDeductionText.setVisibility(View.VISIBLE);
                }
                redBagPayAmount = amount;
                break;
            case 3:
                if (amount > 0) {
                    storedCardMoneyText.setTextColor(context.getResources().getColor(R.color.black));
                    storedCardMoneyText.setText("—￥" + amount);
                    storedCardDeductionText.setVisibility(View.GONE);
                } else {
                    storedCardMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    storedCardMoneyText.setText(paymentWayInfo.getValueCardPayTips());
                    storedCardDeductionText.setText(String.format(getResources().getString(R.string.redbag_credit_deduction, innerPayments.ValueCard)));
                    storedCardDeductionText.setVisibility(View.VISIBLE);
                }
                valueCardPayAmount = amount;
                break;
            default:
                break;
        }
        updateThirdPayAmount(totalPrice);
    }

    @Override
    public void showLoading() {
        loadingView.startLoading();
    }

    @Override
    public void onGetInnerPayments(InnerPayments innerPayments) {
        this.innerPayments = innerPayments;
        // Arrears and ordinary orders go on to the pay options. A continued stay builds its fixed
        // list now and stops, because it does not ask for pay options.
        if ("PayArrears".equals(businessId)) {
            presenter.loadPayInfo();
        } else if ("ContinueToLive".equals(businessId)) {
            setupContinueToLive();
            hideLoading();
        } else {
            presenter.loadPayInfo();
        }
    }

    @Override
    public void hideLoading() {
        loadingView.finished();
    }

    @Override
    public void showLoadFailed() {
        loadingView.showFaildView();
    }

    @Override
    public void onGetPayInfo(PayMethodInfo payMethodInfo) {
        this.payMethodInfo = payMethodInfo;
        // A null answer leaves the screen unbuilt. Otherwise the rates, the lock state and the
        // last way are kept for applyBankList, which reads them.
        if (payMethodInfo != null) {
            pointRate = payMethodInfo.PointRate;            //积分比例
            pointPayLimit = (float) payMethodInfo.PointPayLimit;    //积分最大可抵扣百分比
            mixPayLocked = payMethodInfo.InnerPayLocked;    //混合支付推荐使用金额是否被锁定（不可修改）
            lockedMixInfos = payMethodInfo.MixPayInfoList;  //记录推荐的支付方式信息
            lastThirdPay = payMethodInfo.LastThirdPay;
            lastUnionPayBindId = payMethodInfo.LastUnionPayBindId;
            mixPayWeixinTip = payMethodInfo.MixPayWeiXinTxt;
            // In the arrears flow supportMixPay is not taken from the order, so arrears use a
            // single way.
            if (orderInfo != null  && !isPayArrears()) {
                supportMixPay = orderInfo.IsSupportMixPay;      //是否支持混合支付
            }
            // The UnionPay coupon line is shown here. selectPayWayByType hides it again when the
            // member has bound cards.
            if (payMethodInfo.UnionPayMaxCouponDescription != null) {
                footerBankRedbagText.setVisibility(View.VISIBLE);
                footerBankRedbagText.setText(payMethodInfo.UnionPayMaxCouponDescription);
            }
            // Decides which ways are supported and how each is displayed. applyBankList's footer
            // and bank handling read the flags set here.
            updatePayWayDisplay();
        }
    }

    @Override
    public void onGetBankList(List<BankInfo> result) {
        applyBankList(result);
    }

    private void applyBankList(List<BankInfo> result) {
        payWayText.setVisibility(View.VISIBLE);
        setupPayWayFooter();
        // Mixed payment shows the deduction rows and the third-party line, and removes the card
        // from the footer because the card then acts as a deduction. The saved or locked
        // deductions are applied after the list is set. Without mixed payment, the whole total
        // goes to the one chosen way.
        if (supportMixPay) {
            mixPayLayout.setVisibility(View.VISIBLE);
            thirdPayNumLayout.setVisibility(View.VISIBLE);
            footerStoreCardLayout.setVisibility(View.GONE);
            setupAssureOptions();
            selectPayWayByType(result, lastThirdPay);
            // resetDeductions runs before applyMixPayInfo so that unlocked amounts start from
            // zero. Only the saved flags or the locked values then fill them.
            resetDeductions();
            applyMixPayInfo(pointPayLimit, lockedMixInfos);
        } else {
            mixPayLayout.setVisibility(View.GONE);
            thirdPayNumLayout.setVisibility(View.GONE);
            // A balance payment owes a fixed amount: the order's guarantee options do not apply.
            if (!isPayArrears()) {
                setupAssureOptions();
            }
            selectPayWayByType(result, lastThirdPay);
            resetDeductions();
            updateThirdPayAmount(payTotalPrice);
        }
        // Runs last because it reads bankList and thirdPayAmount, as set above, to pick and mark
        // the way.
        showLastPayWay(lastThirdPay, lastUnionPayBindId, mixPayWeixinTip);
    }

    private void setupAssureOptions() {
        // orderInfo must be non-null. The default type comes from the app settings, or "B" when
        // they give none, and the pay options may then force a different one.
        if (AppEntity.GetInstance(context) != null && !ListUtils.isEmpty(AppEntity.GetInstance(context).OrderPayDeaultAssureType)) {           //默认担保方式A首晚B全付
            orderInfo.assureType = AppEntity.GetInstance(context).OrderPayDeaultAssureType;
        } else {
            orderInfo.assureType = "B";
        }
        // Order type 6 skips the guarantee choice entirely, leaving assureType at the default and
        // assureFlag unchanged.
        if (orderInfo.type == 6) {
            assureText.setVisibility(View.GONE);
        } else {
            // If both types are allowed, the member may switch between them through assureText. If
            // only one is allowed, the type and price are forced and the switch is hidden. If
            // neither is allowed, the switch is hidden and the price left as it is.
            if (payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) { //显示担保选项
                assureText.setVisibility(View.VISIBLE);
                assureText.setText(assureTypeText);
            } else if (payMethodInfo.IsCanPayAll && !payMethodInfo.IsCanPayFirst) {//只能全付
                assureText.setVisibility(View.GONE);
                orderInfo.assureType = "B";
                payTotalPrice = orderInfo.totalPrice;
                totalPriceText.setText(String.format(getString(R.string.str_031), payTotalPrice + ""));
            } else if (!payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) {
                orderInfo.assureType = "A";
                payTotalPrice = orderInfo.firstNightPrice;
                totalPriceText.setText(String.format(getString(R.string.str_031), payTotalPrice + ""));
                assureText.setVisibility(View.GONE);
            } else {
                assureText.setVisibility(View.GONE);
            }
            // For example, an order forced to first-night pay gets assureType "A" and assureFlag
            // 1.
            assureFlag = "A".equals(orderInfo.assureType) ? 1 : 0;
        }
    }

    private void updateAssureOptions() {
        // Re-applies the allowed guarantee types after checkMixPayLocked has cleared
        // IsCanPayFirst, keeping the current assureType where both types remain allowed. For
        // example, with first night forbidden and full pay allowed, the price jumps to totalPrice
        // and the third-party share is recomputed.
        if (payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) { //显示担保选项
            assureText.setVisibility(View.VISIBLE);
        } else if (payMethodInfo.IsCanPayAll && !payMethodInfo.IsCanPayFirst) {//只能全付
            assureText.setVisibility(View.GONE);
            orderInfo.assureType = "B";
            payTotalPrice = orderInfo.totalPrice;
            totalPriceText.setText(String.format(getString(R.string.str_031), payTotalPrice + ""));
            updateThirdPayAmount(payTotalPrice);
        } else if (!payMethodInfo.IsCanPayAll && payMethodInfo.IsCanPayFirst) {
            orderInfo.assureType = "A";
            payTotalPrice = orderInfo.firstNightPrice;
            totalPriceText.setText(String.format(getString(R.string.str_031), payTotalPrice + ""));
            assureText.setVisibility(View.GONE);
        } else {
            assureText.setVisibility(View.GONE);
        }
        assureFlag = "A".equals(orderInfo.assureType) ? 1 : 0;
    }
    private void selectPayWayByType(List<BankInfo> result, String lastThirdPay) {
        // The adapter is created once and reused across reloads.
        if (payWayAdapter == null) {
            payWayAdapter = new CommonPayWayAdapter(context, null);
        }
        payWayListView.setAdapter(payWayAdapter);
        if (result != null && result.size() > 0) {  //存在银行卡时隐藏银联优惠说明
            footerBankRedbagText.setVisibility(View.GONE);
        }
        // Bound cards join the list only while UnionPay is shown and at least one card arrived.
        // Each is tagged as pay type 4 with the UnionPay display mode and its bank icon. Otherwise
        // bankList keeps what it held.
        if (paymentWayInfo.isSupportUnionPay() && paymentWayInfo.getUnionPayDisplayMode() != 3 && !ListUtils.isEmpty(result)) {
            bankList.clear();
            for (BankInfo b : result) {
                b.PayType = 4;
                b.DisplayMode = paymentWayInfo.getUnionPayDisplayMode();
                b.BankResourceId = CommonUtils.getBankIcon(b.BankShortName);
            }
            bankList.addAll(result);
        }
        if (payWayAdapter != null) {
            payWayAdapter.setBankListData(bankList);
            // With a last way on record, the list collapses to that single row plus a change link.
            // Without one, the full list shows.
            if (!ListUtils.isEmpty(lastThirdPay)) {
                payWayListView.setVisibility(View.GONE);
                lastThirdPayLayout.setVisibility(View.VISIBLE);
                changePayTypeText.setVisibility(View.VISIBLE);
            } else {
                payWayListView.setVisibility(View.VISIBLE);
                lastThirdPayLayout.setVisibility(View.GONE);
                changePayTypeText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUnionpay(UnionPayResponse unionPayResponse) {
        onUnionPayResult(unionPayResponse);
    }

    @Override
    public void onPaymentSuccess() {
        ToastUtil.show(context,"支付成功");
        finishPaySuccess();
    }

    @Override
    public void onPayFinish() {
        finishPaySuccess();
    }

    @Override
    public void onPaymentSuccessNotify() {
        ToastUtil.show(context, "支付成功");
        finishPaySuccess();
    }

    @Override
    public void onGetHotelOrderInfo(OrderInfo orderInfo) {
        // A null order changes nothing and starts no further load. Otherwise the order is priced
        // by guarantee type and the balances are requested.
        if (orderInfo != null) {
            this.orderInfo = orderInfo;
            if (this.orderInfo != null) {
                refreshAssurePrice();
                totalPriceText.setText(String.format(getString(R.string.str_031), payTotalPrice + ""));
            }
            presenter.loadInnerPayments();
        }
    }

    @Override
    public void onCancelPay() {
        handleCancelAction();
    }

    //重置抵扣状态
    void resetDeductions() {
        // Locked recommendations survive a reset. The third-party share goes back to the whole
        // total until updateThirdPayAmount recomputes it.
        if (!mixPayLocked) {
            pointPayAmount = 0;
            pointPayPrice = 0;
            redBagPayAmount = 0;
            valueCardPayAmount = 0;
        }
        thirdPayAmount = payTotalPrice;
    }

    /**
     * Fixed ways for a recharge: Alipay and WeChat in the footer, with no bank cards, no
     * stored-value card and no deductions. WeChat (type 2) is preselected and pays the whole
     * amount.
     */
    private void setupCardRecharge() {
        payWayText.setVisibility(View.VISIBLE);
        supportMixPay = false;
        mixPayLayout.setVisibility(View.GONE);
        thirdPayNumLayout.setVisibility(View.GONE);
        footerStoreCardLayout.setVisibility(View.GONE);
        paymentWayInfo.setAlipayDisplayMode(1);
        paymentWayInfo.setWeixinDisplaymode(1);
        paymentWayInfo.setUnionPayDisplayMode(3);
        footerAddBankLayout.setVisibility(View.GONE);
        payWayListView.addFooterView(footerView);
        if (payWayAdapter == null) {
            payWayAdapter = new CommonPayWayAdapter(context, null);
        }
        payWayListView.setAdapter(payWayAdapter);
        payWayListView.setVisibility(View.VISIBLE);
        changePayTypeText.setVisibility(View.GONE);
        // A fresh BankInfo carries only the chosen pay type, which payCardRecharge switches on.
        selectedBank = new BankInfo();
        selectedBank.PayType = 2;
        footerWeixinSelectIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The same fixed list as a recharge. The stored-value card is added to the footer only when
     * the continued stay allows it (display mode 1; mode 3 hides it).
     */
    private void setupContinueToLive() {
        payWayText.setVisibility(View.VISIBLE);
        supportMixPay = false;
        mixPayLayout.setVisibility(View.GONE);
        thirdPayNumLayout.setVisibility(View.GONE);
        footerStoreCardLayout.setVisibility(continueToLiveUseValueCard ? View.VISIBLE : View.GONE);
        paymentWayInfo.setAlipayDisplayMode(1);
        paymentWayInfo.setWeixinDisplaymode(1);
        paymentWayInfo.setValueCardDisplayMode(continueToLiveUseValueCard ? 1: 3);
        paymentWayInfo.setUnionPayDisplayMode(3);
        footerAddBankLayout.setVisibility(View.GONE);
        payWayListView.addFooterView(footerView);
        if (payWayAdapter == null) {
            payWayAdapter = new CommonPayWayAdapter(context, null);
        }
        payWayListView.setAdapter(payWayAdapter);
        payWayListView.setVisibility(View.VISIBLE);
        changePayTypeText.setVisibility(View.GONE);
        selectedBank = new BankInfo();
        selectedBank.PayType = 2;
        footerWeixinSelectIcon.setVisibility(View.VISIBLE);
    }

    //刷新支付方式显示状态
    private void updatePayWayDisplay() {
        // Display modes, as the footer and applyMixPayInfo read them: 1 is usable, 2 is shown
        // greyed with its tip, 3 is hidden. The mixed branch needs innerPayments and orderInfo to
        // be loaded.
        if (supportMixPay) {
            paymentWayInfo.setIsSupportPoint(true);
            if (orderInfo != null && orderInfo.IsSupportMixPointPay) {
                pointLayout.setVisibility(View.VISIBLE);
                paymentWayInfo.setPointDisplayMode(1);
                // Offers points only when the balance exceeds PointRate, the number of points one
                // unit of money costs.
                if (innerPayments.Point > payMethodInfo.PointRate) {
                    paymentWayInfo.setPointPayTips("立即使用");
                } else {
                    paymentWayInfo.setPointPayTips("积分不足");
                }
            } else {
                pointLayout.setVisibility(View.VISIBLE);
                paymentWayInfo.setPointDisplayMode(2);
                paymentWayInfo.setPointPayTips("暂不支持");
                // Removing the listener makes the greyed row ignore taps.
                pointLayout.setOnClickListener(null);
            }
            paymentWayInfo.setIsSupportWallet(true);
            if (payMethodInfo.SupportWallet && innerPayments.Wallet > 0) {
                redBagLayout.setVisibility(View.VISIBLE);
                paymentWayInfo.setWalletDisplayMode(1);
                paymentWayInfo.setRedBagPayTips("立即使用");
            } else {
                redBagLayout.setVisibility(View.GONE);
                paymentWayInfo.setWalletDisplayMode(3);
            }
            paymentWayInfo.setIsSupportValueCard(true);
            if (orderInfo.IsCanUseCard) {
                if (innerPayments.ValueCard > 0) {
                    paymentWayInfo.setValueCardPayTips("立即使用");
                } else {
                    paymentWayInfo.setValueCardPayTips("暂无余额");
                    storedCardLayout.setOnClickListener(null);
                }
                storedCardLayout.setVisibility(View.VISIBLE);
                paymentWayInfo.setValueCardDisplayMode(1);
            } else {
                storedCardLayout.setVisibility(View.VISIBLE);
                paymentWayInfo.setValueCardDisplayMode(2);
                paymentWayInfo.setValueCardPayTips("暂不支持");
                storedCardLayout.setOnClickListener(null);
            }
        } else {
            paymentWayInfo.setIsSupportPoint(false);
            paymentWayInfo.setIsSupportWallet(false);
            pointLayout.setVisibility(View.GONE);
            redBagLayout.setVisibility(View.GONE);
            storedCardLayout.setVisibility(View.GONE);
            // Without mixed payment, the card is a footer way. It is offered for arrears or when
            // the order allows cards.
            if (isPayArrears() || orderInfo.IsCanUseCard) {
                paymentWayInfo.setIsSupportValueCard(true);
                paymentWayInfo.setValueCardDisplayMode(1);
            } else {
                paymentWayInfo.setIsSupportValueCard(false);
                paymentWayInfo.setValueCardDisplayMode(3);
            }
        }
        // Arrears never offer bank cards; the other flows follow the pay options.
        if (!isPayArrears() && payMethodInfo.SupportUnionPay) {
            paymentWayInfo.setIsSupportUnionPay(true);
            paymentWayInfo.setUnionPayDisplayMode(1);
        } else {
            paymentWayInfo.setIsSupportUnionPay(false);
            paymentWayInfo.setUnionPayDisplayMode(3);
        }

        // Alipay is offered for arrears, when the order allows it, or when the pay options list
        // way 5 as not hidden.
        if (isPayArrears() || orderInfo.IsCanUseAlipay || answerListsWay(5)) {
            paymentWayInfo.setIsSupportAlipay(true);
            paymentWayInfo.setAlipayDisplayMode(1);
        } else {
            paymentWayInfo.setIsSupportAlipay(false);
            paymentWayInfo.setAlipayDisplayMode(3);
        }
        // WeChat is offered in every flow that reaches this method.
        paymentWayInfo.setIsSupportWeixin(true);
        paymentWayInfo.setWeixinDisplaymode(1);
    }

    /** The pay-info answer lists this pay way (5 is Alipay) with a display mode other than 3. */
    private boolean answerListsWay(int way) {
        // Null options, or a null way list, count as not listed.
        if (payMethodInfo != null && payMethodInfo.SupportPaymentWay != null) {
            for (BusinessPaymentWay listed : payMethodInfo.SupportPaymentWay) {
                if (listed.PaymentWay == way && listed.DisplayMode != 3)
                    return true;
            }
        }
        return false;
    }

    private boolean isPayArrears() {
        return "PayArrears".equals(businessId);
    }

    private void setupPayWayFooter() {
        // Each footer row shows when its way is supported and its display mode is not 3. The card
        // row also needs mixed payment to be off, because mixed payment puts the card among the
        // deductions.
        payWayListView.addFooterView(footerView);
        boolean isShowUnionPay = paymentWayInfo.isSupportUnionPay() && paymentWayInfo.getUnionPayDisplayMode() != 3;
        footerAddBankLayout.setVisibility(isShowUnionPay ? View.VISIBLE : View.GONE);
        boolean isShowAlipay = paymentWayInfo.isSupportAlipay() && paymentWayInfo.getAlipayDisplayMode() != 3;
        footerAlipayLayout.setVisibility(isShowAlipay ? View.VISIBLE : View.GONE);
        boolean isShowWeixinPay = paymentWayInfo.isSupportWeixin() && paymentWayInfo.getWeixinDisplaymode() != 3;
        footerWeixinLayout.setVisibility(isShowWeixinPay ? View.VISIBLE : View.GONE);
        boolean isShowValueCardPay = !supportMixPay && paymentWayInfo.isSupportValueCard() && paymentWayInfo.getValueCardDisplayMode() != 3;
        footerStoreCardLayout.setVisibility(isShowValueCardPay ? View.VISIBLE : View.GONE);
    }

    /**
     * 处理混合支付推荐数据，更新抵扣状态
     * @param pointPayLimit 积分最大可抵扣百分比
     * @param lockedMixInfos 推荐抵扣数据集合
     */
    private void applyMixPayInfo(float pointPayLimit, List<LockedMixInfo> lockedMixInfos) {
        // computePointDeduct fills pointDeductAmount, which both the point row's hint and the
        // saved-flag prefill use.
        if (innerPayments != null) {
            computePointDeduct(pointRate, payTotalPrice, pointPayLimit);
        }
        // Locked recommendations: every row first reads ¥0. Then each listed type with a positive
        // amount fills its field and text, and all three rows stop taking taps.
        if (mixPayLocked && !ListUtils.isEmpty(lockedMixInfos)) {
            cardMoneyTextLocked();
            for (LockedMixInfo info : lockedMixInfos) {
                if (info.PayType == 4 && info.Amount > 0) {         //储值卡支付
                    valueCardPayAmount = info.Amount;
                    storedCardMoneyText.setText("—￥" + valueCardPayAmount);
                } else if (info.PayType == 13 && info.Amount > 0) { //积分支付
                    pointPayAmount = info.Amount;
                    // Amount is in points here, so 3000 points at rate 100 give a pointPayPrice of
                    // 30.
                    pointPayPrice = (int) (pointPayAmount / pointRate);
                    pointMoneyText.setText("—￥" + pointPayPrice);
                } else if (info.PayType == 12 && info.Amount > 0) { //红包支付
                    redBagPayAmount = info.Amount;
                    redBagMoneyText.setText("—￥" + redBagPayAmount);
                }
            }
            storedCardLayout.setOnClickListener(null);
            pointLayout.setOnClickListener(null);
            redBagLayout.setOnClickListener(null);
        } else {
            // Unlocked: each row either greys out for lack of balance, prefills from the flag the
            // last pay tap saved, or shows its tip and the available balance.
            if (paymentWayInfo.isSupportPoint() && paymentWayInfo.getPointDisplayMode() == 1) { //显示为可操作
                //积分不足时制灰
                if (innerPayments != null && innerPayments.Point < pointRate) {
                    pointMoneyText.setTextSize(DisplayUtils.scaleTextSize(13.0F));
                    pointMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    pointMoneyText.setText("积分不足");
                    pointArrowIcon.setVisibility(View.GONE);
                    pointLayout.setOnClickListener(null);
                    pointLayout.setBackgroundResource(R.color.white);
                } else if (preferences.getBoolean("isUsePointPay", false) && innerPayments != null && innerPayments.Point >= pointRate) {
                    int pointPrice;
                    if (innerPayments.Point / pointRate > pointDeductAmount) {
                        pointPrice = pointDeductAmount;
                    } else {
                        pointPrice = (int) (innerPayments.Point / pointRate);
                    }
                    pointPayPrice = payTotalPrice > pointPrice ? pointPrice : (int) payTotalPrice;
                    pointMoneyText.setTextColor(context.getResources().getColor(R.color.black));
                    pointMoneyText.setText("—￥" + pointPayPrice);
                    pointDeductionText.setVisibility(View.GONE);
                } else{
                    pointMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    pointMoneyText.setText(paymentWayInfo.getPointPayTips());
                    pointDeductionText.setText(String.format(context.getResources().getString(R.string.point_deduction, pointDeductAmount)));
                    pointDeductionText.setVisibility(View.VISIBLE);
                }
            } else if (paymentWayInfo.getPointDisplayMode() == 2) {
                pointMoneyText.setTextSize(DisplayUtils.scaleTextSize(13.0F));
                pointMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                pointMoneyText.setText(paymentWayInfo.getPointPayTips());
                pointArrowIcon.setVisibility(View.GONE);
                pointLayout.setOnClickListener(null);
                pointLayout.setBackgroundResource(R.color.white);
            }
            if (paymentWayInfo.isSupportValueCard() && paymentWayInfo.getValueCardDisplayMode() == 1) {
                if (innerPayments != null && innerPayments.ValueCard <= 0) {
                    storedCardMoneyText.setTextSize(DisplayUtils.scaleTextSize(13.0F));
                    storedCardMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    storedCardMoneyText.setText("暂无余额");
                    storedCardArrowIcon.setVisibility(View.GONE);
                    storedCardLayout.setOnClickListener(null);
                    storedCardLayout.setBackgroundResource(R.color.white);
                } else if (innerPayments != null && innerPayments.ValueCard > 0 && preferences.getBoolean("isUsePrePayCardPay", false)) {
                    int price;
                    // The card covers what the points left, up to its balance: a total of 300,
                    // points of 30 and a balance of 100 give 100.
                    price = (int) (payTotalPrice - pointPayPrice);
                    valueCardPayAmount = price > innerPayments.ValueCard ? (int) innerPayments.ValueCard : price;
                    storedCardMoneyText.setTextColor(context.getResources().getColor(R.color.black));
                    storedCardMoneyText.setText("—￥" + valueCardPayAmount);
                    storedCardDeductionText.setVisibility(View.GONE);
                } else {
                    storedCardMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    storedCardMoneyText.setText(paymentWayInfo.getValueCardPayTips());
                    storedCardDeductionText.setText(String.format(getResources().getString(R.string.redbag_credit_deduction, innerPayments.ValueCard)));
                    storedCardDeductionText.setVisibility(View.VISIBLE);
                }
            } else if (paymentWayInfo.getValueCardDisplayMode() == 2) {
                storedCardMoneyText.setTextSize(DisplayUtils.scaleTextSize(13.0F));
                storedCardMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                storedCardMoneyText.setText(paymentWayInfo.getValueCardPayTips());
                storedCardArrowIcon.setVisibility(View.GONE);
                storedCardLayout.setOnClickListener(null);
                storedCardLayout.setBackgroundResource(R.color.white);
            }
            if (paymentWayInfo.isSupportWallet() && payMethodInfo.SupportWallet) {
                if (innerPayments != null && innerPayments.Wallet <= 0) {
                    redBagLayout.setVisibility(View.GONE);
                } else if (innerPayments != null && innerPayments.Wallet > 0 && preferences.getBoolean("isUseRedPacketPay", false)) {
                    // The red packet takes what remains after points and card, up to the wallet:
                    // 300 - 30 - 100 = 170 against a wallet of 20 gives 20.
                    redBagPayAmount = payTotalPrice - pointPayPrice - valueCardPayAmount > innerPayments.Wallet ? (int) innerPayments.Wallet : (int) (payTotalPrice - pointPayPrice - valueCardPayAmount);
                    redBagMoneyText.setTextColor(context.getResources().getColor(R.color.black));
                    redBagMoneyText.setText("—￥" + redBagPayAmount);
                    redBagDeductionText.setVisibility(View.GONE);
                } else {
                    redBagMoneyText.setTextColor(context.getResources().getColor(R.color.gray));
                    redBagMoneyText.setText(paymentWayInfo.getRedBagPayTips());
                    redBagDeductionText.setText(String.format(getResources().getString(R.string.redbag_credit_deduction, innerPayments.Wallet)));
                    redBagDeductionText.setVisibility(View.VISIBLE);
                }
            }
        }
        // Recomputed from the final deductions so that the third-party line and the selection
        // marks match them.
        updateThirdPayAmount(payTotalPrice);
    }

    /**
     * Resets all three rows to a black ¥0 without arrows, before the locked amounts are written
     * in.
     */
    private void cardMoneyTextLocked() {
        storedCardMoneyText.setTextColor(context.getResources().getColor(R.color.black));
        storedCardMoneyText.setText("—￥0");
        storedCardDeductionText.setVisibility(View.GONE);
        storedCardArrowIcon.setVisibility(View.GONE);
        pointMoneyText.setTextColor(context.getResources().getColor(R.color.black));
        pointMoneyText.setText("—￥0");
        pointDeductionText.setVisibility(View.GONE);
        pointArrowIcon.setVisibility(View.GONE);
        redBagMoneyText.setTextColor(context.getResources().getColor(R.color.black));
        redBagMoneyText.setText("—￥0");
        redBagDeductionText.setVisibility(View.GONE);
        redBagArrowIcon.setVisibility(View.GONE);
    }

    /**
     * 根据使用抵扣信息设置第三方支付金额
     */
    private void updateThirdPayAmount(float payTotalPrice) {
        // For example, a total of 300 with 30 in points, 20 in red packets and 100 on the card
        // leaves 150. The parameter shadows the field of the same name.
        thirdPayAmount = payTotalPrice - pointPayPrice - redBagPayAmount - valueCardPayAmount; //需要第三方支付的费用
        thirdPayNumText.setText(String.format(getString(R.string.str_031), thirdPayAmount + ""));
        // When nothing is left for a third party, no way is marked as chosen. The marks return
        // once a share appears again.
        if (thirdPayAmount <= 0) {
            if (lastThirdPayLayout.getVisibility() == View.VISIBLE) {
                lastPayWaySelectedIcon.setVisibility(View.GONE);
            }
            payWayAdapter.setSelectItem(-1);
            footerAlipaySelectIcon.setVisibility(View.GONE);
            footerWeixinSelectIcon.setVisibility(View.GONE);
            footerStoreCardSelectIcon.setVisibility(View.GONE);
        } else {
            // When the last-way row is shown it carries the single mark; otherwise the mark
            // follows selectedBank.
            if (lastThirdPayLayout.getVisibility() == View.VISIBLE && thirdPayAmount > 0) {
                lastPayWaySelectedIcon.setVisibility(View.VISIBLE);
            } else {
                refreshPayWaySelection();
            }
        }
    }

    /**
     * 刷新选中支付方式选中标识
     */
    void refreshPayWaySelection() {
        // With no choice yet, WeChat (type 2) becomes the default. Footer marks appear only while
        // a third-party share is left. Bank cards (4) and, outside mixed payment, the card (3)
        // also mark the list row at selectedBankIndex.
        if (selectedBank == null) {
            selectedBank = new BankInfo();
            selectedBank.PayType = 2;
        }
        switch (selectedBank.PayType) {
            case 0:
                payWayAdapter.setSelectItem(-1);
                if (thirdPayAmount > 0) {
                    footerAlipaySelectIcon.setVisibility(View.VISIBLE);
                }
                footerWeixinSelectIcon.setVisibility(View.GONE);
                footerStoreCardSelectIcon.setVisibility(View.GONE);
                break;
            case 2:
                payWayAdapter.setSelectItem(-1);
                footerAlipaySelectIcon.setVisibility(View.GONE);
                if (thirdPayAmount > 0) {
                    footerWeixinSelectIcon.setVisibility(View.VISIBLE);
                }
                footerStoreCardSelectIcon.setVisibility(View.GONE);
                break;
            case 3:
                if (!supportMixPay) {
                    payWayAdapter.setSelectItem(selectedBankIndex);
                    footerAlipaySelectIcon.setVisibility(View.GONE);
                    footerWeixinSelectIcon.setVisibility(View.GONE);
                    if (thirdPayAmount > 0) {
                        footerStoreCardSelectIcon.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                payWayAdapter.setSelectItem(selectedBankIndex);
                footerAlipaySelectIcon.setVisibility(View.GONE);
                footerWeixinSelectIcon.setVisibility(View.GONE);
                footerStoreCardSelectIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 计算最大可抵扣积分
     * @param pointRate 积分比率
     * @param total     总额
     * @param limit     最大可抵扣百分比
     */
    private void computePointDeduct(float pointRate, float total, float limit) {
        // Example: 5000 points, rate 100, total 300 and limit 0.5. The limit allows 300*0.5*100 =
        // 15000 points but the balance is 5000, so maxPointDeduct1 is 5000 and pointDeductAmount
        // is 50.
        int pointMaxPayPrice = (int) (innerPayments.Point / pointRate);  //最多积分兑换成的金额
        int pointMaxPayLimit = (int) (total * limit * pointRate);
        maxPointDeduct1 = pointMaxPayLimit > innerPayments.Point ? innerPayments.Point : pointMaxPayLimit;//最大积分可以抵扣的点数
        pointDeductAmount = (int) (maxPointDeduct1 / pointRate); //最大积分可以抵扣的金额
    }

    private void showLastPayWay(String payType, String unionPayBindId, String mixPayWeixinTip) {
        // Always starts from a fresh BankInfo, so any earlier choice is dropped and only the last
        // way or the default decides.
        selectedBank = new BankInfo();
        if (!TextUtils.isEmpty(payType)) {
            // lastThirdPay is expected to hold a numeric pay type, because Integer.valueOf throws
            // on anything else.
            selectedBank.PayType = Integer.valueOf(payType);
            // Right after a successful recharge, the card replaces the last way, unless that way
            // was a bank card or the card row is hidden.
            if (storedCardPaySuccess && selectedBank.PayType != 4 && footerStoreCardLayout.getVisibility() == View.VISIBLE) {
                selectedBank.PayType = 3;
            }
            switch (selectedBank.PayType) {
                case 0:
                    selectedBank.BankShortName = getString(R.string.str_039);
                    selectedBank.BankResourceId = R.drawable.icon_payment_alipay;
                    lastPayWayBankNumText.setVisibility(View.GONE);
                    if (thirdPayAmount > 0) {
                        footerAlipaySelectIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    selectedBank.BankShortName = getString(R.string.str_040);
                    selectedBank.BankResourceId = R.drawable.icon_payment_weixin;
                    lastPayWayBankNumText.setVisibility(View.GONE);
                    if (AppEntity.GetInstance(context) != null && !ListUtils.isEmpty(AppEntity.GetInstance(context).WeixinPayTip)) {
                        lastWeixinRecommendText.setVisibility(View.VISIBLE);
                        lastWeixinRecommendText.setText(AppEntity.GetInstance(context).WeixinPayTip);
                    }
                    if (thirdPayAmount > 0) {
                        footerWeixinSelectIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    selectedBank.BankShortName = getString(R.string.str_085);
                    selectedBank.BankResourceId = R.drawable.icon_payment_store;
                    lastPayWayBankNumText.setVisibility(View.GONE);
                    if (thirdPayAmount > 0) {
                        footerStoreCardSelectIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // Falls back to WeChat when UnionPay is off, no bind id is known or no card is
                    // bound. In that case the full list is shown instead of the last-way row.
                    if (!paymentWayInfo.isSupportUnionPay() || TextUtils.isEmpty(unionPayBindId) || bankList == null || bankList.size() <= 0) {   //银联在线没有绑定银行卡，按微信处理
                        lastThirdPayLayout.setVisibility(View.GONE);
                        payWayListView.setVisibility(View.VISIBLE);
                        footerDefaultBankLayout.setVisibility(View.VISIBLE);
                        selectedBank.BankShortName = getString(R.string.str_040);
                        selectedBank.PayType = 2;
                        if (thirdPayAmount > 0) {
                            footerWeixinSelectIcon.setVisibility(View.VISIBLE);
                        }
                        changePayTypeText.setVisibility(View.GONE);
                    } else {
                        int unionPayBindId2 = Integer.valueOf(unionPayBindId);
                        // The loop does not break, so if two cards share the bind id, the later
                        // one wins.
                        for (int i = 0; i < bankList.size(); i++) {
                            if (bankList.get(i).BindId == unionPayBindId2) {
                                selectedBank = bankList.get(i);
                                selectedBankIndex = i;
                                if (thirdPayAmount > 0) {
                                    payWayAdapter.setSelectItem(i);
                                }
                            }
                        }
                        // A negative index means no bound card matched, and the same WeChat
                        // fallback as above applies.
                        if (selectedBankIndex < 0) {
                            lastThirdPayLayout.setVisibility(View.GONE);
                            payWayListView.setVisibility(View.VISIBLE);
                            footerDefaultBankLayout.setVisibility(View.VISIBLE);
                            selectedBank.BankShortName = getString(R.string.str_040);
                            selectedBank.PayType = 2;
                            if (thirdPayAmount > 0) {
                                footerWeixinSelectIcon.setVisibility(View.VISIBLE);
                            }
                            changePayTypeText.setVisibility(View.GONE);
                        } else {    //显示银行卡尾号
                            lastPayWayBankNumText.setVisibility(View.VISIBLE);
                            // Shows only the last four digits, so "123456789" gives "6789". A
                            // number of four or fewer characters, or null, is used as it is.
                            String cardNumber = selectedBank.AccountCardNumber != null && selectedBank.AccountCardNumber.length() > 4 ? selectedBank.AccountCardNumber.substring(selectedBank.AccountCardNumber.length() - 4, selectedBank.AccountCardNumber.length()) : selectedBank.AccountCardNumber;
                            lastPayWayBankNumText.setText(context.getResources().getString(R.string.str_043) + cardNumber);
                        }
                    }
                    break;
            }
            // In every case above, the chosen way's icon and name fill the last-way row.
            lastPayWayIcon.setImageResource(selectedBank.BankResourceId);
            lastPayWayNameText.setText(selectedBank.BankShortName);
            if (thirdPayAmount > 0) {
                lastPayWaySelectedIcon.setVisibility(View.VISIBLE);
            }
        } else {    //没有上次支付方式时使用默认选择
            // No last way: if any bound entry has a real bank name, the first list entry is
            // chosen; otherwise WeChat is chosen.
            if (hasUsableBank()) {
                selectedBank = bankList.get(0);
                selectedBankIndex = 0;
                if (thirdPayAmount > 0) {
                    payWayAdapter.setSelectItem(0);
                }
                footerWeixinSelectIcon.setVisibility(View.GONE);
                footerAlipaySelectIcon.setVisibility(View.GONE);
                footerStoreCardSelectIcon.setVisibility(View.GONE);
            } else {
                payWayListView.setVisibility(View.VISIBLE);
                selectedBank.BankShortName = getString(R.string.str_040);
                selectedBank.PayType = 2;
                payWayAdapter.setSelectItem(-1);
                if (thirdPayAmount > 0) {
                    footerWeixinSelectIcon.setVisibility(View.VISIBLE);
                }
            }
        }
        selectedPayType = selectedBank.PayType;
        // The WeChat promotion line appears only when WeChat ends up chosen and the pay options
        // sent a text.
        if(selectedBank.PayType == 2 && !TextUtils.isEmpty(mixPayWeixinTip)){
            footerWeixinActivityText.setText(mixPayWeixinTip);
            footerWeixinActivityText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * @return 可用银行卡是否存在
     */
    private boolean hasUsableBank() {
        // Entries named as WeChat, the Alipay wallet or credit card, or without a name, do not
        // count as bank cards.
        if (bankList != null && bankList.size() > 0) {
            for (BankInfo b : bankList) {
                if (!TextUtils.isEmpty(b.BankShortName)
                        && !b.BankShortName.equals("微信") && !b.BankShortName.equals("支付宝钱包") && !b.BankShortName.equals("信用卡")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 处理取消操作
     */
    void handleCancelAction() {
        // A recharge returns RESULT_OK with isPaySuccess false. The booking flow (fromType 1)
        // opens the unpaid booking page. Flow "99" resets and reloads the choice. Any other flow
        // stays open.
        if ("CardRecharge".equals(businessId)) {
            Intent intent = new Intent();
            intent.putExtra("isPaySuccess", false);
            setResult(RESULT_OK, intent);
            finishWithAnim();
        } else if (fromType == 1) {
            openBookingComplete(false);
            finishWithAnim();
        } else if ("99".equals(businessId)) {
            resetPaySelection();
        }
    }

    /**
     * 支付成功处理
     */
    void finishPaySuccess() {
        AnalyticsHelper.onEvent(context,"200019");
        CommonUtils.notifyOrderChanged();
        // Any showing dialog is dismissed before the result is reported.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Reports the chosen pay type, so selectedBank must be set at this point.
        presenter.PaySuccessQuest(String.valueOf(selectedBank.PayType));
        // A recharge returns the presenter's pay id. Self-selected rooms submit the room and wait.
        // The other flows may open the booking page or set a result, then close.
        if ("CardRecharge".equals(businessId)) {       //充值成功
            Intent intent = new Intent();
            if (presenter != null) {
                intent.putExtra("payId", presenter.getPayId());
            }
            intent.putExtra("isPaySuccess", true);
            setResult(RESULT_OK, intent);
            finishWithAnim();
        } else if ("SelfSelectRoom".equals(businessId)) {      //自助选房
            // The room is submitted with the order's reservation number. On success,
            // SelectRoomPayListener opens the completion page, and that page's OK result closes
            // this screen in onActivityResult.
            SelfSelectRoomHelper helper = new SelfSelectRoomHelper(context,orderInfo.resno,dialog);
            helper.setPayResutlSelectRoomListener(new SelectRoomPayListener(this));
            helper.submitSelectRoom(orderInfo.hotelID, roomNumSubmit);
        } else {
            if("99".equals(businessId) && fromType == 1){//预订流程过来，支付完后显示成功界面
                openBookingComplete(true);
            }
            if ("PayArrears".equals(businessId)) {
                setResult(RESULT_OK);
            }
            if ("ContinueToLive".equals(businessId)) {
                Intent intent = new Intent();
                intent.putExtra("isPaySuccess", true);
                setResult(RESULT_OK, intent);
            }
            finishWithAnim();
        }
    }

    private void openSelectRoomComplete(int payType, String roomNum) {
        // Type 0, the pay type and the room number go to the completion page, which is started for
        // requestCode so that its return can be handled.
        Intent intentCompleted = new Intent(context, SelectRoomCompleteAct.class);
        intentCompleted.putExtra("type", 0);
        intentCompleted.putExtra("PayType", payType);
        intentCompleted.putExtra("roomNum", roomNum);
        startActivityForResult(intentCompleted, requestCode);
    }

    /** The room booked after paying opens the selection's completion page. */
    static class SelectRoomPayListener implements SelfSelectRoomHelper.PayResutlSelectRoomListener {
        private final OldPayActivity activity;

        SelectRoomPayListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPayReceveiedSuccess(int payType, String allocatedRoomNumber) {
            activity.openSelectRoomComplete(payType, allocatedRoomNumber);
        }
    }

    private void openBookingComplete(boolean isPaySuccess) {
        // Tracks an analytics event only in the unpaid case.
        if(!isPaySuccess){
            AnalyticsHelper.onEvent(context,"200021");
        }
        float payAmount = thirdPayAmount;
        // A bank card's discount is subtracted from the shown amount, so 200 with a discount of 10
        // shows 190.
        if(selectedBank !=null && selectedBank.PayType == 4){
            payAmount = (float)(thirdPayAmount - selectedBank.Discount);
        }
        // orderInfo must be non-null. The guarantee flag is passed as true for type "A".
        BookingCompleteLocalDataInfo bookingCompleteDataInfo = new BookingCompleteLocalDataInfo(
                isPaySuccess,
                orderInfo.isMustOnlinePay,
                "A".equals(orderInfo.assureType),
                String.valueOf(payTotalPrice),
                pointPayAmount,
                redBagPayAmount,
                valueCardPayAmount,
                payAmount,
                selectedBank == null ? -1 : selectedBank.PayType,
                false,
                orderInfo);
        Intent intent_complete = new Intent(this, CreateOrderSuccessActivity.class);
        intent_complete.putExtra("completeBookingDataInfo", bookingCompleteDataInfo);
        startActivity(intent_complete);
        overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    /**
     * 点击支付按钮逻辑处理
     */
    void onPayClicked() {
        if ("CardRecharge".equals(businessId)) {    //余额充值
            payCardRecharge();
        } else if ("PayArrears".equals(businessId)) {    //支付差额
            payArrears();
        } else if ("ContinueToLive".equals(businessId)) {    //直接连住订单支付
            payContinueToLive();
        } else {
            // Nothing happens until the pay options have loaded.
            if (payMethodInfo != null) {
                boolean needConfirm = payMethodInfo != null ? payMethodInfo.IsRequireSMS : false;
                // Points are recomputed from the money value shown in the row before anything is
                // saved or sent.
                pointPayAmount = (int) (pointPayPrice * pointRate);
                if (pointPayAmount > 0) {
                    // Each flag records whether that deduction was used, and applyMixPayInfo
                    // prefills from it on the next load.
                    preferences.edit().putBoolean("isUsePointPay", true).apply();
                } else {
                    preferences.edit().putBoolean("isUsePointPay", false).apply();
                }
                if (redBagPayAmount > 0) {
                    preferences.edit().putBoolean("isUseRedPacketPay", true).apply();
                } else {
                    preferences.edit().putBoolean("isUseRedPacketPay", false).apply();
                }
                if (valueCardPayAmount > 0) {
                    preferences.edit().putBoolean("isUsePrePayCardPay", true).apply();
                } else {
                    preferences.edit().putBoolean("isUsePrePayCardPay", false).apply();
                }
                //判断积分、红包、储值卡抵扣情况
                lockDeductionViews();
                // lockDeductionViews above may change the guarantee and the price. Deductions that
                // cover everything always need an SMS code. Deductions plus a third-party share
                // need one only when the options require SMS. Anything else pays at once.
                if (thirdPayAmount == 0 && (pointPayAmount > 0 || redBagPayAmount > 0 || valueCardPayAmount > 0)) {
                    showPointCheckNumDialog();
                } else if (needConfirm && (pointPayAmount > 0 || redBagPayAmount > 0 || valueCardPayAmount > 0) && thirdPayAmount > 0) {//有抵扣、需要输入验证码并且还需要第三方支付时弹出校验框
                    showPointCheckNumDialog();
                } else {                                //其余直接支付
                    payByCurrentWay();
                }
            }
        }
    }

    private void payCardRecharge() {
        // Only Alipay (0) and WeChat (2) can pay a recharge: presenter type 4 goes with an Alipay
        // response and type 5 with a WeChat one. WeChat pays only when it is installed, and
        // weixinPayStarted lets WxResponseListener accept the answer.
        switch (selectedBank.PayType) {
            case 0:
                presenter.rechargePay(payTotalPrice, 0, new AliPayOrderResponse(), 4);
                break;
            case 2:
                if (CommonUtils.isWeixinInstalled(OldPayActivity.this, wxApi)) {
                    weixinPayStarted = true;
                    presenter.setWeixinApi(wxApi);
                    presenter.rechargePay(payTotalPrice, 2, new WeiXinOrderResponse(), 5);
                }
                break;
        }
    }

    private void payContinueToLive() {
        // Pairs ways with response types as a recharge does. The card (3) first checks the
        // balance, then asks for an SMS code, after which ContinueToLiveCheckListener pays with
        // type 3.
        if (continueToLiveData != null) {
            switch (selectedBank.PayType) {
                case 0:
                    payWithMethod(4, new AliPayOrderResponse());
                    break;
                case 2:
                    if (CommonUtils.isWeixinInstalled(OldPayActivity.this, wxApi)) {
                        weixinPayStarted = true;
                        presenter.setWeixinApi(wxApi);
                        payWithMethod(5, new WeiXinOrderResponse());
                    }
                    break;
                case 3:
                    if (checkValueCardEnough((int) payTotalPrice)) {
                        storedCardCheckDialog = GetCheckNumDialogFragment.newInstance(-1, -1, (int) payTotalPrice, new ContinueToLiveCheckListener(this));
                        storedCardCheckDialog.show(fm, null);
                    }
                    break;
            }
        }
    }

    private void payWithMethod(int payType, ResponseResult response) {
        // checkNum carries the code last confirmed in a check dialog, if there was one.
        presenter.continueToLivePay(payType, selectedBank.PayType, checkNum, response, continueToLiveData);
    }

    private void payArrears() {
        // A bank card (4) goes as type 6 with a UnionPay response; the other ways follow the
        // recharge pairing.
        if (selectedBank != null) {
            switch (selectedBank.PayType) {
                case 0:
                    payWithOrderSummary(4, new AliPayOrderResponse());
                    break;
                case 2:
                    if (CommonUtils.isWeixinInstalled(OldPayActivity.this, wxApi)) {
                        weixinPayStarted = true;
                        presenter.setWeixinApi(wxApi);
                        payWithOrderSummary(5, new WeiXinOrderResponse());
                    }
                    break;
                case 3:
                    if (checkValueCardEnough((int) payTotalPrice)) {
                        storedCardCheckDialog = GetCheckNumDialogFragment.newInstance(-1, -1, (int) payTotalPrice, new PayArrearsCheckListener(this));
                        storedCardCheckDialog.show(fm, null);
                    }
                    break;
                case 4:
                    payWithOrderSummary(6, new UnionPayResponse());
                    break;
            }
        }
    }

    void payWithOrderSummary(int payType, ResponseResult response) {
        // Arrears are paid against the summary's receive-order, order and hotel ids, so
        // orderSummary must be non-null.
        presenter.payArrears(payType,
                response,
                checkNum,
                orderSummary.ReceiveOrderID,
                orderSummary.OrderID,
                orderSummary.HotelID,
                payTotalPrice,
                selectedBank.PayType
        );
    }

    void payWithOrderSummaryAlt(int payType, ResponseResult response) {
        presenter.payArrears(payType,
                response,
                checkNum,
                orderSummary.ReceiveOrderID,
                orderSummary.OrderID,
                orderSummary.HotelID,
                payTotalPrice,
                4
        );
    }

    private void showPointCheckNumDialog() {
        // The dialog gets the points, red-packet and card amounts. MixPayCheckListener keeps the
        // base behaviour, so a confirmed code leads to payByCurrentWay.
        checkNumDialog = GetCheckNumDialogFragment.newInstance(pointPayAmount, redBagPayAmount, valueCardPayAmount, new MixPayCheckListener(this));
        checkNumDialog.show(fm, null);
    }

    void payByCurrentWay() {
        // Both calls only track tips through showPayTip; neither changes the payment.
        showUnsupportedTips();
        showEmptyDeductionTips();
        // With nothing left for a third party, the order goes out as pay type 3 with a bare
        // ResponseResult.
        if (thirdPayAmount <= 0) {  //全部抵扣
        	payWithType(3, new ResponseResult());
        } else if (selectedBank != null) {      //其余的通过selectedBank.PayType来判断
            switch (selectedBank.PayType) {
                case 0:
                    payWithType(4, new AliPayOrderResponse());
                    break;
                case 2:
                    if (CommonUtils.isWeixinInstalled(OldPayActivity.this, wxApi)) {
                        weixinPayStarted = true;
                        presenter.setWeixinApi(wxApi);
                        payWithType(5, new WeiXinOrderResponse());
                    }
                    break;
                // When the card is the single way, its balance is checked and an SMS code is asked
                // for first.
                case 3:
                    payByStoredCardCheck();
                    break;
                case 4:
                    payWithType(6, new UnionPayResponse());
                    break;
            }
        }
    }

    private void payByStoredCardCheck() {
        if (checkValueCardEnough((int) payTotalPrice)) {
            storedCardCheckDialog = GetCheckNumDialogFragment.newInstance(-1, -1, (int) payTotalPrice, new StoredCardCheckListener(this));
            storedCardCheckDialog.show(fm, null);
        }
    }

    private boolean checkValueCardEnough(int payNum) {
        // Compares against the whole-unit amount truncated from the float, so a total of 99.5
        // needs a balance of at least 99. When the balance is short, a dialog is shown and the
        // payment stops.
        if (innerPayments.ValueCard < payNum) {
            DialogUtils.ShowDialog(this, getString(R.string.str_090));
            return false;
        } else {
            return true;
        }
    }

    void payWithType(int payType, ResponseResult response) {
        // Sends every deduction amount, the third-party share, the add-card flag and the order in
        // one call. The selected way goes as its type, or as null when none is chosen.
        presenter.orderPay(checkNum,
                selectedBank == null ? null : selectedBank.PayType,
                payType,
                response,
                valueCardPayAmount,
                pointPayAmount,
                redBagPayAmount,
                thirdPayAmount,
                addBankCardFlag,
                orderInfo);
    }

    private void payWithTypeAndIndex(int payType, ResponseResult response, int index) {
        presenter.orderPay(checkNum,
                Integer.valueOf(index),
                payType,
                response,
                valueCardPayAmount,
                pointPayAmount,
                redBagPayAmount,
                thirdPayAmount,
                addBankCardFlag,
                orderInfo);
    }

    private void onUnionPayResult(UnionPayResponse unionpay) {
        // The answer's index and pay-center id feed either the bind-card page or the SMS dialog.
        webAlipayInfo = unionpay.getWebAlipayInfo();
        String errorCode = String.valueOf(unionpay.getCode());

        // Code 204 sets needDescPrice. That sends NeedDescPrice to the bind-card page instead of
        // the index and the pay-center id.
        if (!ListUtils.isEmpty(errorCode) && 204 == Integer.parseInt(errorCode)) {
            needDescPrice = true;
        }
        // The split is copied into the order, where submitBankPay later reads it for the request.
        orderInfo.CostCreditPay = valueCardPayAmount;
        orderInfo.CostPointPay = pointPayAmount;
        orderInfo.CostPointPayPrice = pointPayPrice;
        orderInfo.CostRedBagPay = redBagPayAmount;
        orderInfo.CostThirdPay = thirdPayAmount;
        orderInfo.UnionPayMaxCouponValue = String.valueOf(payMethodInfo.UnionPayMaxCouponValue);
        orderInfo.UnionPayMaxCouponDescription = payMethodInfo.UnionPayMaxCouponDescription;
        orderInfo.SelectPayWay = "信用卡";
        // A new card clears the flag and opens the bind-card page (request 1). A bound card is
        // marked as type 4, the rows are locked, and the SMS dialog opens with the split.
        if (addBankCardFlag) {

            addBankCardFlag = false;
            Intent intent = new Intent(OldPayActivity.this, AddBankCardActivity.class);
            intent.putExtra("fromtype", 2);
            intent.putExtra("payPrice", thirdPayAmount);//实际需要支付的第三方金额
            intent.putExtra("orderId", orderInfo.resno);
            if (needDescPrice) {   //去除优惠价格
                intent.putExtra("NeedDescPrice", true);
            } else {
                intent.putExtra("index", webAlipayInfo.Index);
                intent.putExtra("payCenterOrderid", webAlipayInfo.PayCenterOrderId);
            }
            intent.putExtra("uPayCoupon", payMethodInfo.UnionPayMaxCouponTiketNo);
            intent.putExtra("orderInfo", orderInfo);
            intent.putExtra("OrderPayWebAlipayInfo", webAlipayInfo);
            startActivityForResult(intent, 1);
        } else {
            if (selectedBank == null) {
                selectedBank = new BankInfo();
            }
            selectedBank.PayType = 4;
            lockDeductionViews();
            // Arrears send their receive-order id; the other flows send this screen's order id.
            String orderId = "PayArrears".equals(businessId) && orderSummary != null ? orderSummary.ReceiveOrderID : this.orderId;
            GetBindbankCheckNumDialogFragment.newInstance(selectedBank, orderId, webAlipayInfo == null ? "" : webAlipayInfo.Index, thirdPayAmount,
                    payMethodInfo.UnionPayMaxCouponValue, orderInfo == null ? null : orderInfo.assureType, valueCardPayAmount, pointPayAmount, redBagPayAmount, new BankCheckListener(this)).show(fm, null);
        }
    }

    private void submitBankPay(String bindId, String index, String smsVerificationCode, String payCenterOrderId, String mobile, boolean
            selectRoomPay) {
        // Builds the bank-pay request. A JSONException is only printed, and the request is still
        // sent with whatever was put before the failure.
        JSONObject json = new JSONObject();
        try {
            json.put("accountCardNumber", selectedBank.AccountCardNumber);
            json.put("bindId", bindId);
            if ("PayArrears".equals(businessId) && orderSummary != null) {        //支付差额
                json.put("orderId", orderSummary.ReceiveOrderID);
                json.put("hhubVer", 1);
            } else {
                json.put("orderId", orderId);
            }
            json.put("index", index);
            json.put("smsVerificationCode", smsVerificationCode);
            json.put("payCenterOrderId", payCenterOrderId);
            // The coupon ticket is sent only for a UnionPay card when a ticket is present;
            // otherwise an empty string is sent.
            if (CommonUtils.isUnionPayCard(selectedBank.AccountCardNumber) && !TextUtils.isEmpty(payMethodInfo.UnionPayMaxCouponTiketNo)) {
                json.put("uPayCoupon", String.valueOf(payMethodInfo.UnionPayMaxCouponTiketNo));
            } else {
                json.put("uPayCoupon", "");
            }
            json.put("assureType", orderInfo.assureType);
            // These amounts come from the order fields that onUnionPayResult filled, not from the
            // screen's current fields.
            json.put("valueCard", String.valueOf(orderInfo.CostCreditPay));//储值卡扣付
            json.put("point", String.valueOf(orderInfo.CostPointPay));//积分扣付
            json.put("wallet", String.valueOf(orderInfo.CostRedBagPay));//红包扣付
            json.put("thirdMon", String.valueOf(orderInfo.CostThirdPay));
            json.put("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.bankPay(json);
    }

    /**
     * 锁定抵扣项（禁用）
     */
    private void lockDeductionViews() {
        // Rows lock only while deductions and a third-party share coexist. The red-packet row is
        // touched only when it is visible.
        if (checkMixPayLocked()) {
            storedCardArrowIcon.setVisibility(View.GONE);
            storedCardLayout.setOnClickListener(null);
            storedCardLayout.setBackgroundResource(R.color.white);
            pointArrowIcon.setVisibility(View.GONE);
            pointLayout.setOnClickListener(null);
            pointLayout.setBackgroundResource(R.color.white);
            if (redBagLayout.getVisibility() == View.VISIBLE) {
                redBagArrowIcon.setVisibility(View.GONE);
                redBagLayout.setOnClickListener(null);
                redBagLayout.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * 检查混合支付是否处于禁用状态
     */
    private boolean checkMixPayLocked() {
        // Example: firstNightPrice 200 and pointPayPrice 120. Since 120 > 100, first-night pay is
        // withdrawn and updateAssureOptions may raise the price to the full stay. Deductions
        // totalling more than 200 have the same effect.
        pointPayAmount = (int) (pointPayPrice * pointRate);
        if ((valueCardPayAmount > 0 || pointPayAmount > 0 || redBagPayAmount > 0) && thirdPayAmount > 0) {
            boolean lockedAll = valueCardPayAmount + pointPayPrice + redBagPayAmount > orderInfo.firstNightPrice;
            boolean lockedPoint = pointPayPrice > orderInfo.firstNightPrice / 2;
            if (lockedAll || lockedPoint) {
                payMethodInfo.IsCanPayFirst = false;
                updateAssureOptions();
            }
            // From here on, the balance rows ignore taps and resetDeductions keeps their amounts.
            mixPayLocked = true;
        } else {
            mixPayLocked = false;
        }
        return mixPayLocked;
    }

    @Override
    protected void onActivityResult(int requestYouhoCode, int resultCode, Intent data) {
        super.onActivityResult(requestYouhoCode, resultCode, data);
        switch (requestYouhoCode) {
            case 1:    //绑卡页返回，使用银联在线支付
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        // The bind-card page may return the card. If it does not, a blank card
                        // carries the UnionPay coupon value as its discount, which
                        // openBookingComplete subtracts.
                        selectedBank = (BankInfo) data.getExtras().getSerializable("bankInfo");
                    }
                    if (selectedBank == null) {
                        selectedBank = new BankInfo();
                        selectedBank.Discount = payMethodInfo.UnionPayMaxCouponValue;
                    }
                    selectedBank.PayType = 4;
                    // A RESULT_OK from the bind-card page is treated as a paid order.
                    finishPaySuccess();
                }
                break;
            case 2:// 充值完成返回刷新
                if (GuestInfo.GetInstance() != null)
                    innerPayments.ValueCard = GuestInfo.GetInstance().exCardCreditValue;
                break;
            case 3://选房完成页返回后结束当前页
                if (resultCode == RESULT_OK) {
                    Intent intent=new Intent();
                    intent.putExtra("payResult",true);
                    setResult(RESULT_OK,intent);
                    finishWithAnim();
                }
                break;
            case 4:
                if(data!=null && data.getBooleanExtra("isPaySuccess",false)) {
                    // After a recharge is paid, the next load prefills only the card, and
                    // showLastPayWay prefers it.
                    preferences.edit().putBoolean("isUsePrePayCardPay", true).apply();
                    preferences.edit().putBoolean("isUseRedPacketPay", false).apply();
                    preferences.edit().putBoolean("isUsePointPay", false).apply();
                    storedCardPaySuccess = true;
                    resetPaySelection();
                }
                break;
        }
    }

    /**
     * 按积分、红包、储值卡的支持情况提交提示
     */
    private void showUnsupportedTips() {
        if (paymentWayInfo != null) {
            showPayTip(paymentWayInfo.isSupportPoint() ? "不支持积分在线抵扣" : "支持积分在线抵扣");
            showPayTip(paymentWayInfo.isSupportWallet() ? "不支持红包在线抵扣" : "支持红包在线抵扣");
            showPayTip(paymentWayInfo.isSupportValueCard() ? "不支持储值卡支付" : "支持储值卡支付");
        }
    }
    /**
     * 当用户处于某种支付方式无余额的状态时提交提示
     */
    private void showEmptyDeductionTips() {
        // Nothing is tracked before the balances load.
        if (innerPayments != null) {
            if (innerPayments.Point <= 0) {
                showPayTip("暂无积分");
            }
            if (innerPayments.ValueCard <= 0) {
                showPayTip("暂无储值");
            }
            if (innerPayments.Wallet <= 0) {
                showPayTip("暂无红包");
            }
        }
    }

    private void showPayTip(String tip) {
        // Tips go to CommonUtils.trackEvent with this screen's name and the current time stamp.
        CommonUtils.trackEvent(this, commonPayName, tip, CommonUtils.getTimeStamp(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in registerWxReceiver.
        if (wxResponseReceiver != null) {
            unregisterReceiver(wxResponseReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In room selection, Back asks before giving up the room. From the booking flow, it opens
        // the unpaid booking page and closes. Otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if("SelfSelectRoom".equals(businessId)){
                showAbandonSeatDialog();
                return true;
            } else if (fromType == 1) {
                openBookingComplete(false);
                finishWithAnim();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void showAbandonSeatDialog(){
        // Only the abandon button has a listener, which closes the screen without setting a
        // result.
        DialogUtils.showConfirmDialog(context, "是否放弃选房？", "取消", null,
                "放弃", new SelectRoomAbandonListener(this),true,context.getResources().getString(R.string.almenex_note));
    }

    private void resetPaySelection() {
        // Clears the chosen way, the deductions and the bank list, then reloads from the balances,
        // which rebuilds the list through the same callbacks.
        payWayText.setVisibility(View.GONE);
        lastThirdPayLayout.setVisibility(View.GONE);
        changePayTypeText.setVisibility(View.GONE);

        // The footer comes off here because the reload adds it again through setupPayWayFooter.
        payWayListView.removeFooterView(footerView);
        selectedBank = null;
        selectedBankIndex = -1;
        resetDeductions();
        bankList.clear();
        payWayAdapter.setBankListData(bankList);
        payWayAdapter.setSelectItem(-1);
        footerWeixinSelectIcon.setVisibility(View.GONE);
        footerAlipaySelectIcon.setVisibility(View.GONE);
        footerStoreCardSelectIcon.setVisibility(View.GONE);
        presenter.loadInnerPayments();
    }

    void openRecharge() {
        // Request 4: a successful recharge makes onActivityResult prefer the card and reload.
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("payActivityToRecharge", true);
        startActivityForResult(intent, 4);
    }

    void finishWithAnim() {
        // The exit animation is set right after finish so that it replaces the default transition.
        finish();
        overridePendingTransition(0, R.anim.dialog_exit_anim);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the card preference a recharge set, once the screen stops again.
        storedCardPaySuccess = false;
    }

    //界面控件
    View footerView,
    lastThirdPayLayout,
    changePayTypeText,
    footerDefaultBankLayout;
    ImageView footerAlipaySelectIcon,
    footerWeixinSelectIcon,
    footerStoreCardSelectIcon;
    TextView titleText,
    assureText;
    TextView totalPriceText;

    ListView payWayListView;
    private View
    mixPayLayout,
    pointLayout,
    footerAlipayLayout,
    footerWeixinLayout,
    footerAddBankLayout,
    footerStoreCardLayout;
    private TextView
    lastPayWayNameText,
    lastPayWayBankNumText,
    payWayText,
    pointMoneyText,
    redBagMoneyText,
    storedCardMoneyText,
    pointDeductionText,
    redBagDeductionText,
    storedCardDeductionText,
    thirdPayNumText,
    lastWeixinRecommendText,
    footerWeixinRecommendText,
    footerWeixinActivityText,
    footerBankRedbagText;
    private ImageView
    pointArrowIcon,
    redBagArrowIcon,
    storedCardArrowIcon;
    private View
    redBagLayout,
    storedCardLayout,
    thirdPayNumLayout;
    private LinearLayout storedValueCardRechargeLayout;
    /**
     * Built once by CardPayTipRunnable, shown again by showCardPayTip and closed by ScrollListener
     * on scroll.
     */
    Dialog cardPayDialog;
    private Button payButton;
    private ImageView
    lastPayWayIcon,
    lastPayWaySelectedIcon,
    closeIcon;
    private MyScrollView scrollView;
    private LinearLayout footerStoredValueCardLayout;
    private int selectedPayType;
    private LoadingView loadingView;
    private IWXAPI wxApi;

    /**
     * Created in initPayFlow; every load, retry and pay path goes through it.
     */
    PayPresenter presenter;
    /**
     * Set just before a WeChat payment is requested and cleared by the first WeChat answer.
     * Answers that arrive while it is false are ignored.
     */
    boolean weixinPayStarted = false;

    /** "Try again" of the loading view: the page loads again from the balances. */
    static class LoadingViewListener extends LoadHandler {
        private final OldPayActivity activity;

        LoadingViewListener(Context context, OldPayActivity activity) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onTryAgain() {
            // Restarts the load chain at the balances.
            activity.presenter.loadInnerPayments();
        }
    }

    /** Scrolling the pay ways closes the card-pay tip. */
    static class ScrollListener implements MyScrollView.ScrollViewListener {
        private final OldPayActivity activity;

        ScrollListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
            if (activity.cardPayDialog != null && activity.cardPayDialog.isShowing())
                activity.cardPayDialog.dismiss();
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        }
    }

    /**
     * The screen's taps: pay, close, recharge the stored-value card, the footer's pay ways
     * (Alipay, WeChat, stored-value card, a new bank card), all pay ways, and the balance rows
     * (points, red packets, stored value), which a tap uses or leaves.
     */
    static class CardOnClickListener implements View.OnClickListener {
        private final OldPayActivity activity;

        CardOnClickListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            OldPayActivity payActivity = activity;
            // Views are told apart by identity against the activity's fields.
            if (v == payActivity.payButton) {
                payActivity.onPayClicked();
            } else if (v == payActivity.closeIcon) {
                payActivity.handleCancelAction();
            } else if (v == payActivity.storedValueCardRechargeLayout || v == payActivity.footerStoredValueCardLayout) {
                payActivity.openRecharge();
            } else if (v == payActivity.footerAlipayLayout) {
                payActivity.selectFooterPayWay(0);
            } else if (v == payActivity.footerWeixinLayout) {
                payActivity.selectFooterPayWay(2);
            } else if (v == payActivity.footerStoreCardLayout) {
                payActivity.selectFooterPayWay(3);
                payActivity.showCardPayTip();
            } else if (v == payActivity.footerAddBankLayout) {
                // selectFooterPayWay clears addBankCardFlag, so the flag is set after it.
                // onUnionPayResult reads the flag to open the bind-card page.
                payActivity.selectFooterPayWay(4);
                payActivity.addBankCardFlag = true;
            } else if (v == payActivity.changePayTypeText) {
                // The change link expands the full list and hides the last-way row.
                payActivity.changePayTypeText.setVisibility(View.GONE);
                payActivity.lastThirdPayLayout.setVisibility(View.GONE);
                payActivity.payWayListView.setVisibility(View.VISIBLE);
            } else if (v == payActivity.pointLayout) {
                // A tap toggles the deduction. With one in place it passes 0 and clears it.
                // Otherwise it passes the largest share the other deductions leave, with points
                // scaled by rate/100 as applyDeduction expects.
                if (!payActivity.mixPayLocked)
                    payActivity.applyDeduction(1, payActivity.pointPayPrice > 0 ? 0 : (int) (Math.min(payActivity.pointDeductAmount,
                            payActivity.payTotalPrice - payActivity.redBagPayAmount - payActivity.valueCardPayAmount) * payActivity.pointRate / 100), payActivity.pointRate, payActivity.payTotalPrice);
            } else if (v == payActivity.redBagLayout) {
                // Example: a total of 300 with 30 in points, no card and a wallet of 20 gives the
                // red packet min(20, 270) = 20.
                if (!payActivity.mixPayLocked && payActivity.innerPayments != null)
                    payActivity.applyDeduction(2, payActivity.redBagPayAmount > 0 ? 0 : (int) Math.min(payActivity.innerPayments.Wallet,
                            payActivity.payTotalPrice - payActivity.pointPayPrice - payActivity.valueCardPayAmount), payActivity.pointRate, payActivity.payTotalPrice);
            } else if (v == payActivity.storedCardLayout) {
                if (!payActivity.mixPayLocked && payActivity.innerPayments != null)
                    payActivity.applyDeduction(3, payActivity.valueCardPayAmount > 0 ? 0 : (int) Math.min(payActivity.innerPayments.ValueCard,
                            payActivity.payTotalPrice - payActivity.pointPayPrice - payActivity.redBagPayAmount), payActivity.pointRate, payActivity.payTotalPrice);
            }
        }
    }

    /** A footer pay way (0 Alipay, 2 WeChat, 3 stored-value card, 4 a new bank card) becomes the chosen one. */
    final void selectFooterPayWay(int payType) {
        // A fresh BankInfo carries only the pay type. Setting selectedBankIndex to -1 unmarks the
        // list, and addBankCardFlag is cleared for the add-card tap to set again.
        selectedBank = new BankInfo();
        selectedBank.PayType = payType;
        selectedBankIndex = -1;
        addBankCardFlag = false;
        refreshPayWaySelection();
    }

    /** A pay way of the list becomes the chosen one. */
    static class PayWayItemClickListener implements AdapterView.OnItemClickListener {
        private final OldPayActivity activity;

        PayWayItemClickListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Rows that are not BankInfo, such as the footer, are left to their own click
            // listeners.
            if (!(item instanceof BankInfo))
                return;
            activity.selectedBank = (BankInfo) item;
            activity.selectedBankIndex = position;
            activity.addBankCardFlag = false;
            activity.refreshPayWaySelection();
        }
    }

    /** WeChat's answer to a payment this screen started (errCode 0: paid). */
    static class WxResponseListener implements OnWxResponsereceiver.ResponseCallback {
        private final OldPayActivity activity;

        WxResponseListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(int errCode, WeixinUserInfo userInfo) {
            // Answers to WeChat actions this screen did not start are ignored. The flag is cleared
            // before acting, so each started payment handles at most one answer.
            if (!activity.weixinPayStarted)
                return;
            activity.weixinPayStarted = false;
            if (errCode == 0)
                activity.onPaymentSuccessNotify();
            else
                ToastUtil.show(activity, "支付失败");
        }
    }

    /** The stored-value card's payment note, shown once at the card row. */
    static class CardPayTipRunnable implements Runnable {
        private final OldPayActivity activity;
        private final AppEntity entity;

        CardPayTipRunnable(OldPayActivity activity, AppEntity entity) {
            this.activity = activity;
            this.entity = entity;
        }

        @Override
        public void run() {
            // Skips the dialog when the screen is already closing.
            if (activity.isFinishing())
                return;
            activity.cardPayDialog = DialogUtils.showAlert(activity, "提示", entity.CardPayTextInfo);
        }
    }

    /** The SMS code of a balance payment: the payment goes on with it. */
    static class CheckNumResultListener implements GetCheckNumDialogFragment.CodeListener {
        final OldPayActivity activity;

        CheckNumResultListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCodeConfirmed(String code) {
            // The code is kept in checkNum, which each later presenter pay call passes on.
            activity.checkNum = code;
            payWithCode();
        }

        /** The payment the code confirms. */
        void payWithCode() {
            // Subclasses override this to choose the pay call.
            activity.payByCurrentWay();
        }
    }

    /** Confirming the changed deduction drops it; the member chooses again. */
    static class ConfirmDialogListener extends DialogUtils.OnDefineClickListener {
        private final OldPayActivity activity;
        private final int payType;
        private final float rate;
        private final float totalPrice;

        ConfirmDialogListener(OldPayActivity activity, int payType, float rate, float totalPrice) {
            this.activity = activity;
            this.payType = payType;
            this.rate = rate;
            this.totalPrice = totalPrice;
        }

        @Override
        public void onClick(Dialog dialog) {
            dialog.dismiss();
            // An amount of 0 makes applyDeduction clear that deduction.
            activity.applyDeduction(payType, 0, rate, totalPrice);
        }
    }

    /** A continued stay paid by the stored-value card, after its SMS code. */
    static class ContinueToLiveCheckListener extends CheckNumResultListener {
        ContinueToLiveCheckListener(OldPayActivity activity) {
            super(activity);
        }

        @Override
        void payWithCode() {
            // Type 3 with a plain ResponseResult, as for any card payment.
            activity.payWithMethod(3, new ResponseResult());
        }
    }

    /** Arrears paid by the stored-value card, after its SMS code. */
    static class PayArrearsCheckListener extends CheckNumResultListener {
        PayArrearsCheckListener(OldPayActivity activity) {
            super(activity);
        }

        @Override
        void payWithCode() {
            activity.payWithOrderSummary(3, new ResponseResult());
        }
    }

    /** A mixed payment with balances, after its SMS code. */
    static class MixPayCheckListener extends CheckNumResultListener {
        MixPayCheckListener(OldPayActivity activity) {
            super(activity);
        }
    }

    /** An order paid by the stored-value card, after its SMS code. */
    static class StoredCardCheckListener extends CheckNumResultListener {
        StoredCardCheckListener(OldPayActivity activity) {
            super(activity);
        }

        @Override
        void payWithCode() {
            // Pays the order by card with type 3 and the deduction fields as they stand.
            activity.payWithType(3, new ResponseResult());
        }
    }

    /** A bound card's payment, after its SMS code. */
    static class BankCheckListener implements GetBindbankCheckNumDialogFragment.BankCodeListener {
        private final OldPayActivity activity;

        BankCheckListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCodeConfirmed(String code) {
            OldPayActivity payActivity = activity;
            // Missing pay-center data is sent as empty strings. The card's bind id, its bound
            // mobile and the code complete the request.
            payActivity.submitBankPay(String.valueOf(payActivity.selectedBank.BindId), payActivity.webAlipayInfo == null ? "" : payActivity.webAlipayInfo.Index, code,
                    payActivity.webAlipayInfo == null ? "" : payActivity.webAlipayInfo.PayCenterOrderId, payActivity.selectedBank.BindMobile,
                    "SelfSelectRoom".equals(payActivity.businessId));
        }
    }

    /** Giving up the chosen room closes the pay screen. */
    static class SelectRoomAbandonListener implements View.OnClickListener {
        private final OldPayActivity activity;

        SelectRoomAbandonListener(OldPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finishWithAnim();
        }
    }

}
