/*
 * Changes the mobile number in two pages tracked by the step field. Page 1 takes the new number
 * and asks the server for a code (request type 2); only a successful reply switches to page 2 and
 * starts the resend countdown. Page 2 takes the code and the password and sends the change (type
 * 3). On success the listener gets the number and the fragment pops itself off the back stack. The
 * resend button sends type 1 for the kept number. A Timer task lowers countdownSeconds once a
 * second and a Handler redraws the button; onStop and the home button cancel that timer.
 */
package com.pelvevik.UI.fragment.My;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

//修改手机号
public class EditMobileFragment extends BaseFragment implements View.OnClickListener {
	private EditText passwordEdit;
	private EditText mobileEdit;
	Button timeButton;
	private TextView statusText;
	private TextView mobileText;
	private EditText validCodeEdit;
	/**
	 * Number typed on page 1. It is set on every send-code tap, even when validation then rejects
	 * it, and is used by the resend and update requests and saved across recreation.
	 */
	private String mobileNo;
	private View stepOneLayout;
	private View stepTwoLayout;
	/**
	 * Optional. When set, it receives the new number after a successful update, before the
	 * fragment pops itself.
	 */
	private EditPersonFragment.CompleteListener completeListener;

	/**
	 * Current page, 1 or 2. It changes only on a successful type 2 reply, on the home button and
	 * on state restore.
	 */
	int step = 1;
	/**
	 * Seconds left before a code can be requested again. startCountdown resets it from
	 * AppUtils.SMS_RESEND_SECONDS, the timer thread lowers it and the handler reads it.
	 */
	int countdownSeconds = 30;
	/**
	 * Replaced on each startCountdown, because a cancelled java.util.Timer cannot schedule new
	 * tasks.
	 */
	Timer timer = new Timer();
	/**
	 * Built together with the fragment, so tick messages run on the thread that created the
	 * fragment; the timer thread only posts to it.
	 */
	Handler handler = new CountdownHandler(this);
	
	public EditMobileFragment() {
		super();
	}
	public void setEditMobileComplishListener(EditPersonFragment.CompleteListener l){
		this.completeListener=l;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under "currentStep", which onCreateView reads back when the fragment is restored,
		// together with the number the code went to.
		outState.putInt("currentStep", step);
		outState.putString("mobileNo", mobileNo);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.editmobile_fragment, container, false);
		
