/*
 * Shows an electronic boarding pass for one checked-in ticket. onCreate binds the views and, when
 * the intent carries a "CkiResult" extra, sends a boarding-pass query built from its ticket number
 * and coupon. The reply reaches BoardingCardHandler, which passes it to showBoardingCard to fill
 * the text fields and decode the pass code image. Server errors and failed requests go through
 * showAlert, whose single OK button dismisses the dialog and finishes the activity. The decoded
 * bitmap is kept in a field so onDestroy can recycle it.
 */
package com.norsabex.umesdk.checkin.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsabex.ckisdk.view.SystemTitle;
import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sBoardingPass;
import com.norsabex.umesdk.checkin.data.s2c.BoardingPassBean;
import com.norsabex.umesdk.checkin.data.s2c.S2cBoardingCard;
import com.norsabex.umesdk.data.CkiResultInfo;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.Tools;

/**
 *
 * 电子登机牌
 */
public class BoardingCardActivity extends AbstractActivity implements View.OnClickListener {


	TextView airlineNameView;// 航空公司
	private ImageView airlineLogoView;// airlogo
	TextView flightDateView;// 航班日期
	TextView flightNoView;// 航班号
	TextView promptView;// 提示文案
	TextView deptAirportView;// 起飞机场
	TextView destAirportView;// 目的机场
	TextView passengerNameView;// 乘机人姓名
	TextView gateView;// 登机口
	TextView seatNoView;// 座位号
	TextView cabinView;// 舱位等级
	TextView frequentFlyerView;// 常客卡/卡号
	TextView boardingTimeView;// 登机时间
	ImageView passCodeView;// 电子登机牌二维码
	BoardingPassBean boardingPassBean;
	private CkiResultInfo ckiResultInfo;
	private C2sBoardingPass boardingPassRequest;
	/**
	 * Fallback image bytes: showBoardingCard uses them only when the response carries no pass code
	 * of its own.
	 */
	byte[] passCodeBytes;
	private TextView passengerLabel1;
	private TextView seatLevelLabel;
	private TextView seatLabel;
	private TextView boardingTimeLabel;
	private TextView gateLabel;
	private TextView frequentFlyerLabel;
	private LinearLayout passengerInfoLayout;
	private LinearLayout passengerInfoLayout2;
	Button addToWalletButton;
	Button userGuideButton;
	
	/**
	 * When true, showBoardingCard reveals the add-to-wallet button once a pass code has been
	 * decoded.
	 */
	boolean walletEnabled;
	
	/**
	 * Holds the last decoded pass code so onDestroy can release it.
	 */
	Bitmap passCodeBitmap;

	SystemTitle titleBar = null;
	
	/**
	 * Set from the response only when its guide URL is non-empty, so an empty value leaves
	 * whatever was stored before.
	 */
	String guideUrl;

	/**
	 * Created during construction on the main thread, so its messages are dispatched on the main
	 * looper and can only run after onCreate has returned.
	 */
	private final Handler resultHandler = new BoardingCardHandler(this);

	/**
	 * Created on the first showAlert call and reused for every later alert.
	 */
	Dialog alertDialog;

