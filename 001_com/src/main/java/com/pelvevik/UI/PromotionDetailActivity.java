/*
 * Shows either a promotion page or a letter in a WebView and lets the user share it. onCreate
 * reads a Promotions or Letter extra from the launching intent and sets up the WebView and its
 * clients. It then loads the promotion link as a URL or, only when no promotion is present, the
 * letter's Content as inline HTML. MyWebViewClient may restart a load with extra headers depending
 * on static flags in AppUtils, and after each finished page it sends a read mark when a letter is
 * present. Page script can call the object registered as "handler" to set up a share action with
 * its own title, link, image and text.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.JsonResponseParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.Letter;
import com.pelvevik.entity.Promotions;
import com.almenex.util.Logger;
import com.almenex.webview.BaseWebViewClient;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页
 */
public class PromotionDetailActivity extends AbstractBaseActivity {

	/**
	 * Read once in onCreate for both built-in zoom controls and zoom support, so changing it
	 * afterwards does not affect the WebView.
	 */
	protected boolean zoomEnabled = true;
	protected WebView webView;
	private WebSettings webSettings;
	private Promotions promotion;
	private ActionBar actionBar;
	private ProgressBar progressBar;
	/**
	 * True from an accepted onPageStarted until the following onPageFinished.
	 */
	private boolean pageLoading;
	private Letter letter;
	/**
	 * Set by onReceivedError and cleared when a new load goes ahead in onPageStarted; while set,
	 * reaching 100 percent leaves the progress bar visible instead of hiding it.
	 */
	protected boolean errorOccurred = false;

