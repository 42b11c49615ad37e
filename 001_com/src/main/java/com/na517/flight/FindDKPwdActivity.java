/*
 * Lets a logged-in user confirm their bound mobile with an SMS code before re-signing the
 * deduction account. onCreate asks "GetPhone", and its callback stores phone and shows it masked
 * via showPhone; logged-out users only get a toast. The code button calls sendCode, which sends
 * "SendCode" and starts a 60-second countdown thread that drives the button through
 * FindDKPwdHandler. A receiver registered in onCreate and unregistered in onDestroy fills a
 * six-digit code from incoming SMS. The next button calls verifyCode, whose success opens
 * RemoveBoundTipActivity.
 */
package com.na517.flight;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.na517.net.HttpClient;
import com.na517.util.LocalOrderStore;
import com.na517.util.DialogUtil;
import com.na517.util.PhoneUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回支付密码
 */
public class FindDKPwdActivity extends BaseActivity {
	/**
	 * Null until "GetPhone" answers. While it is empty, the code button opens the no-phone dialog
	 * instead of sending a code.
	 */
	String phone;

	/**
	 * Set by showPhone whenever phone is non-empty; sendCode's hint text reads it.
	 */
	String maskedPhone;
	private Button nextButton;
	Button getCodeButton;

	EditText codeInput;
	TextView sentHintText, maskedPhoneText;