	// 根据服务端返回的数据显示登机牌信息
	static void showBoardingCard(BoardingCardActivity activity, Bundle bundle) {
		// A missing result skips everything below and finishes the activity at the end of this
		// method.
		S2cBoardingCard boardingCard = (S2cBoardingCard) bundle.getSerializable("data");
		if (boardingCard != null) {
			// Any non-zero error code shows the server message and stops here; the alert's OK
			// button then closes the screen.
			if (boardingCard.getErrCode() != 0L) {
				activity.showAlert(boardingCard.getErrMsg());
				return;
			}
			// Without a pass code, hide the code area and both action buttons up front; the byte
			// fallback below may still make the code image visible again.
			if (boardingCard.getBdPassCode() == null) {
				activity.passCodeView.setVisibility(View.INVISIBLE);
				activity.promptView.setVisibility(View.INVISIBLE);
				activity.addToWalletButton.setVisibility(View.GONE);
				activity.userGuideButton.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(boardingCard.getGuideUrl())) {
				activity.guideUrl = boardingCard.getGuideUrl();
			}
			activity.boardingPassBean = new BoardingPassBean();
			activity.boardingPassBean.setRealName(boardingCard.getPassengerName());
			activity.boardingPassBean.setCoupon(boardingCard.getCoupon());
			activity.boardingPassBean.setTktNum(boardingCard.getTktNo());
			activity.boardingPassBean.setPrompt(boardingCard.getPrompt());
			// Prefer the code from the response, otherwise fall back to passCodeBytes; when both
			// are absent the bean's bytes stay unset.
			if (boardingCard.getBdPassCode() != null) {
				activity.boardingPassBean.setBdpCodeBytes(boardingCard.getBdPassCode().toByteArray());
			} else {
				byte[] codeBytes = activity.passCodeBytes;
				if (codeBytes != null) {
					activity.boardingPassBean.setBdpCodeBytes(codeBytes);
				}
			}
			BoardingPassBean bean = activity.boardingPassBean;
			if (boardingCard != null) {
				// Flight numbers of two characters or fewer are ignored, e.g. "AB" is skipped
				// while "AB1234" is shown. Each field below likewise overwrites the layout text
				// only when the response value is non-empty.
				if (!Tools.isEmptyString(boardingCard.getFlightNo()) && boardingCard.getFlightNo().length() > 2) {
					activity.flightNoView.setText(boardingCard.getFlightNo());
				}
				if (!TextUtils.isEmpty(boardingCard.getFlightDate())) {
					activity.flightDateView.setText(boardingCard.getFlightDate());
				}
				if (!TextUtils.isEmpty(boardingCard.getAirlineChnName())) {
					activity.airlineNameView.setText(boardingCard.getAirlineChnName());
				}
				// City and terminal are joined with no separator, e.g. city "X" and terminal "T2"
				// give "XT2"; the terminal is dropped when empty.
				if (!TextUtils.isEmpty(boardingCard.getDeptCityName())) {
					StringBuilder builder = new StringBuilder();
					builder.append(boardingCard.getDeptCityName());
					if (!TextUtils.isEmpty(boardingCard.getDeptTerminal())) {
						builder.append(boardingCard.getDeptTerminal());
					}
					activity.deptAirportView.setText(builder.toString());
				}
				if (!TextUtils.isEmpty(boardingCard.getDestCityName())) {
					StringBuilder builder = new StringBuilder();
					builder.append(boardingCard.getDestCityName());
					if (!TextUtils.isEmpty(boardingCard.getDestTerminal())) {
						builder.append(boardingCard.getDestTerminal());
					}
					activity.destAirportView.setText(builder.toString());
				}
				if (!TextUtils.isEmpty(boardingCard.getPassengerName())) {
					activity.passengerNameView.setText(boardingCard.getPassengerName());
				}
				if (!TextUtils.isEmpty(boardingCard.getCabin())) {
					activity.cabinView.setText(boardingCard.getCabin());
				}
				if (!TextUtils.isEmpty(boardingCard.getSeatNo())) {
					activity.seatNoView.setText(boardingCard.getSeatNo());
				}
				if (!TextUtils.isEmpty(boardingCard.getBdTime())) {
					activity.boardingTimeView.setText(boardingCard.getBdTime());
				}
				if (!TextUtils.isEmpty(boardingCard.getBdGate())) {
					activity.gateView.setText(boardingCard.getBdGate());
				}
				if (!TextUtils.isEmpty(boardingCard.getFfp())) {
					activity.frequentFlyerView.setText(boardingCard.getFfp());
				}
			}
			if (bean != null) {
				// BitmapFactory returns null for bytes it cannot decode, which leaves the image
				// view empty even though it is made visible.
				byte[] bdpCodeBytes = bean.getBdpCodeBytes();
				if (bdpCodeBytes != null && bdpCodeBytes.length >= 0) {
					activity.passCodeBitmap = BitmapFactory.decodeByteArray(bdpCodeBytes, 0, bdpCodeBytes.length);
					activity.passCodeView.setVisibility(View.VISIBLE);
					activity.passCodeView.setImageBitmap(activity.passCodeBitmap);
					// A non-null prompt is shown even when it is an empty string; only null hides
					// it.
					if (bean.getPrompt() != null) {
						activity.promptView.setText(bean.getPrompt());
						activity.promptView.setVisibility(View.VISIBLE);
					} else {
						activity.promptView.setVisibility(View.INVISIBLE);
					}
					// The wallet button appears only when a code has been decoded and
					// walletEnabled is set.
					if (activity.walletEnabled) {
						activity.addToWalletButton.setVisibility(View.VISIBLE);
						return;
					}
				} else {
					// No bytes from either source: hide the code, its prompt and the title bar's
					// right button.
					activity.passCodeView.setVisibility(View.INVISIBLE);
					activity.promptView.setVisibility(View.INVISIBLE);
					activity.titleBar.rightButton.setVisibility(View.INVISIBLE);
				}
				return;
			}
			activity.passCodeView.setVisibility(View.INVISIBLE);
			activity.promptView.setVisibility(View.INVISIBLE);
			return;
		}
		// Reached only when the bundle held no S2cBoardingCard.
		activity.finish();
	}
	
