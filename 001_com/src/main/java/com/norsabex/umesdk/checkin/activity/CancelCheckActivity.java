/*
 * Hosts the web page used to cancel a check-in. onCreate requests the cancel page URL using flight
 * and ticket details from the "CkiResult" extra, then sets up the WebView; when the reply arrives,
 * CancelResultHandler decodes the URL and loads it. Links stay inside the WebView, and after each
 * page load a window.jsInterface object is injected whose calls come back through JavaScript
 * prompt() to CancelChromeClient, where "close" finishes the activity. The page can also report
 * the cancel result through the "androidcallback" bridge, which forwards it to the SDK callback
 * and closes the screen.
 */
package com.norsabex.umesdk.checkin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.norsabex.ckisdk.view.SystemTitle;
import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sGetCancelCkiUrl;
import com.norsabex.umesdk.data.CkiResultInfo;
import com.norsabex.umesdk.flightstatus.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 *
 * 取消值机界面
 */
public class CancelCheckActivity extends AbstractActivity {


	WebView webView;
	
	/**
	 * The last URL loaded or about to load: either the decoded server URL or the target of an
	 * in-page navigation.
	 */
	private String pendingUrl;
	private WebChromeClient chromeClient = new CancelChromeClient(this);

	private CkiResultInfo ckiResultInfo;

	private SystemTitle titleBar;

	private Handler resultHandler = new CancelResultHandler(this);

	public final void injectJsInterface()
	{
		// The typeof guard stops re-injection after every page load from replacing an existing
		// object; onNativeFunction packs the function name and three arguments into JSON and
		// passes it to prompt(), which onJsPrompt intercepts.
		this.webView.loadUrl("javascript:(function JsAddJavascriptInterface_(){"
				+ "if (typeof(window.jsInterface)!='undefined') "
				+ "{ console.log('window.jsInterface_js_interface_name is exist!!');"
				+ "} else {   window.jsInterface = {         "
				+ "onNativeFunction:function(funct,arg0,arg1,arg2) { "
				+ "     return prompt(JSON.stringify({obj:'jsInterface',func:funct,args:[arg0,arg1,arg2]})); },};}})()");
	}

