/*
 * Shows a dialog that confirms a payment with a bound bank card by SMS code. initViews renders the
 * card, the masked mobile number and the price. A tap on the send-code button calls
 * requestSmsCode, which posts the order and balance fields to the server and starts a one-second
 * countdown. The executor task only posts messages, and the main-thread handler updates the button
 * and decrements countdownSeconds until it reaches zero. Confirm dismisses the dialog and hands
 * the trimmed code to BankCodeListener. A failed server response, or onDestroy, stops the
 * countdown and resets the button.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.Common.ToastUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.BankInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class GetBindbankCheckNumDialogFragment extends BaseDialogFragment implements View.OnClickListener {

  private View rootView;
  private TextView payPriceText;
  private TextView bankDescText;
  private TextView phoneText;
  private EditText codeEdit;
  private Button sendCodeButton;
  private Button cancelButton;
  private Button confirmButton;
  private BankCodeListener listener;
  private BankInfo bankInfo;
  private String orderId;
  private String checkIndex;
  private float thirdMonAmount = 0f;
  private int redPacketUsed;
  private String assureType;
  private float valueCard;
  private int point;
  private float wallet;
  private String businessId;
  private float totalAmount;
  private String orderTitle;

  /**
   * Written by startCountdown and stopCountdown and shut down by the handler once the counter runs
   * out.
   */
  private ScheduledExecutorService countdownExecutor;
  /**
   * Its parity decides whether the next tip-icon tap shows or hides the tips view.
   */
  int tipToggleCount = 0;
  /**
   * Set by requestSmsCode and read by the executor thread in BankCountdownTask. It is decremented
   * on the handler's thread after each label update.
   */
  private int countdownSeconds;

  /**
   * Full form for orders that carry businessId. requestSmsCode sends businessId, totalAmount and
   * orderTitle only when businessId is non-empty.
   */
  public static GetBindbankCheckNumDialogFragment newInstance(BankInfo bankInfo, String orderid, String checkIndex, float third_mon, int redPacketUsed, String assureType, float valueCard,
                                                              int point, float wallet,
                                                              String businessId, float totalAmount, String orderTitle, BankCodeListener listener) {
    GetBindbankCheckNumDialogFragment getBindCheckNumDialogFragment = new GetBindbankCheckNumDialogFragment();
    getBindCheckNumDialogFragment.bankInfo = bankInfo;
    getBindCheckNumDialogFragment.orderId = orderid;
    getBindCheckNumDialogFragment.checkIndex = checkIndex;
    getBindCheckNumDialogFragment.thirdMonAmount = third_mon;
    getBindCheckNumDialogFragment.redPacketUsed = redPacketUsed;
    getBindCheckNumDialogFragment.assureType = assureType;
    getBindCheckNumDialogFragment.valueCard = valueCard;
    getBindCheckNumDialogFragment.point = point;
    getBindCheckNumDialogFragment.wallet = wallet;
    getBindCheckNumDialogFragment.listener = listener;
    getBindCheckNumDialogFragment.businessId = businessId;
    getBindCheckNumDialogFragment.totalAmount = totalAmount;
    getBindCheckNumDialogFragment.orderTitle = orderTitle;
    return getBindCheckNumDialogFragment;
  }

  /**
   * Leaves businessId null, so requestSmsCode omits businessId, totalAmount and orderTitle from
   * the request.
   */
  public static GetBindbankCheckNumDialogFragment newInstance(BankInfo bankInfo, String orderid, String checkIndex, float third_mon, int redPacketUsed, String assureType, float valueCard, int point, float wallet, BankCodeListener listener) {
    GetBindbankCheckNumDialogFragment getBindCheckNumDialogFragment = new GetBindbankCheckNumDialogFragment();
    getBindCheckNumDialogFragment.bankInfo = bankInfo;
    getBindCheckNumDialogFragment.orderId = orderid;
    getBindCheckNumDialogFragment.checkIndex = checkIndex;
    getBindCheckNumDialogFragment.thirdMonAmount = third_mon;
    getBindCheckNumDialogFragment.redPacketUsed = redPacketUsed;
    getBindCheckNumDialogFragment.assureType = assureType;
    getBindCheckNumDialogFragment.valueCard = valueCard;
    getBindCheckNumDialogFragment.point = point;
    getBindCheckNumDialogFragment.wallet = wallet;
    getBindCheckNumDialogFragment.listener = listener;
    return getBindCheckNumDialogFragment;
  }

  /**
   * The booking pages' form: the amount paid by card and the UnionPay coupon used with it, no
   * balances.
   */
  public static GetBindbankCheckNumDialogFragment newInstance(BankInfo bankInfo, String orderid, String checkIndex, float third_mon, int redPacketUsed, BankCodeListener listener) {
    // Passes a null assureType and zero balances. The request then has no assureType and sends
    // valueCard "0.0", point "0" and wallet "0.0".
    return newInstance(bankInfo, orderid, checkIndex, third_mon, redPacketUsed, null, 0, 0, 0, listener);
  }

  @Override
  public @NonNull
  Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = new Dialog(activity, R.style.almenexCustomDialog);
    rootView = getActivity().getLayoutInflater().inflate(R.layout.alert_get_bindbank_checknum_dialog, null);
    dialog.setContentView(rootView);
    // initViews reads rootView, so it must run after the inflate above.
    initViews();
    return dialog;
  }

  private void initViews() {
    // With no card there is nothing to show. The dialog is dismissed before any view is looked up,
    // so no click listener is ever attached.
    if (bankInfo == null) {
      dismiss();
      return;
    }

    payPriceText = rootView.findViewById(R.id.payPrice);
    bankDescText = rootView.findViewById(R.id.bankdecs);
    phoneText = rootView.findViewById(R.id.phonetxt);
    codeEdit = rootView.findViewById(R.id.txt_bankphonepwd);
    sendCodeButton = rootView.findViewById(R.id.lblBankTime);
    cancelButton = rootView.findViewById(R.id.btnBankCancel);
    confirmButton = rootView.findViewById(R.id.btnBankYes);
    rootView.findViewById(R.id.img_tip).setOnClickListener(this);

    // CardType 1 selects the credit-card label; every other value selects the debit-card label.
    String cardType = bankInfo.CardType == 1 ? "信用卡" : "借记卡";
    // card number tail shown after the first 12 digits
    String cardNo = "";
    // For a 16-digit number the last four digits are shown. A number of exactly 12 digits gives an
    // empty tail, and a shorter or null one keeps "".
    if (bankInfo.AccountCardNumber != null && bankInfo.AccountCardNumber.length() >= 12) {
      cardNo = bankInfo.AccountCardNumber.substring(12, bankInfo.AccountCardNumber.length());
    }
    if (!TextUtils.isEmpty(bankInfo.BindMobile)) {
      // mask digits 4 to 7 of the bound mobile number
      int mobileLen = bankInfo.BindMobile.length();
      String mobile = "";
      // Example: "12345678901" has length 11 and becomes "123" + "****" + "8901". A 5-character
      // number gives "123****", and fewer than 3 characters leaves it empty.
      if (mobileLen >= 3) mobile = bankInfo.BindMobile.substring(0, 3) + "****";
      if (mobileLen > 7) mobile += bankInfo.BindMobile.substring(7, mobileLen);
      phoneText.setText("交易需要短信确认，验证码已发送至手机：" + mobile);
    } else {
      phoneText.setText("交易需要短信确认，验证码已发送至手机");
    }
    bankDescText.setText(bankInfo.BankShortName + cardType + "(尾号" + cardNo + ")");
    // The coupon is subtracted only when AppUtils.isUnionPayCard accepts the card number and
    // redPacketUsed is positive.
    if (AppUtils.isUnionPayCard(bankInfo.AccountCardNumber) && redPacketUsed > 0) {
      // Example: thirdMonAmount 100 and redPacketUsed 20 give 80.0 with the coupon note. If the
      // result is 0 or less, the amount is left out and only the coupon note is shown.
      float third = thirdMonAmount - redPacketUsed;
      if (third > 0) {
        payPriceText.setText("支付" + getResources().getString(R.string.str_rmb) + third + "(银联" + redPacketUsed + "元红包已用)");
      } else {
        payPriceText.setText("支付" + getResources().getString(R.string.str_rmb) + "(银联" + redPacketUsed + "元红包已用)");
      }
    } else {
      payPriceText.setText("支付" + getResources().getString(R.string.str_rmb) + thirdMonAmount);
    }
    sendCodeButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnBankCancel:
        hideKeyboard(codeEdit);
        dismiss();
        break;
      case R.id.btnBankYes:
        // Ignores a second tap that lands within AppUtils' double-click window.
        if (AppUtils.isFastDoubleClick()) return;
        String codeStr = codeEdit.getText().toString().trim();
        // An empty or whitespace-only code shows a message and keeps the dialog open.
        if (TextUtils.isEmpty(codeStr)) {
          NetworkUtil.show(activity, "验证码不能为空");
          return;
        }
        hideKeyboard(codeEdit);
        // The dialog is dismissed before the listener runs, so the listener never sees it open.
        dismiss();
        if (listener != null) listener.onCodeConfirmed(codeStr);
        break;
      case R.id.lblBankTime:
        // Each tap sends a new request and restarts the count from AppUtils.SMS_RESEND_SECONDS.
        // The handler keeps the button disabled while counting.
        requestSmsCode(AppUtils.SMS_RESEND_SECONDS);
        break;
      case R.id.img_tip:
        if (tipToggleCount % 2 == 0) {
          rootView.findViewById(R.id.tips).setVisibility(View.VISIBLE);
        } else {
          rootView.findViewById(R.id.tips).setVisibility(View.GONE);
        }
        tipToggleCount++;
        break;
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Shuts the executor down so the task stops posting messages to this fragment.
    stopCountdown();
  }

  private void requestSmsCode(int time) {
    // The counter is reset before the request is built, so the countdown below always starts from
    // the full value.
    countdownSeconds = time;
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("bindId", String.valueOf(bankInfo.BindId));
      jsonObject.put("mobile", bankInfo.BindMobile);
      jsonObject.put("index", checkIndex);
      jsonObject.put("orderId", orderId);
      if (!StringUtil.isEmpty(assureType)) jsonObject.put("assureType", assureType);
      // The balances go out as strings built from their numbers, such as "0.0" for a zero float,
      // while thirdMon is put as a number.
      jsonObject.put("valueCard", valueCard + "");
      jsonObject.put("point", point + "");
      jsonObject.put("wallet", wallet + "");
      jsonObject.put("thirdMon", thirdMonAmount);
      if (!StringUtil.isEmpty(businessId)) {
        jsonObject.put("businessId", businessId);
        jsonObject.put("totalAmount", totalAmount + "");
        jsonObject.put("orderTitle", orderTitle);
      }
      RequestInfo requestInfo = new RequestInfo("/local/pay/SendSMSVerificationCode/", jsonObject, new ResponseResult(), GetBindbankCheckNumDialogFragment.this, true);
      RequestSender.send(activity, requestInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The countdown starts without waiting for the response. onResponseSuccess stops it if the
    // server reports failure.
    startCountdown();
  }

  private void startCountdown() {
    // Each tap creates a new executor; the previous one is shut down first so only one countdown
    // task runs against the counter.
    if (countdownExecutor != null) countdownExecutor.shutdown();
    countdownExecutor = Executors.newSingleThreadScheduledExecutor();
    // The initial delay is zero, so the first label update happens right away and then once per
    // second.
    countdownExecutor.scheduleAtFixedRate(new BankCountdownTask(), 0, 1, TimeUnit.SECONDS);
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

  /**
   * Only a failed result does anything here: it shows the server's message and restores the
   * button. A successful result leaves the countdown running.
   */
  @Override
  public boolean onResponseSuccess(ResponseResult result, int bizType) {
    if (!result.isSuccess()) {
      ToastUtil.show(activity, result.getMessage());
      stopCountdown();
    }
    return super.onResponseSuccess(result, bizType);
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
    // Drops any countdown messages still queued, so the handler does not touch views after detach.
    if (handler != null) handler.removeCallbacksAndMessages(null);
  }

  /**
   * Runs on the executor thread and touches no views. It posts 1 once the counter is zero or
   * below, and 0 otherwise.
   */
  private class BankCountdownTask implements Runnable {
    @Override
    public void run() {
      if (countdownSeconds <= 0) {
        handler.sendEmptyMessage(1);
      } else {
        handler.sendEmptyMessage(0);
      }
    }
  }

  /**
   * Created without a Looper, so it handles messages on the thread that built the fragment.
   * Example: starting at 60, case 0 shows 60, 59 … 1. The next tick sees 0, and case 1 re-enables
   * the button with the resend label and shuts the executor down.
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

  /**
   * Receives the trimmed, non-empty code after the dialog has been dismissed.
   */
  public interface BankCodeListener {
    void onCodeConfirmed(String code);
  }
}
