/*
 * Explains an account step before signing, chosen by "callbackNum": 1 for recovering the payment
 * password and 2 for unbinding, with "AgentAccount" shown. The button posts "UnSignAndReturnUrl"
 * for the user name. UnbindCallback reads the signing address from the answer, opens
 * WebSignActivity with this screen's extras plus "SignUrl", and finishes.
 */
package com.na517.flight;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.na517.net.HttpClient;
import com.na517.util.LocalOrderStore;
import com.na517.util.ResourceUtil;

public class RemoveBoundTipActivity extends BaseActivity {
	private TextView titleView;
	private TextView tipsView;
	private TextView accountTipView;
	private Button removeButton;
	
	/**
	 * Kept from onCreate so the answer can pass every incoming extra on to WebSignActivity.
	 */
	Bundle callbackExtras;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout", "activity_remove_bound_tip"));

		titleView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "tip_title"));
		tipsView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "tip_tips_3"));
		removeButton = (Button) findViewById(ResourceUtil.getResId(activity, "id", "remove_bound_do"));

		callbackExtras = getIntent().getExtras();
		// A missing value gives 0, which falls to default and keeps the layout's texts and the
		// title as they are.
		int callbackNumType = callbackExtras.getInt("callbackNum");
		switch (callbackNumType) {
		case 1:// 找回支付密码进入时
			titleBar.setTitle("找回支付密码");
			titleView.setText("提示");
			tipsView.setText("请在下个页面使用此账户进行签约从而找回密码");
			break;
		case 2:// 账户解绑时
			titleBar.setTitle("解绑提示");
			break;
		default:
			break;
		}
		accountTipView = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "tips_account"));
		accountTipView.setText(callbackExtras.getString("AgentAccount"));
		
		removeButton.setOnClickListener(new RemoveClickListener(this));
	}
	
	/**
	 * 执行解绑
	 */
	public final void unbindAccount() {
		JSONObject params = new JSONObject();
		params.put("UserName", LocalOrderStore.getUserName(activity));
		// PayType is sent as the string "1", not a number.
		params.put("PayType", "1");
		
		HttpClient.post(activity, params.toJSONString(), "UnSignAndReturnUrl", 
				new UnbindCallback(this));
	}


	static final class RemoveClickListener implements android.view.View.OnClickListener {
		private final RemoveBoundTipActivity page;

		RemoveClickListener(RemoveBoundTipActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(android.view.View v) {
			page.unbindAccount();
		}
	}

	/**
	 * "UnSignAndReturnUrl" answers the signing page's address (the text, or its "SignUrl"): the
	 * account is signed there again (WebSignActivity, with this screen's extras).
	 */
	static final class UnbindCallback implements HttpClient.Callback {
		private final RemoveBoundTipActivity page;

		UnbindCallback(RemoveBoundTipActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			// The trimmed raw text is the fallback when the answer is not JSON.
			String url = result == null ? "" : result.trim();
			try {
				// A JSON string literal gives the address itself, and a JSON object gives its
				// "SignUrl". Example: {"SignUrl":"x"} yields "x". Text that fails to parse keeps
				// the trimmed fallback.
				Object parsed = com.alibaba.fastjson.JSON.parse(result);
				if (parsed instanceof String) {
					url = (String) parsed;
				} else if (parsed instanceof JSONObject) {
					url = ((JSONObject) parsed).getString("SignUrl");
				}
			} catch (Exception e) {
				// plain text
			}
			// An empty or missing address is treated as a network error, so the user sees the
			// message instead of an empty signing page.
			if (com.na517.util.StringUtil.isEmpty(url)) {
				onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no url"));
				return;
			}
			// A copy of the incoming extras, so the original bundle stays unchanged.
			Bundle bundle = new Bundle(page.callbackExtras);
			bundle.putString("SignUrl", url);
			page.openActivity(WebSignActivity.class, bundle);
			page.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// The message text is chosen by the error code.
			com.na517.util.DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}
}
