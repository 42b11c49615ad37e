/*
 * Shows a withholding account that still needs signing; the pay button asks the server whether
 * signing is done. querySignState posts the pay type and account as "QueryIsSign".
 * TencentSignQueryHandler reads the answer with isSigned and, when the account is signed, opens
 * SettingPwdActivity with this page's extras and closes. WebSignActivity also uses isSigned, so
 * both signing pages accept the same answer forms.
 */
package com.na517.flight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.ResourceUtil;

/**
 * 
 * 
 * @Description: 账号未设置
 * 
 * 
 */
public class TencentUnSignActivity extends Activity {

	private Button payButton;

	private ImageView closeButton;

	private TextView uidView;

	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResId(this, "layout",
				"activity_tencent_unsign"));
		// Kept for the whole page: it supplies the account and pay type, and it is forwarded to
		// the password page.
		bundle = getIntent().getExtras();
		payButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
				"tencent_pay_set"));
		closeButton = (ImageView) findViewById(ResourceUtil.getResId(this, "id",
				"tencent_close"));
		uidView = (TextView) findViewById(ResourceUtil.getResId(this, "id",
				"tencent_uid"));
		uidView.setText(bundle.getString("AgentAccount"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing goes through back handling, so it ends the page the same way the system
				// back key does.
				onBackPressed();
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				querySignState();
			}
		});
	}

	/**
	 * 查询账号是否已签约
	 */
	private void querySignState() {
		ErrorReporter.onClick(this, "109", null);
		JSONObject json = new JSONObject();
		json.put("PayType", Integer.valueOf(bundle.getInt("payType")));
		json.put("Acount", bundle.getString("AgentAccount"));
		HttpClient.request(this, json.toJSONString(), "QueryIsSign",
				new TencentSignQueryHandler(this));
	}

	/** The "QueryIsSign" answer: true, or an object whose "IsSign" is true, when the account is signed. */
	static boolean isSigned(String result) {
		try {
			// Examples: "true" parses to Boolean true, {"IsSign":true} gives true, and an object
			// without "IsSign" gives false.
			Object parsed = com.alibaba.fastjson.JSON.parse(result);
			if (parsed instanceof Boolean) {
				return (Boolean) parsed;
			}
			if (parsed instanceof JSONObject) {
				return ((JSONObject) parsed).getBooleanValue("IsSign");
			}
		} catch (Exception e) {
			// not JSON
		}
		// Reached for other JSON values and for text that does not parse. Only the word true, in
		// any case and with surrounding spaces ignored, counts as signed; null and any other text
		// give false.
		return "true".equalsIgnoreCase(result == null ? null : result.trim());
	}

	/** Signed: the deduction password is set next (the order's extras go along); else the user is told. */
	static final class TencentSignQueryHandler implements HttpClient.Callback {
		private final TencentUnSignActivity page;

		TencentSignQueryHandler(TencentUnSignActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			if (isSigned(result)) {
				android.content.Intent intent = new android.content.Intent(page, SettingPwdActivity.class);
				// The password page reads "AgentAccount" and "payType" from these extras, so the
				// whole bundle is passed on.
				intent.putExtras(page.bundle);
				page.startActivity(intent);
				page.finish();
			} else {
				// When the account is not signed, this page stays open so the user can ask again
				// after signing.
				com.na517.util.ToastUtil.show(page, "账号尚未签约，请先完成签约");
			}
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			com.na517.util.DialogUtil.showMessage(page, com.na517.net.ErrorMessages.getMessage(page, error.code));
		}
	}
}
