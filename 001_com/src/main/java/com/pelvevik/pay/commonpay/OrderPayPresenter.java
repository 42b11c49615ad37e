/*
 * Drives the cashier page through numbered requests, each sent via send or RequestSender with this
 * object as its callback. The request code decides the feedback: codes 101 to 104 are page loads
 * that use the callback's loading state, other codes show the dialog, and onFinishRequest
 * dismisses it only for codes above 104. Answers are routed by code in onResponseSuccess and
 * failures by code in failed, while a submitted payment, whose code the page chooses, falls to
 * onPayAnswer. After release the callback is null, so nothing more is shown and every answer is
 * dropped.
 */
package com.pelvevik.pay.commonpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewActivity;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.WebAlipayResponse;
import com.pelvevik.biz.response.AliPayOrderResponse;
import com.pelvevik.biz.response.BankCardListResponse;
import com.pelvevik.biz.response.InnerPaymentsResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.WebAlipayOrderResponse;
import com.pelvevik.biz.response.WeiXinOrderResponse;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.pelvevik.pay.commonpay.model.CommonMixPayInfo;
import com.pelvevik.pay.oldpay.PayPresenter;
import com.pelvevik.pay.model.HotelPaySortBankInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;

import static com.pelvevik.pay.oldpay.PayPresenter.params;
import static com.pelvevik.pay.oldpay.PayPresenter.put;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's server work (CommonPayActivityV2). The page loads in steps: the order (when only
 * its number is known), the member's balances, the business's pay information, the pay ways.
 * A payment is submitted as a mixed payment (balances + one third-party way) and its answer is
 * carried on by the way's kind: Alipay and WeChat start their apps, a bank card answer goes back
 * to the page, JD Pay and UnionPay quick pass open their pay page.
 * Server paths: /local/resv/GetOrderDetail/, /local/guest/GetInnerPayments/,
 * /local/Pay/GetCommonMixPayInfo/, /local/Pay/GetCommonPayWay/, /local/Pay/CommonMixPay/ (a
 * business payment) or /local/pay/OrderMixPay/ (a hotel order, business "0"),
 * /local/Pay/CommonUnionPay/, /local/pay/pay/, /local/pay/RecordUserPayInfo/.
 */
public class OrderPayPresenter implements RequestCallback {

    public interface PayCallback {
        void showLoading();

        void hideLoading();

        void showLoadError();

        void onOrderInfoLoaded(OrderInfo info);

        void onInnerPaymentsLoaded(InnerPayments payments);

        void onMixPayInfoLoaded(CommonMixPayInfo payInfo);

        void onBankListLoaded(List<BankInfo> banks, HotelPaySortBankInfo sortBankInfo, boolean isOk);

        void onPayResponse(WebAlipayResponse response);

        void onStartPayActivity(Intent intent);

        void onPaySucceeded();

        void onPayFinished();

        void onPaySucceededNotify();

        void onPayError();

        void onUnionPayOrder(String orderResult);

        void onPayDone();
    }

    /**
     * The numeric order is relied on: started, failed and onFinishRequest compare codes by range,
     * so a new page load must stay within 101 to 104, and a code placed elsewhere gets other
     * feedback.
     */
    private static final int REQUEST_ORDER = 101;
    private static final int REQUEST_INNER_PAYMENTS = 102;
    private static final int REQUEST_PAY_INFO = 103;
    private static final int REQUEST_PAY_WAYS = 104;
    private static final int REQUEST_UNION_PAY = 105;
    private static final int REQUEST_BIND_CARD_PAY = 106;
    /**
     * The record request is sent without started, and its answers never reach the callback.
     */
    private static final int REQUEST_RECORD = 107;

    private final Context context;
    private final String orderId;
    /**
     * Not final: release sets it to null, and every place that calls it checks for that first.
     */
    private PayCallback callback;
    private final Dialog dialog;
    /**
     * Set by requestWxPay; onPayAnswer passes it to startWeixinPay, so it should be set before a
     * WeChat payment is submitted.
     */
    private IWXAPI wxApi;

    public OrderPayPresenter(Context context, String orderId, PayCallback callback, Dialog dialog) {
        this.context = context;
        this.orderId = orderId;
        this.callback = callback;
        this.dialog = dialog;
    }

