/*
 * Recovers a password by SMS: once an 11-digit number passes Utils.isPhoneNumberValid, btnNext
 * requests a check code on a worker thread and starts a 30-second countdown. A Timer posts a tick
 * each second, and the handler's default case redraws or resets btnNext from the shared seconds
 * field. Submitting sends the mobile and entered code through run, and the handler reacts to the
 * outcome, finishing the activity with a message on success.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.Timer;
import java.util.TimerTask;

public class FindPasswordActivity extends AbstractBaseActivity implements
		View.OnClickListener {
	private String mobile;
	private String validCode;
	private Dialog dialog;
	private EditText txtMobile;
	private Button btnNext;
	private TextView txtTips;
	private EditText txtValidCode;
	private Button btnSubmit;
	/**
	 * Runs on the main thread; before any case it dismisses this class's own dialog field if it is
	 * set.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (((Activity) context).isFinishing())
				return;
			if (Thread.currentThread().isInterrupted())
				return;

			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception ex) {
				}
			}

			switch (msg.what) {
				case -100:
					if (msg.obj != null)
						CommonFunction.ShowDialogWithFinish(context, msg.obj.toString());
					else
						CommonFunction.ShowDialogWithFinish(context, R.string.MSG_MYHTINNS_032);
					break;
				// The check code was sent, so the submit button is shown.
				case 1:
					btnSubmit.setVisibility(View.VISIBLE);
					break;
				// Failure from either request: the countdown stops, btnNext and the mobile field
				// are re-enabled, and the server message is shown, or the activity finishes with a
				// default text.
				case -1:
					btnNext.setText(R.string.SendValidCode);
					btnNext.setTextColor(getResources().getColor(R.color.white));
					btnNext.setEnabled(true);
					timer.cancel();
					txtMobile.setEnabled(true);
					if (msg.obj != null)
						CommonFunction.ShowDialog(context, msg.obj.toString());
					else
						CommonFunction.ShowDialogWithFinish(context, R.string.MSG_MYHTINNS_032);
					break;
				case 100:
					CommonFunction.ShowDialogWithFinish(context, R.string.MSG_MYHTINNS_048);
					break;
				// Timer ticks arrive as 10000; while seconds is above 0 the button shows the
				// countdown and stays disabled, and at 0 it resets and the timer is cancelled.
				default:
					if (seconds > 0) {
						btnNext.setText(String.format(context.getResources().getString(R.string.SendedValidCode, seconds)));
						btnNext.setTextColor(getResources().getColor(R.color.gray3));
						btnNext.setEnabled(false);
					} else {
						btnNext.setText(R.string.SendValidCode);
						btnNext.setTextColor(getResources().getColor(R.color.white));
						btnNext.setEnabled(true);
						timer.cancel();
						txtMobile.setEnabled(true);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// On success the handler shows a message and finishes; on false the message carries
			// the server error and ends up as -1.
			Message msg = handler.obtainMessage();
			try {
				boolean result = BusinessLogic.GetPassword(context, mobile, validCode);
				if (result) {
					msg.what = 100;
				} else {
					msg.what = -100;
					msg.obj = BusinessLogic.getErrorMessage();
					msg.what = -1;
				}
			} catch (Exception ex) {
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};
	private Runnable runGetMobileCheckNo = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				// On failure the timer is cancelled here as well, so no further ticks are posted.
				boolean result = BusinessLogic.GetMobileCheckNo(context, mobile, "getpassword");
				if (result)
					msg.what = 1;
				else {
					timer.cancel();
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception ex) {
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			mobile = txtMobile.getText().toString();
			// The button is enabled only for exactly 11 characters that also pass
			// Utils.isPhoneNumberValid.
			if (mobile.length() == 11 && Utils.isPhoneNumberValid(mobile)) {
				btnNext.setTextColor(getResources().getColor(R.color.white));
				btnNext.setEnabled(true);
			} else {
				btnNext.setTextColor(getResources().getColor(R.color.gray3));
				btnNext.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	/**
	 * Replaced on each send because a cancelled Timer cannot schedule new tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Decremented on the timer thread and read by the handler on the main thread.
	 */
	private int seconds = 30;

	@Override
	public void onClick(View v) {
		if (v == btnNext) {
			mobile = txtMobile.getText().toString();

			txtTips.setVisibility(View.VISIBLE);
			btnSubmit.setVisibility(View.VISIBLE);
			txtValidCode.setVisibility(View.VISIBLE);

			new Thread(runGetMobileCheckNo).start();

			// The task runs at once and then every 1000 ms, so the first tick shows 29 and the
			// thirtieth reaches 0 and resets the button.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					seconds -= 1;
					handler.sendEmptyMessage(10000);
				}
			};
			seconds = 30;
			timer = new Timer();
			// The number is locked while the countdown runs, so the code is tied to the number it
			// was sent to.
			txtMobile.setEnabled(false);
			timer.schedule(task, 0, 1000);
		} else if (v == btnSubmit) {
			// A code that is blank after trimming is rejected before any request is made.
			if (txtValidCode.getText().toString().trim().length() == 0) {
				CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_033);
			}else {
				validCode = txtValidCode.getText().toString();
				new Thread(run).start();
			}
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		txtValidCode = (EditText) findViewById(R.id.txtValidCode);

		txtMobile.addTextChangedListener(watcher);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		txtTips = (TextView) findViewById(R.id.txtTips);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

	}

	public View.OnClickListener OnNext;

}
