/*
 * Shows the check-in instructions page that comes before login. Every onResume asks the server for
 * the instructions for the airline and departure airport passed in the intent. CheckInfoHandler
 * stores the reply, and showCheckinInfo reveals the notice rows, their links and an optional
 * promotion entry. The notice check boxes drive NoticeCheckListener, which enables the next button
 * only while both flags are set, and the next button opens CheckLoginActivity.
 */
package com.norsabex.umesdk.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norsabex.ckisdk.view.SystemTitle;
import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sCheckinInfo;
import com.norsabex.umesdk.checkin.data.s2c.S2cCheckinInfo;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.PreferenceData;

/**
 *
 * 值机说明
 */
public class CheckInfoActivity extends AbstractActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Opens the login step with a "resource" extra of 0.
		if (v.getId() == R.id.bt_next) {
			Intent intent = new Intent(this, CheckLoginActivity.class);
			intent.putExtra("resource", 0);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_activity) {
			// Uses the activity URL of the most recently stored reply and hands it to whichever
			// app handles ACTION_VIEW.
			startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(checkinInfo.getActivityUrl())));
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkinfo_layout);
		SystemTitle titleBar = (SystemTitle) findViewById(R.id.title_bar);
		titleBar.init();
		titleBar.setBackListener(systemBack);
		titleBar.hideRightButton();
		titleBar.requestFocus();
		TextView centerText = (TextView) findViewById(R.id.system_title);
		centerText.setText("值机说明");
		nextButton = (Button) findViewById(R.id.bt_next);
		nextButton.setOnClickListener(this);
	}

	/**
	 * Updated from the reply only when its flag is present: "1" means true and any other value
	 * means false.
	 */
	boolean webAppAdopted;

	/**
	 * Both flags start true, so a notice whose row is never shown cannot keep the next button
	 * disabled.
	 */
	boolean firstNoticeChecked = true;
	boolean secondNoticeChecked = true;

	CompoundButton.OnCheckedChangeListener checkChangeListener = new NoticeCheckListener(this);

	Button nextButton;

	S2cCheckinInfo checkinInfo;

	private final Handler resultHandler = new CheckInfoHandler(this);

	private String airline;

	// 根据服务端返回的值机说明显示须知链接和活动入口
	static void showCheckinInfo(CheckInfoActivity activity, S2cCheckinInfo info) {
		if (info != null) {
			// Persists the contact switch as the "openFF" preference: true only for "1", false for
			// any other value including null.
			PreferenceData.putMQCBoolean("openFF", "1".equals(info.getCkiContactSwitch()));
			if (info.getIsAdoptWebAppAnd() != null) {
				activity.webAppAdopted = info.getIsAdoptWebAppAnd().equals("1");
			}
			String notice1 = info.getNotice1();
			// A notice row appears only when both its text and its link are non-empty, and only
			// then is its check box wired, so an unwired box never changes the flags.
			if (!TextUtils.isEmpty(notice1) && !TextUtils.isEmpty(info.getNoticelink1())) {
				((CheckBox) activity.findViewById(R.id.cb_1)).setOnCheckedChangeListener(activity.checkChangeListener);
				TextView hrefView = (TextView) activity.findViewById(R.id.tv_href1);
				SpannableString spannable = new SpannableString(notice1);
				// The span covers the whole notice text; LinkMovementMethod is needed for taps on
				// the span to reach MYURLSpan.onClick.
				spannable.setSpan(new MYURLSpan(activity, info.getNoticelink1()), 0, notice1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				hrefView.setText(spannable);
				hrefView.setMovementMethod(LinkMovementMethod.getInstance());
				activity.findViewById(R.id.ll_1).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.iv_line1).setVisibility(View.VISIBLE);
			}
			String notice2 = info.getNotice2();
			if (!TextUtils.isEmpty(notice2) && !TextUtils.isEmpty(info.getNoticelink2())) {
				((CheckBox) activity.findViewById(R.id.cb_2)).setOnCheckedChangeListener(activity.checkChangeListener);
				TextView hrefView = (TextView) activity.findViewById(R.id.tv_href2);
				SpannableString spannable = new SpannableString(notice2);
				spannable.setSpan(new MYURLSpan(activity, info.getNoticelink2()), 0, notice2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				hrefView.setText(spannable);
				hrefView.setMovementMethod(LinkMovementMethod.getInstance());
				activity.findViewById(R.id.ll_2).setVisibility(View.VISIBLE);
				// Both notice rows reveal the same iv_line1 divider.
				activity.findViewById(R.id.iv_line1).setVisibility(View.VISIBLE);
			}
			String activityTitle = info.getActivityTitle();
			String activityUrl = info.getActivityUrl();
			// The promotion entry needs both a title and a URL; the activity itself becomes its
			// click listener and handles the tap in onClick.
			if (!TextUtils.isEmpty(activityTitle) && !TextUtils.isEmpty(activityUrl)) {
				TextView activityView = (TextView) activity.findViewById(R.id.tv_activity);
				activityView.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.iv_line2).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.iv_line3).setVisibility(View.VISIBLE);
				activityView.setText(activityTitle);
				activityView.setOnClickListener(activity);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen fetches and shows the instructions
		// again.
		Intent intent = getIntent();
		airline = intent.getStringExtra("airline");
		String deptAirportCode = intent.getStringExtra("deptCity");
		C2sCheckinInfo bean = new C2sCheckinInfo();
		bean.setAirline(airline);
		bean.setAirport(deptAirportCode);
		Req get_checkin_info_req = new Req("getcheckininfo",
				"200156", bean, 2, "");
		Resp get_checkin_info_res = new Resp(156,
				"读取值机说明失败,请稍后再试",
				"com.norsabex.umesdk.checkin.data.s2c.S2cCheckinInfo", resultHandler);
		doBusiness(get_checkin_info_req, get_checkin_info_res);
	}

	/** 值机说明的返回：显示须知，失败时提示 */
	static class CheckInfoHandler extends Handler {
		private final CheckInfoActivity activity;

		CheckInfoHandler(CheckInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (activity.isFinishing()) {
				return;
			}
			// what 1 stores the reply, even a null one, before showing it; what 2 shows a toast;
			// other values are ignored.
			if (msg.what == 1) {
				activity.checkinInfo = (S2cCheckinInfo) msg.getData().getSerializable("data");
				showCheckinInfo(activity, activity.checkinInfo);
			} else if (msg.what == 2) {
				android.widget.Toast.makeText(activity, "读取值机说明失败,请稍后再试", android.widget.Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 须知勾选：两项都勾选后才能下一步 */
	static class NoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
		private final CheckInfoActivity activity;

		NoticeCheckListener(CheckInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.cb_1) {
				activity.firstNoticeChecked = isChecked;
			} else if (buttonView.getId() == R.id.cb_2) {
				activity.secondNoticeChecked = isChecked;
			}
			// Example: unticking cb_1 gives false && true and disables the button; ticking it
			// again gives true && true and enables it.
			activity.nextButton.setEnabled(activity.firstNoticeChecked && activity.secondNoticeChecked);
		}
	}

	/** 须知链接：用浏览器打开 */
	static class MYURLSpan extends android.text.style.URLSpan {
		private final android.app.Activity activity;

		MYURLSpan(android.app.Activity activity, String url) {
			super(url);
			this.activity = activity;
		}

		@Override
		public void onClick(View widget) {
			// Starts the viewer through the stored activity rather than through the widget's
			// context.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(getURL())));
		}
	}
}
