/*
 * Implements an inline SMS-code step for a pre-authorised card payment. The host sets the bank
 * card, order ID, amount, pay type and optional web pay data through the setters, then calls
 * setSmsPhone to fill the title and show the input panel. The resend link starts a 61-second
 * countdown and requests a code. The confirm button sends either a hotel pay request built from
 * scratch or a unified pay request that extends a caller-supplied JSON object. All three requests
 * share one loading dialog and report back through the RequestCallback methods, which either
 * switch to an animated success panel or pass a numeric fail reason to SmsVerifyListener;
 * destoryView stops the countdown.
 */
package com.pelvevik.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderPayWebAlipayInfo;
import com.almenex.util.MobileUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrelicensSMSVerifyView extends LinearLayout implements View.OnClickListener, RequestCallback {
    private TextView reloadTxtView;
    private TextView  okClickTxt;
    private  TextView  errorMsg;
    private EditText editText;
    private LinearLayout topLinear,bottomRea;
    private TextView titleview,loadTxt;
    private ImageView rototeImg,finishImg;
    /**
     * Request IDs 1 to 3 let the shared callback methods tell apart the SMS send, the hotel pay
     * and the unified pay responses.
     */
    private final  int REQUEST_GETSMS = 1;
    private final  int REQUEST_ID_BankPay = 2;
    private final int REQUEST_ID_CommonBankPay = 3;

    private Context mContext;
    private View view;
    private SmsCountDownTimer smsTimer;
    private BankInfo bankInfo;
    private SmsVerifyListener listener;
    private OrderPayWebAlipayInfo webAlipayParserData;
    /**
     * Public so the host can reach the loading dialog; onBeforeRequest replaces it only when none
     * is showing, and onFinishRequest dismisses it.
     */
    public Dialog dialog = null;
    private String money;
    private String orderID;
    /**
     * Base body for unified pay, supplied by setJsonObject; CommonOrderPay adds the code and card
     * fields to this same object and sends no request while it is null.
     */
    private JSONObject jsonObject;
    private OrderInfo orderInfo;
    /**
     * Chooses which pay request the confirm button sends and defaults to the hotel type; a value
     * other than the two constants below sends no pay request.
     */
    private int PrelicensPayType = PrelicensPayType_Hotel;
    public final static int PrelicensPayType_Hotel=0;//国内酒店支付
    public final static int PrelicensPayType_Common=1;//统一支付
    public PrelicensSMSVerifyView(Context context) {
        super(context);
        initView(context);
    }

    public PrelicensSMSVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrelicensSMSVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Shared by all three constructors: it inflates the layout with this view as parent, caches
     * the child views, wires the clicks and creates the countdown, which is then reused for every
     * resend.
     */
    private  void initView(Context context){

        mContext=context;
        view = LayoutInflater.from(context).inflate(R.layout.pre_licens_verifyview,this);
        titleview = (TextView) view.findViewById(R.id.prelices_verify_title);
        reloadTxtView = (TextView) view.findViewById(R.id.prelices_verify_retxt);
        okClickTxt = (TextView) view.findViewById(R.id.prelices_verify_ok);
        errorMsg = (TextView) view.findViewById(R.id.prelices_verify_txt);
        editText = (EditText) view.findViewById(R.id.prelices_verify_edit);
        topLinear = (LinearLayout) view.findViewById(R.id.prelices_verify_toplin);
        bottomRea = (LinearLayout) view.findViewById(R.id.prelices_verify_bottomrea);
        rototeImg = (ImageView) view.findViewById(R.id.prelices_verify_bottom_img);
        loadTxt= (TextView) view.findViewById(R.id.prelices_verify_bottom_txt);
        finishImg= (ImageView) view.findViewById(R.id.prelices_verify_bottom_finishimg);
        initClick();
        // The span is 61000 ms with 1-second ticks; onTick divides the remaining milliseconds by
        // 1000, so the label counts down from about 61 until onFinish restores the resend text.
        smsTimer = new SmsCountDownTimer(61000, 1000);
    }

    /**
     * 设置数据
     * @param bankInfo
     */
    public void setSmsPhone(BankInfo bankInfo) {
        // The confirm button is re-enabled even when bankInfo is null; the rest runs only for a
        // non-null card, and otherwise the earlier card is kept.
        okClickTxt.setEnabled(true);
        if (bankInfo != null) {
            this.bankInfo = bankInfo;
            String string =getResources().getString(R.string.licens_verifytitle);
            // The title template is formatted with the masked bound mobile, or with an empty
            // string when no mobile is bound.
            if (!TextUtils.isEmpty(bankInfo.BindMobile)) {
                String sms = MobileUtil.formatMobile(bankInfo.BindMobile);
                titleview.setText(String.format(string,sms));
            } else {
                titleview.setText(String.format(string,""));
            }
            Drawable smsligurl = getResources().getDrawable(R.drawable.icon_infor);
            titleview.setCompoundDrawables(null, null, smsligurl, null);
           // Goes back from the success panel to the input panel, so the same view can serve
           // another verification after an earlier success.
           if(topLinear.getVisibility() == GONE){
               topLinear.setVisibility(VISIBLE);
               bottomRea.setVisibility(GONE);
           }
        }
    }

    private void initClick() {
        reloadTxtView.setOnClickListener(this);
        okClickTxt.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prelices_verify_retxt:
                // Resend works only once a card with a bound mobile is set; the link then stays
                // disabled until the countdown's onFinish, whatever the request outcome.
                if (bankInfo != null && !TextUtils.isEmpty(bankInfo.BindMobile)) {
                    smsTimer.start();
                    reloadTxtView.setEnabled(false);
                    getCheckNo();
                }
                break;
            case R.id.prelices_verify_ok:
                // An empty code shows an inline error and returns before any request is sent,
                // leaving the confirm button enabled.
                if (TextUtils.isEmpty(editText.getText())) {
                    errorMsg.setText("请填写验证码");
                    return;
                }
                if(PrelicensPayType==PrelicensPayType_Hotel){
                    HotelOrderPay(editText.getText().toString());
                }else if(PrelicensPayType==PrelicensPayType_Common){
                    CommonOrderPay(editText.getText().toString());
                }
                // Disabled until a pay response reaches onResponseSuccess or onResponseError,
                // which re-enable it.
                okClickTxt.setEnabled(false);
                break;
        }
    }
    /**
     * 获取验证码
     */
    private void getCheckNo() {
        // Sends the bound card ID, mobile, order ID and amount; index is added only when web pay
        // data was set. An exception is only printed, so no dialog appears while the countdown
        // keeps running.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bindId", String.valueOf(bankInfo.BindId));
            jsonObject.put("mobile", bankInfo.BindMobile);
            if(webAlipayParserData!=null){
                jsonObject.put("index",webAlipayParserData.Index);
            }
            jsonObject.put("orderId",orderID);
            jsonObject.put("thirdMon",money);
            jsonObject.put("assureType","B");
            RequestInfo requestInfo = new RequestInfo(REQUEST_GETSMS, "/local/pay/SendSMSVerificationCode/", jsonObject, new ResponseResult(), this, true);
            RequestSender.send(mContext, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setListener(SmsVerifyListener listener) {
        this.listener = listener;
    }

    public void setWebAlipayParserData(OrderPayWebAlipayInfo webAlipayParserData) {
        this.webAlipayParserData = webAlipayParserData;
    }
    /**
     * Host callbacks; onVerifySuccess fires only after the success animation has ended, not when
     * the response arrives.
     */
    public interface SmsVerifyListener{
        void  onVerifySuccess();

        /**
         *
         * @param failReason 0: 错误码-103, 1: 短信验证码错误, 2: 其他错误
         */
        void  onVerifyFailed(int failReason );
    }


    /**
     * 国内酒店支付
     */

    private void HotelOrderPay(String YZCode) {
        // Builds a fresh body on every attempt; index and payCenterOrderId come from the web pay
        // data only when it was set, and assureType is B, as in the SMS request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountCardNumber", bankInfo.AccountCardNumber);
            jsonObject.put("bindId", "" + bankInfo.BindId);
            jsonObject.put("orderId", orderID);
            if(webAlipayParserData!=null){
                jsonObject.put("index",webAlipayParserData.Index);
                jsonObject.put("payCenterOrderId",webAlipayParserData.PayCenterOrderId);
            }
            jsonObject.put("isCreditAuth","1");
            jsonObject.put("smsVerificationCode", YZCode);
            jsonObject.put("assureType", "B");
            jsonObject.put("thirdMon", money);
            jsonObject.put("mobile", bankInfo.BindMobile);
            RequestInfo requestInfo = new RequestInfo(REQUEST_ID_BankPay, "/local/pay/pay/", jsonObject, new ResponseResult(), this, true);
            RequestSender.send(mContext, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 统一支付
     */

    private void CommonOrderPay(String YZCode) {
            // The puts overwrite the same keys, so a retry with a new code replaces the earlier
            // code in the shared object.
            if(jsonObject!=null){
                try {
                    jsonObject.put("smsVerificationCode",YZCode);
                    jsonObject.put("isCreditAuth", "1");
                    jsonObject.put("bindId", "" + bankInfo.BindId);
                    jsonObject.put("mobile",bankInfo.BindMobile );
                    jsonObject.put("orderId",orderID );
                    jsonObject.put("thirdMon",money );
                    RequestInfo requestInfo = new RequestInfo(REQUEST_ID_CommonBankPay, "/local/Pay/CommonUnionPay/", jsonObject, new ResponseResult(), this, true);
                    RequestSender.send(mContext, requestInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public boolean onBeforeRequest(int requestId) {
        switch (requestId) {
            case REQUEST_GETSMS:
            case REQUEST_ID_BankPay:
            case REQUEST_ID_CommonBankPay:
                // One loading dialog serves all three request IDs; a new one is created only when
                // none is on screen, and setCancelable(false) keeps back presses and outside
                // touches from closing it.
                if (dialog == null || !dialog.isShowing()) {
                    dialog = NetworkUtil.createLoadingDialog(mContext);
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
        }
        return false;
    }


    @Override
    public boolean onResponseSuccess(final ResponseResult responseResult, int requestId) {
        switch (requestId) {
            case REQUEST_GETSMS:
                // A failed SMS send only shows a toast; a successful send needs no UI change
                // because the countdown is already running.
                if (!responseResult.isSuccess()) {
                    ToastUtil.show(mContext, responseResult.getMessage());
                }
                break;
            case REQUEST_ID_BankPay:
            case REQUEST_ID_CommonBankPay:
                // Re-enabled on every pay reply, success or not, so the user can retry after a
                // failure.
                okClickTxt.setEnabled(true);
                if (responseResult.isSuccess()) {
                    topLinear.setVisibility(GONE);
                    bottomRea.setVisibility(VISIBLE);
                    // Spins the loading image one full turn around its centre over 800 ms; the
                    // listener, attached before startAnimation, swaps in the done text and image
                    // and then notifies the host.
                    RotateAnimation raAnimation =new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    rototeImg.setAnimation(raAnimation);
                    raAnimation.setDuration(800);
                    raAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            loadTxt.setText("授权成功");
                            rototeImg.setBackground(getResources().getDrawable(R.drawable.prelicens_ok));
                            if(listener!=null){
                                listener.onVerifySuccess();
                            }
                        }
                    });
                    rototeImg.startAnimation(raAnimation);
                } else {
                    // Server codes map to fail reasons: -103 gives 0, -104 (wrong code) gives 1
                    // along with the inline error and a toast, and any other code gives 2.
                    if (responseResult.getCode() == -103) {
                        if(listener!=null){
                            listener.onVerifyFailed(0);
                        }
                    } else if (responseResult.getCode() == -104) {//短信验证码错误
                        errorMsg.setText("验证码输入错误，请重新输入");
                        // The listener is null-checked here as in the other branches.
                        if(listener!=null){
                            listener.onVerifyFailed(1);
                        }
                        ToastUtil.show(mContext,responseResult.getMessage());
                    } else {
                        if(listener!=null){
                            listener.onVerifyFailed(2);
                            ToastUtil.show(mContext,responseResult.getMessage());
                        }
                    }
                }
                break;
            default:
                break;
        }


        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String message, int requestId) {
        // Only pay failures re-enable the button and report reason 2; a failed SMS send leaves
        // resend disabled until the countdown ends.
        if (requestId == REQUEST_ID_BankPay || requestId == REQUEST_ID_CommonBankPay) {
            // The pay requests are sent with showDialog, so the error itself is already shown.
            okClickTxt.setEnabled(true);
            if (listener != null) {
                listener.onVerifyFailed(2);
            }
        }
        return false;


    }

    @Override
    public boolean onResponseAuthChange(ResponseResult responseResult, int requestId) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int RequestId) {
        // Dismisses the shared dialog whenever any of the requests finishes.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }


    /**
     * 验证码定时器
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once the span ends, the link shows the resend text and becomes clickable again.
            String message = "重新获取";
            reloadTxtView.setText(message);
            reloadTxtView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example, 45,980 ms left shows 45
            // seconds.
            String message = millisUntilFinished / 1000 + "秒";
            reloadTxtView.setText(message);
        }
    }
    /**
     * The amount and order ID go into every request, so they must be set before the first resend
     * or confirm.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }



    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public int getPrelicensPayType() {
        return PrelicensPayType;
    }

    public void setPrelicensPayType(int prelicensPayType) {
        PrelicensPayType = prelicensPayType;
    }

    /**
     * Cancels the countdown so its ticks and finish no longer update the views; the host calls
     * this when it discards the view.
     */
    public void destoryView(){
        smsTimer.cancel();
    }



}
