/*
 * Asks the user to confirm the withholding account shown on screen before signing, or to reject
 * it. The caller's extras bundle is kept whole: it supplies the account text and payType, and it
 * is passed on unchanged to the signing page. Confirming opens WebSignActivity for payType 4 or
 * TencentUnSignActivity for payType 5. Rejecting posts the account to "DeleteAgentInfo", and
 * DeleteAgentResponseHandler closes the page once the server accepts.
 */
package com.na517.flight;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.na517.net.HttpClient;
import com.na517.util.ResourceUtil;

/**
 * 
 * 
 * @Description:代扣信息核对
 * 
 * 
 */
public class SureAccountActivity extends BaseActivity {

	private TextView infoView;

	private TextView tipView;

	private Button rightButton;

	private Button errorButton;

	Bundle accountBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout",
				"activity_check_account"));
		titleBar.setTitle("账号确认");
		accountBundle = getIntent().getExtras();
		infoView = (TextView) findViewById(ResourceUtil.getResId(activity, "id",
				"sure_account_info_tv"));
		tipView = (TextView) findViewById(ResourceUtil.getResId(activity, "id",
				"sure_account_tip_tv"));
		rightButton = (Button) findViewById(ResourceUtil.getResId(activity, "id",
				"account_right_btn"));
		errorButton = (Button) findViewById(ResourceUtil.getResId(activity, "id",
				"account_error_btn"));
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openSignPage();
			}
		});
		errorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAgentInfo();
			}
		});
		// The resource string is used as a format with one placeholder, filled with the provider
		// name. Pay types other than 4 and 5 leave the tip as the layout defines it.
		String tip = getResources().getString(
				ResourceUtil.getResId(activity, "string", "sure_account_tip_tv"));
		if (accountBundle.getInt("payType") == 4) {
			tipView.setText(String.format(tip, "支付宝"));
		} else if (accountBundle.getInt("payType") == 5) {
			tipView.setText(String.format(tip, "财付通"));
		}
		infoView.setText(accountBundle.getString("AgentAccount"));
	}

	/**
	 * 按支付类型进入签约页面
	 */
	private void openSignPage() {
		// Uses the same payType split as the tip text.
		if (accountBundle.getInt("payType") == 4) {
			openActivity(WebSignActivity.class, accountBundle);
		} else if (accountBundle.getInt("payType") == 5) {
			openActivity(TencentUnSignActivity.class, accountBundle);
		}
		// Runs for every pay type, so this page always closes after the confirm tap, even when no
		// signing page matched.
		finish();
	}

	private void deleteAgentInfo() {
		// The request names the account and its pay type, with payType boxed through
		// Integer.valueOf before it is put in the JSON object.
		JSONObject json = new JSONObject();
		json.put("Acount", accountBundle.getString("AgentAccount"));
		json.put("PayType", Integer.valueOf(accountBundle.getInt("payType")));
		HttpClient.request(activity, json.toJSONString(), "DeleteAgentInfo",
				new DeleteAgentResponseHandler(this));
	}

	/** The deduction account was not the user's: it is removed, and the payment page is shown again. */
	static final class DeleteAgentResponseHandler implements HttpClient.Callback {
		private final SureAccountActivity page;

		DeleteAgentResponseHandler(SureAccountActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			com.na517.util.ToastUtil.show(page, "已解除该代扣账户，请重新选择支付方式");
			page.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			com.na517.util.DialogUtil.showMessage(page, com.na517.net.ErrorMessages.getMessage(page, error.code));
		}
	}
}
