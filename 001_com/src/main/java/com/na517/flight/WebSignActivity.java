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
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View arg0) {
		ErrorReporter.onClick(activity,
				"108", null);
		JSONObject json = new JSONObject();
		json.put("PayType", 4);
		json.put("Acount", bundle.getString("AgentAccount"));
		if (2 == bundle.getInt("callbackNum", 0)) {
			json.put("IsNeedUnBind", "1");
		} else {
			json.put("IsNeedUnBind", "0");
		}
		HttpClient.request(activity,
				json.toJSONString(), "QueryIsSign",
				new SignQueryResponseHandler(this));
	}
}
