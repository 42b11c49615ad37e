/*
 * A three-step sign-up screen: step one sends a mobile number to get an SMS code, step two sends
 * that code with a name and password to register, and step three sends an identity card type and
 * number. Each request goes through HttpUtils with an integer request code from 1 to 4.
 * onResponseSuccess uses that code to move currentStep forward and calls showCurrentStep to switch
 * the visible layout. A Timer ticks once per second and posts to a Handler, which updates the
 * resend button on the main thread; onStop cancels it. currentStep and mobileNo are kept across
 * recreation through the saved instance state.
 */
package com.pelvevik.UI.fragment.My;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.RegisterResponse;
import com.pelvevik.entity.CardType;
import com.pelvevik.widget.MyPopupWindow;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The fragment is itself the click listener for every button and dispatches on the view id in
 * onClick.
 */
@Deprecated
public class RegisterFragment extends BaseFragment implements View.OnClickListener {
	private View stepOneLayout;
	private View stepTwoLayout;
	private View stepThreeLayout;
	private Button cardTypeButton;
	private TextView statusText;
	private TextView mobileLabel;
	private TextView showPasswordText;
	private Button sendCodeButton;

	private EditText nameInput;
	private EditText idNoInput;
	private EditText passwordInput;
	private EditText mobileInput;
	private EditText validCodeInput;

	private View descTitleView;
	private View descView;

	/**
	 * Reset to SMS_RESEND_SECONDS by startCountdown, decremented on the Timer thread and read on
	 * the main thread by countdownHandler.
	 */
	private int countdownSeconds = CommonUtil2.SMS_RESEND_SECONDS;

	/**
	 * startCountdown swaps in a new Timer each time, because a Timer that has been cancelled
	 * cannot schedule further tasks.
	 */
	private Timer countdownTimer = new Timer();
	/**
	 * 1 is number entry, 2 is code, name and password, and 3 is identity details; showCurrentStep
	 * checks only these three values.
	 */
	private int currentStep = 1;
	private String mobileNo;
	private boolean passwordShown;

	private MyPopupWindow cardTypePopup;
	private CardType selectedCardType = null;
	/**
	 * -1 means no card type has been picked yet. Any other value scrolls the list to the earlier
	 * pick when the popup opens again.
	 */
	private int selectedCardIndex = -1;

