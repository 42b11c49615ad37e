/*
 * Sends the check-in request carried in the intent's c2s extra and shows the outcome per
 * passenger. onCreate sends it, and ResultHandler receives both that reply and the picture code
 * reply, told apart by request id: 0 for the picture code, 5 for check-in. When the reply asks for
 * a code, the picture is fetched and shown in a dialog. Confirming writes the typed code into
 * every message of the c2s request and sends it again. A full reply fills the success and fail
 * lists, sets resultCode and keeps a CkiResultInfo for the first success, which the finish button
 * reports through the SDK callback.
 */
package com.norsabex.umesdk.checkin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsabex.ckisdk.view.SystemTitle;
import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sPaCheckIns;
import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinTravelInfo;
import com.norsabex.umesdk.checkin.data.s2c.S2cCkiAuthcodeForPa;
import com.norsabex.umesdk.checkin.data.s2c.S2cPassengerInfo;
import com.norsabex.umesdk.data.CkiResultInfo;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;
import com.norsabex.umesdk.helper.NorsabexSdk;

public class CheckinfoResultActivity extends AbstractActivity implements
		View.OnClickListener {
	LinearLayout successLayout;
	LinearLayout failLayout;
	LinearLayout successSummaryLayout;
	LinearLayout failSummaryLayout;
	TextView titleText;
	TextView infoText;
	private FrameLayout printFrame;
	private LinearLayout printContainer;
	private Button finishButton;
	LayoutInflater inflater;
	S2cCheckinTravelInfo travelInfo;
	Dialog authCodeDialog;
	ImageView authCodeImage;
	Dialog alertDialog;
	/**
	 * 0 when at least one passenger checked in, 1 after any failed request, empty reply or
	 * all-failed result; passed to the callback by the finish button.
	 */
	long resultCode;
	long startTime;
	String requestId;

	Handler callbackHandler = new ResultHandler(this);

	// Builds the row for a passenger whose check-in succeeded
	static View createSuccessItem(CheckinfoResultActivity activity,
			S2cPassengerInfo info) {
		// Created lazily and shared with createFailItem, so whichever row is built first creates
		// it.
		if (activity.inflater == null) {
			activity.inflater = LayoutInflater.from(activity);
		}
		View view = activity.inflater.inflate(
				R.layout.checkinfo_result_item_success, null);
		((TextView) view.findViewById(R.id.tv_name)).setText(!TextUtils
				.isEmpty(info.getPassengerName()) ? info.getPassengerName()
				: "");
		((TextView) view.findViewById(R.id.tv_seat)).setText(!TextUtils
				.isEmpty(info.getPaSeatNum()) ? "座位  ".concat(info
				.getPaSeatNum()) : "");
		// The passenger is stored as the button tag so onClick can build the SMS from it; the
		// activity itself handles the click.
		Button boardingButton = (Button) view.findViewById(R.id.bt_boarding);
		boardingButton.setOnClickListener(activity);
		boardingButton.setTag(info);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * Asks for a picture code with service code 1040013, sending the same c2s request as the
	 * check-in; the reply returns under request id 0. Nothing is sent when the intent has no
	 * extras.
	 */
	static void queryAuthCode(CheckinfoResultActivity activity) {
		if (activity.getIntent() != null
				&& activity.getIntent().getExtras() != null) {
			C2sPaCheckIns requestQueryInfo = (C2sPaCheckIns) activity
					.getIntent().getSerializableExtra("c2s");
			Req request = new Req("query", "1040013", requestQueryInfo, 3, "");
			Resp response = new Resp(0, "获取验证码失败",
					"com.norsabex.umesdk.checkin.data.s2c.S2cCkiAuthcodeForPa",
					activity.callbackHandler);
			activity.doBusiness(request, response);
		}
	}

	static void showAuthCodeDialog(CheckinfoResultActivity activity,
			S2cCkiAuthcodeForPa authCode) {
		// Global.isDestroyed is set by this activity's onDestroy, so no dialog is built or shown
		// once the page is gone.
		if (activity != null && !Global.isDestroyed) {
			// The dialog and its listeners are built once. Later calls keep the first reply's
			// message text and the authCode held by the confirm listener, and only replace the
			// picture.
			if (activity.authCodeDialog == null) {
				activity.authCodeDialog = new Dialog(activity,
						R.style.Theme_dialog);
				activity.authCodeDialog
						.setContentView(R.layout.dialog_authcode_layout);
				activity.authCodeDialog.setCancelable(false);
				((TextView) activity.authCodeDialog.findViewById(R.id.tv_1))
						.setText(authCode.getAuthCodeMsg());
				EditText codeEdit = (EditText) activity.authCodeDialog
						.findViewById(R.id.et);
				activity.authCodeImage = (ImageView) activity.authCodeDialog
						.findViewById(R.id.iv_authcode);
				activity.authCodeImage
						.setOnClickListener(new AuthCodeRefreshListener(activity));
				activity.authCodeDialog.findViewById(R.id.bt_cancel)
						.setOnClickListener(new AuthCodeCancelListener(activity));
				activity.authCodeDialog.findViewById(R.id.bt_ok)
						.setOnClickListener(
								new AuthCodeConfirmListener(activity, codeEdit,
										authCode));
			}
			// The picture bytes are decoded on every call, so a refresh from
			// AuthCodeRefreshListener updates the image in the dialog that is already open.
			activity.authCodeImage.setImageBitmap(BitmapFactory.decodeByteArray(
					authCode.getAuthCodeImg(), 0,
					authCode.getAuthCodeImg().length));
			if (!activity.authCodeDialog.isShowing()) {
				activity.authCodeDialog.show();
			}
		}
	}

	static void showAlertDialog(CheckinfoResultActivity activity,
			String message) {
		if (activity != null && !Global.isDestroyed) {
			// Built once with the cancel button and divider hidden, leaving a single OK button;
			// the message text is replaced on every call.
			if (activity.alertDialog == null) {
				activity.alertDialog = new Dialog(activity, R.style.Theme_dialog);
				activity.alertDialog.setContentView(R.layout.alert_dialog_layout);
				activity.alertDialog.setCancelable(false);
				Button okButton = (Button) activity.alertDialog
						.findViewById(R.id.bt_ok);
				Button cancelButton = (Button) activity.alertDialog
						.findViewById(R.id.bt_cancel);
				View divider = activity.alertDialog.findViewById(R.id.view);
				cancelButton.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				okButton.setText("确定");
				okButton.setOnClickListener(new AlertConfirmListener(activity));
			}
			((TextView) activity.alertDialog.findViewById(R.id.tv_1))
					.setText(message);
			activity.alertDialog.show();
		}
	}

	// Builds the row for a passenger whose check-in failed
	static View createFailItem(CheckinfoResultActivity activity,
			S2cPassengerInfo info) {
		if (activity.inflater == null) {
			activity.inflater = LayoutInflater.from(activity);
		}
		View view = activity.inflater.inflate(
				R.layout.checkinfo_result_item_fail, null);
		((TextView) view.findViewById(R.id.name)).setText(info
				.getPassengerName());
		((TextView) view.findViewById(R.id.desc)).setText(info.getResultMsg());
		return view;
	}

	// One pixel high separator line between rows
	static ImageView createDivider(CheckinfoResultActivity activity) {
		ImageView divider = new ImageView(activity);
		divider.setBackgroundColor(-2171170);
		// The row is one pixel high and spans the full width.
		divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return divider;
	}

	/**
	 * Sends the check-in with service code 300005, and the reply returns under request id 5. The
	 * c2s extra is read on each call, the same way AuthCodeConfirmListener reads it before setting
	 * the codes.
	 */
	final void queryCheckinResult() {
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				C2sPaCheckIns requestQueryInfo = (C2sPaCheckIns) getIntent()
						.getSerializableExtra("c2s");
				Req request = new Req("query", "300005", requestQueryInfo,
						3, "");
				Resp response = new Resp(5, "值机失败",
						"com.norsabex.umesdk.checkin.data.s2c.S2cPaCheckIns",
						callbackHandler);
				doBusiness(request, response);
			}
		}
	}

	public void onClick(View v) {
		// The tag is read for every click but only used by the SMS branch; the finish and print
		// buttons ignore it.
		S2cPassengerInfo passengerInfo = (S2cPassengerInfo) v.getTag();
		int id = v.getId();
		if (id == R.id.btn_finish) {
			// Without a success result, a CkiResultInfo holding only the saved phone number is
			// reported. Both callbacks run only when a callback is registered, and the page
			// finishes either way.
			if (NorsabexSdk.callback != null) {
				if (ckiResultInfo == null) {
					ckiResultInfo = new CkiResultInfo();
					String phoneNum = PreferenceData.getMQCString(
							"cki_phoneNum", "");
					ckiResultInfo.setPhoneNo(phoneNum);
				}
				NorsabexSdk.callback.onCkiResult(ckiResultInfo);
				NorsabexSdk.callback
						.onNetResult(NorsabexSdk.CKI_RESULT_REQUEST, resultCode,
								startTime, requestId);
			}
			finish();
		} else if (id == R.id.bt_sendmsg || id == R.id.bt_boarding) {
			// Opens an SMS draft to the passenger's mobile with the text in sms_body. For example,
			// flight AB123 with times 08:00 and 10:30 and seat 12C gives
			// …办理AB123(08:00-10:30)乘机手续。座位号:12C, followed by the fixed closing text.
			String mobile = passengerInfo.getMobile();
			Uri u = Uri.parse("smsto:" + mobile);
			Intent i = new Intent(Intent.ACTION_SENDTO, u);
			StringBuilder msg = new StringBuilder();
			msg.append("出行助手提醒您，");
			// With a logged-in user's real name the text says that user checked the passenger in;
			// otherwise it addresses the passenger directly.
			if (Global.userInfo != null && !TextUtils.isEmpty(Global.userInfo.getPrealname())) {
				msg.append(Global.userInfo.getPrealname());
				msg.append("为您成功办理");
			} else {
				msg.append("您已成功办理");
			}
			String flightNo = passengerInfo.getFlightNum();
			if (!TextUtils.isEmpty(flightNo)) {
				msg.append(flightNo);
			}
			// The time range is added only when both departure and arrival times are present, so
			// one missing time drops the whole bracket.
			if (travelInfo != null
					&& !TextUtils.isEmpty(travelInfo.getPtdTime())
					&& !TextUtils.isEmpty(travelInfo.getPtaTime())) {
				msg.append("(");
				msg.append(travelInfo.getPtdTime());
				msg.append("-");
				msg.append(travelInfo.getPtaTime());
				msg.append(")");
			}
			msg.append("乘机手续。");
			if (!TextUtils.isEmpty(passengerInfo.getPaSeatNum())) {
				String paSeatNum = "座位号:" + passengerInfo.getPaSeatNum();
				msg.append(paSeatNum).append(",");
			}
			msg.append("自动行程管理、航班延误及全程信息实时提醒");
			msg.append("请下载出行助手");
			msg.append("http://m.travelapp.example/i/a");

			i.putExtra("sms_body", msg.toString());
			startActivity(i);
		} else if (id == R.id.bt_print) {
			// The print button hides itself and reveals the print container, so this happens once
			// per page.
			v.setVisibility(View.GONE);
			printContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkinfo_result_layout);
		// The flag is shared and stays true after an earlier instance of this page was destroyed,
		// so it is cleared before any dialog may be needed.
		Global.isDestroyed = false;
		SystemTitle titleBar = (SystemTitle) findViewById(R.id.title_bar);
		titleBar.showBackButton();
		titleBar.setBackListener(systemBack);
		titleBar.hideRightButton();
		titleBar.requestFocus();
		TextView title = (TextView) titleBar.findViewById(R.id.system_title);
		title.setText("值机结果");
		successLayout = (LinearLayout) findViewById(R.id.ll_success);
		failLayout = (LinearLayout) findViewById(R.id.ll_fail);
		successSummaryLayout = (LinearLayout) findViewById(R.id.ll_s);
		failSummaryLayout = (LinearLayout) findViewById(R.id.ll_f);
		titleText = (TextView) findViewById(R.id.tv_title);
		infoText = (TextView) findViewById(R.id.tv_info);
		printFrame = (FrameLayout) findViewById(R.id.fl_print);
		findViewById(R.id.bt_print).setOnClickListener(this);
		printContainer = (LinearLayout) findViewById(R.id.ll_print);
		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);
		// Sent last, once every view the reply fills has been bound.
		queryCheckinResult();
	}

	@Override
	protected void onDestroy() {
		Global.isDestroyed = true;
		super.onDestroy();
	}

	/** 值机结果和验证码的返回 */
	static class ResultHandler extends Handler {
		private final CheckinfoResultActivity activity;

		ResultHandler(CheckinfoResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			int requestid = data.getInt("requestid");
			// what 2 is a failed request of either kind: resultCode becomes 1 and the alert names
			// which request failed. Values other than 1 and 2 are ignored.
			if (msg.what == 2) {
				activity.resultCode = 1;
				showAlertDialog(activity, requestid == 0 ? "获取验证码失败" : "值机失败");
				return;
			}
			if (msg.what != 1) {
				return;
			}
			// Id 0 is the picture code reply. It opens or refreshes the code dialog and leaves the
			// result lists alone.
			if (requestid == 0) {
				S2cCkiAuthcodeForPa authCode = (S2cCkiAuthcodeForPa) data.getSerializable("data");
				if (authCode != null) {
					showAuthCodeDialog(activity, authCode);
				}
				return;
			}
			com.norsabex.umesdk.checkin.data.s2c.S2cPaCheckIns result =
					(com.norsabex.umesdk.checkin.data.s2c.S2cPaCheckIns) data.getSerializable("data");
			if (result == null) {
				activity.resultCode = 1;
				showAlertDialog(activity, "值机失败");
				return;
			}
			// A reply with needAuthCode 1 carries no result yet, so the picture code is fetched
			// and the lists keep their current rows.
			if (result.getNeedAuthCode() == 1) {
				queryAuthCode(activity);
				return;
			}
			activity.travelInfo = result.getCheckinTravelInfo();
			if (activity.travelInfo != null) {
				activity.titleText.setText(activity.travelInfo.getFlightNo() + "  " + activity.travelInfo.getFlightDate());
			}
			int success = 0;
			int fail = 0;
			// Cleared first so a request resent after a picture code replaces the rows instead of
			// appending to them.
			activity.successLayout.removeAllViews();
			activity.failLayout.removeAllViews();
			if (result.getSuccessList() != null) {
				for (S2cPassengerInfo info : result.getSuccessList()) {
					// Dividers go only between rows, so n passengers add 2n - 1 views, e.g. 3
					// successes give 5 children.
					if (success > 0) {
						activity.successLayout.addView(createDivider(activity));
					}
					activity.successLayout.addView(createSuccessItem(activity, info));
					// Only the first successful passenger feeds ckiResultInfo; later successes
					// just add rows.
					if (success == 0) {
						ckiResultInfo = new com.norsabex.umesdk.data.CkiResultInfo();
						ckiResultInfo.setTktNo(info.getTktNum());
						ckiResultInfo.setCoupon(info.getCoupon());
						ckiResultInfo.setPhoneNo(info.getMobile());
						if (activity.travelInfo != null) {
							ckiResultInfo.setFlightNo(activity.travelInfo.getFlightNo());
							ckiResultInfo.setFlightDate(activity.travelInfo.getFlightDate());
							ckiResultInfo.setDeptAirportCode(activity.travelInfo.getDeptAirportCode());
							ckiResultInfo.setDestAirportCode(activity.travelInfo.getDestAirportCode());
						}
					}
					success++;
				}
			}
			if (result.getFailList() != null) {
				for (S2cPassengerInfo info : result.getFailList()) {
					if (fail > 0) {
						activity.failLayout.addView(createDivider(activity));
					}
					activity.failLayout.addView(createFailItem(activity, info));
					fail++;
				}
			}
			activity.successSummaryLayout.setVisibility(success > 0 ? View.VISIBLE : View.GONE);
			activity.failSummaryLayout.setVisibility(fail > 0 ? View.VISIBLE : View.GONE);
			activity.infoText.setText("值机成功" + success + "人，失败" + fail + "人");
			// For example, 2 successes and 1 failure show 值机成功2人，失败1人 and set resultCode to 0.
			// With no successes resultCode is 1, even when the fail list is empty.
			activity.resultCode = success > 0 ? 0 : 1;
		}
	}

	/** 点击验证码图片：换一张 */
	static class AuthCodeRefreshListener implements View.OnClickListener {
		private final CheckinfoResultActivity activity;

		AuthCodeRefreshListener(CheckinfoResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			queryAuthCode(activity);
		}
	}

	/** 取消输入验证码 */
	static class AuthCodeCancelListener implements View.OnClickListener {
		private final CheckinfoResultActivity activity;

		AuthCodeCancelListener(CheckinfoResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.authCodeDialog.dismiss();
		}
	}

	/** 确认验证码：带上验证码重新值机 */
	static class AuthCodeConfirmListener implements View.OnClickListener {
		private final CheckinfoResultActivity activity;
		private final EditText codeEdit;
		private final S2cCkiAuthcodeForPa authCode;

		AuthCodeConfirmListener(CheckinfoResultActivity activity, EditText codeEdit, S2cCkiAuthcodeForPa authCode) {
			this.activity = activity;
			this.codeEdit = codeEdit;
			this.authCode = authCode;
		}

		@Override
		public void onClick(View v) {
			// The code is trimmed, so blank input counts as empty and shows the server's code
			// message as the field error.
			String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				codeEdit.setError(authCode.getAuthCodeMsg());
				return;
			}
			C2sPaCheckIns request = (C2sPaCheckIns) activity.getIntent().getSerializableExtra("c2s");
			if (request != null && request.getPaCheckInMessages() != null) {
				// Every passenger message in the request gets the same code before it is resent.
				for (com.norsabex.umesdk.checkin.data.c2s.C2sPaCheckInMessage message : request.getPaCheckInMessages()) {
					message.setAuthCode(code);
				}
			}
			// The dialog closes before the resend, and the new reply comes back through
			// ResultHandler like the first one.
			activity.authCodeDialog.dismiss();
			activity.queryCheckinResult();
		}
	}

	/** 提示框确定 */
	static class AlertConfirmListener implements View.OnClickListener {
		private final CheckinfoResultActivity activity;

		AlertConfirmListener(CheckinfoResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.alertDialog.dismiss();
		}
	}
}
