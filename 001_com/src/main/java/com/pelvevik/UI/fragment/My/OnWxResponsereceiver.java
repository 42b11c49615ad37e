/*
 * Receives the WeChat authorization broadcast and turns it into a single ResponseCallback result.
 * An auth code is exchanged for an access token and openid, and these are then used to fetch the
 * user profile. The parsed profile, or a code of -1 on any failure, is passed to onResult. The two
 * HTTP calls are chained through their callbacks, and the loading dialog shown before the first is
 * dismissed when the chain ends.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.net.http.HttpClient;
import com.net.http.callback.StringCallback;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.entity.WeixinAuthEntity;
import com.pelvevik.entity.WeixinUserInfo;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;

import okhttp3.Call;

public class OnWxResponsereceiver
  extends BroadcastReceiver
{
  /**
   * onReceive ignores intents with any other action.
   */
  public static String ACTION_RESPONSE = "com.pelvevik.weixin.response";
  private ResponseCallback callback;
  private Context context;
  private Dialog dialog;
  
  public OnWxResponsereceiver(ResponseCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // The latest broadcast's context is kept for creating and later dismissing the loading dialog.
    this.context = context;
    if ((intent.getAction() != null) && (intent.getAction().equals(ACTION_RESPONSE)))
    {
      // RespType defaults to 1 and operationCode to -1 when the extras are missing. Type 1 carries
      // an auth code, type 5 just forwards operationCode with no user info, and other types are
      // ignored.
      int respType = intent.getIntExtra("RespType", 1);
      int operationCode = intent.getIntExtra("operationCode", -1);
      if (respType == 1)
      {
        String authCode = intent.getStringExtra("authCode");
        if (!TextUtils.isEmpty(authCode))
        {
          requestAccessToken(operationCode, authCode);
          return;
        }
        // An empty auth code reports -1 to the callback.
        if (this.callback != null)
        {
          this.callback.onResult(-1, null);
          return;
        }
      }
      else if (respType == 5)
      {
        if (this.callback != null) {
          this.callback.onResult(operationCode, null);
        }
      }
    }
  }
  
  /**
   * operationCode is carried through both requests and becomes the code passed to onResult once
   * the profile is fetched; a network error reports -1.
   */
  private void requestAccessToken(final int operationCode, String authCode)
  {
    String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + authCode + "&grant_type=authorization_code";
    Logger.log("WxLogin", "openId请求url");
    // Dismissed by dismissDialog at the end of the request chain.
    this.dialog = NetworkUtil.createLoadingDialog(this.context, "");
    if (this.dialog != null) {
      this.dialog.show();
    }
    HttpClient.get().url(url).build().execute(new StringCallback()
    {
      @Override
      public void onError(Call call, Exception e, int id, Object tag, int httpCode)
      {
        OnWxResponsereceiver.this.notifyFailure();
      }
      
      @Override
      public void onResponse(String response, int id, Object tag, boolean fromCache)
      {
        OnWxResponsereceiver.this.requestUserInfo(response, operationCode);
      }
    });
  }
  
  private void requestUserInfo(String json, final int operationCode)
  {
    try
    {
      WeixinAuthEntity authEntity = JsonUtil.fromJson(json, WeixinAuthEntity.class);
      // Without an openid in the token reply, no profile request is made and -1 is reported.
      if ((authEntity != null) && (!TextUtils.isEmpty(authEntity.openid)))
      {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + authEntity.access_token + "&openid=" + authEntity.openid;
        Logger.log("WxLogin", "用户信息请求url");
        HttpClient.get().url(url).build().execute(new StringCallback()
        {
          @Override
          public void onError(Call call, Exception e, int id, Object tag, int httpCode)
          {
            Logger.log("WxLogin", "获取用户信息失败");
            OnWxResponsereceiver.this.notifyFailure();
          }
          
          @Override
          public void onResponse(String response, int id, Object tag, boolean fromCache)
          {
            Logger.log("WxLogin", "用户信息：" + response);
            WeixinUserInfo userInfo;
            // A parse exception reports -1; any other Throwable also reports -1 and is then
            // rethrown.
            try
            {
              userInfo = JsonUtil.fromJson(response, WeixinUserInfo.class);
            }
            catch (Exception e)
            {
              e.printStackTrace();
              OnWxResponsereceiver.this.dismissDialog();
              if (OnWxResponsereceiver.this.callback != null) {
                OnWxResponsereceiver.this.callback.onResult(-1, null);
              }
              return;
            }
            catch (Throwable t)
            {
              OnWxResponsereceiver.this.dismissDialog();
              if (OnWxResponsereceiver.this.callback != null) {
                OnWxResponsereceiver.this.callback.onResult(-1, null);
              }
              throw t;
            }
            // The dialog is dismissed before the callback runs; a null parse result reports -1.
            OnWxResponsereceiver.this.dismissDialog();
            if (OnWxResponsereceiver.this.callback != null)
            {
              if (userInfo != null)
              {
                OnWxResponsereceiver.this.callback.onResult(operationCode, userInfo);
                return;
              }
              OnWxResponsereceiver.this.callback.onResult(-1, null);
            }
          }
        });
        return;
      }
      notifyFailure();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyFailure();
    }
  }
  
  /**
   * Reports -1 and dismisses the dialog; both steps are skipped when no callback was given.
   */
  private void notifyFailure()
  {
    if (this.callback != null)
    {
      this.callback.onResult(-1, null);
      dismissDialog();
    }
  }
  
  /**
   * Dismissal is skipped when NetworkUtil.isContextAlive reports the context as gone; in that case
   * the field still holds the dialog.
   */
  private void dismissDialog()
  {
    if ((this.dialog != null) && (this.dialog.isShowing()))
    {
      if (!NetworkUtil.isContextAlive(this.context)) {
        return;
      }
      this.dialog.dismiss();
      this.dialog = null;
    }
  }
  
  /**
   * After a completed profile fetch, code is the broadcast's operationCode; every failure passes
   * -1 with null user info.
   */
  public interface ResponseCallback
  {
    void onResult(int code, WeixinUserInfo userInfo);
  }
}
