/*
 * A process-wide singleton that drives an Alipay credit authorization for an order. Each of the
 * three entry points stores the order in pendingOrder, sets authInProgress and posts a mix-pay
 * request to one of two endpoints. The callback from buildCallback reports request start and
 * finish to the caller's AuthCallback and hands the returned OrderInfo string to onOrderReady; a
 * failed or empty response instead ends the order with a fatal result. payAuthorization runs the
 * Alipay SDK, then finishWithResult opens the booking-complete screen with the outcome, closes the
 * calling activity and clears pendingOrder. finishWithResult acts only while an entry point has
 * set pendingOrder, so each authorization ends the order at most once.
 */
package com.almenex.alicredit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.MixPayParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.AliCreditAuthInfo;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;

import org.json.JSONObject;

import java.util.Map;

public class AliCreditHandler {
    /**
     * Created eagerly; its public fields are shared by every caller, so a new entry-point call
     * overwrites the order left by an earlier one.
     */
    private static AliCreditHandler mInstance = new AliCreditHandler();

    public static AliCreditHandler getInstance() {
        return mInstance;
    }

    /**
     * Written by the entry points, read and then cleared by finishWithResult.
     */
    public OrderInfo pendingOrder = null;
    /**
     * Set true by every entry point.
     */
    public boolean authInProgress = false;


    /**
     * onStart is called from the request's onBeforeRequest, onOrderReady from a successful
     * response that carries data, and onFinish from onFinishRequest; the callback itself may be
     * null.
     */
    public interface AuthCallback {

        void onStart();

        void onOrderReady(String orderId);

        void onFinish();
    }

    // 启动授权
    public void startAuth(final OrderInfo orderInfo, final Activity activity, final AuthCallback callback, String payType) {
        // A null order returns before any request is made, so no callback fires and pendingOrder
        // keeps its previous value.
        if (orderInfo == null) {
            return;
        }
        getInstance().pendingOrder = orderInfo;
        getInstance().authInProgress = true;
        // A null or empty payType falls back to "17" and is sent as thirdWay, while "B" goes into
        // assureType; the amount is sent as String.valueOf(totalPrice), and the loading dialog is
        // always requested.
        submitOrderMixPay(activity, callback, orderInfo.resno, "B", StringUtil.isEmpty(payType) ? "17" : payType, String.valueOf(orderInfo.totalPrice), true);
    }

    // 下单后直接授权 (the China booking pages): as startAuth with the default way "17"; showDialog is the loading dialog of the request
    public void handleOrder(final OrderInfo orderInfo, final Activity activity, final AuthCallback callback, boolean showDialog) {
        if (orderInfo == null) {
            return;
        }
        getInstance().pendingOrder = orderInfo;
        getInstance().authInProgress = true;
        submitOrderMixPay(activity, callback, orderInfo.resno, "B", "17", String.valueOf(orderInfo.totalPrice), showDialog);
    }

    /**
     * Unlike the two other entry points, this one posts to the CommonMixPay endpoint and also
     * sends a business id and an order title.
     */
    public void startAuthDetailed(final OrderInfo orderInfo, final Activity activity, final AuthCallback callback, String payType, String businessId, String orderDes) {
        if (orderInfo == null) {
            return;
        }
        getInstance().pendingOrder = orderInfo;
        getInstance().authInProgress = true;
        submitMixPay(activity, callback, orderInfo.resno, "B", StringUtil.isEmpty(payType) ? "17" : payType, String.valueOf(orderInfo.totalPrice), businessId, orderDes);

    }

