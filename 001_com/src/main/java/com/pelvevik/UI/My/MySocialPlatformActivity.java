/*
 * Shows and manages the binding of the user's QQ and Weibo accounts through two switches. On
 * create it fetches the server's current bindings on a worker thread, stores each returned uid
 * through AccessTokenKeeper and marks that platform bound. Switching a platform on starts that
 * SDK's login; on success bindServer posts the stored uid to the server, and its result sets the
 * switch to bound or unbound. Results come back to the main thread through runOnUiThread. The
 * platform codes are fixed: 2 is QQ and 1 is Weibo, both for AccessTokenKeeper and for setUiBind
 * and setUiUnBind.
 */
package com.pelvevik.UI.My;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.widget.SwitchButton;
import com.pelvevik.auth.AccessTokenKeeper;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.auth.OAuthListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 管理绑定的社会化平台账号，目前仅支持QQ和新浪微博
 */
public class MySocialPlatformActivity extends AbstractBaseActivity implements CompoundButton.OnCheckedChangeListener {

  private Tencent mTencent;
  private SsoHandler ssoHandler;
  private Context context;
  private final String isBindString = "已授权";
  private final String unBindString = "未绑定";
  private SwitchButton button_qq;
  private SwitchButton button_sina;
  private TextView text_qq;
  private TextView text_sina;
  // 程序设置开关状态时持锁，onCheckedChanged据此忽略这些变化
  private ReentrantLock lock = new ReentrantLock();

