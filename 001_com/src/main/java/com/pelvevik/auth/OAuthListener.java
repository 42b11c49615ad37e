/*
 * Turns Weibo and Tencent login results into one LoginCallBack. On success each listener stores
 * the token and uid through AccessTokenKeeper, passing 1 from the Sina listener and 2 from the QQ
 * listener. It then calls onSuccess, or shows a toast when the callback is null. Errors and
 * cancels show a toast and call onFailed. The context given to the constructor is used both for
 * toasts and for storage.
 */
package com.pelvevik.auth;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthListener {
	public interface LoginCallBack {
		void onSuccess();
		void onFailed();
	}
	//新浪登陆实现
	public static class SinaAuthListener implements WeiboAuthListener{

		private Context context;
		private LoginCallBack callback;
		@SuppressWarnings("unused")
		private SinaAuthListener(){};
		public SinaAuthListener(LoginCallBack callback,Context context) {
			this.callback = callback;
			this.context = context;
		}
		
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			String uid = values.getString("uid");
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			// With an invalid session nothing is stored and neither callback method is called.
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(context, accessToken,1);
				AccessTokenKeeper.setUid(context, uid,1);
				if (callback != null) {
					callback.onSuccess();
				}
				else
				{
					Toast.makeText(context, "授权成功", 2).show();
				}
			}
		}
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(context, "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
			if (callback != null)
				callback.onFailed();
		}
		@Override
		public void onCancel() {
			Toast.makeText(context, "Auth cancel", Toast.LENGTH_LONG).show();
			if (callback != null)
				callback.onFailed();
		}
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			if (callback != null)
				callback.onFailed();
		}
	}
	
	
	
	public static class QQAuthListener implements IUiListener {
		private Context context;
		private LoginCallBack callback;
		@SuppressWarnings("unused")
		private QQAuthListener(){};
		public QQAuthListener(LoginCallBack callback,Context context) {
			this.callback = callback;
			this.context = context;
		}

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			try {
				// Without an openid nothing is stored and the callback is not called.
				String uid = values.isNull("openid") ? null : values.getString("openid");
				if (uid != null) {
					// A missing token or expiry is passed on as null, and no session check is made
					// before storing.
					String token = values.isNull("access_token") ? null : values.getString("access_token");
					String expires_in = values.isNull("expires_in") ? null : values.getString("expires_in");
					Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
					AccessTokenKeeper.keepAccessToken(context, accessToken,2);
					AccessTokenKeeper.setUid(context, uid,2);
					if (callback != null) {
						callback.onSuccess();
					} else {
						Toast.makeText(context, "授权成功", 2).show();
					}
				}
			} catch (JSONException e) {
				// A JSON failure is only printed; the callback is not told.
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, "授权失败...请检查网络连接是否正确", 2).show();
			if (callback != null)
				callback.onFailed();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "授权取消", 2).show();
			if (callback != null)
				callback.onFailed();
		}
	}
}
