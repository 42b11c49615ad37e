/*
 * Lets a member pay for extending a hotel stay, then opens the success page. onCreate reads the
 * arguments and asks the server for the member's card balance (request 7). onCreateView builds the
 * screen, registers a WeChat result receiver and fetches the default UnionPay card (request 6).
 * Clicks on the card, Alipay app, WeChat and Alipay web rows send the order to one pay endpoint
 * under request codes 1, 2, 3 and 4, and onResponseSuccess routes each answer to its next step by
 * that code. A card reply, WeChat errCode 0, Alipay status 9000 or the web call-back all end in
 * showPaySuccess.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.Common.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.UI.BaseWebViewFragment;
import com.pelvevik.entity.WeixinUserInfo;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.UI.fragment.My.OnWxResponsereceiver;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.AliPayOrderResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.GuestInfoResponse;
import com.pelvevik.biz.response.UnionPayInfoResponse;
import com.pelvevik.biz.response.UnionPayResponse;
import com.pelvevik.biz.response.WeiXinOrderResponse;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.OrderPayInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.entity.OrderPayWeixinInfo;
import com.pelvevik.entity.UnionPayInfoEntity;
import com.pay.alipay.AliPayHelper;
import com.pay.alipay.AliPayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so all pay rows share one onClick, which tells them apart
 * by comparing the clicked view with each layout field.
 */
public class ContinueOrderSelectPayWayFragment extends BaseFragment implements View.OnClickListener {

    private String orderId;
    /**
     * Amount as text: it is shown after a yuan sign, and verifyCardPassword parses it with
     * Float.parseFloat, so a value that is not a number throws NumberFormatException there.
     */
    private String totalPay;
    /**
     * Shared GuestDetailInfo instance; updateBalance writes the fetched card balance into it, so
     * the check in verifyCardPassword sees the server value once request 7 has answered.
     */
    private GuestDetailInfo guestInfo;

    private String hotelName, roomNo;
    private String continueDays;
    /**
     * leaveDay is parsed in bindViews as yyyy/MM/dd, while oldOrderEndDate is sent unchanged as
     * checkOutDate in every pay request.
     */
    private String leaveDay, memberPoint, lateCheckOutTime, oldOrderEndDate;
    /**
     * Display date computed in bindViews and handed to the success page and its page tracking.
     */
    private String checkOutDate ;
    private TextView tipsText;
    private TextView hotelNameText;
    private TextView leaveDateText;
    private TextView continuePayText;
    private RelativeLayout payByAccountLayout;
    private RelativeLayout payByAliPayLayout;
    private RelativeLayout payByUnionpayLayout;
    private RelativeLayout payByWeixinLayout;
    private RelativeLayout payByWebAlipayLayout;
    private FrameLayout fragmentLayout;
    private TextView balanceText;
    private TextView cardNumberText;
    private TextView favorableText;
    private GuestInfoResponse guestInfoResponse;
    private IWXAPI wxApi;

    /**
     * Text "true" or "false", sent as isHalfDay with every pay request; set once in onCreate.
     */
    private String halfDayFlag;
    private UnionPayInfoEntity unionPayInfo;//默认银联卡信息

    /**
     * The bundle keys written here must match the ones onCreate reads, including their exact
     * spelling.
     */
    public static ContinueOrderSelectPayWayFragment newInstance(String orderId, String totlePay, String hotelName, String RoomNo, String ContinueDays,
            String LeaveDay, String MemberPoint, String lateCheckOutTime, String oldOrderEndDate) {
        ContinueOrderSelectPayWayFragment f = new ContinueOrderSelectPayWayFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("totlePay", totlePay);
        args.putString("Hotelname", hotelName);
        args.putString("RoomNo", RoomNo);
        args.putString("ContinueDays", ContinueDays);
        args.putString("LeaveDay", LeaveDay);
        args.putString("MemberPoint", MemberPoint);
        args.putString("LateCheckOutTime", lateCheckOutTime);
        args.putString("OldOrderEndDate", oldOrderEndDate);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every string field stays null, and the texts built in bindViews then
        // contain "null".
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("orderId");
            totalPay = args.getString("totlePay");
            hotelName = args.getString("Hotelname");
            roomNo = args.getString("RoomNo");
            continueDays = args.getString("ContinueDays");
            leaveDay = args.getString("LeaveDay");
            memberPoint = args.getString("MemberPoint");
            lateCheckOutTime = args.getString("LateCheckOutTime");
            oldOrderEndDate = args.getString("OldOrderEndDate");
        }
        guestInfo = GuestDetailInfo.GetInstance();
        // For example, continueDays "0.5" gives "true", while "1" or null gives "false".
        halfDayFlag = toHalfDayFlag(continueDays);

