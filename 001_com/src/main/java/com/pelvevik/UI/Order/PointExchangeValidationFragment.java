/*
 * Asks the guest for the SMS check code needed to pay with points, then hands that code to the
 * caller. newInstance stores the point amount and the listener. initViews wires the views, fills
 * the totals and phone number from the GuestInfo singleton, and sends the first code request at
 * once. Each code request restarts a one-second countdown that runs on its own executor thread and
 * posts messages to countdownHandler, which updates the send button on the main thread. A failed
 * response or onStop ends the countdown early. Submitting a non-empty code dismisses the dialog
 * before the listener gets the code.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.Common.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@NBSInstrumented
public class PointExchangeValidationFragment extends BaseDialogFragment implements OnClickListener{

    /**
     * Receives the trimmed code after the dialog is dismissed; when null, submitting only closes
     * the dialog.
     */
    private OnFinishedListener finishedListener;
    private TextView totalPointsText;
    private TextView payNumText;
    private TextView phoneText;
    private EditText validCodeInput;
    private Button submitButton;
    private Button sendCodeButton;
    private ImageView tipImage;

    private GuestInfo guestInfo;
    /**
     * Seconds left before the send button works again; set by requestValidCode, read on the
     * countdown thread and decremented only in countdownHandler.
     */
    private int remainingSeconds;
    /**
     * Executor driving the current countdown; null before the first request and after
     * stopCountdown.
     */
    private ScheduledExecutorService countdownExecutor;
    /**
     * Only shown in payNumText; like the listener it is set directly by newInstance, not kept in
     * the fragment arguments.
     */
    private int pointsToPay;

    /**
     * The dialog for spending pointsToPay points; the code entered goes to listener.
     */
    public static PointExchangeValidationFragment newInstance(int pointsToPay, OnFinishedListener listener) {
        PointExchangeValidationFragment fragment = new PointExchangeValidationFragment();
        fragment.pointsToPay = pointsToPay;
        fragment.finishedListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.point_exchange_validation_fragment, null);
        initViews();
        return view;
    }

    private void initViews(){
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        // The action bar's action button is a second submit path with the same steps as btnSubmit
        // in onClick: a double-click guard, a non-empty trimmed code, then dismiss before
        // notifying the listener.
        actionBar.setOnClickActionListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (CommonUtil2.isFastDoubleClick()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                String code = validCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    DialogUtils.show(activity, "验证码不能为空");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                dismiss();
                if (finishedListener != null) {
                    finishedListener.onFinished(code);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Must be read before requestValidCode at the end of this method, which sends
        // guestInfo.Mobile.
        this.guestInfo =  GuestInfo.GetInstance();

        sendCodeButton = (Button) view.findViewById(R.id.btnPointCheck);
        totalPointsText = (TextView) view.findViewById(R.id.totleNum);
        payNumText = (TextView) view.findViewById(R.id.payNum);
        phoneText = (TextView) view.findViewById(R.id.txtPhone);
        validCodeInput = (EditText) view.findViewById(R.id.txt_pwd);
        submitButton = (Button) view.findViewById(R.id.btnSubmit);

        tipImage = (ImageView) view.findViewById(R.id.imgPointTip);
        tipImage.setOnClickListener(this);

        sendCodeButton.setOnClickListener(this);

        // Concatenating with an empty string turns the int values into text; setText with a bare
        // int would be taken as a string resource id.
        totalPointsText.setText(guestInfo.exPoint+"");
        payNumText.setText(pointsToPay+"");
        phoneText.setText(guestInfo.Mobile);

        // The submit button has no click listener until the first non-empty trimmed input, when
        // enableSubmitButton attaches it; clearing the input later does not detach it, so onClick
        // checks again for an empty code.
        validCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(validCodeInput.getText().toString().trim()))
                    enableSubmitButton();
            }
        });

        actionBar.setOnClickHomeListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Hides the keyboard tied to the code field before closing the dialog.
                CommonUtil2.hideSoftInput(validCodeInput, activity);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Sends the first code request as soon as the views exist, since the countdown writes to
        // sendCodeButton and the request reads guestInfo.
        requestValidCode(CommonUtil2.SMS_RESEND_SECONDS);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Clicks on a disabled view, such as the send button during a countdown, end here, so no
        // second request goes out until the countdown finishes or is stopped.
        if(!v.isEnabled()){
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        switch (v.getId()) {
            case R.id.btnPointCheck:
                requestValidCode(CommonUtil2.SMS_RESEND_SECONDS);
                break;
            case R.id.imgPointTip:
                // 点击提示，拨打客服电话
                showContactServiceDialog();
                break;
            case R.id.btnSubmit:
                if (CommonUtil2.isFastDoubleClick()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                String code = validCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    DialogUtils.show(activity, "验证码不能为空");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Dismisses first, then notifies, so the listener runs with the dialog already
                // closing.
                dismiss();
                if (finishedListener != null) {
                    finishedListener.onFinished(code);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void showContactServiceDialog(){
        // Confirm dialog showing the tip text: the first button's listener does nothing beyond
        // tracing, and the second calls CommonUtil2.callPhone with the service number.
        DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.add_money_tip), "取消", new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                NBSEventTraceEngine.onClickEventExit();
            }
        }, "拨打客服电话", new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                CommonUtil2.callPhone(activity, "4000000000");
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void enableSubmitButton() {
        // Attaching the listener here, not in initViews, keeps the button inert until a code has
        // been typed; the background swap marks it as usable.
        submitButton.setOnClickListener(this);
        submitButton.setBackgroundResource(R.drawable.bankcard_button_select_bg);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen shuts the countdown down and restores the send button's first label.
        stopCountdown();
    }

    /**
     * 发送手机验证码请求
     *
     * @param second 间隔时间
     *
     */
    private void requestValidCode(int second) {
        // Set before the countdown starts, because the first tick runs at once (delay 0) and reads
        // it.
        this.remainingSeconds = second;
        try {
            JSONObject params = new JSONObject()
                    .put("checkType", "pointexchange")
                    .put("mobileNo", guestInfo.Mobile);
            // The fragment itself is passed as the request's handler.
            RequestInfo request = new RequestInfo("/local/guest/GetMobileCheckNo/", params, new ResponseResult(), this);
            HttpUtils.send(activity, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startCountdown();
    }

    /**
     * 开启发送验证码间隔
     */
    private void startCountdown() {
        // Each request gets a new single-thread executor; the previous one is shut down first, so
        // only one countdown runs. stopCountdown and message 1 shut down the latest one.
        if (countdownExecutor != null) countdownExecutor.shutdown();
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        // With a delay of 0 and a period of 1 s, a count of 3 gives ticks at 0, 1 and 2 s that
        // post message 0 and show 3, 2 and 1, and a tick at 3 s that posts message 1, if each
        // message is handled before the next tick.
        countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Resets the button only when a countdown exists; because the field is nulled, a second call,
     * such as onStop after a failed response, does nothing.
     */
    private void stopCountdown() {
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.getValidCode);
        }
        countdownExecutor = null;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        // Only a failed result is handled here: the server message is shown and the countdown
        // stops, so a new code can be asked for at once. A success leaves the countdown running.
        // Both cases then go to the base handler.
        if (!response.isSuccess()) {
            ToastUtil.show(activity, response.getMessage());
            stopCountdown();
        }
        return super.onResponseSuccess(response, requestCode);
    }

    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Runs on the executor thread, so it only posts a message; the button is changed on
            // the handler's thread.
            if (remainingSeconds > 0)
                countdownHandler.sendEmptyMessage(0);
            else
                countdownHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and its messages are handled there.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendCodeButton.setEnabled(false);
                    // Shows the seconds left through the SendedValidCode string, then lowers the
                    // count by one per tick.
                    sendCodeButton.setText(String.format(activity.getResources().getString(R.string.SendedValidCode, remainingSeconds)));
                    remainingSeconds--;
                    break;
                case 1:
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.getValidCodeAgain);
                    // Ends the ticks once the count reaches zero; the field stays non-null, so a
                    // later stopCountdown shuts it down again and sets the label to getValidCode.
                    countdownExecutor.shutdown();
                    break;
            }
        }
    };


    /**
     * Implemented by the caller to receive the trimmed, non-empty code.
     */
    public interface OnFinishedListener {
        public void onFinished(String validCode);
    }
}
