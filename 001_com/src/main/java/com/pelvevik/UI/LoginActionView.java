/*
 * Shows a login form with account and password fields, third-party login icons and a register view
 * that swaps in on the same screen, and reports success to an OnActionResultListener. Password
 * login and third-party account sync run on worker threads and post results to a Handler, which
 * closes the loading dialog and either clears the form and reports the request code or shows an
 * error. The action bar's action button toggles between login and register. Its home button opens
 * settings, reports -100, or returns from register to login, depending on state. Callers set the
 * request code and listener before a login can report back.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ali.SecurePay.MobileSecurePayer;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.My.FindPasswordActivity;
import com.pelvevik.UI.My.ThirdPlatformBindActivity;
import com.pelvevik.auth.AccessTokenKeeper;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.auth.OAuthListener;
import com.pelvevik.entity.GlobalInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.sso.SsoHandler;

public class LoginActionView extends LinearLayout implements  View.OnClickListener , View.OnTouchListener
{
	/**第三方登陆后如果需要绑定账号，则需要设置该requestCode，在调用的actionResult中处理*/
	public static int REQUEST_LOGIN = 497;

	/**
	 * Handed back to the listener on success and copied into the register view and the
	 * bind-activity intent; -1 until setRequestCode is called.
	 */
	private int requestCode;
	
	private EditText txtGuestNo;
	
	private EditText txtLoginPass;
	
	private Button login;
	
	private CheckBox chkAutoLogin;
	
	/**
	 * The context cast to Activity in Init, so this view must be inflated inside an Activity or
	 * the cast throws.
	 */
	Activity act;
	
	/**
	 * Created lazily on the first QQ or Weibo icon click, together with its listener, and reused
	 * on later clicks.
	 */
	Tencent mTencent;
	SsoHandler ssoHandler;
	
	IUiListener tencentListener;
	WeiboAuthListener sinaListener;
	
	private ImageView qqLogin, sinaLogin, zhifubaoLogin;
	
	public interface OnActionResultListener
	{
		void onResult(View lay,int requestCode);
	}
	/**
	 * Copied from the text fields on the UI thread before the login thread starts, so the worker
	 * reads these strings instead of the views.
	 */
	private String guestNo;
	private String pass;
	/**
	 * Loading dialog shown while a login runs; the handler dismisses it and sets it back to null.
	 */
	private Dialog dialog;
	
	private OnActionResultListener _actionResultListener;
	
	private TextView btnFindPassword;
	
	private ActionBar actionBar=null;

	private RegisterActionView registerView;
	
	public LoginActionView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		//呈现界面
		Init(context);
	}

	public LoginActionView(Context context) 
	{
		super(context);
		Init(context);
	}
	public void setRequestCode(int code)
	{
		this.requestCode = code;
	}
	private void restoreUI()
	{
		txtGuestNo.setText("");
		txtLoginPass.setText("");
		chkAutoLogin.setChecked(false);
	}
	private void Init( Context context )
	{
		// -1 means no request code has been set yet.
		requestCode = -1;
		act = (Activity) context;
		LayoutInflater.from(context).inflate(R.layout.loginactionview,this, true);
		actionBar=(ActionBar)this.findViewById(R.id.actionBar1);
		actionBar.setOnClickActionListener(this);
		// Home button: with the settings icon it opens settings; on the login form it reports
		// -100; on the register form it goes back to login.
		actionBar.setOnClickHomeListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(actionBar.getHomeDrawableResId()==R.drawable.setting)
				{
					Intent intent = new Intent(act,SetInfoActivity.class);
					act.startActivity(intent);
					act.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				else if(registerView.getVisibility() == View.GONE)
				{
					// -100 tells the listener that the user left the login form without logging
					// in.
					if(_actionResultListener != null)
					_actionResultListener.onResult(LoginActionView.this, -100);
				}else
				{
					// setInit resets the home icon to back, so a drawable set earlier through
					// setShowHomeDrawable is put back afterwards.
					setInit();
					if (homeDrawable != 0)
						actionBar.setHomeDrawable(homeDrawable);
				}
			}
		});
		
		registerView = (RegisterActionView) findViewById(R.id.registerActionView);
		
		chkAutoLogin= (CheckBox)	findViewById(R.id . chkAutoLogin);
		
		txtGuestNo= (EditText)	findViewById(R.id . txtGuestNo);
		txtLoginPass= (EditText)	findViewById(R.id . txtLoginPass);
		
		login = (Button) findViewById( R.id.btnLogin ) ;
		btnFindPassword = (TextView)	findViewById(R.id.btnFindPassword);
		btnFindPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		btnFindPassword.getPaint().setAntiAlias(true);//抗锯齿
		btnFindPassword.setOnTouchListener(this);
		
		login.setOnClickListener(this);
		qqLogin = (ImageView) findViewById(R.id.qq_ico);
		sinaLogin = (ImageView) findViewById(R.id.sina_ico);
		zhifubaoLogin = (ImageView) findViewById(R.id.zhifubao_ico);

		qqLogin.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		zhifubaoLogin.setOnClickListener(this);

		// Stays null if the package lookup fails, because both exceptions are swallowed so the
		// view still builds.
		String mVersionName = null;
		PackageManager manager = null;// 包管理
		PackageInfo info = null;// 包含的内容，途径的各种组件通过这便能得到。
		String packName = context.getPackageName();

		try
		{
			// Prefills the account field with the stored user code.
			txtGuestNo.setText(GlobalInfo.GetInstance(context).getUserCode());

			manager = context.getPackageManager();
			info = manager.getPackageInfo(packName, 0);

			mVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		catch(Exception e)
		{}
		
		TextView tvVersion = (TextView) findViewById(R.id.txtVersion);
		tvVersion.setText("V" + mVersionName);

		View platformView = findViewById(R.id.thirdplatform_lay);
		// The third-party login row is hidden when getIsAliRequest reports true.
		if (MyApplication.getInstance().getIsAliRequest())
			platformView.setVisibility(View.GONE);
		else
			platformView.setVisibility(View.VISIBLE);

	}
	@Override
	public boolean isInEditMode()
	{
		return true;
	}

	/**
	 * Created during construction, so it runs on the UI thread's looper and can touch views for
	 * results posted from worker threads.
	 */
	private Handler handler = new Handler()
    {
    	@Override
        public void handleMessage(Message msg)
        {
    		// Drops results that arrive after the host activity has started finishing.
    		if(Thread.currentThread().isInterrupted() || ((Activity)getContext()).isFinishing())
    			return;
    		if(dialog != null)
    		{
    			try
    			{
    				dialog.dismiss();
    				dialog = null;
    			}
    			catch(Exception ex)
    			{
    			}
    		}
            switch (msg.what)
            {
            // Success clears the form and passes the request code to the listener; with no
            // listener set, only the dialog is closed.
            case 1:
            	if(_actionResultListener != null)
            	{
            		 restoreUI();
            		_actionResultListener.onResult(LoginActionView.this,requestCode);
            	}
                break;
            // msg.obj carries the server or exception message; when it is absent a generic error
            // string is shown.
            case -1:
            	if(msg.obj != null)
            		CommonFunction.ShowDialog( getContext(), msg.obj.toString());
            	else
            		CommonFunction.ShowDialog(getContext(), R.string.MSG_ERRORMESSAGE_004);
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Worker body for password login; an exception is turned into a -1 message, so the handler
     * still closes the dialog and shows the error.
     */
    private Runnable run = new Runnable()
    {
    	public void run()
    	{
    		Message msg = handler.obtainMessage();
    		try
    		{
   				boolean ret = BusinessLogic.Login(getContext(), guestNo, pass, null, chkAutoLogin.isChecked(),null,null);
		    	if(ret)
				{
		    		msg.what = 1 ;
				}
		    	else
				{
					msg.what = -1 ;
					msg.obj = BusinessLogic.getErrorMessage();
				}
    		} catch (Exception e)      //4 异常
			{
    			msg.what = -1 ;
    			msg.obj = e.getMessage();
			}
			handler.sendMessage(msg) ;    
    	}
    };
    /**
     * Home icon given through setShowHomeDrawable; 0 means none, which leaves the back icon that
     * setInit installs.
     */
    private int homeDrawable = 0;
	@Override
	public void onClick(View v)
	{
		// The account is checked before the password; each empty field shows its own message and
		// no thread is started.
		if( v == login)		//1.取得操作员名称及密码
		{
			if(TextUtils.isEmpty(txtGuestNo.getText()))
 		       CommonFunction.ShowDialog(getContext(), R.string.MSG_MYHTINNS_001) ;
			else
			{
				this.guestNo =txtGuestNo.getText().toString() ;
				if(TextUtils.isEmpty(txtLoginPass.getText()))
					CommonFunction.ShowDialog(getContext(), R.string.MSG_MYHTINNS_002) ;	
				else 
				{
					pass=txtLoginPass.getText().toString();
					dialog = CommonFunction.createLoadingDialog(getContext(), getResources().getString(R.string.MSG_MYHTINNS_003)) ;
					// Cancelable, so the user can close the dialog while the worker thread keeps
					// running.
					dialog.setCancelable(true);
					dialog.show();
					Thread thread = new Thread(run);
					thread.start();
				}
			}
		} else if (v == qqLogin)
		{
			if (mTencent == null)
			{
				mTencent = OAuthApiFactory.createTencent(act);
				tencentListener = new OAuthListener.QQAuthListener(new OAuthListener.LoginCallBack() {
					@Override
					public void onSuccess() {
						// Reads the uid stored for QQ (key 2) and syncs it with the server.
						checkThirdPlatform("QQ", AccessTokenKeeper.getUid(act, 2));
					}
					
					@Override
					public void onFailed() {
					}
				}, act);
			}
			mTencent.login(act, "all", tencentListener);
		} else if (v == sinaLogin)
		{
			if (ssoHandler == null)
			{
				ssoHandler = OAuthApiFactory.getSinaSSOApi(act);
				sinaListener = new OAuthListener.SinaAuthListener(new OAuthListener.LoginCallBack() {
					@Override
					public void onSuccess() {
						checkThirdPlatform("Weibo", AccessTokenKeeper.getUid(act, 1));
					}
					
					@Override
					public void onFailed() {
					}
				}, act);
			}
			ssoHandler.authorize(sinaListener);
		} else if (v == zhifubaoLogin)
		{
			// Order string for the trust-login call, passed to the payer together with the handler
			// and code 201.
			String strOrderInfo = "partner=\"YOUR_PARTNER_ID\"&app_name=\"mc\"&biz_type=\"trust_login\" &notify_url=\"http://notify.example/index.jsp\"&sign="
					+ "\"YOUR_SIGNATURE\""
					+ "&sign_type=\"RSA\"";

			try
			{
				MobileSecurePayer msp = new MobileSecurePayer();
				msp.pay(strOrderInfo, handler, 201, act);  // 注册快捷登录功能调用
			} catch (Exception e)
			{
				// A failure when starting the remote call only shows a short toast.
				Toast.makeText(act, R.string.remote_call_failed,
						Toast.LENGTH_SHORT).show();
			}
		} else 
	    {
	    	// Any other click comes from the action bar's action button and toggles between
	    	// register and login.
	    	if(registerView.getVisibility() == View.GONE)
	    	{
	    		// The register view gets the same request code, so the listener receives one code
	    		// from either path.
	    		registerView.setRequestCode(this.requestCode);
	    		setRegister();
	    	}
	    	else
	    	{
	    		setInit();
				if (homeDrawable != 0)
					actionBar.setHomeDrawable(homeDrawable);
	    	}
	    }
	}
	
	/**
	 * Shows a loading dialog and asks the server on a worker thread whether the third-party uid
	 * maps to an account. On success the handler treats it as a login. Otherwise the dialog is
	 * closed and the bind activity is started for result with REQUEST_LOGIN, carrying the
	 * platform, the uid and the login request code.
	 */
	private void checkThirdPlatform(final String platform, final String uid) {

		Log.i("kwalker", platform + ">>>" + uid);
		dialog = CommonFunction.createLoadingDialog(act, "正在同步账户信息，请稍候..");
		dialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Message msg = handler.obtainMessage();
				try {
					boolean result = BusinessLogic.LoginByThirdPlatform(getContext(), platform, uid, null, chkAutoLogin.isChecked());

					if (result) {
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// Posted to the UI thread because this code runs on the worker; the
						// handler is bypassed here, so no error dialog appears.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
							}
						});
						// 未绑定账号时跳转到绑定页面
						Intent intent = new Intent(act, ThirdPlatformBindActivity.class);
						intent.putExtra("platform", platform);
						intent.putExtra("uid", uid);
						intent.putExtra("loginRequestCode", requestCode);
						act.startActivityForResult(intent, REQUEST_LOGIN);
					}

				} catch (Exception e) {
					msg.what = -1;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{	
		return super.onKeyDown(keyCode, event);
	}
	
   /**
    * Opens password recovery when the finger lifts; returns false so the touch is not consumed.
    */
   @Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			Intent i=new Intent(getContext(),FindPasswordActivity.class);
	    	Activity activty=(Activity)getContext();
	    	activty.startActivity(i);
	    	activty.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}		
		return false;
	}
   /**
    * 初始化界面
    */
	public void setInit()
	{
		(this.findViewById(R.id.layout_Login)).setVisibility(View.VISIBLE);
		// Shows the login form and hides register; the action title becomes the register label, so
		// the action button offers the switch.
		registerView.setVisibility(View.GONE);
		actionBar.setActionTitle(getResources().getString(R.string.register));
		actionBar.setTitle(getResources().getString(R.string.login));
		// Home visibility follows the last value given to setShowActionBarReturn.
		actionBar.setShowHome(show);
		actionBar.setHomeDrawable(R.drawable.back);
		actionBar.setShowAction(true);
	}
	
	public void setOnActionResultListener(OnActionResultListener l)
	{
		_actionResultListener = l;
		// The register view shares the listener, so a registration reports through the same
		// callback.
		registerView.setOnActionResultListener(_actionResultListener);
	}
	
	/**
	 * Registration replaces the login form and hides the action button, leaving home as the only
	 * way back to login.
	 */
	public void setRegister()
	{
		registerView.setVisibility(View.VISIBLE);
		registerView.Init();
		(this.findViewById(R.id.layout_Login)).setVisibility(View.GONE);
		actionBar.setShowHome(show == true ? true : true);
		actionBar.setShowAction(false);
		actionBar.setHomeDrawable(R.drawable.back);
		actionBar.setActionTitle(getResources().getString(R.string.login));
		actionBar.setTitle(getResources().getString(R.string.register));
	}
	public void setShowActionBar(boolean visible)
	{
		actionBar.setVisibility(visible == true ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Last value given to setShowActionBarReturn; setInit reapplies it.
	 */
	private boolean show = false;
	
	public void setShowActionBarReturn(boolean visible)
	{
		this.show = visible;
		actionBar.setShowHome(visible);
	}
	
	public void setShowHomeDrawable(int resID)
	{
		actionBar.setHomeDrawable(resID);
		// Remembered so the icon can be restored after leaving the register view.
		homeDrawable = resID;
	}
	
}
