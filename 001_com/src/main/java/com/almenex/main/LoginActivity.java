/*
 * Hosts LoginFragment as the whole screen and turns its outcomes into the activity result extra
 * loginResult. That extra is 1 after a successful login and 3 after a back action, from either the
 * fragment or the hardware back key. Every exit goes through finishWithResult, which also writes a
 * refresh flag into ReactModuleState. When the activity is launched with startMemberBenefit, a
 * successful login also opens MainActivity after setting the main tab index to 3.
 */
package com.almenex.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.UI.fragment.My.BackClickListener;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.reactnative.ReactModuleState;
import com.almenex.util.HotelStyleUtils;

public class LoginActivity extends AbstractBaseActivity {
    private  boolean startMemberBenefit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageNum is set before super.onCreate so it is in place while the base class runs its own
        // onCreate.
        pageNum = "1058";
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            // loginType defaults to 1 when the caller passes none.
            int loginType = getIntent().getIntExtra("loginType", 1);
            startMemberBenefit = getIntent().getBooleanExtra("startMemberBenefit" ,false);
            LoginFragment fragment = LoginFragment.newInstanceWithCallback(loginType, new LoginCallback() {
                @Override
                public void onLoginSuccess(int result) {
                    finishWithResult(1);
                    // The tab index is set before MainActivity starts. This runs after
                    // finishWithResult, but the activity is still usable until it is actually torn
                    // down.
                    if (startMemberBenefit){
                        Intent intent = new Intent(LoginActivity.this.context,MainActivity.class);
                        HotelStyleUtils.setMainTabIndex(3);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLoginFailed(int result) {
                }
            }, new BackClickListener() {
                @Override
                public void onBackClick() {
                    finishWithResult(3);
                }
            }, null,false,getIntent().getStringExtra("prePageNumStr"));
            // commitAllowingStateLoss lets the replace go through even if the activity's state has
            // already been saved.
            fm.beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 带结果退出
     * @param loginResult 1：登录成功，3：返回
     */
    private void finishWithResult(int loginResult){
        Intent intent = new Intent();
        intent.putExtra("loginResult", loginResult);
        setResult(RESULT_OK, intent);
        this.finish();
        ReactModuleState.onWriteData("pubSubKeyRefreshLogin","onRefresh",true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press that arrives inside the fast-double-click window is consumed here, so
            // finishWithResult is not triggered twice.
            if(AppUtils.isFastDoubleClick()){
                return true;
            }
            finishWithResult(3);
        }
        // After finishWithResult, the key event still goes on to the default handler.
        return super.onKeyDown(keyCode, event);
    }
}
