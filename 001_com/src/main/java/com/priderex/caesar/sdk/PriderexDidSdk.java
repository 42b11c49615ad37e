/*
 * A process-wide singleton that keeps a PriderexBaseContext and a lazily obtained
 * PriderexSdkInter, and forwards init, device ID and WebView calls to that object. init must run
 * first. It builds the base context, then either loads the SDK through PriderexDloadController or
 * reinitialises the one already held. Device ID requests fail with status 201 while no base
 * context exists, and otherwise load the SDK on first use. The hot-update flag reaches the SDK
 * object only inside init, so setNeedHotUpdate must be called before init to apply.
 */
package com.priderex.caesar.sdk;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.priderex.caesar.sdk.dload.DloadLog;
import com.priderex.caesar.sdk.dload.PriderexDloadController;
import com.priderex.caesar.sdk.dload.PriderexSdkInter;
import com.priderex.caesar.sdk.dload.PriderexServiceInter;

/**
 * Process-wide front end that forwards calls to an SDK object loaded on demand through
 * PriderexDloadController.
 */
public class PriderexDidSdk {
	
	/**
	 * SDK单例
	 */
	private static PriderexDidSdk instance;

	/**
	 * 动态加载的SDK对象
	 */
	private PriderexSdkInter sdkInter;

	/**
	 * Set by init or by the deprecated overloads; null means no device ID or WebView call can
	 * proceed.
	 */
	private PriderexBaseContext baseContext;

	private boolean needHotUpdate = false;

	/**
	 * 构造方法
	 */
	private PriderexDidSdk() {

	}

	/**
	 * GetInstance
	 */
	public static synchronized PriderexDidSdk getInstance() {
		// Lazy creation under the class lock, so concurrent first calls still share one instance.
		if (PriderexDidSdk.instance == null) {
			PriderexDidSdk.instance = new PriderexDidSdk();
		}

		return PriderexDidSdk.instance;
	}

	/**
	 * 释放已加载的SDK
	 */
	@Deprecated
	public void destroy() {
		if (this.sdkInter != null) {
			this.sdkInter.destroy();
		}
	}

	/**
	 * 生成设备ID
	 */
	@Deprecated
	public void generateDeviceId(PriderexBaseContext baseContext, String tag, PriderexDidCallback callBack) {
		DloadLog.log("sdk start excute");
		// Replaces the stored context, then passes that context's current tag as the scene name,
		// which the internal method writes straight back.
		this.baseContext = baseContext;
		generateDeviceId(tag, baseContext.getTag(), callBack);
	}

	/**
	 * 生成设备ID，SDK未加载时先加载
	 */
	private void generateDeviceIdInternal(final String tag, final String sceneName, final PriderexDidCallback callBack) {
		// Without init there is nothing to call: the callback, if given, gets status 201 and
		// nothing else happens.
		if (baseContext == null) {
			if (callBack != null) {
				PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
				priderexDidMessage.setStatus(201);
				priderexDidMessage.setMessage("Please call the init method to initialize sdk.");
				callBack.actionFailed(priderexDidMessage);
			}
			return;
		}
		// The scene name overwrites the tag in the shared context, so it stays there for later
		// calls that pass the same context.
		baseContext.setTag(sceneName);
		if (this.sdkInter == null) {
			// The first success caches the loaded object, so later requests take the else branch.
			// A load failure reports status 201 with "SDK loading error." and leaves sdkInter
			// null, so the next request tries loading again.
			PriderexDloadController.getInstance(baseContext.getContext()).loadSdkInstance(new PriderexDloadController.SDKInitListener() {
				@Override
				public void onLoadSdkSuccess(PriderexSdkInter priderexSdkInter) {
					sdkInter = priderexSdkInter;
					priderexSdkInter.generateDeviceId(baseContext, tag, callBack);
				}

				@Override
				public void onLoadServiceSuccess(PriderexServiceInter priderexServiceInter) {

				}

				@Override
				public void onFail(String failMsg) {
					if (callBack != null) {
						PriderexDidMessage priderexDidMessage = new PriderexDidMessage();
						priderexDidMessage.setStatus(201);
						priderexDidMessage.setMessage("SDK loading error.");
						callBack.actionFailed(priderexDidMessage);
					}
				}
			});
		} else {
			this.sdkInter.generateDeviceId(baseContext, tag, callBack);
		}

	}

