/*
 * Collects a credit card's CVN, expiry, bank-reserved phone number and SMS code, then binds the
 * card or makes a first payment with it. Tapping the code button runs checkPhone and sendSmsCode,
 * which posts request 2 and starts a one-second scheduler whose ticks reach the handler and drive
 * the button's countdown label. Tapping submit runs validateInput and parseExpiryDate, fills
 * bankInfo, and then picks firstPay, firstCommonPay or bindCreditCard by payType; these send
 * request 9 for payments and 3 for a bind. Responses return through onResponseSuccess, which hands
 * bankInfo to the host's BindCardListener and, for payments, closes the screen through
 * finishPayment. The fields expiryTime, bankInfo, countdown and the inherited dialog are shared
 * across these steps, so their order matters.
 */
package com.pelvevik.my.cardcredit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.PayInfoResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.SmsResponse;
import com.pelvevik.entity.AddCard;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.entity.TimeList;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.WheelView.WheelViewTimeList;
import com.almenex.util.Logger;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.PhoneWithCodeView;
import com.almenex.common.TrackUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：信用卡验证界面
 */
public class BankNumCheckFragment extends BaseFragment implements View.OnClickListener{
    private ActionBar actionBar;
    private TextView bankNameView;
    private TextView bankNumView;
    private EditText dateEdit;
    private PhoneWithCodeView phoneView;
    private EditText verifyCodeEdit;
    private Button getCodeButton;
    private ImageView bankIconView;
    /**
     * selectedYear and selectedMonth track the wheels in the date popup, and expiryTime is the
     * value that formatExpiry serializes. The popup's confirm button fills expiryTime, and
     * parseExpiryDate later overwrites it from the text field.
     */
    private TimeList selectedYear;
    private TimeList selectedMonth;
    private TimeList expiryTime;
    /**
     * Host activity, cast in onAttach. It stays null when the host does not implement
     * BindCardListener.
     */
    private BindCardListener callback;
    private EditText cvnEdit;
    private TextView phoneTitleView;
    private TextView verifyCodeTitleView;
    private TextView tipInfo1View;
    private TextView tipInfo2View;
    private TextView saveAsUsualView;
    private Button submitButton;
    private TextView cardKindView;
    private TextView dateTitleView;
    private List<TimeList> yearList;
    private List<TimeList> monthList;
    private LinearLayout saveLayout;
    private RelativeLayout dateLayout;
    private AddCard addCard;
    private BankInfo bankInfo;
    private CheckBox selectCheckBox;
    private ImageView cvnImageView;
    private ImageView validityImageView;
    /**
     * Single-thread scheduler behind the SMS resend countdown. startCountdown replaces it on every
     * send, and the handler shuts it down when the countdown runs out.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Seconds left before another code can be requested. sendSmsCode sets it, the handler
     * decrements it, and CountdownTask reads it on the scheduler's thread to decide which message
     * to post.
     */
    private int countdown;
    /**
     * Only modeNone (a tick) and modeOne (countdown finished) are used as message codes by
     * CountdownTask and the handler.
     */
    private final int modeNone = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int maxCountdown = 30;

    /**
     * Runs the countdown's UI changes on the thread whose Looper the handler was created on. On a
     * tick it shows the current value and then decrements it. Starting from 3, ticks show 3, 2 and
     * 1; the next run sees 0, sends modeOne, re-enables the button with the "get again" text and
     * stops the scheduler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case modeNone:
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(activity.getResources().getString(R.string.SendedValidCode, countdown));
                    countdown--;
                    break;
                case modeOne:
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.getValidCodeAgain);
                    scheduler.shutdown();
                    break;
            }
        }
    };

    private LayoutInflater inflater;
    private String cardNumber = "";
    /**
     * Sent as isCommonCard in the bind and pay requests. It starts at 1, and only the checkbox
     * listener in initViews changes it.
     */
    private int commonCardFlag = 1;
    private int unusedCount = 0;

    private String orderId;
    private OrderInfo orderInfo;
    private String businessId;
    /**
     * Chooses the request path. 2 and 20 go to firstPay, 10 and 21 go to firstCommonPay, and any
     * other value binds the card; 20 and 21 also send the credit-authorization variant of the
     * amounts.
     */
    private int payType;
    private int pointAmount;
    private float walletAmount;
    private float valueCardAmount;
    private float thirdAmount;
    private float validCount;
    private String index;

    private String payCenterOrderId;
    private String uPayCoupon;

    private boolean payFlag;
    private OrderPayWebAlipayInfo alipayInfo;
    private float totalAmount;
    private String orderTitle;

    /**
     * Cleared by handleSmsSent once the server reports the code was sent.
     */
    private boolean smsNotSent = true;

