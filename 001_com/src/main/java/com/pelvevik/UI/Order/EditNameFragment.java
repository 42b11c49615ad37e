/*
 * Lets the user enter a new name, confirm it in a dialog and hand it back to whoever opened the
 * screen, without contacting a server. onCreateView inflates the layout, then initViews finds
 * every widget and attaches its listeners. The save button checks the name with checkName, then
 * opens a confirmation dialog whose OK passes the trimmed name to the callback and pops the back
 * stack. A single watcher on three fields keeps each clear icon in step with that field's text and
 * focus. The keyboard is requested 500 ms after each resume.
 */
package com.pelvevik.UI.Order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.LanguageUtils;

import java.util.Timer;
import java.util.TimerTask;

public class EditNameFragment extends BaseFragment {

	/**
	 * Implemented by the screen that opens this one; it receives the trimmed name and a flag
	 * string, which every call in this file sets to "True".
	 */
	public interface NameSaveCallback {
		void onNameSaved(String guestName, String isSecond);

	}

	public EditText nameEdit, passwordEdit;
	public TextView modifyNameBtn;
	public RelativeLayout passLayout;
	public View topLine;
	public ImageView accountDeleteBtn, passwordDeleteBtn, authcodeDeleteBtn;
	/**
	 * initViews only checks for the value 1, and newInstance here leaves it at -1.
	 */
	private int mode = -1;
	/**
	 * Given to newInstance; the confirm handler hands the name to it when the dialog's OK is pressed.
	 */
	private NameSaveCallback callback;
	public ImageView vipRightsIv;
	protected EditText imageCodeEdit;
	protected RelativeLayout vCodeLayout;
	public ImageView pwdVisibleIv;
	protected TextView descTv;
	protected TextView nameTrueTv;

	/**
	 * Shared by the name, password and image-code fields, so an edit in any one of them recomputes
	 * all three clear icons at once.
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
			updateClearButtons();
		}
	};

	public EditNameFragment() {

	}

	public static EditNameFragment newInstance(NameSaveCallback callback) {
		EditNameFragment fragment = new EditNameFragment();
		fragment.callback = callback;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// view is a BaseFragment field that initViews reads, so it must be assigned before
		// initViews runs.
		view = inflater.inflate(R.layout.edit_name_new, container, false);
		initViews();
		// passwordVisible starts true, so this first call shows the password as plain text with
		// the visible icon and flips the flag to false.
		togglePasswordVisibility();
		return view;
	}

	protected boolean isValidName(String name) {
		return !TextUtils.isEmpty(name) && name.matches("[\u4e00-\u9fa5]+|[a-zA-Z]+");
	}

	/**
	 * An empty name returns false and moves focus to the field with no toast; only a non-empty
	 * invalid name shows the localized message.
	 */
	protected boolean checkName(String name) {
		if (!TextUtils.isEmpty(name)) {
			if (!isValidName(name)) {
				ToastUtil.show(activity, LanguageUtils.getString("key.1.75", getStringByRes(R.string.msg_145)));
				nameEdit.requestFocus();
				return false;
			}
			return true;
		}
		nameEdit.requestFocus();
		return false;
	}

	/**
	 * Holds the opposite of what is currently shown: true means the next toggle will reveal the
	 * password.
	 */
	private boolean passwordVisible = true;

	private void initViews() {
		vipRightsIv = (ImageView) view.findViewById(R.id.viprights_iv);
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		pwdVisibleIv = (ImageView) view.findViewById(R.id.btnPwdVisibleIV);
		nameEdit = (EditText) view.findViewById(R.id.edtName);
		passwordEdit = (EditText) view.findViewById(R.id.edtPassword);
		modifyNameBtn = (TextView) view.findViewById(R.id.btnModifyName);
		descTv = (TextView) view.findViewById(R.id.addUserInfoDescTV);
		nameTrueTv = (TextView) view.findViewById(R.id.nameTrue);

		passLayout = (RelativeLayout) view.findViewById(R.id.pass_lay);
		topLine = view.findViewById(R.id.top_line);
		accountDeleteBtn = (ImageView) view.findViewById(R.id.account_delete_btn);
		passwordDeleteBtn = (ImageView) view.findViewById(R.id.password_delete_btn);
		authcodeDeleteBtn = (ImageView) view.findViewById(R.id.authcode_delete_btn);
		vCodeLayout = (RelativeLayout) view.findViewById(R.id.relVCode);
		imageCodeEdit = (EditText) view.findViewById(R.id.etImageCode);
		// With mode 1 the password row and its divider are hidden, so the visibility icon gets no
		// listener.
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
		passwordEdit.addTextChangedListener(nameWatcher);
		imageCodeEdit.addTextChangedListener(nameWatcher);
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
				// Only the listener given here acts on a press; the cancel label is passed with a
				// null listener, so cancelling just closes the dialog.
				DialogBuilder.getInstance().createDialog(activity, null, null, getResources().getString(R.string.editname_change_txt_finish), "取消",
						null, "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// callback must be set through newInstance, because it is called
								// here with no null check.
								callback.onNameSaved(nameEdit.getText().toString().trim(), "True");
								getFragmentManager().popBackStackImmediate();

							}

						}).show();

			}
		});
		accountDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires nameWatcher, which hides the clear icon again.
				nameEdit.setText(null);
				nameEdit.requestFocus();
			}
		});
		passwordDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordEdit.setText(null);
				passwordEdit.requestFocus();
			}
		});

	}

	/**
	 * A clear icon is shown only when its field is both non-empty and focused; for example, text
	 * in an unfocused field keeps its icon hidden.
	 */
	protected void updateClearButtons() {

		if (!StringUtil.isEmpty(nameEdit.getText()) && nameEdit.hasFocus()) {
			accountDeleteBtn.setVisibility(View.VISIBLE);
		} else {
			accountDeleteBtn.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(passwordEdit.getText()) && passwordEdit.hasFocus()) {
			passwordDeleteBtn.setVisibility(View.VISIBLE);
		} else {
			passwordDeleteBtn.setVisibility(View.GONE);
		}
		// When the image-code row is not visible, its clear icon is left as it was.
		if (vCodeLayout.getVisibility() == View.VISIBLE) {
			if (!StringUtil.isEmpty(imageCodeEdit.getText()) && imageCodeEdit.hasFocus()) {
				authcodeDeleteBtn.setVisibility(View.VISIBLE);
			} else {
				authcodeDeleteBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		// A new Timer is created on every resume, and the keyboard request runs on that Timer's
		// thread 500 ms later.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				AppUtils.showSoftInput(nameEdit, activity);
			}
		}, 500);
		super.onResume();
	}

	/**
	 * Each call swaps between plain and masked text and sets the matching icon, then flips the
	 * flag so the next call does the reverse.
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
