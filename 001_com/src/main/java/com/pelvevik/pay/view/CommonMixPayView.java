/*
 * Shows an order's total and lets the user split it between three in-app deductions (points, a
 * red-bag wallet and a stored-value card) and one third-party method picked from a RecyclerView
 * list. setData is the entry point: it copies the order and balance models into fields, decides
 * which deduction rows show, fills in default deductions, builds the third-party adapter and
 * reports an estimated pixel height. Tapping a deduction row opens NetworkUtil's amount dialog,
 * and its callback feeds back through UserChangePrice. Every change recomputes needThirdPayPrice
 * and reports all amounts through MixPayListener. A locked state and PayType 17 both block the
 * user from editing deductions.
 */
package com.pelvevik.pay.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.LockedMixInfo;
import com.pelvevik.pay.listener.MeasureCallback;
import com.pelvevik.pay.listener.MixPayListener;
import com.pelvevik.pay.listener.MorePayWayCallback;
import com.pelvevik.pay.listener.PayWayClickListener;
import com.pelvevik.pay.commonpay.adapter.MixPayWayAdapter;
import com.pelvevik.pay.commonpay.model.CommonMixPayInfo;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.commonpay.model.PaymentWayInfo;
import com.pelvevik.pay.hotelpay.RecyclerScrollView;
import com.pelvevik.pay.view.widget.MoneyTextView;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.PriceFormatter;
import com.almenex.common.TrackUtil;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The cost fields and needThirdPayPrice are shared by the click handlers, the dialog callback and
 * the public setters. setThirdPayPrice is the one place that turns them back into a remaining
 * amount. Most methods read commonOrderInfo, commonMixPayInfo and paymentWayInfo, so setData must
 * run first.
 */
public class CommonMixPayView extends LinearLayout {


    private RecyclerScrollView scrollView;
    // 总金额
    private MoneyTextView orderTotalMoneyTv;

    // 使用余额
    private View redBagViewLayout;
    /**
     * The wallet amount row. Its text shows either "—" plus the deducted amount or the wallet
     * balance.
     */
    private MoneyTextView redbagMoneyTv;

    /**
     * Row for points. Clicks on it are turned off when the balance is too small, the order is
     * locked or the order's maximum point price is 0.
     */
    private View pointViewLayout;
    private MoneyTextView pointMoneyTv;

    // 使用储值卡
    private View storedCardViewLayout;
    private MoneyTextView storeCardMoneyTv;

    /**
     * Label above the summed amount. setMoneyTitleStr gives it the same text as
     * pay_paymixcanpayTv.
     */
    private TextView moneydestv;

    // 选择第三方支付方式
    private RecyclerView thirdwayRv;
    /**
     * Shown instead of the deduction block when containerList is empty after setData.
     */
    private TextView pay_paymixcanpayTv;
    // 混合支付显示
    private MoneyTextView pay_paymixmoneyTv;
    // 混合支付的货币
    private TextView pay_paymixmoneycurrentcodeTv;
    /**
     * Summary and deduction containers. Only one of these or pay_paymixcanpayTv is visible, chosen
     * by containerList.size() in setData.
     */
    private LinearLayout mixPayCountMoneyLin;
    private LinearLayout mixPayInsidePayWayLin;

    // 各内部支付方式的抵扣值
    private int costPoint = 0;
    /**
     * Deductions in currency units. costPoint above is the matching count of points, kept in step
     * by refreshPointText and the locked branch.
     */
    private float costPointPrice = 0;
    private float costRedBagPrice = 0;
    private float costStoreValueCardPrice = 0;

    // 第三方支付的价格
    private float needThirdPayPrice = 0;

    // 是否锁定状态
    private boolean innerPayLocket = false;
    /**
     * When non-empty, CaculatePayValue applies no deduction by default, and every row only shows
     * its balance text.
     */
    private String appNeedLastThridPayWay = null;
    private String lastThridPay;
    private String lastUnionPayBindId;
    /**
     * Copied from commonMixPayInfo in setData but not read anywhere else in this class.
     */
    private String mixPayWeiXinTxt;

    // 当前显示的内部支付方式
    private Set<String> containerList = new TreeSet<>();
    /**
     * Amounts fixed by the server when InnerPayLocked is set. CaculatePayValue reads PayType 4, 13
     * and 12 from it.
     */
    private List<LockedMixInfo> mixPayInfoList;
    // 第三方的支付方式
    private List<BankInfo> banklist;
    /**
     * Decides whether each deduction row is supported and how it is shown: display mode 1 is
     * normal, 2 is disabled and 3 is hidden.
     */
    private PaymentWayInfo paymentWayInfo;
    private InnerPayments innerpayments;
    private CommonMixPayInfo commonMixPayInfo;
    private CommonOrderInfo commonOrderInfo;

