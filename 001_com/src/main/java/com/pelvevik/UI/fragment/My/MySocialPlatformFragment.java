/*
 * Shows four switches for linking the account to Alipay, QQ, Weibo and WeChat, and turns each user
 * toggle into a server call. A fresh creation first loads the existing links and turns the
 * matching switches on. Turning a switch on starts that platform's own authorization: the Alipay
 * handler, the Tencent login, Weibo SSO, or WXEntryActivity, whose result comes back through
 * OnWxResponsereceiver. A successful authorization calls Bind with the credential it obtained,
 * while turning a switch off calls UnBind at once. The shared field type remembers the platform of
 * the last bind or unbind, so the failure callbacks know which switch to flip back, and code that
 * sets switches itself holds lock so onCheckedChanged ignores those changes.
 */
package com.pelvevik.UI.fragment.My;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.NetworkUtil2;
import com.pelvevik.R;
import com.pelvevik.auth.AuthHelper;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.auth.listener.AuthCallback;
import com.pelvevik.auth.listener.QqAuthHandler;
import com.pelvevik.auth.listener.WeiboAuthHandler;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.ThirdPartyResponse;
import com.pelvevik.entity.ThirdParty;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.widget.SwitchButton;
import com.pelvevik.wxapi.WXEntryActivity;
import com.thirdparty.alipay.AlipayAuthManager;
import com.thirdparty.alipay.AlipayResult;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