    /** The order itself, for a page opened with only its number. */
    public void loadPayPageByOrder(String orderId) {
        // This request takes the number as resno from the parameter, not from the orderId field.
        send(REQUEST_ORDER, "/local/resv/GetOrderDetail/", params("resno", orderId), new OrderDetailResponse());
    }

    /** The member's points, red packets and stored value. */
    public void loadPayPage() {
        // Sends no parameters; the answer is read as InnerPaymentsResponse in onResponseSuccess.
        send(REQUEST_INNER_PAYMENTS, "/local/guest/GetInnerPayments/", null, new InnerPaymentsResponse());
    }

    /** The business's pay information (ways, texts, mixed payment) for the order. */
    public void loadInnerPayments(String businessId, String orderId, String continueFlag) {
        // Answered in onResponseSuccess under REQUEST_PAY_INFO, which hides loading and hands the
        // CommonMixPayInfo to onMixPayInfoLoaded.
        JSONObject json = params("businessId", businessId);
        put(json, "orderId", orderId);
        put(json, "continueFlag", continueFlag);
        RequestInfo info = new RequestInfo(REQUEST_PAY_INFO, "/local/Pay/GetCommonMixPayInfo/", json, new ResponseResult(), this);
        // started runs before sending, so the loading state is up before any answer can come back.
        started(REQUEST_PAY_INFO);
        RequestSender.send(context, info, CommonMixPayInfo.class);
    }

    /** The pay ways of the business (with the member's bank cards). */
    public void loadCommonMixPayInfo(String businessId, float totalAmount, String orderTitle, String hotelId, String orderId) {
        // The answer, parsed as HotelPaySortBankInfo, is given to onBankListLoaded as its
        // HotelPayWayList.
        JSONObject json = params("businessId", businessId);
        put(json, "totalAmount", String.valueOf(totalAmount));
        put(json, "orderTitle", orderTitle);
        put(json, "hotelId", hotelId);
        put(json, "orderId", orderId);
        RequestInfo info = new RequestInfo(REQUEST_PAY_WAYS, "/local/Pay/GetCommonPayWay/", json, new ResponseResult(), this);
        started(REQUEST_PAY_WAYS);
        RequestSender.send(context, info, HotelPaySortBankInfo.class);
    }

    /** WeChat answers go to the app through this API. */
    public void requestWxPay(IWXAPI api) {
        this.wxApi = api;
    }

    public void submitPay(String businessId, String checkNum, Integer payType, int requestCode, ResponseResult result,
                          float valueCardCost, int pointCost, float redPacketCost, float payAmount, boolean goAddBankCard,
                          float totalAmount, String orderTitle, String firstNightPrice, boolean halfAssure) {
        // The requestCode is the page's own; it must differ from 101 to 107 so that
        // onResponseSuccess hands the answer to onPayAnswer.
        JSONObject json = payParams(businessId, checkNum, payType, valueCardCost, pointCost, redPacketCost, payAmount,
                goAddBankCard, totalAmount, orderTitle, firstNightPrice, halfAssure);
        sendPay(businessId, requestCode, json, result);
    }

    /** As submitPay, for a pre-authorisation confirmed by SMS (buildJson: as a credit authorisation). */
    public void submitPayWithSms(String businessId, String checkNum, Integer payType, int requestCode, ResponseResult result,
                                 float valueCardCost, int pointCost, float redPacketCost, float payAmount, boolean goAddBankCard,
                                 float totalAmount, String orderTitle, String firstNightPrice, boolean halfAssure, boolean buildJson) {
        JSONObject json = payParams(businessId, checkNum, payType, valueCardCost, pointCost, redPacketCost, payAmount,
                goAddBankCard, totalAmount, orderTitle, firstNightPrice, halfAssure);
        // buildJson only sets isCreditAuth to "1" or "0"; every other field is as in submitPay.
        put(json, "isCreditAuth", buildJson ? "1" : "0");
        sendPay(businessId, requestCode, json, result);
    }

    /** A UnionPay order; its transaction number starts the UnionPay app. */
    public void requestUnionPay(String businessId, String orderId, String orderTitle, float totalAmount) {
        JSONObject json = params("businessId", businessId);
        put(json, "orderId", orderId);
        put(json, "orderTitle", orderTitle);
        put(json, "totalAmount", String.valueOf(totalAmount));
        // Shown with the dialog, since 105 is outside the page-load range.
        send(REQUEST_UNION_PAY, "/local/Pay/CommonUnionPay/", json, new ResponseResult());
    }

