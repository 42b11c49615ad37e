/*
 * Settings bag passed into SDK calls: an Android context, app id and key, scene tag, session id
 * and device ID server address. All members are plain accessors except the server address, which
 * is checked on the way in.
 */
package com.priderex.caesar.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

public class PriderexBaseContext {
	
	public static final String PRIDEREX_CLOUD = "https://pws.tongfudun.com/did";
	
	private Context context;
	private String appId;
	private String appKey;
	private String tag;
	private String didServerUrl;
	private String sessionId;
	
	public PriderexBaseContext(Context context){
		this.context = context;
		
	}
	
	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public Context getContext() {
		return context;
	}

	public String getDidServerUrl() {
		return didServerUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTag() {
		return tag;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDidServerUrl(String didServerUrl) {
		if (TextUtils.isEmpty(didServerUrl)) {
			this.didServerUrl = PRIDEREX_CLOUD;
		} else {
			if (Patterns.WEB_URL.matcher(didServerUrl).matches()
					&& didServerUrl.startsWith("http")) {
				this.didServerUrl = didServerUrl;
			} else {
				this.didServerUrl = PRIDEREX_CLOUD;
			}
		}
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