    /**
     * This is the only place the payment fields are set; the host sets the arguments afterwards.
     * The plain values are kept across recreation in the saved state; a fragment recreated by the
     * system still has null orderInfo, addCard and alipayInfo.
     */
    public static BankNumCheckFragment newInstance(OrderInfo orderInfo,String businessId,AddCard addCard,String cardNumber,int pointAmount,
                                                   float walletAmount,float valueCardAmount,
                                                   float thirdAmount,int payType,String orderId,String index,String payCenterOrderId,
                                                   String uPayCoupon,float validCount,boolean payFlag,OrderPayWebAlipayInfo alipayWebInfo, float totalAmount, String orderTitle) {
        BankNumCheckFragment fragment = new BankNumCheckFragment();
        fragment.orderInfo = orderInfo;
        fragment.addCard = addCard;
        fragment.cardNumber = cardNumber;
        fragment.businessId = businessId;
        fragment.pointAmount = pointAmount;
        fragment.walletAmount = walletAmount;
        fragment.valueCardAmount = valueCardAmount;
        fragment.thirdAmount = thirdAmount;
        fragment.payType = payType;
        Logger.log("yy", "绑定卡号：" + cardNumber);
        fragment.orderId = orderId;
        fragment.index = index;
        fragment.validCount = validCount;
        fragment.payCenterOrderId = payCenterOrderId;
        fragment.uPayCoupon = uPayCoupon;
        fragment.payFlag = payFlag;
        fragment.alipayInfo = alipayWebInfo;
        fragment.totalAmount = totalAmount;
        fragment.orderTitle = orderTitle;
        return fragment;
    }

