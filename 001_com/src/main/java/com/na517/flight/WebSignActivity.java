/*
 * Shows the signing web page named by the server and checks with the server when the user says
 * signing is finished. onCreate loads the "SignUrl" extra into a WebView with JavaScript on,
 * caching off and a bridge object named "handle". SignWebViewClient keeps every link inside the
 * view and shows a LoadingDialog while pages load. The button runs onClick, which posts
 * "QueryIsSign"; SignQueryResponseHandler opens SettingPwdActivity with the same extras when
 * TencentUnSignActivity.isSigned accepts the answer. The loadingDialog field is shared by the
 * client and onPause.
 */
package com.na517.flight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.ResourceUtil;
import com.na517.view.LoadingDialog;

/**
 * 
 * 
 * @Description: 签约webView界面
 * 
 * 
 */
public class WebSignActivity extends BaseActivity implements View.OnClickListener {

	Bundle bundle;

	WebView webView;

	Button webBtn;

	LoadingDialog loadingDialog;

	String signUrl = "";

	/**
	 * Counts the not-yet-signed answers received while this page is open; it starts at 0 each time
	 * the page is created.
	 */
	int signAttempts = 0;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout",
				"activity_sing_web"));
		bundle = getIntent().getExtras();
		signUrl = bundle.getString("SignUrl");
		titleBar.setTitle("用户签约");
		webBtn = (Button) findViewById(ResourceUtil.getResId(activity, "id", "web_btn"));
		webBtn.setOnClickListener(this);
		webView = (WebView) findViewById(ResourceUtil.getResId(activity, "id",
				"dk_web_sign"));
		webView.loadUrl(signUrl);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		WebSettings ws = webView.getSettings();
		ws.setCacheMode(webView.getSettings().LOAD_NO_CACHE);
		WebSettings settings = webView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.addJavascriptInterface(new SignJsInterface(this), "handle");

		webView.setWebViewClient(new SignWebViewClient(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a dialog that is still showing when the page leaves the foreground, since
		// onPageFinished may not run for a load that never completes.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View arg0) {
		ErrorReporter.onClick(activity,
				"108", null);
		JSONObject json = new JSONObject();
		// The pay type sent here is always 4; it is not read from the extras.
		json.put("PayType", 4);
		json.put("Acount", bundle.getString("AgentAccount"));
		// "callbackNum" defaults to 0 when absent, so only an explicit 2 sends "1" and every other
		// value sends "0".
		if (2 == bundle.getInt("callbackNum", 0)) {
			json.put("IsNeedUnBind", "1");
		} else {
			json.put("IsNeedUnBind", "0");
		}
		HttpClient.request(activity,
				json.toJSONString(), "QueryIsSign",
				new SignQueryResponseHandler(this));
	}

	/**
	 * The object the signing page reaches as "handle". The page's calls are not in the tree, so it
	 * offers none; the page's 签约完成 button (onClick) asks the server instead.
	 */
	static final class SignJsInterface {
		SignJsInterface(WebSignActivity page) {
		}
	}

	/** The signing pages stay in the view, a wait dialog shows while one loads. */
	static final class SignWebViewClient extends android.webkit.WebViewClient {
		private final WebSignActivity page;

		SignWebViewClient(WebSignActivity page) {
			this.page = page;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps navigation inside this
			// WebView instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			// Created on the first page start and reused for every later load.
			if (page.loadingDialog == null) {
				page.loadingDialog = new LoadingDialog(page.activity, ResourceUtil.getResId(page.activity, "style",
						"ProgressDialog"));
			}
			// Skipped while the activity is finishing, because a dialog cannot be shown for a
			// closing window. The isShowing check stops the dialog from being shown twice when
			// redirects start several loads in a row.
			if (!page.isFinishing() && !page.loadingDialog.isShowing()) {
				page.loadingDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (page.loadingDialog != null && page.loadingDialog.isShowing()) {
				page.loadingDialog.dismiss();
			}
		}
	}

	/** Signed: the deduction password is set next; else the user is asked to finish the signing. */
	static final class SignQueryResponseHandler implements HttpClient.Callback {
		private final WebSignActivity page;

		SignQueryResponseHandler(WebSignActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			if (TencentUnSignActivity.isSigned(result)) {
				// The same extras go on, so the password page gets "AgentAccount" and "payType".
				page.openActivity(SettingPwdActivity.class, page.bundle);
				page.finish();
			} else {
				page.signAttempts++;
				com.na517.util.ToastUtil.show(page.activity, "账号尚未签约，请先在页面中完成签约");
			}
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			com.na517.util.DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}
}