    /** A bound card's payment confirmed with its SMS code. */
    public void submitBindCardPay(JSONObject json) {
        // The JSON comes from the caller whole; a successful answer only calls onPaySucceeded.
        send(REQUEST_BIND_CARD_PAY, "/local/pay/pay/", json, new ResponseResult());
    }

    /** Keeps the way last paid with (the next cashier starts with it). */
    public void recordPayType(String payType) {
        // Sent directly, skipping started, so no dialog or loading appears for it.
        RequestSender.send(context, new RequestInfo(REQUEST_RECORD, "/local/pay/RecordUserPayInfo/",
                params("thirdWay", payType), new ResponseResult(), this));
    }

    public void release() {
        // Answers still arrive after this but find no callback and are dropped.
        callback = null;
    }

    private JSONObject payParams(String businessId, String checkNum, Integer payType, float valueCardCost, int pointCost,
                                 float redPacketCost, float payAmount, boolean goAddBankCard, float totalAmount,
                                 String orderTitle, String firstNightPrice, boolean halfAssure) {
        JSONObject json = PayPresenter.mixPayParams(checkNum, payType, valueCardCost, pointCost, redPacketCost, payAmount, goAddBankCard);
        boolean hotelOrder = isHotelOrder(businessId);
        // A hotel order sends the constructor's orderId as resno, a business order as orderId with
        // businessId, orderTitle and totalAmount.
        put(json, hotelOrder ? "resno" : "orderId", orderId);
        if (!hotelOrder) {
            put(json, "businessId", businessId);
            put(json, "orderTitle", orderTitle);
            put(json, "totalAmount", String.valueOf(totalAmount));
        }
        // Half assurance picks assureType A with the first night's price as partAmount: halfAssure
        // true with "299" gives A, "299", "1"; false gives B, "0", "0"; true with a null price
        // gives A, "0", "1".
        put(json, "assureType", halfAssure ? "A" : "B");
        put(json, "partAmount", halfAssure && firstNightPrice != null ? firstNightPrice : "0");
        put(json, "isPartPay", halfAssure ? "1" : "0");
        return json;
    }

    private static boolean isHotelOrder(String businessId) {
        // null, empty or "0" all mean a hotel order; "12" would be a business order.
        return businessId == null || businessId.length() == 0 || "0".equals(businessId);
    }

    private void sendPay(String businessId, int requestCode, JSONObject json, ResponseResult result) {
        // The hotel test chooses both the path here and the parameter keys in payParams, so both
        // read the same businessId.
        send(requestCode, isHotelOrder(businessId) ? "/local/pay/OrderMixPay/" : "/local/Pay/CommonMixPay/", json, result);
    }

    private void send(int requestCode, String url, JSONObject json, ResponseResult result) {
        started(requestCode);
        RequestSender.send(context, new RequestInfo(requestCode, url, json, result, this));
    }

    private void started(int requestCode) {
        if (callback == null)
            return;
        // Page loads show the page's loading state; requests with any other code use the dialog,
        // shown only if not already showing.
        if (requestCode >= REQUEST_ORDER && requestCode <= REQUEST_PAY_WAYS)
            callback.showLoading();
        else if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Returning true without a callback drops the answer; the record request's answer is never
        // used.
        if (callback == null || requestCode == REQUEST_RECORD)
            return true;
        // An unsuccessful answer takes the same route as a network error, through failed.
        if (!result.isSuccess()) {
            failed(requestCode);
            return true;
        }
        switch (requestCode) {
            case REQUEST_ORDER:
                callback.onOrderInfoLoaded(((OrderDetailResponse) result).getOrderInfo());
                break;
            case REQUEST_INNER_PAYMENTS:
                callback.onInnerPaymentsLoaded(((InnerPaymentsResponse) result).getInnerPayments());
                break;
            case REQUEST_PAY_INFO:
                // Loading is hidden only here and in the pay-ways branch; the order and balances
                // answers leave it to the page.
                callback.hideLoading();
                callback.onMixPayInfoLoaded(result.getData() instanceof CommonMixPayInfo ? (CommonMixPayInfo) result.getData() : null);
                break;
            case REQUEST_PAY_WAYS: {
                callback.hideLoading();
                HotelPaySortBankInfo ways = result.getData() instanceof HotelPaySortBankInfo ? (HotelPaySortBankInfo) result.getData() : null;
                // A missing answer or list becomes an empty list; isOk is false only when the
                // whole answer is missing, so an answer without a list still counts as loaded.
                List<BankInfo> banks = ways == null || ways.HotelPayWayList == null ? new ArrayList<BankInfo>() : ways.HotelPayWayList;
                callback.onBankListLoaded(banks, ways, ways != null);
                break;
            }
            case REQUEST_UNION_PAY: {
                Object data = result.getData();
                // tn is null when the data is not a JSONObject or has no tn field, and the page
                // gets that null.
                String tn = data instanceof JSONObject ? ((JSONObject) data).optString("tn", null) : null;
                callback.onUnionPayOrder(tn);
                break;
            }
            case REQUEST_BIND_CARD_PAY:
                // A bound card confirmed by SMS reports success at once; no third-party app is
                // involved.
                callback.onPaySucceeded();
                break;
            default:
                onPayAnswer(result);
                break;
        }
        return true;
    }