	/**
	 * 启动页面
	 */
	public static void start(Activity act, Letter letter) {
		Intent intent = new Intent(act, PromotionDetailActivity.class);
		intent.putExtra("letter", letter);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// These are static flags shared through AppUtils; with mobileInfoRequired false,
		// onPageStarted sends URLs carrying APP_NeedMobileInfo=True through loadUrlWithHeaders
		// instead of building headers itself.
		AppUtils.loginRequired = true;
		AppUtils.mobileInfoRequired = false;
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.horizontal_progress_native);
		promotion = (Promotions) getIntent().getSerializableExtra("promotion");
		letter = (Letter) getIntent().getSerializableExtra("letter");
		webView.setVisibility(View.VISIBLE);
		// Moves the bar one step so it shows some progress before the first onProgressChanged
		// callback.
		progressBar.setProgress(progressBar.getProgress() + 1);
		// WebView设置
		webSettings = webView.getSettings();
		String userAgent = AppUtils.getUserAgent(this);
		webSettings.setUserAgentString(userAgent);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(zoomEnabled);
		webSettings.setSupportZoom(zoomEnabled);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		String cacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(cacheDir);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小为8M
		webSettings.setAllowFileAccess(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is reset and hidden, unless a load error was reported, in which
				// case it stays visible showing 100.
				if (newProgress == 100 && !errorOccurred) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setProgress(newProgress);
					super.onProgressChanged(view, newProgress);
				}

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					// actionBar is assigned further down in onCreate; title callbacks only arrive
					// after a load starts, which happens after that assignment.
					actionBar.setTitle(title);
				}
			}
		});
		FirstLoadSuccessHandler handler = new FirstLoadSuccessHandler();
		// With title and url both null, show returns at its first check, so no share action is set
		// up here; the same instance is then exposed to page script under the name handler.
		handler.show(null, null, null, null);
		webView.addJavascriptInterface(handler, "handler");
		webView.setWebViewClient(new MyWebViewClient(this));
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		// Removes these names from the objects page script can reach; removing a name that was
		// never added has no effect.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		// 设置actionBar
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		// The share action and page load happen only when the promotion has a non-empty link; the
		// letter branch below is also skipped whenever a promotion is present.
		if (promotion != null && !TextUtils.isEmpty(promotion.link)) {
			actionBar.setShowAction(true);
			actionBar.setActionTitle(getResources().getString(R.string.share));
			actionBar.setOnClickActionListener(new View.OnClickListener() {

				public void onClick(View v) {
					ShareApiUtils util = new ShareApiUtils();
					// The shared text is the description directly followed by the link with no
					// separator, e.g. descript "Sale" and link "L" give "SaleL".
					ShareApiUtils.ShareContent cn = new ShareApiUtils.ShareContent(
							promotion.descript + promotion.link,
							AppUtils.getShareImagePath(webView), promotion.link);
					util.init(PromotionDetailActivity.this, cn, "活动详情页面",
							pageNumStr).showSharePopup(webView);
				}
			});
			loadPage(promotion.link);
		}
		if (letter != null && promotion == null) {
			loadHtml(letter.Content);
		}
		Logger.info("tester", "webview已经启动");

	}

	/**
	 * Picks loadUrlWithHeaders with the AppUtils parameter map when mobile info is enabled and
	 * needed for this URL, otherwise a plain load; AppUtils makes both decisions.
	 */
	public void loadPage(String url) {
		if (AppUtils.isMobileInfoEnabled()
				&& AppUtils.needsMobileInfo(this, url)) {
			AppUtils.loadUrlWithHeaders(this, this.webView, url,
					AppUtils.getParamMap(this));
		} else {
			AppUtils.loadUrl(this, this.webView, url);
		}
	}

	public void loadHtml(String htmlString) {
		try {
			// Encodes the text to GB2312 bytes and decodes it back; String.getBytes replaces
			// characters GB2312 cannot represent with the charset's replacement byte, and a null
			// htmlString throws NullPointerException here.
			htmlString = new String(htmlString.getBytes("GB2312"), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// A null base URL makes the page resolve relative links against about:blank.
		webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);

	}

	/**
	 * These add no handling of their own, so responses are treated as AbstractBaseActivity treats
	 * them.
	 */
	@Override
	public boolean onResponseSuccess(ResponseResult result, int requestID) {
		return super.onResponseSuccess(result, requestID);
	}

	@Override
	public boolean onResponseError(Throwable error, String msg, int resultCode) {

		return super.onResponseError(error, msg, resultCode);
	}

	@Override
	public boolean onFinishRequest(int requestID) {
		return super.onFinishRequest(requestID);
	}

	/**
	 * 下载监听
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are handed to the system as an ACTION_VIEW intent instead of being fetched
			// by the WebView; if no app handles the URI, startActivity throws
			// ActivityNotFoundException.
			Uri uri = Uri.parse(url);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	/**
	 * 内部类，WebView Client实现类
	 */
	private class MyWebViewClient extends BaseWebViewClient {
		public MyWebViewClient(Context context) {
			super(context);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Stops the failed load and blanks the view, then flags the error so the progress
			// callback keeps the bar visible.
			super.onReceivedError(view, errorCode, description, failingUrl);
			view.stopLoading();
			view.clearView();
			// webView视图等资源加载失败
			errorOccurred = true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Map<String, String> headers = null;
			// First case: mobile info is required but not yet sent, so headers are built and the
			// load restarts below; second case: it is not required but the URL asks for it, so the
			// load restarts through loadUrlWithHeaders.
			if (AppUtils.mobileInfoRequired && !AppUtils.mobileInfoSent) {
				headers = AppUtils.buildHeaders(context, null);
			} else if (!AppUtils.mobileInfoRequired && !StringUtil.isEmpty(url)
					&& url.contains("APP_NeedMobileInfo=True")) {
				if (webView != null) {
					webView.stopLoading();
					AppUtils.loadUrlWithHeaders(context, webView, url, null);
				}
				return;
			}

			// The restarted load comes back through onPageStarted, taking the header branch again
			// unless mobileInfoSent has become true or mobileInfoRequired false by then.
			if (webView != null && headers != null) {
				webView.stopLoading();
				webView.loadUrl(url, headers);
				return;
			}
			// Clearing mobileInfoSent means the next navigation while mobileInfoRequired is true
			// gets headers again; errorOccurred is reset so this load can hide the bar when done.
			AppUtils.mobileInfoSent = false;
			errorOccurred = false;
			pageLoading = true;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pageLoading = false;
			progressBar.setProgress(0);
			progressBar.setVisibility(View.GONE);
			// Runs on every finished page, so a letter page that navigates further sends the read
			// mark each time; the body holds the NoticeID and the literal markType "read".
			if (letter != null) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("noticeID", letter.NoticeID);
					obj.put("markType", "read");
					RequestInfo request = new RequestInfo(
							1,
							"/local/guest/MarkNotice/", obj,
							new JsonResponseParser(), PromotionDetailActivity.this, true);
					RequestSender.send(context, request);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	class FirstLoadSuccessHandler {

		@JavascriptInterface
		public void show(final String title, final String url,
				final String imagePath, final String content) {
			// Returns only when both are null; if just one is null the share action is still
			// installed and the click falls back to the promotion fields.
			if (title == null && url == null) {
				return;//未加载成功
			}
			PromotionDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					actionBar.setShowAction(true);
					actionBar.setActionTitle("分享");
					actionBar.setOnClickActionListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Page-supplied values are used only when all four are non-empty;
							// otherwise the promotion is shared as in onCreate, and with no
							// promotion the click does nothing.
							if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(content)) {
								new ShareApiUtils()
										.init((Activity) PromotionDetailActivity.this.context, new ShareApiUtils.ShareContent(title, imagePath, url, content), "活动详情页面", pageNumStr).showSharePopup(webView);
							} else if (promotion != null) {
								new ShareApiUtils().init(
										PromotionDetailActivity.this,
										new ShareApiUtils.ShareContent(
												promotion.descript
														+ promotion.link,
												AppUtils.getShareImagePath(webView),
												promotion.link), "活动详情页面",
										pageNumStr).showSharePopup(webView);
							}
						}

					});
				}
			});
		}
	}
}
