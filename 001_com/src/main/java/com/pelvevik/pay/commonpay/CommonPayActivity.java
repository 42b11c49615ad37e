/*
 * Runs the payment page for one order: it reads the order from the launching intent, then builds
 * the page from three loads in a fixed chain. The chain asks the presenter for the user's balances
 * (points, red-packet wallet, stored-value card), then for the mixed-payment configuration, then
 * for bound bank cards when card pay is supported. Deduction rows, the pay-way list with its
 * footer, and the last-used pay way are filled from those answers. The fields pointCount,
 * redBagCost, valueCardCost and payAmount are state shared by the deduction dialogs, the selection
 * code and the submit path. Submitting remembers which balances were used, may ask for an SMS
 * code, and dispatches by pay type to the presenter; its callbacks either close the page after
 * success or reset it and run the load chain again.
 */
package com.pelvevik.pay.commonpay;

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
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.LockedMixInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.my.cardcredit.AddBankCardActivity;
import com.pelvevik.pay.commonpay.adapter.CommonPayWayAdapter;
import com.pelvevik.pay.commonpay.model.CommonMixPayInfo;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.commonpay.model.PaymentWayInfo;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.MyScrollView;
import com.almenex.analytics.AnalyticsHelper;
import com.almenex.web.WebNavigator;
import com.almenex.hwallet.walletActivity.RechargeActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共支付方式
 * <p/>
 * Hotel公共支付
 */
public class CommonPayActivity extends AbstractBaseActivity implements CommonPayPresenter.PayView {
    private final String emptyText = "";
    /**
     * Created in registerWxReceiver. dispatchPay uses it to check that WeChat is installed and
     * hands it to the presenter before a WeChat payment.
     */
    private IWXAPI wxApi;
    /**
     * Created lazily in refreshBankList and then reused. refreshPayAmount and
     * updateSelectedPayType call it without a null check, so they may only run after the first
     * refreshBankList.
     */
    CommonPayWayAdapter payWayAdapter;                                      // 支付方式 - adapter
    private OnWxResponsereceiver wxResponseReceiver;
    TextView titleTv;                                                       // 标题
    /**
     * Inflated once in bindViews. showFooterViews adds it to the list on each load and
     * clearBankState removes it first, so a reload does not add it twice.
     */
    View bankListFooter;                                                    // 支付方式尾部
    /**
     * These rows live inside bankListFooter, not in the activity layout, so they scroll with the
     * pay-way list.
     */
    private View footerAlipayLayout, footerWeixinLayout, footerAddBankLayout, footerStoredValueCardLayout;
    /**
     * Check marks for the footer pay ways. updateSelectedPayType shows the one for the chosen type
     * and hides the others; refreshPayAmount hides all of them when nothing is left to pay.
     */
    ImageView footerAlipaySelectIv, footerWeixinSelectIv, footerStoredValueCardSelectIv;
    private LinearLayout storedValueCardRechargeLayout, footerStoredValueCardRechargeLayout;

    private TextView lastPayWayWeixinRecommendTv, footerWeixinRecommendTv, footerWeixinActivityTv;
    /**
     * Holds the stored-value card note alert that CardPayRunnable creates. showCardPayDialog shows
     * it again and any scroll of the page dismisses it.
     */
    Dialog progressDialog;

    private TextView lastPayWayNameTv;
    private TextView lastPayWayBankNumTv;
    private ImageView lastPayWayIconIv, lastPayWaySelectedIv;
    private ImageView closeIv;                                              // 关闭

    private Button payButton;
    ListView wayListView;
    private TextView payWayTv;                                              // 选择支付方式 - 标题
    private LoadingView loadingView;                                        // 页面提示
    private View mixPayLayout, pointLayout, redBagLayout, storedCardLayout, thirdPayNumLayout;     // 混合支付信息 | 积分支付信息 | 红包支付信息 | 储值卡支付信息
    private ImageView pointArrowIv, redBagArrowIv, storedCardArrowIv;       // 积分 | 红包 | 储值卡箭头
    private MyScrollView scrollView;

    private TextView danBaoTv, totalPriceTv, pointDeductionTv, pointMoneyTv, redBagDeductionTv, redBagMoneyTv, storedCardDeductionTv, storedCardMoneyTv, thirdPayNumTv; // 担保说明文字
    /**
     * When the last used third-party way is known, this row replaces the list. changePayTypeView
     * hides the row and shows the full list again.
     */
    View lastThirdPayLayout, changePayTypeView;                             // 上次第三方支付信息 | 更换支付方式
    View footerDefaultBankLayout;                                           // 默认银行layout
    /**
     * 解析的订单信息
     */
    private String orderId;                                                 // 订单号
    private String orderTitle;                                              // 订单标题
    /**
     * Order total in yuan, taken from commonOrderInfo. It is the base that every remaining-amount
     * computation subtracts deductions from.
     */
    float totalAmount;                                                      // 支付总金额
    /**
     * Replaced in onCreate by the intent extra and then by commonOrderInfo. The value
     * "MemberUpgrade" changes how onPaySuccess ends the page.
     */
    private String businessId = "0";                                        // 业务ID
    /**
     * Holds the support flags, display modes (1 shown, 2 disabled, 3 hidden) and tip texts, which
     * applyMixPayInfo copies from the configuration.
     */
    private PaymentWayInfo paymentWayInfo;                                  // 支付配置信息
    private CommonOrderInfo commonOrderInfo;                                // 订单信息
    /**
     * Null until onGetInnerPayments. Point is a count of points, while Wallet and ValueCard are
     * balances in yuan.
     */
    InnerPayments innerPayments;                                            // 用户储值卡、积分、红包信息
    /**
     * Null until the configuration answer arrives. onSubmitPay does nothing and the balance rows
     * ignore taps while it is null.
     */
    CommonMixPayInfo mixPayInfo;                                            // 混合支付配置信息，可使用混合支付及支付金额
    /**
     * 是否支持混合支付
     */
    private Boolean supportMixPay = false;
    /**
     * Points needed for one yuan, as the comment in computePointDeduction states. Dividing points
     * by it gives yuan and multiplying yuan by it gives points.
     */
    float pointRate;                                                        // 积分率
    private float pointPayLimit;                                            // 积分抵付上限
    /**
     * pointCount is the yuan covered by points, not a number of points. maxPointCount is its cap
     * in yuan. redBagCost and valueCardCost are whole yuan.
     */
    int maxPointCount, pointCount = 0, redBagCost = 0, valueCardCost = 0;   // 最大可用积分 | 已选积分count | 红包消费 | 专属储值卡消费
    /**
     * Points actually spent, that is pointCount * pointRate. It is recomputed from pointCount
     * before each submit, so stale values do not reach the presenter.
     */
    int pointCost = 0;                                                      // 积分消费
    /**
     * refreshPayAmount computes it as totalAmount - pointCount - redBagCost - valueCardCost. A
     * value of 0 or less means the balances cover the whole order and no third-party way is
     * needed.
     */
    float payAmount = 0f;                                                   // 总金额 - 积分消费 - 红包消费 - 储值卡消费
    /**
     * Set after a successful stored-value recharge so that selectBank prefers the stored-value
     * card. onStop clears it.
     */
    private boolean rechargeSuccess = false;
    /**
     * Each entry has a PayType (4 stored card, 13 points, 12 wallet) and an Amount. applyLockedMix
     * shows these entries instead of editable rows.
     */
    private List<LockedMixInfo> lockedMixInfoList;                          // 已锁定混合支付 信息
    /**
     * 云支付支付相关
     */
    private String lastThirdPay, lastUnionBindId;                           // 上次第三方支付方式 | 上次银联绑卡ID
    private String mixPayWeixinTip;                                         // 混合支付微信文字
    /**
     * Set from each card-pay response. Its Index and PayCenterOrderId go to the add-card page or
     * to the bound-card SMS dialog and submitBankPay.
     */
    OrderPayWebAlipayInfo payWebAlipayInfo;                                 // 云支付订单信息
    /**
     * Set only by a tap on the footer's add-card row. handleUnionPay then opens
     * AddBankCardActivity instead of the bound-card dialog and clears the flag.
     */
    boolean addingUnionCard = false;                                        // 是否在添加银行卡
    /**
     * Keeps the isUsePointPay, isUseRedPacketPay and isUsePrePayCardPay flags. onSubmitPay and the
     * recharge result write them, and applyLockedMix reads them to preselect deductions on the
     * next checkout.
     */
    private SharedPreferences prefs;
    /**
     * The current pay way. Footer ways are bare BankInfo objects with only PayType set, while list
     * rows are the bank entries themselves.
     */
    BankInfo selectedBank;                                                  // 选中的银行
    /**
     * Index of the chosen row in the bank list, or -1 when the choice is not a list row.
     * updateSelectedPayType passes it to setSelectItem for types 3 and 4.
     */
    int selectedBankPos = -1;
    private int selectedPayType;
    List<BankInfo> bankList = new ArrayList<>();
    /**
     * Receives the code confirmed in a check dialog and is passed as the second argument of
     * presenter.pay.
     */
    String payIndex;                                                        // 支付序号
    /**
     * 弹框
     */
    GetCheckNumDialogFragment checkNumDialog;                               // 验证弹框
    /**
     * The SMS dialog for paying the whole order with the stored-value card. Its callback submits
     * with pay type 3.
     */
    private GetCheckNumDialogFragment storedCardCheckNumDialog;