  /** 最后的绑定状态 */
  private boolean isQQBind;
  /**
   * Written only by setUiBind and setUiUnBind; onResume compares only isQQBind with its switch.
   */
  private boolean isSinaBind;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_social_account);
    context = this;

    initUI();

    // 获取当前的绑定关系,如果绑定成功，获取当前的服务器保存的uid就可以了。
    dialog = CommonFunction.createLoadingDialog(context, "正在同步绑定账号信息...");
    dialog.show();
    // The query runs off the main thread. The finally block makes sure the callback runs even when
    // the query throws; in that case infos is null and error holds the exception message.
    new Thread(new Runnable() {
      @Override
      public void run() {
        OAuthInfo[] oauthInfos = null;
        String message = null;
        try{
          oauthInfos = BusinessLogic.secGetThirdparty(context);
        }
        catch(Exception e) {
          message = e.getMessage();
          e.printStackTrace();
        }
        finally{
          syncBindInfoCallBack(oauthInfos, message);
        }
      }
    }).start();
  }

  private synchronized void syncBindInfoCallBack(final OAuthInfo[] infos, final String error) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Dismissal is skipped once the activity is finishing.
        if(dialog != null && !isFinishing()) {
          dialog.dismiss();
        }

        // A non-null array counts as success even when it is empty; an empty array binds nothing
        // and leaves both switches as they are. On null with a message, both switches are disabled
        // and the message is shown; on null with no message, nothing changes.
        if(infos != null) {
          initData();
        }
        else {
          if(!TextUtils.isEmpty(error)) {
            enableView(button_qq);
            enableView(button_sina);
            Toast.makeText(context, error, 2).show();
          }
        }
      }

      private void initData() {
        for(OAuthInfo info : infos) {
          // 本地保存Oauth信息
          if(info.source.toLowerCase().equals("QQ".toLowerCase())) {
            AccessTokenKeeper.setUid(context, info.uid, 2);
            setUiBind(2);
          }
          else if(info.source.toLowerCase().equals("Weibo".toLowerCase())) {
            AccessTokenKeeper.setUid(context, info.uid, 1);
            setUiBind(1);
          }
        }
      }
    });
  }

  private void initUI() {
    button_qq = (SwitchButton) findViewById(R.id.umeng_socialize_toggle_qq);
    text_qq = (TextView) findViewById(R.id.umeng_socialize_msg_qq);
    button_sina = (SwitchButton) findViewById(R.id.umeng_socialize_toggle_sina);
    text_sina = (TextView) findViewById(R.id.umeng_socialize_msg_sina);
    button_qq.setOnCheckedChangeListener(this);
    button_sina.setOnCheckedChangeListener(this);
  }

  /**
   * Sets enabled, clickable and focusable to false, so a switch passed here can no longer be
   * toggled by the user.
   */
  private void enableView(View v) {
    // 禁用onClick ImageState disable
    v.setEnabled(false);
    v.setClickable(false);
    v.setFocusable(false);
  }

  /**
   * Holds the lock while calling setChecked, so the listener that setChecked fires sees the lock
   * held and returns instead of starting a new login. Codes other than 1 and 2 change nothing. A
   * bound switch is also passed to enableView.
   */
  private void setUiBind(int platformType) {
    lock.lock();
    try{
      switch(platformType) {
      case 2:
        button_qq.setChecked(true);
        text_qq.setText(isBindString);
        enableView(button_qq);
        isQQBind = true;
        break;
      case 1:
        button_sina.setChecked(true);
        text_sina.setText(isBindString);
        enableView(button_sina);
        isSinaBind = true;
        break;
      }
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Uses the same lock rule as setUiBind, but the switch is not passed to enableView, so the user
   * can switch it on again to retry.
   */
  private void setUiUnBind(int platformType) {
    lock.lock();
    try{
      switch(platformType) {
      case 2:
        isQQBind = false;
        button_qq.setChecked(false);
        text_qq.setText(unBindString);
        break;
      case 1:
        isSinaBind = false;
        button_sina.setChecked(false);
        text_sina.setText(unBindString);
        break;
      }
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * The uid sent is the one AccessTokenKeeper holds after the login callback reported success. The
   * server call runs on a worker thread.
   */
  private synchronized void bindServer(final String source, final String uid, final int platformType) {
    dialog = CommonFunction.createLoadingDialog(context, "正在绑定,请稍候...");
    dialog.show();
    new Thread(new Runnable() {
      @Override
      public void run() {
        boolean isSuccess = false;
        String message = null;
        try{
          isSuccess = BusinessLogic.secBindThirdparty(context, source, uid);
        }
        catch(Exception e) {
          message = e.getMessage();
          e.printStackTrace();
        }
        finally{
          // The finally block makes sure the callback runs; if secBindThirdparty threw, isSuccess
          // is still false and message holds the exception text.
          bindServerCallBack(isSuccess, message, platformType);
        }
      }
    }).start();
  }

  private synchronized void bindServerCallBack(final boolean isSuccess, final String error, final int platformType) {
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        if(dialog != null && !isFinishing()) {
          dialog.dismiss();
        }
        // On failure the switch is set back to off, and the server's message is shown when there
        // is one, otherwise a generic failure text.
        if(isSuccess) {
          setUiBind(platformType);
        }
        else {
          setUiUnBind(platformType);
          if(!TextUtils.isEmpty(error)) {
            Toast.makeText(context, error, 2).show();
          }
          else {
            Toast.makeText(context, "绑定失败", 2).show();
          }
        }
      }
    });
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // isLocked reports whether any thread holds the lock. setUiBind and setUiUnBind hold it on the
    // main thread while they call setChecked, and this listener runs inside that call, so changes
    // made by code are ignored here.
    if(lock.isLocked()) {
      return;
    }

    // Only switching a platform on does anything; switching one off is not handled here.
    if(isChecked) {
      switch(compoundButton.getId()) {
      case R.id.umeng_socialize_toggle_qq:
        // A new Tencent instance is created for each attempt. If login fails, onFailed turns the
        // switch back off through setUiUnBind.
        mTencent = OAuthApiFactory.createTencent(this);
        IUiListener uiListener = new OAuthListener.QQAuthListener(new OAuthListener.LoginCallBack() {

          @Override
          public void onSuccess() {
            bindServer("QQ", AccessTokenKeeper.getUid(context, 2),
                2);
          }

          @Override
          public void onFailed() {
            setUiUnBind(2);
          }

        }, this);
        mTencent.login(this, "all", uiListener);
        break;
      case R.id.umeng_socialize_toggle_sina:
        ssoHandler = OAuthApiFactory.getSinaSSOApi(this);
        // With a null handler no authorization starts and the switch stays on.
        if(ssoHandler != null) {
          ssoHandler.authorize(new OAuthListener.SinaAuthListener(new OAuthListener.LoginCallBack() {
            @Override
            public void onSuccess() {
              bindServer("Weibo", AccessTokenKeeper.getUid(context, 1),
                  1);

            }

            @Override
            public void onFailed() {
              setUiUnBind(1);
            }

          }, this));
        }
        break;
      default:

        break;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Restores the QQ switch to the last recorded state. This setChecked is called without the
    // lock, so onCheckedChanged treats it like a user toggle.
    if(button_qq.isChecked() != isQQBind)
      button_qq.setChecked(isQQBind);
  }

  /**
   * One server binding record. source is compared case-insensitively with QQ and Weibo, and uid is
   * stored through AccessTokenKeeper.
   */
  public static class OAuthInfo {
    public String source;
    public String uid;
  }
}