	protected final boolean storeDecodedUrl(String url)
	{
		try {
			// Percent-decodes the URL, e.g. "a%20b" becomes "a b". If decoding throws, pendingUrl
			// keeps its earlier value; the method returns true in every case.
			pendingUrl = URLDecoder.decode(url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the key-up of back is consumed, and only while the WebView has history to step back
		// through; otherwise the event gets the activity's default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_check_layout);
		titleBar = (SystemTitle)findViewById(R.id.cancel_title_bar);
		titleBar.init();
		titleBar.setBackListener(systemBack);
		titleBar.hideRightButton();
		titleBar.requestFocus();
		TextView centerText = (TextView) findViewById(R.id.system_title);
		centerText.setText("取消值机");
		titleBar.setActivity(this);
		if(this.getIntent().getExtras()!=null)
			ckiResultInfo = (CkiResultInfo)this.getIntent().getExtras().getSerializable("CkiResult");
		if(ckiResultInfo!=null)
		{
			C2sGetCancelCkiUrl requestBean = new C2sGetCancelCkiUrl();
			requestBean.setTktNo(ckiResultInfo.getTktNo());
			requestBean.setCoupon(ckiResultInfo.getCoupon());
			requestBean.setFltNo(ckiResultInfo.getFlightNo());
			requestBean.setFlightDate(ckiResultInfo.getFlightDate());
			requestBean.setDeptCode(ckiResultInfo.getDeptAirportCode());
			requestBean.setDestCode(ckiResultInfo.getDestAirportCode());
			Req req = new Req("query", "1049996", requestBean, 3, "");
			doBusiness(req, new Resp(100, "取消值机失败", "com.norsabex.umesdk.checkin.data.s2c.S2cCancelCkiUrl", resultHandler));
		}
			
			// Runs whether or not a request was sent. The handler later uses webView, which works
			// because its messages can only be dispatched on the main looper after onCreate
			// returns.
			webView = (WebView)this.findViewById(R.id.cancel_webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// Exposes JsCallbackBridge to page scripts as window.androidcallback.
			webView.addJavascriptInterface(new JsCallbackBridge(this),"androidcallback");
			webView.setWebChromeClient(chromeClient);
			webView.setInitialScale(1);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			//设置webviews
			webView.setWebViewClient(new CancelWebViewClient(this));
			
			// Loads here only if a URL is already stored; otherwise the page is loaded from
			// CancelResultHandler.
			if(!TextUtils.isEmpty(pendingUrl))
				webView.loadUrl(pendingUrl);
	}

	@Override
	protected void onDestroy()
	{
		// Replacing the page with a blank one before destruction stops the current page's content
		// and scripts.
		webView.loadUrl("about:blank");
		super.onDestroy();
	}

	/** 取消值机页面地址的返回：打开该页面 */
	static class CancelResultHandler extends Handler {
		private final CancelCheckActivity activity;

		CancelResultHandler(CancelCheckActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (activity.isFinishing()) {
				return;
			}
			// Only a success reply with a non-empty URL loads the page; any other message,
			// including a failure or an empty URL, ends in the toast.
			if (msg.what == 1) {
				com.norsabex.umesdk.checkin.data.s2c.S2cCancelCkiUrl s2c =
						(com.norsabex.umesdk.checkin.data.s2c.S2cCancelCkiUrl) msg.getData().getSerializable("data");
				if (s2c != null && !TextUtils.isEmpty(s2c.getUrl())) {
					activity.storeDecodedUrl(s2c.getUrl());
					activity.webView.loadUrl(activity.pendingUrl);
					return;
				}
			}
			android.widget.Toast.makeText(activity, "取消值机失败", android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/** 页面内跳转留在本 WebView，页面加载完后注入 jsInterface */
	static class CancelWebViewClient extends android.webkit.WebViewClient {
		private final CancelCheckActivity activity;

		CancelWebViewClient(CancelCheckActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Records the target and loads it in this same WebView; returning true tells the
			// WebView that the app handled the navigation.
			activity.pendingUrl = url;
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			activity.injectJsInterface();
		}
	}

	/** jsInterface 的调用经 prompt 传来：close 关闭页面 */
	static class CancelChromeClient extends WebChromeClient {
		private final CancelCheckActivity activity;

		CancelChromeClient(CancelCheckActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
				android.webkit.JsPromptResult result) {
			// Only prompts whose text contains "jsInterface" are treated as bridge calls.
			// result.confirm("") answers the prompt so the page's prompt() returns an empty
			// string, and returning true suppresses the dialog; other prompts get the default
			// behaviour.
			if (!TextUtils.isEmpty(message) && message.contains("jsInterface")) {
				com.norsabex.umesdk.flightstatus.activity.JSParamInf param =
						activity.gson.fromJson(message, com.norsabex.umesdk.flightstatus.activity.JSParamInf.class);
				if (param != null && "close".equals(param.getFunc())) {
					activity.finish();
				}
				result.confirm("");
				return true;
			}
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	/** 页面通过 androidcallback 报告取消结果（0 为成功），转告宿主并关闭页面 */
	static class JsCallbackBridge {
		private final CancelCheckActivity activity;

		JsCallbackBridge(CancelCheckActivity activity) {
			this.activity = activity;
		}

		@android.webkit.JavascriptInterface
		public void cancelResult(String code) {
			if (com.norsabex.umesdk.helper.NorsabexSdk.callback != null) {
				long resultCode;
				// A non-numeric code is reported as -1, and the activity is finished whether or
				// not an SDK callback is registered. JavascriptInterface methods are called on a
				// WebView background thread, not the main thread.
				try {
					resultCode = Long.parseLong(code);
				} catch (NumberFormatException e) {
					resultCode = -1;
				}
				com.norsabex.umesdk.helper.NorsabexSdk.callback.onNetResult(
						com.norsabex.umesdk.helper.NorsabexSdk.CANCEL_CKI, resultCode,
						System.currentTimeMillis(), null);
			}
			activity.finish();
		}
	}
}
