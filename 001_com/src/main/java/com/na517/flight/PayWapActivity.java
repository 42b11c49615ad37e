/*
 * Shows a payment page given as HTML in the "payInfo" extra inside a WebView that runs JavaScript,
 * skips the cache and keeps every link inside itself. While a page loads, a wait dialog is shown.
 * The back key first closes that dialog, then walks back through the WebView history. On the first
 * page it asks before leaving.
 */
package com.na517.flight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.na517.util.DialogUtil;
import com.na517.util.ResourceUtil;
import com.na517.view.LoadingDialog;

public class PayWapActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Created lazily on the first page start and reused afterwards; null until then.
	 */
	LoadingDialog payDialog;
	
	private String payInfo = ""; // 支付页面HTML

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "layout", "pay_wap"));

		showRightButton();

		Bundle bundle = getIntent().getExtras();
		// Replaces the empty default; a missing extra leaves payInfo null.
		payInfo = bundle.getString("payInfo");

		titleBar.setTitle(getResources().getString(ResourceUtil.getResId(this, "string", "pay_order_title")));
		webView = (WebView) findViewById(ResourceUtil.getResId(this, "id", "pay_web_wap"));
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new PayWebViewClient(this));
		// With a null base URL the HTML is loaded as about:blank, and relative links in it have no
		// base to resolve against.
		webView.loadDataWithBaseURL(null, payInfo, "text/html", "utf-8", null);
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is always consumed: it dismisses the wait dialog, steps back in the WebView, or
    	// shows the leave dialog, so the page never closes without one of these.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (payDialog != null && payDialog.isShowing()) {
    			payDialog.dismiss();
    		} else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                DialogUtil.showDialog(activity,
                        ResourceUtil.getResId(this, "string", "hint"),
                        ResourceUtil.getResId(this, "string", "pay_comfirm_back_tips"),
                        new BackConfirmListener(this),
                        new BackCancelListener(this)
                );
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

	@Override
	public final void goBack() {
		finish();
	}

	public final void setPayResult(boolean paid) {
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy; true also removes the cache files on disk.
		webView.clearCache(true);
	}

	/** Keeps the pay pages inside the WebView, with a wait dialog while one loads. */
	static final class PayWebViewClient extends android.webkit.WebViewClient {
		private final PayWapActivity activity;

		PayWebViewClient(PayWapActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The URL loads in this same WebView and true tells it not to hand the link to another
			// app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
			if (activity.payDialog == null) {
				// Style 0 is passed to LoadingDialog, so its own default style applies.
				activity.payDialog = new LoadingDialog(activity, 0, "正在加载，请稍候...");
			}
			// No dialog is shown once the activity is finishing, and an already shown one is not
			// shown again.
			if (!activity.isFinishing() && !activity.payDialog.isShowing()) {
				activity.payDialog.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (activity.payDialog != null && activity.payDialog.isShowing()) {
				activity.payDialog.dismiss();
			}
		}
	}

	/** OK on "leave the payment?" leaves the pay page. */
	static final class BackConfirmListener implements android.content.DialogInterface.OnClickListener {
		private final PayWapActivity activity;

		BackConfirmListener(PayWapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
			// The dialog is dismissed first, then the page finishes through goBack.
			activity.goBack();
		}
	}

	static final class BackCancelListener implements android.content.DialogInterface.OnClickListener {
		BackCancelListener(PayWapActivity activity) {
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
