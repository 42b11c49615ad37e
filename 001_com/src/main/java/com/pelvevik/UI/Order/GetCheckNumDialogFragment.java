/*
 * Shows a dialog that asks for a mobile verification code before a payment that uses points, red
 * packet or credit. On creation it shows only the amounts above zero and registers a local
 * receiver that fills the code from an SMS broadcast. It then requests a code at once. The
 * one-second countdown starts only after a successful server response and runs through the same
 * executor and main-thread handler pairing as the bank-card dialog. A tap on the resend button
 * offers an SMS or a voice code. Confirm passes the code to CodeListener without dismissing the
 * dialog.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.Common.ToastUtil;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.CodeChoiceDialog;
import com.almenex.util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GetCheckNumDialogFragment extends BaseDialogFragment implements View.OnClickListener {

  private View rootView;
  private TextView pointsText;
  private TextView redbagText;
  private TextView creditText;
  private TextView phoneText;
  private ImageView tipImage;
  private TextView notePointText;
  private TextView noteRedbagText;
  private TextView noteCreditText;
  private TextView tipsText;
  private EditText codeEdit;
  private Button sendCodeButton;
  private Button cancelButton;
  private Button confirmButton;
  private TextView payPriceText;
  private CodeListener listener;
  private int points;
  private float redbag;
  private float credit;
  private GuestInfo guestInfo;

  private ScheduledExecutorService countdownExecutor;
  int tipClickCount = 0;
  /**
   * newInstance sets it to false, so the price view stays hidden.
   */
  private boolean payVisible = false;
  private int countdownSeconds;

  /**
   * An amount of zero or less hides both its label and its value row.
   */
  public static GetCheckNumDialogFragment newInstance(int points, float redbag, float credit, CodeListener listener) {
    GetCheckNumDialogFragment getCheckNumDialogFragment = new GetCheckNumDialogFragment();
    getCheckNumDialogFragment.points = points;
    getCheckNumDialogFragment.redbag = redbag;
    getCheckNumDialogFragment.credit = credit;
    getCheckNumDialogFragment.listener = listener;
    getCheckNumDialogFragment.payVisible = false;
    return getCheckNumDialogFragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(activity, R.style.almenexCustomDialog);
    rootView = getActivity().getLayoutInflater().inflate(R.layout.alert_get_checknum_dialog, null);
    dialog.setContentView(rootView);
    initViews();
    // Registered after initViews, so codeEdit exists when a broadcast arrives.
    registerSmsReceiver();
    return dialog;
  }

  private void initViews() {
    pointsText = rootView.findViewById(R.id.txtpoint);
    redbagText = rootView.findViewById(R.id.txtredbag);
    creditText = rootView.findViewById(R.id.txtcredit);
    phoneText = rootView.findViewById(R.id.txtphone);
    tipImage = rootView.findViewById(R.id.tip_img);
    notePointText = rootView.findViewById(R.id.txtNotePoint);
    noteRedbagText = rootView.findViewById(R.id.txtNoteRedbag);
    noteCreditText = rootView.findViewById(R.id.txtNoteCredit);
    tipsText = rootView.findViewById(R.id.tips);
    codeEdit = rootView.findViewById(R.id.txt_pwd);
    sendCodeButton = rootView.findViewById(R.id.lblTime);
    cancelButton = rootView.findViewById(R.id.btnCancel);
    confirmButton = rootView.findViewById(R.id.btnYes);
    payPriceText = rootView.findViewById(R.id.txt_nterprice_pay);
    if (points > 0) {
      // Floats below print with a decimal, for example a redbag of 5 shows "5.0".
      pointsText.setText(points + "");
    } else {
      notePointText.setVisibility(View.GONE);
      pointsText.setVisibility(View.GONE);
    }
    if (redbag > 0) {
      redbagText.setText(redbag + "");
    } else {
      noteRedbagText.setVisibility(View.GONE);
      redbagText.setVisibility(View.GONE);
    }
    if (credit > 0) {
      creditText.setText(credit + "");
    } else {
      noteCreditText.setVisibility(View.GONE);
      creditText.setVisibility(View.GONE);
    }
    payPriceText.setVisibility(payVisible ? View.VISIBLE : View.GONE);
    // Supplies the mobile number and place for the request. When GetInstance returns null, the
    // catch in requestSmsCode absorbs the exception and no request goes out.
    guestInfo = GuestInfo.GetInstance();
    if (guestInfo != null) phoneText.setText(guestInfo.getMobileWithCode());
    sendCodeButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    tipImage.setOnClickListener(this);

    // The first code is requested as soon as the dialog is built, as an SMS rather than a voice
    // call.
    requestSmsCode(AppUtils.SMS_RESEND_SECONDS, false);
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btnCancel) {
      hideKeyboard(codeEdit);
      dismiss();
    } else if (id == R.id.btnYes) {
      if (AppUtils.isFastDoubleClick()) return;
      String codeStr = codeEdit.getText().toString().trim();
      if (TextUtils.isEmpty(codeStr)) {
        NetworkUtil.show(activity, "验证码不能为空");
        return;
      }
      hideKeyboard(codeEdit);
      // Unlike the bank-card dialog, this does not dismiss the dialog. It stays open until Cancel
      // or the caller closes it.
      if (listener != null) listener.onCodeConfirmed(codeStr);
    } else if (id == R.id.lblTime) {
      // let the user choose between an SMS code and a voice code
      new CodeChoiceDialog(new CodeChoiceDialog.CodeChoiceListener() {
        @Override
        public void onSmsCodeChosen() {
          requestSmsCode(AppUtils.SMS_RESEND_SECONDS, false);
        }

        @Override
        public void onVoiceCodeChosen() {
          // A voice choice sends needVoiceCode "1"; an SMS choice sends "0".
          requestSmsCode(AppUtils.SMS_RESEND_SECONDS, true);
        }
      }).show(activity);
    } else if (id == R.id.tip_img) {
      if (tipClickCount % 2 == 0) {
        tipsText.setVisibility(View.VISIBLE);
      } else {
        tipsText.setVisibility(View.GONE);
      }
      tipClickCount++;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  private void requestSmsCode(int time, boolean callVoiceCode) {
    // The counter is reset here, but counting starts only when onResponseSuccess sees success.
    countdownSeconds = time;
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("checkType", "innerpay").put("mobileNo", guestInfo.Mobile).put("mobilePlace", guestInfo.mobilePlace).put("needVoiceCode", (callVoiceCode ? "1" : "0"));
      RequestInfo requestInfo = new RequestInfo("/local/guest/GetMobileCheckNo/", jsonObject, new ResponseResult(), GetCheckNumDialogFragment.this);
      RequestSender.send(activity, requestInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void startCountdown() {
    // Each successful response creates a new executor that counts down from the value set by
    // requestSmsCode.
    countdownExecutor = Executors.newSingleThreadScheduledExecutor();
    countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 0, 1, TimeUnit.SECONDS);
  }

  /**
   * Puts the button back to its first-send label. Nulling the field makes later calls skip the
   * button update.
   */
  private void stopCountdown() {
    if (countdownExecutor != null) {
      countdownExecutor.shutdown();
      sendCodeButton.setEnabled(true);
      sendCodeButton.setText(R.string.getValidCode);
    }
    countdownExecutor = null;
  }

  private void hideKeyboard(EditText edit) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }
  }

  @Override
  public boolean onBeforeRequest(int bizType) {
    // The loading dialog is created once and then shown again for each request. onFinishRequest
    // hides it when the request ends.
    if (dialog == null) {
      dialog = NetworkUtil.createLoadingDialog(activity);
    }
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
    return super.onBeforeRequest(bizType);
  }

  @Override
  public boolean onResponseSuccess(ResponseResult result, int bizType) {
    if (result.isSuccess()) {
      // A success starts the countdown, and a failure only shows the server's message, so the
      // button stays usable for another try.
      startCountdown();
    } else {
      ToastUtil.show(activity, result.getMessage());
    }
    return super.onResponseSuccess(result, bizType);
  }

  @Override
  public boolean onFinishRequest(int bizType) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    return super.onFinishRequest(bizType);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The keyboard is requested 100 ms later from a Timer thread, after the dialog window has been
    // shown.
    new Timer().schedule(new TimerTask() {
      @Override
      public void run() {
        showKeyboard(codeEdit);
      }
    }, 100);
  }

  private void showKeyboard(EditText editText) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.showSoftInput(editText, 0);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops queued countdown messages, so the handler does not update views after detach.
    if (handler != null) handler.removeCallbacksAndMessages(null);
  }

  private class CountdownTask implements Runnable {
    @Override
    public void run() {
      // Runs on the executor thread and only posts messages. It posts 1 once the counter is zero
      // or below, and 0 otherwise.
      if (countdownSeconds <= 0) {
        handler.sendEmptyMessage(1);
      } else {
        handler.sendEmptyMessage(0);
      }
    }
  }

  /**
   * Case 0 shows the remaining seconds and then decrements, for example 60 down to 1. Case 1
   * re-enables the button with the resend label and shuts the executor down.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          sendCodeButton.setEnabled(true);
          sendCodeButton.setText(R.string.getValidCodeAgain);
          if (countdownExecutor != null) {
            countdownExecutor.shutdown();
          }
          break;
        case 0:
          sendCodeButton.setEnabled(false);
          sendCodeButton.setText(activity.getResources().getString(R.string.SendedValidCode, countdownSeconds));
          countdownSeconds = countdownSeconds - 1;
          break;
      }
    }
  };

  public interface CodeListener {
    void onCodeConfirmed(String code);
  }

  // fills in the verification code read from an incoming SMS
  public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Boolean isMessageReceive = false;
      String action = intent.getAction();
      if (null != action && action.equals("sms_get_action")) {
        isMessageReceive = true;
      }
      if (isMessageReceive) {
        String smsBody = intent.getStringExtra("sms_body");
        Logger.d("code", smsBody);
        PreferenceUtils.putString("hava_sms_read_authority", "hava_sms_read_authority");
        if (!StringUtils.isEmpty(smsBody)) {
          codeEdit.setText(smsBody);
        }
      }
    }
  };

  private LocalBroadcastManager broadcastManager;

  /**
   * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
   * receiver.
   */
  private void registerSmsReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("sms_get_action");
    if (broadcastManager == null) {
      broadcastManager = LocalBroadcastManager.getInstance(activity);
    }
    if (broadcastManager != null) {
      broadcastManager.registerReceiver(smsReceiver, intentFilter);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the countdown, then unregisters the receiver registered in onCreateDialog.
    stopCountdown();
    if (broadcastManager != null) {
      broadcastManager.unregisterReceiver(smsReceiver);
    }
  }
}
