/*
 * Runs one step of changing the account phone number: it has the server send a verification code
 * to either the stored account number ("oldPhone") or a supplied new number ("newPhone"), then
 * submits the code the user types. onCreateView restores phoneType, newPhoneNumber and guestInfo,
 * builds the views and at once requests a code. onResponseSuccess routes each reply by request ID:
 * a sent code starts the resend countdown, and a successful update moves the flow on. The
 * countdown runs a one-second task on a background executor that posts messages to a Handler
 * created with the fragment. The Handler restyles the resend button and decrements the shared
 * countdown field.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DimenUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.ValidateSysPhoneNumberActivity;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.CodeChoiceDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RevisePhoneNumberCodeFragment extends BaseFragment implements View.OnClickListener {

    private ActionBar actionBar;
    private TextView titleText;
    private TextView phoneText;
    private Button nextButton;
    private Button vcodeButton;
    private EditText vcodeEdit;

    private View rootView;
    private String newPhoneNumber;
    private String phoneType;
    private GuestInfo guestInfo;
    // 上一次点击的时间
    private long lastClickTime;

    /**
     * Request IDs passed to sendRequest and matched in onResponseSuccess. requestIdNone (0) stays
     * in place when phoneType matches neither key, so the request still goes out with ID 0 and no
     * success branch handles its reply.
     */
    private final int requestIdNone = 0;
    private final int requestIdSendOld = 1;
    private final int requestIdSendCode = 1;
    private final int requestIdSendNew = 2;
    private final int requestIdUpdateOld = 3;
    private final int requestIdUpdateNew = 4;
    private final int requestIdPhoneUpdated = 5;


    /**
     * Values of phoneType. initViews and requestVcode compare them ignoring case, but
     * submitPhoneUpdate matches them exactly, so a differently cased type gets a code but submits
     * with ID 0 and no step.
     */
    private final String oldPhoneKey = "oldPhone";
    private final String newPhoneKey = "newPhone";

    /**
     * 验证码倒计时执行者
     */
    private ScheduledExecutorService countdownExecutor;
    /**
     * Seconds left before resend is offered again. startCountdown sets it from
     * AppUtils.SMS_RESEND_SECONDS, CountdownTask reads it on the executor thread, and
     * countdownHandler decrements it.
     */
    protected int countdown;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.verification_code_layout, null);
        // Arguments are read only while phoneType is still null, that is, when the fragment was
        // recreated instead of built by newInstance. A guestInfo JSON that fails to parse is
        // printed and leaves guestInfo null, so initViews skips the old-number prompt.
        if (phoneType == null && getArguments() != null) {
            phoneType = getArguments().getString("phoneType");
            newPhoneNumber = getArguments().getString("newPhoneNumber");
            try {
                String guestJson = getArguments().getString("guestInfo");
                if (guestJson != null) {
                    guestInfo = JsonUtil.fromJson(guestJson, GuestInfo.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initViews(phoneType);
        // The first code goes out by SMS as soon as the view exists. The countdown starts only
        // when the server confirms the send.
        requestVcode(phoneType, false);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // Both checks run before the test, so isClickAllowed records the tap time even
                // when the code is rejected. A retry within one second after fixing the code is
                // then ignored.
                boolean vcodeResult = validateVcodeInput();
                boolean clickResult = isClickAllowed();
                if (vcodeResult && clickResult) {
                    submitPhoneUpdate(phoneType);

                }
                break;
            case R.id.btnVcode:
                // Either choice restarts the countdown at once, and a successful send restarts it
                // again through onResponseSuccess.
                new CodeChoiceDialog(new CodeChoiceDialog.CodeChoiceListener() {
                    @Override
                    public void onSmsCodeSelected() {
                        requestVcode(phoneType, false);
                        startCountdown();
                    }

                    @Override
                    public void onVoiceCodeSelected() {
                        requestVcode(phoneType, true);
                        startCountdown();
                    }
                }).show(activity);
                break;
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult responseResult, int requestID) {
        // The brace-less if nests the ID test inside the showing test. The loading dialog is
        // dismissed for every reply except the step-two update (requestIdUpdateNew).
        if (dialog != null && dialog.isShowing())
            if (requestID != requestIdUpdateNew) {
                dialog.dismiss();
            }
        // On success the ID picks the next step: 1 or 2 starts the countdown, 3 opens validation,
        // 4 calls onStepTwoDone and 5 applies the new number locally. Any failure shows the server
        // message in an alert.
        if (responseResult.isSuccess()) {
            if (requestID == requestIdSendOld) {
                startCountdown();
            }else if (requestID == requestIdSendNew){
                startCountdown();
            } else if (requestID == requestIdUpdateOld) {
                goToValidate();
            } else if (requestID == requestIdUpdateNew) {
                onStepTwoDone();
            } else if (requestID == requestIdPhoneUpdated) {
                onPhoneUpdated();
            }
        } else {

            NetworkUtil.showAlert(activity, "错误", responseResult.getMessage());
        }

        return super.onResponseSuccess(responseResult, requestID);
    }

    /**
     * State is kept in plain fields and also in the arguments, so a recreated fragment can restore
     * all three.
     */
    public static RevisePhoneNumberCodeFragment newInstance(GuestInfo guestInfo, String phoneType, String newPhoneNumber) {
        RevisePhoneNumberCodeFragment instance = new RevisePhoneNumberCodeFragment();
        instance.guestInfo = guestInfo;
        instance.phoneType = phoneType;
        instance.newPhoneNumber = newPhoneNumber;
        Bundle args = new Bundle();
        args.putString("phoneType", phoneType);
        args.putString("newPhoneNumber", newPhoneNumber);
        try {
            if (guestInfo != null) {
                args.putString("guestInfo", JsonUtil.toJson(guestInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance.setArguments(args);
        return instance;
    }

    /**
     * 初始化View
     *
     * @param type 手机号类型（oldPhone / newPhone）
     */
    private void initViews(final String type) {
        // The buttons, listeners and text watcher must be wired before requestVcode runs, because
        // replies touch vcodeButton.
        actionBar = (ActionBar) rootView.findViewById(R.id.actionBar);
        phoneText = (TextView) rootView.findViewById(R.id.tvPhone);
        titleText = (TextView) actionBar.findViewById(R.id.txtTitle);
        nextButton = (Button) rootView.findViewById(R.id.btnNext);
        vcodeButton = (Button) rootView.findViewById(R.id.btnVcode);
        vcodeEdit = (EditText) rootView.findViewById(R.id.tvVcode);

        //添加监听
        nextButton.setOnClickListener(this);
        vcodeButton.setOnClickListener(this);

        vcodeEdit.addTextChangedListener(vcodeWatcher);
        // Next starts disabled until vcodeWatcher sees typed text.
        nextButton.setEnabled(false);

        // The old-number prompt needs guestInfo for its Mobile field. For any type other than the
        // two keys, both texts keep their layout defaults.
        if (guestInfo != null && oldPhoneKey.equalsIgnoreCase(type)) {
            phoneText.setText("验证码已发送至" + guestInfo.Mobile);
            titleText.setText("在线修改手机号");
        } else if (newPhoneKey.equalsIgnoreCase(type)) {
            phoneText.setText("验证码已发送至" + newPhoneNumber);
            titleText.setText("新手机号");
        }


        // The action bar's action always asks for a voice code and restarts the countdown.
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVcode(type, true);
                startCountdown();
            }
        });
    }

    /**
     * Both code requests go to GetMobileCheckNo. The old-number request sends checkType
     * "getcheckno" and the number saved under DEFAULT_ACCOUNT, and the new-number request sends an
     * empty checkType and newPhoneNumber. needVoiceCode is "1" for voice and "0" for SMS. The
     * loading dialog is created on first use and reused afterwards.
     */
    private void requestVcode(String type, boolean isVoice) {
        if (dialog == null) {
            dialog = NetworkUtil.createLoadingDialog(activity);
            dialog.show();
        }
        dialog.show();
        int requestID = requestIdNone;
        JSONObject body = new JSONObject();


        try {
            if (oldPhoneKey.equalsIgnoreCase(type)) {
                requestID = requestIdSendOld;
                body.put("checkType", "getcheckno");
                body.put("mobileNo", PreferenceUtils.getString("DEFAULT_ACCOUNT", null));
            } else if (newPhoneKey.equalsIgnoreCase(type)) {
                body.put("checkType", "");
                requestID = requestIdSendNew;
                body.put("mobileNo", newPhoneNumber);
            }
            body.put("needVoiceCode", isVoice ? "1" : "0");
            Logger.d("tzk",body.toString());
            sendRequest(requestID, "/local/guest/GetMobileCheckNo/", body, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the trimmed code to UpdateMobile with an empty pass. Step "1" sends the stored account
     * number as newMobile, and step "2" sends newPhoneNumber. Unlike the code requests, this one
     * is sent with showTip true.
     */
    private void submitPhoneUpdate(String type) {
        if (dialog == null) {
            dialog = NetworkUtil.createLoadingDialog(activity);
            dialog.show();
        }
        dialog.show();
        int requestID = requestIdNone;
        JSONObject body = new JSONObject();
        try {
            body.put("validCode", vcodeEdit.getText().toString().trim());
            body.put("pass", "");
            if (oldPhoneKey.equals(type)) {
                requestID = requestIdUpdateOld;
                body.put("step", "1");
                body.put("newMobile", PreferenceUtils.getString("DEFAULT_ACCOUNT", null));
            } else if (newPhoneKey.equals(type)) {
                requestID = requestIdUpdateNew;
                body.put("step", "2");
                body.put("newMobile", newPhoneNumber);
            }

            sendRequest(requestID, "/local/guest/UpdateMobile/", body, true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查输入的验证码是否为空以及长度是否足够
     */
    private boolean validateVcodeInput() {

        // The trimmed code must be non-empty and at least 4 characters long, with no upper limit.
        // For example, " 12 " trims to "12" and fails the length test, while "123456" passes.
        if (TextUtils.isEmpty(vcodeEdit.getText().toString().trim())) {
            NetworkUtil.show(activity, "验证码不能为空！");
            return false;
        } else if (vcodeEdit.getText().toString().trim().length() < 4) {
            NetworkUtil.show(activity, "请输入4位长度验证码！");
            return false;
        }
        return true;
    }

    /**
     * The watcher only ever enables Next, so clearing the field leaves it enabled.
     * validateVcodeInput then rejects the empty code.
     */
    TextWatcher vcodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != s && s.length() > 0) {
                nextButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * enable picks both the background drawable and the text colour. Any exception while restyling
     * is caught and printed, for example getResources() after the fragment is detached, so a late
     * countdown tick does not crash.
     */
    protected void updateSendButton(boolean enable, final String buttonText) {
        try {
            vcodeButton.setEnabled(enable);
            vcodeButton.setBackgroundResource(enable ? R.drawable.send_code_btn_enable_bg : R.drawable.phone_code_btn_bg);
            vcodeButton.setText(buttonText);
            vcodeButton.setTextColor(enable ? getResources().getColor(R.color.send_code_txt_color) : getResources().getColor(R.color.sending_code_txt_color));
            vcodeButton.setTextSize(DimenUtil.scaleTextSize(12.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行倒计时
     */
    protected void startCountdown() {
        // Every call shuts down the previous executor and makes a new one. The field keeps only
        // the latest one, and that one is shut down at the end.
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
        }
        countdown = AppUtils.SMS_RESEND_SECONDS;
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first tick runs immediately and the rest follow one second apart.
        countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Message 0 shows the current value and then decrements it. Starting from N, the button reads
     * N, N-1 … 1, and the next tick that reads 0 sends message 1, which restores the button and
     * shuts the executor down.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 更新时间
                case 0:
                    updateSendButton(false, activity.getResources().getString(R.string.SendedRegisterValidCode_V1, countdown));
                    countdown--;
                    break;
                // 倒计时结束
                case 1:
                    updateSendButton(true, "获取验证码");
                    countdownExecutor.shutdown();
                    break;
            }
        }
    };

    /**
     * 验证码倒计时任务
     *
     */
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            // This runs on the executor thread, so it never touches views. It only chooses which
            // message to post from the current countdown value.
            if (countdown <= 0) {
                countdownHandler.sendEmptyMessage(1);
            } else {
                countdownHandler.sendEmptyMessage(0);

            }
        }
    }

    /**
     * 发送请求的方法
     *
     * @param requestID 请求ID
     * @param action    action
     * @param json      JsonObject
     * @param showTip   是否弹框提示
     */
    private void sendRequest(int requestID, String action, JSONObject json, boolean showTip) {
        // Only the six-argument RequestInfo constructor receives showTip; when showTip is false,
        // the five-argument one is used. Replies come back to this fragment's onResponseSuccess.
        Logger.d("tzk","requesdID:"+requestID);
        RequestInfo requestInfo = null;
        if (showTip) {
            requestInfo = new RequestInfo(requestID, action, json, new ResponseResult(), this, showTip);
        } else {
            requestInfo = new RequestInfo(requestID, action, json, new ResponseResult(), this);
        }

        RequestSender.send(activity, requestInfo);
    }


    private void onStepTwoDone() {
    }

    private void goToValidate() {

        // After step one, this opens validation with isPassword false and request code 6, then
        // finishes the host activity straight away.
        Intent intent = new Intent(activity, ValidateSysPhoneNumberActivity.class);
        intent.putExtra("guestInfo", guestInfo);
        intent.putExtra("isPassword", false);
        startActivityForResult(intent, 6);
        getActivity().finish();

    }

    /**
     * Writes the new number into guestInfo, DEFAULT_ACCOUNT and, when it parses, the cached guest
     * JSON via GuestInfo.SaveCache. It then returns RESULT_OK with newPhoneNumber and finishes. A
     * failed cache parse is printed and the result is still returned.
     */
    private void onPhoneUpdated() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (guestInfo != null) {
            guestInfo.Mobile = newPhoneNumber;
        }
        Logger.d("tzk", "newPhoneNumber=" + newPhoneNumber);

        PreferenceUtils.putString("DEFAULT_ACCOUNT", newPhoneNumber);
        String guestJsonInfo = PreferenceUtils.getString(PreferenceUtils.KEY_GUEST_INFO, "");
        Intent intent = new Intent();
        try {
            GuestInfo modelGuest = JsonUtil.fromJson(guestJsonInfo, GuestInfo.class);
            if (modelGuest != null) {
                modelGuest.Mobile = newPhoneNumber;
                guestJsonInfo = JsonUtil.toJson(modelGuest);
                GuestInfo.SaveCache(guestJsonInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        intent.putExtra("newPhoneNumber", newPhoneNumber);
        activity.setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    /**
     * 判断点击的时间间隔是否小于1秒
     *
     * @return 允许点击时返回true
     */
    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        long clickTimeInterval = currentTime - lastClickTime;
        // An interval of zero or less counts as allowed. A rejected tap does not move
        // lastClickTime. For example, with a last tap at 10 000 ms, a tap at 10 400 ms is refused
        // and a tap at 11 200 ms is allowed.
        if (0 < clickTimeInterval && clickTimeInterval < 1000) {
            // 发生连点
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null) {
            // Drops queued countdown messages so handleMessage does not restyle views after
            // destruction.
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }
}
