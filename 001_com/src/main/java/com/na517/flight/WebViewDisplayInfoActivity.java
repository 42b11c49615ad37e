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
		setContentView(ResourceUtil.getResId(context, "layout",
				"activity_webview_display"));
		webView = (WebView) findViewById(ResourceUtil.getResId(context, "id",
				"webvi_dispaly_info"));
		zoomBigButton = (Button) findViewById(ResourceUtil.getResId(context, "id",
				"webview_btn_zoom_big"));
		zoomSmallButton = (Button) findViewById(ResourceUtil.getResId(context, "id",
				"webview_btn_zoom_small"));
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
		WebSettings webSettings = webView.getSettings();
		WebView mWebView = webView;
		mWebView.setWebChromeClient(new WebChromeClient());
		openType = getIntent().getIntExtra("open_type", 0);
		if (openType == 0) { // 0:保险详情 1:服务条款 2:计费说明 3:余额充值
			titleBar.setTitle("保险详情");
		} else if (openType == 1) {
			titleBar.setTitle("服务条款");
		} else if (openType == 2) {
			titleBar.setTitle("计费说明");
			titleBar.setRightButtonVivible(false);
		} else if (openType == 3) {
			titleBar.setTitle("余额充值");
			titleBar.setRightButtonVivible(false);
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
		webView.loadUrl(url);
	}
}
