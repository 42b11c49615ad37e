/*
 * Phone check view in two steps. Once a valid 11-digit number is entered, the send button is
 * enabled. Pressing send requests a registration code on a worker thread and starts a 30-second
 * countdown on a Timer. Pressing submit verifies the entered code on another worker thread. All
 * results and countdown ticks arrive as messages to one Handler, which updates the buttons and
 * calls OnNext with this view when verification succeeds. The what codes are 1 and -1 for sending,
 * 100 and -100 for verifying, and any other value is a countdown tick.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;

import java.util.Timer;
import java.util.TimerTask;

public class SendValidCodeView extends LinearLayout implements View.OnClickListener {

	private Button btnNext;
	private Button btnSubmit;
	private EditText txtValidCode;
	public View.OnClickListener OnNext;
	private TextView txtTips;
	private EditText txtMobile;

	public String getMobile() {
		return mobile;
	}

	private String mobile;
	private Dialog dialog;

	public String getValidCode() {
		return txtValidCode.getText().toString();
	}

	public SendValidCodeView(Context context) {
		super(context);
		Init(context);
	}

	public SendValidCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so its
	 * messages run on that thread while work threads and the Timer post to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (Thread.currentThread().isInterrupted())
				return;

			// Casts the context to Activity, so the view must sit in an Activity. Messages that
			// arrive after the activity starts finishing are dropped.
			if (((Activity) getContext()).isFinishing())
				return;

			// Any message, including a countdown tick, dismisses a pending verify dialog, because
			// this runs before the switch.
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception ex) {

				}
			}

			switch (msg.what) {
			case 100:
				btnSubmit.setEnabled(true);
				if (OnNext != null) {
					OnNext.onClick(SendValidCodeView.this);
				}
				break;
			case -100:
				btnSubmit.setEnabled(true);
				if (msg.obj != null) {
					CommonFunction.ShowDialog(getContext(), msg.obj.toString());
				} else {
					CommonFunction.ShowDialog(getContext(), "验证码验证失败，请重新尝试");
				}
				break;
			// Sending succeeded: only the submit button is shown, and the countdown keeps running.
			case 1:
				btnSubmit.setVisibility(VISIBLE);
				break;
			// Sending failed: the countdown stops and the number field is unlocked so the code can
			// be requested again.
			case -1:
				txtTips.setText(R.string.MSG_MYHTINNS_051);
				btnNext.setText(R.string.SendValidCode);
				btnNext.setTextColor(getResources().getColor(R.color.white));
				btnNext.setEnabled(true);
				timer.cancel();
				txtMobile.setEnabled(true);
				if (msg.obj != null) {
					CommonFunction.ShowDialog(getContext(), msg.obj.toString());
				} else {
					CommonFunction.ShowDialog(getContext(), R.string.MSG_MYHTINNS_032);
				}

				break;
			default:

				// Worked example: the first tick runs at once and drops seconds from 30 to 29.
				// Twenty-nine ticks later seconds reaches 0, which restores the button and cancels
				// the timer.
				if (seconds > 0) {
					btnNext.setText(String.format(getContext().getResources().getString(R.string.SendedValidCode,
							seconds)));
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
		}
	};

	/**
	 * Sends the request. true gives what 1. false cancels the timer and gives what -1 with the
	 * server's error. An exception gives what -1 with no obj, so the handler falls back to
	 * MSG_MYHTINNS_032.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {

			Message msg = handler.obtainMessage();
			try {
				if (BusinessLogic.GetMobileCheckNo(getContext(), mobile, "register")) {
					msg.what = 1;
				} else {
					// The -1 branch of the handler cancels again, which has no further effect on a
					// Timer that is already cancelled.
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

	/**
	 * Decremented on the Timer thread and read on the handler's thread.
	 */
	private int seconds = 30;

	/**
	 * Replaced with a new Timer on each send, because a cancelled Timer cannot schedule tasks
	 * again.
	 */
	private Timer timer = new Timer();

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mobile = txtMobile.getText().toString();
			// The button is enabled only when the text has exactly 11 characters and passes
			// Utils.isPhoneNumberValid. mobile follows every edit.
			if (mobile.length() == 11 && Utils.isPhoneNumberValid(mobile)) {
				btnNext.setTextColor(getResources().getColor(R.color.white));
				btnNext.setEnabled(true);
			} else {
				btnNext.setTextColor(getResources().getColor(R.color.gray3));
				btnNext.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void Init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sendvalidcode_view, this);
		txtTips = (TextView) findViewById(R.id.txtTips);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);
		btnNext.setEnabled(false);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		txtValidCode = (EditText) findViewById(R.id.txtValidCode);
		txtMobile = (EditText) findViewById(R.id.txtMobile);
		txtMobile.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		if (v == btnNext) {
			mobile = txtMobile.getText().toString();
			btnSubmit.setVisibility(VISIBLE);
			txtValidCode.setVisibility(VISIBLE);

			new Thread(run).start();

			// 启动倒计时
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					seconds--;
					handler.sendEmptyMessage(10000);
				}
			};
			// Reset before scheduling, so the first tick shows 29.
			seconds = 30;
			timer = new Timer();

			// Locks the number field during the countdown, so the number that was sent stays the
			// one shown.
			txtMobile.setEnabled(false);
			timer.schedule(task, 0, 1000);
		} else if (v == btnSubmit) {

			// A code of only spaces is rejected, but the code sent for checking is not trimmed.
			if (txtValidCode.getText().toString().trim().length() == 0) {
				CommonFunction.ShowDialog(getContext(), R.string.MSG_MYHTINNS_033);
				return;
			}
			dialog = CommonFunction.createLoadingDialog(getContext(), "正在校验验证码,请稍候...");
			dialog.setCancelable(false);
			dialog.show();
			// Stays disabled until a 100 or -100 message enables it again, which blocks a second
			// submit while the check runs.
			btnSubmit.setEnabled(false);
			final String validcode = txtValidCode.getText().toString();
			new Thread(new Runnable() {

				@Override
				public void run() {
					boolean bvalidCodeCheckResult = false;
					Message msg = handler.obtainMessage();
					try {
						bvalidCodeCheckResult = BusinessLogic.VerifyCheckNo(getContext(), mobile, validcode);
						if (bvalidCodeCheckResult) {
							msg.what = 100;
						} else {
							msg.what = -100;
							msg.obj = BusinessLogic.getErrorMessage();
						}
					} catch (Exception ex) {
						msg.what = -100;
					}
					handler.sendMessage(msg);

				}
			}).start();
		}
	}

	/**
	 * Returns the view to its starting layout, with send disabled and submit hidden. The timer and
	 * seconds are not touched.
	 */
	public void clear() {
		txtTips.setText(R.string.MSG_MYHTINNS_050);
		btnNext.setEnabled(false);
		txtMobile.setText("");
		txtValidCode.setText("");
		btnSubmit.setVisibility(GONE);
	}
}
