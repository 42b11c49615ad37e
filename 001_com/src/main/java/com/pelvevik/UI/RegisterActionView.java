/*
 * A two-step registration view: a code-sending child comes first, then a details form, and each
 * child hands control back by calling this view's onClick through its OnNext field. When the form
 * step finishes, the view copies every field, shows a loading dialog and runs the registration
 * call on a worker thread. The worker posts the outcome to a Handler bound to the Looper of the
 * thread that built the view. The handler dismisses the dialog and shows a success or error
 * message. On success it also clears both forms and reports the request code to the result
 * listener.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.UI.My.RegisterView;
import com.pelvevik.UI.My.SendValidCodeView;

public class RegisterActionView extends LinearLayout implements View.OnClickListener
{
	private SendValidCodeView viewValidCode;
	private RegisterView viewRegister;
	private LoginActionView.OnActionResultListener resultListener;
	/**
	 * Stays -1 until setRequestCode is called; it is passed back unchanged to the listener on
	 * success.
	 */
	private int requestCode = -1;
	/**
	 * Copied from both children on the UI thread just before the worker starts; the worker reads
	 * only these fields.
	 */
	private String checkNo,name,password,email,sex,mobile;
	private void Init(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View child = inflater.inflate(R.layout.register, this);
		viewValidCode = (SendValidCodeView)child.findViewById(R.id.viewValidCode);
		// onClick tells the steps apart by comparing the passed view with each child, so it only
		// reacts when a child passes itself.
		viewValidCode.OnNext = this;
		viewRegister = (RegisterView)child.findViewById(R.id.viewRegister);
		viewRegister.OnNext = this;
	}
	public void setRequestCode(int requestCode)
	{
		this.requestCode = requestCode;
	}
	public RegisterActionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Init(context);
	}
	public RegisterActionView(Context context)
	{
		super(context);
		Init(context);
	}
	public void restoreUI()
	{
		viewRegister.clear();
		viewValidCode.clear();
	}
	/**
	 * Resets to step one: the code view is shown, the form is hidden and both are cleared.
	 */
	public void Init()
	{
		viewValidCode.setVisibility(View.VISIBLE);
		viewRegister.setVisibility(View.GONE);
		restoreUI();
	}
	@Override
	public void onClick(View v)
	{
		if(v == viewValidCode)
		{
			//校验验证码成功(向服务器发送短信验证码成功？)
			viewValidCode.setVisibility(View.GONE);
			viewRegister.setVisibility(View.VISIBLE);
		}
		else if(v == viewRegister)
		{
			checkNo = viewValidCode.getValidCode();
			sex = viewRegister.sex;
			email = viewRegister.mail;
			name = viewRegister.name;
			password = viewRegister.pass;
			mobile = viewValidCode.getMobile();
			dialog = CommonFunction.createLoadingDialog(getContext(), getResources().getString(R.string.MSG_MYHTINNS_009));
			dialog.show();
			Thread thread = new Thread(run);
			thread.start();
		}
	}
	private Dialog dialog = null;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(Thread.currentThread().isInterrupted())
			{
				return;
			}
			// The cast requires the view to sit directly in an Activity context; nothing is shown
			// once that Activity is finishing.
			if( ((Activity)getContext()).isFinishing())
			{
				return;
			}
			if (dialog != null)
			{
				// Errors from dismiss are swallowed so that the result message is still shown.
				try{
				dialog.dismiss();
				dialog = null;
				}catch(Exception e){}
			}
			switch(msg.what)
			{
			case 1:
				CommonFunction.ShowDialog(getContext(), R.string.MSG_MYHTINNS_058);
				// Without a listener only the success message appears; the forms are not cleared.
				if(resultListener != null)
				{
					restoreUI();
					resultListener.onResult(RegisterActionView.this, requestCode);
				}
				break;
			case -1:
				// obj holds the server text from getErrorMessage when registration returned false;
				// an exception leaves it null, so the generic string is shown.
				if(msg.obj != null)
				{
					CommonFunction.ShowDialog(getContext(), msg.obj.toString());
				}
				else
				{
					CommonFunction.ShowDialog(getContext(), R.string.MSG_ERRORMESSAGE_003);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Runnable run = new Runnable()
	{
		@Override
		public void run()
		{
			Message msg = handler.obtainMessage();
			try
			{
				// Runs off the UI thread: true becomes what=1; false becomes what=-1 with the
				// error text.
				boolean bl = BusinessLogic.RegiterforNormal(getContext(), name,password,checkNo,email,sex,mobile);
				if(bl)
				{
					msg.what = 1;
				}
				else
				{
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			}
			catch (Exception e)
			{
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// In the form step Back returns to the code step. In the code step Back is also consumed,
		// so it never reaches super.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(viewRegister.getVisibility() == View.VISIBLE)
			{
				viewRegister.setVisibility(View.GONE);
				viewValidCode.setVisibility(View.VISIBLE);
				return true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void setOnActionResultListener(LoginActionView.OnActionResultListener resultListener)
	{
		this.resultListener = resultListener;
	}
}