	/**
	 * Bound to the main looper, so the countdown thread's messages update the button on the UI
	 * thread.
	 */
	Handler handler = new FindDKPwdHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity,
				"layout", "activity_find_dkpwd_sms"));
		titleBar.setTitle("找回代扣密码");
		nextButton = (Button) findViewById(ResourceUtil.getResId(activity,
				"id", "find_dkpwd_next"));
		getCodeButton = (Button) findViewById(ResourceUtil.getResId(
				activity, "id", "find_dkpwd_get_number_btn"));
		codeInput = (EditText) findViewById(ResourceUtil.getResId(activity,
				"id", "find_dkpwd_number"));
		sentHintText = (TextView) findViewById(ResourceUtil.getResId(activity,
				"id", "find_dkpwd_phone_2"));
		maskedPhoneText = (TextView) findViewById(ResourceUtil.getResId(
				activity, "id", "find_dkpwd_phone"));

		nextButton.setOnClickListener(new NextStepClickListener(this));
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));

		// 未登录提示
		if (!LocalOrderStore.isLogin(activity)) {
			ToastUtil.show(activity,"找回支付密码需要登录后才可使用！");
		} else {
			JSONObject json = new JSONObject();
			json.put("UserName",
					LocalOrderStore.getUserName(activity));
			HttpClient.request(activity, json.toJSONString(),"GetPhone", new GetPhoneCallback(this));
		}

		// 动态注册接收的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority lets this receiver see the SMS broadcast before lower-priority
		// receivers.
		filter.setPriority(Integer.MAX_VALUE);
		// Registering here pairs with unregisterReceiver in onDestroy; unregistering a receiver
		// that is not registered throws.
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * As a field initializer, this is assigned when the object is constructed, so it already
	 * exists when onCreate registers it.
	 */
	BroadcastReceiver smsReceiver = new SmsCodeReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		unregisterReceiver(smsReceiver);
	}

	/** 显示绑定手机号，无手机号时弹出提示 **/
	static void showPhone(FindDKPwdActivity activity) {
		// With no bound number, a choice dialog offers a call to customer service or leaving the
		// screen.
		if (StringUtil.isEmpty(activity.phone)) {
			DialogUtil.showChoice(activity.activity,
					ResourceUtil.getResId(activity.activity, "string", "find_dkpwd_no_phone_tip"),
					activity.getString(ResourceUtil.getResId(activity.activity, "string", "find_dkpwd_no_phone")),
					ResourceUtil.getResId(activity.activity, "string", "find_dkpwd_no_phone_call"),
					new NoPhoneCallClickListener(activity),
					ResourceUtil.getResId(activity.activity, "string", "find_dkpwd_no_phone_return"),
					new NoPhoneReturnClickListener(activity));
		} else {
			String masked = activity.phone;
			if (StringUtil.isEmpty(masked)) {
				masked = "手机号非法";
			} else if (PhoneUtil.isMobile(masked)) {
				// 隐藏中间四位
				StringBuffer buffer = new StringBuffer(masked);
				// Characters 3 to 6 are masked, so "13812345678" becomes "138****5678"; numbers
				// that PhoneUtil.isMobile rejects are shown unmasked.
				buffer.replace(3, 7, "****");
				masked = buffer.toString();
			}
			activity.maskedPhone = masked;
			activity.maskedPhoneText.setText(activity.maskedPhone);
		}
	}

	/** 发送短信校验码 **/
	static void sendCode(FindDKPwdActivity activity) {
		JSONObject json = new JSONObject();
		json.put("Phone", activity.phone);
		json.put("UserName", LocalOrderStore.getUserName(activity.activity));
		json.put("BusiType", "1");
		// The hint and the countdown start at once, before the request answers, so the button
		// stays disabled even if sending fails.
		activity.sentHintText.setVisibility(View.VISIBLE);
		activity.sentHintText.setText("已向" + activity.maskedPhone
				+ "发送短信，请在输入框中填写校验码");
		new CodeCountdownThread(activity).start();
		HttpClient.request(activity.activity, json.toJSONString(), "SendCode", new SendCodeCallback(activity));
	}

	/** 校验输入的六位校验码 **/
	static void verifyCode(FindDKPwdActivity activity) {
		String code = activity.codeInput.getText().toString();
		// Only a trimmed length of exactly 6 is accepted, though the untrimmed text is what gets
		// sent.
		if (!StringUtil.isEmpty(code) && !StringUtil.isEmpty(code.trim()) && code.trim().length() == 6) {
			JSONObject json = new JSONObject();
			json.put("UserName", LocalOrderStore.getUserName(activity.activity));
			json.put("Code", code);
			json.put("Phone", activity.phone);
			json.put("BusiType", "1");
			HttpClient.request(activity.activity, json.toJSONString(), "VerifyCode", new VerifyCodeCallback(activity));
		} else {
			DialogUtil.showMessage(activity.activity, ResourceUtil.getResId(activity.activity, "string", "find_pwd_code"));
		}
	}

	/** 从短信内容中取出六位数字校验码 **/
	static String extractCode(String message) {
		if (!TextUtils.isEmpty(message)) {
			// Matches six digits with no digit on either side, so "码123456。" yields "123456" while
			// a seven-digit run never matches; only the first match is used.
			Matcher matcher = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(message);
			if (matcher.find()) {
				return matcher.group();
			}
		}
		return "";
	}

	/** The code button's countdown: message 1 with the seconds left, 0 when it may be asked again. */
	static final class FindDKPwdHandler extends Handler {
		private final FindDKPwdActivity page;

		FindDKPwdHandler(FindDKPwdActivity page) {
			super(android.os.Looper.getMainLooper());
			this.page = page;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Message 1 disables the button and shows the seconds from arg1, and any other message
			// enables it again.
			if (msg.what == 1) {
				page.getCodeButton.setEnabled(false);
				page.getCodeButton.setText(msg.arg1 + "秒后重新获取");
			} else {
				page.getCodeButton.setEnabled(true);
				page.getCodeButton.setText("获取校验码");
			}
		}
	}

	/** Counts 60 seconds down on the handler. */
	static final class CodeCountdownThread extends Thread {
		private final FindDKPwdActivity page;

		CodeCountdownThread(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void run() {
			try {
				// Posts 60 down to 1, one second apart, then 0. An interrupt stops the count
				// early, but the final 0 still enables the button.
				for (int left = 60; left > 0; left--) {
					page.handler.obtainMessage(1, left, 0).sendToTarget();
					Thread.sleep(1000);
				}
			} catch (InterruptedException e) {
				// stop counting
			}
			page.handler.sendEmptyMessage(0);
		}
	}

	static final class NextStepClickListener implements android.view.View.OnClickListener {
		private final FindDKPwdActivity page;

		NextStepClickListener(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.view.View v) {
			verifyCode(page);
		}
	}

	static final class GetCodeClickListener implements android.view.View.OnClickListener {
		private final FindDKPwdActivity page;

		GetCodeClickListener(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.view.View v) {
			// Without a number, showPhone is called again, which shows the no-phone dialog.
			if (StringUtil.isEmpty(page.phone)) {
				showPhone(page);
			} else {
				sendCode(page);
			}
		}
	}

	/** The member's bound mobile ("GetPhone": the number, or an object with "Phone"). */
	static final class GetPhoneCallback implements HttpClient.Callback {
		private final FindDKPwdActivity page;

		GetPhoneCallback(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			// The trimmed text is the fallback. A JSON object gives its "Phone" field, and any
			// other JSON value gives its string form: a bare 13812345678 parses as a number and
			// comes back as the same digits. If parsing fails, the trimmed text is kept.
			String phone = result == null ? "" : result.trim();
			try {
				Object parsed = com.alibaba.fastjson.JSON.parse(result);
				if (parsed instanceof JSONObject) {
					phone = ((JSONObject) parsed).getString("Phone");
				} else if (parsed != null) {
					phone = String.valueOf(parsed);
				}
			} catch (Exception e) {
				// plain text
			}
			page.phone = phone;
			showPhone(page);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}

	/** A received SMS with a six-digit code fills the code box. */
	static final class SmsCodeReceiver extends BroadcastReceiver {
		private final FindDKPwdActivity page;

		SmsCodeReceiver(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			// Builds the messages from the broadcast's PDUs; the first body with a code fills the
			// box and the rest are skipped.
			android.telephony.SmsMessage[] messages = android.provider.Telephony.Sms.Intents.getMessagesFromIntent(intent);
			if (messages == null) {
				return;
			}
			for (android.telephony.SmsMessage message : messages) {
				String code = extractCode(message.getMessageBody());
				if (!StringUtil.isEmpty(code)) {
					page.codeInput.setText(code);
					return;
				}
			}
		}
	}

	/** 拨打客服: the service number of the string resources. */
	static final class NoPhoneCallClickListener implements android.content.DialogInterface.OnClickListener {
		private final FindDKPwdActivity page;

		NoPhoneCallClickListener(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			// Dials the number held in the "service_tel" string resource.
			com.na517.util.PhoneCallUtil.dial(page.activity, page.getResources().getString(
					ResourceUtil.getResId(page.activity, "string", "service_tel")));
		}
	}

	static final class NoPhoneReturnClickListener implements android.content.DialogInterface.OnClickListener {
		private final FindDKPwdActivity page;

		NoPhoneReturnClickListener(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			page.finish();
		}
	}

	static final class SendCodeCallback implements HttpClient.Callback {
		private final FindDKPwdActivity page;

		SendCodeCallback(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			ToastUtil.show(page.activity, "校验码已发送");
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}

	/**
	 * The code is right: the password is found again by signing the deduction account once more
	 * (RemoveBoundTipActivity, callbackNum 1).
	 */
	static final class VerifyCodeCallback implements HttpClient.Callback {
		private final FindDKPwdActivity page;

		VerifyCodeCallback(FindDKPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			// The next screen gets callbackNum 1 and the account from this screen's "mDKAccount"
			// extra. finish() keeps this screen off the back stack.
			Bundle bundle = new Bundle();
			bundle.putInt("callbackNum", 1);
			bundle.putString("AgentAccount", page.getIntent().getStringExtra("mDKAccount"));
			page.openActivity(RemoveBoundTipActivity.class, bundle);
			page.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}
}
