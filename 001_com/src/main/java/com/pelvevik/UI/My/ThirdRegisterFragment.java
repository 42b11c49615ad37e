/*
 * Registers a new account and binds it to the third-party sign-in passed in the arguments. The
 * captcha button is enabled only for an 11-digit number that Utils.isPhoneNumberValid accepts.
 * Pressing it requests a code on a worker thread and starts a Timer whose ticks post message 100
 * to the Handler, which drives a 30-second countdown. Submit validates the form, calls
 * BusinessLogic.RegisterForThirdparty on a worker thread and posts 1 (RESULT_OK with
 * loginRequestCode, then finish) or -1 (error shown, countdown reset, submit re-enabled). A failed
 * captcha request returns through checkCallBack on the UI thread, which cancels the countdown and
 * restores the captcha controls.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;

import java.util.Timer;
import java.util.TimerTask;

public class ThirdRegisterFragment extends Fragment implements View.OnClickListener {

	protected AbstractBaseActivity act;

	private Button btnSubmit;
	private View mContentView;
	private Button btnGetCaptcha;

	private EditText txtMobile, txtValidCode;
	private EditText txtRealName, txtPassword;
	private String mobileStr, checkNoStr;
	private String realNameStr;
	private String pwdStr, emailStr;
	private Dialog dialog;
	/**
	 * The timer thread decrements this value and the Handler reads it to drive the countdown
	 * label.
	 */
	private int seconds = 30;
	/**
	 * A new Timer replaces this one on each captcha request, because a cancelled Timer cannot
	 * schedule tasks again.
	 */
	private Timer timer = new Timer();

	private String platform;
	private String uid;
	private String auth_code;
	private String app_id;
	private int loginRequestCode = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Bundle bundle=getArguments();
		platform=bundle.getString("platform");
		uid=bundle.getString("uid");
		auth_code=bundle.getString("auth_code");
		app_id=bundle.getString("app_id");
		// This overwrites the -1 default; getInt gives 0 if the key is missing.
		loginRequestCode=bundle.getInt("loginRequestCode");
		
		/*
		 * 填充界面
		 */
		mContentView = LayoutInflater.from(act).inflate(R.layout.thirdbind_register, null);
		mContentView.setDrawingCacheEnabled(false);

		/*
		 * 注册界面控件初始化
		 */
		txtMobile = (EditText) mContentView.findViewById(R.id.txtMobile);
		txtMobile.addTextChangedListener(watcher);
		txtValidCode = (EditText) mContentView.findViewById(R.id.txtValidCode);
		btnGetCaptcha = (Button) mContentView.findViewById(R.id.btnGetCaptcha);
		btnGetCaptcha.setOnClickListener(this);
		// The button stays disabled until the watcher sees a valid number.
		btnGetCaptcha.setEnabled(false);
		txtRealName = (EditText) mContentView.findViewById(R.id.txtRealName);
		txtPassword = (EditText) mContentView.findViewById(R.id.txtPassword);
		btnSubmit = (Button) mContentView.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AbstractBaseActivity, or this cast throws ClassCastException.
		this.act = (AbstractBaseActivity) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectIndex", 0);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops countdown ticks from posting to the Handler after the
		// fragment is gone.
		timer.cancel();
		super.onDestroy();
	}

	// 处理注册结果与验证码倒计时
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (Thread.currentThread().isInterrupted() || act.isFinishing())
				return;
			// Every message, countdown ticks included, dismisses and clears any open loading
			// dialog.
			if (dialog != null) {
				try{
				dialog.dismiss();
				dialog = null;
				}catch(Exception e){}
			}

			switch (msg.what) {
			case 100:
				// The first tick runs at once and takes 30 to 29, so the label reads "29秒". Thirty
				// ticks later seconds is 0, and the else branch cancels the timer and restores the
				// button.
				if (seconds > 0) {
					btnGetCaptcha.setText(seconds + "秒");
					btnGetCaptcha.setTextColor(getResources().getColor(R.color.gray3));
					btnGetCaptcha.setEnabled(false);
				} else {
					timer.cancel();
					restoreValidUI();
				}
				break;
			case -1:
				if(msg.obj!=null){
					CommonFunction.ShowDialog(act, msg.obj.toString());
				}else{					
					CommonFunction.ShowDialog(act, R.string.MSG_ERRORMESSAGE_004);
				}
				// A failed submit also ends any running countdown, so a new code can be requested
				// right away.
				timer.cancel();
				restoreValidUI();
				btnSubmit.setEnabled(true);
				break;
			case 1:
				Intent intent=new Intent();
				intent.putExtra("loginRequestCode", loginRequestCode);
				act.setResult(Activity.RESULT_OK, intent);
				act.finish();
				break;
			}
		};
	};

	//恢复控件状态
	private void restoreValidUI() {
		btnGetCaptcha.setText(R.string.getValidCode);
		btnGetCaptcha.setTextColor(getResources().getColor(R.color.pelvevik));
		btnGetCaptcha.setEnabled(true);
		// This re-enables the mobile field that was locked when the countdown started.
		txtMobile.setEnabled(true);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// mobileStr is refreshed on every edit, and checkForm and the captcha request both use
			// it without reading the field again.
			mobileStr = txtMobile.getText().toString();
			if (mobileStr.length() == 11 && Utils.isPhoneNumberValid(mobileStr)) {
				btnGetCaptcha.setTextColor(getResources().getColor(R.color.pelvevik));
				btnGetCaptcha.setEnabled(true);
			} else {
				btnGetCaptcha.setTextColor(getResources().getColor(R.color.gray3));
				btnGetCaptcha.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Requests a registration captcha for mobileStr. The finally block always reports, and if the
	 * call threw, error stays null and success stays false.
	 */
	private void checkMobileIsRegister() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				String error = null;
				try {
					// 获取注册验证码
					if (BusinessLogic.GetMobileCheckNo(act, mobileStr, "register")) {
						success = true;
					} else {
						error = BusinessLogic.getErrorMessage();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					checkCallBack(success, error);
				}
			}
		}).start();
	}

	private void checkCallBack(final boolean success, final String errorMsg) {
		// No UI work is scheduled once the activity is finishing.
		if (!act.isFinishing()) {// 确保页面不是处于正在销毁的状态
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On success nothing changes and the countdown keeps running.
					if (!success) {
						timer.cancel();
						restoreValidUI();// 恢复控件状态
						if (!TextUtils.isEmpty(errorMsg)) {
							CommonFunction.ShowDialog(act, errorMsg);
						} else {
							CommonFunction.ShowDialog(act, R.string.MSG_MYHTINNS_032);
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive on a view that is already disabled are ignored.
		if(!v.isEnabled())
			return;
		switch (v.getId()) {
		// 提交
		case R.id.btnSubmit:
			if (checkForm()) {
				dialog = CommonFunction.createLoadingDialog(act, "正在提交,请稍候...");
				dialog.setCancelable(false);
				dialog.show();
				// Submit stays disabled until a -1 result re-enables it, which blocks duplicate
				// submissions; on success the activity finishes.
				btnSubmit.setEnabled(false);

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						boolean isSuccess = false;
						try {
							// 注册并绑定第三方账号
							isSuccess = BusinessLogic.RegisterForThirdparty(act, realNameStr, pwdStr, checkNoStr, emailStr,platform,uid,mobileStr,auth_code,app_id);
							if (isSuccess) {
								msg.what = 1;
							} else {
								msg.what = -1;
								msg.obj=BusinessLogic.getErrorMessage();
							}
						} catch (Exception e) {
							// obj stays null here, so the Handler falls back to the generic
							// MSG_ERRORMESSAGE_004 message.
							msg.what = -1;
						}
						handler.sendMessage(msg);
					}
				});
				thread.start();
			}
			break;
		// 获取验证码
		case R.id.btnGetCaptcha:
			//先验证手机唯一性
			checkMobileIsRegister();
			TimerTask task = new TimerTask() {
				public void run() {
					seconds--;
					handler.sendEmptyMessage(100);
				}
			};
			// seconds is reset before scheduling because the first tick fires with zero delay.
			seconds = 30;
			timer = new Timer();
			txtMobile.setEnabled(false);
			timer.schedule(task, 0, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in order: mobile, captcha, real name, password. Only the first failure is
	 * shown, as a message, and later fields are not read. Text fields are trimmed before they are
	 * checked, and true is returned only when all four pass.
	 */
	private boolean checkForm() {
		boolean flag = false;
		if (TextUtils.isEmpty(mobileStr)) {
			CommonFunction.show(act, R.string.MSG_MYHTINNS_005);
		} else if (mobileStr.length() != 11 || !Utils.isPhoneNumberValid(mobileStr)) {
			CommonFunction.show(act, "手机号格式不正确");
		} else {
			checkNoStr = txtValidCode.getText().toString().trim();
			if (TextUtils.isEmpty(checkNoStr)) {
				CommonFunction.show(act, R.string.MSG_MYHTINNS_033);
			} else {
				realNameStr = txtRealName.getText().toString().trim();
				if (TextUtils.isEmpty(realNameStr)) {
					CommonFunction.show(act, R.string.MSG_MYHTINNS_004);
				} else {
					pwdStr = txtPassword.getText().toString().trim();
					if (TextUtils.isEmpty(pwdStr)) {
						CommonFunction.show(act, R.string.MSG_MYHTINNS_002);
					} else {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

}