    /**
     * Looks up every view in the inflated layout, so it must run after onCreateView has assigned
     * view. onCreateView calls it before initData, which uses these fields.
     */
    private void initViews()
    {
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        cardKindView = (TextView) view.findViewById(R.id.Cardkind);
        dateTitleView = (TextView)view.findViewById(R.id.tv_var_date);
        phoneTitleView = (TextView)view.findViewById(R.id.tv_phone_title);
        verifyCodeTitleView = (TextView)view.findViewById(R.id.tv_verify_code);
        tipInfo1View = (TextView)view.findViewById(R.id.tv_tip_info1);
        tipInfo2View = (TextView)view.findViewById(R.id.tv_tip_info2);
        saveAsUsualView = (TextView)view.findViewById(R.id.tv_save_as_usual);
        cvnEdit = (EditText)view.findViewById(R.id.etCVN);
        dateEdit = (EditText)view.findViewById(R.id.edtDate);
        phoneView = (PhoneWithCodeView)view.findViewById(R.id.bank_check_phone_view);
        verifyCodeEdit = (EditText)view.findViewById(R.id.etPwd);
        getCodeButton = (Button)view.findViewById(R.id.btnCode);
        bankIconView = (ImageView)view.findViewById(R.id.bank_Icn);
        bankNumView = (TextView)view.findViewById(R.id.bankNum);
        bankNameView = (TextView)view.findViewById(R.id.bankName);
        submitButton = (Button)view.findViewById(R.id.btnSubmit);
        selectCheckBox = (CheckBox)view.findViewById(R.id.cbSelect);
        cvnImageView = (ImageView)view.findViewById(R.id.imgCVN);
        validityImageView = (ImageView)view.findViewById(R.id.imgValidity);
        dateLayout = (RelativeLayout)view.findViewById(R.id.layoutChooseDate);

        // Only the four payment types show the save-as-usual row and a payment label on the submit
        // button.
        if (payType == 2 || payType == 10 || payType == 20 || payType == 21) {
            saveLayout = (LinearLayout) view.findViewById(R.id.laySave);
            saveLayout.setVisibility(View.VISIBLE);
            submitButton.setText("确认支付");
        }

        cvnImageView.setOnClickListener(this);
        validityImageView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Submit starts disabled. Only the watcher on the code field below turns it on.
        submitButton.setEnabled(false);
        // Mirrors the checkbox into commonCardFlag: checked gives 1, unchecked gives 0.
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    commonCardFlag = 1;
                } else {
                    commonCardFlag = 0;
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Submit is enabled only when all four fields are non-empty. The watcher is
                // attached to the code field alone, so editing the other fields after the code is
                // typed does not re-check them.
                if (cvnEdit.getText().length() > 0
                        && dateEdit.getText().length() > 0
                        && phoneView.getText().length() > 0
                        && verifyCodeEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Each label comes from LanguageUtils by key, with the Chinese text as the fallback.
        actionBar.setTitle(LanguageUtils.getString("key.29.2", "银行卡验证"));
        cardKindView.setText(LanguageUtils.getString("key.29.42", "信用卡"));
        cvnEdit.setHint(LanguageUtils.getString("key.29.26", "卡背后3位"));
        dateTitleView.setText(LanguageUtils.getString("key.28.9", "有效期"));
        dateEdit.setHint(LanguageUtils.getString("key.28.10", "请选择有效期"));
        phoneTitleView.setText(LanguageUtils.getString("key.29.32", "手机号"));
        phoneView.setHint(LanguageUtils.getString("key.29.33", "银行预留（中国）手机号码"));
        verifyCodeTitleView.setText(LanguageUtils.getString("key.29.34", "验证码"));
        verifyCodeEdit.setHint(LanguageUtils.getString("key.29.35", "请输入验证码"));
        // This runs after the payType branch above, so for every payType the button ends with this
        // label.
        submitButton.setText(LanguageUtils.getString("key.29.39", "提交"));
        getCodeButton.setText(LanguageUtils.getString("key.29.44", "获取验证码"));
        tipInfo1View.setText(" •  " + LanguageUtils.getString("key.29.36", "云栖酒店不会记录你任何银行卡信息，所有信息均由加密通道传递给中国银联"));
        tipInfo2View.setText(" •  " + LanguageUtils.getString("key.29.37", "本服务由银联在线提供技术支持"));
        saveAsUsualView.setText(LanguageUtils.getString("key.29.40", "保存为常用卡"));
    }

    /**
     * Fills the card header and prefills the phone. It depends on views from initViews and on
     * addCard from newInstance, which is null after system recreation, so in that case the header
     * is left unset.
     */
    private void initData()
    {
        // New empty holders. The expiry is filled later by the picker or parseExpiryDate, and
        // bankInfo is filled on submit or when sending the code.
        expiryTime = new TimeList();
        bankInfo = new BankInfo();
        inflater = activity.getLayoutInflater();

        String bankName = "";
        String cardCode = "";
        if (addCard != null) {

            bankIconView.setImageResource(AppUtils.getBankIcon(addCard.BankShortName));
            bankName = addCard.BankShortName != null ? addCard.BankShortName : "";
            bankNameView.setText(bankName);

            // Keeps the last four characters of the card number, for example "…12345678" gives
            // "5678". The substring requires the number to have at least four characters.
            cardCode = addCard.AccountCardNumber != null ? addCard.AccountCardNumber.substring(addCard.AccountCardNumber.length() - 4, addCard.AccountCardNumber.length()) : "";
            bankNumView.setText(LanguageUtils.getString("key.29.41", "尾号") + cardCode);
            // Copies the discount into bankInfo so it goes back to the host with the rest of the
            // card data.
            bankInfo.Discount = addCard.Discount;
        }
        // Prefills the phone number from the logged-in guest, or empty when there is none.
        phoneView.setText(GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().Mobile : "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageNum is set before super.onCreate and pageNumStr after it. onClick uses both as
        // tracking prefixes, for example pageNumStr "409" plus "001" for the code button.
        pageNum = "1061";
        super.onCreate(savedInstanceState);
        this.pageNumStr = "409";
        // Restores only the plain values saved in onSaveInstanceState. Object fields such as
        // orderInfo stay null, so the pay paths fall back to the amount fields.
        if (savedInstanceState != null) {
            cardNumber = savedInstanceState.getString("cardNumber");
            businessId = savedInstanceState.getString("businessId");
            pointAmount = savedInstanceState.getInt("pointAmount");
            walletAmount = savedInstanceState.getFloat("walletAmount");
            valueCardAmount = savedInstanceState.getFloat("valueCardAmount");
            thirdAmount = savedInstanceState.getFloat("thirdAmount");
            payType = savedInstanceState.getInt("payType");
            orderId = savedInstanceState.getString("orderId");
            index = savedInstanceState.getString("index");
            validCount = savedInstanceState.getFloat("validCount");
            payCenterOrderId = savedInstanceState.getString("payCenterOrderId");
            uPayCoupon = savedInstanceState.getString("uPayCoupon");
            totalAmount = savedInstanceState.getFloat("totalAmount");
            orderTitle = savedInstanceState.getString("orderTitle");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match those read in onCreate. A field added to one list and
        // not the other is lost on recreation.
        super.onSaveInstanceState(outState);
        outState.putString("cardNumber", cardNumber);
        outState.putString("businessId", businessId);
        outState.putInt("pointAmount", pointAmount);
        outState.putFloat("walletAmount", walletAmount);
        outState.putFloat("valueCardAmount", valueCardAmount);
        outState.putFloat("thirdAmount", thirdAmount);
        outState.putInt("payType", payType);
        outState.putString("orderId", orderId);
        outState.putString("index", index);
        outState.putFloat("validCount", validCount);
        outState.putString("payCenterOrderId", payCenterOrderId);
        outState.putString("uPayCoupon", uPayCoupon);
        outState.putFloat("totalAmount", totalAmount);
        outState.putString("orderTitle", orderTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initData because initData writes into the views that initViews
        // looks up.
        view = inflater.inflate(R.layout.banknumcheck, container, false);
        initViews();
        initData();
        return view;
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // A blocking loading dialog is shown only for bind (3) and payment (9) requests; the SMS
        // request (2) shows none. The dialog goes into the shared dialog field, which
        // onResponseSuccess dismisses.
        if(requestCode == 3 || requestCode == 9) {
            dialog = NetworkUtil.createLoadingDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return super.onBeforeRequest(requestCode);
    }

    private void handleSmsSent(SmsResponse response) {
        // The server's sent flag alone clears smsNotSent; the countdown has already started
        // regardless.
        if (response.isSent()) {
            Logger.log("h1", "短信发送成功！");
            smsNotSent = false;
        }
    }

    private void handleBindSuccess(ResponseResult responseResult) {
        // Hands the bankInfo filled in onClick before the request to the host.
        callback.returnBankInfo(bankInfo);
    }

    private void handleResponse(ResponseResult responseResult, int requestCode) {
        // The request code is the one passed to RequestInfo: 2 from sendSmsCode, 3 from
        // bindCreditCard, and 9 from both pay builders.
        switch (requestCode) {
            case 2: // Sms verification code response
                SmsResponse smsResponse = (SmsResponse) responseResult;
                handleSmsSent(smsResponse);
                break;
            case 3: // Card bind response
                handleBindSuccess(responseResult);
                break;
            case 9: // Payment success
                // A payment also reports the card to the host before finishPayment closes the
                // screen.
                handleBindSuccess(responseResult);
                finishPayment();
                break;
            default:
                break;
        }
    }

    private void handleResponseFailure(ResponseResult responseResult, int requestCode) {
        // For credit-authorization payments (20 or 21), code -103 goes to finishWithBankInfo
        // instead of an error. Any other failure shows the server message and re-enables submit so
        // the user can retry.
        if((payType == 20 || payType == 21) && responseResult.getCode() == -103) {
            if (callback != null) {
                callback.finishWithBankInfo(bankInfo, payType);
            }
        } else {
            NetworkUtil.showAlert(activity, "错误", responseResult.getMessage());
            setSubmitEnabled(true);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume schedules a fresh keyboard request for the CVN field.
        scheduleKeyboardShow();
    }

     private void showSoftInput(EditText edittext) {
        // The keyboard is requested only when the input method service is available.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edittext, 0);
        }
    }

    private void scheduleKeyboardShow() {
        // A new Timer is created per call. The task runs once on the Timer's own thread after 500
        // ms, giving the resumed layout time to settle before the keyboard is requested.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                showSoftInput(cvnEdit);
            }
        };
        timer.schedule(task, 500);
    }


    @Override
    public boolean onResponseSuccess(ResponseResult responseResult, int requestCode) {
        // Called for every completed response, including ones where isSuccess is false. It
        // dismisses whatever dialog the shared field holds, then splits on isSuccess.
        Logger.log("h1", "返回状态：" + responseResult.getMessage() + "  success=" + responseResult.isSuccess());
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (responseResult.isSuccess()) {
            handleResponse(responseResult, requestCode);
        } else {
            handleResponseFailure(responseResult, requestCode);
        }

        return super.onResponseSuccess(responseResult, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable e,String s,int requestType)
    {
    	// Transport errors re-enable submit, because onClick disabled it before sending.
    	setSubmitEnabled(true);
        return super.onResponseError(e, s, requestType);
    }

    private void setSubmitEnabled(boolean enabled) {
        // Disabling also removes the click listener, so taps are ignored while a bind or pay
        // request is in flight. The failure and error handlers restore both the listener and the
        // enabled state.
        if (enabled) {
            submitButton.setOnClickListener(BankNumCheckFragment.this);
            submitButton.setEnabled(true);
        } else {
            submitButton.setOnClickListener(null);
            submitButton.setEnabled(false);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.imgCVN:
                showCvnDialog();
                break;
            case R.id.imgValidity:
                showValidityDialog();
                break;
            case R.id.layoutChooseDate:
                showDatePicker();
                break;
            case R.id.btnCode:
                EventTracker.trackClick(pageNum, "001", null);
                TrackUtil.trackEvent(activity, pageNumStr + "001");
                // checkPhone also requires CVN and expiry to be filled before a code can be
                // requested.
                boolean phoneNum = checkPhone(phoneView.getText().toString().trim());
                if (phoneNum) {
                    // Starts a new countdown of AppUtils.SMS_RESEND_SECONDS seconds. A second tap
                    // before the button disables replaces the running scheduler.
                    sendSmsCode(AppUtils.SMS_RESEND_SECONDS);
                }
                break;
            case R.id.btnSubmit:
                EventTracker.trackClick(pageNum, "002", null);
                TrackUtil.trackEvent(activity, pageNumStr + "002");
                // The order matters. Submit is disabled first to block double sends, and
                // parseExpiryDate runs before formatExpiry so bankInfo.expiryDateString uses the
                // typed date.
                if (validateInput()) {
                    setSubmitEnabled(false);
                    parseExpiryDate();
                    bankInfo.AccountCardNumber=cardNumber;
                    bankInfo.BindMobile=phoneView.getText().toString().trim();
                    bankInfo.BankShortName = bankNameView.getText().toString().trim();
                    bankInfo.CVN2 = cvnEdit.getText().toString().trim();
                    bankInfo.expiryDateString = formatExpiry(expiryTime, false).toString();

                    // Routes by payType: 2 and 20 use the order payment endpoint, 10 and 21 use
                    // the common payment endpoint, and any other value only binds the card.
                    if (payType == 2 || payType ==20 ) {
                        firstPay();
                    } else if (payType == 10 || payType == 21) {
                        firstCommonPay();
                    } else {
                        bindCreditCard();
                    }

                }
                break;
        }
    }
    // 解析过期时间
    private void parseExpiryDate() {
        // Splits the typed text as YYMM: "2512" gives year "25" and month "12", and characters
        // after the fourth are dropped. validateInput ensures at least four characters before this
        // runs, and the result replaces any value set by the picker.
        String expiryDate = dateEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(expiryDate)) {
            expiryTime.year = expiryDate.substring(0, 2);
            expiryTime.month = expiryDate.substring(2, 4);
            Logger.log("yy", "年：" + expiryTime.year + " 月：" + expiryTime.month);
        }
    }

    // 验证用户输入
    private boolean validateInput() {
        // Checks run in order, and only the first failure is shown. The checks are CVN of at least
        // 3 characters, expiry present and at least 4 characters, phone of at least 11 characters,
        // and a code present. There are minimums only, no upper limits.
        if (TextUtils.isEmpty(cvnEdit.getText()) || cvnEdit.getText().toString().trim().length() < 3) {
            NetworkUtil.show(activity, "CVN不能为空,且长度必须为3位！");
            return false;
        }
        if (TextUtils.isEmpty(dateEdit.getText())) {
            NetworkUtil.show(activity, "请填写过期时间！");
            return false;
        }
        if (dateEdit.getText().toString().trim().length() < 4) {
            NetworkUtil.show(activity, "过期时间为4位如(1501)");
            return false;
        }
        if (TextUtils.isEmpty(phoneView.getText()) || phoneView.getText().toString().trim().length() < 11) {
            NetworkUtil.show(activity, "手机号不能为空,且长度必须为11位！");
            return false;
        }

        if (TextUtils.isEmpty(verifyCodeEdit.getText())) {
            NetworkUtil.show(activity, "请输入验证码！");
            return false;
        }

        return true;
    }

    private List<TimeList> getYearList() {
        // The list is built once and reused by later popups.
        if (yearList != null && yearList.size() > 0) {
            return yearList;
        }
        yearList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Covers thirty years from the current year Y through Y+29, each stored as a four-digit
        // year string.
        int endYear = currentYear + 30;

        for (int year = currentYear; year < endYear; year++) {
            TimeList yearItem = new TimeList();
            yearItem.year = "" + year;
            yearItem.desc = year + "年";
            yearList.add(yearItem);
        }
        return yearList;
    }

    private List<TimeList> getMonthList() {
        if (monthList != null && monthList.size() > 0) {
            return monthList;
        }
        monthList = new ArrayList<>();
        // Holds months 1 to 12 without zero padding, so March is "3", not "03".
        for (int month = 1; month < 13; month++) {
            TimeList monthItem = new TimeList();
            monthItem.month = "" + month;
            monthItem.desc = month + "月";
            monthList.add(monthItem);
        }
        return monthList;
    }

    //弹出日期选择框
    private void showDatePicker() {
        // Builds a bottom popup with month and year wheels each time it is called.
        final MyPopupWindow popup = new MyPopupWindow(activity,
                R.layout.card_time_list, true, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        WheelViewTimeList wheelMonthList = (WheelViewTimeList) popup.findViewById(R.id.wheelMonthList);
        wheelMonthList.setOffset(0);
        wheelMonthList.setItems(getMonthList());
        // The wheels report only changes, so the selection is preset to the first items.
        // Confirming without scrolling picks month 1 and the current year.
        selectedMonth = getMonthList().get(0);
        wheelMonthList.setOnWheelViewListener(new WheelViewTimeList.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(int index, TimeList item) {
                selectedMonth = item;
            }
        });

        WheelViewTimeList wheelYearList = (WheelViewTimeList) popup.findViewById(R.id.wheelYearList);
        wheelYearList.setOffset(0);
        wheelYearList.setItems(getYearList());
        selectedYear = getYearList().get(0);
        wheelYearList.setOnWheelViewListener(new WheelViewTimeList.OnWheelChangedListener() {
            @Override
            public void onWheelChanged(int index, TimeList item) {
                selectedYear = item;
            }
        });

        Button btnSelect = (Button) popup.findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Logger.log("h1", "年：" + selectedYear.year + "  月 " + selectedMonth.month);
                // Writes the choice into expiryTime but not into dateEdit. A four-digit year
                // followed by month "3" serializes to five characters, unlike the YYMM form that
                // parseExpiryDate writes on submit.
                expiryTime.year = selectedYear.year;
                expiryTime.month = selectedMonth.month;
                popup.dismiss();
            }
        });
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private StringBuilder formatExpiry(TimeList time, boolean isDisplay) {
       StringBuilder card;
        card = new StringBuilder();
        try {
            // Concatenates year then month. For example, "25" and "12" give "2512". If time itself
            // is null, the exception is caught and the empty builder is returned.
            card.append(time.year).
            append(time.month);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("h1", "过期时间：" + card);
        return card;
    }

    private void playScaleAnimation(View dialogView) {
        // Scales and fades in the info layout passed in before it is shown in a dialog.
        Animation scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.card_set_scale_and_alpha);
        dialogView.startAnimation(scaleAnimation);
    }
    //弹出CVN2说明框
    private void showCvnDialog()
    {
        // Shows the CVN help layout in a dialog that closes on an outside tap. It occupies the
        // shared dialog field, which onResponseSuccess dismisses if it is showing.
        View parent = inflater.inflate(R.layout.card_cvn, null);
        playScaleAnimation(parent);
        dialog = NetworkUtil.createDialog(activity, parent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }
    //弹出有效期说明框
    private void showValidityDialog()
    {
        // Same pattern as the CVN help, using the expiry-date help layout.
        View parent = inflater.inflate(R.layout.card_validity_date, null);
        playScaleAnimation(parent);
        dialog = NetworkUtil.createDialog(activity, parent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }
    // 绑定信用卡
    private void bindCreditCard() {
        // Builds the bind request from the current field values and marks the card as common or
        // not from commonCardFlag. The CVN and SMS code are masked in the logs.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountCardNumber", cardNumber);
            jsonObject.put("CVN2", cvnEdit.getText().toString().trim());
            jsonObject.put("mobile", phoneView.getText().toString().trim());
            jsonObject.put("smsVerification", verifyCodeEdit.getText().toString().trim());
            jsonObject.put("expiryDateString", formatExpiry(expiryTime, false));
            jsonObject.put("isCommonCard",commonCardFlag);
            Logger.log("yy","绑定卡号：" + cardNumber );
            Logger.log("yy","CVN2：***");
            Logger.log("yy","mobile：" + phoneView.getText().toString().trim());
            Logger.log("yy","smsVerification：***");
            Logger.log("yy","expiryDateString：" + formatExpiry(expiryTime, false));
            Logger.log("yy","是否保存为常用卡：" + commonCardFlag);

            // Repeats the bankInfo fill from onClick so the success callback returns the values
            // actually sent.
            bankInfo.AccountCardNumber=cardNumber;
            bankInfo.BindMobile=phoneView.getText().toString().trim();
            bankInfo.BankShortName = bankNameView.getText().toString().trim();
            bankInfo.CVN2 = cvnEdit.getText().toString().trim();
            bankInfo.expiryDateString = formatExpiry(expiryTime, false).toString();

            // Request code 3 gets the loading dialog in onBeforeRequest and routes a success to
            // handleBindSuccess.
            RequestInfo requestInfo = new RequestInfo(3, "/local/pay/BindCreditCard/", jsonObject, new ResponseResult(), this);
            requestInfo.showDialog = true;
            RequestSender.send(activity, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 支付时提交验证信息
     */
    private void firstPay() {
        // Builds the first payment for an order. Its success is handled as code 9, which reports
        // the card and then runs finishPayment.
        JSONObject params = new JSONObject();
        try {

            params.put("accountCardNumber", cardNumber);
            params.put("CVN2", cvnEdit.getText().toString().trim());
            params.put("mobile", phoneView.getText().toString().trim());
            params.put("smsVerification", verifyCodeEdit.getText().toString()
                    .trim());
            params.put("expiryDateString", formatExpiry(expiryTime, false));
            params.put("orderId", orderId);
            params.put("isCommonCard",commonCardFlag);
            params.put("validCount", String.valueOf(validCount));
            // Amounts come from orderInfo when it exists. It is null after recreation, and the
            // fragment's own amount fields are used then.
            if (orderInfo != null) {
                params.put("assureType", orderInfo.assureType);
                params.put("valueCard", String.valueOf(orderInfo.CostCreditPay));
                params.put("point", String.valueOf(orderInfo.CostPointPay));
                params.put("wallet", String.valueOf(orderInfo.CostRedBagPay));
                params.put("thirdMon", String.valueOf(orderInfo.CostThirdPay));
            } else {
                params.put("valueCard", String.valueOf(this.valueCardAmount));
                params.put("point", String.valueOf(this.pointAmount));
                params.put("wallet", String.valueOf(this.walletAmount));
                params.put("thirdMon", String.valueOf(this.thirdAmount));
            }
            // Credit authorization (20) charges validCount as thirdMon and zeroes point, wallet
            // and valueCard. JSONObject.put replaces the values written above.
            if (payType == 20) {
                params.put("isCreditAuth", "1");
                params.put("thirdMon", String.valueOf(validCount));

                params.put("point", String.valueOf(0));
                params.put("wallet", String.valueOf(0));
                params.put("valueCard", String.valueOf(0));
            } else {
                params.put("isCreditAuth", "0");
            }
            params.put("index", index);
            params.put("payCenterOrderid", payCenterOrderId);
            // The coupon is sent only when AppUtils identifies the card as UnionPay and a coupon
            // is present; otherwise an empty string is sent.
            if (AppUtils.isUnionPayCard(cardNumber) && !TextUtils.isEmpty(uPayCoupon)) {
                params.put("uPayCoupon", String.valueOf(uPayCoupon));
            } else {
                params.put("uPayCoupon", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Request code 9 gets the loading dialog and the payment success handling.
        RequestInfo post = new RequestInfo(9,
                "/local/pay/CreditCardFirstPay/", params, new ResponseResult(),
                this, true);
        RequestSender.send(activity, post);
    }

    /***
     * 通用支付提交验证信息
     */
    private void firstCommonPay() {
        // Same flow as firstPay for the common payment endpoint. It always uses the fragment's
        // amount fields and adds businessId, orderTitle and totalAmount.
        JSONObject params = new JSONObject();
        try {

            params.put("businessId",businessId);
            params.put("accountCardNumber", cardNumber);
            params.put("CVN2", cvnEdit.getText().toString().trim());
            params.put("mobile", phoneView.getText().toString().trim());
            params.put("smsVerification", verifyCodeEdit.getText().toString()
                    .trim());
            params.put("expiryDateString", formatExpiry(expiryTime, false));
            params.put("orderId", orderId);
            params.put("isCommonCard", commonCardFlag);
            params.put("validCount", String.valueOf(validCount));
            params.put("valueCard", String.valueOf(this.valueCardAmount));
            params.put("point", String.valueOf(this.pointAmount));
            params.put("wallet", String.valueOf(this.walletAmount));
            params.put("thirdMon", String.valueOf(this.thirdAmount));
            params.put("index", index);
            params.put("payCenterOrderid", payCenterOrderId);
            params.put("orderTitle",orderTitle);
            params.put("totalAmount", String.valueOf(totalAmount));
            if (AppUtils.isUnionPayCard(cardNumber) && !TextUtils.isEmpty(uPayCoupon)) {
                params.put("uPayCoupon", String.valueOf(uPayCoupon));
            } else {
                params.put("uPayCoupon", "");
            }
            // Set to "0" first, then replaced below for payType 21, which also moves validCount
            // into thirdMon and zeroes the other three amounts.
            params.put("isCreditAuth", "0");
            if (payType == 21) {
                params.put("isCreditAuth", "1");
                params.put("thirdMon", String.valueOf(validCount));

                params.put("point", String.valueOf(0));
                params.put("wallet", String.valueOf(0));
                params.put("valueCard", String.valueOf(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestInfo post = new RequestInfo(9,
                "/local/Pay/CreditCardFirstCommonPay/", params, new ResponseResult(),
                this, true);
        RequestSender.send(activity, post);
    }
    // 验证电话号码是否正确
    private boolean checkPhone(String phone) {

        // Checks run in order, and the first failure is shown: a phone of at least 11 characters,
        // a non-empty CVN, then a non-empty expiry.
        if (TextUtils.isEmpty(phone) || phone.trim().length() < 11) {
            NetworkUtil.show(activity,"请输入手机号码,且长度为11位！");
            return false;
        } else if (StringUtil.isEmpty(cvnEdit.getText().toString().trim())) {
            NetworkUtil.show(activity,"请输入卡背面3位验证码！");
            return false;
        } else if (StringUtil.isEmpty(dateEdit.getText().toString().trim())) {
            NetworkUtil.show(activity,"请输入信用卡有效期！");
            return false;
        }
         else
        return true;
    }

    private void sendSmsCode(int countdown) {
        // The countdown is stored before sending so CountdownTask's first tick already sees it.
        this.countdown = countdown;
        String phone = phoneView.getText().toString().trim();
        Logger.log("h1", "验证卡号：" + cardNumber + " 手机号码：" + phone);
        try {
            JSONObject params = new JSONObject();
            params.put("AccountCreditCardNumber", cardNumber);
            params.put("Mobile", phone);
            params.put("mobilePlace",phoneView.getPhoneCode());
            params.put("cvn2", cvnEdit.getText().toString().trim());
            // Sends the raw typed text here, not formatExpiry(expiryTime), so the server sees
            // exactly what the user entered.
            params.put("expiryDateString",
                    dateEdit.getText().toString().trim());
            // Payment types 2 and 10 send the split amounts, and 10 also sends the common-payment
            // fields. Types 20 and 21 are handled below, and a plain bind sends only card and
            // phone data.
            if (payType == 2 || payType == 10) {
                params.put("orderId", orderId);
                if(orderInfo != null) {
                    params.put("assureType", orderInfo.assureType);
                }
                params.put("valueCard", "" + valueCardAmount);
                params.put("point", "" + pointAmount);
                params.put("wallet", "" + walletAmount);
                params.put("thirdMon", "" + thirdAmount);
                if (payType == 10) {
                    params.put("businessId",businessId);
                    params.put("totalAmount", String.valueOf(totalAmount));
                    params.put("orderTitle",orderTitle);
                }
            } else if (payType == 20 || payType == 21) {
                params.put("orderId", orderId);
                // For 20, thirdMon is validCount. For 21, the put below replaces it with
                // thirdAmount and adds the common-payment fields.
                params.put("thirdMon", "" + validCount);
                if (payType == 21) {
                    if(orderInfo != null)
                        params.put("assureType", orderInfo.assureType);
                    params.put("valueCard", "" + valueCardAmount);
                    params.put("point", "" + pointAmount);
                    params.put("wallet", "" + walletAmount);
                    params.put("thirdMon", "" + thirdAmount);
                    params.put("businessId",businessId);
                    params.put("totalAmount",String.valueOf(totalAmount));
                    params.put("orderTitle",orderTitle);
                }

                // The credit-authorization types fill bankInfo already at this step, so it holds
                // the card data when the host receives it from handleResponseFailure.
                bankInfo.AccountCardNumber=cardNumber;
                bankInfo.BindMobile=phoneView.getText().toString().trim();

                bankInfo.BankShortName = bankNameView.getText().toString().trim();
                bankInfo.CVN2 = cvnEdit.getText().toString().trim();
                bankInfo.expiryDateString = formatExpiry(expiryTime, false).toString();
            }
            // Request code 2 gets no loading dialog, and its response goes to handleSmsSent.
            RequestInfo post = new RequestInfo(2,
                    "/local/pay/SendBindCreditCardSMSVerification/", params,
                    new SmsResponse(), this, true);
            RequestSender.send(activity, post);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try block, so the countdown starts even when building the request
        // failed.
        startCountdown();
    }

    private void startCountdown() {
        // A repeat tap shuts down the previous scheduler, so only one countdown ticks at a time.
        if (scheduler != null) scheduler.shutdown();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick fires immediately and the rest follow every second, until the handler
        // shuts the scheduler down on modeOne.
        scheduler.scheduleAtFixedRate(
                new CountdownTask(), 0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Runs on the scheduler's thread and only posts messages; every view change happens in the
     * handler. It reads countdown without decrementing it.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            if (countdown <= 0) {
                handler.sendEmptyMessage(modeOne);
            } else {
                handler.sendEmptyMessage(modeNone);
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Keeps the host as the listener. If the host does not implement BindCardListener, the
            // cast fails, the exception is printed, and callback remains null.
            callback = (BindCardListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    private void finishPayment() {
        // Order payments (any type other than 10 or 21) notify order changes, record the pay info
        // and return RESULT_OK. Common payments just close and show a success toast.
        if(payType != 10 && payType != 21) {
            // With no orderInfo (after recreation), finish is requested here, and the steps below
            // still run.
            if (orderInfo == null) {
                activity.finish();
            }
            if (orderInfo != null && alipayInfo != null) {
                // Copies the share fields from the payment info into the order when both objects
                // are present.
                orderInfo.UnionPayShareURL = alipayInfo.UnionPayShareURL;
                orderInfo.UnionPayShareTitle = alipayInfo.UnionPayShareTitle;
                orderInfo.UnionPayShareText = alipayInfo.UnionPayShareText;
                orderInfo.UnionPaySareImg = alipayInfo.UnionPaySareImg;
            }
            AppUtils.notifyOrderChanged();
            // Records the payment with thirdWay "4" before the activity finishes.
            recordPayInfo("4");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }else {
            activity.finish();
            ToastUtil.show(activity,"支付成功");
        }
    }

    private void recordPayInfo(String thirdWay) {

        try {

            // Posts the payment record through the RequestInfo constructor that takes no request
            // code, with a PayInfoResponse parser.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("thirdWay", thirdWay);

            RequestInfo requestInfo = new RequestInfo(

                    "/local/pay/RecordUserPayInfo/",

                    jsonObject, new PayInfoResponse(), this, true);

            RequestSender.send(activity, requestInfo);

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued countdown messages so a tick already posted does not touch the views after
        // the fragment is destroyed.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
