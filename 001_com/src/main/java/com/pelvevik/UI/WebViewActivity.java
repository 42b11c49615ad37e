/*
 * Hosts a WebView that loads the URL passed in the launching Intent, with its title, zoom
 * permission, back behaviour and an optional callback URL also taken from extras. A progress
 * layout covers the page until progress reaches 100 without an error. After a load error,
 * RetryWebViewClient hides the page and turns the progress layout into a tap-to-retry control that
 * calls loadPage again. When navigation starts on an address that begins with the callback URL,
 * ignoring case, the activity finishes with RESULT_OK. Downloads are handed to another app through
 * ACTION_VIEW, and certificate errors cancel the load.
 */
package com.pelvevik.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.tencent.mm.sdk.platformtools.Log;

public class WebViewActivity extends AbstractBaseActivity {
	protected WebView webView;

	/**
	 * The zoom settings copy this value once in InItWebView, so onCreate reads the extra before
	 * calling it.
	 */
	protected boolean AllowZoom = true;

	// 显示加载内容：正在加载内容；在次点击重新加载
	protected LinearLayout layoutProgress = null;
	public Intent intent;
	public String URL = null;
	/**
	 * Set by onReceivedError and cleared by loadPage, so the progress callback does not reveal a
	 * page that failed.
	 */
	protected boolean hasError = false;
	/**
	 * When false, Back always closes the activity instead of stepping back through page history.
	 */
	protected boolean CanBack=true;
	@SuppressLint({ "SetJavaScriptEnabled" })
	private void InItWebView() {
		//设置加载url内容过程显示,显示下载链接
		webView = (WebView) findViewById(R.id.webview);
		// Download links are opened by whatever app handles ACTION_VIEW for that URI, not inside
		// the WebView.
		webView.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				
			}});
		//设置websettings,可以执行js,web内容放大
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(AllowZoom);
		webSettings.setSupportZoom(AllowZoom);
		// Pages are always fetched from the network, never from the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		//设置webview加载链接动画
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress)
			{
				// The title text is reset here so a layout that earlier showed the retry prompt
				// reads as loading next time.
				if(progress==100&&hasError == false)
				{
					layoutProgress.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					((TextView) layoutProgress.findViewById(R.id.title)).setText("正在加载内容");
				}
				else {
					super.onProgressChanged(view, progress);
				}
			}});
		
		//设置webview打开链接的方式
		webView.setWebViewClient(new RetryWebViewClient());
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("simon","webview create");
		setContentView(R.layout.webview);
		intent = getIntent();

		URL = intent.getStringExtra("URL");

		ActionBar actionBar =(ActionBar)findViewById(R.id.actionBar);
		actionBar.setTitle(intent.getStringExtra("TITLE"));
		// Both flags default to true when the extra is absent.
		AllowZoom = intent.getBooleanExtra("AllowZoom", true);
		CanBack= intent.getBooleanExtra("CanBack", true);
		callBackUrl=intent.getStringExtra("callBackUrl");
		
		InItWebView();
		// Looked up after InItWebView, which is fine because the callbacks that use it fire only
		// after loadPage starts a load.
		layoutProgress = (LinearLayout) findViewById(R.id.progressLayout);
		if (layoutProgress != null){
			layoutProgress.setVisibility(View.VISIBLE);
		}
		webView.setVisibility(View.GONE);
		// A null or empty URL loads nothing and leaves the progress layout showing.
		if (URL != null && !URL.equals(""))
			loadPage();

	}
	
	/**
	 * Only the first key-down event of a Back press acts; auto-repeats fall through to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (CanBack && webView.canGoBack())
				webView.goBack();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void loadPage()
	{
		// Cleared before each load so a successful retry can reveal the page.
		hasError = false;
		webView.loadUrl(URL);	
	}
	
	/** 
     * 重写WebViewClient类，使用webview来打开网页
     * 子类会重写一些方法用于监听WebView里面的事件
     */  
   private class RetryWebViewClient extends WebViewClient {  
  
          
       /** 
         * 当点击WebView中带有域名的链接时，系统会调用该方法, 即在此方法里，我们可以截取URL 
         */  	   
       @Override  
       public boolean shouldOverrideUrlLoading(WebView view, String url) {  
    	   return super.shouldOverrideUrlLoading(view,url);
       }  
         
         
       @Override   
       /** 
        * 加载出错时隐藏网页，显示点击重新加载
        */  
       public void onReceivedError(WebView view, int errorCode,  
               String description, String failingUrl) {  
    	   // Stops the load and blanks the view, then swaps the progress spinner for the retry
    	   // prompt.
    	   super.onReceivedError(view, errorCode, description, failingUrl);
           view.stopLoading();  
           view.clearView();  
           webView.setVisibility(View.GONE);
           ((ProgressBar) layoutProgress.findViewById(R.id.progress)).setVisibility(View.INVISIBLE);
           ((TextView) layoutProgress.findViewById(R.id.title)).setText("点击重新加载");
           layoutProgress.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The listener removes itself on the first touch, so a single tap starts only
					// one reload.
					layoutProgress.setOnTouchListener(null);
					((TextView) layoutProgress.findViewById(R.id.title)).setText("正在加载内容");
					((ProgressBar) layoutProgress.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
					loadPage();
					return false;
				}});
           hasError = true;
           layoutProgress.setVisibility(View.VISIBLE);
           layoutProgress.requestLayout();
       }  
       
		@Override
		@SuppressLint("DefaultLocale")
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// 判断是否有调用返回页面，调用则关闭页面
			if (callBackUrl != null) {
				// Prefix match ignoring case. For example, a callback of "app/Done" matches
				// "APP/done?id=1" but not "app/other".
				if (url.toLowerCase().startsWith(callBackUrl.toLowerCase())) {
					view.stopLoading();
					WebViewActivity.this.setResult(Activity.RESULT_OK);
					finish();
				}
				else {
				super.onPageStarted(view, url, favicon);
				}
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}
         //页面读取完成
       public void onPageFinished(WebView view, String url) {   
           super.onPageFinished(view, url);
           // Makes the page visible once loading finishes.
           webView.setVisibility(View.VISIBLE);
       }
        
        //证书无法验证时取消加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// The load is cancelled whenever the certificate cannot be verified, and no prompt is
			// shown.
			handler.cancel();
		}
   }
   /**
    * Taken from the launching Intent; when it is null, the callback check in onPageStarted is
    * skipped.
    */
   private String callBackUrl;
}
