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
  public static String ACTION_RESPONSE = "com.pelvevik.weixin.response";
  private ResponseCallback callback;
  private Context context;
  private Dialog dialog;
  
  public OnWxResponsereceiver(ResponseCallback paramResponseCallback)
  {
    this.callback = paramResponseCallback;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    this.context = paramContext;
    if ((paramIntent.getAction() != null) && (paramIntent.getAction().equals(ACTION_RESPONSE)))
    {
      int i = paramIntent.getIntExtra("RespType", 1);
      int j = paramIntent.getIntExtra("operationCode", -1);
      if (i == 1)
      {
        String authCode = paramIntent.getStringExtra("authCode");
        if (!TextUtils.isEmpty(authCode))
        {
          requestAccessToken(j, authCode);
          return;
        }
        if (this.callback != null)
        {
          this.callback.onResult(-1, null);
          return;
        }
      }
      else if (i == 5)
      {
        if (this.callback != null) {
          this.callback.onResult(j, null);
        }
      }
    }
  }
  
  private void requestAccessToken(final int paramInt, String paramString)
  {
    paramString = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + paramString + "&grant_type=authorization_code";
    Logger.log("WxLogin", "openId请求url");
    this.dialog = NetworkUtil.createLoadingDialog(this.context, "");
    if (this.dialog != null) {
      this.dialog.show();
    }
    HttpClient.get().url(paramString).build().execute(new StringCallback()
    {
      @Override
      public void onError(Call paramAnonymousCall, Exception paramAnonymousException, int paramAnonymousInt1, Object paramAnonymousObject, int paramAnonymousInt2)
      {
        OnWxResponsereceiver.this.notifyFailure();
      }
      
      @Override
      public void onResponse(String paramAnonymousString, int paramAnonymousInt1, Object paramAnonymousObject, boolean paramAnonymousBoolean)
      {
        OnWxResponsereceiver.this.requestUserInfo(paramAnonymousString, paramInt);
      }
    });
  }
  
  private void requestUserInfo(String paramString, final int paramInt)
  {
    try
    {
      WeixinAuthEntity localObject = JsonUtil.fromJson(paramString, WeixinAuthEntity.class);
      if ((localObject != null) && (!TextUtils.isEmpty(localObject.openid)))
      {
        paramString = "https://api.weixin.qq.com/sns/userinfo?access_token=" + localObject.access_token + "&openid=" + localObject.openid;
        Logger.log("WxLogin", "用户信息请求url");
        HttpClient.get().url(paramString).build().execute(new StringCallback()
        {
          @Override
          public void onError(Call paramAnonymousCall, Exception paramAnonymousException, int paramAnonymousInt1, Object paramAnonymousObject, int paramAnonymousInt2)
          {
            Logger.log("WxLogin", "获取用户信息失败");
            OnWxResponsereceiver.this.notifyFailure();
          }
          
          @Override
          public void onResponse(String paramAnonymousString, int paramAnonymousInt1, Object paramAnonymousObject, boolean paramAnonymousBoolean)
          {
            Logger.log("WxLogin", "用户信息：" + paramAnonymousString);
            WeixinUserInfo localUserInfo;
            try
            {
              localUserInfo = JsonUtil.fromJson(paramAnonymousString, WeixinUserInfo.class);
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
              OnWxResponsereceiver.this.dismissDialog();
              if (OnWxResponsereceiver.this.callback != null) {
                OnWxResponsereceiver.this.callback.onResult(-1, null);
              }
              return;
            }
            catch (Throwable localThrowable)
            {
              OnWxResponsereceiver.this.dismissDialog();
              if (OnWxResponsereceiver.this.callback != null) {
                OnWxResponsereceiver.this.callback.onResult(-1, null);
              }
              throw localThrowable;
            }
            OnWxResponsereceiver.this.dismissDialog();
            if (OnWxResponsereceiver.this.callback != null)
            {
              if (localUserInfo != null)
              {
                OnWxResponsereceiver.this.callback.onResult(paramInt, localUserInfo);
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
    catch (Exception localException)
    {
      localException.printStackTrace();
      notifyFailure();
    }
  }
  
  private void notifyFailure()
  {
    if (this.callback != null)
    {
      this.callback.onResult(-1, null);
      dismissDialog();
    }
  }
  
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
  
  public interface ResponseCallback
  {
    void onResult(int paramInt, WeixinUserInfo paramWeixinUserInfo);
  }
}
