/*
 * Shows an airport's flight status in a WebView. onCreate loads the local list page, and service()
 * sends an airport query built from AIRPORT_CODE through doBusiness. The reply arrives on
 * flowHandler, which passes it to the page through reloadForms. The WebViewClient keeps the
 * WebView on that page and runs the bridge script again after each load.
 */
package com.norsabex.umesdk.flightstatus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sAiportHome;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cAirportHome;

/**
 * 
 *		航班动态之机场动态
 */
public class AirportStaticActivity extends AbstractActivity{

	private WebViewClient webclient = new WebViewClient() {

		// Returning true stops the WebView from following any link, so the page never leaves the
		// local asset.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			// Runs the jsInterface script after every page load, so the script is present before any later
			// javascript: call.
			view.loadUrl(FlightListActivity.WEBVIEWJSDEC);
		}
	};

	private Handler flowHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				S2cAirportHome s2cData = (S2cAirportHome) msg.getData()
						.getSerializable("data");
				if (s2cData != null) {
					String sponsorTags = s2cData.getSponsorTags();
					// The tags are split on '^', so "A^B" gives ["A","B"]. The field is cleared
					// before serializing, so the raw string stays out of the form JSON and the
					// tags reach the page only as the second argument.
					String[] tags = sponsorTags==null?null:sponsorTags.split("\\^");
					s2cData.setSponsorTags(null);
					webView.loadUrl("javascript:reloadForms('"
							+ jsString(gson.toJson(s2cData)) + "','"+jsString(gson.toJson(tags))+"','"+jsString(UA)+"')");
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private static String jsString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == ',' || c == ':' || c == '.' || c == '_' || c == '-'
					|| c == '{' || c == '}' || c == '[' || c == ']') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.loadUrl("file:///android_asset/src/pages/list/index.html");
		webView.setWebViewClient(webclient);
		
	}

	final void service() {

		C2sAiportHome req = new C2sAiportHome();
		req.setAirPort(AIRPORT_CODE);
		Req req200 = new Req("query", "200350", req, 3, "");
		// The reply goes to flowHandler, whose case 1 reads an S2cAirportHome stored under "data".
		Resp resp = new Resp(0, "", "com.norsabex.umesdk.flightstatus.data.s2c.S2cAirportHome", flowHandler);

		doBusiness(req200, resp);

	}
}
