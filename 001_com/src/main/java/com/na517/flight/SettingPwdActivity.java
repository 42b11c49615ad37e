/*
 * Lets the user set a withholding (代扣) password for an agent account and sends it to the server.
 * onCreate fills in the account from the "AgentAccount" extra and shows an icon for the pay type.
 * The submit click checks the two password fields, then submitPassword fills a DkSetParam and
 * posts it as "MaintainAgentAcount". SetPwdResponseHandler closes the page on success; on failure
 * it shows an error dialog and leaves the page open so the user can try again.
 */
package com.na517.flight;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.na517.model.param.DkSetParam;
import com.na517.net.HttpClient;
import com.na517.util.ResourceUtil;
import com.na517.util.crypt.CryptUtil;
import com.na517.view.ClearableEditText;

/**
 * 
 * 
 * @Description:代扣密码设置
 * 
 * 
 */
public class SettingPwdActivity extends BaseActivity {

	EditText accountInput;

	ClearableEditText signPwdInput;

	ClearableEditText rePwdInput;

	private Button submitButton;

	private TextView payTypeView;

	DkSetParam dkSetParam;

	int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "layout",
				"activity_dk_set_pwd"));
		titleBar.setTitle("代扣密码设置");
		dkSetParam = new DkSetParam();
		payTypeView = (TextView) findViewById(ResourceUtil.getResId(this, "id",
				"pay_sign_type"));
		accountInput = (EditText) findViewById(ResourceUtil.getResId(this, "id",
				"set_sign_account_input"));
		accountInput.setText(getIntent().getExtras().getString("AgentAccount"));
		signPwdInput = (ClearableEditText) findViewById(ResourceUtil.getResId(this,
				"id", "set_sign_pwd_input"));
		rePwdInput = (ClearableEditText) findViewById(ResourceUtil.getResId(this,
				"id", "set_re_pwd_input"));
		submitButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
				"set_submit_btn"));
		// Read from the same extras that supplied the account. A missing "payType" reads as 0,
		// which matches neither icon branch, and that 0 is still sent in the request.
		payType = getIntent().getExtras().getInt("payType");
		if (payType == 4) {
			// 设置图标右边
			Drawable drawable = getResources().getDrawable(
					ResourceUtil.getResId(this, "drawable", "alipy_dk"));
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first; without bounds the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			payTypeView.setCompoundDrawables(null, null, drawable, null);
		} else if (payType == 5){
			// 设置图标右边
			Drawable drawable = getResources().getDrawable(
					ResourceUtil.getResId(this, "drawable", "tencent_dk"));
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			payTypeView.setCompoundDrawables(null, null, drawable, null);
		}
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = signPwdInput.getText().toString().trim();
				// Both fields are trimmed before they are compared, so "abc " and "abc" count as
				// the same password, and only the trimmed text is submitted.
				if (password.length() == 0) {
					com.na517.util.ToastUtil.show(SettingPwdActivity.this, "请输入代扣密码");
					return;
				}
				if (!password.equals(rePwdInput.getText().toString().trim())) {
					com.na517.util.ToastUtil.show(SettingPwdActivity.this, "两次输入的密码不一致");
					return;
				}
				submitPassword(password);
			}
		});
	}

	/**
	 * 提交代扣账号和加密后的密码
	 */
	private void submitPassword(String password) {
		dkSetParam.Acount = accountInput.getText().toString().trim();
		dkSetParam.PayType = payType;
		// The password goes through CryptUtil.encrypt before it is put in the request. IsSign is
		// always sent as true from this page.
		dkSetParam.Password = CryptUtil.encrypt(password);
		dkSetParam.IsSign = true;
		HttpClient.request(this, JSON.toJSONString(dkSetParam),
				"MaintainAgentAcount", new SetPwdResponseHandler(this));
	}

	/** The deduction password is set: back to the payment. */
	static final class SetPwdResponseHandler implements HttpClient.Callback {
		/**
		 * Kept so the callback can show messages on, and finish, the page that sent the request.
		 */
		private final SettingPwdActivity page;

		SetPwdResponseHandler(SettingPwdActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			com.na517.util.ToastUtil.show(page, "代扣密码设置成功");
			page.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			com.na517.util.DialogUtil.showMessage(page, com.na517.net.ErrorMessages.getMessage(page, error.code));
		}
	}
}
