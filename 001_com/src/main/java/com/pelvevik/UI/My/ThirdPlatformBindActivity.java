/*
 * Hosts the binding flow for a third-party sign-in and switches between a register fragment (the
 * default) and a login fragment in the contentView container. The intent extras are copied into
 * one argument Bundle that both fragments share. The bottom button toggles currentIndex between 0
 * (register) and 1 (login). Each switch hides one fragment and shows the other, so the text
 * entered in each one survives. Back, from the action bar or the hardware key, asks for
 * confirmation before finishing.
 */
package com.pelvevik.UI.My;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;

public class ThirdPlatformBindActivity extends AbstractBaseActivity {

	private ActionBar actionBar;
	private Button bottomBtn;

	private ThirdLoginFragment fgLogin;
	private ThirdRegisterFragment fgRegister;
	private Bundle argument;
	/**
	 * 0 means the register fragment is visible and 1 means the login fragment is; the field starts
	 * at 0.
	 */
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirdplatform_bind);

		Intent intent = getIntent();
		//第三方登录信息
		argument = new Bundle();
		argument.putString("platform", intent.getStringExtra("platform"));
		argument.putString("uid", intent.getStringExtra("uid"));
		// If the caller gave no request code, -1 is forwarded.
		argument.putInt("loginRequestCode", intent.getIntExtra("loginRequestCode", -1));
		argument.putString("auth_code", intent.getStringExtra("auth_code"));
		argument.putString("app_id", intent.getStringExtra("app_id"));

		//头部导航栏
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickHomeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBackOption();
			}
		});

		//底部切换按钮
		bottomBtn = (Button) findViewById(R.id.bottomBtn);
		bottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentIndex == 0) {//注册到登陆
					// The login fragment is created lazily on the first switch, with the same
					// argument Bundle as the register fragment.
					if (fgLogin == null) {
						fgLogin = new ThirdLoginFragment();
						fgLogin.setArguments(argument);
					}

					FragmentTransaction ft = fm.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
							R.anim.slide_in_left, R.anim.slide_out_right);
					
					// add runs only on the first switch to login; later switches just show it.
					if (!fgLogin.isAdded()) {
						ft.add(R.id.contentView, fgLogin, "login");
					}

					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					//先隐藏注册
					ft.hide(fgRegister);
					//再显示登陆
					ft.show(fgLogin);

					ft.commit();

					// The label names the other screen, which the next press will switch to.
					bottomBtn.setText("注册新账号");
					currentIndex = 1;
				} else {
					// The else branch uses fgLogin, which is set wherever currentIndex becomes 1:
					// in the first branch, or when a restored screen finds it showing.
					FragmentTransaction ft = fm.beginTransaction();

					ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_left);

					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					//先隐藏登陆
					ft.hide(fgLogin);
					//再显示注册
					ft.show(fgRegister);

					ft.commit();

					bottomBtn.setText("绑定已有账号");
					currentIndex = 0;
				}
			}
		});

		//默认注册
		if (savedInstanceState != null) {
			fgRegister = (ThirdRegisterFragment) fm.findFragmentByTag("register");
			fgLogin = (ThirdLoginFragment) fm.findFragmentByTag("login");
			if (fgLogin != null && !fgLogin.isHidden()) {
				bottomBtn.setText("注册新账号");
				currentIndex = 1;
			}
		}
		// A register fragment is added only when none was restored, which avoids stacking a
		// duplicate on the restored one.
		if (fgRegister == null) {
			fgRegister = new ThirdRegisterFragment();
			fgRegister.setArguments(argument);

			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.contentView, fgRegister, "register");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		}
	}

	/**
	 * Cancel has no listener, so it only closes the dialog; Ensure finishes the activity.
	 */
	private void checkBackOption() {
		AlertDialog dialog = new AlertDialog.Builder(context).setCustomTitle(null)
						.setMessage("确定放弃账号绑定吗？").setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).setNegativeButton(R.string.Cancel, null).create();
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only a back key-down is consumed, which replaces the default back behaviour with the
		// confirmation dialog; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			checkBackOption();
			flag = true;
		}
		return flag;
	}
}