@SuppressLint({"DefaultLocale"})
public class MySocialPlatformFragment
  extends BaseFragment
  implements CompoundButton.OnCheckedChangeListener
{
  // Request ids passed to RequestSender and handed back to the response callbacks, where they tell
  // the three calls apart.
  public static final int REQUEST_ID_BindThirdParty = 3;
  public static final int REQUEST_ID_GetThirdparty = 1;
  public static final int REQUEST_ID_UnBindThirdParty = 2;
  private SwitchButton btnAlipay;
  private SwitchButton btnQQ;
  private SwitchButton btnSina;
  private SwitchButton btnWeixin;
  // Platform of the latest bind or unbind; null until the first one and never reset afterwards, so
  // a later failure reverts that platform's switch.
  private OAuthApiFactory.ThirdPartyType type = null;
  // Created afresh on each QQ attempt; onActivityResult forwards results to the listener only when
  // both this and tencentListener are set.
  public Tencent mTencent;
  private IUiListener tencentListener;
  public SsoHandler ssoHandler;
  private WbAuthListener sinaListener;
  // Registered on the activity in onCreateView and unregistered in onDestroyView.
  private OnWxResponsereceiver wxReceiver;
  // Held while switches are set from code so that onCheckedChanged ignores those changes
  private ReentrantLock lock = new ReentrantLock();
  
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Prefix of the tracking event ids in onCheckedChanged; for example, the Alipay event id is
    // this value followed by "003".
    this.pageNumStr = "530";
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    this.view = inflater.inflate(R.layout.my_social_account, container, false);
    this.actionBar = ((ActionBar)this.view.findViewById(R.id.actionBar));
    this.actionBar.setFragment(this);
    this.btnQQ = ((SwitchButton)this.view.findViewById(R.id.btnQQ));
    this.btnAlipay = ((SwitchButton)this.view.findViewById(R.id.btnAlipay));
    this.btnSina = ((SwitchButton)this.view.findViewById(R.id.btnSina));
    this.btnWeixin = ((SwitchButton)this.view.findViewById(R.id.btnWeixin));
    // All four switches share this fragment as their listener, and onCheckedChanged tells them
    // apart by view id.
    this.btnSina.setOnCheckedChangeListener(this);
    this.btnAlipay.setOnCheckedChangeListener(this);
    this.btnQQ.setOnCheckedChangeListener(this);
    this.btnWeixin.setOnCheckedChangeListener(this);
    this.actionBar.setTitle(LanguageUtils.getText("key.41.1", "绑定设置"));
    ((TextView)this.view.findViewById(R.id.tv_qq)).setText(LanguageUtils.getText("key.41.3", "绑定QQ"));
    ((TextView)this.view.findViewById(R.id.tv_sina)).setText(LanguageUtils.getText("key.41.2", "绑定新浪微博"));
    ((TextView)this.view.findViewById(R.id.tv_alipay)).setText(LanguageUtils.getText("key.41.4", "绑定支付宝"));
    ((TextView)this.view.findViewById(R.id.tv_wechat)).setText(LanguageUtils.getText("key.41.5", "绑定微信"));
    // A code of 0 with a non-empty openid leads to a bind; any other result turns the WeChat
    // switch off.
    this.wxReceiver = new OnWxResponsereceiver(new OnWxResponsereceiver.ResponseCallback()
    {
      @Override
      public void onResult(int code, WeixinUserInfo userInfo)
      {
        if ((code == 0) && (userInfo != null) && (!TextUtils.isEmpty(userInfo.openid)))
        {
          // The openid is sent as uid and the unionid as auth_code.
          MySocialPlatformFragment.this.Bind(OAuthApiFactory.ThirdPartyType.Weixin, userInfo.openid, userInfo.unionid);
        }
        else
        {
          // Holding the lock makes onCheckedChanged return at once, so this uncheck does not send
          // an unbind.
          MySocialPlatformFragment.this.lock.lock();
          MySocialPlatformFragment.this.btnWeixin.setChecked(false);
          MySocialPlatformFragment.this.lock.unlock();
        }
      }
    });
    IntentFilter filter = new IntentFilter();
    filter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
    // The matching unregisterReceiver call is in onDestroyView.
    this.activity.registerReceiver(this.wxReceiver, filter);
    // Only a fresh creation fetches the current bindings; a recreated fragment skips the request.
    if (savedInstanceState == null) {
      onRefresh();
    }
    return this.view;
  }
  
  private void onRefresh()
  {
    try
    {
      // Sends no body; the reply is parsed into a ThirdPartyResponse and handled in
      // onResponseSuccess under REQUEST_ID_GetThirdparty.
      RequestSender.send(this.activity, new RequestInfo(REQUEST_ID_GetThirdparty, "/local/guest/GetThirdparty/", null, new ThirdPartyResponse(), this, true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // The lock makes the resulting onCheckedChanged call return early, so turning the switch off
  // here sends no unbind.
  private void uncheckSilently(CompoundButton button)
  {
    this.lock.lock();
    button.setChecked(false);
    this.lock.unlock();
  }
  
  // Sends only the platform name as source; the caller sets type first, so a failed reply turns
  // the same switch back on.
  private void UnBind(OAuthApiFactory.ThirdPartyType thirdPartyType)
  {
    try
    {
      RequestSender.send(this.activity, new RequestInfo(REQUEST_ID_UnBindThirdParty, "/local/guest/UnBindThirdParty/", new JSONObject().put("source", thirdPartyType.toString()), new ResponseResult(), this, true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Stores the platform in type before sending, so failure callbacks know which switch to turn
  // off. Alipay passes only an auth code, QQ and Weibo pass an AuthHelper code as uid, and WeChat
  // passes openid and unionid. With org.json, put with a null value drops the key, so a null
  // argument is left out of the body.
  private void Bind(OAuthApiFactory.ThirdPartyType thirdPartyType, String uid, String authCode)
  {
    this.type = thirdPartyType;
    try
    {
      RequestSender.send(this.activity, new RequestInfo(REQUEST_ID_BindThirdParty, "/local/guest/BindThirdparty/", new JSONObject().put("source", thirdPartyType.toString()).put("uid", uid).put("auth_code", authCode), new ResponseResult(), this, true));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public boolean onBeforeRequest(int requestId)
  {
    // Every one of the three requests shows a loading dialog before it is sent.
    this.dialog = NetworkUtil.createLoadingDialog(this.activity, "");
    this.dialog.show();
    return super.onBeforeRequest(requestId);
  }
  
  @Override
  @SuppressLint({"DefaultLocale"})
  public boolean onResponseSuccess(ResponseResult result, int requestId)
  {
    // A reply that arrived but reports failure goes to the else branch, which reverts the switch
    // touched by a bind or unbind.
    if (result.isSuccess())
    {
      if (requestId == REQUEST_ID_GetThirdparty)
      {
        ThirdPartyResponse thirdPartyResponse = (ThirdPartyResponse)result;
        if ((thirdPartyResponse.isSuccess()) && (thirdPartyResponse.getThirdParties() != null))
        {
          // Switches are only turned on here, never off, and the lock stops these changes from
          // starting authorization. Source is compared in lower case, so a value that differs from
          // the type name only in letter case still matches; WeChat also accepts the literal
          // "weixin", and unknown sources are ignored.
          this.lock.lock();
          for (ThirdParty thirdParty : thirdPartyResponse.getThirdParties())
          {
            String source = thirdParty.Source.toLowerCase();
            if (source.equals(OAuthApiFactory.ThirdPartyType.Alipay.toString().toLowerCase())) {
              this.btnAlipay.setChecked(true);
            } else if (source.equals(OAuthApiFactory.ThirdPartyType.QQ.toString().toLowerCase())) {
              this.btnQQ.setChecked(true);
            } else if (source.equals(OAuthApiFactory.ThirdPartyType.Weibo.toString().toLowerCase())) {
              this.btnSina.setChecked(true);
            } else if ((source.equals(OAuthApiFactory.ThirdPartyType.Weixin.toString().toLowerCase())) || ("weixin".equals(source))) {
              this.btnWeixin.setChecked(true);
            }
          }
          this.lock.unlock();
        }
        else if (!thirdPartyResponse.isSuccess())
        {
          NetworkUtil.show(this.activity, thirdPartyResponse.getMessage());
        }
      }
      else if (requestId == REQUEST_ID_BindThirdParty)
      {
        ToastUtil.show(this.activity, LanguageUtils.getText("key.41.8", "已绑定"));
      }
      else if (requestId == REQUEST_ID_UnBindThirdParty)
      {
        ToastUtil.show(this.activity, LanguageUtils.getText("key.41.7", "已解除绑定"));
      }
    }
    else
    {
      // type picks the switch. For example, after a failed QQ bind, type is QQ and btnQQ goes back
      // off; after a failed QQ unbind it goes back on. A failed GetThirdparty changes no switch
      // but still shows the server message.
      SwitchButton switchButton = null;
      if (this.type == OAuthApiFactory.ThirdPartyType.Alipay) {
        switchButton = this.btnAlipay;
      } else if (this.type == OAuthApiFactory.ThirdPartyType.QQ) {
        switchButton = this.btnQQ;
      } else if (this.type == OAuthApiFactory.ThirdPartyType.Weibo) {
        switchButton = this.btnSina;
      } else if (this.type == OAuthApiFactory.ThirdPartyType.Weixin) {
        switchButton = this.btnWeixin;
      }
      this.lock.lock();
      if (switchButton != null)
      {
        if (requestId == REQUEST_ID_BindThirdParty) {
          switchButton.setChecked(false);
        } else if (requestId == REQUEST_ID_UnBindThirdParty) {
          switchButton.setChecked(true);
        }
      }
      this.lock.unlock();
      NetworkUtil.show(this.activity, result.getMessage());
    }
    return super.onResponseSuccess(result, requestId);
  }
  
  @Override
  public boolean onResponseError(Throwable ex, String url, int requestId)
  {
    // Handles a request that never got a reply: it reverts switches just like the failed-reply
    // branch of onResponseSuccess, but shows no message here.
    SwitchButton switchButton;
    if (this.type == OAuthApiFactory.ThirdPartyType.Alipay) {
      switchButton = this.btnAlipay;
    } else if (this.type == OAuthApiFactory.ThirdPartyType.QQ) {
      switchButton = this.btnQQ;
    } else if (this.type == OAuthApiFactory.ThirdPartyType.Weibo) {
      switchButton = this.btnSina;
    } else if (this.type == OAuthApiFactory.ThirdPartyType.Weixin) {
      switchButton = this.btnWeixin;
    } else {
      switchButton = null;
    }
    this.lock.lock();
    if (switchButton != null) {
      if (requestId == REQUEST_ID_BindThirdParty) {
        switchButton.setChecked(false);
      } else if (requestId == REQUEST_ID_UnBindThirdParty) {
        switchButton.setChecked(true);
      }
    }
    this.lock.unlock();
    return super.onResponseError(ex, url, requestId);
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // The field is cleared after unregistering, so a second call does nothing.
    if ((this.wxReceiver != null) && (this.activity != null)) {
      this.activity.unregisterReceiver(this.wxReceiver);
      this.wxReceiver = null;
    }
  }
  
  // Only changes made while the lock is free get past the first check. Checking a switch starts
  // that platform's authorization; unchecking it sends an unbind right away.
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // True while this fragment holds lock around its own setChecked calls, so those changes stop
    // here.
    if (this.lock.isLocked()) {
      return;
    }
    if (isChecked)
    {
      int id = button.getId();
      if (id == R.id.btnAlipay)
      {
        // With no network the switch goes back off silently; the same order of checks repeats for
        // each platform below.
        if (!NetworkUtil2.isNetworkAvailable(this.activity))
        {
          uncheckSilently(button);
          return;
        }
        // The install check runs only when AppUtils.shouldCheckAppInstalled allows it; otherwise
        // authorization goes ahead even if the app is absent.
        if ((AppUtils.shouldCheckAppInstalled(this.activity)) && (!NetworkUtil2.isAppInstalled(this.activity, "com.eg.android.AlipayGphone")))
        {
          NetworkUtil.ShowDialog(this.activity, LanguageUtils.getText("key.41.14", getString(R.string.str_apk_noalipay)));
          uncheckSilently(button);
          return;
        }
        TrackUtil.trackEvent(this.activity, this.pageNumStr + "003");
        // The Handler receives the authorization result; only messages whose what equals 1 are
        // handled.
        AlipayAuthManager.auth(this.activity, 1, new Handler()
        {
          @Override
          public void handleMessage(Message msg)
          {
            super.handleMessage(msg);
            if (msg.what == 1)
            {
              AlipayResult authResult = new AlipayResult((Map)msg.obj, true);
              String message = LanguageUtils.getText("key.41.13", "授权成功");
              // The toast text depends on both the status and the code, while the bind below
              // depends only on a non-empty auth code, so the two decisions are separate.
              if ((!TextUtils.equals(authResult.getResultStatus(), "9000")) || (!TextUtils.equals(authResult.getResultCode(), "200"))) {
                message = LanguageUtils.getText("key.41.10", "授权失败");
              }
              ToastUtil.show(MySocialPlatformFragment.this.activity, message);
              if (!TextUtils.isEmpty(authResult.getAuthCode()))
              {
                // Alipay binds with no uid, only the auth code.
                MySocialPlatformFragment.this.Bind(OAuthApiFactory.ThirdPartyType.Alipay, null, authResult.getAuthCode());
                return;
              }
              // Without an auth code the switch is turned off under the lock, so no unbind is
              // sent.
              MySocialPlatformFragment.this.lock.lock();
              MySocialPlatformFragment.this.btnAlipay.setChecked(false);
              MySocialPlatformFragment.this.lock.unlock();
            }
          }
        });
      }
      else if (id == R.id.btnQQ)
      {
        if (!NetworkUtil2.isNetworkAvailable(this.activity))
        {
          uncheckSilently(button);
          return;
        }
        if ((AppUtils.shouldCheckAppInstalled(this.activity)) && (!NetworkUtil2.isAppInstalled(this.activity, "com.tencent.mobileqq")))
        {
          NetworkUtil.ShowDialog(this.activity, LanguageUtils.getText("key.41.15", getString(R.string.str_apk_noqq)));
          uncheckSilently(button);
          return;
        }
        TrackUtil.trackEvent(this.activity, this.pageNumStr + "002");
        // A new client and listener are made per attempt and kept in fields, because the login
        // result arrives later through onActivityResult.
        this.mTencent = OAuthApiFactory.createTencent(this.activity);
        this.tencentListener = new QqAuthHandler(new AuthCallback()
        {
          @Override
          public void onSuccess()
          {
            // Bind gets AuthHelper's code for argument 2 as uid and no auth_code; the Weibo path
            // uses argument 1.
            MySocialPlatformFragment.this.Bind(OAuthApiFactory.ThirdPartyType.QQ, AuthHelper.getAuthCode(MySocialPlatformFragment.this.activity, 2), null);
          }
          
          @Override
          public void onFailure()
          {
            MySocialPlatformFragment.this.lock.lock();
            MySocialPlatformFragment.this.btnQQ.setChecked(false);
            MySocialPlatformFragment.this.lock.unlock();
          }
        }, this.activity);
        // Passing the fragment sends the login result back to this fragment's onActivityResult.
        this.mTencent.login(this, "all", this.tencentListener);
      }
      else if (id == R.id.btnSina)
      {
        if (!NetworkUtil2.isNetworkAvailable(this.activity))
        {
          uncheckSilently(button);
          return;
        }
        if ((AppUtils.shouldCheckAppInstalled(this.activity)) && (!NetworkUtil2.isAppInstalled(this.activity, "com.sina.weibo")))
        {
          NetworkUtil.ShowDialog(this.activity, LanguageUtils.getText("key.41.17", getString(R.string.str_apk_nosina)));
          uncheckSilently(button);
          return;
        }
        TrackUtil.trackEvent(this.activity, this.pageNumStr + "001");
        this.ssoHandler = OAuthApiFactory.createSsoHandler(this.activity);
        // On failure, the switch is turned off under the lock, as in the QQ path; on success,
        // Weibo binds with AuthHelper's code.
        this.sinaListener = new WeiboAuthHandler(new AuthCallback()
        {
          @Override
          public void onSuccess()
          {
            MySocialPlatformFragment.this.Bind(OAuthApiFactory.ThirdPartyType.Weibo, AuthHelper.getAuthCode(MySocialPlatformFragment.this.activity, 1), null);
          }
          
          @Override
          public void onFailure()
          {
            MySocialPlatformFragment.this.lock.lock();
            MySocialPlatformFragment.this.btnSina.setChecked(false);
            MySocialPlatformFragment.this.lock.unlock();
          }
        }, this.activity);
        this.ssoHandler.authorize(this.sinaListener);
      }
      else if (id == R.id.btnWeixin)
      {
        if (!NetworkUtil2.isNetworkAvailable(this.activity))
        {
          uncheckSilently(button);
          return;
        }
        if ((AppUtils.shouldCheckAppInstalled(this.activity)) && (!NetworkUtil2.isAppInstalled(this.activity, "com.tencent.mm")))
        {
          NetworkUtil.ShowDialog(this.activity, LanguageUtils.getText("key.41.16", getString(R.string.str_446)));
          uncheckSilently(button);
          return;
        }
        TrackUtil.trackEvent(this.activity, this.pageNumStr + "004");
        // The WeChat switch stays on with no bind until wxReceiver gets a response broadcast.
        Intent intent = new Intent(this.activity, WXEntryActivity.class);
        intent.putExtra("isRequest", true);
        intent.putExtra("pageNum", this.pageNumStr);
        startActivity(intent);
      }
    }
    else
    {
      // Maps the view id to a platform and stores it in type before UnBind, so a failed unbind
      // turns this switch back on.
      int id = button.getId();
      if (id == R.id.btnAlipay) {
        this.type = OAuthApiFactory.ThirdPartyType.Alipay;
      } else if (id == R.id.btnQQ) {
        this.type = OAuthApiFactory.ThirdPartyType.QQ;
      } else if (id == R.id.btnSina) {
        this.type = OAuthApiFactory.ThirdPartyType.Weibo;
      } else if (id == R.id.btnWeixin) {
        this.type = OAuthApiFactory.ThirdPartyType.Weixin;
      }
      UnBind(this.type);
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the QQ path sets these fields, so other activity results are not forwarded.
    if ((this.mTencent != null) && (this.tencentListener != null)) {
      Tencent.onActivityResultData(requestCode, resultCode, data, this.tencentListener);
    }
  }
}
