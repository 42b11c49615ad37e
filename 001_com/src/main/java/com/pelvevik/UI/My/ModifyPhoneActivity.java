/*
 * Changes the signed-in member's mobile number in three steps: check the current password, request
 * an SMS code for the new number, then submit that code. Each step runs its BusinessLogic call on
 * a new thread and posts a result code to the shared handler, which reveals the next section (200
 * the mobile section, 300 the code section), shows errors, or on 100 returns the new number with
 * result code 100 and finishes. Requesting a code also starts a one-second Timer that counts
 * seconds down from 30 and posts 10000, which the handler turns into countdown text on btnNext or,
 * at zero, re-enables input. The password, mobile and validCode fields carry input from onClick to
 * the worker threads.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.entity.GlobalInfo;

import java.util.Timer;
import java.util.TimerTask;

public class ModifyPhoneActivity extends AbstractBaseActivity implements View.OnClickListener
{
	private EditText txtMobile;
	private EditText txtValidCode;
	private EditText txtPassword;
	private TextView txtTips; // 短信提示
	private Button btnSubmit;
	private Button btnNext;
	private Button btnCheckPassword;
	private Dialog dialog;

	private String password;
	private String mobile; // 新手机号
	private String validCode; // 验证码

	public View.OnClickListener OnNext;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_phone_activity);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtValidCode = (EditText) findViewById(R.id.txtValidCode);
		// The watcher enables btnNext only while the box holds an 11-character number that
		// Utils.isPhoneNumberValid accepts.
		txtMobile.addTextChangedListener(watcher);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnCheckPassword = (Button) findViewById(R.id.btnCheckPassword);

		btnNext.setOnClickListener(this);
		btnCheckPassword.setOnClickListener(this);

		txtTips = (TextView) findViewById(R.id.txtTips);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling stops the countdown task from posting to the handler after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnCheckPassword)
		{
			// Blank or whitespace-only input is rejected locally; otherwise the untrimmed text is
			// stored and sent.
			if (txtPassword.getText().toString().trim().length() == 0)
			{
				CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_002);
			} else
			{
				password = txtPassword.getText().toString();
				new Thread(runCheckPassword).start();
			}
		} else if (v == btnNext)// 下一步
		{
			mobile = txtMobile.getText().toString();
			// The same length and validity check as the watcher is applied again at click time.
			if (mobile.length() != 11 || !Utils.isPhoneNumberValid(mobile))
			{
				CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_017);
			} else
			{
				// 展示验证码
				txtTips.setVisibility(View.VISIBLE);
				btnSubmit.setVisibility(View.VISIBLE);
				txtValidCode.setVisibility(View.VISIBLE);
				new Thread(runGetMobileCheckNo).start();
				TimerTask task = new TimerTask()
				{
					
					@Override
					public void run()
					{
						// Each tick runs on the timer's thread, decrements seconds and asks the
						// handler to redraw btnNext.
						seconds--;
						handler.sendEmptyMessage(10000);
					}
				};
				// A fresh Timer is created because a cancelled java.util.Timer cannot schedule new
				// tasks, and seconds is reset to 30 first.
				seconds = 30;
				timer = new Timer();
				// The mobile box stays disabled until the countdown reaches zero or a failure
				// resets it.
				txtMobile.setEnabled(false);
				// Delay 0 makes the first tick run at once, so seconds goes from 30 to 29 and the
				// button shows 29 immediately.
				timer.schedule(task, 0, 1000);
			}
		} else if (v == btnSubmit) // 提交
		{
			// A blank code is rejected before any thread starts; otherwise the untrimmed code is
			// sent.
			if (txtValidCode.getText().toString().trim().length() == 0)
			{
				CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_033);
				return;
			}
			validCode = txtValidCode.getText().toString();
			new Thread(run).start();
		}
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Replies that arrive after the activity has started finishing are dropped.
			if (((Activity) context).isFinishing() || Thread.currentThread().isInterrupted())
				return;
			if (dialog != null)
				try
				{
					dialog.dismiss();
					dialog = null;
				} catch (Exception e)
				{
				}
			switch (msg.what)
			{
				// A failure cancels the countdown, forces seconds to 0 and posts 10000, so the
				// default branch restores btnNext and unlocks txtMobile before the error is shown.
				case -1:
					timer.cancel();
					seconds = 0;
					handler.sendEmptyMessage(10000);
					if (msg.obj != null)
					{
						CommonFunction.ShowDialog(context, msg.obj.toString());
					} else
					{
						CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_032);
					}
					break;
				// A refused submit keeps the countdown running and only shows the server's reason
				// or the generic message.
				case -100:
					if (msg.obj != null)
					{
						CommonFunction.ShowDialog(context, msg.obj.toString());
					} else
					{
						CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_032);
					}
					break;
				// The caller receives the new number under the MOBILE extra with result code 100.
				case 100:
					CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_056);
					Intent intent = new Intent();
					intent.putExtra("MOBILE", mobile);
					setResult(100, intent);
					finish();
					break;

				case 200:
					findViewById(R.id.layoutMobile).setVisibility(View.VISIBLE);
					findViewById(R.id.layoutPassword).setVisibility(View.GONE);
					break;
				case 300:
					findViewById(R.id.layoutValidCode).setVisibility(View.VISIBLE);
					break;
				// Timer messages (10000) land here: with seconds at 12, btnNext shows
				// SendedValidCode formatted with 12 and stays gray and disabled; at 0 the text
				// resets, the button and mobile box are enabled and the timer is cancelled.
				default:
					if (seconds > 0)
					{
						btnNext.setText(String.format(context.getResources().getString(R.string.SendedValidCode, seconds)));
						btnNext.setTextColor(getResources().getColor(R.color.gray3));
						btnNext.setEnabled(false);
					} else
					{
						btnNext.setText(R.string.SendValidCode);
						btnNext.setTextColor(getResources().getColor(R.color.pelvevik));
						btnNext.setEnabled(true);
						txtMobile.setEnabled(true);
						timer.cancel();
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
				// Sends the password from step one together with the SMS code and the new number;
				// false means the server refused, and its reason comes from getErrorMessage.
				if (BusinessLogic.UpdateMobile(context, password, validCode, mobile))
					msg.what = 100;
				else
				{
					msg.what = -100;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e)
			{
				// An exception leaves obj null, so the handler shows MSG_MYHTINNS_032.
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 验证原始密码
	 */
	private Runnable runCheckPassword = new Runnable()
	{
		public void run()
		{
			Message msg = handler.obtainMessage();
			try
			{
				// The password is checked against the member number taken from GlobalInfo.
				if (BusinessLogic.CheckPassword(context, GlobalInfo.GetInstance(context).getvNo(), password))
					msg.what = 200;
				else
				{
					// A rejected password resets the countdown first; the 10000 message is queued
					// before the -1 message, so the button is restored before the error dialog
					// appears.
					timer.cancel();
					seconds = 0;
					handler.sendEmptyMessage(10000);
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e)
			{
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};

	private Runnable runGetMobileCheckNo = new Runnable()
	{
		public void run()
		{
			Message msg = handler.obtainMessage();
			try
			{
				// Requests an SMS code for the new number, passing the fixed type string
				// "register".
				if (BusinessLogic.GetMobileCheckNo(context, mobile, "register"))
					msg.what = 300;
				else
				{
					timer.cancel();
					seconds = 0;
					handler.sendEmptyMessage(10000);
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e)
			{
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 手机号有效时启用下一步按钮
	 */
	private TextWatcher watcher = new TextWatcher()
	{

		@Override
		public void afterTextChanged(Editable s)
		{
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

			// mobile is rewritten on every keystroke, so it always matches the box's current text.
			mobile = txtMobile.getText().toString();
			if (mobile.length() != 11 || !Utils.isPhoneNumberValid(mobile))
			{
				btnNext.setTextColor(getResources().getColor(R.color.gray3));
				btnNext.setEnabled(false);
			} else
			{
				btnNext.setTextColor(getResources().getColor(R.color.pelvevik));
				btnNext.setEnabled(true);
			}
		}
	};

	/**
	 * Shared between the timer thread, which decrements it, and the handler, which reads it to
	 * draw the countdown.
	 */
	private int seconds = 30;// 定义一个倒计时的全局变量

	/**
	 * Created here so onDestroy and the cancel calls in the failure paths have a Timer even when
	 * no code was ever requested.
	 */
	private Timer timer = new Timer();// 定义计时器
}
