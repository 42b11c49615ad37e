/*
 * Drives the member-information form with one RequestSender round trip per step. init(type) stores
 * the type and asks the server for the form, and the answer fills and shows the view. bindView()
 * hands the logged-in guest's mobile to the VerifySender, requestCode() asks it for a code, and
 * its countdown callbacks update the view. submit() checks the three fields locally and sends them
 * together with the stored type. release() stops the countdown and drops the view, after which
 * every callback does nothing.
 */
package com.almenex.profile.presenter;

import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.VerifySender;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member-information form (CVMemberSubmitInfoDialog) that a member card purchase or a
 * recharge asks for: loads what the form shows for its type (title, name and ID card number and
 * whether they may be changed), sends the SMS code to the member's mobile with its countdown, and
 * submits name, ID card and code.
 */
public class MemberSubmitPresenter implements RequestCallback {

    static final String URL_FORM = "/local/Guest/GetMemberSubmitInfo/";
    static final String URL_SUBMIT = "/local/Guest/SubmitMemberInfo/";
    /**
     * The check type that each SMS code is requested under.
     */
    static final String CHECK_TYPE = "MemberSubmitInfo";

    /**
     * Tells the callbacks which of the two requests answered, since both share this presenter as
     * callback.
     */
    static final int REQUEST_FORM = 1;
    static final int REQUEST_SUBMIT = 2;

    /**
     * Not final because release() clears it; every callback checks it for null first.
     */
    private MemberSubmitView view;
    private final Context context;
    private final VerifySender verifySender = new VerifySender();
    /**
     * Kept from init() and sent again by submit(), so a submit before any init sends an empty
     * type.
     */
    private String type;

    public MemberSubmitPresenter(MemberSubmitView view, Context context) {
        this.view = view;
        this.context = context;
        // The listener reads the outer view field on every tick, so once release() clears it
        // nothing reaches the closed form.
        verifySender.init(new VerifySender.CountdownListener() {
            @Override
            public void onCountdownTick(int seconds) {
                if (MemberSubmitPresenter.this.view != null) {
                    MemberSubmitPresenter.this.view.showCountDown(seconds);
                }
            }

            @Override
            public void onCountdownFinish() {
                if (MemberSubmitPresenter.this.view != null) {
                    MemberSubmitPresenter.this.view.resetCodeButton();
                }
            }

            @Override
            public void onSendFailed() {
                if (MemberSubmitPresenter.this.view != null) {
                    MemberSubmitPresenter.this.view.showToast("验证码发送失败，请稍后重试");
                }
            }
        }, true);
    }

    /** Loads the form of the given type; the view shows itself when it came. */
    public void init(String type) {
        this.type = type;
        JSONObject params = new JSONObject();
        try {
            // A null type is sent as an empty string so the key is always present.
            params.put("Type", type == null ? "" : type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_FORM, URL_FORM, params, new ResponseResult(), this, false));
    }

    /** The form's views exist: shows the member's mobile (which sends the first code). */
    public void bindView() {
        GuestInfo guest = GuestInfo.GetInstance();
        String mobile = guest != null ? guest.Mobile : null;
        // A missing guest passes a null mobile through as is.
        verifySender.setMobile(context, mobile, null);
        if (view != null) {
            view.setPhone(guest != null ? guest.getMaskMobile() : "");
        }
    }

    public void requestCode() {
        verifySender.sendCode(CHECK_TYPE);
    }

    public void submit(String name, String card, String code) {
        // After release() a submit sends nothing.
        if (view == null) {
            return;
        }
        // Fields are checked in the order name, ID number, code; the first empty one gets a toast
        // and nothing is sent.
        if (StringUtil.isEmpty(name)) {
            view.showToast("请输入姓名");
            return;
        }
        if (StringUtil.isEmpty(card)) {
            view.showToast("请输入证件号码");
            return;
        }
        if (StringUtil.isEmpty(code)) {
            view.showToast("请输入验证码");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("Type", type == null ? "" : type);
            params.put("Name", name);
            params.put("IdCardNo", card);
            params.put("CheckNo", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_SUBMIT, URL_SUBMIT, params, new ResponseResult(), this, false));
    }

    /** The form closed: no more callbacks, no countdown. */
    public void release() {
        verifySender.cancel();
        view = null;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // Only the submit shows the loading state; the form load runs without it.
        if (code == REQUEST_SUBMIT && view != null) {
            view.showLoading();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        if (view == null) {
            return false;
        }
        if (code == REQUEST_FORM) {
            // Data is read only from a successful answer. A failure with a message shows a toast,
            // while a failure without one shows nothing and never opens the form.
            Object data = result != null && result.isSuccess() ? result.getData() : null;
            if (data instanceof JSONObject) {
                JSONObject form = (JSONObject) data;
                // Missing text keys come through as null and missing lock flags as false, so an
                // absent field is shown as editable.
                view.setInfoAndShow(form.optString("Title", null), form.optString("Name", null), form.optBoolean("NameLocked"),
                        form.optString("IdCardNo", null), form.optBoolean("IdCardLocked"));
            } else if (result != null && !StringUtil.isEmpty(result.getMessage())) {
                view.showToast(result.getMessage());
            }
        } else if (code == REQUEST_SUBMIT) {
            // A failure message is shown only for a failed submit, but onSubmitFinished is called
            // with the outcome every time.
            boolean ok = result != null && result.isSuccess();
            if (!ok && result != null && !StringUtil.isEmpty(result.getMessage())) {
                view.showToast(result.getMessage());
            }
            view.onSubmitFinished(ok);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // A network error gets a toast only for the submit; a failed form load stays silent.
        if (view != null && code == REQUEST_SUBMIT) {
            view.showToast("网络不给力，请稍后再试");
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Ends the loading state that onBeforeRequest started for the submit.
        if (code == REQUEST_SUBMIT && view != null) {
            view.hideLoading();
        }
        return false;
    }

    /** The form as the presenter drives it. */
    public interface MemberSubmitView {
        void showToast(String msg);

        void showCountDown(int seconds);

        void resetCodeButton();

        void setPhone(String phone);

        void hideLoading();

        void showLoading();

        void onSubmitFinished(boolean isOk);

        void setInfoAndShow(String title, String name, boolean nameLocked, String cardNumber, boolean cardLocked);
    }
}
