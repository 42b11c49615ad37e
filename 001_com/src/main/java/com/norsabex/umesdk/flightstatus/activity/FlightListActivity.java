/*
 * Hosts a local HTML flight-list page using the same prompt-based jsInterface bridge as the detail
 * screen. When the page finishes loading, service(0, -1) requests the first page of flights for
 * DEP_CODE, DES_CODE and F_DATE, unless Resp.NETWORK_FAIL is set. The page asks for more pages
 * through the bridge, and each call records in isNextPage how flowHandler should render the reply.
 * A "go" call from the page sets the shared flight fields and opens FlightDetailActivity.
 */
package com.norsabex.umesdk.flightstatus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sSearchFlyByArea;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cSearchFlyStatusPage;
import com.norsabex.umesdk.helper.Tools;

public class FlightListActivity extends AbstractActivity {

	/**
	 * webView功能脚本实现，用于在webView执行js代码
	 */
	public static final String WEBVIEWJSDEC = "javascript:(" + "function JsAddJavascriptInterface_(){"
			+ "if (typeof(window.jsInterface)!='undefined') {" + " console.log('window.jsInterface_js_interface_name is exist!!');" + "} else {" + "  "
			+ " window.jsInterface = {" + "        "
			+ " onNativeFunction:function(funct,arg0,arg1,arg2) {" + "      "
			+ " return prompt(JSON.stringify({obj:'jsInterface',func:funct,args:[arg0,arg1,arg2]}));" + " },"
			+ "};}})()";

	/**
	 * Whitespace-only text counts as non-empty.
	 */
	public static boolean isEmptyString(String s) {
		if (s == null || s.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same escaping as in FlightDetailActivity, for values placed inside single-quoted JavaScript
	 * literals in javascript: URLs.
	 */
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Paging mode of the latest request, read when a reply arrives. Because it is overwritten on
	 * each call, a late reply to an older request is rendered in the newest mode.
	 */
	int isNextPage = -1;// -1不区分，0下一页，1上一页

	private WebViewClient webclient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			view.loadUrl(WEBVIEWJSDEC);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// While the shared network-failure flag is set, only a toast is shown and no query is
			// sent.
			if (Resp.NETWORK_FAIL) {
				Toast.makeText(getApplicationContext(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			service();
		}

	};

	private WebChromeClient wcclient = new WebChromeClient() {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			result.cancel();
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

			String jsParam = message;
			if (!TextUtils.isEmpty(jsParam) && jsParam.contains("jsInterface")) {

				JSParamInf jsParamObj = gson.fromJson(jsParam, JSParamInf.class);
				// Bridge calls that fail to parse or have no function name are swallowed without a
				// dialog.
				if (jsParamObj == null || jsParamObj.getFunc() == null) {
					result.cancel();
					return true;
				}
				if (jsParamObj.getFunc().equals("go")) {
					// go needs all three arguments: flight number, departure and arrival.
					if (isEmptyString(jsParamObj.getArgs()[0]) || isEmptyString(jsParamObj.getArgs()[1]) || isEmptyString(jsParamObj.getArgs()[2])) {
						result.cancel();
						return true;
					}
					go(jsParamObj.getArgs()[0], jsParamObj.getArgs()[1], jsParamObj.getArgs()[2]);
				} else if (jsParamObj.getFunc().equals("service")) {
					if (isEmptyString(jsParamObj.getArgs()[0]) || isEmptyString(jsParamObj.getArgs()[1])) {
						result.cancel();
						return true;
					}
					// The arguments are decimal strings for page number and paging mode; for
					// example, "2","0" requests page 2 and renders it as the next page.
					service(Integer.parseInt(jsParamObj.getArgs()[0]),Integer.parseInt(jsParamObj.getArgs()[1]));
				}
				result.cancel();
				return true;
			}
			return false;
		}
	};

	

	/**
	 * 跳转到航班详情
	 */
	public void go(String juli_flightno, String juli_startCity, String juli_endCity) {

		F_NUM = juli_flightno;
		DEP_CODE = juli_startCity;
		DES_CODE = juli_endCity;

		// If this screen received a "data" extra, that same intent and its extras are forwarded.
		// Otherwise a fresh intent carries the empty-key marker "FlightListActivity" and both
		// cities, which FlightDetailActivity uses to pick the matching flight.
		Intent intent = getIntent();
		if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("data")) {
			intent = new Intent();
			intent.putExtra("", FlightListActivity.class.getSimpleName());
			intent.putExtra("dep_code", juli_startCity);
			intent.putExtra("des_code", juli_endCity);
		}

		intent.setClass(FlightListActivity.this, FlightDetailActivity.class);
		startActivity(intent);

	}

	/**
	 * A what of 1 carries one page of results, rendered according to isNextPage; a what of 2 shows
	 * a not-found toast. The requestid is not checked.
	 */
	protected Handler flowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				S2cSearchFlyStatusPage s2cSearchFlyStatusPage = (S2cSearchFlyStatusPage) msg.getData().getSerializable("data");
				
				if (isNextPage == 0) {// 下一页
					webView.loadUrl("javascript:renderNextPage('" + escapeJs(gson.toJson(s2cSearchFlyStatusPage)) + "')");
				} else if (isNextPage == 1) {// 上一页
					webView.loadUrl("javascript:renderPrevPage('" + escapeJs(gson.toJson(s2cSearchFlyStatusPage)) + "')");
				} else if (isNextPage == -1) {// 不区分或者是某一页
		
					String attentionDatas = gson.toJson(Tools.getAttentions());
		
					// Empty JSON text becomes null, which escapeJs turns into the text "null".
					attentionDatas = TextUtils.isEmpty(attentionDatas) ? null : attentionDatas;

					// The page's render gets the UA, the page JSON, the follows, '0' and the
					// flight date.
					String flightData = "javascript:render('" + escapeJs(UA) + "','" + escapeJs(gson.toJson(s2cSearchFlyStatusPage)) + "','" + escapeJs(attentionDatas) + "','0','" + escapeJs(F_DATE) + "')";

					webView.loadUrl(flightData);
				}

				break;
			case 2:
				Toast.makeText(getApplicationContext(), "很抱歉，暂时未查询到航班信息！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView.loadUrl("file:///android_asset/src/pages/list/index.html");
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(wcclient);
	}

	/**
	 * 获取航班列表
	 */
	protected void service() {
		// Page 0 in mode -1, which renders through the full render call.
		service(0, -1);
	}
	
	public void service(int count,int isNextPage){
		
		// Date and both cities are required.
		if (TextUtils.isEmpty(F_DATE) || TextUtils.isEmpty(DEP_CODE) || TextUtils.isEmpty(DES_CODE)) {
			Toast.makeText(getApplicationContext(), "请求参数不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The mode is stored before sending so that flowHandler knows how to render the reply.
		this.isNextPage = isNextPage;
		
		C2sSearchFlyByArea c2sSearchFlyByArea = new C2sSearchFlyByArea();
		c2sSearchFlyByArea.setRstartcity(DEP_CODE);
		c2sSearchFlyByArea.setRendcity(DES_CODE);
		c2sSearchFlyByArea.setRdate(F_DATE);
		c2sSearchFlyByArea.setPage(count);
		
		// The key is built from arrival, date and departure, in that order.
		String key = 	Tools.getKey(getApplicationContext(), new String[]{DES_CODE, F_DATE, DEP_CODE});
		
		Req request = new Req("query", "301028",c2sSearchFlyByArea, 3, key);
		
		Resp response = new Resp(2, "", S2cSearchFlyStatusPage.class.getName(), flowHandler);
		
		doBusiness(request, response);
		
	}
	
}
