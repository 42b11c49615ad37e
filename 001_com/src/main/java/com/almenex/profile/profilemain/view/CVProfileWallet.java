/*
 * Builds the profile wallet section: tappable tiles for points, coupons, cash and stored-value
 * card, plus a pay-code row, each with a value and a label. Construction binds the views, sets the
 * labels and shows or hides the coupon-expiry tip. Afterwards the host sets the tracking page ids
 * through setPageNum and pushes balances through updateAmouontData. One shared click listener logs
 * two tracking events per tile, then hands the tap to the WalletListener or, for the cash tile,
 * opens MyRedBagActivity itself.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.hwallet.model.HZWalletResponese;
import com.almenex.hwallet.walletActivity.MyRedBagActivity;
import com.almenex.util.PriceFormatter;

public class CVProfileWallet extends LinearLayout {

    private Context mContext;
    private TextView pointTv;//积分
    private TextView ecouponTv;//优惠券
    private TextView ecouponTipsTv;//电子券过期提醒
    private TextView redpackageTv;//现金
    private TextView storedCardTv;//储值卡

    private View pointView;//积分
    private View ecouponView;//优惠券
    private View redpackageView;//现金
    private View storedCardView;//储值卡

    private TextView pointDescTV;
    private TextView couponDescTV;
    private TextView redPackageDescTV;
    private TextView storedCardDescTV;
    private TextView walletBarTV;
    private TextView payCodeDescTV; // 付款码

    /**
     * pageNum prefixes every TrackUtil event code and is passed on to MyRedBagActivity; hzPageNum
     * is the page id given to EventTracker. Both stay null until setPageNum runs, and
     * concatenation then yields "null" followed by the code.
     */
    private String pageNum;
    /**
     * Optional; every callback is null-checked, so with no listener a tap only logs its tracking
     * events.
     */
    private WalletListener walletListener;
    private String hzPageNum;

    public void setWalletListener(WalletListener walletListener) {
        this.walletListener = walletListener;
    }

    /**
     * The cash tile has no callback here because the view starts its activity itself.
     */
    public interface WalletListener {
        void onPointClick();

        void onStoredCardClick();

        void onEcouponClick();

        void onPayCodeClick();
    }

    public CVProfileWallet(Context context) {
        super(context);
        init(context);
    }

    public CVProfileWallet(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileWallet(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout to this LinearLayout, so view is this
     * container. The fields are assigned only here, so every update method depends on it having
     * run.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        View view = LayoutInflater.from(mContext).inflate(R.layout.fm_profile_v2_wallet, this);

        pointView = view.findViewById(R.id.profileWalletPointView);
        pointTv = (TextView) view.findViewById(R.id.profileWalletPointTv);
        ecouponView = view.findViewById(R.id.profileWalletEcouponView);
        ecouponTv = (TextView) view.findViewById(R.id.profileWalletEcouponTv);
        redpackageView = view.findViewById(R.id.profileWalletRedPackageView);
        redpackageTv = (TextView) view.findViewById(R.id.profileWalletRedPackageTv);
        storedCardView = view.findViewById(R.id.profileWalletStoredCardView);
        storedCardTv = (TextView) view.findViewById(R.id.profileWalletStoredCardTv);
        ecouponTipsTv = (TextView) view.findViewById(R.id.profileWalletEcouponDesTv);

        pointDescTV = (TextView) view.findViewById(R.id.profileWalletPointDescTV);
        couponDescTV = (TextView) view.findViewById(R.id.profileWalletEcouponDescTV);
        redPackageDescTV = (TextView) view.findViewById(R.id.profileWalletRedPackageDescTV);
        storedCardDescTV = (TextView) view.findViewById(R.id.profileWalletStoredCardDescTV);
        payCodeDescTV = (TextView) view.findViewById(R.id.profileWalletStoredPayCodeDescTV);
        walletBarTV = (TextView) view.findViewById(R.id.fmProfileWalletBarTV);

        pointView.setOnClickListener(onClickListener);
        ecouponView.setOnClickListener(onClickListener);
        redpackageView.setOnClickListener(onClickListener);
        storedCardView.setOnClickListener(onClickListener);

        // The pay-code row has no field; it is looked up by id here and again in
        // updateAmouontData.
        view.findViewById(R.id.profileWalletStoredPayCode).setOnClickListener(onClickListener);

        // Runs after binding because both calls write to the views found above.
        setText();
        setEcouponTipsStr();
    }

    private void setText(){
        // Each label is looked up by key, with the bundled resource string as the second argument;
        // that argument may be null, see getStringByRes.
        pointDescTV.setText(LanguageUtils.getText("key.13.51",getStringByRes(R.string.str_025)));
        couponDescTV.setText(LanguageUtils.getText("key.13.52",getStringByRes(R.string.youhuiquan)));
        redPackageDescTV.setText(LanguageUtils.getText("key.13.53",getStringByRes(R.string.str_026)));
        storedCardDescTV.setText(LanguageUtils.getText("key.13.54",getStringByRes(R.string.str_776)));
        payCodeDescTV.setText(LanguageUtils.getText("key.13.16",getStringByRes(R.string.str_profile_paycode)));
        walletBarTV.setText(LanguageUtils.getText("key.13.11",getStringByRes(R.string.my_wallet)));
    }

    /**
     * Returns null when the context is null or NetworkUtil.isContextAlive reports it is no longer
     * usable, so callers must accept null.
     */
    private String getStringByRes(@StringRes int i){
        if (mContext != null && NetworkUtil.isContextAlive(mContext)){
            return mContext.getString(i);
        }
        return null;
    }

    private void setEcouponTipsStr() {
        // The tip is shown only when non-empty; GONE, not INVISIBLE, so an empty tip takes no
        // space in the row.
        if (!StringUtil.isEmpty(DateUtil.getCouponTips())) {
            ecouponTipsTv.setVisibility(View.VISIBLE);
            ecouponTipsTv.setText(DateUtil.getCouponTips());
        } else {
            ecouponTipsTv.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tiles not matched by any case do nothing.
            switch (view.getId()) {
                case R.id.profileWalletPointView:
                    TrackUtil.onEvent(mContext, pageNum + "028");
                    EventTracker.trackEvent(hzPageNum, "002", null);
                    if (walletListener != null) {
                        walletListener.onPointClick();
                    }
                    break;
                case R.id.profileWalletEcouponView:
                    TrackUtil.onEvent(mContext, pageNum + "029");
                    EventTracker.trackEvent(hzPageNum, "003", null);
                    if (walletListener != null) {
                        walletListener.onEcouponClick();
                    }

                    // The stored tip is cleared once the coupon tile is tapped, and the tip view
                    // is then re-evaluated against the new stored value.
                    DateUtil.setCouponTips((String) null);
                    setEcouponTipsStr();
                    break;
                case R.id.profileWalletRedPackageView:
                    TrackUtil.onEvent(mContext, pageNum + "030");
                    EventTracker.trackEvent(hzPageNum, "009", null);
                    // The cash tile does not go through WalletListener.
                    gotoMyRedBagActivity();
                    break;
                case R.id.profileWalletStoredCardView:
                    TrackUtil.onEvent(mContext, pageNum + "031");
                    EventTracker.trackEvent(hzPageNum, "010", null);
                    if (walletListener != null) {
                        walletListener.onStoredCardClick();
                    }
                    break;
                case R.id.profileWalletStoredPayCode:
                    // The tap is ignored unless a listener is set, the AppEntity instance exists
                    // and its IsPaymentCodeEnable flag is true; no tracking event is logged for
                    // this row.
                    if (walletListener != null && AppEntity.GetInstance(mContext) != null) {
                        if (AppEntity.GetInstance(mContext).IsPaymentCodeEnable) {
                            walletListener.onPayCodeClick();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 设置钱包资产相关信息
     *
     * @param walletResponese
     */
    public void updateAmouontData(HZWalletResponese walletResponese) {
        // A null response keeps the values already shown.
        if (walletResponese == null) {
            return;
        }
        pointTv.setText(walletResponese.getPoint());
        storedCardTv.setText(walletResponese.getValue());
        redpackageTv.setText(walletResponese.getAmount());
        // The coupon count goes through updateAmouontCouponNum so it shares that formatting, and
        // the tip is refreshed because it may have changed since construction.
        updateAmouontCouponNum(walletResponese.getCouponNum());
        setEcouponTipsStr();
        // This only hides the row; nothing in this view makes it visible again.
        if (AppUtils.isPayCodeHidden()) {
            findViewById(R.id.profileWalletStoredPayCode).setVisibility(View.GONE);
        }
    }

    /**
     * 设置电子券数量
     *
     * @param couponNum
     */
    public void updateAmouontCouponNum(int couponNum) {
        // The count is passed through PriceFormatter.format before display.
        if (ecouponTv != null)
            ecouponTv.setText(PriceFormatter.format(couponNum));
    }

    public void setPageNum(String pageNum, String hzPageNum) {
        this.pageNum = pageNum;
        this.hzPageNum = hzPageNum;
    }

    /**
     * 现金红包
     */
    private void gotoMyRedBagActivity() {
        Intent intent = new Intent(mContext, MyRedBagActivity.class);
        // The current pageNum is passed under "prePageNumStr"; mContext must be able to start
        // activities.
        intent.putExtra("prePageNumStr", pageNum);
        mContext.startActivity(intent);
    }


}