        requestGuestInfo();//请求会员余额

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.continueorder_selectpay_way_fragment, null);

        // initViews must run first, because bindViews writes into the text views it looks up.
        initViews();
        bindViews();

        //注册微信广播
        wxResponseReceiver = new OnWxResponsereceiver(new WxPayResultListener(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
        // Registered on the activity, so onDestroyView must unregister it; WxPayResultListener
        // turns the broadcast into showPaySuccess or a failure toast.
        activity.registerReceiver(wxResponseReceiver, intentFilter);

        // Needed by onClick for the install check and by sendWeixinPay when the order reply
        // arrives.
        wxApi = OAuthApiFactory.createWxApi(activity);

        try {
            // Request 6 has no body; its answer fills unionPayInfo in onResponseSuccess, and an
            // exception here is only printed, leaving unionPayInfo null.
            HttpUtils.send(activity, new RequestInfo(6, "/local/Guest/GetMemberDefaultUnionPayInfo/", null, true, new UnionPayInfoResponse(), this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Non-null only while registered; onDestroyView sets it to null after unregistering so a
     * second call skips it.
     */
    private OnWxResponsereceiver wxResponseReceiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (wxResponseReceiver != null && activity != null) {
            activity.unregisterReceiver(wxResponseReceiver);
            wxResponseReceiver = null;
        }
    }

    /**
     * Looks up the views and makes this fragment the click listener of the five pay rows.
     */
    private void initViews() {
        actionBar = (ActionBar)view.findViewById(R.id.actionBar);
        tipsText = (TextView)view.findViewById(R.id.txtTips);
        hotelNameText = (TextView)view.findViewById(R.id.hotel_name);
        leaveDateText = (TextView)view.findViewById(R.id.leave_date);
        continuePayText = (TextView)view.findViewById(R.id.continuepay);
        payByAccountLayout = (RelativeLayout)view.findViewById(R.id.pay_byAccount);
        payByAccountLayout.setOnClickListener(this);

        payByAliPayLayout = (RelativeLayout)view.findViewById(R.id.pay_byAliPay);
        payByAliPayLayout.setOnClickListener(this);

        payByUnionpayLayout = (RelativeLayout)view.findViewById(R.id.pay_byUnionpay);
        payByUnionpayLayout.setOnClickListener(this);

        cardNumberText = (TextView)view.findViewById(R.id.unionpay_cardNumber);
        favorableText = (TextView)view.findViewById(R.id.unionpay_favorable);

        payByWeixinLayout = (RelativeLayout)view.findViewById(R.id.pay_byWeixin);
        payByWeixinLayout.setOnClickListener(this);

        payByWebAlipayLayout = (RelativeLayout)view.findViewById(R.id.pay_byWebAlipay);
        payByWebAlipayLayout.setOnClickListener(this);

        fragmentLayout = (FrameLayout)view.findViewById(R.id.fragment_lay);

        balanceText = (TextView)view.findViewById(R.id.almenex_balance);
    }

    /*续住0.5天时为半天续住*/
    private String toHalfDayFlag(String continueItem) {
        return continueItem != null && continueItem.equals("0.5") ? "true" : "false";
    }

    /**
     * Writes the summary line and derives checkOutDate from leaveDay.
     */
    private void bindViews() {
        hotelNameText.setText("您正在办理" + hotelName + roomNo + "号房间续住" + continueDays + "天");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            // On a ParseException, date stays null and c keeps the current time, so the else
            // branch shows tomorrow.
            date = sdf.parse(leaveDay);
            c.setTime(date);
            c.add(Calendar.DATE, 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A half-day stay shows leaveDay itself; any other length shows the day after it, so leave
        // day D shows D+1, and the last day of a month rolls into the next month.
        if (continueDays != null && continueDays.equals("0.5") && date != null) {
            checkOutDate = new SimpleDateFormat("yyyy年MM月dd日").format(date);
        } else {
            checkOutDate = new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime());
        }
        leaveDateText.setText(checkOutDate);
        continuePayText.setText("￥" + totalPay);
        if (guestInfo != null) {
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isFastDoubleClick() || !v.isEnabled())
            return;

        if (v == payByAccountLayout) {// 储值卡支付
            CommonUtils.trackEvent(activity, "ui_action", "pay_route", "续住支付页-储值卡支付", 0);
            verifyCardPassword();
        } else if (v == payByAliPayLayout) {// 支付宝支付
            CommonUtils.trackEvent(activity, "ui_action", "pay_route", "续住支付页-支付宝支付", 0);
            // prepare runs before the order is requested; the second requestPay argument goes out
            // as "type": 3 for the card, 0 here, 2 for WeChat and 1 for the web flow.
            new AliPayHelper(activity).prepare();
            requestPay(2, 0, null, new AliPayOrderResponse());
        } else if (v == payByUnionpayLayout) {// 银联支付
        } else if (v == payByWeixinLayout) {// 微信支付
            CommonUtils.trackEvent(activity, "ui_action", "pay_route", "续住支付页-微信支付", 0);
            // Without WeChat installed, no order is requested at all.
            if (!CommonUtils.isWeixinInstalled(activity, wxApi)) {
                return;
            }
            requestPay(3, 2, null, new WeiXinOrderResponse());
        } else if (v == payByWebAlipayLayout) {// WEB支付
            // The web answer is parsed by UnionPayResponse, from which onResponseSuccess reads
            // getWebAlipayInfo under code 4.
            requestPay(4, 1, null, new UnionPayResponse());
        }
    }

    /**
     * Only a balance strictly below the total is refused: a balance of 80 against "100" shows the
     * confirm dialog, and 100 against "100" opens the password dialog, whose listener calls
     * payByCardWithCode.
     */
    private void verifyCardPassword() {
        if (guestInfo.exCardCreditValue < Float.parseFloat(totalPay)) {
            DialogUtils.showConfirmDialog(activity, getString(R.string.cardNoMoney), getResources().getString(R.string.yes),
                    new CardNoMoneyDialogListener(this), getResources().getString(R.string.no), null);
            return;
        }
        PasswordValidationFragment.newInstance(PasswordValidationFragment.ValidationType.card, guestInfo.exCardCreditValue,
                new CardPasswordValidationListener(this)).show(getFragmentManager(), null);
    }

    /**
     * Code 1 with type 3 carries the checked password as ValidCode; a plain ResponseResult is
     * enough, since its reply only decides success.
     */
    final void payByCardWithCode(String validateCode) {
        requestPay(1, 3, validateCode, new ResponseResult());
    }

    /**
     * Builds the body shared by all pay ways; requestCode picks how the reply is handled. For
     * non-card ways validateCode is null, and org.json's put with a null value removes the key, so
     * ValidCode is then left out.
     */
    public void requestPay(int requestCode, int halfFlag, String validateCode, ResponseResult response) {
        try {
            JSONObject json = new JSONObject();
            json.put("receiveOrderId", orderId);
            json.put("type", halfFlag);
            json.put("ValidCode", validateCode);
            json.put("continueDay", continueDays);
            json.put("isHalfDay", halfDayFlag);
            json.put("checkOutDate", oldOrderEndDate);
            // Sends the shared refreshFlag, which showPaySuccess sets to 1 after a paid stay.
            json.put("IsRefresh", MyApplication.refreshFlag);
            HttpUtils.send(activity, new RequestInfo(requestCode,
                    "/local/pay/ReceiveOrderPay/", json, response, this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Codes 1, 3 and 4 get a loading dialog that cannot be cancelled, code 2 a cancellable
        // progress dialog, and the background codes 6 and 7 get none.
        switch (requestCode) {
            case 1:
            case 3:
            case 4:
                dialog = DialogUtils.createLoadingDialog(activity, R.string.MSG_PAYMENT_005);
                dialog.setCancelable(false);
                dialog.show();
                break;

            case 2:
                dialog = ProgressDialog.show(activity, "操作提示", "正在获取订单信息签名, 请稍等...");
                dialog.setCancelable(true);
                break;
        }
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        Log.i("hb", "请求返回...." + response + " requestId=" + requestCode);
        // A failed reply toasts its message for every code, including the background requests 6
        // and 7.
        if (!response.isSuccess()) {
            ToastUtil.show(activity, response.getMessage());
        } else {
            switch (requestCode) {
                case 4:// 支付宝WEB支付
                    OrderPayWebAlipayInfo webAlipayInfo = ((UnionPayResponse)response).getWebAlipayInfo();
                    // Opens the pay URL in a web page over android.R.id.content; once it reaches
                    // CallbackURL, WebAlipayUrlListener calls showPaySuccess.
                    final WebViewFragment payFragment = WebViewFragment.newInstance(webAlipayInfo.URL, "支付宝wap支付", webAlipayInfo.CallbackURL, true,
                            new WebAlipayUrlListener(this), false, pageNumStr);
                    CommonUtils.addFragment(getFragmentManager(), this, payFragment, android.R.id.content, null, true);
                    break;
                case 2: // 支付宝手机支付
                    OrderPayInfo alipayinfo = ((AliPayOrderResponse)response).getOrderPayInfo();
                    // Joins the order info and signature into the single string AliPayTask.pay
                    // takes, marking the sign type as RSA.
                    String alipay_info = String.format("%s&sign=\"%s\"&sign_type=\"RSA\"", alipayinfo.OrderInfo, alipayinfo.Sign);
                    startAlipay(alipay_info);
                    break;

                case 1:// 储值卡支付
                    Log.i("hb", "储值卡支付服务器返回....");
                    showPaySuccess();
                    break;

                case 3:// 微信支付
                    OrderPayWeixinInfo weixinPayInfo = ((WeiXinOrderResponse)response).getWeixinPayInfo();
                    sendWeixinPay(weixinPayInfo);
                    break;


                case 6:
                    unionPayInfo = ((UnionPayInfoResponse)response).getUnionPayInfo();
                    break;
                case 7:
                    guestInfoResponse = (GuestInfoResponse)response;
                    // Shows the new balance and copies it into the shared guestInfo for the card
                    // check.
                    updateBalance(guestInfoResponse.getGuestDetail());
                    break;
            }
        }

        return super.onResponseSuccess(response, requestCode);
    }

    /**
     * Maps the server's prepay fields onto a PayReq, turning the timestamp into text and fixing
     * packageValue to "Sign=WXPay"; a null info does nothing. The outcome arrives through the
     * receiver registered in onCreateView.
     */
    private void sendWeixinPay(final OrderPayWeixinInfo OrderPayWeixinInfo) {
        if (OrderPayWeixinInfo == null)
            return;
        PayReq request = new PayReq();
        Log.i("simon", "商户id:::" + OrderPayWeixinInfo.partnerid);
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = OrderPayWeixinInfo.partnerid;
        request.prepayId = OrderPayWeixinInfo.prepayid;
        request.nonceStr = OrderPayWeixinInfo.noncestr;
        request.timeStamp = String.valueOf(OrderPayWeixinInfo.timestamp);
        request.packageValue = "Sign=WXPay";
        request.sign = OrderPayWeixinInfo.sign;
        Log.i("simon", "支付信息：：：：：appId::" + request.appId + "|partnerId::" + request.partnerId + "|" +
                "prepayId::" + request.prepayId + "|" +
                "nonceStr::" + request.nonceStr + "|timeStamp::" + request.timeStamp + "|packageValue::" +
                request.packageValue + "|sign::" + request.sign);

        wxApi.sendReq(request);
    }

    /**
     * Guards startAlipay against re-entry; it is true only while that call runs.
     */
    boolean isSubmitting;

    private void startAlipay(String info) {
        if (isSubmitting) {
            return;
        }
        isSubmitting = true;
        try {
            AliPayTask aliPayTask = new AliPayTask();
            // AliPayTask posts the result to handler as message 201; the loading dialog is stored
            // in dialog only when pay returns true, so isAlipayPaid can dismiss it.
            if (aliPayTask.pay(info, handler, 201, activity)) {
                dialog = DialogUtils.createLoadingDialog(activity, "正在转到支付宝支付", false, false);
            }
        } catch (Exception ex) {
            // Any exception shows a remote-call failure toast, and finally clears the guard on
            // both paths.
            Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        } finally {
            isSubmitting = false;
        }
    }

    // 接收支付宝支付结果
    private Handler handler = new AliPayResultHandler(this);

    /**
     * The refresh flag and the order-change notice are set before the branch, so they happen even
     * when an empty orderId shows the failure dialog instead; otherwise the success page replaces
     * this one, using checkOutDate as its leave day.
     */
    final void showPaySuccess() {
        MyApplication.refreshFlag = 1;
        CommonUtils.notifyOrderChanged();
        if (TextUtils.isEmpty(orderId)) {
            // 没有订单号时提示续住失败
            DialogUtils.ShowDialog(activity, activity.getResources().getString(R.string.continue_fail_status));
        } else {
            CountinueOrderPaySuccessFragment paySuccessFragment = CountinueOrderPaySuccessFragment.newInstance(orderId, hotelName, roomNo, continueDays, checkOutDate, memberPoint, lateCheckOutTime);
            CommonUtils.trackPage(activity, "续住支付完成页", 1, orderId, 2, hotelName, 3, "", 4, "", 5, checkOutDate, 6, "", 7, "", 8, "");
            CommonUtils.replaceFragment(getFragmentManager(), paySuccessFragment, android.R.id.content);
        }
    }


    private void requestGuestInfo() {
        try {
            HttpUtils.send(activity, new RequestInfo(7, "/local/guest/GetGuestInfo/", null, true, new GuestInfoResponse(), this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateBalance(GuestDetailInfo newInfo) {
        // newInfo must be non-null; a float balance of 120.5 shows as 余额￥120.5.
        String almenexBalance = "余额￥" + newInfo.exCardCreditValue;
        balanceText.setText(almenexBalance);
        this.guestInfo.exCardCreditValue = newInfo.exCardCreditValue;
    }


    /** WeChat's answer (errCode 0: paid). */
    static class WxPayResultListener implements OnWxResponsereceiver.ResponseCallback {
        private final ContinueOrderSelectPayWayFragment fragment;

        WxPayResultListener(ContinueOrderSelectPayWayFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(int errCode, WeixinUserInfo userInfo) {
            // Any non-zero errCode counts as failure, and the toast is skipped once the fragment
            // has no activity.
            if (errCode == 0)
                fragment.showPaySuccess();
            else if (fragment.activity != null)
                ToastUtil.show(fragment.activity, "支付失败");
        }
    }

    /** "Not enough on the card: pay another way?" - the member then picks another way. */
    static class CardNoMoneyDialogListener implements View.OnClickListener {
        private final ContinueOrderSelectPayWayFragment fragment;

        CardNoMoneyDialogListener(ContinueOrderSelectPayWayFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** The card password checked: the stay is paid by the card with it. */
    static class CardPasswordValidationListener implements PasswordValidationFragment.OnValidationListener {
        private final ContinueOrderSelectPayWayFragment fragment;

        CardPasswordValidationListener(ContinueOrderSelectPayWayFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onValidated(String password, PasswordValidationFragment.ValidationType type) {
            fragment.payByCardWithCode(password);
        }
    }

    /** The Alipay web page reached its call-back address: paid. */
    static class WebAlipayUrlListener implements BaseWebViewFragment.OnCallBackListener {
        private final ContinueOrderSelectPayWayFragment fragment;

        WebAlipayUrlListener(ContinueOrderSelectPayWayFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCallBack(String data) {
            fragment.showPaySuccess();
        }

        @Override
        public void onPrePageCallBack(String prePageUrl, String newUrl) {
        }
    }

    /** Alipay's answer (what 201): resultStatus 9000 is paid, 6001 left by the member. */
    static class AliPayResultHandler extends Handler {
        private final ContinueOrderSelectPayWayFragment fragment;

        AliPayResultHandler(ContinueOrderSelectPayWayFragment fragment) {
            // Bound to the main looper, so showPaySuccess runs on the UI thread whatever thread
            // AliPayTask posts from.
            super(Looper.getMainLooper());
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (isAlipayPaid(msg, fragment.dialog, fragment.activity))
                fragment.showPaySuccess();
        }

        /**
         * Alipay's answer (what 201) to a pay page: its loading dialog closes; true when paid
         * (resultStatus 9000); 6001, left by the member, is told as cancelled.
         */
        static boolean isAlipayPaid(Message msg, Dialog dialog, Activity activity) {
            if (msg.what != 201)
                return false;
            // The loading dialog closes before the status is read, so it closes whether or not the
            // payment succeeded.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // Spaces are stripped, so both "resultStatus={9000}" in brace form and a JSON
            // "resultStatus":"9000" match.
            String answer = String.valueOf(msg.obj).replace(" ", "");
            if (answer.contains("resultStatus={9000}") || answer.contains("\"resultStatus\":\"9000\""))
                return true;
            if ((answer.contains("resultStatus={6001}") || answer.contains("\"resultStatus\":\"6001\"")) && activity != null)
                Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
            // Other statuses, and 6001 when there is no activity, return false without a message.
            return false;
        }
    }

}
