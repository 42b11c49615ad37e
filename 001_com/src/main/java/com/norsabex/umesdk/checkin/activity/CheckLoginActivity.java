/*
 * Collects a passenger's certificate type, certificate number, mobile number and SMS code, then
 * queries the check-in trips for them. onCreate fills the form from intent extras and sends an
 * init request. Through CallbackHandler, its reply stores a session key and loads the certificate
 * codes into itemList and the selection dialog. Picking an entry sets certType and makes the
 * number field typeable. The code button sends an SMS request and drives a 60-step countdown on
 * SendCodeHandler. The next button validates the inputs and either opens the seat page directly or
 * sends the trip query, whose reply lands in checkinTravels before gotoNextPage picks the
 * following screen.
 */
package com.norsabex.umesdk.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsabex.ckisdk.view.SelectDialog;
import com.norsabex.ckisdk.view.SystemTitle;
import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sCkiInit;
import com.norsabex.umesdk.checkin.data.c2s.C2sTravellerInfo;
import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravels;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.NorsabexSdk;

import java.util.ArrayList;
import java.util.List;

public class CheckLoginActivity extends AbstractActivity implements
		View.OnClickListener {
	TextView certNameText;
	TextView certTypeText;
	EditText ticketEdit;
	EditText phoneEdit;
	Button nextButton;
	Button sendCodeButton;
	String certNoTip;
	String certType;
	String certName;
	List<String> pendingList = new ArrayList<String>();
	List<String> selectedList = new ArrayList<String>();
	/**
	 * Certificate type codes from the init reply, added to the dialog in this same order, so
	 * CertTypeSelectCallback can map a dialog position back to a code.
	 */
	List<String> itemList = new ArrayList<String>();
	SelectDialog certDialog;
	private RelativeLayout certTypeLayout;
	S2cCheckinTravels checkinTravels;
	private EditText codeEdit;
	/**
	 * Set by PhoneTextWatcher and true only when the phone field holds exactly 11 characters; the
	 * code button checks it instead of measuring the text itself.
	 */
	boolean phoneComplete;
	boolean codeEntered;
	Handler sendCodeHandler = new SendCodeHandler(this);

	private View.OnClickListener sendCodeClickListener = new SendCodeClickListener(
			this);

	final Handler callbackHandler = new CallbackHandler(this);

	/**
	 * Maps a certificate code to its display name: NI, TK and PP each get their own name, and any
	 * other code, including an empty one, gets the generic name. The result is also written to
	 * certName, so every call overwrites that field. value must not be null.
	 */
	protected final String getCertTypeName(String value) {
		if (value.equals("NI")) {
			certName = "身份证";
		} else if (value.equals("TK")) {
			certName = "客票号";
		} else if (value.equals("PP")) {
			certName = "护照";
		} else {
			certName = "其他";
		}
		return certName;
	}

	/**
	 * "0" selects the empty-number message and any other value the length message; both are shown
	 * on the phone field only.
	 */
	private void showInputError(String value) {
		if (value.equals("0")) {
			phoneEdit.setError(getString(R.string.phone_empty_error));
		} else {
			phoneEdit.setError(getString(R.string.phone_length_error));
		}

	}

	// Fills the certificate type dialog with the given entries
	static void addCertItems(CheckLoginActivity activity, List list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				activity.certDialog.addItem((String) list.get(i));
			}
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {
			String tickNo = ticketEdit.getText().toString();
			String phoneNo = phoneEdit.getText().toString();
			// flag collects every failure instead of returning early, so an empty certificate
			// number and a bad phone number are both marked in one tap.
			boolean flag = true;
			if (TextUtils.isEmpty(tickNo)) {
				ticketEdit.setError(certNoTip);
				flag = false;
			}
			if (TextUtils.isEmpty(phoneNo)) {
				showInputError("0");
				flag = false;
			} else if (phoneNo.length() != 11) {
				showInputError("1");
				flag = false;
			}
			if (flag) {
				progressBar.setVisibility(View.VISIBLE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
				// When the SDK was opened for the seat map, the trip query is skipped and the
				// typed certificate number and phone go to the seat page as the ticket and phone
				// extras.
				if (NorsabexSdk.jumpType == NorsabexSdk.JUMP_TO_SEAT_MAP) {
					Intent seatIntent = new Intent(CheckLoginActivity.this,
							CheckInfoSelectSeats.class);
					seatIntent.putExtra("ticket", ticketEdit.getText()
							.toString());
					seatIntent.putExtra("phone", phoneEdit.getText().toString());
					startActivity(seatIntent);
				} else {
					C2sTravellerInfo requestInfo = new C2sTravellerInfo();
					requestInfo.setCertType(certType);
					requestInfo.setCertNo(ticketEdit.getText().toString());
					requestInfo.setMobile(phoneEdit.getText().toString());
					String code = codeEdit.getText().toString();
					requestInfo.setVerifyCode(code);
					// Trip query with service code 300002 carrying type, number, mobile and the
					// SMS code; the 2 given to Resp is the request id that CallbackHandler treats
					// as the trip reply.
					Req request = new Req("query", "300002", requestInfo,
							3, "");
					Resp response = new Resp(2, "获取值机行程失败",
							"com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravels",
							callbackHandler);
					doBusiness(request, response);
				}

			}
		}
	}

	public final void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * At least one trip passes the whole response to the list page. No trips, including a reply
	 * with no data, opens the seat page instead with a failure toast. Both paths pass resource 0.
	 */
	public final void gotoNextPage() {
		Intent resultIntent = new Intent(this, CheckinfoListActvity.class);
		if (checkinTravels != null
				&& checkinTravels.getCheckinTravelInfoList().size() > 0) {
			resultIntent.putExtra("CheckinTravelInfo", checkinTravels);
			resultIntent.putExtra("resource", 0);
			startActivity(resultIntent);
		} else {
			Intent intent = new Intent(CheckLoginActivity.this,
					CheckInfoSelectSeats.class);
			intent.putExtra("resource", 0);
			startActivity(intent);

			Toast.makeText(getApplicationContext(), "获取行程失败",
					Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private ProgressBar progressBar;

	/**
	 * Views are wired first, then defaults, then intent extras, then the init request, so each
	 * later step can rely on the fields set before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_login_layout);
		SystemTitle titleBar = (SystemTitle) findViewById(R.id.title_bar);
		titleBar.showBackButton();
		titleBar.setBackListener(systemBack);
		titleBar.hideRightButton();
		titleBar.requestFocus();
		TextView title = (TextView) findViewById(R.id.system_title);
		title.setText("值机旅客信息");
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		certTypeLayout = (RelativeLayout) findViewById(R.id.rl_cert_type);
		certNameText = (TextView) findViewById(R.id.tv_cert_name);
		certTypeText = (TextView) findViewById(R.id.tv_cert_type);
		ticketEdit = (EditText) findViewById(R.id.et_ticket);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		sendCodeButton = (Button) findViewById(R.id.bt_identifyingcode);
		sendCodeButton.setOnClickListener(sendCodeClickListener);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		codeEdit = (EditText) findViewById(R.id.et_identifyingcode);
		codeEdit.addTextChangedListener(new CodeTextWatcher(this));
		progressBar = (ProgressBar) findViewById(R.id.progress);

		certType = "";
		certName = "证件号";
		certNoTip = this.getResources().getString(R.string.input_certno_tip);
		// TYPE_NULL keeps the number field from taking typed input until a certificate number
		// arrives in the extras or a type is picked in the dialog.
		ticketEdit.setInputType(InputType.TYPE_NULL);
		certNameText.setText(certName);
		ticketEdit.setHint(certNoTip);
		// Extras from the caller pre-fill the form. A supplied certificate type replaces the
		// generic label, and a supplied number also makes the field typeable.
		if (getIntent().getExtras() != null) {
			certType = getIntent().getStringExtra(NorsabexSdk.CERT_TYPE);
			if (!TextUtils.isEmpty(certType)) {
				certName = getCertTypeName(certType);
				certNameText.setText(certName);
				certTypeText.setText(certName);
			}
			String certNo = getIntent().getStringExtra(NorsabexSdk.CERT_NO);
			if (!TextUtils.isEmpty(certNo)) {
				ticketEdit.setInputType(InputType.TYPE_CLASS_TEXT);
				ticketEdit.setText(certNo);
			}

			String mobile = getIntent().getStringExtra(NorsabexSdk.MOBILE);
			if (!TextUtils.isEmpty(mobile)) {
				phoneEdit.setText(mobile);
			}
		}
		certTypeLayout.setOnClickListener(new CertTypeClickListener(this));
		certDialog = new SelectDialog(this);

		certDialog.setCallback(new CertTypeSelectCallback(this));
		// The init request goes out only after certDialog exists, because its reply adds entries
		// to that dialog; request id 100 routes the reply to the init branch of CallbackHandler.
		C2sCkiInit c2sCkiInit = new C2sCkiInit();
		c2sCkiInit.setAppid(Global.get_id());

		Req request = new Req("query", "1049999", c2sCkiInit,
				3, "");
		Resp response = new Resp(100, "获取值机行程失败",
				"com.norsabex.umesdk.checkin.data.s2c.S2cCheckInit", callbackHandler);
		doBusiness(request, response);
	}

	/** 值机会话和行程查询的返回：100 为会话（证件类型），2 为行程 */
	static class CallbackHandler extends Handler {
		private final CheckLoginActivity activity;

		CallbackHandler(CheckLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Replies arriving while the activity is finishing are dropped, so no toast or new
			// screen follows after leaving the page.
			if (activity.isFinishing()) {
				return;
			}
			Bundle data = msg.getData();
			int requestid = data.getInt("requestid");
			// The init reply ends here on every path, so the progress bar and checkinTravels are
			// left untouched by it.
			if (requestid == 100) {
				if (msg.what == 1) {
					com.norsabex.umesdk.checkin.data.s2c.S2cCheckInit init =
							(com.norsabex.umesdk.checkin.data.s2c.S2cCheckInit) data.getSerializable("data");
					if (init != null) {
						// The session key is saved only when non-empty, so an empty key leaves the
						// stored preference as it was.
						if (!TextUtils.isEmpty(init.getSessionKey())) {
							com.norsabex.umesdk.helper.PreferenceData.putMQCString(
									com.norsabex.umesdk.helper.PreferenceData.SESSIONKEY, init.getSessionKey());
						}
						if (init.getCertTypeList() != null) {
							// Cleared before refilling so itemList holds exactly this reply's
							// codes, in the order their names go to the dialog.
							activity.itemList.clear();
							activity.itemList.addAll(init.getCertTypeList());
							List<String> names = new ArrayList<String>();
							for (String code : activity.itemList) {
								names.add(activity.getCertTypeName(code));
							}
							// getCertTypeName also keeps the last name in certName: put the current one back
							activity.certName = TextUtils.isEmpty(activity.certType) ? "证件号"
									: activity.getCertTypeName(activity.certType);
							addCertItems(activity, names);
						}
					}
				}
				return;
			}
			// Any other id is taken as the trip reply: what 1 stores the trips and moves on, what
			// 2 shows the failure toast, and any other value only hides the progress bar.
			activity.hideProgress();
			if (msg.what == 1) {
				activity.checkinTravels = (S2cCheckinTravels) data.getSerializable("data");
				activity.gotoNextPage();
			} else if (msg.what == 2) {
				Toast.makeText(activity, "获取值机行程失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 验证码请求的返回和发送按钮的倒计时（what 10，每秒一次） */
	static class SendCodeHandler extends Handler {
		private final CheckLoginActivity activity;

		SendCodeHandler(CheckLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// what 10 is one countdown tick with the seconds left in arg1. Each tick above zero
			// reposts itself a second later with arg1 - 1, so a start of 60 shows 60秒 down to 1秒
			// and re-enables the button at 0.
			if (msg.what == 10) {
				int left = msg.arg1;
				if (left > 0) {
					activity.sendCodeButton.setEnabled(false);
					activity.sendCodeButton.setText(left + "秒");
					sendMessageDelayed(obtainMessage(10, left - 1, 0), 1000);
				} else {
					activity.sendCodeButton.setEnabled(true);
					activity.sendCodeButton.setText("获取验证码");
				}
			} else if (msg.what == 1) {
				Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2) {
				// Pending ticks are removed on failure so the countdown stops and the button can
				// be used again at once.
				removeMessages(10);
				activity.sendCodeButton.setEnabled(true);
				activity.sendCodeButton.setText("获取验证码");
				Toast.makeText(activity, "发送验证码失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 获取验证码：手机号有效时请求短信验证码并开始 60 秒倒计时 */
	static class SendCodeClickListener implements View.OnClickListener {
		private final CheckLoginActivity activity;

		SendCodeClickListener(CheckLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String phoneNo = activity.phoneEdit.getText().toString();
			// The empty check comes first so an empty field gets the empty message rather than the
			// length one.
			if (TextUtils.isEmpty(phoneNo)) {
				activity.showInputError("0");
				return;
			}
			if (!activity.phoneComplete) {
				activity.showInputError("1");
				return;
			}
			C2sTravellerInfo requestInfo = new C2sTravellerInfo();
			requestInfo.setCertType(activity.certType);
			requestInfo.setCertNo(activity.ticketEdit.getText().toString());
			requestInfo.setMobile(phoneNo);
			// SMS request with service code 300001; no response class is named, and
			// sendCodeHandler's what 1 and 2 branches report the outcome.
			activity.doBusiness(new Req("query", "300001", requestInfo, 3, ""),
					new Resp(1, "发送验证码失败", null, activity.sendCodeHandler));
			// The countdown starts at once rather than after the reply, so the button is disabled
			// while the request is in flight; a failure reply cancels it.
			activity.sendCodeHandler.obtainMessage(10, 60, 0).sendToTarget();
		}
	}

	/** 手机号满 11 位才能获取验证码 */
	static class PhoneTextWatcher implements android.text.TextWatcher {
		private final CheckLoginActivity activity;

		PhoneTextWatcher(CheckLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			// Recomputed after every edit, including text placed by onCreate from the extras.
			activity.phoneComplete = s.length() == 11;
		}
	}

	/** 记录是否已输入验证码 */
	static class CodeTextWatcher implements android.text.TextWatcher {
		private final CheckLoginActivity activity;

		CodeTextWatcher(CheckLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			activity.codeEntered = s.length() > 0;
		}
	}

	/** 点击证件类型：弹出选择框 */
	static class CertTypeClickListener implements View.OnClickListener {
		private final CheckLoginActivity activity;

		CertTypeClickListener(CheckLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.certDialog.show();
		}
	}

	/** 选中证件类型：记下类型代码，显示名称，证件号可以输入 */
	static class CertTypeSelectCallback implements SelectDialog.SelectCallback {
		private final CheckLoginActivity activity;

		CertTypeSelectCallback(CheckLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSelected(int position, String item) {
			// The position maps back to the code in itemList. Beyond the list, the item text
			// itself becomes the code, which getCertTypeName names as other unless it matches a
			// known code.
			activity.certType = position < activity.itemList.size() ? activity.itemList.get(position) : item;
			// Called for its side effect on certName, which the next two lines display.
			activity.getCertTypeName(activity.certType);
			activity.certNameText.setText(activity.certName);
			activity.certTypeText.setText(activity.certName);
			// A type is now known, so the certificate number field accepts typing.
			activity.ticketEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
}
