/*
 * Handles the page's window.jsInterface calls, which the bridge script sends as prompt() text.
 * onJsPrompt parses that JSON into JSParamInf and calls the activity method named by func, using
 * the first argument as a list index.
 */
package com.norsabex.umesdk.flightstatus.activity;

import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FlightAttentionChromeClient extends WebChromeClient {
	
	final FlightAttentionActivity activity;
	
	FlightAttentionChromeClient(FlightAttentionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {

		System.out.println(message);
		result.cancel();
		return false;
	}
	
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {

		// Only prompts containing "jsInterface" are handled here. cancel() makes the page's prompt
		// call return null, and returning true stops the dialog. Other prompts return false and
		// get the WebView's default handling.
		if(!TextUtils.isEmpty(message)){
			if(message.contains("jsInterface")){
				JSParamInf jspf = activity.gson.fromJson(message, JSParamInf.class);
				if (jspf != null && jspf.getFunc() != null){
					switch (jspf.getFunc()) {
					case "goAirport":

						break;
					case "cancleAttentionService":
						// The first argument must be numeric text, since Integer.parseInt throws
						// NumberFormatException otherwise.
						if (!FlightAttentionActivity.isEmptyString(jspf.getArgs()[0]))
							activity.cancleAttentionService(Integer.parseInt(jspf.getArgs()[0]));
						break;
					case "refreshBg":
						if (!FlightAttentionActivity.isEmptyString(jspf.getArgs()[0]))
							activity.refresh(Integer.parseInt(jspf.getArgs()[0]));
						break;
					default:
						break;
					}
				}
				result.cancel();
				return true;
			}
		}
		return false;
	}

}