    /**
     * Set to the str_rmb resource in init and replaced by the caller's value in setData.
     */
    private String currencyCode;
    /**
     * Points per currency unit in GetUserMaxPointToPrice and the locked branch, where money =
     * points / pointRate. refreshPointText changes it from 0 to 1 before dividing.
     */
    private float pointRate;
    /**
     * Share of the total that points may cover. GetUserMaxPointToPrice multiplies it by totalPrice
     * and pointRate.
     */
    private float pointLimit;
    private float totalPrice;
    /**
     * Computed by GetUserMaxPointToPrice, which only runs when innerpayments is non-null, so
     * without balances these keep their previous values.
     */
    private int maxCostPointPrice;
    private int maxCostPointNum;
    /**
     * Read in CaculatePayValue for the keys isUsePointPay, isUsePrePayCardPay and
     * isUseRedPacketPay, which switch on deductions by default.
     */
    private SharedPreferences sharedPreferences;

    /**
     * initThirdWayAdapter creates a new instance on every setData call, whether or not banklist is
     * empty.
     */
    private MixPayWayAdapter thridMixPayWayAdapter;

    private MixPayListener listener;

    /**
     * True while the selected third-party method has PayType 17. While true, the three deduction
     * rows only show a toast.
     */
    private boolean isSelectedSesameCredit = false;

    private Context mContext;

    public CommonMixPayView(Context context) {
        super(context);
        init(context);
    }

    public CommonMixPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonMixPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(MixPayListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates the layout and looks up the views first, because the listeners and the layout
     * manager below need those references.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.hotel_pay_mix_pay_view, this);

        orderTotalMoneyTv = (MoneyTextView) findViewById(R.id.common_pay_totle_price_tv_id);

        pointViewLayout = findViewById(R.id.common_pay_point_layout_id);
        pointMoneyTv = (MoneyTextView) findViewById(R.id.common_pay_point_money_tv_id);

        redBagViewLayout = findViewById(R.id.common_pay_redbag_layout_id);
        redbagMoneyTv = (MoneyTextView) findViewById(R.id.common_pay_redbag_money_tv_id);

        storedCardViewLayout = findViewById(R.id.common_pay_stored_card_layout_id);
        storeCardMoneyTv = (MoneyTextView) findViewById(R.id.common_pay_stored_card_money_tv_id);

        pay_paymixmoneycurrentcodeTv = (TextView) findViewById(R.id.pay_paymixmoneycurrentcode);
        pay_paymixmoneyTv = (MoneyTextView) findViewById(R.id.pay_paymixmoneytv);
        thirdwayRv = (RecyclerView) findViewById(R.id.hotelPaySelectRv);
        mixPayCountMoneyLin = (LinearLayout) findViewById(R.id.pay_mixpaycountmoneylin);
        pay_paymixcanpayTv = (TextView) findViewById(R.id.pay_mixpaycanpaytv);
        mixPayInsidePayWayLin = (LinearLayout) findViewById(R.id.common_pay_mix_pay_containerlin);
        moneydestv = (TextView) findViewById(R.id.pay_mixpaycountmoneydestv);

        scrollView = (RecyclerScrollView) findViewById(R.id.pay_mixpayscroll);

