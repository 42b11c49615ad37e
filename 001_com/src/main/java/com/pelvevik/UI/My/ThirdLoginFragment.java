/*
 * Lets a user bind a third-party sign-in to an existing account by entering an account number and
 * a password. The platform, uid, auth_code, app_id and request code come from the fragment
 * arguments. The inputs are checked and BusinessLogic.Login runs on a worker thread. The worker
 * posts a Message to the fragment's Handler: what 1 for success, or -1 with the error text in obj.
 * The Handler dismisses the loading dialog and then either shows the error or returns RESULT_OK
 * with loginRequestCode and finishes the host activity.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;

public class ThirdLoginFragment extends Fragment implements View.OnClickListener {

	protected Activity act;
	private Button btnSubmit;
	private EditText txtGuestNo, txtPassword;
	private TextView txtForgotPwd;
	private View mContentView;
	
	private String platform;
	private String uid;
	private String auth_code;
	private String app_id;
	private int loginRequestCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The bundle carries the keys that the hosting activity puts into its shared argument
		// Bundle.
		Bundle bundle=getArguments();
		platform=bundle.getString("platform");
		uid=bundle.getString("uid");
		auth_code=bundle.getString("auth_code");
		app_id=bundle.getString("app_id");
		// getInt returns 0 if the key is absent.
		loginRequestCode=bundle.getInt("loginRequestCode");
		
		// 填充界面
		mContentView = LayoutInflater.from(act).inflate(R.layout.thirdbind_login, null);
		mContentView.setDrawingCacheEnabled(false);

		// 初始化控件
		txtGuestNo=(EditText) mContentView.findViewById(R.id.txtMobile);
		txtPassword=(EditText) mContentView.findViewById(R.id.txtPassword);
		btnSubmit=(Button) mContentView.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		// 忘记密码设置
		txtForgotPwd=(TextView) mContentView.findViewById(R.id.forgotPass);
		// setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
		// switched back on afterwards.
		txtForgotPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		txtForgotPwd.getPaint().setAntiAlias(true);
		txtForgotPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到找回密码界面
				Intent intent = new Intent(act,FindPasswordActivity.class);
				act.startActivity(intent);
				act.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		
		return mContentView;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button routes here; the forgot-password link has its own listener.
		if (v == btnSubmit) {
			//输入框数据验证
			if(TextUtils.isEmpty(txtGuestNo.getText()))
			{
				CommonFunction.ShowDialog(act, R.string.MSG_MYHTINNS_001);
			}
			else{
				
				// guestNo and pass are stored in fields because the worker Runnable reads them
				// after this method returns.
				guestNo = txtGuestNo.getText().toString();
				if(TextUtils.isEmpty(txtPassword.getText()))
				{
					CommonFunction.ShowDialog(act, R.string.MSG_MYHTINNS_002);
				}
				else
				{
					pass = txtPassword.getText().toString();
					//提交数据
					dialog=CommonFunction.createLoadingDialog(act, getResources().getString(R.string.MSG_MYHTINNS_003));
					// A cancelable dialog can be dismissed with back, but the login thread keeps
					// running and its result is still handled.
					dialog.setCancelable(true);
					dialog.show();
					Thread thread=new Thread(run);
					thread.start();
				}
			}
			
		} 
		
	}
	
	
	Dialog dialog;
	String guestNo, pass;
	
	private Runnable run=new Runnable() {
		@Override
		public void run() {
			Message msg=handler.obtainMessage();
			try{
				// Every outcome, including an exception, fills msg, so the Handler always gets a
				// message and always dismisses the dialog.
				boolean isSuccess=BusinessLogic.Login(act, guestNo, pass, null,platform,uid,auth_code,app_id,true);
				if(isSuccess){
					msg.what=1;
				}else{
					msg.what=-1;
					msg.obj=BusinessLogic.getErrorMessage();
				}
			}catch(Exception e){
				msg.what=-1;
				msg.obj=e.getMessage();
			}
			handler.sendMessage(msg);
		}
	};
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive while the activity is finishing are dropped, so no dialog opens
			// on a closing window.
			if(Thread.currentThread().isInterrupted() || act.isFinishing())return;
			if(dialog!=null){try{dialog.dismiss();dialog=null;}catch(Exception ex){}}
			switch (msg.what) {
			case -1:
				if (msg.obj!=null) {
					CommonFunction.ShowDialog(act, msg.obj.toString());
				}else{
					CommonFunction.ShowDialog(act, R.string.MSG_ERRORMESSAGE_004);
				}
				break;
			case 1:
				Intent intent=new Intent();
				// The caller receives back the same request code that it passed in through the
				// arguments.
				intent.putExtra("loginRequestCode", loginRequestCode);
				act.setResult(Activity.RESULT_OK, intent);
				act.finish();
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.act = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectIndex", 0);
	}

}