	/**
	 * 生成设备ID
	 */
	public void generateDeviceId(final String tag, PriderexDidCallback callBack) {
		// Supplies EnumTag.OTHERS as the default scene name.
		generateDeviceId(tag, EnumTag.OTHERS.toString(), callBack);
	}

	/**
	 * 生成设备ID
	 */
	public void generateDeviceId(final String tag, final String sceneName, final PriderexDidCallback callBack) {
		generateDeviceIdInternal(tag, sceneName, callBack);
	}

	/**
	 * 获取动态加载版本
	 */
	public String getDexVersion() {
		// Before any successful load a fixed placeholder text is returned instead of a version.
		if (sdkInter != null) {
			return sdkInter.getVersion();
		} else {
			return "未加载";
		}
	}

	/**
	 * 初始化信息
	 * @param context
	 * Context
	 * @param appId
	 * @param appPwd
	 */
	public void init(Context context, String appId, String appPwd) {
		// A null server URL makes setDidServerUrl store PRIDEREX_CLOUD.
		init(context, appId, appPwd, null);
	}

	/**
	 * 初始化信息
	 * @param context
	 * Context
	 * @param appId
	 * @param appPwd
	 * @param serverUrl
	 */
	public void init(final Context context, final String appId, final String appPwd, final String serverUrl) {
		baseContext = new PriderexBaseContext(context);
		baseContext.setAppId(appId);
		baseContext.setAppKey(appPwd);
		// The base context keeps the checked address, but the SDK's own init below receives
		// serverUrl exactly as the caller passed it.
		baseContext.setDidServerUrl(serverUrl);

		if (this.sdkInter == null) {
			// A load failure is ignored here; sdkInter stays null until a later init or device ID
			// request loads it.
			PriderexDloadController.getInstance(context).loadSdkInstance(new PriderexDloadController.SDKInitListener() {
				@Override public void onLoadSdkSuccess(PriderexSdkInter priderexSdkInter) {
					sdkInter = priderexSdkInter;
					sdkInter.setNeedHotUpdate(needHotUpdate);
					priderexSdkInter.init(context, appId, appPwd, serverUrl, 1);
				}

				@Override public void onLoadServiceSuccess(PriderexServiceInter priderexServiceInter) {

				}

				@Override public void onFail(String failMsg) {

				}
			});
		} else {
			// A repeat init reuses the held SDK object, pushing the current hot-update flag and
			// the new credentials into it.
			this.sdkInter.setNeedHotUpdate(needHotUpdate);
			this.sdkInter.init(context, appId, appPwd, serverUrl, 1);
		}
	}

	public void setNeedHotUpdate(boolean needHotUpdate) {
		this.needHotUpdate = needHotUpdate;
	}

	/**
	 * 注入WebView
	 * @param webView
	 * 注入的WebView
	 */
	public void setWebview(WebView webView) {
		attachWebview(webView);
	}

	/**
	 * 注入WebView
	 * @param baseContext
	 * SDK BaseContext
	 * @param webView
	 * 注入的WebView
	 */
	@Deprecated
	public void setWebview(PriderexBaseContext baseContext, WebView webView) {
		this.baseContext = baseContext;
		attachWebview(webView);
	}

	private void attachWebview(final WebView webView) {
		// Returns silently before init, so a WebView passed too early is not attached.
		if (baseContext == null) {
			return;
		}
		// Asks the controller on every call and uses the loaded object only for this attachment,
		// without storing it in sdkInter.
		PriderexDloadController.getInstance(baseContext.getContext()).loadSdkInstance(new PriderexDloadController.SDKInitListener() {
			@Override
			public void onLoadSdkSuccess(PriderexSdkInter priderexSdkInter) {
				priderexSdkInter.setWebview(baseContext, webView);
			}

			@Override
			public void onLoadServiceSuccess(PriderexServiceInter priderexServiceInter) {

			}

			@Override
			public void onFail(String failMsg) {
				// A load failure is only logged; the caller is not told.
				Log.e("payegisdemo", "SDK loading error");
			}
		});
	}

}
