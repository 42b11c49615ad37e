/*
 * Sends every server request of the general pay screen and turns each answer into a PayCallback
 * call. The request code ties them together. Codes 101 to 104 are loads that use the screen's own
 * loading state. Payment requests use the caller's own code, show the shared dialog, and fall to
 * the default branch of onResponseSuccess, where the answer's class decides whether to start
 * Alipay, start WeChat, hand a bank-card answer to the screen or report success. loadPayInfo is
 * chained: its answer starts the bank card load, and only that answer hides the loading state.
 * Alipay's outcome returns later on the main-thread handler as success or cancel.
 */
package com.pelvevik.pay.oldpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.Ali.SecurePay.MobileSecurePayer;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.AliPayOrderResponse;
import com.pelvevik.biz.response.BankCardListResponse;
import com.pelvevik.biz.response.InnerPaymentsResponse;
import com.pelvevik.biz.response.MixPayInfoResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.UnionPayResponse;
import com.pelvevik.biz.response.WeiXinOrderResponse;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayInfo;
import com.pelvevik.entity.OrderPayWeixinInfo;
import com.pelvevik.entity.PayMethodInfo;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server work of the general pay screen (OldPayActivity): the member's balances, the order,
 * its pay information and bound cards, and the payments of each business (a hotel order's mixed
 * payment, a stored-value card recharge, a continued stay, paying off arrears). A payment's
 * answer is carried on by its kind: Alipay and WeChat start their apps, a bank card answer goes
 * back to the screen, a payment without a third party is done.
 */
public class PayPresenter implements RequestCallback {

    /**
     * The screen's side of the presenter. All calls arrive from the request callbacks or from the
     * Alipay handler.
     */
    public interface PayCallback {
        void showLoading();

        void hideLoading();

        void showLoadFailed();

        void onGetInnerPayments(InnerPayments innerPayments);

        void onGetPayInfo(PayMethodInfo payMethodInfo);

        void onGetBankList(List<BankInfo> result);

        void onUnionpay(UnionPayResponse unionPayResponse);

        void onPaymentSuccess();

        void onPayFinish();

        void onPaymentSuccessNotify();

        void onGetHotelOrderInfo(OrderInfo orderInfo);

        void onCancelPay();
    }

    /**
     * Loads take the contiguous codes 101 to 104, and failed and onFinishRequest test them as
     * ranges. Codes passed by callers of the payment methods must avoid 101 to 106, or their
     * answers are taken for loads.
     */
    private static final int REQUEST_INNER_PAYMENTS = 101;
    private static final int REQUEST_ORDER = 102;
    private static final int REQUEST_PAY_INFO = 103;
    private static final int REQUEST_BANKS = 104;
    private static final int REQUEST_BANK_PAY = 105;
    private static final int REQUEST_RECORD = 106;
    /**
     * Passed to MobileSecurePayer as the message code; the handler ignores any message whose what
     * is different.
     */
    public static final int ALIPAY_RESULT = 201;

    private final Context context;
    private final String orderId;
    private final PayCallback callback;
    private final Dialog dialog;
    /**
     * Stays null until setWeixinApi is called. A WeChat answer then starts nothing and no callback
     * follows.
     */
    private IWXAPI wxApi;
    /**
     * Changes only when Alipay was actually started, so a failed start keeps the previous value.
     */
    private String payId;