	/**
	 * Passed unchanged to resultListener.onLoginSuccess when the screen closes after step three,
	 * whether by skip or by a successful identity update.
	 */
	private int resultId;
	private LoginResultListener resultListener;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.register, container, false);
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);

		passwordInput = (EditText) view.findViewById(R.id.txtPassword);
		mobileInput = (EditText) view.findViewById(R.id.txtMobile);
		sendCodeButton = (Button) view.findViewById(R.id.lblTime);
		statusText = (TextView) view.findViewById(R.id.lblStatus);
		mobileLabel = (TextView) view.findViewById(R.id.lblMobile);
		sendCodeButton.setOnClickListener(this);
		validCodeInput = (EditText) view.findViewById(R.id.txtValidCode);

		nameInput = (EditText) view.findViewById(R.id.txtName);
		idNoInput = (EditText) view.findViewById(R.id.txtIdnoCode);

		stepOneLayout = view.findViewById(R.id.layoutStep1);
		stepTwoLayout = view.findViewById(R.id.layoutStep2);
		stepThreeLayout = view.findViewById(R.id.layoutStep3);

		descTitleView = view.findViewById(R.id.btnDescTitle);
		descView = view.findViewById(R.id.btnDesc);
		descTitleView.setOnClickListener(this);

		showPasswordText = (TextView) view.findViewById(R.id.btnShow);
		showPasswordText.setOnClickListener(this);

		view.findViewById(R.id.btnSendValidCode).setOnClickListener(this);
		view.findViewById(R.id.btnNext).setOnClickListener(this);
		view.findViewById(R.id.btnRegister).setOnClickListener(this);
		view.findViewById(R.id.btnIdnoType).setOnClickListener(this);

		// This is the same btnIdnoType view that was registered as a click target above; it later
		// shows the name of the chosen card type.
		cardTypeButton = (Button) view.findViewById(R.id.btnIdnoType);
		// A saved state brings back the step and the number; without one, the flow starts at step one.
		if (savedInstanceState != null) {
			currentStep = savedInstanceState.getInt("currentStep", currentStep);
			mobileNo = savedInstanceState.getString("mobileNo");
			mobileLabel.setText(mobileNo);
		}
		showCurrentStep();
		return view;
	}

	// Request codes: 1 resend code, 2 send code, 3 register, 4 update identity
	@Override
	public boolean onResponseSuccess(ResponseResult response, int what) {
		// Failures show the server message, except for request code 1 (resend). A failed resend
		// stays silent while its countdown keeps running.
		if (!response.isSuccess()) {
			if (what != 1) {
				DialogUtils.show(activity, response.getMessage());
			}
		} else {
			// The server accepted the number, so the screen moves to step two and locks the resend
			// button for the countdown.
			if (what == 2) {
				currentStep = 2;
				mobileLabel.setText(mobileNo);
				statusText.setText(R.string.SendedValidCode_Title);
				showCurrentStep();
				startCountdown();
			} else if (what == 3) {
				currentStep = 3;
				showCurrentStep();
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_058);
			} else if (what == 4) {
				getFragmentManager().popBackStackImmediate();
				if (resultListener != null) {
					resultListener.onLoginSuccess(resultId);
				}
			}
		}
		return super.onResponseSuccess(response, what);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones read back in onCreateView.
		outState.putInt("currentStep", currentStep);
		outState.putString("mobileNo", mobileNo);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Exactly one step layout is visible. Step three swaps the title and adds a skip action that
	 * closes the screen and reports success without updating identity.
	 */
	private void showCurrentStep() {
		stepOneLayout.setVisibility(currentStep == 1 ? View.VISIBLE : View.GONE);
		stepTwoLayout.setVisibility(currentStep == 2 ? View.VISIBLE : View.GONE);
		stepThreeLayout.setVisibility(currentStep == 3 ? View.VISIBLE : View.GONE);
		if (currentStep == 3) {
			actionBar.setShowAction(true);
			actionBar.setActionTitle(R.string.skip);
			actionBar.setOnClickActionListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skip closes the screen; success is reported when a listener is set.
					getFragmentManager().popBackStackImmediate();
					if (resultListener != null) {
						resultListener.onLoginSuccess(resultId);
					}
				}
			});
			actionBar.setTitle(R.string.perfection);
		} else {
			actionBar.setShowAction(false);
			actionBar.setTitle(R.string.create_account);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnIdnoType: {
			showCardTypePopup();
		}
			break;
		// lblTime is sendCodeButton. A resend reuses the stored mobileNo with request code 1 and
		// restarts the countdown at once, without waiting for the response.
		case R.id.lblTime: {
			try {
				HttpUtils.send(activity, new RequestInfo(1, "/local/guest/GetMobileCheckNo/", new JSONObject()
						.put("checkType", "register").put("mobileNo", mobileNo), new ResponseResult(), this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			startCountdown();

		}
			break;
		case R.id.btnShow: {
			// Toggling with an empty password does nothing, so the label and passwordShown stay in
			// step.
			if (TextUtils.isEmpty(passwordInput.getText().toString()))
				return;
			if (!passwordShown) {
				showPasswordText.setText("隐藏");
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				// Puts the cursor back at the end of the text after the transformation method
				// changes.
				passwordInput.setSelection(passwordInput.getText().toString().length());
			} else {
				showPasswordText.setText("显示");
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordInput.setSelection(passwordInput.getText().toString().length());
			}
			passwordShown = !passwordShown;
			passwordInput.postInvalidate();
		}
			break;
		case R.id.btnNext: {
			if (TextUtils.isEmpty(validCodeInput.getText())) {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_033);
				return;
			}
			// After trimming, the name must be made wholly of characters in U+4E00–U+9FA5 or
			// wholly of Latin letters. "LiLei" passes, but "Li Lei" fails because of the inner
			// space, and a mix of scripts also fails.
			if (!nameInput.getText().toString().trim().matches("[\u4e00-\u9fa5]+|[a-zA-Z]+")) {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_0041);
				nameInput.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(passwordInput.getText())) {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_002);
				passwordInput.requestFocus();
				return;
			}
			dialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_009));
			dialog.setCancelable(true);
			dialog.show();
			try {
				// Request code 3 sends the mobileNo confirmed in step one, not the current field
				// text, so edits made to the field after the code was sent are ignored.
				HttpUtils.send(activity, new RequestInfo(3, "/local/guest/register/", new JSONObject().put("name",
						nameInput.getText().toString().trim()).put("pass", passwordInput.getText().toString().trim())
						.put("mobile", mobileNo).put("checkNo", validCodeInput.getText().toString().trim()), new RegisterResponse(),
						this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.btnSendValidCode: {
			// mobileNo is stored before it is checked, so rejected input still replaces the
			// earlier value.
			mobileNo = mobileInput.getText().toString();
			if (TextUtils.isEmpty(mobileNo)) {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_005);
				return;
			}
			// The number needs exactly 11 characters and must also pass
			// CommonUtil2.isPhoneNumberValid. A 10-digit entry goes to the error branch.
			if (mobileNo.length() == 11 && CommonUtil2.isPhoneNumberValid(mobileNo)) {
				dialog = DialogUtils.createLoadingDialog(activity, "");
				dialog.show();
				try {
					HttpUtils.send(activity, new RequestInfo(2, "/local/guest/GetMobileCheckNo/", new JSONObject()
							.put("checkType", "register").put("mobileNo", mobileNo), new ResponseResult(), this));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_017);
				return;
			}
		}
			break;
		case R.id.btnRegister: {
			submitIdentity();
		}
			break;
		case R.id.btnDescTitle: {
			descView.setVisibility(descView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * A card type is required. The number is checked with CommonUtil2.CheckIDNumber only for type
	 * code "C01"; for any other type it is sent as typed, even if empty. The request uses code 4
	 * and is built with an extra true flag.
	 */
	private void submitIdentity() {
		if (selectedCardType == null) {
			DialogUtils.show(activity, R.string.MSG_MYHTINNS_027);
		} else if (selectedCardType.code.equals("C01") && !CommonUtil2.CheckIDNumber(idNoInput.getText().toString())) {
			DialogUtils.show(activity, R.string.MSG_MYHTINNS_029);
		} else {
			dialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_040));
			dialog.show();
			try {
				HttpUtils.send(activity, new RequestInfo(4, "/local/guest/UpdateGuest/", new JSONObject().put("idNo",
						idNoInput.getText().toString().trim()).put("name", nameInput.getText().toString().trim())
						.put("idType", selectedCardType.code), new ResponseResult(), this, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new popup is built on each call. Tapping an item stores the type and its index, writes the
	 * type name on the button and dismisses the popup.
	 */
	private void showCardTypePopup() {
		cardTypePopup = new MyPopupWindow(activity, R.layout.select_checkin_night);
		((TextView) cardTypePopup.findViewById(R.id.title)).setText(R.string.MSG_MYHTINNS_027);
		ListView listView = (ListView) cardTypePopup.findViewById(R.id.night_list);
		final CardTypeAdapter adapter = new CardTypeAdapter(activity, 1, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				selectedCardType = adapter.getItem(position);
				selectedCardIndex = position;
				cardTypeButton.setText(selectedCardType.name);
				cardTypePopup.dismiss();
			}
		});
		if (selectedCardIndex != -1)
			listView.setSelection(selectedCardIndex);
		// The popup is centered over the activity's content root view.
		cardTypePopup.showAtLocation((android.view.View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
	}

	/**
	 * With a period of 1000 ms and no initial delay, the first tick fires at once. Starting from N
	 * seconds, the button shows N-1 right away and becomes enabled again at the tick that reaches
	 * 0, about N-1 seconds later.
	 */
	private void startCountdown() {
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				countdownSeconds--;
				// The Timer runs on its own thread, so view changes are posted to the handler. The
				// value 10000 is not checked there; the handler reads only countdownSeconds.
				countdownHandler.sendEmptyMessage(10000);
			}
		};
		countdownSeconds = CommonUtil2.SMS_RESEND_SECONDS;
		countdownTimer = new Timer();
		countdownTimer.schedule(timerTask, 0, 1000);
		// The button is disabled before the first tick arrives, so a second tap cannot start
		// another request.
		sendCodeButton.setEnabled(false);
	}

	/**
	 * Restores the first-time label rather than the "again" label, and cancels the timer so no
	 * further ticks are posted.
	 */
	private void stopCountdown() {
		sendCodeButton.setText(R.string.getValidCode);
		sendCodeButton.setEnabled(true);
		if (countdownTimer != null)
			countdownTimer.cancel();
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * fragment.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (countdownSeconds > 0) {
				sendCodeButton.setText(String.format(activity.getResources().getString(R.string.SendedValidCode), countdownSeconds));
				sendCodeButton.setEnabled(false);
			} else {
				sendCodeButton.setText(R.string.getValidCodeAgain);
				sendCodeButton.setEnabled(true);
				// Stops the ticks once the count reaches zero, so countdownSeconds does not go
				// negative.
				countdownTimer.cancel();
			}
		};
	};

	@Override
	public void onStop() {
		super.onStop();
		// The countdown does not survive leaving the screen. When the user comes back, the button
		// is enabled and shows its first-time label.
		stopCountdown();
	};

}
