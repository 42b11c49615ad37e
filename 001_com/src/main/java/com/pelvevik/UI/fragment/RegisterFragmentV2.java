/*
 * Collects a mobile number, plus an optional invitation code, asks the server whether it is
 * registered, and routes the user by the reply. The next button, or the action bar's action, calls
 * submitMobile, which validates the number, sends a VerifyMobile request and stores the number and
 * invitation code in prefs. The reply comes back through onResponseSuccess or onResponseError.
 * There the result code, together with loginType and resetPassword, picks a login popup, a
 * register popup or the code screen. resetPassword is set from the login popup's change-password
 * button and changes the title, how the next reply is handled and the mode of the code screen.
 */
package com.pelvevik.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.PrefsUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestManager;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.common.EventTracker;
import com.almenex.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送手机号fragment修改版，根据request弹出重设密码提示或不弹出
 */
public class RegisterFragmentV2 extends BaseFragment implements View.OnClickListener {
	public LinearLayout invitationLayout;
	public ImageView invitationCodeImage;// 邀请码图标
	public EditText invitationCodeEditText;// 邀请码
	public EditText phoneEditText;
	public Button nextButton;
	private ActionBar actionBar;
	/**
	 * Records which control started the last submit: true for the action bar, false for the next
	 * button.
	 */
	private boolean actionBarClicked;
	/**
	 * Put into the phone field when the view is created; set only through newInstance.
	 */
	private String presetMobile;
	private String source;
	private String loginType;//登录方式，动态密码登录

	private final int normalMode = 0;
	private final int resetMode = 1;
	private final int noneMode = -1;
	/**
	 * Becomes true only through enterResetMode and is never cleared here; it survives into later
	 * requests from the same fragment.
	 */
	private boolean resetPassword = false;