    /** A submitted payment's answer, by the kind of its way. */
    private void onPayAnswer(ResponseResult result) {
        // The branch order matters: a JdPayResponse is kept out of this first branch and goes on
        // to the later checks.
        if (result instanceof WebAlipayResponse && !(result instanceof com.pelvevik.biz.ResponsePaser.JdPayResponse)) {
            callback.onPayResponse((WebAlipayResponse) result);
        } else if (result instanceof WebAlipayOrderResponse) {
            OrderPayWebAlipayInfo info = ((WebAlipayOrderResponse) result).getWebAlipayInfo();
            // A missing or empty page address counts as a failed payment.
            if (info == null || info.URL == null || info.URL.length() == 0) {
                callback.onPayError();
                return;
            }
            // The page starts this intent itself through onStartPayActivity.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", info.URL);
            intent.putExtra("TITLE", "支付");
            callback.onStartPayActivity(intent);
        } else if (result instanceof AliPayOrderResponse) {
            // Only the start is checked here; Alipay's result comes back later to alipayHandler.
            if (!PayPresenter.startAlipay(context, ((AliPayOrderResponse) result).getOrderPayInfo(), alipayHandler))
                callback.onPayError();
        } else if (result instanceof WeiXinOrderResponse) {
            if (!PayPresenter.startWeixinPay(wxApi, ((WeiXinOrderResponse) result).getWeixinPayInfo()))
                callback.onPayError();
        } else {
            // balances only: the payment is done
            callback.onPayDone();
        }
    }

    /** Alipay's answer: resultStatus 9000 is paid, 6001 left by the member; the member is told of an unpaid one. */
    private final Handler alipayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other messages, and answers after release, are ignored.
            if (msg.what != PayPresenter.ALIPAY_RESULT || callback == null)
                return;
            // msg.obj is read as text so hasAlipayStatus can search it for the status code.
            String answer = String.valueOf(msg.obj);
            if (PayPresenter.hasAlipayStatus(answer, "9000")) {
                callback.onPaySucceededNotify();
            } else {
                boolean cancelled = PayPresenter.hasAlipayStatus(answer, "6001");
                // Both failure kinds are told with a toast, then reported to the page as
                // onPayError.
                ToastUtil.show(context, cancelled ? "您已取消了本次订单的支付！" : context.getString(R.string.alipayfaild));
                callback.onPayError();
            }
        }
    };

    private void failed(int requestCode) {
        // Codes 101 to 103 make the page show a load error; a failed pay-ways request instead
        // gives an empty list with isOk false, so the page can go on; everything else is a failed
        // payment.
        if (requestCode >= REQUEST_ORDER && requestCode <= REQUEST_PAY_INFO) {
            callback.showLoadError();
        } else if (requestCode == REQUEST_PAY_WAYS) {
            callback.hideLoading();
            callback.onBankListLoaded(new ArrayList<BankInfo>(), null, false);
        } else {
            callback.onPayError();
        }
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // A network error is handled as a failed answer, except for the record request.
        if (callback != null && requestCode != REQUEST_RECORD)
            failed(requestCode);
        return true;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Only codes above 104 dismiss the dialog, so a page load finishing does not close a
        // payment's dialog.
        if (dialog != null && dialog.isShowing() && requestCode > REQUEST_PAY_WAYS)
            dialog.dismiss();
        return false;
    }
}
