/*
 * Runs the stored-value card top-up screen. The user either picks one of four promotion amounts or
 * types an amount, may choose an invoice, confirms member info in a dialog and is then sent to a
 * payment screen. onCreateView binds the views, then sends the promotion request and starts a
 * wallet load. The promotion reply sets the cap, the card labels and which cards are greyed out,
 * while the wallet reply is kept for later limit checks. Card clicks and the amount field share
 * currentSelectValue and the four toggle flags, and submitPayRequest turns them into inputValue.
 * onActivityResult handles the invoice picker and the payment screen, updating the invoice label
 * or, after payment succeeds, opening the success screen.
 */
package com.almenex.hwallet.walletFragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.response.PromotionResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.CardRechargePromotionInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.memberCenter.ValidateSysPhoneNumberActivity;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.almenex.common.LanguageUtils;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.hwallet.HWalletPresenter;
import com.almenex.hwallet.model.HZWalletResponese;
import com.almenex.hwallet.walletActivity.RechargeSucessActivity;
import com.almenex.profile.profilemain.view.dialog.CVMemberSubmitInfoDialog;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;

import java.util.List;

public class RechargeFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Request code for the payment screen; onActivityResult uses it to tell payment results apart
     * from invoice-picker results.
     */
    private static final int REQUEST_CODE_TO_PAY = 10;
    /**
     * Preference key for the last chosen amount, stored as text. It is written for a typed amount
     * in submitPayRequest and on each successful promotion reply.
     */
    private final String LAST_SELECT_MONEY = "last_select_money";
    private static final int REQUEST_ID_GetCardRechargePromotion = 2;
    private View view;
    private List<CardRechargePromotionInfo> promotionInfos;
    private LinearLayout recharge_go_to_webview, recharge_money_check_one, recharge_money_check_twe, recharge_money_check_three, recharge_money_check_four;
    private RelativeLayout recharge_phone_number_rl, recharge_bill_rl;
    private LinearLayout fm_profile_title_ll;
    private Button recharge_submit;
    private TextView tvTitle, recharge_phone_number_tv, recharge_bill_tv,
            recharge_money_check_tv_one, recharge_money_check_tv_twe,
            recharge_money_check_tv_three, recharge_money_check_tv_four,
            recharge_money_more_tv, fm_profile_notice, recharge_describe,chargeEditCoverView;
    private EditText recharge_money_et;
    /**
     * Amount actually paid, set only by submitPayRequest. It is sent to the payment screen, added
     * to exCardCreditValue after a successful payment and passed to the success screen.
     */
    private int inputValue = 0;
    /**
     * Current invoice selection. initData may replace it from two preference caches, the invoice
     * picker may replace it, and it becomes null when the picker returns no data.
     */
    private InvoiceTitle invoiceTitle = new InvoiceTitle();
    private MailAddress mailAddress;
    private String emailString;
    /**
     * Each card flag is true when the next click on that card selects it, and false while that
     * card is the selected one; selecting a card resets the other three to true. isFromPayActivity
     * records whether the host was opened from payment, so the payment outcome is handed back.
     */
    private boolean oneShow = true, tweShow = true, threeShow = true, fourShow = true, isFromPayActivity = false;
    private HomeItemBar homeItemBar;
    private HZWalletResponese hzWalletInfo;
    private HWalletPresenter rechargeFragmentPresenter;
    private static final int GET_RECHARGE_INVOICE = 20;
    /**
     * Default top-up cap, replaced by the first promotion's MaxValue once promotions arrive.
     */
    private int maxTotalMoney = 5000;
    /**
     * Remaining room under the cap: the cap minus the guest's exCardCreditValue, truncated to int,
     * so 5000 − 1200.5 gives 3799. The card tiers and setMoneyCheckGray compare card values
     * against it.
     */
    private int maxMore;

    /**
     * Creates a fresh fragment with no arguments; its state comes from the host intent,
     * preferences and network replies.
     */
    public static RechargeFragment getInstance() {
        return new RechargeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumStr = "403";
        // The flag is read from the host activity's intent once per fragment creation and stays
        // false when no activity is attached yet.
        if (activity != null) {
            isFromPayActivity = activity.getIntent().getBooleanExtra("payActivityToRecharge", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recharge_fragment, null);

        // The room first uses the default cap of 5000 and is recomputed in setPromotionData once
        // the real cap is known.
        float consume = GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().exCardCreditValue : 0;

        maxMore = (int) (maxTotalMoney - consume);

        // initView must run first because the language, listener and data steps all use the fields
        // it fills.
        initView();
        initLanguage();
        initViewListener();
        initData();
        getRechargePromotion();
        // The presenter reports only through getPresenterListener, which stores the wallet info,
        // so the screen shows without waiting for the wallet reply.
        rechargeFragmentPresenter = new HWalletPresenter(activity, dialog, getPresenterListener());
        rechargeFragmentPresenter.loadWalletInfo(true, false);
        return view;
    }

    //初始化view控件
    private void initView() {
        tvTitle = view.findViewById(R.id.fm_profile_title_tv_id);
        recharge_phone_number_tv = view.findViewById(R.id.recharge_phone_number_tv);
        recharge_bill_tv = view.findViewById(R.id.recharge_bill_tv);
        recharge_money_check_tv_one = view.findViewById(R.id.recharge_money_check_tv_one);
        recharge_money_check_tv_twe = view.findViewById(R.id.recharge_money_check_tv_twe);
        recharge_money_check_tv_three = view.findViewById(R.id.recharge_money_check_tv_three);
        recharge_money_check_tv_four = view.findViewById(R.id.recharge_money_check_tv_four);
        recharge_money_more_tv = view.findViewById(R.id.recharge_money_more_tv);
        recharge_phone_number_rl = view.findViewById(R.id.recharge_phone_number_rl);
        recharge_bill_rl = view.findViewById(R.id.recharge_bill_rl);
        recharge_go_to_webview = view.findViewById(R.id.recharge_go_to_webview);
        recharge_money_check_one = view.findViewById(R.id.recharge_money_check_one);
        recharge_money_check_twe = view.findViewById(R.id.recharge_money_check_twe);
        recharge_money_check_three = view.findViewById(R.id.recharge_money_check_three);
        recharge_money_check_four = view.findViewById(R.id.recharge_money_check_four);
        fm_profile_title_ll = view.findViewById(R.id.fm_profile_title_ll);
        recharge_submit = view.findViewById(R.id.recharge_submit);
        recharge_money_et = view.findViewById(R.id.recharge_money_et);
        recharge_describe = view.findViewById(R.id.recharge_describe);
        fm_profile_notice = view.findViewById(R.id.fm_profile_notice);
        // The cover view sits over the amount field while a card is chosen, so tapping it is what
        // brings typing back.
        chargeEditCoverView = view.findViewById(R.id.recharge_money_et_cover_view);

        homeItemBar = view.findViewById(R.id.home_item_bar);
    }

    /**
     * The amount field gets an editor-action listener as well as click handling, while the other
     * views only get this fragment's click handler.
     */
    private void initViewListener() {
        recharge_money_check_one.setOnClickListener(this);
        recharge_money_check_twe.setOnClickListener(this);
        recharge_money_check_three.setOnClickListener(this);
        recharge_money_check_four.setOnClickListener(this);
        recharge_go_to_webview.setOnClickListener(this);
        recharge_bill_rl.setOnClickListener(this);
        recharge_submit.setOnClickListener(this);
        fm_profile_title_ll.setOnClickListener(this);
        recharge_money_et.setOnEditorActionListener(this);
        chargeEditCoverView.setOnClickListener(this);
    }

    /**
     * Each text is looked up by key, with the Chinese string as fallback. The invoice hint set
     * here may be replaced by InvoiceInfoCautionText in initData.
     */
    private void initLanguage() {
        tvTitle.setText(LanguageUtils.getString("key.25.1", "充值"));
        recharge_money_et.setHint(LanguageUtils.getString("key.25.8", "输入其他金额"));
        chargeEditCoverView.setText(LanguageUtils.getString("key.25.8", "输入其他金额"));
        homeItemBar.setTextViewTitleName(LanguageUtils.getString("key.25.10", "发票"));
        recharge_bill_tv.setHint(LanguageUtils.getString("key.25.30", "不需要"));
        recharge_submit.setText(LanguageUtils.getString("key.25.14", "确定"));
    }

    //设置控件显示信息
    private void initData() {
        // getInvoiceTitle loads the member-scoped cache, then userCachGetInvoice replaces it with
        // the shared "invoiceTitleOrdinary" cache, so the shared one wins whenever it parses.
        getInvoiceTitle();
        userCachGetInvoice();

        AppEntity appEntity = AppEntity.GetInstance(activity);
        if (appEntity != null && !StringUtils.isEmpty(appEntity.InvoiceInfoCautionText)) {
            // The caution text is remembered because onActivityResult compares the invoice field's
            // hint with it to decide that no invoice was chosen.
            InvoiceInfoCautionText = appEntity.InvoiceInfoCautionText;
            recharge_bill_tv.setHint(appEntity.InvoiceInfoCautionText);
        }
        AppEntity cardInvoiceAppEntity = AppEntity.GetInstance(getActivity());
        if (cardInvoiceAppEntity != null && !StringUtils.isEmpty(cardInvoiceAppEntity.InvoiceInfoIndexText)) {
            recharge_describe.setText(cardInvoiceAppEntity.InvoiceInfoIndexText);
        }
        // Shows the guest's mobile number, or an empty text when there is no guest instance.
        recharge_phone_number_tv.setText(GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().Mobile : "");
        // The shown limit is the cap minus the wallet value, floored at zero; a cap of 5000 and a
        // wallet of "4200.5" give 799. A wallet value that fails to parse counts as 0, and before
        // any wallet reply is stored the full cap is shown.
        if (hzWalletInfo != null) {
            float value_de = 0;
            try {
                value_de = Float.parseFloat(hzWalletInfo.getValue());
            } catch (Exception e) {
            }
            int more = (int) (maxTotalMoney - value_de);
            if (more <= 0) more = 0;
            recharge_money_more_tv.setText(getMaxString(more));
        } else {
            recharge_money_more_tv.setText(getMaxString(maxTotalMoney));
        }
    }

    /**
     * Builds the limit label from a localized template that holds %d inside braces, removing the
     * braces after formatting, so "充值上限￥{%d}" with 3000 becomes "充值上限￥3000". An empty result
     * yields an empty string.
     */
    private String getMaxString(int more) {
        String s = String.format(LanguageUtils.getString("key.25.27", "充值上限￥{%d}"), more);
        if (!TextUtils.isEmpty(s)) {
            return s.replaceAll("\\{", "").replaceAll("\\}", "");
        }
        return "";
    }

    /**
     * Caution hint taken from app settings; it stays null until initData finds a non-empty one.
     */
    private String InvoiceInfoCautionText;

    //获取充值优惠
    private void getRechargePromotion() {
        // Sends the promotion request with this fragment as callback: onBeforeRequest shows the
        // loading dialog, onResponseSuccess applies the reply and onFinishRequest hides the
        // dialog.
        RequestInfo requestInfo = new RequestInfo(
                REQUEST_ID_GetCardRechargePromotion, "/local/pay/GetCardRechargePromotion/",
                null, new PromotionResponse(), this);
        RequestSender.send(activity, requestInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the card terms page in the in-app web view.
            case R.id.recharge_go_to_webview:
                GoHuoDongWebView("http://m.hotel.example/Help/CardClause", "储值卡相关条款");
                break;

            // Clicking the field brings back typing mode and clears any card selection. With other
            // than exactly four promotions it returns before currentSelectValue is reset.
            case R.id.recharge_money_et:
                setChargeEditEnableState(true);
                if (!isPromotionInfosNotNull()) return;
                // Tiers compare maxMore with the card values. With values 500, 1000, 2000, 3000
                // and maxMore 1500, the third branch matches and cards one and two are deselected;
                // cards three and four were already disabled by setMoneyCheckGray. When maxMore
                // reaches the fourth value, all four are cleared.
                if (StringUtil.isEmpty(promotionInfos) || maxMore >= promotionInfos.get(0).Value) {
                    if (promotionInfos != null && promotionInfos.size() > 3 && maxMore >= promotionInfos.get(3).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(false);
                        recharge_money_check_four.setSelected(false);
                    } else if (promotionInfos != null && promotionInfos.size() > 1 && maxMore >= promotionInfos.get(0).Value && maxMore < promotionInfos.get(1).Value) {
                        recharge_money_check_one.setSelected(false);
                    } else if (promotionInfos != null && promotionInfos.size() > 2 && maxMore >= promotionInfos.get(1).Value && maxMore < promotionInfos.get(2).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                    } else if (promotionInfos != null && promotionInfos.size() > 3 && maxMore >= promotionInfos.get(2).Value && maxMore < promotionInfos.get(3).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(false);
                    }
                }
                // Clearing the preset means submitPayRequest will use only the typed text.
                currentSelectValue = 0;
                break;

            case R.id.recharge_money_et_cover_view:
                setChargeEditEnableState(true);
                break;

            //发票
            case R.id.recharge_bill_rl:
                // The invoice picker opens only once a valid amount is present, because
                // submitPayRequest otherwise shows its message and returns false; it also sets
                // inputValue.
                if (submitPayRequest()) {
                    // Reloads the shared invoice cache so the picker starts from the last saved
                    // selection.
                    userCachGetInvoice();
                    gotoFMHotelOrderInvoice(GET_RECHARGE_INVOICE);
                }
                break;

            //选择充值号码
            case R.id.recharge_phone_number_rl:
                showNeedVevisePhoneDialog();
                break;
            case R.id.fm_profile_title_ll:
                // The back title finishes the host activity with a reverse animation.
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                break;
            case R.id.recharge_money_check_one:
                // Choosing a card clears the typed amount and covers the field, so a typed value
                // and a card are never used together.
                recharge_money_et.setText("");
                recharge_money_et.setHint(LanguageUtils.getString("key.25.8", "输入其他金额"));
                setChargeEditEnableState(false);
                // With other than exactly four promotions the click stops here, leaving the field
                // covered and no card selected; tapping the cover brings typing back.
                if (!isPromotionInfosNotNull()) return;
                // The first click selects card one. The tier branches deselect only the cards that
                // maxMore still allows, and the last branch deselects all three others.
                if (oneShow) {
                    if (promotionInfos != null && promotionInfos.size() > 1 && maxMore >= promotionInfos.get(0).Value && maxMore < promotionInfos.get(1).Value) {
                        recharge_money_check_one.setSelected(true);
                    } else if (promotionInfos != null && promotionInfos.size() > 2 && maxMore >= promotionInfos.get(1).Value && maxMore < promotionInfos.get(2).Value) {
                        recharge_money_check_one.setSelected(true);
                        recharge_money_check_twe.setSelected(false);
                    } else if (promotionInfos != null && promotionInfos.size() > 3 && maxMore >= promotionInfos.get(2).Value && maxMore < promotionInfos.get(3).Value) {
                        recharge_money_check_one.setSelected(true);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(false);
                    } else {
                        recharge_money_check_one.setSelected(true);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(false);
                        recharge_money_check_four.setSelected(false);
                    }
                    // The chosen card's Value becomes currentSelectValue, which submitPayRequest
                    // uses when the field is empty.
                    if (!StringUtil.isEmpty(promotionInfos))
                        currentSelectValue = promotionInfos.get(0).Value;
                    oneShow = false;
                    tweShow = true;
                    threeShow = true;
                    fourShow = true;
                } else if (!oneShow) {
                    recharge_money_check_one.setSelected(false);
                    oneShow = true;
                    currentSelectValue = 0;
                    setChargeEditEnableState(true);
                }

                break;
            // Same toggle as card one for the second promotion. Its tier branches start at the
            // second value because setMoneyCheckGray disables card two when maxMore is below it.
            case R.id.recharge_money_check_twe:
                recharge_money_et.setText("");
                recharge_money_et.setHint(LanguageUtils.getString("key.25.8", "输入其他金额"));
                setChargeEditEnableState(false);
                if (!isPromotionInfosNotNull()) return;
                if (tweShow) {
                    if (promotionInfos != null && promotionInfos.size() > 2 && maxMore >= promotionInfos.get(1).Value && maxMore < promotionInfos.get(2).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(true);
                    } else if (promotionInfos != null && promotionInfos.size() > 3 && maxMore >= promotionInfos.get(2).Value && maxMore < promotionInfos.get(3).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(true);
                        recharge_money_check_three.setSelected(false);
                    } else {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(true);
                        recharge_money_check_three.setSelected(false);
                        recharge_money_check_four.setSelected(false);
                    }
                    if (promotionInfos != null && promotionInfos.size() > 1)
                        currentSelectValue = promotionInfos.get(1).Value;
                    oneShow = true;
                    tweShow = false;
                    threeShow = true;
                    fourShow = true;
                } else if (!tweShow) {
                    recharge_money_check_twe.setSelected(false);
                    tweShow = true;
                    currentSelectValue = 0;
                    setChargeEditEnableState(true);
                }
                break;
            // Third-card toggle; only the tier between the third and fourth values leaves card
            // four untouched.
            case R.id.recharge_money_check_three:
                recharge_money_et.setText("");
                recharge_money_et.setHint(LanguageUtils.getString("key.25.8", "输入其他金额"));
                setChargeEditEnableState(false);
                if (!isPromotionInfosNotNull()) return;
                if (threeShow) {
                    if (promotionInfos != null && promotionInfos.size() > 3 && maxMore >= promotionInfos.get(2).Value && maxMore < promotionInfos.get(3).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(true);
                    } else {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(true);
                        recharge_money_check_four.setSelected(false);
                    }
                    if (promotionInfos != null && promotionInfos.size() > 2)
                        currentSelectValue = promotionInfos.get(2).Value;
                    oneShow = true;
                    tweShow = true;
                    threeShow = false;
                    fourShow = true;
                } else if (!threeShow) {
                    recharge_money_check_three.setSelected(false);
                    threeShow = true;
                    currentSelectValue = 0;
                    setChargeEditEnableState(true);
                }
                break;
            // The fourth card has no tier branch: selecting it clears the other three.
            case R.id.recharge_money_check_four:
                recharge_money_et.setText("");
                recharge_money_et.setHint(LanguageUtils.getString("key.25.8", "输入其他金额"));
                setChargeEditEnableState(false);
                if (!isPromotionInfosNotNull()) return;
                if (fourShow) {
                    recharge_money_check_one.setSelected(false);
                    recharge_money_check_twe.setSelected(false);
                    recharge_money_check_three.setSelected(false);
                    recharge_money_check_four.setSelected(true);
                    if (promotionInfos != null && promotionInfos.size() > 3)
                        currentSelectValue = promotionInfos.get(3).Value;
                    oneShow = true;
                    tweShow = true;
                    threeShow = true;
                    fourShow = false;
                } else if (!fourShow) {
                    recharge_money_check_four.setSelected(false);
                    fourShow = true;
                    currentSelectValue = 0;
                    setChargeEditEnableState(true);
                }
                break;
            case R.id.recharge_submit:
                // Submitting validates the amount, then shows the member info dialog. Payment
                // starts from onSubmit once the member info was accepted.
                if (!submitPayRequest()) return;
                CVMemberSubmitInfoDialog cvMemberSubmitInfoDialog = new CVMemberSubmitInfoDialog(
                        "3", getChildFragmentManager(), "", getContext());
                cvMemberSubmitInfoDialog.setSubmitListener(new CVMemberSubmitInfoDialog.SubmitListener() {
                    @Override
                    public void onSubmit(boolean succeed, String msg) {
                        // A declined dialog leaves the page as it is; inputValue keeps the amount
                        // from submitPayRequest and gotoCommPayActivity reads it.
                        if (!succeed) return;
                        gotoCommPayActivity();

                    }
                });
                break;
        }
    }

    /**
     * Switches between typing mode and card mode. true enables and focuses the field, shows the
     * soft keyboard and hides the cover. When exactly four promotions exist, it also deselects the
     * reachable cards by the same tiers as the field click and clears currentSelectValue. false
     * disables the field and shows the cover, which then takes taps and calls back here with true.
     */
    private void setChargeEditEnableState(boolean state) {
        if (state) {
            recharge_money_et.setEnabled(true);
            recharge_money_et.setFocusable(true);
            recharge_money_et.setFocusableInTouchMode(true);
            recharge_money_et.requestFocus();
            recharge_money_et.findFocus();
            AppUtils.showSoftInput(recharge_money_et, activity);
            chargeEditCoverView.setVisibility(View.GONE);

            //验证下当前选的是哪一个
            if (isPromotionInfosNotNull()) {
                if (StringUtil.isEmpty(promotionInfos) || maxMore >= promotionInfos.get(0).Value) {
                    if (promotionInfos != null && promotionInfos.size() > 3 && maxMore >= promotionInfos.get(3).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(false);
                        recharge_money_check_four.setSelected(false);
                    } else if (promotionInfos != null && promotionInfos.size() > 1 && maxMore >= promotionInfos.get(0).Value && maxMore < promotionInfos.get(1).Value) {
                        recharge_money_check_one.setSelected(false);
                    } else if (promotionInfos != null && promotionInfos.size() > 2 && maxMore >= promotionInfos.get(1).Value && maxMore < promotionInfos.get(2).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                    } else if (promotionInfos != null && promotionInfos.size() > 3 && maxMore >= promotionInfos.get(2).Value && maxMore < promotionInfos.get(3).Value) {
                        recharge_money_check_one.setSelected(false);
                        recharge_money_check_twe.setSelected(false);
                        recharge_money_check_three.setSelected(false);
                    }
                }
                currentSelectValue = 0;
            }
        } else {
            recharge_money_et.setEnabled(false);
            chargeEditCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens phone verification with the guest info and "isPassword" set, under request code 1,
     * which onActivityResult has no case for.
     */
    private void gotoRevisePhoneNumberActivity() {
        Intent intent = new Intent(activity, ValidateSysPhoneNumberActivity.class);
        intent.putExtra("guestInfo", GuestInfo.GetInstance());
        intent.putExtra("isPassword", true);
        startActivityForResult(intent, 1);
    }

    //是否需要修改手机号
    private void showNeedVevisePhoneDialog() {
        // A two-button dialog asks whether the phone number is correct and notes that card payment
        // needs an SMS code; only the second button opens phone verification.
        DialogBuilder.getInstance().create(activity, null, null, LanguageUtils.getString("key.25.4", "手机号是否正确") + "\n" + LanguageUtils.getString("key.25.5", "储值卡支付时需接受短信验证码"), LanguageUtils.getString("key.25.6", "关闭"), null, LanguageUtils.getString("key.25.7", "在线修改"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gotoRevisePhoneNumberActivity();
            }
        }).show();
    }

    //设置优惠选项卡的灰色
    private void setMoneyCheckGray(int more) {
        if (promotionInfos == null)
            return;
        if (promotionInfos.size() > 0 && more < promotionInfos.get(0).Value) {
            recharge_money_check_one.setEnabled(false);
            recharge_money_check_twe.setEnabled(false);
            recharge_money_check_three.setEnabled(false);
            recharge_money_check_four.setEnabled(false);
            recharge_money_check_one.setBackgroundColor(Color.WHITE);
            recharge_money_check_twe.setBackgroundColor(Color.WHITE);
            recharge_money_check_three.setBackgroundColor(Color.WHITE);
            recharge_money_check_four.setBackgroundColor(Color.WHITE);
            recharge_money_check_tv_one.setTextColor(Color.LTGRAY);
            recharge_money_check_tv_twe.setTextColor(Color.LTGRAY);
            recharge_money_check_tv_three.setTextColor(Color.LTGRAY);
            recharge_money_check_tv_four.setTextColor(Color.LTGRAY);
        } else if (promotionInfos.size() > 1 && more >= promotionInfos.get(0).Value && more < promotionInfos.get(1).Value) {
            recharge_money_check_twe.setEnabled(false);
            recharge_money_check_three.setEnabled(false);
            recharge_money_check_four.setEnabled(false);
            recharge_money_check_twe.setBackgroundColor(Color.WHITE);
            recharge_money_check_three.setBackgroundColor(Color.WHITE);
            recharge_money_check_four.setBackgroundColor(Color.WHITE);
            recharge_money_check_tv_twe.setTextColor(Color.LTGRAY);
            recharge_money_check_tv_three.setTextColor(Color.LTGRAY);
            recharge_money_check_tv_four.setTextColor(Color.LTGRAY);
        } else if (promotionInfos.size() > 2 && more >= promotionInfos.get(1).Value && more < promotionInfos.get(2).Value) {
            recharge_money_check_three.setEnabled(false);
            recharge_money_check_four.setEnabled(false);
            recharge_money_check_three.setBackgroundColor(Color.WHITE);
            recharge_money_check_four.setBackgroundColor(Color.WHITE);
            recharge_money_check_tv_three.setTextColor(Color.LTGRAY);
            recharge_money_check_tv_four.setTextColor(Color.LTGRAY);
        } else if (promotionInfos.size() > 3 && more >= promotionInfos.get(2).Value && more < promotionInfos.get(3).Value) {
            recharge_money_check_four.setEnabled(false);
            recharge_money_check_four.setBackgroundColor(Color.WHITE);
            recharge_money_check_tv_four.setTextColor(Color.LTGRAY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("tag", "");
        // Any non-OK result, such as backing out of the invoice picker, leaves all state
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TO_PAY:
                if (data != null) {
                    // The success toast shows when the flag is set or the action string is
                    // "success", but only the flag drives the credit update and the success screen
                    // below. A "cancle" action shows nothing.
                    boolean paySucceed = data.getBooleanExtra("isPaySuccess", false);
                    String payResultAction = data.getStringExtra("payResultAction");
                    if (paySucceed || "success".equalsIgnoreCase(payResultAction)) {
                        ToastUtil.show(activity, LanguageUtils.getString("key.25.28", "充值成功"));
                    } else if ("failed".equalsIgnoreCase(payResultAction)) {
                        ToastUtil.show(activity, LanguageUtils.getString("key.25.29", "充值失败"));
                    } else if ("cancle".equalsIgnoreCase(payResultAction)) {
                    }

                    // When the host was opened from payment, the success flag is set as the host
                    // activity's result so the caller receives it.
                    if (isFromPayActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("isPaySuccess", paySucceed);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }

                    if (paySucceed) {
                        GuestInfo guestInfo = GuestInfo.GetInstance();
                        if (guestInfo != null) {
                            // Adds the paid amount to the local credit value, so the next maxMore
                            // computation is lower; 1200 credit plus 500 paid gives 1700.
                            guestInfo.exCardCreditValue += inputValue;
                        }
                    }

                    if (invoiceTitle == null) {
                        invoiceTitle = new InvoiceTitle();
                    }

                    // The pay and order ids are stored on the invoice, so the invoice passed to
                    // the success screen carries them.
                    String payId = data.getStringExtra("payId");
                    String orderId = data.getStringExtra("orderId");

                    invoiceTitle.PayID = payId;
                    invoiceTitle.orderId = orderId;
                    if (paySucceed) {
                        // No invoice is assumed when the field shows the "不需要" text while its hint
                        // still equals the caution text, or when the field is empty; anything else
                        // counts as a chosen invoice. The host activity is finished in both cases.
                        if ((LanguageUtils.getString("key.25.30", "不需要").equals(recharge_bill_tv.getText().toString()) && recharge_bill_tv.getHint().toString().equals(InvoiceInfoCautionText)) || recharge_bill_tv.getText().toString().equals("")) {
                            gotoRechargeSucessActivity(false);
                            activity.finish();
                        } else {
                            gotoRechargeSucessActivity(true);
                            activity.finish();
                        }
                    }
                }
                break;
            case GET_RECHARGE_INVOICE:
                if (data != null) {
                    // The picker returns either a normal selection or a private one. A
                    // PrivateInvoiceEntity is marked with sign 1, the mark that the branch below
                    // and gotoRechargeSucessActivity check.
                    invoiceTitle = (InvoiceTitle) data.getSerializableExtra("currentSelectInvoice");
                    if (invoiceTitle == null) {
                        invoiceTitle = (InvoiceTitle) data.getSerializableExtra("privateInvoice");
                    }
                    if (invoiceTitle != null && invoiceTitle instanceof PrivateInvoiceEntity) {
                        invoiceTitle.sign = 1;
                    }
                    mailAddress = (MailAddress) data.getSerializableExtra("mailAddress");
                    emailString = data.getStringExtra("email");
                    // The selection is cached as JSON under the shared key that userCachGetInvoice
                    // reads, so the next picker visit starts from it.
                    PreferenceUtils.putString("invoiceTitleOrdinary", JsonUtil.toJson(invoiceTitle));
                    //专票
                    if (invoiceTitle != null && invoiceTitle.sign == 1) {
                        // Names longer than 12 characters are cut to their first 9 plus "...", so
                        // a 15-character name shows 9. Mail takes precedence over email, and with
                        // neither the label is left unchanged.
                        if (invoiceTitle.TaxpayerName != null && invoiceTitle.TaxpayerName.length() > 12) {
                            if (mailAddress != null) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.19", "邮寄纸质发票") + "(" + invoiceTitle.TaxpayerName.substring(0, 9) + "...)");
                            } else if (!StringUtils.isEmpty(emailString)) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.20", "电子发票") + "(" + invoiceTitle.TaxpayerName.substring(0, 9) + "...)");
                            }
                        } else if (invoiceTitle.TaxpayerName != null) {
                            if (mailAddress != null) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.19", "邮寄纸质发票") + "(" + invoiceTitle.TaxpayerName + ")");
                            } else if (!StringUtils.isEmpty(emailString)) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.20", "电子发票") + "(" + invoiceTitle.TaxpayerName + ")");
                            }
                        } else {
                            recharge_bill_tv.setText(LanguageUtils.getString("key.25.21", "专票"));
                        }
                    }
                    //普票
                    else if (invoiceTitle != null) {

                        // For ordinary invoices the limit is 13: a longer name shows its first 13
                        // characters plus "...".
                        if (invoiceTitle.TaxpayerName != null && invoiceTitle.TaxpayerName.length() > 13) {
                            if (mailAddress != null) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.19", "邮寄纸质发票") + "(" + invoiceTitle.TaxpayerName.substring(0, 13) + "...)");
                            } else if (!StringUtils.isEmpty(emailString)) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.20", "电子发票") + "(" + invoiceTitle.TaxpayerName.substring(0, 13) + "...)");
                            }
                        } else if (invoiceTitle.TaxpayerName != null) {
                            if (mailAddress != null) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.19", "邮寄纸质发票") + "(" + invoiceTitle.TaxpayerName + ")");
                            } else if (!StringUtils.isEmpty(emailString)) {
                                recharge_bill_tv.setText(LanguageUtils.getString("key.25.20", "电子发票") + "(" + invoiceTitle.TaxpayerName + ")");
                            }
                        } else {
                            recharge_bill_tv.setText(LanguageUtils.getString("key.25.31", "普票"));
                        }
                    } else {
                        // A result without any invoice means none is wanted, so the label and the
                        // cache are reset.
                        recharge_bill_tv.setText(LanguageUtils.getString("key.25.30", "不需要"));
                        PreferenceUtils.putString("invoiceTitleOrdinary", null);
                    }
                } else {
                    // Missing data clears the cache and the selection, so no invoice is attached
                    // to the next payment.
                    PreferenceUtils.putString("invoiceTitleOrdinary", null);
                    invoiceTitle = null;
                    recharge_bill_tv.setText(LanguageUtils.getString("key.25.30", "不需要"));
                }
                break;

        }
    }

    /**
     * Amount of the selected card, or 0 when none is selected; submitPayRequest uses it only when
     * the amount field is empty.
     */
    private int currentSelectValue = 0;

    /**
     * Starts payment for inputValue, which submitPayRequest must already have set, after copying
     * the amount as text into the invoice. The result returns under REQUEST_CODE_TO_PAY.
     */
    private void gotoCommPayActivity() {
        if (invoiceTitle != null)
            invoiceTitle.Amount = inputValue + "";
        Intent intent = new Intent(activity, HotelPayActivity.class);
        intent.putExtra("businessId", "CardRecharge");
        intent.putExtra("payTotalPrice", (float) inputValue);
        startActivityForResult(intent, REQUEST_CODE_TO_PAY);
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    /**
     * Loads the member's saved invoice from a key built with the member id. A missing or empty
     * entry, or a parse failure, leaves invoiceTitle unchanged.
     */
    private void getInvoiceTitle() {
        String value = PreferenceUtils.getString("INVOICE_STR" + AppUtils.getMemberId(), null);
        if (value != null && !value.equals("")) {
            try {
                invoiceTitle = JsonUtil.fromJson(value, InvoiceTitle.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the success screen with the paid amount and, when an invoice is wanted, the invoice
     * filled with mailing or email details. The invoice type is "2", or "3" for entries with sign
     * 1.
     */
    private void gotoRechargeSucessActivity(boolean isNeedInvoice) {
        Intent intent = new Intent(activity, RechargeSucessActivity.class);
        intent.putExtra("inputValue", inputValue);
        if (isNeedInvoice) {
            if (mailAddress != null) {
                StringBuilder sb = new StringBuilder();
                // The address joins province, city, district and street. A province containing 上海,
                // 北京, 天津 or 重庆 is left out, so "北京市", "北京市", "朝阳区", "X路1号" gives "北京市朝阳区X路1号".
                // City and district are added only when both their code and name are present.
                if (!StringUtil.isEmpty(mailAddress.ProvinceChs) && !mailAddress.ProvinceChs.contains("上海") && !mailAddress.ProvinceChs.contains("北京") && !mailAddress.ProvinceChs.contains("天津") && !mailAddress.ProvinceChs.contains("重庆")) {
                    sb.append(mailAddress.ProvinceChs);
                }
                if (!StringUtil.isEmpty(mailAddress.CityCode) && !StringUtil.isEmpty(mailAddress.CityChs)) {
                    sb.append(mailAddress.CityChs);
                }
                if (!StringUtil.isEmpty(mailAddress.AreaCode) && !StringUtil.isEmpty(mailAddress.AreaChs)) {
                    sb.append(mailAddress.AreaChs);
                }
                if (!StringUtil.isEmpty(mailAddress.Address)) {
                    sb.append(mailAddress.Address);
                }
                if (invoiceTitle == null) {
                    invoiceTitle = new InvoiceTitle();
                }
                invoiceTitle.ContactAddress = sb.toString();
                invoiceTitle.ContactMobile = mailAddress.Mobile;
                invoiceTitle.ContactName = mailAddress.ReceiverName;
                invoiceTitle.PostalCode = mailAddress.ZipCode;
            }
            if (!StringUtils.isEmpty(emailString)) {
                if (invoiceTitle == null) {
                    invoiceTitle = new InvoiceTitle();
                }
                invoiceTitle.email = emailString;
            }
            invoiceTitle.valueInvoiceType = "2";
            if (invoiceTitle.sign == 1) {
                invoiceTitle.valueInvoiceType = "3";
            }
            intent.putExtra("invoiceTitle", invoiceTitle);
        }
        startActivityForResult(intent, 890);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the editor action keep its default handling.
        Logger.d("actionId", "111111111111" + actionId);
        return false;
    }

    /**
     * Opens the invoice picker with the settings notice, the current selection and the mail
     * address; its result returns under the given request code to onActivityResult.
     */
    private void gotoFMHotelOrderInvoice(int requestCode) {
        AppEntity appEntity = AppEntity.GetInstance(getActivity());
        String fpnoticeStr = "";
        if (appEntity != null && !StringUtils.isEmpty(appEntity.InvoiceInfoDetailText)) {
            fpnoticeStr = appEntity.InvoiceInfoDetailText;
        }

        Intent intent = new Intent(activity, InvoiceCheckActivity.class);
        intent.putExtra("TaxPayerText", fpnoticeStr);
        intent.putExtra("SelectInvoice", invoiceTitle);
        intent.putExtra("isNeedAddress", true);
        intent.putExtra("forbidMaillAddressInvoice", true);
        intent.putExtra("orderId", "");
        intent.putExtra("mailAddress", mailAddress);
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Replaces invoiceTitle with the shared cached selection written in onActivityResult; parse
     * errors are ignored and keep the previous value.
     */
    private void userCachGetInvoice() {
        String currentOrder_str = PreferenceUtils.getString("invoiceTitleOrdinary", null);

        try {
            invoiceTitle = JsonUtil.fromJson(currentOrder_str, InvoiceTitle.class);

        } catch (Exception e) {
        }
    }

    //判断输入的充值金额是否可以走充值流程
    private boolean submitPayRequest() {
        // A typed amount takes precedence over a selected card, and an empty field with no card
        // selected shows a prompt and fails.
        String valueStr = recharge_money_et.getText().toString().trim();
        if (TextUtils.isEmpty(valueStr) && currentSelectValue == 0) {
            NetworkUtil.show(activity, LanguageUtils.getString("key.25.15", "请输入或选择充值金额"));
            return false;
        } else if (!TextUtils.isEmpty(valueStr)) {
            // The cap check uses the wallet value, not exCardCreditValue, and runs only once a
            // wallet reply has been stored. A wallet of 4200 plus a typed 1000 exceeds a cap of
            // 5000, so the limit message is shown and false returned; a typed 800 reaches exactly
            // 5000 and passes.
            inputValue = Integer.parseInt(valueStr);
            //判断是否超过充值上限
            if (hzWalletInfo != null) {
                float value_de = 0;
                try {
                    value_de = Float.parseFloat(hzWalletInfo.getValue());
                } catch (Exception e) {
                }
                if (value_de + inputValue > maxTotalMoney) {
                    String s;
                    try {
                        // The cap is formatted without decimals and the template's braces are
                        // removed afterwards.
                        s = String.format(LanguageUtils.getString("key.25.22", "温馨提示！储值金额上限为{%.0f}元！"), (float) maxTotalMoney);
                        if (!TextUtils.isEmpty(s)) {
                            s = s.replaceAll("\\{", "").replaceAll("\\}", "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        s = String.format(LanguageUtils.getString("key.25.22", "温馨提示！储值金额上限为{%.0f}元！"), (float) maxTotalMoney);
                    }
                    NetworkUtil.show(activity, s);
                    return false;
                }
            }
            // Only a typed amount is remembered under LAST_SELECT_MONEY, prefixed with the
            // currency string resource.
            PreferenceUtils.putString(LAST_SELECT_MONEY, getResources().getString(R.string.str_rmb) + inputValue);
        } else {
            // Card amounts are not checked against the cap here; setMoneyCheckGray has already
            // disabled cards beyond the room.
            inputValue = currentSelectValue;
        }
        return true;
    }

    @Override
    public boolean onBeforeRequest(int requestId) {
        // Only the promotion request uses the shared loading dialog. It is created on first use
        // and shown only while the activity is not finishing and the dialog is not already
        // visible.
        if (requestId == REQUEST_ID_GetCardRechargePromotion) {
            if (dialog == null)
                dialog = NetworkUtil.createLoadingDialog(activity);

            if (dialog != null && !NetworkUtil.isActivityFinishing(activity) && !dialog.isShowing()) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestId) {
        // A non-negative code counts as success, and a negative one shows the server message as a
        // toast; the base class handling runs in both cases.
        if (result.getCode() >= 0) {
            responseSuccess(requestId, result);
        } else {
            responseFail(requestId, result);
        }
        return super.onResponseSuccess(result, requestId);
    }

    private void responseFail(int requestId, ResponseResult result) {
        ToastUtil.show(activity, result.getMessage());
    }

    private void responseSuccess(int requestId, ResponseResult result) {
        switch (requestId) {
            case REQUEST_ID_GetCardRechargePromotion:
                // Stores a fixed amount text, then applies the promotions. setPromotionData
                // updates the cap and maxMore before setMoneyCheckGray reads maxMore, so the
                // greying uses the new cap.
                PreferenceUtils.putString(LAST_SELECT_MONEY, getResources().getString(R.string.str_rmb) + "1000" + "(返" + "50" + ")");
                PromotionResponse pr = (PromotionResponse) result;
                setPromotionData(pr.getPromotions());
                setMoneyCheckGray(maxMore);
                break;
        }
    }

    /**
     * Applies promotions. An empty list returns at once, keeping the default cap, the card labels
     * and maxMore. Otherwise the first entry supplies the notice text and the cap.
     */
    private void setPromotionData(List<CardRechargePromotionInfo> promotions) {
        if (StringUtil.isEmpty(promotions)) return;
        if ((promotions != null && promotions.size() > 0) && !TextUtils.isEmpty(promotions.get(0).NewTips)) {
            fm_profile_notice.setText(promotions.get(0).NewTips);
        }

        maxTotalMoney = (int) promotions.get(0).MaxValue;
        float consume = GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().exCardCreditValue : 0;
        // maxMore is based on exCardCreditValue, while the label below is based on the wallet
        // value, so the two limits can differ.
        maxMore = (int) (maxTotalMoney - consume);

        if (hzWalletInfo != null) {
            float value_de = 0;
            try {
                value_de = Float.parseFloat(hzWalletInfo.getValue());
            } catch (Exception e) {
            }
            int more = (int) (maxTotalMoney - value_de);
            if (more <= 0) more = 0;
            recharge_money_more_tv.setText(getMaxString(more));
        } else {
            recharge_money_more_tv.setText(getMaxString(maxTotalMoney));
        }

        promotionInfos = promotions;
        // Card labels are filled only for exactly four entries, the same count
        // isPromotionInfosNotNull requires before card clicks do anything.
        if (!StringUtil.isEmpty(promotionInfos) && promotionInfos.size() == 4) {
            recharge_money_check_tv_one.setText(promotionInfos.get(0).Description);
            recharge_money_check_tv_twe.setText(promotionInfos.get(1).Description);
            recharge_money_check_tv_three.setText(promotionInfos.get(2).Description);
            recharge_money_check_tv_four.setText(promotionInfos.get(3).Description);
        }
    }

    @Override
    public boolean onFinishRequest(int requestId) {
        // Dismisses the loading dialog when any request finishes, but only while the activity
        // context is still alive.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity))
            dialog.dismiss();
        return false;
    }

    /**
     * True only for exactly four promotions, the number of cards on screen.
     */
    private boolean isPromotionInfosNotNull() {
        return promotionInfos != null && promotionInfos.size() == 4;
    }

    /**
     * 进入活动的webView
     */

    private void GoHuoDongWebView(String url, String title) {
        // Opens the titled web view with the URL, the title and this page's number; it is started
        // from the host activity, so no result comes back here.
        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.titledWebKind);
        bundle.putString("URL", url);
        bundle.putString("title", title);
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @NonNull
    HWalletPresenter.OnWalletListener getPresenterListener() {
        return new HWalletPresenter.OnWalletListener() {

            @Override
            public void onWalletInfoLoaded(HZWalletResponese walletResponese) {
                hzWalletInfo = walletResponese;
            }

            @Override
            public void onWalletError(int requestCode) {

            }
        };
    }

}
