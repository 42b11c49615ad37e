/*
 * Hosts a local HTML flight-detail page in the inherited webView and bridges it to native code. At
 * each page start a script defining window.jsInterface is injected; its onNativeFunction turns
 * page calls into prompt() messages, which onJsPrompt decodes and sends to refresh, go,
 * attentionService or cancelAttentionService. When the page finishes loading, service queries
 * flight status from the inherited F_NUM, F_DATE, DEP_CODE and DES_CODE. Replies come back on
 * flowHandler, which dispatches on the requestid values 3, 0 and 77 that match the first argument
 * of each Resp built here. Results go back to the page through javascript: URLs, and the follow
 * list kept by Tools is updated on subscribe and unsubscribe.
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
import com.norsabex.umesdk.flightstatus.data.c2s.C2sAddAttention;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sCancelSubFs;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sSearchFlyByCode;
import com.norsabex.umesdk.flightstatus.data.s2c.AttentionData;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cCancelSubFs;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cFlyStatusOrFlyList;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cSearchFlyByCode;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cSubFlightstatus;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.Tools;

import java.util.ArrayList;
import java.util.List;

public class FlightDetailActivity extends AbstractActivity {

	/**
	 * Injected script that defines window.jsInterface once, skipping this if it already exists.
	 * Page code calls onNativeFunction(func, a0, a1, a2), which sends prompt() a JSON object
	 * holding obj 'jsInterface', the function name and a three-element args array.
	 */
	private static final String WEBVIEWJSDEC = "javascript:(" + "function JsAddJavascriptInterface_(){"
			+ "if (typeof(window.jsInterface)!='undefined') {" + " console.log('window.jsInterface_js_interface_name is exist!!');" + "} else {" + "  "
			+ " window.jsInterface = {" + "        "
			+ " onNativeFunction:function(funct,arg0,arg1,arg2) {" + "      "
			+ " return prompt(JSON.stringify({obj:'jsInterface',func:funct,args:[arg0,arg1,arg2]}));" + " },"
			+ "};}})()";

	private final WebViewClient webclient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The bridge is injected again on every navigation, since each new page starts without
			// window.jsInterface.
			view.loadUrl(WEBVIEWJSDEC);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Each finished page load runs a fresh flight query, so reloading the page also
			// re-fetches the data.
			service();
		}

	};

	private final WebChromeClient wcclient = new WebChromeClient() {
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Every confirm dialog is answered as cancelled.
			result.cancel();
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			
			// Only prompt text containing "jsInterface" counts as a bridge call; any other prompt
			// returns false and gets the WebView's default handling.
			if (!TextUtils.isEmpty(message) && message.contains("jsInterface")) {
				
				// For example, {"obj":"jsInterface","func":"refresh","args":["A","B",null]} maps
				// onto JSParamInf and leads to refresh("A", "B").
				JSParamInf jsParamObj = gson.fromJson(message, JSParamInf.class);
				if (jsParamObj != null && jsParamObj.getFunc() != null) {
					switch (jsParamObj.getFunc()) {
					// goAirport is accepted but does nothing.
					case "goAirport":// 跳转机场地图
						break;
					case "refresh":// 刷新航班
						if (isEmptyString(jsParamObj.getArgs()[0]) || isEmptyString(jsParamObj.getArgs()[1])) {
							break;
						}
						refresh(jsParamObj.getArgs()[0], jsParamObj.getArgs()[1]);
						break;
					case "go":
						if (isEmptyString(jsParamObj.getArgs()[0])) {
							break;
						}
						go(jsParamObj.getArgs()[0]);
						break;
					case "attentionService":
						attentionService();
						break;
					case "cancelAttentionService":
						cancelAttentionService();
						break;
					}
				}

				// Cancelling and returning true marks the prompt as handled, so no dialog appears
				// and the page's prompt() call gets no value back.
				result.cancel();
				return true;
			}
			return false;
		}
	};

	/**
	 * Handles replies to every request sent from this screen. A what of 1 carries a Serializable
	 * "data" payload that is routed by requestid. A what of 2 shows a not-found toast whatever the
	 * request was.
	 */
	private final Handler flowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int requestId = bundle.getInt("requestid");
			switch (msg.what) {
			case 1:
				if (requestId == 3) {
					// The reply is kept in a field because a later subscribe and the stored follow
					// record both read its first flight.
					s2cFlyStatusOrFlyList = (S2cFlyStatusOrFlyList) bundle.getSerializable("data");
					dealSuccessRefresh();
				} else if (requestId == 0) {
					S2cSubFlightstatus s2cSubFlightstatus = (S2cSubFlightstatus) bundle.getSerializable("data");
					dealSuccessFlightAttention(s2cSubFlightstatus);
				} else if (requestId == 77) {
					S2cCancelSubFs s2cCancelSubFs = (S2cCancelSubFs) bundle.getSerializable("data");
					dealSuccessDeleteAttention(s2cCancelSubFs);
				}
				break;
				
			case 2:
				Toast.makeText(getApplicationContext(), "很抱歉，暂时未查询到航班信息！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Subscription id to cancel. It is set only when a stored follow matches and is kept
	 * afterwards so dealSuccessDeleteAttention can remove the same entry. If nothing matches, the
	 * previous value is sent, which is 0 at first.
	 */
	private long subId;

	/**
	 * Builds the request from the first flight of the last query reply, so a query must have
	 * succeeded first. The reply comes back with requestid 0.
	 */
	final void attentionService() {
		C2sAddAttention req = getC2sAddAttention();
		Req request = new Req("query", "100074", req, 3,
				"");
		Resp response = new Resp(0, "", S2cSubFlightstatus.class.getName(), flowHandler);

		doBusiness(request, response);
	}

	final void cancelAttentionService() {
		List<AttentionData> attentionList = Tools.getAttentionList();
		// Scans the stored follows for one matching departure, arrival, date and flight number; if
		// several match, the last one wins.
		if (attentionList != null && attentionList.size()>0) {
			for (int i = 0 ;i < attentionList.size() ;i++) {
				AttentionData attentionData = attentionList.get(i);
				String pcity1 = attentionData.getPcity1();
				String pcity2 = attentionData.getPcity2();
				String pdate1 = attentionData.getPdate1();
				String pflycode = attentionData.getPflycode();
				if (DEP_CODE.equals(pcity1) && DES_CODE.equals(pcity2) && F_DATE.equals(pdate1) && F_NUM.equals(pflycode)) {
					subId = attentionData.getSubId();
				}
			}
		}
		
		C2sCancelSubFs c2sCancelSubFs = new C2sCancelSubFs();
		List<String> list = new ArrayList<String>();
		// The id is sent as its decimal text in a one-element list, for example "0" when no follow
		// matched.
		list.add(subId+"");
		c2sCancelSubFs.setSubidList(list);
		Req request = new Req("query", "200305", c2sCancelSubFs,
				3, "");
		Resp response = new Resp(77, "对不起，删除关注失败", S2cCancelSubFs.class.getName(), flowHandler);
		doBusiness(request, response);
	
	}

	final void dealSuccessDeleteAttention(S2cCancelSubFs s2cCancelSubFs) {
		// A null reply or any nonzero result reports '0' to the page. The local follow entry is
		// removed only when the result is 0.
		if (s2cCancelSubFs == null || Long.valueOf(s2cCancelSubFs.getResult())!=0) {
			webView.loadUrl("javascript:showFollowResult('cancelSubscribe','0')");
			return;
		}
		webView.loadUrl("javascript:showFollowResult('cancelSubscribe','1')");
		Tools.removeAttention(subId);
	}

	S2cFlyStatusOrFlyList s2cFlyStatusOrFlyList;

	/**
	 * 处理订阅航班信号
	 */
	final void dealSuccessFlightAttention(S2cSubFlightstatus s2cSubFlightstatus) {
		// A null reply returns silently, and the page is not notified.
		if (s2cSubFlightstatus == null) {
			return ;
		}
		long result = s2cSubFlightstatus.getResult();
		// Result 0 reports '1' and goes on to store a local follow. Result -1 reports '0', and -2
		// reports '-2' with a toast. Any other value is ignored.
		if (result == 0) {
			webView.loadUrl("javascript:showFollowResult('subscribe','1')");
		}else if (result == -1) {
			webView.loadUrl("javascript:showFollowResult('subscribe','0')");
			return;
		}else if (result == -2){
			webView.loadUrl("javascript:showFollowResult('subscribe','-2')");
			Toast.makeText(getApplicationContext(), "你已关注此航班！", Toast.LENGTH_SHORT).show();
			return ;
		}else {
			return;
		}
		
		// The stored record copies the first flight's airports into pcity1 and pcity2, which
		// cancelAttentionService later compares with DEP_CODE and DES_CODE.
		S2cSearchFlyByCode s2cSearchFlyByCode = s2cFlyStatusOrFlyList.getPflystatus()[0];
		String pairport1 = s2cSearchFlyByCode.getPairport1();
		
		String pairport2 = s2cSearchFlyByCode.getPairport2();
		String pdate1 = s2cSearchFlyByCode.getPdate1();
		String pflycode = s2cSearchFlyByCode.getPflycode();
		
		AttentionData data = new AttentionData();
		data.setPcity1(pairport1);
		data.setPcity2(pairport2);
		data.setPdate1(pdate1);
		data.setPflycode(pflycode);
		data.setSessionId("");
		data.setSubId(s2cSubFlightstatus.getPsubid());
		Tools.add2AttentionList(data);
	}

	final void dealSuccessRefresh() {
		if (s2cFlyStatusOrFlyList != null) {
			// The flight array is replaced with the reply's SDK list before any check reads
			// pflystatus.
			s2cFlyStatusOrFlyList.setPflystatus(s2cFlyStatusOrFlyList.getS2cFlightStatusReturnForSDKList());
		}
		
		
		if (s2cFlyStatusOrFlyList != null && "1".equals(s2cFlyStatusOrFlyList.getPtype())) {
			S2cSearchFlyByCode[] pflystatus = s2cFlyStatusOrFlyList.getPflystatus();
			boolean exe = false;
			// The extra under the empty key is the launch marker. FlightListActivity.go sets it to
			// "FlightListActivity" together with dep_code and des_code.
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("")) {
				String launch = getIntent().getExtras().getString("");
				exe = launch != null && launch.equals("FlightListActivity");
				if (exe) {
					String depCode = getIntent().getExtras().getString("dep_code");
					String desCode = getIntent().getExtras().getString("des_code");
					DEP_CODE = depCode;
					DES_CODE = desCode;
					// Narrows the reply to the flight that matches the route and flight number; if
					// several match the last one wins, and if none match the full reply stays.
					for (S2cSearchFlyByCode s2cSearchFlyByCode : pflystatus) {
						if (DEP_CODE.equals(s2cSearchFlyByCode.getPairport1()) && DES_CODE.equals(s2cSearchFlyByCode.getPairport2()) && F_NUM.equals(s2cSearchFlyByCode.getPflycode())) {
							s2cFlyStatusOrFlyList = new S2cFlyStatusOrFlyList();
							s2cFlyStatusOrFlyList.setPflystatus(new S2cSearchFlyByCode[]{s2cSearchFlyByCode});
						}
					}
				}
			}
			// When this screen was not opened from the list and the number serves more than one
			// flight, for example two legs, the array is passed to FlightListActivity and this
			// screen closes.
			if (!exe && pflystatus.length > 1) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", pflystatus);
				intent.putExtras(bundle);
				intent.setClass(FlightDetailActivity.this, FlightListActivity.class);
				startActivity(intent);
				finish();
				return;
			}else if (!exe){
				// With a single flight, its airports become the current route that later
				// unsubscribe matching compares against.
				DEP_CODE = pflystatus[0].getPairport1();
				DES_CODE = pflystatus[0].getPairport2();
			}
		}
		
		String data = gson.toJson(s2cFlyStatusOrFlyList);

		String attentionData = gson.toJson(Tools.getAttentions());
		
		// The page's render gets the UA, the flight JSON, the follow-list JSON and 'true', each
		// escaped to sit inside a single-quoted JavaScript literal.
		String flightData = "javascript:render('" + escapeJs(UA) + "','" + escapeJs(data) + "','" + escapeJs(attentionData) + "','true')";

		webView.loadUrl(flightData);
	}

	private C2sAddAttention getC2sAddAttention() {
		// Requires a prior query reply that holds at least one flight.
		S2cSearchFlyByCode s2cSearchFlyByCode = s2cFlyStatusOrFlyList.getPflystatus()[0];
		C2sAddAttention c2sAddAttention = new C2sAddAttention();
		String pflycode = s2cSearchFlyByCode.getPflycode();
		String pdate1 = s2cSearchFlyByCode.getPdate1();
		String pairport1 = s2cSearchFlyByCode.getPairport1();
		String pairport2 = s2cSearchFlyByCode.getPairport2();
		c2sAddAttention.setRflightno(pflycode);
		c2sAddAttention.setRflightdate(pdate1);
		c2sAddAttention.setRfromcity(pairport1);
		c2sAddAttention.setRtocity(pairport2);
		c2sAddAttention.setUserId(Global.get_userId());
		
		return c2sAddAttention;
	}

	/**
	 * Stores the flight number in F_NUM and opens another FlightDetailActivity with no extras.
	 */
	final void go(String flightno) {
		F_NUM = flightno;
		Intent intent = new Intent();
		intent.setClass(FlightDetailActivity.this, FlightDetailActivity.class);
		startActivity(intent);

	}

	static boolean isEmptyString(String s) {
		// Whitespace-only text counts as non-empty.
		if (s == null || s.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Escapes a value for a single-quoted JavaScript literal inside a javascript: URL. Backslash,
	 * both quote marks, CR, LF, U+2028 and U+2029 become escape sequences, and % becomes \x25 so
	 * URL decoding cannot change it. A null value becomes the text "null"; for example, it's
	 * becomes it\'s.
	 */
	private static String escapeJs(String value) {
		String s = String.valueOf(value);
		// The extra 16 chars leave room for a few escapes before the buffer has to grow.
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
	 * 按起降城市刷新航班信息
	 */
	final void refresh(String startcity, String endcity) {

		// Same query as service, but the cities come from the page instead of DEP_CODE and
		// DES_CODE; the reply uses requestid 3 and reaches dealSuccessRefresh.
		C2sSearchFlyByCode c2sSearchFlyByCode = new C2sSearchFlyByCode();
		c2sSearchFlyByCode.setRflycode(F_NUM);
		c2sSearchFlyByCode.setRdate(F_DATE);
		c2sSearchFlyByCode.setRendcity(endcity);
		c2sSearchFlyByCode.setRstartcity(startcity);
		// The key is built from number, arrival, departure and date, in that order.
		String key = 	Tools.getKey(getApplicationContext(), new String[]{F_NUM, endcity, startcity, F_DATE});
		
		Req request = new Req("query", "300027",c2sSearchFlyByCode, 3, key);
		
		Resp response = new Resp(3, "", S2cFlyStatusOrFlyList.class.getName(), flowHandler);
		
		doBusiness(request, response);
	}

	/**
	 * 获取航班信息
	 */
	final void service() {
		
		// Flight number and date are required, while the cities may be empty.
		if (TextUtils.isEmpty(F_NUM) || TextUtils.isEmpty(F_DATE)) { 
			Toast.makeText(getApplicationContext(), "请求参数不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		C2sSearchFlyByCode c2sSearchFlyByCode = new C2sSearchFlyByCode();
		c2sSearchFlyByCode.setRflycode(F_NUM);
		c2sSearchFlyByCode.setRdate(F_DATE);
		c2sSearchFlyByCode.setRendcity(DES_CODE);
		c2sSearchFlyByCode.setRstartcity(DEP_CODE);
		String key = 	Tools.getKey(getApplicationContext(), new String[]{F_NUM, DES_CODE, DEP_CODE, F_DATE});
		
		Req request = new Req("query", "300027",c2sSearchFlyByCode, 3, key);
		
		Resp response = new Resp(3, "", S2cFlyStatusOrFlyList.class.getName(), flowHandler);
		
		doBusiness(request, response);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The load starts asynchronously, so the clients set on the next lines still receive this
		// page's start and finish callbacks.
		webView.loadUrl("file:///android_asset/src/pages/detail/index.html");
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(wcclient);
	}

}
