/*
 * Lets the user change a guest's name and saves it on the server before handing it back to the
 * caller. newInstance supplies the mode, callback, guest record and validCode, and all of these
 * must be set before the button is pressed. The button runs the stricter checkName and then
 * requestUpdateGuest, which posts the guest's fields with the new name. The request is sent with
 * this fragment as its listener, so BaseFragment's hooks drive the rest: onBeforeRequest shows a
 * loading dialog, and onResponseSuccess either passes the trimmed name to the callback and closes
 * the screen or shows the server's message.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EditOnlyModifyNameFragment extends BaseFragment {


	public EditText nameEdit, passwordEdit;
	public Button modifyNameBtn;
	public RelativeLayout passLayout;
	public View topLine;
	public ImageView accountDeleteBtn, passwordDeleteBtn;
	/**
	 * Reuses the callback contract of EditNameFragment, so either screen can report a saved name
	 * to the same receiver.
	 */
	private EditNameFragment.NameSaveCallback callback;
	/**
	 * Sent to the server unchanged with each update request.
	 */
	private String validCode;
	private int mode = -1;
	/**
	 * Supplies the gender, ID number and ID type for the request; if it is null, building the
	 * request throws and the catch only prints the error.
	 */
	private GuestInfo guestInfo;
	private ImageView pwdVisibleIv;
	/**
	 * Checks the trimmed text and ignores focus, so a field holding only spaces keeps its clear
	 * icon hidden.
	 */
	TextWatcher nameWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
				accountDeleteBtn.setVisibility(View.GONE);
			} else {
				accountDeleteBtn.setVisibility(View.VISIBLE);
			}
		}
	};
	TextWatcher passwordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				passwordDeleteBtn.setVisibility(View.GONE);
			} else {
				passwordDeleteBtn.setVisibility(View.VISIBLE);
			}
		}
	};

	public EditOnlyModifyNameFragment() {
		super();
	}

	/**
	 * Fields are assigned directly rather than through arguments, so they hold only for the
	 * instance this method returns.
	 */
	public static EditOnlyModifyNameFragment newInstance(int mode, EditNameFragment.NameSaveCallback callback, GuestInfo guestInfo, String validCode) {
		EditOnlyModifyNameFragment mEditNameFragment = new EditOnlyModifyNameFragment();
		mEditNameFragment.mode = mode;
		mEditNameFragment.callback = callback;
		mEditNameFragment.guestInfo = guestInfo;
		mEditNameFragment.validCode = validCode;
		return mEditNameFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout as EditNameFragment, but finds only the widgets this class uses.
		view = inflater.inflate(R.layout.edit_name_new, container, false);
		initViews();
		togglePasswordVisibility();
		return view;
	}

	protected boolean isValidName(String name) {
		return !TextUtils.isEmpty(name) && name.matches("[\u4e00-\u9fa5]+|[a-zA-Z]+");
	}

	/**
	 * Beyond the script check it enforces length limits: "A" passes the regex but is rejected as
	 * too short, and a 28-letter ASCII name is rejected as too long.
	 */
	protected boolean checkName(String name) {
		if (!TextUtils.isEmpty(name)) {
			if (!isValidName(name)) {
				NetworkUtil.show(activity, R.string.MSG_MYHTINNS_0041);
				nameEdit.requestFocus();
				return false;
			}

			if (nameEdit.getText().toString().trim().length() == 1) {
				NetworkUtil.show(activity, "你输入的姓名过短！");
				return false;
			}
			// The 27-character limit applies only when AppUtils.isLetterName accepts the text.
			if (AppUtils.isLetterName(nameEdit.getText().toString()) && nameEdit.getText().toString().trim().toCharArray().length > 27) {
					NetworkUtil.show(activity, "你输入的姓名过长！");
					return false;
			}

			return true;
		}
		nameEdit.requestFocus();
		return false;
	}

	private boolean passwordVisible = true;

	private void initViews() {

		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		pwdVisibleIv = (ImageView) view.findViewById(R.id.btnPwdVisibleIV);
		nameEdit = (EditText) view.findViewById(R.id.edtName);
		passwordEdit = (EditText) view.findViewById(R.id.edtPassword);
		modifyNameBtn = (Button) view.findViewById(R.id.btnModifyName);
		passLayout = (RelativeLayout) view.findViewById(R.id.pass_lay);
		topLine = view.findViewById(R.id.top_line);
		accountDeleteBtn = (ImageView) view.findViewById(R.id.account_delete_btn);
		passwordDeleteBtn = (ImageView) view.findViewById(R.id.password_delete_btn);
		// With mode 1 the password row and divider are hidden and the visibility toggle stays
		// unwired.
		if (mode == 1) {
			actionBar.setTitle(R.string.edit_name);
			passLayout.setVisibility(View.GONE);
			topLine.setVisibility(View.GONE);
		} else {
			pwdVisibleIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					togglePasswordVisibility();
				}
			});
		}
		nameEdit.addTextChangedListener(nameWatcher);
		// The password field has its own watcher, so a name edit never changes the password clear
		// icon.
		passwordEdit.addTextChangedListener(passwordWatcher);
		nameEdit.requestFocus();

		modifyNameBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!modifyNameBtn.isEnabled()) {
					return;
				}
				String name = nameEdit.getText().toString();
				if (!checkName(name)) {
					return;
				}

				// Nothing is returned to the caller here; the result arrives later in
				// onResponseSuccess or onResponseError.
				requestUpdateGuest();

			}
		});
		accountDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameEdit.setText(null);
				// Unlike EditNameFragment, this drops focus from the field after clearing it
				// instead of requesting focus.
				nameEdit.clearFocus();
			}
		});
		passwordDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordEdit.setText(null);
				passwordEdit.clearFocus();
			}
		});

	}

	/**
	 * 更新住客姓名，参数中使用传递的 id type、validCode
	 */
	private void requestUpdateGuest() {
		try {
			// The name is sent as typed, while the callback later receives the trimmed text.
			JSONObject parameters = new JSONObject().put("gender", guestInfo.sex).put("idNo", guestInfo.idCode).put("name", nameEdit.getText().toString()).put("idType", guestInfo.idType).put("validCode", validCode);
			// Passing this as the listener routes the request's lifecycle to the onBeforeRequest
			// and onResponse overrides below.
			RequestInfo requestInfo = new RequestInfo("/local/guest/UpdateGuest/", parameters, new ResponseResult(), this, true);
			RequestSender.send(activity, requestInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Each resume starts a new Timer, whose thread asks for the keyboard after 500 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				AppUtils.showSoftInput(nameEdit, activity);
			}
		}, 500); // 让键盘显示出来


		super.onResume();
	}
	@Override
	public boolean onResponseSuccess(ResponseResult result, int requestCode) {
		// A reply that arrives but reports failure keeps the screen open and shows the server's
		// message.
		if (result.isSuccess()) {
			callback.onNameSaved(nameEdit.getText().toString().trim(), "True");
			getFragmentManager().popBackStackImmediate();
		} else {
			NetworkUtil.showAlert(activity, "提示", result.getMessage());
		}
		// The base handling runs in both branches, after this class's own handling.
		return super.onResponseSuccess(result, requestCode);
	}

	@Override
	public boolean onResponseError(Throwable error, String content, int requestCode) {
		// An error reply with empty content shows no alert and is left to the base class.
		if (!StringUtil.isEmpty(content)) {
			NetworkUtil.showAlert(activity, "错误", content);
		}
		return super.onResponseError(error, content, requestCode);
	}

	@Override
	public boolean onBeforeRequest(int requestCode) {
		// The loading dialog is stored in the base class's dialog field.
		dialog = NetworkUtil.createLoadingDialog(activity);
		dialog.show();
		return super.onBeforeRequest(requestCode);
	}
	/**
	 * The first call, made from onCreateView, shows the password in plain text; later taps on the
	 * icon alternate between masked and plain.
	 */
	protected void togglePasswordVisibility() {
		if (passwordVisible) {
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			pwdVisibleIv.setImageResource(R.drawable.icon_input_visible);
		} else {
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdVisibleIv.setImageResource(R.drawable.icon_input_invisible);
		}
		passwordVisible = !passwordVisible;
	}
}