    /**
     * The separate intent extras are overwritten when commonOrderInfo is present. finishActivity
     * only asks the system to close the page, so the method runs on; the second null check guards
     * the reads and setupPage still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_pay_activity);
        businessId = getIntent().getStringExtra("businessId");
        orderId = getIntent().getStringExtra("OrderId");
        commonOrderInfo = (CommonOrderInfo) getIntent().getSerializableExtra("commonOrderInfo");
        if (commonOrderInfo == null) {
            ToastUtil.show(context, "");
            finishActivity();
        }
        if (commonOrderInfo != null) {
            businessId = commonOrderInfo.getBusinessId();
            orderId = commonOrderInfo.getOrderId();
            totalAmount = commonOrderInfo.getTotalAmount();
        }
        // The same preference file holds the remembered balance choices used by applyLockedMix and
        // onSubmitPay.
        prefs = getSharedPreferences("almenexSharedPreference", Context.MODE_PRIVATE);
        setupPage();
    }

    /**
     * 页面初始化
     */
    private void setupPage() {
        // Views must be bound before listeners are attached and before refreshOrderInfo writes
        // into them.
        bindViews();
        bindListeners();
        refreshOrderInfo();
        showTotalPrice();
        presenter = new CommonPayPresenter(context, orderId, this, dialog);
        registerWxReceiver();
        // Created before the load chain starts, because the configuration callback fills it in
        // applyMixPayInfo and the later steps read its flags.
        paymentWayInfo = new PaymentWayInfo();
        // Starts the chain: balances, then configuration, then the bank list, each requested from
        // the previous answer.
        presenter.loadInnerPayments();
    }

    // -------------------------------------- 界面绑定 --------------------------------------

    private void bindViews() {
        mixPayLayout = findViewById(R.id.common_pay_mix_pay_layout_id);
        totalPriceTv = (TextView) findViewById(R.id.common_pay_totle_price_tv_id);
        pointLayout = findViewById(R.id.common_pay_point_layout_id);
        pointDeductionTv = (TextView) findViewById(R.id.common_pay_point_deduction_tv_id);
        pointMoneyTv = (TextView) findViewById(R.id.common_pay_point_money_tv_id);
        redBagLayout = findViewById(R.id.common_pay_redbag_layout_id);
        redBagDeductionTv = (TextView) findViewById(R.id.common_pay_redbag_deduction_tv_id);
        redBagMoneyTv = (TextView) findViewById(R.id.common_pay_redbag_money_tv_id);
        storedCardLayout = findViewById(R.id.common_pay_stored_card_layout_id);
        storedValueCardRechargeLayout = (LinearLayout) findViewById(R.id.storedValueCardRecharge);

        storedCardDeductionTv = (TextView) findViewById(R.id.common_pay_stored_card_deductio_tv_id);
        storedCardMoneyTv = (TextView) findViewById(R.id.common_pay_stored_card_money_tv_id);
        thirdPayNumTv = (TextView) findViewById(R.id.common_pay_third_pay_num_tv_id);
        thirdPayNumLayout = findViewById(R.id.common_pay_third_pay_num_layout_id);
        wayListView = (ListView) findViewById(R.id.common_pay_way_list_lv_id);

        payButton = (Button) findViewById(R.id.common_pay_pay_btn_id);
        pointArrowIv = (ImageView) findViewById(R.id.common_pay_point_pay_arrow_iv_id);
        redBagArrowIv = (ImageView) findViewById(R.id.common_pay_redbag_pay_arrow_iv_id);
        storedCardArrowIv = (ImageView) findViewById(R.id.common_pay_sotre_card_pay_arrow_iv_id);
        closeIv = (ImageView) findViewById(R.id.common_pay_act_close_iv_id);
        lastThirdPayLayout = findViewById(R.id.common_pay_last_third_pay_layout_id);
        changePayTypeView = findViewById(R.id.common_pay_change_pay_type_tv_id);
        payWayTv = (TextView) findViewById(R.id.common_pay_act_payway_tv_id);
        danBaoTv = (TextView) findViewById(R.id.common_pay_dan_bao_tv_id);
        scrollView = (MyScrollView) findViewById(R.id.common_pay_act_scroll_view_id);
        titleTv = (TextView) findViewById(R.id.common_pay_act_title_tv_id);
        loadingView = (LoadingView) findViewById(R.id.common_pay_loadview_id);
        lastPayWayIconIv = (ImageView) findViewById(R.id.common_pay_last_pay_way_icon_iv_id);
        lastPayWayNameTv = (TextView) findViewById(R.id.common_pay_last_pay_way_name_tv_id);
        lastPayWayBankNumTv = (TextView) findViewById(R.id.common_pay_last_pay_way_bank_num_tv_id);
        lastPayWaySelectedIv = (ImageView) findViewById(R.id.common_pay_last_pay_way_selected_iv_id);
        lastPayWayWeixinRecommendTv = (TextView) findViewById(R.id.common_pay_last_pay_way_weixin_recommend_tv_id);

        /**
         * 支付列表尾部
         */
        bankListFooter = LayoutInflater.from(context).inflate(R.layout.common_pay_bank_list_footer, null);
        footerStoredValueCardLayout = bankListFooter.findViewById(R.id.common_pay_bank_list_footer_store_value_card_layout_id);
        footerAlipayLayout = bankListFooter.findViewById(R.id.common_pay_bank_list_footer_alipay_layout_id);
        footerWeixinLayout = bankListFooter.findViewById(R.id.common_pay_bank_list_footer_weixin_layout_id);
        footerWeixinRecommendTv = (TextView) bankListFooter.findViewById(R.id.common_pay_bank_list_footer_weixin_recommend_tv_id);

        footerAddBankLayout = bankListFooter.findViewById(R.id.common_pay_bank_list_footer_add_bank_layout_id);
        footerDefaultBankLayout = bankListFooter.findViewById(R.id.common_pay_bank_list_footer_default_bank_layout_id);
        footerWeixinActivityTv = (TextView) bankListFooter.findViewById(R.id.common_pay_bank_list_footer_weixin_activity_tv_id);
        footerAlipaySelectIv = (ImageView) bankListFooter.findViewById(R.id.common_pay_bank_list_footer_alipay_select_iv_id);
        footerWeixinSelectIv = (ImageView) bankListFooter.findViewById(R.id.common_pay_bank_list_footer_weixin_select_iv_id);
        footerStoredValueCardSelectIv = (ImageView) bankListFooter.findViewById(R.id.common_pay_bank_list_footer_store_value_card_select_iv_id);
        /*
         * 储值卡充值
         */
        footerStoredValueCardRechargeLayout = (LinearLayout) bankListFooter.findViewById(R.id.storedValueCardRechargeFTIV);
    }