	protected final void showAlert(String msg)
	{
		// The dialog and its button wiring are built once; later calls only replace the message
		// text before showing it.
		if(alertDialog ==null)
		{
			alertDialog = new Dialog(this,R.style.Theme_dialog);
			alertDialog.setContentView(R.layout.alert_dialog_layout);
			// Not cancelable, so neither back nor an outside tap dismisses it; OK is the only way
			// out, and it also finishes the activity.
			alertDialog.setCancelable(false);
			Button ok = (Button)alertDialog.findViewById(R.id.bt_ok);
			Button cancel = (Button)alertDialog.findViewById(R.id.bt_cancel);
			View bottom = alertDialog.findViewById(R.id.view);
			// Hiding the cancel button and the divider view leaves a single-button dialog.
			cancel.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
			ok.setText("确定");
			ok.setOnClickListener(new DialogOkListener(this));
		}
		TextView promptMsg = (TextView)alertDialog.findViewById(R.id.tv_1);
		promptMsg.setText(msg);
		alertDialog.show();
	}
	
	
	@Override
	public void onClick(View v) {
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boarding_card_activity);
		titleBar = (SystemTitle) findViewById(R.id.title_bar);
		titleBar.init();
		titleBar.setBackListener(systemBack);
		titleBar.requestFocus();
		TextView centerText = (TextView) findViewById(R.id.system_title);
		centerText.setText(R.string.boarding_card);
		Button rightBtn = titleBar.rightButton;
		rightBtn.setOnClickListener(this);
		// Both info rows reuse the same child ids (tv_title1..3, tv_content1..3), so each lookup
		// is scoped to its own LinearLayout; calling findViewById on the activity would return the
		// first row's views for both rows.
		passengerInfoLayout = (LinearLayout)findViewById(R.id.ll_passenger_info);
		passengerInfoLayout2 = (LinearLayout)findViewById(R.id.ll_passenger_info2);
		passengerLabel1 = (TextView)passengerInfoLayout.findViewById(R.id.tv_title1);
		passengerLabel1.setText("姓名");
		passengerNameView = (TextView)passengerInfoLayout.findViewById(R.id.tv_content1);// 乘机人姓名
		seatLevelLabel = (TextView)passengerInfoLayout.findViewById(R.id.tv_title2);
		seatLevelLabel.setText("舱位等级");
		cabinView = (TextView)passengerInfoLayout.findViewById(R.id.tv_content2);// 舱位等级
		seatLabel = (TextView)passengerInfoLayout.findViewById(R.id.tv_title3);
		seatLabel.setText("座位号");
		seatNoView = (TextView)passengerInfoLayout.findViewById(R.id.tv_content3);// 座位号
		
