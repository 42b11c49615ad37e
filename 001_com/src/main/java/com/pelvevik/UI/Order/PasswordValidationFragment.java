/*
 * Dialog that asks for an SMS check code before paying with a card balance, points or wallet, and
 * shows the current amount for the chosen type. The time button sends a code request for the
 * guest's mobile number and starts a once-a-second countdown. A background scheduler posts tick
 * messages to a main-thread handler, which updates the button and decrements `countdown`.
 * Confirming from the action bar dismisses the dialog and passes the trimmed code to the listener,
 * and a failed code request or `onStop` stops the countdown and re-enables the button.
 */
package com.pelvevik.UI.Order;
import com.pelvevik.Common.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 密码／验证码输入框
 */
@NBSInstrumented
public class PasswordValidationFragment extends BaseDialogFragment implements
		View.OnClickListener {
	private OnValidationListener listener;
	private Button timeButton;
	private EditText pwdInput;
	
	private TextView titleText;
	private TextView numberText;
	
	public static enum ValidationType {
		card, point, wallet;
	}

	private ValidationType validationType;
	private int amount;

	public static interface OnValidationListener {
		public void onValidated(String password, ValidationType type);
	}

	/** The code check of a payment by the type (stored-value card, points, wallet) of the amount. */
	public static PasswordValidationFragment newInstance(ValidationType type, float amount, OnValidationListener listener) {
		PasswordValidationFragment f = new PasswordValidationFragment();
		f.validationType = type;
		// The amount is truncated to whole units, so 12.9 is shown as 12.
		f.amount = (int) amount;
		f.listener = listener;
		Bundle args = new Bundle();
		args.putSerializable("validationType", type);
		args.putInt("amount", (int) amount);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onStop() {
		super.onStop();
		stopCountdown();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.password_validation_fragment,
				null);
		// When the fields were not set by `newInstance`, as for a recreated fragment, they are
		// read back from the arguments bundle.
		if (validationType == null && getArguments() != null) {
			validationType = (ValidationType) getArguments().getSerializable("validationType");
			amount = getArguments().getInt("amount");
		}
		initViews();
		return view;
	}

	private void initViews() {
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A quick second tap is ignored.
				if (CommonUtil2.isFastDoubleClick()) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				String pwd = pwdInput.getText().toString().trim();
				// An empty or whitespace-only code shows a message and keeps the dialog open.
				if(TextUtils.isEmpty(pwd)){
					DialogUtils.show(activity, "验证码不能为空");
					// Each early return calls `onClickEventExit` so that it stays paired with the
					// enter call.
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				dismiss();
				if (listener != null) {
					listener.onValidated(pwd, validationType);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		timeButton = (Button) view.findViewById(R.id.lblTime);
		titleText = (TextView) view.findViewById(R.id.title);
		numberText = (TextView) view.findViewById(R.id.number);
		pwdInput = (EditText) view.findViewById(R.id.txt_pwd);
		timeButton.setOnClickListener(this);
		switch (validationType) {
		case card:
			titleText.setText("储值卡当前余额为  ");
			numberText.setText("￥"+amount);
			break;
		case point:
			titleText.setText("当前账户积分:");
			numberText.setText(amount+"积分");
			break;
		case wallet:
			titleText.setText("当前剩余红包:");
			numberText.setText("￥"+amount);
			break;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this,v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A disabled button, as during a countdown, does not send another request.
		if (!v.isEnabled()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		switch (v.getId()) {
		case R.id.lblTime:
			requestValidCode(CommonUtil2.SMS_RESEND_SECONDS);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private int countdown;

	private void requestValidCode(int time) {
		countdown = time;
		GuestInfo guestInfo = GuestInfo.GetInstance();
		try {
			RequestInfo requestInfo = new RequestInfo(
					"/local/guest/GetMobileCheckNo/",
					new JSONObject().put("checkType","innerpay").put(
							"mobileNo", guestInfo.Mobile), new ResponseResult(),
					this);
			HttpUtils.send(activity, requestInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The countdown starts even when building or sending the request threw.
		startCountdown();
	}

	private ScheduledExecutorService scheduler;

	private void startCountdown() {
		// Each call creates a new executor that ticks once a second, starting at once; the previous
		// one is shut down first.
		if (scheduler != null) scheduler.shutdown();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new CountdownTask(), 0, 1,
				TimeUnit.SECONDS);
	}

	private class CountdownTask implements Runnable {
		@Override
		public void run() {
			// Runs on the scheduler thread and only posts messages; all view changes happen in
			// `handler` on the main thread.
			if (countdown <= 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void stopCountdown() {
		if (null != scheduler) {
			scheduler.shutdown();
			// Re-enables the button only when a countdown exists, and clears the reference in both
			// cases.
			timeButton.setEnabled(true);
			timeButton.setText(R.string.getValidCode);
		}
		scheduler = null;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// With a start of 60, successive ticks show 60 down to 1 and disable the button; once
			// `countdown` reaches 0, the next tick sends message 1.
			case 0:
				timeButton.setEnabled(false);
				timeButton
						.setText(String.format(activity.getResources().getString(R.string.SendedValidCode,countdown)));
				countdown--;
				break;
			case 1:
				timeButton.setEnabled(true);
				timeButton.setText(R.string.getValidCodeAgain);
				scheduler.shutdown();
				break;
			}
		};
	};

	@Override
	public boolean onResponseSuccess(ResponseResult response, int resultCode) {
		// On a failed response the server message is shown and the countdown is stopped so the
		// user can ask again at once.
		if (!response.isSuccess()) {
			ToastUtil.show(activity,
					response.getMessage());
			stopCountdown();
		}
		return super.onResponseSuccess(response, resultCode);
	}
}
