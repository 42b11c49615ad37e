/*
 * Runs the last step of a password reset: the user types a new password and an image captcha, and
 * these are sent with the mobile number and check number the fragment was created with. A captcha
 * image is requested when the view is built, when the image is tapped, after a rejected reset, and
 * after a failed input check that had captcha text. Responses come back through the base fragment
 * callbacks, keyed by request code: 1 for the captcha, 2 for the reset. A successful reset sets an
 * OK activity result with the mobile number and posts a delayed message that finishes the
 * activity.
 */
package com.pelvevik.UI.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChangePwdFragmentV2 extends BaseFragment implements OnClickListener
{
	/**
	 * Message code the handler reacts to by finishing the host activity; it ignores any other
	 * code.
	 */
	private final int finishMessageWhat = 101;
	private String checkNo, mobile;

	private EditText newPasswordInput;
	private ImageView showPwdButton;
	private EditText captchaInput;
	private ImageView captchaImage;
	private Button changeButton;

	private ImageButton pwdDeleteButton;
	private ImageButton captchaDeleteButton;

	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == finishMessageWhat)
			{
				activity.finish();
			}
		};
	};
	/**
	 * Holds the state the next toggle applies, not the current one. It starts true, so the toggle
	 * in initPage shows the password as plain text and leaves the flag false. The first tap on the
	 * eye button then masks it.
	 */
	private boolean passwordVisible = true;

	/**
	 * Both inputs share this watcher, so an edit in either one re-checks both clear buttons.
	 */
	TextWatcher textWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		{

		}

		@Override
		public void afterTextChanged(Editable arg0)
		{
			updateDeleteButtons();
		}
	};
	/**
	 * Only gaining focus triggers an update. The field that gains focus re-runs the check for both
	 * buttons, which hides the other field's button because that field no longer has focus.
	 */
	OnFocusChangeListener focusListener = new OnFocusChangeListener()
	{

		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				updateDeleteButtons();
			}
		}
	};

	/**
	 * Mobile number and check number are kept in the arguments bundle as well as plain fields, so
	 * a recreated instance restores them in onCreate.
	 */
	public static ChangePwdFragmentV2 newInstance(String mobile, String check)
	{
		ChangePwdFragmentV2 fragment = new ChangePwdFragmentV2();
		fragment.mobile = mobile;
		fragment.checkNo = check;
		Bundle args = new Bundle();
		args.putString("mobile", mobile);
		args.putString("checkNo", check);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Restores the values from the arguments bundle, which survives recreation; this replaces
		// the plain fields set by newInstance.
		Bundle args = getArguments();
		if (args != null)
		{
			mobile = args.getString("mobile");
			checkNo = args.getString("checkNo");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		scheduleKeyboard();
	}

	private void showKeyboard(EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
		{
			imm.showSoftInput(editText, 0);
		}
	}

	/**
	 * The soft keyboard is shown 500 ms after resume by a one-shot java.util.Timer task, which
	 * runs on the timer's own thread, not the main thread.
	 */
	private void scheduleKeyboard()
	{
		Timer timer = new Timer();
		TimerTask task = new TimerTask()
		{

			@Override
			public void run()
			{
				showKeyboard(newPasswordInput);
			}
		};
		timer.schedule(task, 500);
	}

	private void bindViews()
	{
		newPasswordInput = (EditText) view.findViewById(R.id.etNewPwd);
		showPwdButton = (ImageView) view.findViewById(R.id.btnShowPwd);
		captchaInput = (EditText) view.findViewById(R.id.etImageCode);
		captchaImage = (ImageView) view.findViewById(R.id.imgAuthCode);
		changeButton = (Button) view.findViewById(R.id.btnChangePwd);
		pwdDeleteButton = (ImageButton) view.findViewById(R.id.pwd_delete_btn);
		captchaDeleteButton = (ImageButton) view.findViewById(R.id.imgcode_delete_btn);

		showPwdButton.setOnClickListener(this);
		captchaImage.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		pwdDeleteButton.setOnClickListener(this);
		captchaDeleteButton.setOnClickListener(this);

		newPasswordInput.addTextChangedListener(textWatcher);
		captchaInput.addTextChangedListener(textWatcher);
		newPasswordInput.setOnFocusChangeListener(focusListener);
		captchaInput.setOnFocusChangeListener(focusListener);
	}

	private void initPage()
	{
		// Runs before any tap, so this first toggle sets plain-text display and the visible icon.
		togglePasswordVisibility();
		requestCaptcha();
		newPasswordInput.requestFocus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.change_pwd_layout, null);
		bindViews();
		initPage();
		return view;
	}

	private void requestCaptcha()
	{
		try
		{
			// Request code 1 asks for a reset-type captcha; showCaptcha later reads the picture
			// from the image cache.
			RequestSender.sendForImage(activity, new RequestInfo(1, "/local/guest/GetImgCaptcha/", new JSONObject().put("type", "reset"), new ResponseResult(), this));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void resetPassword()
	{
		try
		{
			// Request code 2 sends the check number and mobile from creation, with the trimmed new
			// password and the trimmed captcha.
			RequestSender.send(activity, new RequestInfo(2, "/local/guest/ResetPassword/", new JSONObject().put("checkNo", checkNo).put("mobile", mobile)
					.put("newPassword", newPasswordInput.getText().toString().trim()).put("captcha", captchaInput.getText().toString().trim()),
					new ResponseResult(), this));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy()
	{
		// Removing queued messages here stops the delayed finish from running after the fragment
		// is destroyed. Setting the handler to null makes the later null check skip posting.
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onBeforeRequest(int requestCode)
	{
		return super.onBeforeRequest(requestCode);
	}

	private void handleResponse(ResponseResult result, int requestCode)
	{
		switch (requestCode)
		{
		case 1:
			showCaptcha();
			break;

		case 2:
			onResetSuccess();
			if (handler != null)
			{
				// The activity finishes 2200 ms after the success toast is shown, so the toast
				// appears while the screen is still open.
				handler.sendEmptyMessageDelayed(finishMessageWhat, 2200);
			}
			break;
		default:
			break;
		}
	}

	private void onResetSuccess()
	{
		Toast toast = Toast.makeText(activity, getString(R.string.str_436), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		ToastUtil.styleToast(toast);
		toast.show();
		Intent intent = new Intent();
		intent.putExtra("ChangePassword", true);
		intent.putExtra("mobile", mobile);
		// The OK result carries a ChangePassword flag and the mobile number back to the activity's
		// caller.
		activity.setResult(Activity.RESULT_OK, intent);
	}

	private void showCaptcha()
	{
		Bitmap bitmap = ImageCache.getBitmap("authcode");
		// A missing or recycled bitmap leaves the current captcha image in place.
		if (bitmap != null && !bitmap.isRecycled())
		{
			captchaImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public boolean onResponseSuccess(ResponseResult result, int requestCode)
	{
		// Captcha responses are handled whatever their success flag, and return false without
		// reaching the base class.
		if (requestCode == 1)
		{
			handleResponse(result, requestCode);
			return false;

		}
		if (result.isSuccess())
		{
			handleResponse(result, requestCode);
		} else
		{
			// A failed reset fetches a new captcha image, then shows the server message in a
			// dialog.
			requestCaptcha();
			NetworkUtil.ShowDialog(activity, result.getMessage());
		}
		return super.onResponseSuccess(result, requestCode);
	}

	@Override
	public boolean onResponseError(Throwable e, String errorMsg, int requestCode)
	{
		// A blank error message shows no alert; the base class is called either way.
		if (!StringUtil.isBlank(errorMsg))
		{
			NetworkUtil.showAlert(activity, "错误", errorMsg);
		}
		return super.onResponseError(e, errorMsg, requestCode);
	}

	private void togglePasswordVisibility()
	{
		if (passwordVisible)
		{
			newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			showPwdButton.setImageResource(R.drawable.icon_input_visible);
		} else
		{
			showPwdButton.setImageResource(R.drawable.icon_input_invisible);
			newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		passwordVisible = !passwordVisible;
	}

	private boolean validateInput()
	{
		// AppUtils checks the password rules on the untrimmed text. The captcha needs at least
		// four characters after trimming, so three or fewer fails with its own message.
		if (!AppUtils.isValidPassword(newPasswordInput.getText().toString()))
		{
			NetworkUtil.show(activity, R.string.str_445);
			return false;
		}
		if (captchaInput.getText().toString().trim().length() < 4)
		{
			NetworkUtil.show(activity, R.string.msg_144);
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.imgAuthCode:
			requestCaptcha();
			break;
		case R.id.btnChangePwd:
			if (validateInput())
			{
				resetPassword();
			} else
			{
				// After a failed check, a new captcha is requested only when the captcha field has
				// non-blank text.
				if (!StringUtil.isBlank(captchaInput.getText()))
				{
					requestCaptcha();
				}
			}
			break;
		case R.id.btnShowPwd:
			togglePasswordVisibility();
			break;
		case R.id.imgcode_delete_btn:
			// Clearing a field and refocusing it fires the watcher, which keeps its clear button
			// hidden because the text is now empty.
			captchaInput.setText(null);
			captchaInput.requestFocus();
			break;
		case R.id.pwd_delete_btn:
			newPasswordInput.setText(null);
			newPasswordInput.requestFocus();
			break;
		default:
			break;
		}
	}

	private void updateDeleteButtons()
	{
		// A clear button shows only while its field has focus and non-blank text. INVISIBLE, not
		// GONE, keeps the button's space reserved in the layout.
		if (!StringUtil.isBlank(newPasswordInput.getText()) && newPasswordInput.hasFocus())
		{
			pwdDeleteButton.setVisibility(View.VISIBLE);
		} else
		{
			pwdDeleteButton.setVisibility(View.INVISIBLE);
		}

		if (!StringUtil.isBlank(captchaInput.getText()) && captchaInput.hasFocus())
		{
			captchaDeleteButton.setVisibility(View.VISIBLE);
		} else
		{
			captchaDeleteButton.setVisibility(View.INVISIBLE);
		}
	}

}
