/*
 * Extends the general pay presenter for a business order instead of a hotel order. The inherited
 * requests report to the page through ViewCallback, which maps their callbacks onto the PayView
 * methods. The one request added here, the business's pay information, is answered in the
 * overridden response methods, which pass every other code on to the parent. A payment is always
 * made for the order id given at construction.
 */
package com.pelvevik.pay.commonpay;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.UnionPayResponse;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.InnerPayments;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PayMethodInfo;
import com.pelvevik.pay.commonpay.model.CommonMixPayInfo;
import com.pelvevik.pay.oldpay.PayPresenter;

import org.json.JSONObject;

import java.util.List;

/**
 * The server work of the business cashier (CommonPayActivity): as the general pay screen's
 * (balances, bound cards, the answers of Alipay, WeChat and a bank card), with the business's
 * pay information (/local/Pay/GetCommonMixPayInfo/) and its mixed payment (/local/Pay/CommonMixPay/).
 */
public class CommonPayPresenter extends PayPresenter {

    public interface PayView {
        void showLoading();

        void hideLoading();

        void showLoadFailed();

        void onGetInnerPayments(InnerPayments innerPayments);

        void onGetCommpnMixPayInfo(CommonMixPayInfo info);

        void onGetBankList(List<BankInfo> banks);

        void onUnionpay(UnionPayResponse unionPayResponse);

        /** A bound card's payment was taken. */
        void onUnionPaySuccess();

        /** Nothing was left to a third party: the balances paid it. */
        void onPayCompleted();

        /** Alipay answered paid. */
        void onPaymentSuccessNotify();

        /** The payment was left in Alipay: the page starts over. */
        void onPayReset();
    }

    /**
     * Only this code is handled by the overrides below; every other code goes to PayPresenter.
     */
    private static final int REQUEST_MIX_PAY_INFO = 111;

    private final Context context;
    private final String orderId;
    private final PayView view;

    public CommonPayPresenter(Context context, String orderId, PayView view, Dialog dialog) {
        // The parent gets an adapter around the same view, so its answers and this class's own
        // reach one page.
        super(context, orderId, new ViewCallback(view), dialog);
        this.context = context;
        this.orderId = orderId;
        this.view = view;
    }

    /** The business's pay information (ways, mixed payment, texts) for the order. */
    public void loadMixPayInfo(String businessId, String orderId) {
        // put is PayPresenter's helper; the order id sent here is the parameter, not the field.
        JSONObject json = new JSONObject();
        put(json, "businessId", businessId);
        put(json, "orderId", orderId);
        // Loading is shown before the request; a successful answer hides it and an unsuccessful
        // one shows the load failure instead.
        view.showLoading();
        RequestSender.send(context, new RequestInfo(REQUEST_MIX_PAY_INFO, "/local/Pay/GetCommonMixPayInfo/", json,
                new ResponseResult(), this), CommonMixPayInfo.class);
    }

    /** The member's bound bank cards for a payment of the business. */
    public void loadBankList(String businessId, float totalAmount, String orderTitle) {
        JSONObject json = new JSONObject();
        put(json, "businessId", businessId);
        // The amount goes as text, so 128.5f is sent as "128.5".
        put(json, "totalAmount", String.valueOf(totalAmount));
        put(json, "orderTitle", orderTitle);
        // The bank card request itself is PayPresenter's loadBankCards with these business fields.
        loadBankCards(json);
    }

    /** The business order's mixed payment: balances and the rest by the chosen way. */
    public void pay(String businessId, String checkNum, Integer payWay, int requestCode, ResponseResult response,
                    int valueCard, int point, int redBag, float thirdPay, boolean addBankCard, float totalAmount,
                    String orderTitle) {
        // mixPayParams builds the shared mixed-payment fields from these arguments; the business
        // fields are added after, with the order id given at construction.
        JSONObject json = mixPayParams(checkNum, payWay, valueCard, point, redBag, thirdPay, addBankCard);
        put(json, "orderId", orderId);
        put(json, "businessId", businessId);
        put(json, "totalAmount", String.valueOf(totalAmount));
        put(json, "orderTitle", orderTitle);
        // The parent's pay sends it under the caller's requestCode; any code but 111 is answered
        // by the parent.
        pay(requestCode, "/local/Pay/CommonMixPay/", json, response);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (requestCode != REQUEST_MIX_PAY_INFO)
            return super.onResponseSuccess(result, requestCode);
        if (!result.isSuccess()) {
            view.showLoadFailed();
        } else {
            view.hideLoading();
            // Data of another type reaches the page as null.
            view.onGetCommpnMixPayInfo(result.getData() instanceof CommonMixPayInfo ? (CommonMixPayInfo) result.getData() : null);
        }
        // true is returned for this request whatever the answer.
        return true;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (requestCode != REQUEST_MIX_PAY_INFO)
            return super.onResponseError(error, url, requestCode);
        // A network error shows the same failure as an unsuccessful answer.
        view.showLoadFailed();
        return true;
    }

    /** The general pay screen's answers, told to the cashier page. */
    static class ViewCallback implements PayPresenter.PayCallback {
        private final PayView view;

        ViewCallback(PayView view) {
            this.view = view;
        }

        @Override
        public void showLoading() {
            view.showLoading();
        }

        @Override
        public void hideLoading() {
            view.hideLoading();
        }

        @Override
        public void showLoadFailed() {
            view.showLoadFailed();
        }

        @Override
        public void onGetInnerPayments(InnerPayments innerPayments) {
            view.onGetInnerPayments(innerPayments);
        }

        @Override
        public void onGetPayInfo(PayMethodInfo payMethodInfo) {
            // the business's pay information comes from loadMixPayInfo
        }

        @Override
        public void onGetBankList(List<BankInfo> result) {
            view.onGetBankList(result);
        }

        @Override
        public void onUnionpay(UnionPayResponse unionPayResponse) {
            view.onUnionpay(unionPayResponse);
        }

        /**
         * The names differ: onPaymentSuccess becomes onPayCompleted, onPayFinish becomes
         * onUnionPaySuccess and onCancelPay becomes onPayReset.
         */
        @Override
        public void onPaymentSuccess() {
            view.onPayCompleted();
        }

        @Override
        public void onPayFinish() {
            view.onUnionPaySuccess();
        }

        @Override
        public void onPaymentSuccessNotify() {
            view.onPaymentSuccessNotify();
        }

        @Override
        public void onGetHotelOrderInfo(OrderInfo orderInfo) {
            // a business order has no hotel order
        }

        @Override
        public void onCancelPay() {
            view.onPayReset();
        }
    }
}