    public PayPresenter(Context context, String orderId, PayCallback callback, Dialog dialog) {
        this.context = context;
        this.orderId = orderId;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void setWeixinApi(IWXAPI api) {
        this.wxApi = api;
    }

    /** The Alipay payment number of the last Alipay payment (a recharge hands it back). */
    public String getPayId() {
        return payId;
    }

    public void loadInnerPayments() {
        // Sent with no parameters; the member is identified by the request layer rather than by
        // anything put here.
        load(REQUEST_INNER_PAYMENTS, "/local/guest/GetInnerPayments/", null, new InnerPaymentsResponse());
    }

    public void loadOrderInfo() {
        load(REQUEST_ORDER, "/local/resv/GetOrderDetail/", params("resno", orderId), new OrderDetailResponse());
    }

    /** The order's pay information, then the member's bound bank cards. */
    public void loadPayInfo() {
        // Its success handler calls loadBankCards(null), so the screen stays in its loading state
        // until the card list answers.
        load(REQUEST_PAY_INFO, "/local/pay/GetMixPayInfo/", params("resno", orderId), new MixPayInfoResponse());
    }

    /** Keeps the way last paid with. */
    public void PaySuccessQuest(String payType) {
        // The answer is never reported: success, failure and errors of this code are all dropped,
        // and neither loading nor the dialog is used.
        RequestSender.send(context, new RequestInfo(REQUEST_RECORD, "/local/pay/RecordUserPayInfo/",
                params("thirdWay", payType), new ResponseResult(), this));
    }

    /** A stored-value card recharge of the amount (payWay 0 Alipay, 2 WeChat). */
    public void rechargePay(float amount, int payWay, ResponseResult response, int requestCode) {
        JSONObject json = new JSONObject();
        // The amount travels as text, for example 100.5f becomes "100.5".
        put(json, "amount", String.valueOf(amount));
        put(json, "type", payWay);
        pay(requestCode, "/local/pay/CardRecharge/", json, response);
    }

    /** The payment of a continued stay. */
    public void continueToLivePay(int requestCode, int payWay, String checkNum, ResponseResult response, ContinueToLivePayDataInfo data) {
        JSONObject json = new JSONObject();
        // Without data, only the pay way, the SMS code and the refresh flag are sent.
        if (data != null) {
            put(json, "receiveOrderId", data.getReceiveOrderId());
            put(json, "continueDay", data.getNightCount());
            put(json, "isHalfDay", data.getHalfDay());
            put(json, "checkOutDate", data.getCheckOutDate());
        }
        put(json, "type", payWay);
        put(json, "ValidCode", checkNum);
        put(json, "IsRefresh", MyApplication.refreshFlag);
        pay(requestCode, "/local/pay/ReceiveOrderPay/", json, response);
    }

    /** Paying off what a stay still owes. */
    public void payArrears(int requestCode, ResponseResult response, String checkNum, String receiveOrderId, String orderId,
                           String hotelId, float amount, int payWay) {
        JSONObject json = new JSONObject();
        put(json, "validCode", checkNum);
        put(json, "receiveOrderId", receiveOrderId);
        put(json, "OrderId", orderId);
        put(json, "hotelid", hotelId);
        put(json, "payAmount", String.valueOf(amount));
        put(json, "type", payWay);
        pay(requestCode, "/local/Pay/ReceiveArrearagePay/", json, response);
    }

    /** A hotel order's mixed payment: balances and the rest by the chosen way. */
    public void orderPay(String checkNum, Integer payWay, int requestCode, ResponseResult response, int valueCard, int point,
                         int redBag, float thirdPay, boolean addBankCard, OrderInfo order) {
        // Starts from the shared mixed-pay fields and adds the order's own fields. When no order
        // is given, resno falls back to this presenter's orderId and assureType is empty.
        JSONObject json = mixPayParams(checkNum, payWay, valueCard, point, redBag, thirdPay, addBankCard);
        put(json, "resno", order != null ? order.resno : orderId);
        put(json, "assureType", order != null ? order.assureType : "");
        put(json, "isCreditAuth", "0");
        pay(requestCode, "/local/pay/OrderMixPay/", json, response);
    }

    /** The parts of a mixed payment: balances, the rest by the chosen way, the SMS code. */
    public static JSONObject mixPayParams(String checkNum, Integer payWay, Number valueCard, Number point, Number redBag,
                                          float thirdPay, boolean addBankCard) {
        JSONObject json = new JSONObject();
        // A null pay way is sent as "" so the server sees no third-party way. The third-party
        // amount is text too, for example 0.0f becomes "0.0".
        put(json, "thirdWay", payWay == null ? "" : String.valueOf(payWay));
        put(json, "thirdMon", String.valueOf(thirdPay));
        put(json, "valueCard", String.valueOf(valueCard));
        put(json, "point", String.valueOf(point));
        put(json, "wallet", String.valueOf(redBag));
        // The server flag is "1" when a new bank card is to be added and paid with first, and "0"
        // otherwise.
        put(json, "isUnionFirPay", addBankCard ? "1" : "0");
        put(json, "checkNum", checkNum);
        GuestInfo guest = GuestInfo.GetInstance();
        // With no guest instance, or a guest whose Mobile is null, the field is sent empty (put
        // turns null into "").
        put(json, "latestMobile", guest != null ? guest.Mobile : "");
        return json;
    }

    /** The member's bound bank cards. */
    protected void loadBankCards(JSONObject json) {
        load(REQUEST_BANKS, "/local/pay/GetUserBindBankCard/", json, new BankCardListResponse());
    }

    /** A bound card's payment confirmed with its SMS code. */
    public void bankPay(JSONObject json) {
        pay(REQUEST_BANK_PAY, "/local/pay/pay/", json, new ResponseResult());
    }

    /**
     * Loads only flip the screen's loading state and never touch the dialog, which is why
     * onFinishRequest leaves the dialog alone for load codes.
     */
    protected void load(int requestCode, String url, JSONObject json, ResponseResult response) {
        callback.showLoading();
        RequestSender.send(context, new RequestInfo(requestCode, url, json, response, this));
    }

    protected void pay(int requestCode, String url, JSONObject json, ResponseResult response) {
        // Payments use the modal dialog; the isShowing check avoids a second show while one
        // payment request is still open.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        RequestSender.send(context, new RequestInfo(requestCode, url, json, response, this));
    }

    /** The WeChat pay request of an order's WeChat pay answer. */
    public static PayReq weixinPayReq(OrderPayWeixinInfo info) {
        // Copies the server's prepay fields into the SDK request. The timestamp becomes text, and
        // the package value is fixed rather than taken from the answer.
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.nonceStr = info.noncestr;
        req.timeStamp = String.valueOf(info.timestamp);
        req.packageValue = "Sign=WXPay";
        req.sign = info.sign;
        return req;
    }

    /** Starts Alipay's payment of the order; false where there is none or no screen to start it from. */
    public static boolean startAlipay(Context context, OrderPayInfo info, Handler handler) {
        // MobileSecurePayer needs an Activity, so a non-activity context returns false, and
        // onPayAnswer then leaves payId unchanged.
        if (info == null || !(context instanceof Activity))
            return false;
        new MobileSecurePayer().pay(alipayPayInfo(info), handler, ALIPAY_RESULT, (Activity) context);
        return true;
    }

    /** Sends WeChat the order's pay request; false where there is none or no API. */
    public static boolean startWeixinPay(IWXAPI api, OrderPayWeixinInfo info) {
        if (info == null || api == null)
            return false;
        api.sendReq(weixinPayReq(info));
        return true;
    }

    /** Whether Alipay's answer has the result status, in its text form or (spaces left out) its JSON form. */
    public static boolean hasAlipayStatus(String answer, String status) {
        // Both forms match: for status 9000, text holding resultStatus={9000} matches the first
        // test, and JSON written as "resultStatus": "9000" matches the second once the space is
        // removed.
        return answer.contains("resultStatus={" + status + "}") || answer.replace(" ", "").contains("\"resultStatus\":\"" + status + "\"");
    }

    /** The signed order text that Alipay's secure payer takes. */
    public static String alipayPayInfo(OrderPayInfo info) {
        // Appends the quoted signature and a fixed sign type to the order text. Order text a="1"
        // with Sign s becomes a="1"&sign="s"&sign_type="RSA".
        return String.format("%s&sign=\"%s\"&sign_type=\"RSA\"", info.OrderInfo, info.Sign);
    }

    public static JSONObject params(String key, String value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json;
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            // Null becomes "" because org.json's put with a null value removes the key; this way
            // every named field reaches the server.
            json.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Record answers are handled first, so even a failed record never reaches failed or any
        // callback.
        if (requestCode == REQUEST_RECORD)
            return true;
        // A refused answer is routed by code before the switch, so each case below sees only
        // successful answers.
        if (!result.isSuccess()) {
            failed(requestCode, result.getMessage());
            return true;
        }
        switch (requestCode) {
            case REQUEST_INNER_PAYMENTS:
                callback.hideLoading();
                callback.onGetInnerPayments(((InnerPaymentsResponse) result).getInnerPayments());
                break;
            case REQUEST_ORDER:
                callback.hideLoading();
                callback.onGetHotelOrderInfo(((OrderDetailResponse) result).getOrderInfo());
                break;
            case REQUEST_PAY_INFO:
                // Loading is deliberately not hidden here, because the chained card load below
                // ends it.
                callback.onGetPayInfo(((MixPayInfoResponse) result).getPayMethodInfo());
                loadBankCards(null);
                break;
            case REQUEST_BANKS: {
                callback.hideLoading();
                List<BankInfo> banks = ((BankCardListResponse) result).getBankList();
                // A missing list becomes empty, so the screen always gets a non-null list.
                callback.onGetBankList(banks == null ? new ArrayList<BankInfo>() : banks);
                break;
            }
            case REQUEST_BANK_PAY:
                // A confirmed bank-card payment reports onPayFinish, not onPaymentSuccess.
                callback.onPayFinish();
                break;
            // Every caller-supplied payment code lands here.
            default:
                onPayAnswer(result);
                break;
        }
        return true;
    }

    private void onPayAnswer(ResponseResult result) {
        // The answer's class, not its request code, picks the next step. Any other class,
        // including a plain ResponseResult, counts as fully paid.
        if (result instanceof UnionPayResponse) {
            callback.onUnionpay((UnionPayResponse) result);
        } else if (result instanceof AliPayOrderResponse) {
            OrderPayInfo info = ((AliPayOrderResponse) result).getOrderPayInfo();
            if (startAlipay(context, info, alipayHandler))
                payId = info.PayID;
        } else if (result instanceof WeiXinOrderResponse) {
            // The boolean is ignored, so with no API or no pay info nothing happens and no
            // callback is made.
            startWeixinPay(wxApi, ((WeiXinOrderResponse) result).getWeixinPayInfo());
        } else {
            // no third party left to pay
            callback.onPaymentSuccess();
        }
    }

    /** Alipay's answer: resultStatus 9000 is paid, 6001 left by the user. */
    private final Handler alipayHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so the callbacks reach the screen on the UI thread whatever
        // thread the payer posts from.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != ALIPAY_RESULT)
                return;
            // A null obj becomes the text "null" and matches nothing. Any status other than 9000
            // and 6001 produces no callback at all.
            String answer = String.valueOf(msg.obj).replace(" ", "");
            if (hasAlipayStatus(answer, "9000"))
                callback.onPaymentSuccessNotify();
            else if (hasAlipayStatus(answer, "6001"))
                callback.onCancelPay();
        }
    };

    /** A load shows its failure on the screen; a payment tells the member it failed, with the server's message if any. */
    private void failed(int requestCode, String message) {
        // A card-list failure is not treated as a load failure. Loading ends with an empty list,
        // so the screen can go on without bound cards.
        if (requestCode == REQUEST_BANKS) {
            callback.hideLoading();
            callback.onGetBankList(new ArrayList<BankInfo>());
        } else if (requestCode >= REQUEST_INNER_PAYMENTS && requestCode <= REQUEST_PAY_INFO) {
            callback.showLoadFailed();
        } else {
            // Errors pass a null message, so they always show the fixed text.
            ToastUtil.show(context, TextUtils.isEmpty(message) ? "支付失败" : message);
        }
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // Record errors are dropped, just like record answers.
        if (requestCode != REQUEST_RECORD)
            failed(requestCode, null);
        return true;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Only payment codes close the dialog: 105 and caller codes outside 101 to 104. A record
        // finishing never closes a dialog shown for a payment still in progress.
        if (dialog != null && dialog.isShowing() && requestCode != REQUEST_RECORD
                && (requestCode < REQUEST_INNER_PAYMENTS || requestCode > REQUEST_BANKS))
            dialog.dismiss();
        return false;
    }
}
