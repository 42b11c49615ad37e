/*
 * Shows a web page given by the "url" extra, such as insurance details, terms, fee notes or the
 * recharge page, with zoom-in and zoom-out buttons. The "open_type" extra picks the title and
 * WebView settings. Types 0 to 3 get fixed titles, Integer.MAX_VALUE takes its title from the
 * "title" extra, and any other value leaves the title unchanged. DisplayWebViewClient keeps links
 * inside the view and uses the activity's dialog field to show a wait dialog while pages load.
 */
package com.na517.flight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.na517.util.ResourceUtil;
import com.na517.view.LoadingDialog;

/**
 * 
 * 
 * @Description: 保险详情、服务条款、计费说明、余额充值
 * 
 * 
 */
public class WebViewDisplayInfoActivity extends BaseActivity {

	WebView webView;

	Button zoomBigButton;

	Button zoomSmallButton;

	LoadingDialog dialog;

	private String url = null;

	private int openType = 0;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout",
				"activity_webview_display"));
		webView = (WebView) findViewById(ResourceUtil.getResId(activity, "id",
				"webvi_dispaly_info"));
		zoomBigButton = (Button) findViewById(ResourceUtil.getResId(activity, "id",
				"webview_btn_zoom_big"));
		zoomSmallButton = (Button) findViewById(ResourceUtil.getResId(activity, "id",
				"webview_btn_zoom_small"));
		// Each tap moves the page zoom one step out or in through WebView.zoomOut and zoomIn.
		zoomSmallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webView.zoomOut();
			}
		});
		zoomBigButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webView.zoomIn();
			}
		});
		// The same settings object that webView.getSettings() returns below, so changes made
		// through either reference apply to this one view.
		WebSettings webSettings = webView.getSettings();
		webView.setWebChromeClient(new WebChromeClient());
		openType = getIntent().getIntExtra("open_type", 0);
		if (openType == 0) { // 0:保险详情 1:服务条款 2:计费说明 3:余额充值
			titleBar.setTitle("保险详情");
		} else if (openType == 1) {
			titleBar.setTitle("服务条款");
		} else if (openType == 2) {
			titleBar.setTitle("计费说明");
			// Types 2 and 3 hide the title bar's right button, while types 0 and 1 keep it.
			titleBar.setRightButtonVivible(false);
		} else if (openType == 3) {
			titleBar.setTitle("余额充值");
			titleBar.setRightButtonVivible(false);
			// The recharge page gets zoom support without on-screen controls, a single-column
			// layout and overview mode, so it opens fitted to the screen width.
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setDisplayZoomControls(false);
		} else if (openType == Integer.MAX_VALUE) {
			titleBar.setTitle(getIntent().getStringExtra("title"));
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		// Every type except Integer.MAX_VALUE, unknown ones included, gets caching off and
		// JavaScript on. Integer.MAX_VALUE leaves JavaScript at the WebView default.
		if (openType != Integer.MAX_VALUE) {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setJavaScriptEnabled(true);
		}
		url = getIntent().getStringExtra("url");
		// 设置字符集
		if (openType == 2) {
			webSettings.setDefaultTextEncodingName("GB2312");
		}
		webView.setWebViewClient(new DisplayWebViewClient(this));
		// The client is set before loading, so the dialog already appears for the first page
		// start.
		webView.loadUrl(url);
	}

	/** Keeps the links inside the WebView, with a wait dialog while a page loads. */
	static final class DisplayWebViewClient extends android.webkit.WebViewClient {
		private final WebViewDisplayInfoActivity activity;

		DisplayWebViewClient(WebViewDisplayInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			if (activity.dialog == null) {
				// Built once, on the first page start, with style 0 and a fixed wait message, then
				// reused for later loads.
				activity.dialog = new LoadingDialog(activity, 0, "正在加载，请稍候...");
			}
			// Not shown while the activity is finishing, and not shown a second time when loads
			// overlap.
			if (!activity.isFinishing() && !activity.dialog.isShowing()) {
				activity.dialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (activity.dialog != null && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
		}
	}
}
