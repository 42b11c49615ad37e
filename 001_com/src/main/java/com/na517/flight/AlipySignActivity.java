/*
 * Pays an order by deduction from a linked payment account. onCreate reads the order number, pay
 * type, account and amount from the intent into a DkParam and the form. The pay button runs
 * agentPay, which checks the password length, encrypts the password, adds the account and device
 * fields and sends an "AgentPay" request. On success, AgentPayCallback updates the order's local
 * status and opens the pay result screen. The underlined link opens password recovery with the
 * typed account.
 */
package com.na517.flight;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.na517.AppConfig;
import com.na517.model.param.DkParam;
import com.na517.net.HttpClient;
import com.na517.util.DialogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.crypt.CryptUtil;
import com.na517.view.ClearableEditText;

/**
 * 支付宝/财付通代扣签约
 * 
 */
public class AlipySignActivity extends BaseActivity {

	EditText accountInput;
	ClearableEditText passwordInput;
	private Button payButton;
	private TextView findPwdText;
	/**
	 * Built in onCreate and completed in agentPay; the callback reads its OrderNo.
	 */
	DkParam dkParam;
	private EditText moneyInput;
	private TextView signTypeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout",
				"activity_alipy_sign"));

		signTypeText = (TextView) findViewById(ResourceUtil.getResId(
				activity, "id", "pay_sign_type"));

		dkParam = new DkParam();
		// The caller must pass extras. A missing "payType" reads as 0, which matches neither
		// branch below and leaves the title as it is.
		Bundle bd = getIntent().getExtras();
		dkParam.OrderNo = bd.getString("OrderNo");
		int pt = bd.getInt("payType");
		dkParam.PayType = pt;

		// Types 4 and 5 each set their own title and an icon to the right of the sign type text.
		// setBounds is required because setCompoundDrawables draws nothing for a drawable that has
		// no bounds.
		if (pt == 4) {
			titleBar.setTitle("支付宝代扣");
			Drawable dr = getResources().getDrawable(
					ResourceUtil.getResId(activity, "drawable",
							"alipy_dk"));
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			signTypeText.setCompoundDrawables(null, null, dr, null);
		} else if (pt == 5) {
			titleBar.setTitle("财付通代扣");
			Drawable dr = getResources().getDrawable(
					ResourceUtil.getResId(activity, "drawable",
							"tencent_dk"));
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			signTypeText.setCompoundDrawables(null, null, dr, null);
		}

		accountInput = (EditText) findViewById(ResourceUtil.getResId(
				activity, "id", "pay_sign_account_input"));
		Bundle bundle = getIntent().getExtras();
		// Prefilled from "AgentAccount"; if the key is absent the field is left empty.
		accountInput.setText(bundle.getString("AgentAccount"));
		passwordInput = (ClearableEditText) findViewById(ResourceUtil
				.getResId(activity, "id", "pay_sign_pwd_input"));

		payButton = (Button) findViewById(ResourceUtil.getResId(activity,
				"id", "alipy_pay_btn"));
		payButton.setOnClickListener(new AlipyPayClickListener(
				AlipySignActivity.this));

		moneyInput = (EditText) findViewById(ResourceUtil.getResId(
				activity, "id", "pay_sign_money"));

		// The amount is shown as received; the success path reads it again from the intent, not
		// from this field.
		String money = bundle.getString("ActualPayMoney");

		moneyInput.setText(money);

		findPwdText = (TextView) findViewById(ResourceUtil.getResId(
				activity, "id", "pay_sign_findback_pwd"));
		// setFlags replaces the paint's whole flag set with the underline flag alone.
		findPwdText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPwdText.setOnClickListener(new FindPwdClickListener(
				AlipySignActivity.this));
	}

	// 校验密码后提交代扣请求
	static void agentPay(AlipySignActivity self) {
		String password = self.passwordInput.getText().toString().trim();
		// If the trimmed password is shorter than 6 characters, only a message is shown and
		// nothing is sent: "12345" stops here, while "123456" goes on.
		if (password.length() < 6) {
			DialogUtil.showMessage(self.activity, "密码6位以上");
		} else {
			String encryptedPassword = CryptUtil.encrypt(password);
			// Spaces are removed from anywhere in the account, not only from its ends.
			self.dkParam.Acount = self.accountInput.getText().toString().replace(" ", "");
			self.dkParam.Password = encryptedPassword;
			// Phone number, subscriber id and SIM serial come from TelephonyManager, and each null
			// becomes "".
			TelephonyManager telephonyManager = (TelephonyManager) self.getSystemService("phone");
			String line1Number = telephonyManager.getLine1Number();
			self.dkParam.TelNo = line1Number == null ? "" : line1Number;
			String subscriberId = telephonyManager.getSubscriberId();
			self.dkParam.IMSINo = subscriberId == null ? "" : subscriberId;
			String simSerialNumber = telephonyManager.getSimSerialNumber();
			self.dkParam.IMEINo = simSerialNumber == null ? "" : simSerialNumber;
			// The first character of AppConfig's device id is dropped.
			String deviceId = AppConfig.getDeviceId().substring(1);
			self.dkParam.IMEINoNEW = deviceId == null ? "" : deviceId;
			// dkParam is serialized with fastjson and sent as the body of "AgentPay".
			HttpClient.request(self, JSON.toJSONString(self.dkParam), "AgentPay",
					new AgentPayCallback(self));
		}
	}

	static void openFindPwd(AlipySignActivity self) {
		Bundle bundle = new Bundle();
		// The value under "user_acconunt" is the fixed text "userName"; the typed account goes
		// under "mDKAccount".
		bundle.putString("user_acconunt", "userName");
		bundle.putString("mDKAccount", self.accountInput.getText().toString());
		self.openActivity(FindDKPwdActivity.class, bundle);
	}

	static final class AlipyPayClickListener implements android.view.View.OnClickListener {
		private final AlipySignActivity self;

		AlipyPayClickListener(AlipySignActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(android.view.View v) {
			agentPay(self);
		}
	}

	static final class FindPwdClickListener implements android.view.View.OnClickListener {
		private final AlipySignActivity self;

		FindPwdClickListener(AlipySignActivity self) {
			this.self = self;
		}

		@Override
		public void onClick(android.view.View v) {
			openFindPwd(self);
		}
	}

	/** The deduction was made: the order counts as paid on the device, the pay result follows. */
	static final class AgentPayCallback implements HttpClient.Callback {
		private final AlipySignActivity self;

		AgentPayCallback(AlipySignActivity self) {
			this.self = self;
		}

		@Override
		public void onSuccess(String result) {
			// Sets the order's local status to 2, then passes result 1, the order number and the
			// amount to the result screen.
			com.na517.model.param.OrderBaseInfoParam.changeLocalOrderStatus(self, self.dkParam.OrderNo, 2);
			Bundle bundle = new Bundle();
			bundle.putInt("result", 1);
			bundle.putString("payOrder", self.dkParam.OrderNo);
			String money = self.getIntent().getStringExtra("ActualPayMoney");
			try {
				// A "￥" sign is removed and a missing amount counts as 0, so "￥123.50" gives 123.5
				// and text that cannot be parsed gives 0.
				bundle.putDouble("payPrice", Double.parseDouble(money == null ? "0" : money.replace("￥", "")));
			} catch (NumberFormatException e) {
				bundle.putDouble("payPrice", 0);
			}
			self.openActivity(PayResultActivity.class, bundle);
			self.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// The error code is turned into a message by ErrorMessages, and the screen stays open
			// so the user can try again.
			DialogUtil.showMessage(self.activity, com.na517.net.ErrorMessages.getMessage(self.activity, error.code));
		}
	}
}
