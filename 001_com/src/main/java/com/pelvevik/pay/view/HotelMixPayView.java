/*
 * A Android LinearLayout for a hotel order's mixed payment: it lets the user cover part of the
 * total with points, a red-packet wallet and a stored-value card, and pays the rest by a
 * third-party method picked from a RecyclerView list. setData stores the order and balance data,
 * rebuilds which inner rows are available, pre-fills amounts, binds the pay-way adapter and
 * reports a computed height through MeasureCallback. Tapping an inner row opens an amount dialog
 * through NetworkUtil.showMixPayDialog. Its callback writes the chosen amount into the shared cost
 * fields, and setThirdPayPrice then recomputes the remainder and reports it to the MixPayListener.
 * Selecting the pay type 17 ("sesame credit") blocks the inner rows and clears any amounts already
 * applied.
 */
package com.pelvevik.pay.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.LockedMixInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PayMethodInfo;
import com.pelvevik.pay.listener.MixPayListener;
import com.pelvevik.pay.listener.MeasureCallback;
import com.pelvevik.pay.listener.MorePayWayCallback;
import com.pelvevik.pay.listener.PayWayClickListener;
import com.pelvevik.pay.commonpay.adapter.MixPayWayAdapter;
import com.pelvevik.pay.commonpay.model.PaymentWayInfo;
import com.pelvevik.pay.hotelpay.RecyclerScrollView;
import com.pelvevik.pay.view.widget.MoneyTextView;
import com.almenex.util.PriceFormatter;
import com.almenex.common.TrackUtil;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class HotelMixPayView extends LinearLayout {
    private PayMethodInfo payMethodInfo;
    private View pointViewLayout;
    private MoneyTextView pointMoneyTv;
    private View storedCardViewLayout;
    private MoneyTextView storeCardMoneyTv;
    private View redBagViewLayout;
    private MoneyTextView redbagMoneyTv;
    private Context mContext;
    private InnerPayments innerpayments;
    private float totalPrice;
    private float pointLimit;
    private float pointRate;
    private int maxCostPointNum;
    private int maxCostPointPrice;
    private TextView pay_paymixmoneycurrentcodeTv;
    private MoneyTextView pay_paymixmoneyTv;
    private LinearLayout mixPayCountMoneyLin;
    private LinearLayout mixPayInsidePayWayLin;
    private RecyclerScrollView scrollView;
    private SharedPreferences sharedPreferences;
    private TextView pay_paymixcanpayTv;
    private TextView moneydestv;
    private MoneyTextView orderTotalMoneyTv;

    /**
     * Number of points applied; the money value those points cover is held separately in
     * costPointPrice.
     */
    private int costPoint = 0;
    private float costPointPrice = 0;
    private float costRedBagPrice = 0;
    private float costStoreValueCardPrice = 0;
    /**
     * Amount left for the third-party method, always recomputed as total minus the three inner
     * amounts and rounded to two decimals.
     */
    private float needThirdPayPrice = 0;
    /**
     * Copied from PayMethodInfo.InnerPayLocked; when true, inner amounts come from MixPayInfoList
     * and the rows cannot be edited.
     */
    private Boolean innerPayLocket = false;
    /**
     * When non-empty, CaculatePayValue skips pre-filling inner amounts from the saved preferences.
     */
    private String appNeedLastThridPayWay = null;
    private String mixPayWeiXinTxt;

    private MixPayWayAdapter thridMixPayWayAdapter;
    private List<BankInfo> banklist;

    private PaymentWayInfo paymentWayInfo;

    /**
     * Keys of the inner rows still offered ("point", "redbag", "storecard"); its size picks the
     * layout branch and the height computed in setData.
     */
    private Set<String> containerList = new TreeSet<String>();
    private List<LockedMixInfo> mixPayInfoList;
    private String lastThridPay;
    private String lastUnionPayBindId;

    private String currencyCode;
    private OrderInfo hotelOrderInfo;

    private boolean isSelectedSesameCredit = false;
    private RecyclerView thirdwayRv;

    public HotelMixPayView(Context context) {
        super(context);
        init(context);
    }

    public HotelMixPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelMixPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; it binds every child view once, so the fields are never
     * null after construction.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.hotel_pay_mix_pay_view, this);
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
        scrollView = (RecyclerScrollView) findViewById(R.id.pay_mixpayscroll);
        moneydestv = (TextView) findViewById(R.id.pay_mixpaycountmoneydestv);
        // Holds the flags isUsePointPay, isUsePrePayCardPay and isUseRedPacketPay; each defaults
        // to false when it is read.
        sharedPreferences = mContext.getSharedPreferences("almenexSharedPreference", Context.MODE_PRIVATE);
        pointViewLayout.setOnClickListener(onViewClickListener);
        redBagViewLayout.setOnClickListener(onViewClickListener);
        storedCardViewLayout.setOnClickListener(onViewClickListener);
        // Default currency label until setData replaces it with the caller's code.
        currencyCode = getResources().getString(R.string.str_rmb);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        thirdwayRv.setLayoutManager(layoutManager);
    }

    private MixPayListener listener;

    public void setListener(MixPayListener listener) {
        this.listener = listener;
    }

    /**
     * Click handler for the three inner rows. It reads payMethodInfo and innerpayments, so a row
     * must not be clickable before setData has run.
     */
    View.OnClickListener onViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.common_pay_point_layout_id:
                    TrackUtil.onEvent(mContext, "709001");
                    //选择芝麻信用时不使用积分
                    if (isSelectedSesameCredit) {
                        ToastUtil.show(mContext, R.string.str_sesame_unuse_innerpay);
                        return;
                    }

                    // The dialog's maximum is what is already applied plus what is still unpaid,
                    // truncated to whole money and capped by the order's point limit. For example,
                    // costPointPrice 0, needThirdPayPrice 200 and maxCostPointPrice 60 give 60.
                    int reassignPrice = (int) (costPointPrice + needThirdPayPrice);
                    if (reassignPrice > maxCostPointPrice) {
                        reassignPrice = maxCostPointPrice;
                    }
                    // Converts money to the dialog's units by scaling with pointRate/100; at
                    // pointRate 100, 60 stays 60, and UserChangePrice reverses this scaling.
                    int changePoint = (int) (reassignPrice * (pointRate / 100));
                    String payPointTextStr = payMethodInfo.MixPayTxt;

                    float needPrePayAmount = costPointPrice * (payMethodInfo.PointRate / 100);
                    // The hint shows maxCostPointPrice × pointRate points, e.g. 60 × 100 = 6000.
                    changeInnerPayMethod(1, 1, changePoint, needPrePayAmount, "(本订单可使用" + (int) (maxCostPointPrice * pointRate) + "积分)", payPointTextStr);
                    break;
                case R.id.common_pay_redbag_layout_id:
                    TrackUtil.onEvent(mContext, "709002");
                    //选择芝麻信用时不使用红包
                    if (isSelectedSesameCredit) {
                        ToastUtil.show(mContext, R.string.str_sesame_unuse_innerpay);
                        return;
                    }

                    // The ceiling is the applied amount plus the unpaid remainder, capped by the
                    // wallet balance; e.g. 20 + 50 = 70 is capped to a balance of 40.
                    float reassignRedBagPrice = costRedBagPrice + needThirdPayPrice;
                    if (reassignRedBagPrice > innerpayments.Wallet)
                        reassignRedBagPrice = innerpayments.Wallet;
                    float needRedPrePayAmount = costRedBagPrice;
                    String payReadBagTextStr = payMethodInfo.MixPayWalletTxt;
                    changeInnerPayMethod(2, 2, reassignRedBagPrice, needRedPrePayAmount, "(账号可用红包余额" + mContext.getResources().getString(R.string.str_rmb) + innerpayments.Wallet + ")", payReadBagTextStr);

                    break;
                case R.id.common_pay_stored_card_layout_id:
                    // Only this row is guarded against rapid double taps; a second tap returns
                    // before any tracking or dialog.
                    if (AppUtils.isFastDoubleClick()) {
                        return;
                    }

                    TrackUtil.onEvent(mContext, "709003");
                    //选择芝麻信用时不使用储值卡
                    if (isSelectedSesameCredit) {
                        ToastUtil.show(mContext, R.string.str_sesame_unuse_innerpay);
                        return;
                    }

                    // Same ceiling rule as the red-packet row, capped by the stored-value card
                    // balance instead.
                    float reassignStoredCardPrice = costStoreValueCardPrice + needThirdPayPrice;
                    if (reassignStoredCardPrice > innerpayments.ValueCard)
                        reassignStoredCardPrice = innerpayments.ValueCard;
                    float needStoredCardPrePayAmount = costStoreValueCardPrice;
                    String payStoredCardTextStr = payMethodInfo.MixPayWalletTxt;
                    changeInnerPayMethod(3, 3, reassignStoredCardPrice, needStoredCardPrePayAmount, "(账号可用储值卡余额" + mContext.getResources().getString(R.string.str_rmb) + innerpayments.ValueCard + ")", payStoredCardTextStr);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The dialog opens at the amount already applied, or at the maximum when nothing is applied
     * yet. Rate and total are captured now, so the callback uses the values current when the
     * dialog opened.
     */
    private void changeInnerPayMethod(final int payType, final int mixType, float maxPrice, float costPrice, String hintMsg, String normalMsg) {
        float innerPayPrice = costPrice;
        if (costPrice == 0) {
            innerPayPrice = maxPrice;
        }
        final float rate = pointRate;
        final float total = totalPrice;

        NetworkUtil.showMixPayDialog(mContext, payType, maxPrice, hintMsg, normalMsg, innerPayPrice, new NetworkUtil.MixPayCallback() {

            @Override
            public void onPriceChanged(float changePrice) {
                // mixType selects which cost field UserChangePrice overwrites (1 point, 2 red
                // packet, 3 stored card).
                UserChangePrice(mixType, changePrice, rate, total);
            }
        }, 0, 0, 0, 0, pointRate);
    }

    /**
     * Only stores the value; nothing is redrawn or recomputed until setData, CaculatePayValue or
     * an amount change runs.
     */
    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Order matters: initPaymentWayView needs paymentWayInfo and innerpayments, ResetStartValue
     * clears amounts before CaculatePayValue pre-fills them, and the adapter must exist before the
     * height step counts its items.
     */
    public void setData(InnerPayments pays, PayMethodInfo payMethods, PaymentWayInfo paymentWays, OrderInfo order, String appNeedLastThridPayWay, List<BankInfo> banks, BankInfo bankSel, String currencyCode, PayWayClickListener payWayClickListener, MeasureCallback measureCallback) {
        this.currencyCode = currencyCode;
        innerpayments = pays;
        payMethodInfo = payMethods;
        paymentWayInfo = paymentWays;
        pointRate = payMethods.PointRate;
        this.hotelOrderInfo = order;
        this.appNeedLastThridPayWay = appNeedLastThridPayWay;
        pointLimit = (float) payMethods.PointPayLimit;
        innerPayLocket = payMethods.InnerPayLocked;
        mixPayInfoList = payMethods.MixPayInfoList;
        lastThridPay = payMethods.LastThirdPay;
        lastUnionPayBindId = payMethods.LastUnionPayBindId;
        mixPayWeiXinTxt = payMethods.MixPayWeiXinTxt;
        initPaymentWayView();
        setTotalPriceTvData();

        ResetStartValue();
        CaculatePayValue();
        this.banklist = banks;
        initThirdWayAdapter(bankSel, payWayClickListener);
        setSelectedThridPayWayView(bankSel);
        // Set again after setSelectedThridPayWayView, so a null bankSel also leaves the flag
        // false.
        isSelectedSesameCredit = bankSel != null && bankSel.PayType == 17;

        int totaLHeight = 0;
        thirdwayRv.setNestedScrollingEnabled(false);
        // With at least one inner row offered, the breakdown and inner rows show; otherwise only
        // the pay-amount text is shown.
        if (containerList.size() >= 1) {
            mixPayCountMoneyLin.setVisibility(VISIBLE);
            mixPayInsidePayWayLin.setVisibility(VISIBLE);
            pay_paymixcanpayTv.setVisibility(GONE);

            //计算高度
            totaLHeight = AppUtils.dip2px(mContext.getResources(), 21) + AppUtils.dip2px(mContext.getResources(), 14) + containerList.size() * AppUtils.dip2px(mContext.getResources(), 32) //containerList有几个，添加几个 32dp 是一个的高度
                    + AppUtils.dip2px(mContext.getResources(), 8) + AppUtils.dip2px(mContext.getResources(), 88)
                    + AppUtils.dip2px(mContext.getResources(), 50)
                    + AppUtils.dip2px(mContext.getResources(), 92) - AppUtils.dip2px(mContext.getResources(), 10);
        } else {
            mixPayCountMoneyLin.setVisibility(GONE);
            mixPayInsidePayWayLin.setVisibility(GONE);
            pay_paymixcanpayTv.setVisibility(VISIBLE);

            // Fixed height without inner rows: 21+14+66+43+100−10 = 234dp.
            totaLHeight = AppUtils.dip2px(mContext.getResources(), 21) + AppUtils.dip2px(mContext.getResources(), 14)
                    + AppUtils.dip2px(mContext.getResources(), 66) + AppUtils.dip2px(mContext.getResources(), 43)
                    + AppUtils.dip2px(mContext.getResources(), 100) - AppUtils.dip2px(mContext.getResources(), 10);
        }

        // 计算order和其他支付方式的高度
        if (thridMixPayWayAdapter != null) {
            // Each pay-way item after the first adds 47dp, so three items add 94dp.
            totaLHeight = totaLHeight + AppUtils.dip2px(mContext.getResources(), 47) * (thridMixPayWayAdapter.getItemCount() - 1);
        }

        if (measureCallback != null) {
            measureCallback.onMeasured(totaLHeight);
        }
    }

    private void initThirdWayAdapter(BankInfo bankSel, PayWayClickListener payWayClickListener) {
        // Both branches build the same adapter; only a non-empty list also receives the
        // preselected bank.
        if (banklist != null && banklist.size() > 0) {
            thridMixPayWayAdapter = new MixPayWayAdapter(mContext);
            thridMixPayWayAdapter.setData(banklist, bankSel);
            thridMixPayWayAdapter.setPayWayClickListener(payWayClickListener);
            thridMixPayWayAdapter.setMorePayWayCallback(getMorePayWayListener());
            thirdwayRv.setAdapter(thridMixPayWayAdapter);
        } else {
            thridMixPayWayAdapter = new MixPayWayAdapter(mContext);
            thridMixPayWayAdapter.setData(banklist);
            thridMixPayWayAdapter.setPayWayClickListener(payWayClickListener);
            thridMixPayWayAdapter.setMorePayWayCallback(getMorePayWayListener());
            thirdwayRv.setAdapter(thridMixPayWayAdapter);
        }
    }

    /**
     * 设置订单总价
     */
    private void setTotalPriceTvData() {
        // Writes the total twice, into the order-total view and the currency/amount pair.
        orderTotalMoneyTv.setText(currencyCode, totalPrice);
        setCurrencyMoney(currencyCode, totalPrice);
    }

    /**
     * Last non-null bank passed to setSelectedThridPayWayView; the more-pay-way callback reports
     * it and it is null before any selection.
     */
    BankInfo selectBankInfo;

    public void setSelectedThridPayWayView(BankInfo bankInfo) {
        // A null selection changes nothing, including the sesame-credit flag.
        if (bankInfo == null) {
            return;
        }
        selectBankInfo = bankInfo;
        if (thridMixPayWayAdapter != null) {
            thridMixPayWayAdapter.setSelectedBank(bankInfo);
        }
        // Picking pay type 17 clears applied inner amounts through setSelectedSesameCredit.
        setSelectedSesameCredit(bankInfo.PayType == 17);
    }

    /**
     * Re-attaches the row click handler removed by setMixInnerPayEnable, CaculatePayValue or
     * initPaymentWayView.
     */
    public void setMixInnerPayAble() {
        storedCardViewLayout.setOnClickListener(onViewClickListener);
        pointViewLayout.setOnClickListener(onViewClickListener);
        redBagViewLayout.setOnClickListener(onViewClickListener);
    }

    /**
     * Shows every inner row as "—¥0" and detaches its click handler; the cost fields themselves
     * are left unchanged.
     */
    public void setMixInnerPayEnable() {
        storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
        pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
        redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);

        storedCardViewLayout.setOnClickListener(null);
        pointViewLayout.setOnClickListener(null);
        redBagViewLayout.setOnClickListener(null);
    }

    /**
     * Unless amounts are locked, it zeroes all inner amounts and shows each available balance.
     * Either way the whole total is marked as due by the third-party method and reported.
     */
    public void ResetStartValue() {
        if (!innerPayLocket) {
            costPoint = 0;
            costPointPrice = 0;
            costRedBagPrice = 0;
            costStoreValueCardPrice = 0;
            if (innerpayments != null) {
                storeCardMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.ValueCard), false);
                pointMoneyTv.setText("可用" + innerpayments.Point + "积分", false);
                redbagMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.Wallet), false);
            }
        }

        needThirdPayPrice = totalPrice;
        setCallBackPrice();
    }

    private void setCallBackPrice() {
        if (listener != null) {
            listener.onAmountChanged(costPoint, costPointPrice, costRedBagPrice, costStoreValueCardPrice, needThirdPayPrice);
        }
    }

    /**
     * Requires setData first: it reads paymentWayInfo without a null check, and maxCostPointPrice
     * is only refreshed when innerpayments is present.
     */
    public void CaculatePayValue() {
        if (innerpayments != null)
            GetUserMaxPointToPrice(pointRate, totalPrice, pointLimit);

        // Locked amounts replace any user choice: each row shows the locked value and all three
        // rows stop responding to clicks.
        if (innerPayLocket && !StringUtil.isEmpty(mixPayInfoList)) {
            storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
            pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
            redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + "0", true);
            for (LockedMixInfo lockInfo : mixPayInfoList) {
                // Pay type 4 is the stored card, 13 points, 12 the red packet; a zero or negative
                // Amount leaves that row at "—¥0".
                if (lockInfo.PayType == 4 && lockInfo.Amount > 0) {
                    costStoreValueCardPrice = lockInfo.Amount;
                    storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costStoreValueCardPrice, true);
                } else if (lockInfo.PayType == 13 && lockInfo.Amount > 0) {
                    costPoint = lockInfo.Amount;
                    // Amount here is a point count; e.g. 1550 points at rate 100 cover (int)15.5 =
                    // 15.
                    costPointPrice = (int) (costPoint / pointRate);
                    pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costPointPrice, true);
                } else if (lockInfo.PayType == 12 && lockInfo.Amount > 0) {
                    costRedBagPrice = lockInfo.Amount;
                    redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costRedBagPrice, true);
                }
            }

            storedCardViewLayout.setOnClickListener(null);
            pointViewLayout.setOnClickListener(null);
            redBagViewLayout.setOnClickListener(null);
        } else {
            // Display mode 1 means the row is shown and editable, mode 2 hides it; any other mode
            // leaves the point row as it is.
            if (paymentWayInfo.isSupportPoint() && paymentWayInfo.getPointDisplayMode() == 1) {
                // A balance below one rate's worth of points cannot cover even one money unit, so
                // the row is shown as insufficient and disabled.
                if (innerpayments != null && innerpayments.Point < pointRate) {
                    pointMoneyTv.setText("积分不足", false);
                    pointViewLayout.setOnClickListener(null);
                } else {
                    if (StringUtil.isEmpty(appNeedLastThridPayWay) && sharedPreferences.getBoolean("isUsePointPay", false) && innerpayments != null && innerpayments.Point >= pointRate) {
                        // The pre-fill takes whole money units the balance can cover, capped by
                        // maxCostPointPrice and then by the whole-number total. For example, 6000
                        // points at rate 100 give 60; with a cap of 60 and a total of 200, 60 is
                        // applied as 6000 points.
                        float costPrice1 = (float) innerpayments.Point / pointRate;
                        costPrice1 = costPrice1 > maxCostPointPrice ? (float) maxCostPointPrice : (float) ((int) (innerpayments.Point / pointRate));
                        float maxCostPrice = totalPrice > costPrice1 ? costPrice1 : (float) ((int) totalPrice);
                        costPoint = (int) (maxCostPrice * pointRate);
                        costPointPrice = maxCostPrice;
                        pointMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costPointPrice, true);
                    } else {
                        pointMoneyTv.setText(mContext.getResources().getString(R.string.point_deduction, maxCostPointNum), false);
                    }
                }
            } else if (paymentWayInfo.getPointDisplayMode() == 2) {
                if (containerList != null && containerList.contains("point"))
                    containerList.remove("point");
                pointViewLayout.setVisibility(GONE);
            }

            // The stored card is filled after points, so it only covers what points left over.
            if (paymentWayInfo.isSupportValueCard() && paymentWayInfo.getValueCardDisplayMode() == 1) {
                if (innerpayments != null && innerpayments.ValueCard <= 0) {
                    storedCardViewLayout.setVisibility(GONE);
                    if (containerList != null && containerList.contains("storecard"))
                        containerList.remove("storecard");
                    storeCardMoneyTv.setText("暂无余额", false);
                    storedCardViewLayout.setOnClickListener(null);
                } else {
                    if (StringUtil.isEmpty(appNeedLastThridPayWay) && innerpayments != null && innerpayments.ValueCard > 0 && sharedPreferences.getBoolean("isUsePrePayCardPay", false)) {
                        // Takes the smaller of the card balance and the remainder after points;
                        // total 200, points 60 and balance 100 give 100.
                        float caculatePrice = PriceFormatter.subtract(totalPrice, costPointPrice) > innerpayments.ValueCard ? innerpayments.ValueCard : PriceFormatter.subtract(totalPrice, costPointPrice);
                        costStoreValueCardPrice = caculatePrice;
                        storeCardMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costStoreValueCardPrice, true);
                    } else {
                        storeCardMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.ValueCard), false);
                    }
                }
            } else if (paymentWayInfo.getValueCardDisplayMode() == 2) {
                if (containerList != null && containerList.contains("storecard"))
                    containerList.remove("storecard");
                storedCardViewLayout.setVisibility(GONE);
            }

            // Unlike the other two rows, the red-packet row is hidden for every case except
            // support with display mode 1.
            if (paymentWayInfo.isSupportWallet() && paymentWayInfo.getWalletDisplayMode() == 1) {
                if (innerpayments != null && innerpayments.Wallet <= 0) {
                    redBagViewLayout.setVisibility(GONE);
                    if (containerList != null && containerList.contains("redbag"))
                        containerList.remove("redbag");
                } else {
                    if (StringUtil.isEmpty(appNeedLastThridPayWay) && innerpayments != null && innerpayments.Wallet > 0 && sharedPreferences.getBoolean("isUseRedPacketPay", false)) {
                        // Filled last, it covers the remainder after points and card, capped by
                        // the wallet; 200 − 60 − 100 = 40 with a balance of 50 gives 40.
                        float needPrePayAmount = PriceFormatter.subtract(totalPrice, costPointPrice, costStoreValueCardPrice) > innerpayments.Wallet ? innerpayments.Wallet : PriceFormatter.subtract(totalPrice, costPointPrice, costStoreValueCardPrice);
                        costRedBagPrice = needPrePayAmount;
                        redbagMoneyTv.setText("—" + mContext.getResources().getString(R.string.str_rmb) + costRedBagPrice, true);
                    } else {
                        redbagMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.Wallet), false);
                    }
                }
            } else {
                if (containerList != null && containerList.contains("redbag"))
                    containerList.remove("redbag");
                redBagViewLayout.setVisibility(GONE);
            }
        }
        // Recomputes the remainder from whatever amounts the branches above left in place and
        // notifies the listener.
        setThirdPayPrice(totalPrice);
    }

    /**
     * Called from the dialog callback with the amount the user picked; it overwrites one cost
     * field and then recomputes the remainder.
     */
    private void UserChangePrice(int type, float changePrice, float retio, float totalPrice) {
        switch (type) {
            case 1:
                // Undoes the pointRate/100 scaling used when opening the dialog: 60 × 100 / 100 =
                // 60 money, then 60 × 100 = 6000 points. Both values are truncated to whole
                // numbers.
                float pointPrice = changePrice * 100;
                costPointPrice = (int) (pointPrice / retio);
                costPoint = (int) (costPointPrice * retio);

                if (costPointPrice > 0) {
                    // A zero amount switches the row back to showing the order's maximum usable
                    // points.
                    pointMoneyTv.setText(getResources().getString(R.string.str_minus_rmb) + (int) costPointPrice, true);
                } else {
                    pointMoneyTv.setText(mContext.getResources().getString(R.string.point_deduction, maxCostPointNum), false);
                }
                break;
            case 2:
                costRedBagPrice = changePrice;
                if (costRedBagPrice > 0) {
                    redbagMoneyTv.setText(getResources().getString(R.string.str_minus_rmb), costRedBagPrice, true);
                } else {
                    redbagMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.Wallet), false);
                }
                break;
            case 3:
                costStoreValueCardPrice = changePrice;
                if (costStoreValueCardPrice > 0) {
                    String changePriceStr = changePrice + "";
                    try {
                        // Formats to two decimals, e.g. 12.5 becomes "12.50"; if formatting
                        // throws, the plain float text from the line above is kept.
                        DecimalFormat df = new DecimalFormat("#0.00");
                        changePriceStr = df.format(changePrice);
                    } catch (Exception ex) {
                    }
                    storeCardMoneyTv.setText(getResources().getString(R.string.str_minus_rmb) + changePriceStr, true);
                } else {
                    storeCardMoneyTv.setText(getResources().getString(R.string.redbag_credit_deduction, innerpayments.ValueCard), false);
                }
                break;
            default:
                break;
        }
        setThirdPayPrice(totalPrice);
    }

    /**
     * 设置用户最大可用积分金额
     *
     * @param rate        比率
     * @param orderPrice  订单总金额
     * @param maxPointPer 最大积分比例
     */
    private void GetUserMaxPointToPrice(float rate, float orderPrice, float maxPointPer) {
        // The order limit in points is total × limit ratio × rate, capped by the user's balance.
        // For example, 200 × 0.5 × 100 = 10000; with a balance of 6000 it gives 6000 points and a
        // money cap of 60.
        int tmp = (int) (orderPrice * maxPointPer * rate);
        int maxPointWithRate = tmp > innerpayments.Point ? innerpayments.Point : tmp;

        maxCostPointPrice = (int) (maxPointWithRate / rate);
        maxCostPointNum = maxPointWithRate;
    }

    /**
     * 设置需要第三方支付的金额
     */
    private void setThirdPayPrice(float totalPrice) {
        setTotalPriceTvData();
        // Remainder after the three inner amounts; e.g. 200 − 60 − 40 − 0 = 100.
        needThirdPayPrice = totalPrice - costPointPrice - costRedBagPrice - costStoreValueCardPrice;

        BigDecimal big = new BigDecimal(needThirdPayPrice);
        // Rounds half up to two decimals, which removes float subtraction noise before the amount
        // is reported.
        needThirdPayPrice = big.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        setCallBackPrice();

        if (listener != null) {
            // Sent after onAmountChanged on every recomputation.
            listener.onRemindRequested();
        }
    }

    private void initPaymentWayView() {
        // Starts from a new set, so offered rows never carry over between calls. Point and stored
        // card are always added here and may only be removed later by CaculatePayValue.
        containerList = new TreeSet<String>();
        containerList.add("point");
        if (1 != paymentWayInfo.getPointDisplayMode()) {
            pointViewLayout.setOnClickListener(null);
        }

        if (1 != paymentWayInfo.getWalletDisplayMode()) {
            redBagViewLayout.setVisibility(GONE);
        } else {
            containerList.add("redbag");
        }

        containerList.add("storecard");
        // Reads innerpayments without a null check, so setData expects a non-null InnerPayments.
        if (1 != paymentWayInfo.getValueCardDisplayMode() || innerpayments.ValueCard <= 0) {
            storedCardViewLayout.setOnClickListener(null);
        }
    }

    /**
     * Sets the currency label and the amount as separate views.
     */
    public void setCurrencyMoney(String currencyCode, float currencyMoney) {
        pay_paymixmoneycurrentcodeTv.setText(currencyCode);
        pay_paymixmoneyTv.setText(currencyMoney);
    }

    /**
     * Returns a new callback on each call. A tap on "more pay ways" reports the current selection
     * to the listener.
     */
    public MorePayWayCallback getMorePayWayListener() {
        return new MorePayWayCallback() {
            @Override
            public void onMorePayWayClick() {
                if (listener != null) {
                    listener.onBankSelected(selectBankInfo);
                }
            }
        };
    }

    /**
     * Scrolls the inner scroll view back to its top.
     */
    public void scrollDistance() {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Puts the same text into both the breakdown label and the plain pay-amount text, whichever of
     * them is visible.
     */
    public void setMoneyStr(String msg) {
        moneydestv.setText(msg);
        pay_paymixcanpayTv.setText(msg);
    }


    /**
     * 是否选择了芝麻信用 切换选择项目，调用此方法就设置一下
     * @param selectedSesameCredit
     */
    public void setSelectedSesameCredit(boolean selectedSesameCredit) {
        isSelectedSesameCredit = selectedSesameCredit;
        // Amounts are cleared only when turning the flag on with some inner amount already
        // applied; turning it off leaves amounts as they are.
        if (isSelectedSesameCredit) {
            if (costPointPrice > 0 || costRedBagPrice > 0 || costStoreValueCardPrice > 0) {
                ResetStartValue();
            }
        }
    }

    /**
     * 芝麻信用
     */
    public void resetBankInfoForSesame(List<BankInfo> banks, BankInfo bankSel) {
        //数据有问题就不将芝麻信用的选中状态设置
        if (StringUtil.isEmpty(banks) || thridMixPayWayAdapter == null) {
            // Without an adapter or with an empty list nothing changes, not even the sesame-credit
            // flag.
            return;
        }
        // Unlike setSelectedSesameCredit, this only updates the flag and the list; it does not
        // clear applied inner amounts.
        isSelectedSesameCredit = bankSel != null && bankSel.PayType == 17;
        if (thridMixPayWayAdapter != null) {
            thridMixPayWayAdapter.setData(banks, bankSel);
        }
    }
}