        // Deduction rows are clickable from construction. Later calls to CaculatePayValue,
        // isNeedPointViewNotClick or setMixInnerPayAble remove or restore each listener.
        sharedPreferences = mContext.getSharedPreferences("almenexSharedPreference", Context.MODE_PRIVATE);
        pointViewLayout.setOnClickListener(onViewClickListener);
        redBagViewLayout.setOnClickListener(onViewClickListener);
        storedCardViewLayout.setOnClickListener(onViewClickListener);
        // 设置管理器
        thirdwayRv.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        currencyCode = getResources().getString(R.string.str_rmb);
    }

    /**
     * pointRate and totalPrice are copied into finals, so the dialog callback uses the values from
     * when the row was tapped, even if setData runs again before the user confirms. If
     * currentPrice is 0 the dialog opens at maxPrice. Order limits default to 0 when
     * commonOrderInfo is null.
     */
    private void changeInnerPayMethod(final int payWayType, final int changeType, float maxPrice, float currentPrice, String desc, String textToast) {
        final float point_rateTemp = pointRate;
        final float total_price = totalPrice;
        NetworkUtil.showMixPayDialog(mContext, payWayType, maxPrice, desc, textToast, currentPrice == 0 ? maxPrice : currentPrice, new NetworkUtil.MixPayCallback() {
            @Override
            public void onPriceChanged(float changedPrice) {
                UserChangePrice(changeType, changedPrice, point_rateTemp, total_price);
            }
        }, commonOrderInfo == null ? 0 : commonOrderInfo.getMaxCrmValue(),
                commonOrderInfo == null ? 0 : commonOrderInfo.getMinCrmValue(),
                commonOrderInfo == null ? 0 : commonOrderInfo.getMaxPointPrice(),
                commonOrderInfo == null ? 0 : commonOrderInfo.getMinPointPrice(),
                pointRate);
    }

    /**
     * The branches share one pattern: block the tap for PayType 17, otherwise compute a ceiling of
     * already deducted plus still owed, capped by the balance or limit, and open the dialog. The
     * point branch returns and the others break; both leave the handler.
     */
    OnClickListener onViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_pay_point_layout_id:

                    TrackUtil.trackEvent(mContext, "709001");
                    if (isSelectedSesameCredit) {
                        ToastUtil.show(mContext, R.string.str_sesame_unuse_innerpay);
                    } else {
                        int maxCurrPrice;
                        // Example: costPointPrice 0 and needThirdPayPrice 250.6 give
                        // availablePoint 250. With maxCostPointPrice 30 and pointRate 100,
                        // maxCurrPrice = 30 * 1.0 = 30.
                        int availablePoint = (int) (costPointPrice + needThirdPayPrice);
                        maxCurrPrice = (int) ((availablePoint > maxCostPointPrice ? maxCostPointPrice : availablePoint) * (pointRate / 100f));
                        String textToast = commonMixPayInfo.MixPayTxt;
                        // The order's max point price wins only when it is positive and below
                        // maxCurrPrice. For example, 20 against 30 gives 20, and with pointRate
                        // 100 the description reads 2000 points.
                        float usablePointPrice = commonOrderInfo != null && commonOrderInfo.getMaxPointPrice() > 0 && commonOrderInfo.getMaxPointPrice() < maxCurrPrice ? commonOrderInfo.getMaxPointPrice() : maxCurrPrice;
                        changeInnerPayMethod(1, 1, maxCurrPrice, commonMixPayInfo.PointRate / 100f * costPointPrice, "(本订单可使用" + (int) (usablePointPrice * pointRate) + "积分)", textToast);
                    }
                    return;
                case R.id.common_pay_redbag_layout_id://红包
                    TrackUtil.trackEvent(mContext, "709002");
                    if (isSelectedSesameCredit) {
                        ToastUtil.show(mContext, R.string.str_sesame_unuse_innerpay);
                    } else if (innerpayments != null) {
                        // Runs only with known balances; without them the tap does nothing.
                        float maxCurrPrice;
                        // Example: 5 already deducted and 20 still owed give 25. A wallet of 12
                        // caps the dialog maximum at 12.
                        float availableBalance = costRedBagPrice + needThirdPayPrice;
                        maxCurrPrice = (availableBalance > innerpayments.Wallet ? innerpayments.Wallet : availableBalance);
                        String textToastRedbag = commonMixPayInfo.MixPayWalletTxt;
                        changeInnerPayMethod(2, 2, maxCurrPrice, costRedBagPrice, "(账号可用红包余额" + mContext.getResources().getString(R.string.str_rmb) + innerpayments.Wallet + ")", textToastRedbag);
                    }
                    break;
                case R.id.common_pay_stored_card_layout_id:// 储值卡
                    // A fast second tap is dropped here, before tracking, so a double tap opens
                    // only one dialog; the other two rows have no such guard.
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }
                    TrackUtil.trackEvent(mContext, "709003");
                    if (isSelectedSesameCredit) {
                        ToastUtil.show(mContext, R.string.str_sesame_unuse_innerpay);
                    } else if (innerpayments != null) {
                        // Runs only with known balances; without them the tap does nothing.
                        float maxCrm;
                        // The same cap as the wallet row: deducted plus owed, limited to the card
                        // balance.
                        float maxCrmValue = costStoreValueCardPrice + needThirdPayPrice;
                        maxCrm = (maxCrmValue > innerpayments.ValueCard ? innerpayments.ValueCard : maxCrmValue);
                        String textToastStore = commonMixPayInfo.MixPayWalletTxt;
                        changeInnerPayMethod(3, 3, maxCrm, costStoreValueCardPrice, "(账号可用储值卡余额" + mContext.getResources().getString(R.string.str_rmb) + innerpayments.ValueCard + ")", textToastStore);
                    }
                    break;
            }
        }
    };

    // 设置参数
    public void setData(final InnerPayments innerpayments, final CommonMixPayInfo commonMixPayInfo,
                        final PaymentWayInfo paymentWayInfo, CommonOrderInfo commonOrderInfo,
                        final String appNeedLastThridPayWay, final List<BankInfo> banklist,
                        final BankInfo selectBankInfo, String currencyCode, final PayWayClickListener payWayClickListener, final MeasureCallback measureCallback) {
        // Dereferences commonOrderInfo and commonMixPayInfo straight away, so both must be
        // non-null.
        this.currencyCode = currencyCode;
        totalPrice = commonOrderInfo.getTotalAmount();
        this.innerpayments = innerpayments;
        this.commonMixPayInfo = commonMixPayInfo;
        this.paymentWayInfo = paymentWayInfo;
        this.pointRate = commonMixPayInfo.PointRate;
        this.commonOrderInfo = commonOrderInfo;
        this.appNeedLastThridPayWay = appNeedLastThridPayWay;
        this.pointLimit = commonMixPayInfo.PointPayLimit;
        this.innerPayLocket = commonMixPayInfo.InnerPayLocked;
        this.mixPayInfoList = commonMixPayInfo.MixPayInfoList;
        this.lastThridPay = commonMixPayInfo.LastThirdPay;
        this.lastUnionPayBindId = commonMixPayInfo.LastUnionPayBindId;
        this.mixPayWeiXinTxt = commonMixPayInfo.MixPayWeiXinTxt;
        // Runs before initCommonPaymentViews, so a zero order limit turns off the point or card
        // click first. CaculatePayValue may later overwrite the row text.
        isNeedPointViewNotClick(commonOrderInfo.getMaxPointPrice() == 0, commonOrderInfo.getMaxCrmValue() == 0);
        // 初始化整个可支付方式种是否可用
        initCommonPaymentViews();
        // 设置订单总金额
        setTotalPriceTvData();
        // 重置支付的初始值
        ResetStartValue();
        // 设置所有的支付值
        CaculatePayValue();
        // banklist is assigned only now, after the price steps, which do not read it.
        this.banklist = banklist;
        initThirdWayAdapter(selectBankInfo, payWayClickListener);
        // 设置默认选中的第三方支付
        setSelectedThridPayWayView(selectBankInfo);

        // 17：芝麻信用
        isSelectedSesameCredit = (selectBankInfo != null && selectBankInfo.PayType == 17);

        // The height is a sum of fixed dp blocks, each converted on its own, plus one row per
        // deduction method and per extra third-party item.
        int mCurHeight;
        if (containerList.size() >= 1)
        {
            mixPayCountMoneyLin.setVisibility(View.VISIBLE);
            mixPayInsidePayWayLin.setVisibility(View.VISIBLE);
            pay_paymixcanpayTv.setVisibility(View.GONE);
            // Example with two deduction rows: 21 + 14 + 2 * 32 + 8 + 88 + 50 + 92 - 10 = 327 dp
            // before the adapter rows.
            mCurHeight = AppUtils.dip2px(mContext.getResources(), 20 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 13 + 1) +
                    containerList.size() * AppUtils.dip2px(mContext.getResources(), 31 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 7 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 87 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 49 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 91 + 1) -
                    AppUtils.dip2px(mContext.getResources(), 9 + 1);
        } else {
            mixPayCountMoneyLin.setVisibility(View.GONE);
            mixPayInsidePayWayLin.setVisibility(View.GONE);
            pay_paymixcanpayTv.setVisibility(View.VISIBLE);
            // With no deduction rows the fixed blocks add up to 21 + 14 + 66 + 43 + 100 - 10 = 234
            // dp.
            mCurHeight = AppUtils.dip2px(mContext.getResources(), 20 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 13 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 65 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 42 + 1) +
                    AppUtils.dip2px(mContext.getResources(), 99 + 1) -
                    AppUtils.dip2px(mContext.getResources(), 9 + 1);
        }
        if (thridMixPayWayAdapter != null) {
            // Adds 47 dp for each list item after the first, so three items add 94 dp. An empty
            // list gives -1 and subtracts 47 dp. initThirdWayAdapter has just created the adapter,
            // so this check passes.
            mCurHeight += (AppUtils.dip2px(mContext.getResources(), 46 + 1)) * (thridMixPayWayAdapter.getItemCount() - 1);
        }

        if (measureCallback != null) {
            measureCallback.onMeasured(mCurHeight);
        }
    }

    /**
     * Both branches build and wire the adapter the same way. The only difference is that an empty
     * or null banklist gets no preselected bank.
     */
    private void initThirdWayAdapter(BankInfo selectBankInfo, PayWayClickListener payWayClickListener) {
        if (banklist != null && banklist.size() > 0) {
            thridMixPayWayAdapter = new MixPayWayAdapter(mContext);
            thridMixPayWayAdapter.setData(banklist,selectBankInfo);
            thridMixPayWayAdapter.setPayWayClickListener(payWayClickListener);
            thridMixPayWayAdapter.setMorePayWayCallback(getMorePayWayListener());
            thirdwayRv.setAdapter(thridMixPayWayAdapter);
        } else{
            thridMixPayWayAdapter = new MixPayWayAdapter(mContext);
            thridMixPayWayAdapter.setData(banklist, null);
            thridMixPayWayAdapter.setPayWayClickListener(payWayClickListener);
            thridMixPayWayAdapter.setMorePayWayCallback(getMorePayWayListener());
            thirdwayRv.setAdapter(thridMixPayWayAdapter);
        }
    }

    // 设置订单总价
    private void setTotalPriceTvData() {
        // Also fills the currency summary line, so the total is shown in two places.
        orderTotalMoneyTv.setText(currencyCode, totalPrice);
        setCurrencyMoney(currencyCode, totalPrice);
    }

    /**
     * A null argument changes nothing, including the field and the PayType 17 flag. Otherwise the
     * selection is stored for the more-ways callback, and setSelectedSesameCredit may clear the
     * deductions.
     */
    public void setSelectedThridPayWayView(BankInfo selectBankInfo) {
        if (selectBankInfo == null) {
            return;
        }
        this.selectBankInfo = selectBankInfo;
        if (thridMixPayWayAdapter != null) {
            thridMixPayWayAdapter.setSelectedBank(selectBankInfo);
        }
        setSelectedSesameCredit(selectBankInfo.PayType == 17);
    }

    /**
     * Read by the MorePayWayCallback at click time, so it always reports the latest non-null
     * selection.
     */
    BankInfo selectBankInfo;

    // 每次进来都是以默认各个支付方式为不选中状态
    public void ResetStartValue() {
        // When locked, the cost fields keep their values, so the server-fixed amounts set in
        // CaculatePayValue survive a reset.
        if (!innerPayLocket) {
            costPoint = 0;
            costPointPrice = 0;
            costRedBagPrice = 0;
            costStoreValueCardPrice = 0;
        }
        // Resets the remaining amount to the full total even when locked. The next
        // setThirdPayPrice call subtracts the kept costs again.
        needThirdPayPrice = totalPrice;
        setCallBackPrice();
    }

    /**
     * The listener gets all five amounts together, points as a count and the rest in currency.
     */
    private void setCallBackPrice() {
        if (listener != null)
            listener.onAmountChanged(costPoint, costPointPrice, costRedBagPrice, costStoreValueCardPrice, needThirdPayPrice);
    }

    // 每次都要重新计算各种支付的文字内容
    // 每次新选择了一种支付方式之后在确定是否可用之后，都要设定第三方支付还需支付的金额
    public void CaculatePayValue() {
        if (innerpayments != null) {
            // Refreshes maxCostPointNum and maxCostPointPrice, which are needed below. Without
            // balances the previous values stay.
            GetUserMaxPointToPrice(pointRate, totalPrice, pointLimit);
        }
        // 如果锁定了判断混合支付方式中有哪种支付方式的抵扣
        // 锁定了之后完全不能设置可选项
        if (!innerPayLocket || StringUtil.isEmpty(mixPayInfoList)) {

            if (paymentWayInfo.isSupportPoint() && paymentWayInfo.getPointDisplayMode() == 1) {
                // Points count as too few when below pointRate or below 100. Clicking is then
                // turned off.
                if (innerpayments != null && (innerpayments.Point < pointRate || innerpayments.Point < 100)) {
                    pointMoneyTv.setText("积分不足", false);
                    pointViewLayout.setOnClickListener(null);
                } else {
                    // Points are applied by default only when no last third-party method is
                    // forced, the balance covers at least one unit, and either the preference is
                    // set or the order max point price is not negative.
                    if (StringUtil.isEmpty(appNeedLastThridPayWay) && (sharedPreferences.getBoolean("isUsePointPay", false) || commonOrderInfo.getMaxPointPrice() >= 0)
                            && innerpayments != null && innerpayments.Point >= pointRate) {
                        // 折抵价格要小于最多折抵价格
                        costPointPrice = innerpayments.Point / pointRate > maxCostPointPrice ? maxCostPointPrice : (int) (innerpayments.Point / pointRate);
                        // 折抵的价格同时再小于总订单价格
                        costPointPrice = totalPrice > costPointPrice ? costPointPrice : (int) (totalPrice);
                        // 如果有其他限制折以其他限制为主
                        if (commonOrderInfo != null && commonOrderInfo.getMaxPointPrice() >= 0 && commonOrderInfo.getMaxPointPrice() < maxCostPointPrice)
                            costPointPrice = commonOrderInfo.getMaxPointPrice();
                        else costPointPrice = maxCostPointPrice;
                        pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costPointPrice, true);
                    } else {
                        pointMoneyTv.setText(mContext.getResources().getString(R.string.point_deduction, maxCostPointNum), false);
                    }
                }
            } else if(paymentWayInfo.getPointDisplayMode() == 2) {
                // Display mode 2 hides the row and drops it from containerList, so the height
                // estimate leaves it out.
                if (containerList != null) {
                    if (containerList.contains("point"))
                        containerList.remove("point");
                }
                pointViewLayout.setVisibility(View.GONE);
            }

            // 储值卡的支付方式
            if (paymentWayInfo.isSupportValueCard() && paymentWayInfo.getValueCardDisplayMode() == 1) {
                if (innerpayments != null && innerpayments.ValueCard <= 0) {
                    storedCardViewLayout.setVisibility(View.GONE);
                    if (containerList != null) {
                        if (containerList.contains("storecard"))
                            containerList.remove("storecard");
                    }
                    storeCardMoneyTv.setText("暂无余额", false);
                    storedCardViewLayout.setOnClickListener(null);
                } else {
                    if (StringUtil.isEmpty(appNeedLastThridPayWay) && innerpayments != null && innerpayments.ValueCard > 0 && (sharedPreferences.getBoolean("isUsePrePayCardPay", false) || commonOrderInfo.getMaxCrmValue() >= 0)) {
                        // PriceFormatter.calcRemain is given the total and the point deduction.
                        // Its result is then limited by the card balance and by a non-negative
                        // order card limit.
                        float crmValue = PriceFormatter.calcRemain(totalPrice,costPointPrice);
                        costStoreValueCardPrice = crmValue > innerpayments.ValueCard ? innerpayments.ValueCard : crmValue;
                        // 如果储值卡已经有了限额，以限额为主
                        if (commonOrderInfo.getMaxCrmValue() >= 0 && costStoreValueCardPrice > commonOrderInfo.getMaxCrmValue())
                            costStoreValueCardPrice = commonOrderInfo.getMaxCrmValue();
                        storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costStoreValueCardPrice, true);
                    } else {
                        storeCardMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments != null ? innerpayments.ValueCard : 0), false);
                    }
                }

            } else if(paymentWayInfo.getValueCardDisplayMode() == 2){
                if (containerList != null) {
                    if (containerList.contains("storecard"))
                        containerList.remove("storecard");
                }
                storedCardViewLayout.setVisibility(GONE);
            }


            // 红包的支付方式
            if (paymentWayInfo.isSupportWallet() && paymentWayInfo.getWalletDisplayMode() == 1) {
                if (innerpayments != null && innerpayments.Wallet <= 0) {
                    redBagViewLayout.setVisibility(View.GONE);
                    if (containerList != null) {
                        if (containerList.contains("redbag"))
                            containerList.remove("redbag");
                    }
                } else {
                    // The wallet is applied by default only when the isUseRedPacketPay preference
                    // is true. There is no order-limit alternative as with points and cards.
                    if (StringUtil.isEmpty(appNeedLastThridPayWay) && innerpayments != null && innerpayments.Wallet > 0 && sharedPreferences.getBoolean("isUseRedPacketPay", false)) {
                        // Computed last, from what remains after both the point and the card
                        // deductions.
                        float crmValue = PriceFormatter.calcRemain(totalPrice , costPointPrice, costStoreValueCardPrice);
                        costRedBagPrice = crmValue > innerpayments.Wallet ? innerpayments.Wallet : crmValue;
                        redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costRedBagPrice, true);
                    } else {
                        redbagMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments != null ? innerpayments.Wallet : 0), false);
                    }
                }
            } else {
                if (containerList != null) {
                    if (containerList.contains("redbag"))
                        containerList.remove("redbag");
                }
                redBagViewLayout.setVisibility(GONE);
            }
        } else {
            // All three rows are first shown as zero, so any method with no locked entry reads
            // "—0".
            storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
            pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
            redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
            // Only entries with a positive Amount are applied. A later entry of the same PayType
            // overwrites an earlier one.
            for (LockedMixInfo anInList : mixPayInfoList) {
                if (anInList.PayType == 4 && anInList.Amount > 0) {
                    costStoreValueCardPrice = anInList.Amount;
                    storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costStoreValueCardPrice, true);
                } else if (anInList.PayType == 13 && anInList.Amount > 0) {
                    // For points, Amount is a point count. Example: 500 points at pointRate 100
                    // give costPointPrice 5.
                    costPoint = anInList.Amount;
                    costPointPrice = (int) (costPoint / pointRate);
                    pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costPointPrice, true);
                } else if (anInList.PayType == 12 && anInList.Amount > 0) {
                    costRedBagPrice = anInList.Amount;
                    redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costRedBagPrice, true);
                }
            }
            // 锁定的时候积分、红包和储值卡都不可点击
            storedCardViewLayout.setOnClickListener(null);
            pointViewLayout.setOnClickListener(null);
            redBagViewLayout.setOnClickListener(null);
        }
        // 最后剩下的数字再更新上去
        setThirdPayPrice(totalPrice);
    }

    /**
     * 用户更改积分、储值卡、红包的抵扣时，直接更新值
     *
     * @param payType          支付类型
     * @param changedPrice     最新抵扣价格
     * @param pointRate        积分比例
     * @param orderTotalPrice  订单总价格
     */
    private void UserChangePrice(int payType, float changedPrice, float pointRate, float orderTotalPrice) {
        // payType 1, 2 and 3 match the ids passed in onViewClickListener. Other values change no
        // cost but still recompute the remainder.
        switch (payType) {
            case 1:
                refreshPointText(changedPrice);    //积分抵扣
                break;
            case 2:
                refreshWalletText(changedPrice);    //红包抵扣
                break;
            case 3:
                refreshValueCardText(changedPrice); //储值卡
                break;
        }
        setThirdPayPrice(orderTotalPrice);
        // Repeated after every change because the refresh methods turn listeners back on
        // indirectly by rewriting text. It needs commonOrderInfo to be non-null.
        isNeedPointViewNotClick(commonOrderInfo.getMaxPointPrice() == 0, commonOrderInfo.getMaxCrmValue() == 0);

    }

    /**
     * 更新积分抵扣文字和数值
     *
     * @param changeToPrice 更改后的新的数值
     */
    private void refreshPointText(float changeToPrice) {
        // Changes the field itself, so a 0 rate stays 1 after the first point edit.
        if (pointRate == 0)
            pointRate = 1;
        // Example: 15 at pointRate 100 gives 15 * 100 / 100 = 15. costPoint then becomes 15 * 100
        // = 1500 points. The cast drops fractions, so 15.7 gives 15.
        int newPoint = (int) (changeToPrice * 100 / pointRate);
        if (newPoint > 0) {
            // A positive value shows "−" plus the amount; zero or less shows the maximum point
            // count hint instead.
            pointMoneyTv.setText(getResources().getString(R.string.str_minus_rmb) + newPoint, true);
        } else {
            float currentMaxPriceOfPoint = commonOrderInfo == null || commonOrderInfo.getMaxPointPrice() < 0 ? maxCostPointPrice : commonOrderInfo.getMaxPointPrice();
            pointMoneyTv.setText(mContext.getResources().getString(R.string.point_deduction, maxCostPointNum), false);
        }

        costPointPrice = newPoint;
        costPoint = (int) (costPointPrice * pointRate);
    }


    /**
     * 更新红包抵扣文字和数值
     *
     * @param changeToPrice 更改后的新的数值
     */
    private void refreshWalletText(float changeToPrice) {
        String newRedBagStr;
        // Zero or negative shows the balance hint. That branch reads innerpayments.Wallet, so
        // innerpayments must be set.
        if (changeToPrice > 0)//判断抵扣金额是否为0
        {
            newRedBagStr = "" + changeToPrice;
            try {
                // HALF_UP gives two decimals, for example 3.456 becomes "3.46". If formatting
                // throws, the plain float string set above is kept.
                DecimalFormat df = new DecimalFormat("#0.00");
                df.setRoundingMode(RoundingMode.HALF_UP);
                newRedBagStr = df.format(changeToPrice);
            } catch (Exception e) {
            }
            redbagMoneyTv.setText(getResources().getString(R.string.str_minus_rmb) + newRedBagStr, true);
        } else {
            redbagMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.Wallet), false);
        }
        costRedBagPrice = changeToPrice;
    }

    /**
     * 更新储值卡抵扣文字和数值
     *
     * @param changeToPrice 更改后的新的数值
     */
    private void refreshValueCardText(float changeToPrice) {
        // 储值卡
        String newStoreCardStr;
        if (changeToPrice > 0) {
            newStoreCardStr = "" + changeToPrice;
            try {
                // No rounding mode is set here, so DecimalFormat uses its default HALF_EVEN,
                // unlike the wallet formatting.
                DecimalFormat df = new DecimalFormat("#0.00");
                newStoreCardStr = df.format(changeToPrice);
            } catch (Exception e) {
            }
            storeCardMoneyTv.setText(getResources().getString(R.string.str_minus_rmb) + newStoreCardStr, true);
        } else {
            // Like the wallet, the zero case reads innerpayments, so it must be non-null.
            storeCardMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.ValueCard), false);
        }
        costStoreValueCardPrice = changeToPrice;
    }

    // 获取积分最大金额
    private void GetUserMaxPointToPrice(float pointRate, float totalPrice, float pointMaxRate) {
        // 最多可以消耗的积分
        int pointMax = (int) (totalPrice * pointMaxRate * pointRate);
        maxCostPointNum = pointMax > innerpayments.Point ? innerpayments.Point : pointMax;
        // 最多可抵消的金额
        maxCostPointPrice = (int) (maxCostPointNum / pointRate);
        maxCostPointPrice = commonOrderInfo != null && commonOrderInfo.getMaxPointPrice() > 0 && commonOrderInfo.getMaxPointPrice() < maxCostPointPrice ? (int) (commonOrderInfo.getMaxPointPrice()) : maxCostPointPrice;
        // Recomputed from the final price, so the count and the price always match at pointRate.
        maxCostPointNum = (int) (pointRate * maxCostPointPrice);
    }

    // 设置还需要第三方支付的金额
    private void setThirdPayPrice(float orderRemain) {
        // The total text is redrawn first, so setTotalPrice takes effect on screen here.
        setTotalPriceTvData();
        // Example: 200 - 10 - 5.5 - 0 = 184.5, rounded half-up to two decimals. The result is not
        // clamped, so deductions larger than orderRemain give a negative value.
        needThirdPayPrice = orderRemain - costPointPrice - costRedBagPrice - costStoreValueCardPrice;
        needThirdPayPrice = new BigDecimal(needThirdPayPrice)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        setCallBackPrice();
        if (listener != null)
            listener.onRemindRequested();

    }

    // 初始化刷新各种支付方式
    private void initCommonPaymentViews() {
        // A new set on each call, so rows removed by an earlier CaculatePayValue come back when
        // they are supported again.
        containerList = new TreeSet<>();

        // Must come before the getters below, which read the display modes and support flags
        // loaded from commonMixPayInfo.
        paymentWayInfo.setPaymentWayInfo(commonMixPayInfo);
        // The visibility set by setPaymentWayShowType is then overwritten by the support checks
        // below, so a supported row with mode 3 is still shown.
        setPaymentWayShowType(pointViewLayout, paymentWayInfo.getPointDisplayMode());
        setPaymentWayShowType(redBagViewLayout, paymentWayInfo.getWalletDisplayMode());
        setPaymentWayShowType(storedCardViewLayout, paymentWayInfo.getValueCardDisplayMode());

        if (paymentWayInfo.isSupportPoint()) {
            pointViewLayout.setVisibility(VISIBLE);
            containerList.add("point");
        } else {
            pointViewLayout.setVisibility(GONE);
        }

        if (paymentWayInfo.isSupportWallet()) {
            redBagViewLayout.setVisibility(VISIBLE);
            containerList.add("redbag");
        } else {
            redBagViewLayout.setVisibility(GONE);
        }

        if (paymentWayInfo.isSupportValueCard()) {
            storedCardViewLayout.setVisibility(VISIBLE);
            containerList.add("storecard");
        } else {
            storedCardViewLayout.setVisibility(GONE);
        }

        // Clears the union flash support flag when HotelStyleUtils reports it as unsupported. It
        // is never set back to true here.
        if (!HotelStyleUtils.isUnionFlashSupported()) {
            paymentWayInfo.setSupportUnionFlashPay(false);
        }

    }

    private void setPaymentWayShowType(View view, int displayMode) {
        // The view is made visible first, so modes other than 2 and 3 always end up visible. Mode
        // 2 also disables it, and that is not undone here.
        view.setVisibility(VISIBLE);

        switch (displayMode) {
            case 2:
                view.setEnabled(false);
                break;
            case 3:
                view.setVisibility(GONE);
                break;
        }
    }

    /**
     * 如果超出储值卡或积分的最大抵扣，不可点击
     */
    public void isNeedPointViewNotClick(boolean isPointChecked, boolean isCRMChecked) {
        // Each flag removes that row's listener; the point flag also replaces its text with a hint
        // amount.
        if (isCRMChecked) {
            storedCardViewLayout.setOnClickListener(null);
            if (innerpayments != null)
                storeCardMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.ValueCard));
        }
        if (isPointChecked) {
            pointViewLayout.setOnClickListener(null);
            float deduction = 0;
            // Example: MaxCrmValue 3 at pointRate 100 gives 300. With costPoint 500 the hint shows
            // 300; otherwise the hint is 0.
            if (commonOrderInfo != null && commonOrderInfo.getMaxCrmValue() > 0 && costPoint > 0)
                deduction = commonOrderInfo.getMaxCrmValue() * pointRate < costPoint ? commonOrderInfo.getMaxCrmValue() * pointRate : costPoint;
            pointMoneyTv.setText(mContext.getResources().getString(R.string.point_deduction, deduction), false);
        }

    }

    // 红包不可再点击
    public void BankPayLockSetView() {
        // A hidden wallet row keeps its listener.
        if (redBagViewLayout.getVisibility() == View.VISIBLE) {
            redBagViewLayout.setOnClickListener(null);
        }
    }

    /**
     * 忽略配置，以订单的最大/最小为主
     * 设置了之后储值卡积分以订单为主再次打开
     */
    public void setMixInnerPayAble() {
        // Card and point listeners come back unless the order limits them to 0. The wallet
        // listener always comes back, which overrides any earlier removal in CaculatePayValue.
        if (commonOrderInfo == null || commonOrderInfo.getMaxCrmValue() != 0)//判断是不是有值，储值卡
            storedCardViewLayout.setOnClickListener(onViewClickListener);
        if (commonOrderInfo == null || commonOrderInfo.getMaxPointPrice() != 0)//判断是不是积分有值，积分
            pointViewLayout.setOnClickListener(onViewClickListener);
        redBagViewLayout.setOnClickListener(onViewClickListener);
    }

    // 抵扣的数值都被归为初始，点击不可用
    public void setMixInnerPayEnable() {
        // Only the texts and listeners change. The cost fields and needThirdPayPrice keep their
        // values, and the listener is not notified.
        storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
        pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
        redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
        storedCardViewLayout.setOnClickListener(null);
        pointViewLayout.setOnClickListener(null);
        redBagViewLayout.setOnClickListener(null);
    }

    /**
     * 设置货币类型
     */
    public void setCurrencyMoney(String currencyCode, float totalPrice) {
        pay_paymixmoneycurrentcodeTv.setText(currencyCode);
        // setTotalPriceTvData always passes totalPrice here, so this line shows the whole order
        // amount, not the remainder.
        pay_paymixmoneyTv.setText(totalPrice);
    }


    public void scrollDistance() {
        // Scrolls the inner scroll view back to the top.
        scrollView.scrollTo(0, 0);
    }

    public void setTotalPrice(float totalPrice) {
        // Only stores the value. Screen and remainder update on the next setThirdPayPrice,
        // CaculatePayValue or setData.
        this.totalPrice = totalPrice;
    }

    /**
     * 设置文案
     * @param moneyTitleStr 文案
     */
    public void setMoneyTitleStr(String moneyTitleStr) {
        // Both labels get the same text, because only one of them is visible at a time.
        moneydestv.setText(moneyTitleStr);
        pay_paymixcanpayTv.setText(moneyTitleStr);
    }


    public void setSelectedSesameCredit(boolean selectedSesameCredit) {
        isSelectedSesameCredit = selectedSesameCredit;
        // Deductions are cleared only when switching to PayType 17 with some amount deducted. The
        // refresh calls zero the three costs even when locked, and ResetStartValue then restores
        // the full total as the remainder and notifies the listener.
        if (isSelectedSesameCredit) {
            if (costPointPrice > 0 || costRedBagPrice > 0 || costStoreValueCardPrice > 0) {
                refreshPointText(0);
                refreshWalletText(0);
                refreshValueCardText(0);
                ResetStartValue();
            }
        }
    }

    public MorePayWayCallback getMorePayWayListener() {
        // A new callback each call. It reads selectBankInfo when clicked, not when created.
        return new MorePayWayCallback() {
            @Override
            public void onMorePayWayClick() {
                if (listener != null)
                    listener.onBankSelected(selectBankInfo);
            }
        };
    }

    /**
     * 混合支付，芝麻信用不能使用任何余额
     *
     * @param bankList          银行列表
     * @param selectedBankInfo  选中银行
     */
    public void resetBankInfoForSesame(List<BankInfo> bankList, BankInfo selectedBankInfo) {
        // An empty list or a missing adapter leaves the PayType 17 flag and the list unchanged.
        // Unlike setSelectedSesameCredit, deductions already applied are not cleared here.
        if (StringUtil.isEmpty(bankList)) {
            return;
        }
        if (thridMixPayWayAdapter == null) return;
        isSelectedSesameCredit = selectedBankInfo != null && selectedBankInfo.PayType == 17;
        if (thridMixPayWayAdapter != null) {
            thridMixPayWayAdapter.setData(bankList, selectedBankInfo);
        }
    }
}