		actionBar=(ActionBar)view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);
		actionBar.setOnClickHomeListener(new EditMobileHomeListener(this));
		
		passwordEdit = (EditText) view.findViewById(R.id.txtPassword);
		mobileEdit = (EditText) view.findViewById(R.id.txtMobile);
		timeButton=(Button)view.findViewById(R.id.lblTime);
		statusText = (TextView) view.findViewById(R.id.lblStatus);
		mobileText = (TextView) view.findViewById(R.id.lblMobile);

		timeButton.setOnClickListener(this);

		validCodeEdit=(EditText)view.findViewById(R.id.txtValidCode);
		
		stepOneLayout=view.findViewById(R.id.layoutStep1);
		stepTwoLayout=view.findViewById(R.id.layoutStep2);
				
		view.findViewById(R.id.btnSendValidCode).setOnClickListener(this);
		view.findViewById(R.id.btnNext).setOnClickListener(this);
		

		if (savedInstanceState != null) {
			// Keeps the current value of 1 if the key is missing; the restored number is also
			// shown on the code page.
			step = savedInstanceState.getInt("currentStep", step);
			mobileNo = savedInstanceState.getString("mobileNo");
			mobileText.setText(mobileNo);
		}
		// Runs after the restore, so a recreated fragment reopens on the saved page.
		updateStepVisibility();
		return view;
	}

	/**
	 * Only the values 1 and 2 show a layout; any other step value leaves both layouts hidden.
	 */
	final void updateStepVisibility() {
		stepOneLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
		stepTwoLayout.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Resend asks for a new code for the number kept from page 1. It shows no loading dialog
		// and starts the countdown at once, even if building the request threw.
		case R.id.lblTime:
	        RequestInfo reuqestInfo;
	        try {
				reuqestInfo=new RequestInfo(
						1,
				    		"/local/guest/GetMobileCheckNo/",
				    		new JSONObject().put("checkType", "register").put("mobileNo", mobileNo),
				    		new ResponseResult(),
				    		this);
				HttpUtils.send(activity, reuqestInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.startCountdown();
			break;
		case R.id.btnNext:

			// Checks the code before the password and shows one message at a time; only the
			// empty-password case moves focus.
			if (TextUtils.isEmpty(validCodeEdit.getText())) {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_033);
			}else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                DialogUtils.show(activity, getResources().getString(R.string.MSG_MYHTINNS_002));
                passwordEdit.requestFocus();
            }else {
				String password = passwordEdit.getText().toString();
				// Cancelable, so the user can close the spinner while the update is still pending;
				// otherwise onResponseSuccess or onFinishRequest closes it.
				dialog = DialogUtils.createLoadingDialog(getActivity(),getResources().getString(R.string.MSG_MYHTINNS_028));
				dialog.setCancelable(true);
				dialog.show();
		        	try {
						JSONObject jsParam=new JSONObject();
						jsParam.put("pass", password);
						jsParam.put("validCode", validCodeEdit.getText().toString());
						// Sends the number stored on page 1, not whatever the number field holds
						// now.
						jsParam.put("newMobile",mobileNo );
						
						reuqestInfo=new RequestInfo(
							3,
					    	"/local/guest/UpdateMobile/",
					    	jsParam,
					    	new ResponseResult(),
					    	this,
						    true);
						HttpUtils.send(activity, reuqestInfo);

					} catch (Exception e) {
						e.printStackTrace();
					}

			}
			break;
		case R.id.btnSendValidCode:
			// Read into the field before validation, so a rejected entry still replaces mobileNo.
			mobileNo = mobileEdit.getText().toString();
			if (TextUtils.isEmpty(mobileNo)) {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_005);
			}
			else {
				// Needs exactly 11 characters before AppUtils is asked; a 10-character entry fails
				// the length test and never reaches isPhoneNumberValid.
				if (mobileNo.length() != 11 || !AppUtils.isPhoneNumberValid(mobileNo)) {
					DialogUtils.show(activity, R.string.MSG_MYHTINNS_017);
				}
				else {
					dialog = DialogUtils.createLoadingDialog(activity, "");
					dialog.show();

					try {
						reuqestInfo = new RequestInfo(
								2,
								"/local/guest/GetMobileCheckNo/",
								new JSONObject().put("checkType", "register").put("mobileNo", mobileNo),
								new ResponseResult(),
								this);
						HttpUtils.send(activity, reuqestInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * The task is scheduled with delay 0, so the first tick runs at once. With a start value of 3
	 * the button shows 2, then 1 a second later; at the third tick, about two seconds in, the
	 * count reaches 0, the button is re-enabled and the timer is cancelled.
	 */
	private void startCountdown() {
		CountdownTask task=new CountdownTask(this);
		countdownSeconds=AppUtils.SMS_RESEND_SECONDS;
		timer = new Timer();
		timer.schedule(task, 0, 1000);
		// Disabled here as well, so the button is off before the first tick message is handled.
		timeButton.setEnabled(false);
	}

	/**
	 * Resets the label to the first-request text rather than the handler's ask-again text,
	 * re-enables the button and cancels the timer if there is one.
	 */
	final void stopCountdown() {
		timeButton.setText(R.string.getValidCode);
		timeButton.setEnabled(true);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the ticks while the fragment is not visible; the button comes back enabled.
		this.stopCountdown();
	}

	// requestType: 1 重新获取验证码, 2 获取验证码, 3 修改手机号
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestType) {
		// Closes the spinner for every request type, whether it succeeded or not.
		if(dialog!=null)dialog.dismiss();
		if (!response.isSuccess()) {
			// Failures are shown for types 2 and 3; a failed resend (type 1) stays silent.
			if (requestType != 1) {
				DialogUtils.show(activity, response.getMessage());
			}
		} else {
			if (requestType == 2) {
				// Only a confirmed type 2 reply moves to the code page and starts the countdown; a
				// type 1 success changes nothing here.
				step = 2;

				mobileText.setText(mobileNo);
				statusText.setText(R.string.SendedValidCode_Title);

				updateStepVisibility();
				startCountdown();
			}else if (requestType == 3) {
				DialogUtils.show(activity, R.string.MSG_MYHTINNS_068);
				//刷新其他数据
				if(completeListener!=null){
					// Called before the pop, while this fragment is still on the back stack.
					completeListener.onResetMobile(mobileNo);
				}
				FragmentManager fm=getFragmentManager();
				fm.popBackStack();
			}
		}
		// Every path returns the base class's result.
		return super.onResponseSuccess(response, requestType);
	}
	
	@Override
	public boolean onFinishRequest(int requestType) {
		// Dismisses only a dialog still on screen, so after onResponseSuccess has closed it this
		// does nothing more.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		return super.onFinishRequest(requestType);
	}

	/**
	 * One tick of the resend countdown: counts a second down off the main thread and lets the
	 * handler update the button.
	 */
	static class CountdownTask extends TimerTask {
		private final EditMobileFragment fragment;

		CountdownTask(EditMobileFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Runs on the Timer thread. The count is lowered before the message is sent, so the
			// handler reads the new value.
			fragment.countdownSeconds--;
			fragment.handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Shows the seconds left on the resend button; at zero the button may ask for a code again
	 * and the timer stops.
	 */
	static class CountdownHandler extends Handler {
		private final EditMobileFragment fragment;

		CountdownHandler(EditMobileFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Checked on every message: above 0 the count is shown; at 0 or below the countdown
			// ends.
			if (fragment.countdownSeconds > 0) {
				// Formats the SendedValidCode text with the seconds left, for example with 5 when
				// five seconds remain.
				fragment.timeButton.setText(String.format(fragment.activity.getResources().getString(R.string.SendedValidCode), fragment.countdownSeconds));
				fragment.timeButton.setEnabled(false);
			} else {
				fragment.timeButton.setText(R.string.getValidCodeAgain);
				fragment.timeButton.setEnabled(true);
				// Cancelled from the handler's thread, so no further ticks run and the count stays
				// at 0.
				fragment.timer.cancel();
			}
		}
	}

	/**
	 * Home of the title bar: from the code page it goes back to the number page; from the number
	 * page it leaves this screen.
	 */
	static class EditMobileHomeListener implements View.OnClickListener {
		private final EditMobileFragment fragment;

		EditMobileHomeListener(EditMobileFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Page 2 returns to page 1 in place instead of leaving the screen.
			if (fragment.step == 2) {
				fragment.step = 1;
				// Cancels the timer and resets the button, so leaving the code page leaves no
				// ticks running.
				fragment.stopCountdown();
				fragment.updateStepVisibility();
			} else {
				fragment.getFragmentManager().popBackStack();
			}
		}
	}

}