	/**
	 * Stores the values on fields rather than in the arguments Bundle, so they are present only on
	 * instances made by this factory.
	 */
	public static RegisterFragmentV2 newInstance(String presetMobile, String source, String loginType) {
		RegisterFragmentV2 fragment = new RegisterFragmentV2();
		fragment.presetMobile = presetMobile;
		fragment.source = source;
		fragment.loginType = loginType;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		EventTracker.onEvent(getActivity(), "100002");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.register_layout, null);
		// initViews must run first, because initPhoneInput and updateTitle use the phoneEditText
		// and actionBar it looks up.
		initViews();
		initPhoneInput();
		updateTitle();
		return view;
	}

	/**
	 * loginType wins over resetPassword; when neither applies, the layout's own title stays.
	 */
	private void updateTitle() {
		if (loginType != null) {
			actionBar.setTitle("动态密码登录");
		} else if (resetPassword) {
			actionBar.setTitle("重置密码");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showKeyboardDelayed();
	}

	/**
	 * A missing "isLogin" pref, or any value other than "1" (for example "0"), counts as not
	 * logged in.
	 */
	private boolean isNotLoggedIn(){
		if(PrefsUtil.getString("isLogin", null) == null){
			return true;
		}else {
			return !PrefsUtil.getString("isLogin", null).equals("1");
		}
	}

	private void initViews() {
		invitationLayout = (LinearLayout) view.findViewById(R.id.layInvitationcode);
		invitationCodeImage = (ImageView) view.findViewById(R.id.imgInvitationCode);
		// The invitation icon is offered only to users who are not logged in.
		if (isNotLoggedIn()) {
			invitationCodeImage.setVisibility(View.VISIBLE);
		} else {
			invitationCodeImage.setVisibility(View.GONE);
		}
		invitationCodeEditText = (EditText) view.findViewById(R.id.edtInvitationCode);
		phoneEditText = (EditText) view.findViewById(R.id.edtPhone);
		nextButton = (Button) view.findViewById(R.id.btnPhoneNext);
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);

		nextButton.setOnClickListener(this);
		invitationCodeImage.setOnClickListener(this);

		actionBar.setOnClickActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionBarClicked = true;
				submitMobile();
			}
		});
	}

	TextWatcher phoneTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button follows the trimmed text, so input made only of spaces counts as empty.
			if (ListUtils.isEmpty(s.toString().trim())) {
				setNextEnabled(false);
			} else {
				setNextEnabled(true);
			}
		}
	};

	private void initPhoneInput() {
		setNextEnabled(false);
		phoneEditText.addTextChangedListener(phoneTextWatcher);
		// Setting the text after the watcher is attached lets a preset number enable the next
		// button at once.
		phoneEditText.setText(presetMobile);
		LogUtil.info("h5", "login mobile:" + presetMobile);
	}

	@Override
	public boolean onBeforeRequest(int requestCode) {
		// Shows a modal loading dialog before each request that BaseFragment sends for this
		// fragment.
		dialog = com.pelvevik.Common.DialogUtil.createLoadingDialog(activity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return super.onBeforeRequest(requestCode);
	}

	/**
	 * Touches the button only when its state actually changes.
	 */
	private void setNextEnabled(boolean enabled) {
		if (enabled && !nextButton.isEnabled()) {
			nextButton.setEnabled(true);
		} else if (!enabled && nextButton.isEnabled()) {
			nextButton.setEnabled(false);
		}
	}

	/**
	 * A reply in reset mode with a code other than 1 never gets here, because onResponseSuccess
	 * diverts it to the register popup. Traces: code 1 with no reset and no loginType shows the
	 * login popup; loginType set with code 0 shows the register popup; code 1 with loginType set
	 * sets "isRegister" and opens the code screen.
	 */
	private void handleRegisterResult(ResponseResult rd) {
		setNextEnabled(true);
		LogUtil.debug("RegistFragment", "-----------------" + rd.getCode());
		if (rd.getCode() == 1 && !resetPassword && loginType == null) {//已注册，显示登陆
			showLoginPopup();
		} else if (loginType != null && rd.getCode() != 1) {//登录但未注册，弹出注册层
			showRegisterPopup();
		} else { //显示验证码
			PrefsUtil.putString("isRegister", "1");
			gotoRegisterCode();
		}

	}

	/**
	 * When source is "HotelDetail", the activity finishes without a result; otherwise it returns
	 * RESULT_OK with loginStatus true and the typed mobile.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		if (!TextUtils.isEmpty(source) && source.equals("HotelDetail")) {
			activity.finish();
		} else {
			data.putExtra("loginStatus", true);
			data.putExtra("mobile", phoneEditText.getText().toString());
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		}
	}

	private void showLoginPopup() {
		MyPopupWindow popupWindow = new MyPopupWindow(activity, R.layout.change_pwd_and_login);
		((Button) popupWindow.findViewById(R.id.btnLogin)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult();
				popupWindow.dismiss();
			}
		});
		((Button) popupWindow.findViewById(R.id.btnChangePwd)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// enterResetMode must come before gotoRegisterCode, which reads resetPassword to
				// open the code screen in password mode.
				enterResetMode();
				gotoRegisterCode();
				popupWindow.dismiss();
			}
		});

		((Button) popupWindow.findViewById(R.id.btnCancel)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void showRegisterPopup() {
		// Reuses the login popup layout, relabels its buttons and hides the change-password
		// option.
		MyPopupWindow popupWindow = new MyPopupWindow(activity, R.layout.change_pwd_and_login);
		((Button) popupWindow.findViewById(R.id.btnTip)).setText("当前手机号码没有注册");
		Button registerButton = (Button) popupWindow.findViewById(R.id.btnLogin);
		registerButton.setText("立即注册");
		Button resetPwdButton = (Button) popupWindow.findViewById(R.id.btnChangePwd);
		Button cancelButton = (Button) popupWindow.findViewById(R.id.btnCancel);
		resetPwdButton.setVisibility(View.GONE);

		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Always opens the code screen in register mode, even while resetPassword is true.
				AppUtils.addFragment(getFragmentManager(), RegisterFragmentV2.this,
						newCodeFragment(phoneEditText.getText().toString(), false), android.R.id.content, "", true);

				popupWindow.dismiss();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void enterResetMode() {
		resetPassword = true;
		actionBar.setTitle("重置密码");
	}

	private void showErrorDialog(ResponseResult rd, int requestCode) {
		com.pelvevik.Common.DialogUtil.showAlert(activity, "错误", rd.getMessage());
	}

	@Override
	public boolean onResponseSuccess(ResponseResult rd, int requestCode) {
		// A reply that is not a success shows the server's message. Every path ends by calling
		// super.onResponseSuccess.
		if (rd.isSuccess()) {
			//如果是重设密码要走到注册流程
			if (resetPassword && rd.getCode() != 1) {
				showRegisterPopup();
				return super.onResponseSuccess(rd, requestCode);
			}
			handleRegisterResult(rd);
		} else {
			showErrorDialog(rd, requestCode);
		}
		return super.onResponseSuccess(rd, requestCode);
	}

	@Override
	public boolean onResponseError(Throwable error, String message, int requestCode) {
		// Re-enables the next button and shows a generic network alert whatever the error was.
		setNextEnabled(true);
		com.pelvevik.Common.DialogUtil.showAlert(activity, "错误", "网络连接错误!");
		return super.onResponseError(error, message, requestCode);
	}

	/**
	 * 显示软键盘
	 *
	 * @param mEditText
	 *            显示软键盘的edittext（光标所在的edittext）
	 */
	private void showSoftKeyboard(EditText mEditText) {
		InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mEditText, 0);
		}
	}

	/**
	 * Called on every resume; asks for the keyboard on the phone field 500 ms later, from a
	 * java.util.Timer thread.
	 */
	private void showKeyboardDelayed() {
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				showSoftKeyboard(phoneEditText);
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		// The invitation icon is swapped for the input layout it reveals; once hidden, nothing
		// here shows the icon again.
		switch (v.getId()) {
		case R.id.btnPhoneNext:
			actionBarClicked = false;
			submitMobile();
			break;
		case R.id.imgInvitationCode:
			invitationCodeImage.setVisibility(View.GONE);
			invitationLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 校验输入的手机号码格式
	 */
	private void submitMobile() {
		EventTracker.onEvent(getActivity(), "100003");
		// An invalid number sends nothing and stores nothing. A valid one is written to prefs
		// right after the request is handed to RequestManager.
		if (AppUtils.checkPhoneNumber(activity, phoneEditText.getText().toString())) {
			EventTracker.onEvent(activity, "100002");
			verifyMobileRequest();
			PrefsUtil.putString("register_mobile", phoneEditText.getText().toString());
			// Concatenating with "" turns the Editable into its text.
			PrefsUtil.putString("InvitationCode", "" + invitationCodeEditText.getText());
		}
	}

	/**
	 * 验证手机号码
	 */
	private void verifyMobileRequest() {
		// The body carries only "szMobile". Passing this as the callback routes the reply to
		// onResponseSuccess or onResponseError. On a JSONException no request is sent.
		JSONObject json = new JSONObject();
		try {
			json.put("szMobile", phoneEditText.getText());
			RequestManager.send(activity, new RequestInfo("/local/guest/VerifyMobile/", json, new ResponseResult(), this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void gotoRegisterCode() {

		// The code screen takes the number and the reset mode only (no login type); the invitation code
		// reaches registration through the "InvitationCode" pref.
		if (loginType == null) {
			AppUtils.addFragment(getFragmentManager(), RegisterFragmentV2.this,
					newCodeFragment(phoneEditText.getText().toString(), resetPassword), android.R.id.content, "", true);
		} else {
			AppUtils.addFragment(getFragmentManager(), RegisterFragmentV2.this,
					newCodeFragment(phoneEditText.getText().toString(), resetPassword), android.R.id.content, "", true);
		}
	}

	/**
	 * The code screen for a plain mobile number (no third-party account): it asks for a register
	 * code, or a password code in reset mode. The invitation code reaches registration through
	 * the "InvitationCode" pref.
	 */
	private static RegisterCodeFragment newCodeFragment(String mobile, boolean resetPassword) {
		RegisterCodeFragment fragment = RegisterCodeFragment.newInstance(null, null, mobile, null, null, null, -1);
		fragment.isPasswordFlow = resetPassword;
		return fragment;
	}
}