		boardingTimeLabel = (TextView)passengerInfoLayout2.findViewById(R.id.tv_title1);
		boardingTimeLabel.setText("登机时间");
		boardingTimeView = (TextView)passengerInfoLayout2.findViewById(R.id.tv_content1);// 登机时间
		gateLabel = (TextView)passengerInfoLayout2.findViewById(R.id.tv_title2);
		gateLabel.setText("登机口");
		gateView = (TextView)passengerInfoLayout2.findViewById(R.id.tv_content2);// 登机口
		frequentFlyerLabel = (TextView)passengerInfoLayout2.findViewById(R.id.tv_title3);
		frequentFlyerLabel.setText("常客卡");
		frequentFlyerView = (TextView)passengerInfoLayout2.findViewById(R.id.tv_content3);// 常客卡
		airlineNameView = (TextView) findViewById(R.id.tv_aircorp_name);// 航空公司
		airlineLogoView = (ImageView) findViewById(R.id.iv_aircorp);// airlogo
		flightNoView = (TextView) findViewById(R.id.tv_flight_no);// 航班号
		flightDateView = (TextView) findViewById(R.id.tv_flight_date);// 航班日期
		deptAirportView = (TextView) findViewById(R.id.tv_dept_airport);// 起飞机场

		destAirportView = (TextView) findViewById(R.id.tv_dest_airport);// 到达机场
		promptView = (TextView) findViewById(R.id.tv_prompt_message);// 提示文案
		passCodeView = (ImageView) findViewById(R.id.iv_dimensionalCode);// 二维码
		addToWalletButton = (Button)findViewById(R.id.btn_addto_wallet);
		userGuideButton = (Button)findViewById(R.id.btn_user_guide);

		addToWalletButton.setOnClickListener(this);
		userGuideButton.setOnClickListener(this);
		passCodeView.setOnClickListener(this);

		// Without the "CkiResult" extra no request is sent and the screen keeps the layout's
		// default texts.
		if(this.getIntent().getExtras()!=null)
			ckiResultInfo = (CkiResultInfo)this.getIntent().getExtras().getSerializable("CkiResult");
		if(ckiResultInfo!=null)
		{
			// The query is keyed by ticket number and coupon only.
			boardingPassRequest = new C2sBoardingPass();
			boardingPassRequest.setTktNo(ckiResultInfo.getTktNo());
			boardingPassRequest.setCoupon(ckiResultInfo.getCoupon());
			Resp r = new Resp(1001, getString(R.string.boarding_pass_error), S2cBoardingCard.class.getName(), resultHandler); 
			doBusiness(new Req("query", "1041001", boardingPassRequest, 3, ""), r);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the pixel memory of the decoded pass code; the isRecycled check skips a bitmap
		// that has already been released.
		if(passCodeBitmap!=null && !passCodeBitmap.isRecycled())
			passCodeBitmap.recycle();
	}

	/** 登机牌的返回 */
	static class BoardingCardHandler extends Handler {
		private final BoardingCardActivity activity;

		BoardingCardHandler(BoardingCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Ignores replies that arrive after finish() has been called, for example after the
			// alert's OK button.
			if (activity.isFinishing()) {
				return;
			}
			// what 1 carries the result Bundle, and what 2 is a failed request that shows the
			// generic boarding-pass error; other values are ignored.
			if (msg.what == 1) {
				showBoardingCard(activity, msg.getData());
			} else if (msg.what == 2) {
				activity.showAlert(activity.getString(R.string.boarding_pass_error));
			}
		}
	}

	/** 提示框确定：关闭提示并离开登机牌页面 */
	static class DialogOkListener implements View.OnClickListener {
		private final BoardingCardActivity activity;

		DialogOkListener(BoardingCardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Dismissing first closes the dialog before its activity window goes away.
			activity.alertDialog.dismiss();
			activity.finish();
		}
	}
}
