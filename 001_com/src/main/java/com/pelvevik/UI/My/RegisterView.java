/*
 * Registration form view that inflates its layout and turns the start of the agreement text into a
 * link. The register button checks name, email, password and the accept box in that order and
 * stops at the first failure with a message. Once every check passes, it fills the public fields
 * and calls OnNext with this view, so the caller reads the entered values from those fields. The
 * show button switches the password between plain and masked text.
 */
package com.pelvevik.UI.My;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;

public class RegisterView extends LinearLayout implements View.OnClickListener {
	private Button btnShow;
	private Button btnRegister;
	private TextView txtAggrement;
	private EditText txtName;
	private EditText txtPass;
	private EditText txtEmail;
	private CheckBox chkAccept;
	private RadioButton btnMale;
	/**
	 * True while the password is shown in plain text; it starts as false.
	 */
	private boolean mbDisplayFlg;

	/**
	 * name and pass are set only after all checks pass. mail and sex are set during validation, so
	 * they can change even when a later check fails.
	 */
	public String name;
	public String pass;
	public String mail;
	public String sex;
	public View.OnClickListener OnNext;

	public RegisterView(Context context) {
		super(context);
		Init(context);
	}

	public RegisterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	private void Init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.register_view, this);
		btnMale = (RadioButton) findViewById(R.id.btnMale);
		txtAggrement = (TextView) findViewById(R.id.txtAggrement);
		txtName = (EditText) findViewById(R.id.txtName);
		txtPass = (EditText) findViewById(R.id.txtRegisterPass);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		chkAccept = (CheckBox) findViewById(R.id.chkAccept);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnShow = (Button) findViewById(R.id.btnShow);
		btnShow.setOnClickListener(this);
		btnRegister.bringToFront();
		btnRegister.setOnClickListener(this);

		// LinkMovementMethod makes the URLSpan respond to taps.
		txtAggrement.setMovementMethod(LinkMovementMethod.getInstance());
		// The first four characters of the agreement string become the link, so the string needs
		// at least four characters or setSpan throws.
		SpannableString ss = new SpannableString(getResources().getString(R.string.aggrement));
		ss.setSpan(new URLSpan("http://www.hotelchain.example/BD/zctk.html"), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtAggrement.setText(ss);

	}

	@Override
	public void onClick(View v) {
		if(v == btnShow) {
			// With an empty password field the click does nothing, so the label and flag change
			// only when there is text.
			if(!TextUtils.isEmpty(txtPass.getText().toString())) {
				if(!mbDisplayFlg) {
					btnShow.setText("隐藏");
					txtPass.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					btnShow.setText("显示");
					txtPass.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				mbDisplayFlg = !mbDisplayFlg;
				txtPass.postInvalidate();
			}

			return;
		}

		// "1" when the male button is checked, otherwise "2". It is set before any check.
		this.sex = btnMale.isChecked() ? "1" : "2";
		
		
		// 姓名
		if (TextUtils.isEmpty(txtName.getText())) {
			CommonFunction.show(getContext(), R.string.MSG_MYHTINNS_004);
			txtName.setSelected(true);
			return;
		}
		// 姓名必须为中文字符或者英文
		String rex = "[\u4e00-\u9fa5]+|[a-zA-Z]+";
		String nameStr = txtName.getText().toString().trim();
		if (!nameStr.matches(rex)) {
			CommonFunction.show(getContext(), R.string.MSG_MYHTINNS_0041);
			txtName.requestFocus();
			return;
		}
		// 邮箱
		if (TextUtils.isEmpty(txtEmail.getText())) {
			CommonFunction.show(getContext(), R.string.MSG_MYHTINNS_006);
			txtEmail.setSelected(true);
			return;
		}
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		mail = txtEmail.getText().toString();
		if (!mail.matches(regex)) {
			CommonFunction.show(getContext(), R.string.MSG_MYHTINNS_010);
			txtEmail.requestFocus();
			return;
		}
		// 密码
		if (TextUtils.isEmpty(txtPass.getText())) {
			CommonFunction.show(getContext(), R.string.MSG_MYHTINNS_002);
			txtPass.requestFocus();
			return;
		}
		// 接受用户条款
		if (!chkAccept.isChecked()) {
			CommonFunction.show(getContext(), R.string.MSG_MYHTINNS_007);
			return;
		}

		name = txtName.getText().toString();
		pass = txtPass.getText().toString();

		if (OnNext != null) {
			OnNext.onClick(RegisterView.this);
		}
	}

	/**
	 * Resets the inputs to their starting state. The public result fields and the show/hide state
	 * are left as they are.
	 */
	public void clear() {
		txtName.setText("");
		txtEmail.setText("");
		txtPass.setText("");
		chkAccept.setChecked(false);
		btnMale.setChecked(true);
	}
}