    // 提交特殊的订单支付MixPay接口
    private void submitMixPay(final Activity context, final AuthCallback authCallback, String orderId, String payType, String payWay, String paySum, String businessId, String orderDes) {
        try {
            JSONObject param = new JSONObject();
            param.put("businessId", businessId);
            param.put("orderId", orderId);
            param.put("thirdWay", payWay);
            param.put("valueCard", "");
            param.put("point", "0");
            param.put("wallet", "0");
            param.put("thirdMon", paySum);
            param.put("isUnionFirPay", "0");
            param.put("totalAmount", paySum);
            param.put("orderTitle", orderDes);


            param.put("partAmount", "0");
            param.put("isPartPay", "0");
            param.put("isCreditAuth", "0");
            param.put("assureType", payType);
            RequestInfo info = new RequestInfo(1, "/local/Pay/CommonMixPay/", param, new MixPayParser()
                    , buildCallback(context, authCallback), true);
            RequestSender.send(context, info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交订单支付MixPay接口
    private void submitOrderMixPay(final Activity context, final AuthCallback authCallback, String orderId, String payType, String payWay, String paySum, boolean showDialog) {
        try {
            JSONObject param = new JSONObject();
            param.put("resno", orderId);
            param.put("thirdWay", payWay);
            param.put("assureType", payType);
            param.put("thirdMon", paySum);
            param.put("valueCard", "0");
            param.put("isUnionFirPay", "0");
            param.put("point", "0");
            param.put("wallet", "0");
            // Without a GuestInfo the mobile is sent as an empty string instead of being left out.
            GuestInfo guest = GuestInfo.GetInstance();
            if (guest != null) {
                param.put("latestMobile", guest.Mobile);
            } else {
                param.put("latestMobile", "");
            }

            param.put("isCreditAuth", "0");
            RequestInfo info = new RequestInfo(1, "/local/pay/OrderMixPay/", param, new MixPayParser()
                    , buildCallback(context, authCallback), showDialog);
            RequestSender.send(context, info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both request builders share this callback, so the two endpoints report results the same way.
     */
    private RequestCallback buildCallback(final Activity context, final AliCreditHandler.AuthCallback authCallback) {
        return new RequestCallback() {

            @Override
            public boolean onBeforeRequest(int requestO) {
                if (authCallback != null)
                    authCallback.onStart();
                return false;
            }

            @Override
            public boolean onResponseSuccess(ResponseResult responseResult, int request) {
                if (responseResult.isSuccess()) {
                    MixPayParser bean = (MixPayParser) responseResult;
                    // A success that carries no data, or arrives with no AuthCallback, is treated
                    // as a fatal failure and ends the order with the server's message.
                    if (authCallback != null && bean.getData() != null) {
                        authCallback.onOrderReady(bean.getData().OrderInfo);
                    } else {
                        AliCreditHandler.finishWithResult(context, EAliCreditResult.EAliCreditTypeFatalFail, responseResult.getMessage());
                    }
                } else {
                    AliCreditHandler.finishWithResult(context, EAliCreditResult.EAliCreditTypeFatalFail, responseResult.getMessage());
                }
                return false;
            }

            @Override
            public boolean onResponseError(Throwable error, String msg, int request) {
                // A transport error ends the order as a fatal failure with the error message.
                AliCreditHandler.finishWithResult(context, EAliCreditResult.EAliCreditTypeFatalFail, msg);
                return false;
            }

            @Override
            public boolean onResponseAuthChange(ResponseResult responseResult, int request) {
                return false;
            }

            @Override
            public boolean onFinishRequest(int requestO) {
                // Called after the request whatever its outcome, as long as a callback was given.
                if (authCallback != null) {
                    authCallback.onFinish();
                }
                return false;
            }
        };
    }


    /**
     * An empty code gives the default hint to update Alipay; a known code maps to fixed text; any
     * other code is returned unchanged, e.g. "REASON_CODE_X" comes back as "REASON_CODE_X".
     */
    public static String getReasonMessage(String reasonCode) {
        String reasonMsg = "信用住功能使用支付宝客户端授权。若授权失败，请更新到最新版本的支付宝再次授权。";
        if (TextUtils.isEmpty(reasonCode)) {
            return reasonMsg;
        }
        reasonMsg = reasonCode;
        if (reasonCode.equals("REASON_CODE_NO_CERTIFIE")) {
            reasonMsg = "对不起，您还没有实名认证，您可在支付宝客户端-财富-头像-账户详情-身份信息做实名认证（可能要24小时左右生效）";
        } else if (reasonCode.equals("REASON_CODE_ALIPAY_SESAME_SCORE_NOT_ENOUGH")) {
            reasonMsg = "亲，您的支付宝芝麻信用有待提高，600分以上可享先住后付哦。";
        } else if (reasonCode.equals("REASON_CODE_NO_BOUND_FAST_PAYMENT")) {
            reasonMsg = "对不起，您未绑定快捷支付，您可在支付宝客户端-财富-银行卡点击新增绑定。";
        } else if (reasonCode.equals("REASON_CODE_TRADE_CHECK_IN_NAME_BLACK_USER")) {
            reasonMsg = "为了您的账户安全，仅限支付宝持有人预订入住";
        } else if (reasonCode.equals("REASON_CODE_REMAINING_AMOUNT_NOT_ENOUGH")) {
            reasonMsg = "对不起，您可以减少一些金额预订哦，多多入住信用住酒店和累计支付宝交易即可提升限额。";
        } else if (reasonCode.equals("REASON_CODE_UNSETTLE_ORDER")) {
            reasonMsg = "对不起，您还有很多未结账的订单哦，赶快去入住或结账吧！";
        } else if (reasonCode.equals("REASON_CODE_RISK_USER")) {
            reasonMsg = "根据对您账户情况的综合评估，暂时无法预订信用住哦，您可以购买预付/面付商品，感谢您的支持！";
        } else if (reasonCode.equals("REASON_CODE_ERROR_USER")) {
            reasonMsg = "卖家或者买家的账号信息异常";
        } else if (reasonCode.equals("REASON_CODE_ERROR_HOTEL")) {
            reasonMsg = "酒店状态异常";
        } else if (reasonCode.equals("REASON_CODE_SYSTEM_ERROR")) {
            reasonMsg = "对不起，系统君开小差了，请稍候再试。";
        } else if (reasonCode.equals("REASON_CODE_CREATE_ORDER_FAIL")) {
            reasonMsg = "下单失败";
        } else if (reasonCode.equals("REASON_CODE_TOKEN_CHECK_FAIL")) {
            reasonMsg = "token校验失败";
        } else if (reasonCode.equals("REASON_CODE_EXCEED_UPPER_BOOKING_NIGHTS")) {
            reasonMsg = "亲，您预订时长已经超过可预订的最大天数，请酌情缩短入住时间进行购买吧 ！";
        } else if (reasonCode.equals("REASON_CODE_ERROR_SELF")) {
            reasonMsg = "必须本人本卡";
        }
        return reasonMsg;
    }

    // 携带上授权信息结束本次订单的到店详情页
    public static void finishWithResult(Activity context, EAliCreditResult result, String msg) {
        // Does nothing when no order is pending, so a second call after the first has cleared
        // pendingOrder has no effect.
        if (getInstance().pendingOrder != null) {
            // status=3 表示授权成功，4表示授权失败
            int status = 4;
            // Only EAliCreditTypeSucc yields 3; both EAliCreditTypeFail and
            // EAliCreditTypeFatalFail yield 4.
            if (result == EAliCreditResult.EAliCreditTypeSucc) {
                status = 3;
            }
            AliCreditAuthInfo aliCreditAuthInfo = new AliCreditAuthInfo(true, msg, "", status);

            // The price text is the total's string form when it is above zero and null when it is
            // zero or negative.
            BookingCompleteLocalDataInfo completeBookingDataInfo = new BookingCompleteLocalDataInfo(true,
                    false,
                    false,
                    getInstance().pendingOrder.totalPrice > 0 ? "" + getInstance().pendingOrder.totalPrice : null,
                    0,
                    0,
                    0,
                    getInstance().pendingOrder.totalPrice,
                    -1,
                    false,
                    getInstance().pendingOrder,
                    aliCreditAuthInfo);
            Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
            intent.putExtra("completeBookingDataInfo", completeBookingDataInfo);
            context.startActivity(intent);
            // The transition override follows startActivity, and finish then closes the calling
            // screen.
            context.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
            context.finish();
            // Cleared last because every step above reads the pending order.
            getInstance().pendingOrder = null;
        }
    }

    /**
     * Pays the order's authorization (the payInfo onOrderReady hears) with Alipay off the main
     * thread, then ends the order with its result (resultStatus 9000: authorized).
     */
    public static void payAuthorization(final Activity activity, final String payInfo) {
        // payV2 blocks, so it runs on a new thread and the result is posted back with
        // runOnUiThread, because finishWithResult starts and finishes activities.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                // A null result map counts as not paid; any status other than "9000" ends with
                // EAliCreditTypeFail and an empty message.
                final boolean paid = result != null && "9000".equals(result.get("resultStatus"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult(activity, paid ? EAliCreditResult.EAliCreditTypeSucc : EAliCreditResult.EAliCreditTypeFail, "");
                    }
                });
            }
        }).start();
    }

    /**
     * finishWithResult turns only Succ into status 3; the two fail kinds differ only in where they
     * are raised.
     */
    public enum EAliCreditResult {
        EAliCreditTypeSucc,
        EAliCreditTypeFail,
        EAliCreditTypeFatalFail
    }
}
