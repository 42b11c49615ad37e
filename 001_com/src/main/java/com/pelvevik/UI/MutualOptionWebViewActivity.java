/*
 * Shows a web page in a full-screen view and watches its navigation for a redirect URL given by
 * the caller. onCreate reads requestUrl, requestParams and redirecturl from the intent, builds the
 * WebView with a loading dialog, and loads requestUrl with the params appended. The view client
 * shows the dialog while a page loads and reveals the view when it finishes. A page whose URL
 * starts with the redirect URL is not loaded: handleRedirectUrl reads its query values instead and
 * opens hotel details or shows the error.
 */
package com.pelvevik.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.weibo.sdk.android.util.Utility;

import java.util.Calendar;

public class MutualOptionWebViewActivity extends AbstractBaseActivity {

    private WebView mWebView;
    private RelativeLayout mContent;
    private Dialog loadingDialog;
    private String requestUrl,requestParams,redirecturl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        Intent intent = getIntent();
        requestUrl = intent.getStringExtra("requestUrl");
        redirecturl = intent.getStringExtra("redirecturl");
        requestParams = intent.getStringExtra("requestParams");
        loadingDialog = CommonFunction.createLoadingDialog(context, "正在努力加载中...");
        // Any key on the loading dialog, including back, dismisses it, tears down the WebView and
        // closes the screen.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				onBack();
				return false;
			}
		});
        setUpWebView();
        setContentView(mContent);
    }
    
    /**
     * Teardown errors are swallowed, so finish runs even if dismiss or destroy fails.
     */
    protected void onBack() {
    	try {
    		loadingDialog.dismiss();
    		if (mWebView != null) {
    			mWebView.stopLoading();

    			mWebView.destroy();
    		}
    	} catch(Exception e) {
    		
    	}
		finish();
	}

	private void setUpWebView() {
        mContent = new RelativeLayout(this);
        mWebView = new WebView(this);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        // Scripts may run and open windows, pages are fitted to the screen width, and the cache is
        // never used, so every visit loads from the network.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mWebView.setWebViewClient(new WeiboWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
        	/**
        	 * 用原生对话框显示网页的alert
        	 */
    	    @Override  
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)  {  
        	    // Returning true tells the WebView this alert is handled here; the page's script
        	    // stays paused until OK calls result.confirm.
        	    new AlertDialog.Builder(MutualOptionWebViewActivity.this)
        	    .setTitle("提示:")
        	    .setMessage(message)
        	    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
        	        @Override  
        	        public void onClick(DialogInterface dialog, int which) {  
        	            dialog.dismiss();
        	            result.confirm();  
        	        }  
        	    }).create().show();
        	    return true;  
            }  
    	});  
    	// Back steps through the page history first and falls through to the activity only when no
    	// history is left.
    	mWebView.setOnKeyListener(new View.OnKeyListener() {  
    	  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                if(event.getAction()==KeyEvent.ACTION_DOWN){  
                    if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()){  
                        // 返回上一页面  
                    	mWebView.goBack();  
                        return true;  
                    }  
                }  
                return false;  
            }  
        });
        // requestParams is appended as it is: a URL ending /p with params ?a=1 loads /p?a=1, and
        // null or empty params add nothing.
        mWebView.loadUrl(requestUrl+(TextUtils.isEmpty(requestParams)?"":requestParams));
        // Kept hidden until onPageFinished, so only the loading dialog shows during the first
        // load.
        mWebView.setVisibility(View.INVISIBLE);
        mContent.setBackgroundColor(getResources().getColor(R.color.background));
        mContent.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        mContent.setGravity(Gravity.CENTER);
    }
    
    /**
     * 解析回调URL，无错误时打开对应的酒店详情
     * @param view
     * @param url		回调URL
     */
    private void handleRedirectUrl(WebView view, String url) {
        // No code and no msg in the query means success: a stay from today to tomorrow is built
        // and the hotelID value opens its details. If code is present but msg is missing, a
        // generic toast shows. Otherwise both appear, so code 5 and msg x give
        // (errorCode:5),errorMsg:x.
        Bundle values = Utility.parseUrl(url);
        
        String code = values.getString("code");
        String msg = values.getString("msg");
        if(code==null&&msg==null){
        	HotelQueryEntity entity = new HotelQueryEntity();
			Calendar calendar = Calendar.getInstance();
			entity.checkInDate = Utils.getDateTimeString(calendar);
			calendar.add(Calendar.DATE, 1);
			entity.checkOutDate = Utils.getDateTimeString(calendar);
			Intent intent = new Intent(getBaseContext(),
					HotelDetailActivity.class);
			HotelInfo hotel = new HotelInfo();
			hotel.hotelID = values.getString("hotelID");
			intent.putExtra("HOTEL", hotel);
			intent.putExtra("DATA", entity);
			startActivity(intent);
        }else{
	        if(msg == null){
	        	Toast.makeText(context, "bad request", Toast.LENGTH_LONG).show();
	        }else
	        	Toast.makeText(context, "(errorCode:" + code +"),errorMsg:"+msg, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Drives the loading dialog and catches the redirect before it loads.
     */
    private class WeiboWebViewClient extends WebViewClient {

 

        @Override 

        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return super.shouldOverrideUrlLoading(view, url);

        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
        	// Any load error closes the whole screen.
        	finish();
        }

 

        @SuppressLint("DefaultLocale")
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// The redirect is caught as the page starts. stopLoading keeps it from being fetched,
        	// and the loading dialog is skipped for it.
        	if(url.startsWith(redirecturl)){
    			handleRedirectUrl(view, url);
    			view.stopLoading();
    		}else{
	            super.onPageStarted(view, url, favicon);
	            loadingDialog.show();
    		}
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingDialog.isShowing()) {
            	loadingDialog.dismiss();
            }
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
        		SslError error) {
        	// Certificate errors cancel the load instead of going on with it.
        	handler.cancel();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The same history walk as the view's key listener, for back presses that reach the
        // activity itself.
        if(mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) { 
        	mWebView.goBack(); // 返回前一个页面 
            return true; 
            } 
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the view here as well as in onBack, since the screen can also close through
        // finish on a load error.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