    /**
     * One PayClickListener serves every tappable view and tells them apart by identity. Rows that
     * must stop reacting later get their listener set to null elsewhere.
     */
    private void bindListeners() {
        wayListView.setOnItemClickListener(createWayItemClickListener());
        pointLayout.setOnClickListener(clickListener);
        redBagLayout.setOnClickListener(clickListener);
        storedCardLayout.setOnClickListener(clickListener);
        footerStoredValueCardLayout.setOnClickListener(clickListener);
        footerAlipayLayout.setOnClickListener(clickListener);
        footerWeixinLayout.setOnClickListener(clickListener);
        footerAddBankLayout.setOnClickListener(clickListener);
        changePayTypeView.setOnClickListener(clickListener);
        payButton.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);
        danBaoTv.setOnClickListener(clickListener);
        /*
         * 充值
         */
        footerStoredValueCardRechargeLayout.setOnClickListener(clickListener);
        scrollView.setScrollViewListener(createScrollListener());
        loadingView.setOnHandlerListener(new LoadingHandlerListener(this, this));
    }

    /**
     * 背景滚动事件监听器
     *
     * @return 滚动事件器
     */
    private MyScrollView.ScrollViewListener createScrollListener() {
        // Scrolling only dismisses the stored-value card note dialog.
        return new PayScrollListener(this);
    }

    // -------------------------------------- 初始数据绑定 --------------------------------------

    /**
     * 根据传递过来的订单信息，刷新订单ID和数量
     */
    private void refreshOrderInfo() {
        // Repeats the copy made in onCreate and also reads orderTitle, which the card-pay requests
        // and submitPay send.
        if (commonOrderInfo != null) {
            businessId = commonOrderInfo.getBusinessId();
            orderId = commonOrderInfo.getOrderId();
            totalAmount = commonOrderInfo.getTotalAmount();
            orderTitle = commonOrderInfo.getOrderTitle();
        }
        // The footer WeChat tip is shown only when the app-wide entity exists and has a non-empty
        // tip.
        if (AppEntity.GetInstance(context) != null && !ListUtils.isEmpty(AppEntity.GetInstance(context).WeixinPayTip)) {
            footerWeixinRecommendTv.setVisibility(View.VISIBLE);
            footerWeixinRecommendTv.setText(AppEntity.GetInstance(context).WeixinPayTip);
        }
    }

    private void showTotalPrice() {
        // totalAmount is a float turned into text, so a total of 128.5 is shown through str_031 as
        // "128.5" and 128 as "128.0".
        totalPriceTv.setText(String.format(getString(R.string.str_031), totalAmount + ""));
    }

    /**
     * 支付方式点击事件监听器
     *
     * @return 监听器
     */
    private AdapterView.OnItemClickListener createWayItemClickListener() {
        // Only BankInfo rows react to a tap; the footer row does not reach the selection code.
        return new WayItemClickListener(this);
    }

    private void registerWxReceiver() {
        // WeChat results arrive as a broadcast with ACTION_RESPONSE. WxResponseCallback acts only
        // while weixinPaying is set, and onDestroy unregisters the receiver.
        wxResponseReceiver = new OnWxResponsereceiver(new WxResponseCallback(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
        registerReceiver(wxResponseReceiver, intentFilter);
        wxApi = OAuthApiFactory.createWxApi(this);
    }

    // -------------------------------------- 点击事件 --------------------------------------

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new PayClickListener(this);

    /**
     * 关闭时打开取消页面
     */
    final void openCancelUrl() {
        // Opens the cancel page only after the configuration has loaded and carries a non-empty
        // PayCancelUrl. Both the back key and the close icon call this before closing.
        if (mixPayInfo != null && !ListUtils.isEmpty(mixPayInfo.PayCancelUrl)) {
            WebNavigator.open(context, MemberCenterWebViewActivity.defaultWebKind, mixPayInfo.PayCancelUrl, "", CommonPayActivity.class.getSimpleName());
        }
    }

    /**
     * 显示验证弹框
     */
    final void showCheckNumDialog() {
        // Gets the three deduction amounts so the dialog can show what the code confirms. The
        // confirmed code then goes through CheckNumCallback to dispatchPay.
        checkNumDialog = GetCheckNumDialogFragment.newInstance(pointCost, redBagCost, valueCardCost, new CheckNumCallback(this));
        checkNumDialog.show(fm, null);
    }

    /**
     * 显示积分抵扣对话框
     *
     * @param type     类型- 积分：1，红包：2，储值：3
     * @param payType  支付方式
     * @param price    金额
     * @param discount 默认值，为0时取price
     * @param title    标题
     * @param message  内容
     */
    private void showPayDialog(int type, int payType, int price, int discount, String title, String message) {
        // The dialog's preset value is discount, or price when discount is 0. For example, price
        // 25 with discount 0 presets 25, while price 25 with discount 20 presets 20. The callback
        // captures pointRate and totalAmount as they are at this moment.
        DialogUtils.showNumberInputDialog(this, type, price, message, title,
                discount == 0 ? price : discount, new PayDialogCallback(this, payType, pointRate, totalAmount));
    }

    /**
     * 显示积分、储值卡、钱包界面
     *
     * @param type   类型- 积分：1，红包：2，储值：3
     * @param ratio  积分比率
     * @param amount 总金额
     * @param price  价钱
     */
    final void refreshDeduction(int type, int price, float ratio, float amount) {
        // For points, price is in the unit PayClickListener sends (yuan * rate / 100), so
        // pointCount = price * 100 / ratio converts it back to yuan. With ratio 100 and price 20,
        // pointCount is 20 yuan and pointCost is 2000 points. Red packets and the stored card take
        // price directly as yuan.
        switch (type) {
            case 1:
                pointCount = (int) (price * 100 / ratio);
                if (pointCount > 0) {
                    pointMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
                    pointMoneyTv.setText(pointCount + "");
                    pointDeductionTv.setVisibility(View.GONE);
                } else {
                    pointMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                    pointMoneyTv.setText(paymentWayInfo.getPointPayTips());
                    pointDeductionTv.setText(String.format(context.getResources().getString(R.string.point_deduction, maxPointCount)));
                    pointDeductionTv.setVisibility(View.VISIBLE);
                }
                pointCost = (int) (pointCount * ratio);
                break;
            case 2:
                redBagCost = price;
                if (redBagCost > 0) {
                    redBagMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
                    redBagMoneyTv.setText(redBagCost + "");
                    redBagDeductionTv.setVisibility(View.GONE);
                } else {
                    redBagMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                    redBagMoneyTv.setText(paymentWayInfo.getRedBagPayTips());
                    redBagDeductionTv.setText(String.format(this.getResources().getString(R.string.redbag_credit_deduction, innerPayments.Wallet)));
                    redBagDeductionTv.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                valueCardCost = price;
                if (valueCardCost > 0) {
                    storedCardMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
                    storedCardMoneyTv.setText(valueCardCost + "");
                    storedCardDeductionTv.setVisibility(View.GONE);
                } else {
                    storedCardMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                    storedCardMoneyTv.setText(paymentWayInfo.getValueCardPayTips());
                    storedCardDeductionTv.setText(String.format(this.getResources().getString(R.string.redbag_credit_deduction, innerPayments.ValueCard)));
                    storedCardDeductionTv.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Runs after every case, so the remaining amount and the check marks follow each dialog
        // answer.
        refreshPayAmount(amount);
    }

    // -------------------------------------- 异步通信返回 --------------------------------------

    /*显示页面提示*/
    @Override
    public void showLoading() {
        loadingView.startLoading();
    }

    /*隐藏页面提示*/
    @Override
    public void hideLoading() {
        loadingView.finished();
    }

    /*显示页面获取失败提示*/
    @Override
    public void showLoadFailed() {
        loadingView.showFaildView();
    }

    /**
     * Created in setupPage. LoadingHandlerListener and all submit paths reach the server through
     * it.
     */
    CommonPayPresenter presenter;

    /**
     * 获取储值卡、积分、红包
     */
    @Override
    public void onGetInnerPayments(InnerPayments innerPayments) {
        // The configuration is requested only after the balances arrive, so applyLockedMix can
        // compute the point cap from them.
        this.innerPayments = innerPayments;
        presenter.loadMixPayInfo(businessId, orderId);
    }


    /**
     * 获取设置信息
     */
    @Override
    public void onGetCommpnMixPayInfo(CommonMixPayInfo info) {
        // A null answer leaves the page as it is, with no rows applied and no bank list requested.
        mixPayInfo = info;
        if (info != null) {
            pointRate = mixPayInfo.PointRate;
            pointPayLimit = mixPayInfo.PointPayLimit;
            // True when the configuration reports balance deductions as already fixed.
            // resetAmounts then keeps the amounts and applyLockedMix shows them read-only.
            innerPayLocked = mixPayInfo.InnerPayLocked;
            lockedMixInfoList = mixPayInfo.MixPayInfoList;
            lastThirdPay = mixPayInfo.LastThirdPay;
            lastUnionBindId = mixPayInfo.LastUnionPayBindId;
            mixPayWeixinTip = mixPayInfo.MixPayWeiXinTxt;
            supportMixPay = mixPayInfo.SupportMixPay;
            applyMixPayInfo();
            // When card pay is supported, the bank list answer continues the chain through
            // onGetBankList. Otherwise the page is built at once with no banks and the loading
            // view is closed here.
            if (paymentWayInfo != null) {
                if (paymentWayInfo.isSupportUnionPay()) {
                    presenter.loadBankList(businessId, totalAmount, orderTitle);
                } else {
                    onBankListReady(null);
                    hideLoading();
                }
            }
        }
    }


    /**
     * 获取银行列表
     *
     * @param banks 银行列表
     */

    @Override
    public void onGetBankList(List<BankInfo> banks) {
        onBankListReady(banks);
    }

    /**
     * The order matters. The footer and list come first because refreshPayAmount needs
     * payWayAdapter. The amounts are reset and deductions applied before selectBank, because
     * selectBank shows check marks only while payAmount > 0.
     */
    private void onBankListReady(List<BankInfo> banks) {
        payWayTv.setVisibility(View.VISIBLE);
        showFooterViews();
        // With mixed pay, the stored card appears as a deduction row, so its footer pay way is
        // hidden.
        if (supportMixPay) {
            mixPayLayout.setVisibility(View.VISIBLE);
            thirdPayNumLayout.setVisibility(View.VISIBLE);
            footerStoredValueCardLayout.setVisibility(View.GONE);
            refreshBankList(banks, lastThirdPay);
            resetAmounts();
            applyLockedMix(pointPayLimit, lockedMixInfoList);
        } else {
            mixPayLayout.setVisibility(View.GONE);
            thirdPayNumLayout.setVisibility(View.GONE);
            refreshBankList(banks, lastThirdPay);
            resetAmounts();
            // Without mixed pay, only locked amounts can be non-zero here, so this shows the full
            // total or the total minus the locked amounts.
            refreshPayAmount(totalAmount);
        }
        selectBank(lastThirdPay, lastUnionBindId, mixPayWeixinTip);
    }

    /**
     * setAdapter runs on every load, even when the adapter is reused.
     */
    private void refreshBankList(List<BankInfo> banks, String payType) {
        if (payWayAdapter == null) {
            payWayAdapter = new CommonPayWayAdapter(context, null);
        }
        wayListView.setAdapter(payWayAdapter);
        // Banks are taken only when card pay is supported, its display mode is not 3 (hidden), and
        // the answer is not empty. Otherwise bankList keeps what it held, which clearBankState
        // empties before each reload.
        if (paymentWayInfo.isSupportUnionPay() && paymentWayInfo.getUnionPayDisplayMode() != 3 && !ListUtils.isEmpty(banks)) {
            bankList.clear();
            for (BankInfo info : banks) {
                // Every bank is tagged as pay type 4 with the card-pay display mode and an icon
                // chosen by its short name, so the adapter and updateSelectedPayType treat all
                // rows alike.
                info.PayType = 4;
                info.DisplayMode = paymentWayInfo.getUnionPayDisplayMode();
                info.BankResourceId = CommonUtils.getBankIcon(info.BankShortName);
            }
            bankList.addAll(banks);
        }
        if (payWayAdapter != null) {
            payWayAdapter.setBankListData(bankList);
            // payType is the last used third-party way. When it is known, the last-used row
            // replaces the list until the user taps the change link.
            if (!ListUtils.isEmpty(payType)) {
                wayListView.setVisibility(View.GONE);
                lastThirdPayLayout.setVisibility(View.VISIBLE);
                changePayTypeView.setVisibility(View.VISIBLE);
            } else {
                wayListView.setVisibility(View.VISIBLE);
                lastThirdPayLayout.setVisibility(View.GONE);
                changePayTypeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取云支付信息
     *
     * @param unionPayResponse 云支付信息
     */
    @Override
    public void onUnionpay(UnionPayResponse unionPayResponse) {
        // Called with the presenter's card-pay answer, whether the user is adding a new card or
        // paying with a bound one.
        handleUnionPay(unionPayResponse);
    }

    /**
     * Each success callback ends in onPaySuccess. Only the toast in front differs.
     */
    @Override
    public void onUnionPaySuccess() {
        ToastUtil.show(context, "");
        onPaySuccess();
    }

    @Override
    public void onPayCompleted() {
        onPaySuccess();
    }

    @Override
    public void onPaymentSuccessNotify() {
        ToastUtil.show(context, "");
        onPaySuccess();
    }

    /**
     * The presenter asks for a reset; the page clears its bank state and reloads from the
     * balances.
     */
    @Override
    public void onPayReset() {
        resetPayState();
    }

    /**
     * 重置消费金额
     */
    private void resetAmounts() {
        // When deductions are locked, the amounts set from the locked list or by
        // hasDeductionApplied survive the reload. payAmount is set to the full total, and
        // refreshPayAmount later subtracts the deductions.
        if (!innerPayLocked) {
            pointCost = pointCount = redBagCost = valueCardCost = 0;
        }
        payAmount = totalAmount;
    }

    /**
     * 处理积分、红包、储值卡及第三方支付的显示
     */
    private void applyMixPayInfo() {
        // Display modes are applied first, then the support flags. The flag calls run last, so a
        // supported row ends up visible even with mode 3. showFooterViews, which runs later, hides
        // footer ways with mode 3 again.
        paymentWayInfo.setPaymentWayInfo(mixPayInfo);
        applyDisplayMode(pointLayout, paymentWayInfo.getPointDisplayMode());
        applyDisplayMode(redBagLayout, paymentWayInfo.getWalletDisplayMode());
        applyDisplayMode(storedCardLayout, paymentWayInfo.getValueCardDisplayMode());
        applyDisplayMode(footerStoredValueCardLayout, paymentWayInfo.getValueCardDisplayMode());
        applyDisplayMode(footerAlipayLayout, paymentWayInfo.getAlipayDisplayMode());
        applyDisplayMode(footerWeixinLayout, paymentWayInfo.getWeixinDisplaymode());
        applyDisplayMode(footerAddBankLayout, paymentWayInfo.getUnionPayDisplayMode());
        pointLayout.setVisibility(paymentWayInfo.isSupportPoint() ? View.VISIBLE : View.GONE);
        redBagLayout.setVisibility(paymentWayInfo.isSupportWallet() ? View.VISIBLE : View.GONE);
        storedCardLayout.setVisibility(paymentWayInfo.isSupportValueCard() ? View.VISIBLE : View.GONE);
        footerStoredValueCardLayout.setVisibility(paymentWayInfo.isSupportValueCard() ? View.VISIBLE : View.GONE);
        /**
         * 第三方支付
         */
        footerAlipayLayout.setVisibility(paymentWayInfo.isSupportAlipay() ? View.VISIBLE : View.GONE);
        footerWeixinLayout.setVisibility(paymentWayInfo.isSupportWeixin() ? View.VISIBLE : View.GONE);
        footerAddBankLayout.setVisibility(paymentWayInfo.isSupportUnionPay() ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts from visible. Mode 2 keeps the row shown but disabled, mode 3 hides it, and mode 1 or
     * any other value changes nothing more.
     */
    private void applyDisplayMode(View layout, int displayMode) {
        layout.setVisibility(View.VISIBLE);
        switch (displayMode) {
            case 1:
                break;
            case 2:
                layout.setEnabled(false);
                break;
            case 3:
                layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 尾部展示的模块
     */
    private void showFooterViews() {
        // Adds the footer once per load, since clearBankState removes it before the next load.
        // Each footer way needs both support and a display mode other than 3.
        wayListView.addFooterView(bankListFooter);
        footerAddBankLayout.setVisibility(paymentWayInfo.isSupportUnionPay() && paymentWayInfo.getUnionPayDisplayMode() != 3 ? View.VISIBLE : View.GONE);
        footerAlipayLayout.setVisibility(paymentWayInfo.isSupportAlipay() && paymentWayInfo.getAlipayDisplayMode() != 3 ? View.VISIBLE : View.GONE);
        footerWeixinLayout.setVisibility(paymentWayInfo.isSupportWeixin() && paymentWayInfo.getWeixinDisplaymode() != 3 ? View.VISIBLE : View.GONE);
        // The stored card is a footer pay way only without mixed pay; with mixed pay it is a
        // deduction row instead.
        if (!supportMixPay && paymentWayInfo.isSupportValueCard() && paymentWayInfo.getValueCardDisplayMode() != 3) {
            footerStoredValueCardLayout.setVisibility(View.VISIBLE);
        } else {
            footerStoredValueCardLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 混合支付：1、显示金额，2、禁止修改，3、隐藏
     *
     * @param pointPayLimit       积分抵付上限
     * @param lockedMixPayInfoSco 已锁定的混合支付信息
     */
    private void applyLockedMix(float pointPayLimit, List<LockedMixInfo> lockedMixPayInfoSco) {
        // Deductions are filled in the order points, stored card, then wallet, and each one takes
        // only what the earlier ones left. computePointDeduction must run first so maxPointCount
        // is set. Without balances the old cap stays in use.
        if (innerPayments != null) {
            computePointDeduction(pointRate, totalAmount, pointPayLimit);
        }
        // Locked amounts from the server are shown as fixed text, and the rows lose their arrows
        // and listeners so they cannot be changed.
        if (innerPayLocked && !ListUtils.isEmpty(lockedMixPayInfoSco)) {
            storedCardMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
            storedCardMoneyTv.setText("");
            storedCardDeductionTv.setVisibility(View.GONE);
            storedCardArrowIv.setVisibility(View.GONE);
            pointMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
            pointMoneyTv.setText("");
            pointDeductionTv.setVisibility(View.GONE);
            pointArrowIv.setVisibility(View.GONE);
            redBagMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
            redBagMoneyTv.setText("");
            redBagDeductionTv.setVisibility(View.GONE);
            redBagArrowIv.setVisibility(View.GONE);
            for (LockedMixInfo info : lockedMixPayInfoSco) {
                if (info.PayType == 4 && info.Amount > 0) {// 储值卡
                    valueCardCost = info.Amount;
                    storedCardMoneyTv.setText(valueCardCost + "");
                } else if (info.PayType == 13 && info.Amount > 0) {// 积分
                    pointCost = info.Amount;
                    // The server gives points spent, so this converts them back to yuan. For
                    // example, 3000 points at rate 100 give 30 yuan.
                    pointCount = (int) (pointCost / pointRate);
                    pointMoneyTv.setText(pointCount + "");
                } else if (info.PayType == 12 && info.Amount > 0) {// 钱包
                    redBagCost = info.Amount;
                    redBagMoneyTv.setText(redBagCost + "");
                }
            }
            storedCardLayout.setOnClickListener(null);
            pointLayout.setOnClickListener(null);
            redBagLayout.setOnClickListener(null);
        } else {
            if (paymentWayInfo.isSupportPoint() && paymentWayInfo.getPointDisplayMode() == 1) {
                // The row is usable when the balances are unknown or hold at least one yuan's
                // worth of points. The remembered flag preselects points only when the balances
                // are known.
                if (innerPayments == null || innerPayments.Point >= pointRate) {
                    if (prefs.getBoolean("isUsePointPay", false)
                            && innerPayments != null && innerPayments.Point >= pointRate) {
                        // pointCount is the smaller of the points' value in yuan and
                        // maxPointCount, then capped by the whole-yuan total. For example, with
                        // 5000 points, rate 100 and a cap of 25: 50 > 25 gives 25, and 25 stays
                        // below a 128.5 total.
                        pointCount = (innerPayments.Point / pointRate) > maxPointCount ? maxPointCount : (int) (innerPayments.Point / pointRate);
                        pointCount = totalAmount > pointCount ? pointCount : (int) totalAmount;
                        pointMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
                        pointMoneyTv.setText(pointCount + "");
                        pointDeductionTv.setVisibility(View.GONE);
                    } else {
                        pointMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                        pointMoneyTv.setText(paymentWayInfo.getPointPayTips());
                        pointDeductionTv.setText(String.format(context.getResources().getString(R.string.point_deduction, maxPointCount)));
                        pointDeductionTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With less than one yuan's worth of points, the row stays visible but becomes
                    // inert text with no arrow and no listener.
                    pointMoneyTv.setTextSize(DisplayUtils.scaleTextSize(13f));
                    pointMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                    pointMoneyTv.setText("");
                    pointArrowIv.setVisibility(View.GONE);
                    pointLayout.setOnClickListener(null);
                    pointLayout.setBackgroundResource(R.color.white);
                }
            } else if (paymentWayInfo.getPointDisplayMode() == 2) {
                pointMoneyTv.setTextSize(DisplayUtils.scaleTextSize(13f));
                pointMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                pointMoneyTv.setText(paymentWayInfo.getPointPayTips());
                pointArrowIv.setVisibility(View.GONE);
                pointLayout.setOnClickListener(null);
                pointLayout.setBackgroundResource(R.color.white);
            }
            if (paymentWayInfo.isSupportValueCard() && paymentWayInfo.getValueCardDisplayMode() == 1) {
                if (innerPayments == null || innerPayments.ValueCard > 0) {
                    if (innerPayments != null && innerPayments.ValueCard > 0
                            && prefs.getBoolean("isUsePrePayCardPay", false)) {
                        // Uses the smaller of the card balance and what points left, in whole
                        // yuan. For example, with a total of 128.5 and 25 from points, (int)103.5
                        // = 103 > 50 gives a balance of 50.
                        valueCardCost = (int) (totalAmount - pointCount) > innerPayments.ValueCard ?
                                (int) innerPayments.ValueCard : (int) (totalAmount - pointCount);
                        storedCardMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
                        storedCardMoneyTv.setText(valueCardCost + "");
                        storedCardDeductionTv.setVisibility(View.GONE);
                    } else {
                        storedCardMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                        storedCardMoneyTv.setText(paymentWayInfo.getValueCardPayTips());
                        storedCardDeductionTv.setText(String.format(getResources().getString(R.string.redbag_credit_deduction, innerPayments != null ? innerPayments.ValueCard : 0f)));
                        storedCardDeductionTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty stored-value card makes the row inert, like the point row.
                    storedCardMoneyTv.setTextSize(DisplayUtils.scaleTextSize(13f));
                    storedCardMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                    storedCardMoneyTv.setText("");
                    storedCardArrowIv.setVisibility(View.GONE);
                    storedCardLayout.setOnClickListener(null);
                    storedCardLayout.setBackgroundResource(R.color.white);
                }
            } else if (paymentWayInfo.getValueCardDisplayMode() == 2) {
                storedCardMoneyTv.setTextSize(DisplayUtils.scaleTextSize(13f));
                storedCardMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                storedCardMoneyTv.setText(paymentWayInfo.getValueCardPayTips());
                storedCardArrowIv.setVisibility(View.GONE);
                storedCardLayout.setOnClickListener(null);
                storedCardLayout.setBackgroundResource(R.color.white);

            }
            if (paymentWayInfo.isSupportWallet() && paymentWayInfo.getWalletDisplayMode() == 1) {
                if (innerPayments == null || innerPayments.Wallet > 0) {
                    if (innerPayments != null && innerPayments.Wallet > 0
                            && prefs.getBoolean("isUseRedPacketPay", false)) {
                        // Uses the smaller of the wallet and what points and the card left.
                        // Continuing the example, 128.5 - 25 - 50 = 53.5 > 30 gives a wallet of
                        // 30.
                        redBagCost = totalAmount - pointCount - valueCardCost > innerPayments.Wallet ?
                                (int) innerPayments.Wallet : (int) (totalAmount - pointCount - valueCardCost);
                        redBagMoneyTv.setTextColor(context.getResources().getColor(R.color.black));
                        redBagMoneyTv.setText(redBagCost + "");
                        redBagDeductionTv.setVisibility(View.GONE);
                    } else {
                        redBagMoneyTv.setTextColor(context.getResources().getColor(R.color.gray));
                        redBagMoneyTv.setText(paymentWayInfo.getRedBagPayTips());
                        redBagDeductionTv.setText(String.format(getResources().getString(R.string.redbag_credit_deduction, innerPayments != null ? innerPayments.Wallet : 0f)));
                        redBagDeductionTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unlike the other rows, an empty wallet hides the whole row.
                    redBagLayout.setVisibility(View.GONE);
                }
            }
        }

        // Continuing the example: 128.5 - 25 - 30 - 50 leaves 23.5 for the third-party way.
        refreshPayAmount(totalAmount);
    }

    /**
     * 选中支付方式，重新刷新 剩余的 支付金额
     * 若支付金额为 0，则 清空所有选中项目
     *
     * @param totalAmount 支付总金额
     */
    private void refreshPayAmount(float totalAmount) {
        // The parameter totalAmount hides the field of the same name. Callers pass the field or
        // the value the dialog callback captured. The result is shown as float text, such as
        // "23.5".
        payAmount = totalAmount - pointCount - redBagCost - valueCardCost;
        thirdPayNumTv.setText(String.format(getString(R.string.str_031),
                payAmount + ""));
        // When balances cover everything, no third-party way may look chosen, so every check mark
        // is hidden, including the adapter's row (-1).
        if (payAmount <= 0) {                                                   // 满足条件，清空所有选中项
            if (lastThirdPayLayout.getVisibility() == View.VISIBLE) {
                lastPayWaySelectedIv.setVisibility(View.GONE);
            }
            payWayAdapter.setSelectItem(-1);
            footerAlipaySelectIv.setVisibility(View.GONE);
            footerWeixinSelectIv.setVisibility(View.GONE);
            footerStoredValueCardSelectIv.setVisibility(View.GONE);
        } else {                                                                // 否则，直接刷新选中项
            // With the last-used row visible, its own check mark stands for the choice and the
            // list marks are left as they are.
            if (lastThirdPayLayout.getVisibility() == View.VISIBLE && payAmount > 0) {
                lastPayWaySelectedIv.setVisibility(View.VISIBLE);
            } else {
                updateSelectedPayType();
            }
        }
    }

    /**
     * 刷新 勾选图标
     * 方式：全部隐藏，获取选择付款列表内的记录，并 勾选
     */
    final void updateSelectedPayType() {
        // With no choice yet, WeChat (type 2) is chosen. Footer check marks appear only while
        // something remains to pay.
        if (selectedBank == null) {
            selectedBank = new BankInfo();
            selectedBank.PayType = 2;                                           // 默认微信支付
        }
        switch (selectedBank.PayType) {
            case 0:                                                             // 支付宝支付
                payWayAdapter.setSelectItem(-1);
                if (payAmount > 0) {
                    footerAlipaySelectIv.setVisibility(View.VISIBLE);
                }
                footerWeixinSelectIv.setVisibility(View.GONE);
                footerStoredValueCardSelectIv.setVisibility(View.GONE);
                break;
            case 2:                                                             // 微信支付
                payWayAdapter.setSelectItem(-1);
                footerAlipaySelectIv.setVisibility(View.GONE);
                if (payAmount > 0) {
                    footerWeixinSelectIv.setVisibility(View.VISIBLE);
                }
                footerStoredValueCardSelectIv.setVisibility(View.GONE);
                break;
            case 3:                                                             // 储值卡
                // With mixed pay, the stored card is not a pay way here, so type 3 changes
                // nothing. Types other than 0, 2, 3 and 4 also change nothing.
                if (!supportMixPay) {
                    payWayAdapter.setSelectItem(selectedBankPos);
                    footerAlipaySelectIv.setVisibility(View.GONE);
                    footerWeixinSelectIv.setVisibility(View.GONE);
                    if (payAmount > 0) {
                        footerStoredValueCardSelectIv.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:                                                             // 云支付
                // Bound cards are list rows, so the adapter's row at selectedBankPos carries the
                // mark and every footer mark is hidden.
                payWayAdapter.setSelectItem(selectedBankPos);
                footerAlipaySelectIv.setVisibility(View.GONE);
                footerWeixinSelectIv.setVisibility(View.GONE);
                footerStoredValueCardSelectIv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 计算积分抵扣
     *
     * @param Rate           比率
     * @param totalAmount    总金额
     * @param PointPayLimits 抵扣上限
     */
    private void computePointDeduction(float Rate, float totalAmount, float PointPayLimits) {
        // The cap is a share of the total, in points. For example, total 128.5, limit 0.2 and rate
        // 100 give limitPoint 2570. With 5000 points, pointDeduction is 2570 and maxPointCount is
        // 25 yuan. The division truncates, so the cap is whole yuan.
        int availableCount = (int) (innerPayments.Point / Rate);               // PointRate 兑换1元所需要的积分
        int limitPoint = (int) (totalAmount * PointPayLimits * Rate);
        pointDeduction = limitPoint > innerPayments.Point ? innerPayments.Point : limitPoint;
        maxPointCount = (int) (pointDeduction / Rate);
    }

    /**
     * 显示选择的银行
     *
     * @param selectedPayType 选择的支付方式
     * @param selectedBankId  选择的银行
     */
    private void selectBank(String selectedPayType, String selectedBankId, String tipContent) {
        // Every load replaces the choice with a new BankInfo. The last used way from the
        // configuration wins over the first bank, and WeChat is the fallback. Check marks appear
        // only while payAmount > 0, which is why this runs after the amounts are set.
        selectedBank = new BankInfo();
        if (!TextUtils.isEmpty(selectedPayType)) {
            // The last pay type must be decimal text, or Integer.valueOf throws
            // NumberFormatException.
            selectedBank.PayType = Integer.valueOf(selectedPayType);

            // 储值卡充值成功后，默认选中储值卡
            if (rechargeSuccess && selectedBank.PayType != 4 && footerStoredValueCardLayout.getVisibility() == View.VISIBLE) {
                selectedBank.PayType = 3;

            }

            switch (selectedBank.PayType) {
                case 0:
                    selectedBank.BankShortName = getString(R.string.str_039);
                    selectedBank.BankResourceId = R.drawable.icon_payment_alipay;
                    lastPayWayBankNumTv.setVisibility(View.GONE);
                    if (payAmount > 0) {
                        footerAlipaySelectIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    selectedBank.BankShortName = getString(R.string.str_040);
                    selectedBank.BankResourceId = R.drawable.icon_payment_weixin;
                    lastPayWayBankNumTv.setVisibility(View.GONE);
                    if (AppEntity.GetInstance(context) != null && !ListUtils.isEmpty(AppEntity.GetInstance(context).WeixinPayTip)) {
                        lastPayWayWeixinRecommendTv.setVisibility(View.VISIBLE);
                        lastPayWayWeixinRecommendTv.setText(AppEntity.GetInstance(context).WeixinPayTip);
                    }
                    if (payAmount > 0) {
                        footerWeixinSelectIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    selectedBank.BankShortName = getString(R.string.str_085);
                    selectedBank.BankResourceId = R.drawable.icon_payment_store;
                    lastPayWayBankNumTv.setVisibility(View.GONE);
                    if (payAmount > 0) {
                        footerStoredValueCardSelectIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // Looks for the bound card with the remembered BindId. When ids repeat, the
                    // last match wins. selectedBankPos must be -1 beforehand, as its initial value
                    // and clearBankState leave it, so that "not found" can be told apart.
                    if (paymentWayInfo.isSupportUnionPay() && !TextUtils.isEmpty(selectedBankId) && bankList != null && bankList.size() > 0) {
                        int num = Integer.valueOf(selectedBankId);
                        for (int i = 0; i < bankList.size(); i++) {
                            if (bankList.get(i).BindId == num) {
                                selectedBank = bankList.get(i);
                                selectedBankPos = i;
                                if (payAmount > 0) {
                                    payWayAdapter.setSelectItem(i);
                                }
                            }
                        }
                        if (selectedBankPos >= 0) {
                            lastPayWayBankNumTv.setVisibility(View.VISIBLE);
                            String tmpBankAccount = selectedBank.AccountCardNumber;
                            // Only the last four digits are shown. For example, "6222021234567890"
                            // becomes "7890" after str_043. Numbers of four characters or fewer
                            // are shown whole.
                            if (selectedBank.AccountCardNumber != null && selectedBank.AccountCardNumber.length() > 4) {
                                tmpBankAccount = selectedBank.AccountCardNumber;
                                tmpBankAccount = tmpBankAccount.substring(tmpBankAccount.length() - 4, tmpBankAccount.length());
                            }
                            lastPayWayBankNumTv.setText(context.getResources().getString(R.string.str_043) + tmpBankAccount);
                        } else {
                            // The remembered card is no longer bound, so the list comes back and
                            // WeChat is chosen in its place.
                            lastThirdPayLayout.setVisibility(View.GONE);
                            wayListView.setVisibility(View.VISIBLE);
                            footerDefaultBankLayout.setVisibility(View.VISIBLE);
                            selectedBank.BankShortName = getString(R.string.str_040);
                            selectedBank.PayType = 2;
                            if (payAmount > 0) {
                                footerWeixinSelectIv.setVisibility(View.VISIBLE);
                            }
                            changePayTypeView.setVisibility(View.GONE);
                        }
                    } else {
                        // Card pay is off, or there is no bind id or no banks, so the page falls
                        // back to WeChat the same way.
                        lastThirdPayLayout.setVisibility(View.GONE);
                        wayListView.setVisibility(View.VISIBLE);
                        footerDefaultBankLayout.setVisibility(View.VISIBLE);
                        selectedBank.BankShortName = getString(R.string.str_040);
                        selectedBank.PayType = 2;
                        if (payAmount > 0) {
                            footerWeixinSelectIv.setVisibility(View.VISIBLE);
                        }
                        changePayTypeView.setVisibility(View.GONE);
                    }
                    break;
            }
            // The last-used row shows whatever the switch chose, including the WeChat fallback.
            lastPayWayIconIv.setImageResource(selectedBank.BankResourceId);
            lastPayWayNameTv.setText(selectedBank.BankShortName);
            if (payAmount > 0) {
                lastPayWaySelectedIv.setVisibility(View.VISIBLE);
            }
        } else {
            /**
             * 判断是否有效bank
             */
            if (hasValidBank()) {
                selectedBank = bankList.get(0);
                selectedBankPos = 0;
                if (payAmount > 0) {
                    payWayAdapter.setSelectItem(0);
                }
                footerWeixinSelectIv.setVisibility(View.GONE);
                footerAlipaySelectIv.setVisibility(View.GONE);
                footerStoredValueCardSelectIv.setVisibility(View.GONE);
            } else {
                wayListView.setVisibility(View.VISIBLE);
                selectedBank.BankShortName = getString(R.string.str_040);
                selectedBank.PayType = 2;
                if (payAmount > 0) {
                    footerWeixinSelectIv.setVisibility(View.VISIBLE);
                }
            }
        }
        this.selectedPayType = selectedBank.PayType;


        // The configuration's WeChat campaign text is shown only when WeChat ends up chosen.
        if (selectedBank.PayType == 2 && !TextUtils.isEmpty(tipContent)) {
            footerWeixinActivityTv.setText(tipContent);
            footerWeixinActivityTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 检测银行列表中是否有有效银行
     */
    private boolean hasValidBank() {
        // Returns true at the first bank whose BankShortName is non-empty and passes the further
        // comparisons. A null or empty list, or one where no entry passes, gives false.
        if (bankList != null && bankList.size() > 0) {
            for (BankInfo info : bankList) {
                if (!TextUtils.isEmpty(info.BankShortName)
                        && !info.BankShortName.equals("")
                        && !info.BankShortName.equals("")
                        && !info.BankShortName.equals("")) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 重置支付状态
     */
    final void resetPayState() {
        // Used after a failed or reset payment: the page clears its state and loads again.
        clearBankState();
    }

    /**
     * 重置银行列表，并重新获取
     */
    private void clearBankState() {
        // Removing the footer lets showFooterViews add it once again. The selection, the amounts
        // (unless locked), the bank list and all check marks are cleared, and then the load chain
        // restarts from the balances.
        wayListView.removeFooterView(bankListFooter);
        selectedBank = null;
        selectedBankPos = -1;
        resetAmounts();
        bankList.clear();
        payWayAdapter.setBankListData(bankList);
        payWayAdapter.setSelectItem(-1);
        footerWeixinSelectIv.setVisibility(View.GONE);
        footerAlipaySelectIv.setVisibility(View.GONE);
        footerStoredValueCardSelectIv.setVisibility(View.GONE);
        presenter.loadInnerPayments();
    }

    /**
     * 支付成功处理
     */
    final void onPaySuccess() {
        // The presenter is told the pay type of selectedBank, so every path that reaches here must
        // leave selectedBank set.
        AnalyticsHelper.onEvent(context, "");
        CommonUtils.notifyOrderChanged();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        presenter.PaySuccessQuest(String.valueOf(selectedBank.PayType));
        // A member upgrade hands the success URL back to the caller as the result. Other orders
        // open the success page here when there is one. Both then close this page.
        if ("MemberUpgrade".equals(businessId)) {
            Intent intent = new Intent();
            intent.putExtra("successUrl", mixPayInfo.SuccessUrl);
            setResult(RESULT_OK, intent);
            finishActivity();
        } else {
            if (mixPayInfo != null && !ListUtils.isEmpty(mixPayInfo.SuccessUrl)) {
                Intent i = new Intent(CommonPayActivity.this, MemberCenterWebViewActivity.class);
                Bundle web = new Bundle();
                web.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
                web.putSerializable("map", CommonUtils.getParamMap(this));
                web.putString("URL", mixPayInfo.SuccessUrl);
                web.putString("title", "");
                i.putExtras(web);
                startActivity(i);
            }
            finishActivity();
        }
    }

    /**
     * Nothing happens until the configuration has loaded.
     */
    final void onSubmitPay() {
        if (mixPayInfo != null) {
            boolean isCaptch = mixPayInfo.IsRequireSMS;
            // The remembered flags record which balances this payment used, so the next checkout
            // preselects them in applyLockedMix.
            pointCost = (int) (pointCount * pointRate);
            if (pointCost > 0) {
                prefs.edit().putBoolean("isUsePointPay", true).apply();
            } else {
                prefs.edit().putBoolean("isUsePointPay", false).apply();
            }
            if (redBagCost > 0) {
                prefs.edit().putBoolean("isUseRedPacketPay", true).apply();
            } else {
                prefs.edit().putBoolean("isUseRedPacketPay", false).apply();
            }
            if (valueCardCost > 0) {
                prefs.edit().putBoolean("isUsePrePayCardPay", true).apply();
            } else {
                prefs.edit().putBoolean("isUsePrePayCardPay", false).apply();

            }
            // Locks the balance rows when balances cover part of the order, so the amounts the SMS
            // code confirms cannot change afterwards.
            disableDeductionViews();
            // An SMS code is asked for when balances pay the whole order, or when they pay part of
            // it and the configuration requires SMS. Otherwise the payment goes straight to
            // dispatchPay.
            if (payAmount == 0 && (pointCost > 0 || redBagCost > 0 || valueCardCost > 0)) {
                showPointCheckDialog();
            } else if (isCaptch && (pointCost > 0 || redBagCost > 0 || valueCardCost > 0)
                    && payAmount > 0) {
                showPointCheckDialog();
            } else {
                dispatchPay();
            }
        }
    }

    /**
     * Same dialog as showCheckNumDialog. The confirmed code is stored in payIndex and dispatchPay
     * continues.
     */
    private void showPointCheckDialog() {
        checkNumDialog = GetCheckNumDialogFragment.newInstance(pointCost, redBagCost, valueCardCost, new CheckNumCallback(this));
        checkNumDialog.show(fm, null);
    }

    /**
     * 支付方式 分发
     */
    final void dispatchPay() {
        // These two calls only record tracking events and do not change the payment.
        checkDeductionTips();
        checkBalanceTips();

        // Balances covering everything are submitted with state 3 and no pay type switch.
        // payAmount is compared exactly, so any remaining fraction still goes to a pay way.
        if (payAmount == 0) {
            submitPay(3, new ResponseResult());
        } else {
            if (selectedBank != null) {
                switch (selectedBank.PayType) {
                    case 0:
                        submitPay(4, new AliPayOrderResponse());
                        break;
                    case 2:
                        // Without WeChat installed, nothing is submitted. weixinPaying is set
                        // first so that WxResponseCallback accepts the answer.
                        if (CommonUtils.isWeixinInstalled(this, wxApi)) {
                            weixinPaying = true;
                            presenter.setWeixinApi(wxApi);
                            submitPay(5, new WeiXinOrderResponse());
                        }
                        break;
                    case 3:
                        // The stored card pays the whole order after its own SMS check, not
                        // through presenter.pay here.
                        showStoredCardCheckDialog();
                        break;
                    case 4:
                        submitPay(6, new UnionPayResponse());
                        break;
                }
            }
        }
    }

    /**
     * 专属储值卡支付
     */
    private void showStoredCardCheckDialog() {
        // The whole total is cut to whole yuan, so 128.5 is checked and paid as 128. The dialog
        // gets -1 for points and red packets, and only the card amount is shown.
        if (checkValueCardEnough((int) totalAmount)) {
            storedCardCheckNumDialog = GetCheckNumDialogFragment.newInstance(-1, -1, (int) totalAmount, new StoredCardCheckCallback(this));
            storedCardCheckNumDialog.show(fm, null);
        }
    }

    /**
     * 检测储值卡余额是否足够
     */
    private boolean checkValueCardEnough(int totalAmount) {
        // Unknown balances count as not enough. The str_090 message is shown and no dialog
        // follows.
        if (innerPayments == null || innerPayments.ValueCard < totalAmount) {
            DialogUtils.show(this, getString(R.string.str_090));
            return false;
        }
        return true;
    }

    /**
     * The pay type comes from selectedBank, or null when nothing is chosen. Every amount is read
     * from the shared fields at the moment of the call.
     */
    private void submitPay(int state, ResponseResult response) {
        presenter.pay(
                businessId,
                payIndex,
                selectedBank == null ? null : Integer.valueOf(selectedBank.PayType),
                state,
                response,
                valueCardCost,
                pointCost,
                redBagCost,
                payAmount,
                addingUnionCard,
                totalAmount,
                orderTitle
        );
    }

    /**
     * Same call, but with a given pay type that does not depend on selectedBank.
     */
    private void submitPayWithType(int state, ResponseResult response, int payType) {
        presenter.pay(
                businessId,
                payIndex,
                payType,
                state,
                response,
                valueCardCost,
                pointCost,
                redBagCost,
                payAmount,
                addingUnionCard,
                totalAmount,
                orderTitle
        );
    }

    /**
     * Set just before a WeChat payment and cleared by the first WeChat answer, so only answers to
     * a payment this page started are handled.
     */
    boolean weixinPaying = false;

    /**
     * 处理云支付方式
     *
     * @param unionPayResponse 云支付方式
     */
    private void handleUnionPay(UnionPayResponse unionPayResponse) {
        // Points spent are recomputed so the pages and dialogs below get current figures.
        payWebAlipayInfo = unionPayResponse.getWebAlipayInfo();

        pointCost = (int) (pointCount * pointRate);
        // A 204 answer makes the add-card page receive NeedDescPrice instead of the index and
        // pay-center order id.
        if (204 == unionPayResponse.getCode()) {
            needDescPriceFlag = true;
        }

        // A card being added opens AddBankCardActivity with all the amounts. Its result comes back
        // as request code 1 in onActivityResult.
        if (addingUnionCard) {// 添加银行卡
            addingUnionCard = false;
            Intent intent = new Intent(context, AddBankCardActivity.class);
            intent.putExtra("fromtype", 10);
            intent.putExtra("businessId", businessId);
            intent.putExtra("payPrice", payAmount);
            intent.putExtra("costPoint", pointCost);
            intent.putExtra("costRedBagPrice", redBagCost);
            intent.putExtra("costStoredValuePrice", valueCardCost);
            intent.putExtra("UnionPayMaxCouponDescription", mixPayInfo.UnionPayMaxCouponValue); // 云闪付 优惠信息
            intent.putExtra("UnionPayMaxCouponValue", mixPayInfo.UnionPayMaxCouponValue);
            intent.putExtra("totalAmount", totalAmount);
            intent.putExtra("otderTitle", orderTitle);
            intent.putExtra("orderId", orderId);
            if (needDescPriceFlag) {
                intent.putExtra("NeedDescPrice", true);
            } else {
                /*云支付序号 + 云支付单号*/
                intent.putExtra("index", payWebAlipayInfo.Index);
                intent.putExtra("payCenterOrderid", payWebAlipayInfo.PayCenterOrderId);
            }
            intent.putExtra("uPayCoupon", mixPayInfo.UnionPayMaxCouponTiketNo); // 云优惠
            intent.putExtra("OrderPayWebAlipayInfo", payWebAlipayInfo);
            startActivityForResult(intent, 1);
        } else {
            // A bound card pays after its own SMS dialog. The rows are locked first, and
            // BankPayCallback then calls submitBankPay.
            if (selectedBank == null) {
                selectedBank = new BankInfo();
            }
            selectedBank.PayType = 4;
            disableDeductionViews();
            GetBindbankCheckNumDialogFragment.newInstance(
                    selectedBank,
                    orderId,
                    payWebAlipayInfo == null ? "" : payWebAlipayInfo.Index,
                    payAmount,
                    mixPayInfo.UnionPayMaxCouponValue,
                    null,
                    valueCardCost,
                    pointCost,
                    redBagCost,
                    businessId,
                    totalAmount,
                    orderTitle,
                    new BankPayCallback(this)).show(fm, null);

        }
    }

    /**
     * Repeats the points conversion with the configuration's own PointRate. Amounts travel as
     * strings, and the coupon is added only for cards CommonUtils.isUnionPayCard accepts when a
     * coupon ticket exists.
     */
    private void submitBankPay(String bindId, String payIndex, String realCode, String payCenterOrderId, String backMobile, boolean isFriend) {
        pointCost = (int) (pointCount * mixPayInfo.PointRate);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("businessId", businessId);
            jsonObject.put("accountCardNumber", selectedBank.AccountCardNumber);
            jsonObject.put("bindId", bindId);
            jsonObject.put("orderId", orderId);
            jsonObject.put("index", payIndex);
            jsonObject.put("smsVerificationCode", realCode);
            jsonObject.put("payCenterOrderId", payCenterOrderId);
            if (CommonUtils.isUnionPayCard(selectedBank.AccountCardNumber) && !TextUtils.isEmpty(mixPayInfo.UnionPayMaxCouponTiketNo)) {
                jsonObject.put("uPayCoupon", String.valueOf(mixPayInfo.UnionPayMaxCouponTiketNo));
            }
            jsonObject.put("valueCard", String.valueOf(valueCardCost));
            jsonObject.put("point", String.valueOf(pointCost));
            jsonObject.put("wallet", String.valueOf(redBagCost));
            jsonObject.put("thirdMon", String.valueOf(payAmount));

            jsonObject.put("businessId", businessId);
            jsonObject.put("totalAmount", totalAmount + "");
            jsonObject.put("orderTitle", orderTitle);
            jsonObject.put("mobile", backMobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.bankPay(jsonObject);
    }

    /**
     * Rows are locked only when hasDeductionApplied holds. The red-packet row is touched only
     * while visible, because applyLockedMix may have hidden it.
     */
    private void disableDeductionViews() {
        if (hasDeductionApplied()) {
            storedCardArrowIv.setVisibility(View.GONE);
            storedCardLayout.setOnClickListener(null);
            storedCardLayout.setBackgroundResource(R.color.white);
            pointArrowIv.setVisibility(View.GONE);
            pointLayout.setOnClickListener(null);
            pointLayout.setBackgroundResource(R.color.white);
            if (redBagLayout.getVisibility() == View.VISIBLE) {
                redBagArrowIv.setVisibility(View.GONE);
                redBagLayout.setOnClickListener(null);
                redBagLayout.setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * Set from the configuration and by hasDeductionApplied. resetAmounts and applyLockedMix read
     * it on the next load.
     */
    private Boolean innerPayLocked = false;

    /**
     * Besides answering, this method recomputes pointCost and stores the answer in innerPayLocked,
     * so a reset after a failed payment keeps these amounts. For example, pointCount 20 at rate
     * 100 with 23.5 left gives true. With nothing left it gives false.
     */
    private boolean hasDeductionApplied() {
        pointCost = (int) (pointCount * pointRate);
        boolean locked = (valueCardCost > 0 || pointCost > 0 || redBagCost > 0) && payAmount > 0;
        innerPayLocked = locked;
        return locked;
    }

    /**
     * Set by a 204 card-pay answer. It decides which extras the add-card page receives.
     */
    boolean needDescPriceFlag = false;
    /**
     * The point cap in points, from computePointDeduction. maxPointCount is the same cap in yuan.
     */
    private int pointDeduction;

    /**
     * Request 1 is the add-card payment: on RESULT_OK the returned bank, or a new one with the
     * coupon value, becomes a type-4 choice and the success flow runs. Request 4 is the recharge:
     * a success switches the remembered choice to the stored card only and reloads the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:      // 云服务
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        selectedBank = (BankInfo) data.getExtras().getSerializable("bankInfo");
                    }
                    if (selectedBank == null) {
                        selectedBank = new BankInfo();
                        selectedBank.Discount = mixPayInfo.UnionPayMaxCouponValue;
                    }
                    selectedBank.PayType = 4;
                    onPaySuccess();
                }
                break;
            case 4:
                /*储值卡充值*/
                if (data != null && data.getBooleanExtra("isPaySuccess", false)) {
                    prefs.edit().putBoolean("isUsePrePayCardPay", true).apply();
                    prefs.edit().putBoolean("isUseRedPacketPay", false).apply();
                    prefs.edit().putBoolean("isUsePointPay", false).apply();
                    rechargeSuccess = true;
                    clearBankState();

                }
                break;
        }
    }

    /**
     * Records one tracking event for each of points, wallet and stored card, with text chosen by
     * its support flag. Nothing on the page changes.
     */
    private void checkDeductionTips() {
        if (paymentWayInfo != null) {
            showTip(paymentWayInfo.isSupportPoint() ? "不支持积分在线抵扣" : "支持积分在线抵扣");
            showTip(paymentWayInfo.isSupportWallet() ? "不支持红包在线抵扣" : "支持红包在线抵扣");
            showTip(paymentWayInfo.isSupportValueCard() ? "不支持储值卡支付" : "");
        }
    }

    /**
     * Records one event for each balance that is zero or below.
     */
    private void checkBalanceTips() {

        if (innerPayments != null) {
            if (innerPayments.Point <= 0) {
                showTip("");
            }
            if (innerPayments.ValueCard <= 0) {
                showTip("");
            }
            if (innerPayments.Wallet <= 0) {
                showTip("");
            }
        }

    }

    /**
     * Shows nothing on screen: it records a tracking event with the message and the current time.
     */
    private void showTip(String msg)
    {
        CommonUtils.trackEvent(this, "", msg, CommonUtils.getTimeStamp(), 0);
    }

    /**
     * Undoes the registration made in registerWxReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxResponseReceiver != null) {
            unregisterReceiver(wxResponseReceiver);
        }
    }

    /**
     * Back behaves like the close icon: it opens the cancel page if one is set, then closes with
     * the exit animation. Returning true keeps the default back handling from running as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            openCancelUrl();
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭
     */
    final void finishActivity() {
        // No enter animation is used, and R.anim.dialog_exit_anim plays as the page leaves.
        finish();
        overridePendingTransition(0, R.anim.dialog_exit_anim);
    }

    /**
     * 显示储值卡支付说明
     */
    final void showCardPayDialog() {
        // Shows the note only when the app-wide entity has CardPayTextInfo. An existing alert is
        // shown again through VdsAgent.showDialog. Otherwise CardPayRunnable is posted on the
        // footer's recharge row to create it.
        AppEntity instence = AppEntity.GetInstance(this);
        if (instence != null && !StringUtils.isEmpty(instence.CardPayTextInfo)) {
            if (progressDialog != null) {
                Dialog cardDialog = progressDialog;
                if (!(cardDialog instanceof Dialog)) {
                    cardDialog.show();
                } else {
                    VdsAgent.showDialog(cardDialog);
                }
            } else if (footerStoredValueCardRechargeLayout != null) {
                footerStoredValueCardRechargeLayout.post(new CardPayRunnable(this, instence));
            }
        }
    }

    /**
     * Request code 4 is the one onActivityResult handles as a recharge.
     */
    final void gotoRecharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("payActivityToRecharge", true);
        startActivityForResult(intent, 4);
    }


    /**
     * The preference for the stored card after a recharge lasts only until the page stops. The
     * recharge result arrives after this page comes back, so the reload it triggers still sees the
     * flag.
     */
    @Override
    protected void onStop() {
        super.onStop();
        rechargeSuccess = false;
    }
    /** "Try again" of the loading view: the page loads again from the balances. */
    static class LoadingHandlerListener extends LoadHandler {
        /**
         * Each nested class keeps a reference to the activity and reads or writes its
         * package-private fields directly.
         */
        private final CommonPayActivity activity;

        LoadingHandlerListener(Context context, CommonPayActivity activity) {
            super(context);
            this.activity = activity;
        }

        @Override
        public void onTryAgain() {
            // A retry restarts the whole load chain, not just the failed step.
            activity.presenter.loadInnerPayments();
        }
    }

    /** Scrolling the page closes the stored-value card's payment note. */
    static class PayScrollListener implements MyScrollView.ScrollViewListener {
        private final CommonPayActivity activity;

        PayScrollListener(CommonPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
            // Any scroll movement closes the note. onOverScrolled has nothing to do.
            if (activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        }
    }

    /** A bound card of the list becomes the chosen pay way. */
    static class WayItemClickListener implements AdapterView.OnItemClickListener {
        private final CommonPayActivity activity;

        WayItemClickListener(CommonPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer added by showFooterViews is also a list position; items that are not
            // BankInfo, such as the footer, are ignored.
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof BankInfo))
                return;
            activity.selectedBank = (BankInfo) item;
            // The position is kept for the adapter's setSelectItem.
            activity.selectedBankPos = position;
            // A bound card is chosen, so a previous tap on the add-card row no longer applies.
            activity.addingUnionCard = false;
            activity.updateSelectedPayType();
        }
    }

    /** WeChat's answer to a payment this page started (errCode 0: paid; else the page starts over). */
    static class WxResponseCallback implements OnWxResponsereceiver.ResponseCallback {
        private final CommonPayActivity activity;

        WxResponseCallback(CommonPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(int errCode, WeixinUserInfo userInfo) {
            // Answers that arrive while no payment from this page is pending are ignored.
            if (!activity.weixinPaying)
                return;
            activity.weixinPaying = false;
            if (errCode == 0)
                activity.onPaymentSuccessNotify();
            else
                activity.resetPayState();
        }
    }

    /**
     * The page's taps: pay, close, recharge the stored-value card, the footer's pay ways (Alipay,
     * WeChat, stored-value card, a new bank card), all pay ways, and the balance rows (points, red
     * packets, stored value), whose amount a dialog asks for.
     */
    static class PayClickListener implements View.OnClickListener {
        private final CommonPayActivity activity;

        PayClickListener(CommonPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            CommonPayActivity payActivity = activity;
            // Pay, close, recharge and the footer ways react at any time, while the balance rows
            // below react only once balances and configuration are loaded.
            if (v == payActivity.payButton) {
                payActivity.onSubmitPay();
            } else if (v == payActivity.closeIv) {
                payActivity.openCancelUrl();
                payActivity.finishActivity();
            } else if (v == payActivity.footerStoredValueCardRechargeLayout) {
                payActivity.gotoRecharge();
            } else if (v == payActivity.footerAlipayLayout) {
                selectFooterPayWay(0);
            } else if (v == payActivity.footerWeixinLayout) {
                selectFooterPayWay(2);
            } else if (v == payActivity.footerStoredValueCardLayout) {
                selectFooterPayWay(3);
                // Choosing the stored card also shows its payment note.
                payActivity.showCardPayDialog();
            } else if (v == payActivity.footerAddBankLayout) {
                // The flag is set after selectFooterPayWay, which clears it, so handleUnionPay
                // will open the add-card page.
                selectFooterPayWay(4);
                payActivity.addingUnionCard = true;
            } else if (v == payActivity.changePayTypeView) {
                // Shows the full list in place of the last-used row, so any other way can be
                // chosen.
                payActivity.changePayTypeView.setVisibility(View.GONE);
                payActivity.lastThirdPayLayout.setVisibility(View.GONE);
                payActivity.wayListView.setVisibility(View.VISIBLE);
            } else if (payActivity.innerPayments != null && payActivity.mixPayInfo != null) {
                if (v == payActivity.pointLayout) {
                    // in the unit refreshDeduction takes: yuan * points-per-yuan / 100
                    int maxYuan = (int) Math.min(payActivity.maxPointCount, payActivity.totalAmount - payActivity.redBagCost - payActivity.valueCardCost);
                    payActivity.showPayDialog(1, 1, (int) (maxYuan * payActivity.pointRate / 100), (int) (payActivity.pointCount * payActivity.pointRate / 100),
                            payActivity.mixPayInfo.MixPayPointTxt, "(账号可用积分" + payActivity.innerPayments.Point + ")");
                } else if (v == payActivity.redBagLayout) {
                    // The red-packet limit is the smaller of the wallet and what points and the
                    // card leave, cut to whole yuan. For example, wallet 30 with 128.5 - 25 - 50 =
                    // 53.5 left gives 30.
                    payActivity.showPayDialog(2, 2, (int) Math.min(payActivity.innerPayments.Wallet, payActivity.totalAmount - payActivity.pointCount - payActivity.valueCardCost),
                            payActivity.redBagCost, payActivity.mixPayInfo.MixPayWalletTxt, "(账号可用红包余额￥" + payActivity.innerPayments.Wallet + ")");
                } else if (v == payActivity.storedCardLayout) {
                    // The stored card's limit is the smaller of its balance and what points and
                    // red packets leave, cut to whole yuan.
                    payActivity.showPayDialog(3, 3, (int) Math.min(payActivity.innerPayments.ValueCard, payActivity.totalAmount - payActivity.pointCount - payActivity.redBagCost),
                            payActivity.valueCardCost, payActivity.mixPayInfo.MixPayCardTxt, "(账号可用储值卡余额￥" + payActivity.innerPayments.ValueCard + ")");
                }
            }
        }

        /** A footer pay way (0 Alipay, 2 WeChat, 3 stored-value card, 4 a new bank card) becomes the chosen one. */
        private void selectFooterPayWay(int payType) {
            // Footer ways are not list rows, so a new BankInfo with only the type is used, the row
            // index is -1, and a pending add-card choice is dropped.
            activity.selectedBank = new BankInfo();
            activity.selectedBank.PayType = payType;
            activity.selectedBankPos = -1;
            activity.addingUnionCard = false;
            activity.updateSelectedPayType();
        }
    }

    /** The amount chosen for a balance (1 points, 2 red packets, 3 stored value) is deducted. */
    static class PayDialogCallback implements DialogUtils.OnNumberInputListener {
        private final CommonPayActivity activity;
        private final int payType;
        private final float rate;
        private final float totalAmount;

        PayDialogCallback(CommonPayActivity activity, int payType, float rate, float totalAmount) {
            this.activity = activity;
            this.payType = payType;
            this.rate = rate;
            this.totalAmount = totalAmount;
        }

        @Override
        public void onOKClick(Dialog dialog, int number) {
            dialog.dismiss();
            // The dialog is closed before the deduction is applied. The rate and total captured
            // when the dialog opened are used, not the current fields.
            activity.refreshDeduction(payType, number, rate, totalAmount);
        }
    }

    /** The SMS code of a payment with balances: the payment goes on with it. */
    static class CheckNumCallback implements GetCheckNumDialogFragment.CodeListener {
        private final CommonPayActivity activity;

        CheckNumCallback(CommonPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCodeConfirmed(String code) {
            // The confirmed code becomes payIndex, and dispatchPay then chooses the pay way.
            activity.payIndex = code;
            activity.dispatchPay();
        }
    }

    /** The order paid by the stored-value card, after its SMS code. */
    static class StoredCardCheckCallback implements GetCheckNumDialogFragment.CodeListener {
        private final CommonPayActivity activity;

        StoredCardCheckCallback(CommonPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCodeConfirmed(String code) {
            activity.payIndex = code;
            // The pay type is given as 3 so that selectedBank cannot change it, with state 3 and a
            // plain ResponseResult.
            activity.submitPayWithType(3, new ResponseResult(), 3);
        }
    }

    /** A bound card's payment, after its SMS code. */
    static class BankPayCallback implements GetBindbankCheckNumDialogFragment.BankCodeListener {
        private final CommonPayActivity activity;

        BankPayCallback(CommonPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCodeConfirmed(String code) {
            CommonPayActivity payActivity = activity;
            // Sends the chosen card's BindId and BindMobile. The index and pay-center order id
            // come from the last card-pay answer, or "" when there is none.
            payActivity.submitBankPay(String.valueOf(payActivity.selectedBank.BindId), payActivity.payWebAlipayInfo == null ? "" : payActivity.payWebAlipayInfo.Index, code,
                    payActivity.payWebAlipayInfo == null ? "" : payActivity.payWebAlipayInfo.PayCenterOrderId, payActivity.selectedBank.BindMobile, false);
        }
    }

    /** The stored-value card's payment note, shown once at the recharge row. */
    static class CardPayRunnable implements Runnable {
        private final CommonPayActivity activity;
        private final AppEntity entity;

        CardPayRunnable(CommonPayActivity activity, AppEntity entity) {
            this.activity = activity;
            this.entity = entity;
        }

        @Override
        public void run() {
            // The posted task may run after the page has started closing; it then shows nothing.
            if (activity.isFinishing())
                return;
            // The alert is kept in progressDialog, so showCardPayDialog can show it again and a
            // scroll can dismiss it.
            activity.progressDialog = DialogUtils.showAlert(activity, "提示", entity.CardPayTextInfo);
        }
    }
}
