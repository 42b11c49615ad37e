/*
 * Shows whether deduction is signed up, using the "type" extra: type 1 shows the unsigned tip and
 * type 2 the signed layout. The button then opens the signing screen or the settings screen,
 * passing the same extras on, and closes this one.
 */
package com.na517.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

/**
 * 支付宝代扣签约状态
 * 
 */
public class AlipyUnSignActivity extends Activity {
	/** 设置按钮 */
	private Button setButton;

	private TextView tipText;

	private RelativeLayout unsignLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses a plain Activity with no title bar; requestWindowFeature must run before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResId(this, "layout",
				"activity_alipy_unsign"));
		setButton = (Button) findViewById(ResourceUtil.getResId(this,
				"id", "alipy_pay_set"));
		tipText = (TextView) findViewById(ResourceUtil.getResId(this,
				"id", "alipy_unsign_tip"));

		unsignLayout = (RelativeLayout) findViewById(ResourceUtil.getResId(this,
				"id", "alipy_unsign_layout"));

		setButton.setOnClickListener(new AlipySetClickListener(
				AlipyUnSignActivity.this));

		Bundle bundle = getIntent().getExtras();
		// Any other value, including 0 when the key is missing, keeps the layout's own visibility
		// and button text.
		int typeValue = bundle.getInt("type");
		// 未签约
		if (typeValue == 1) {
			setButton.setText("立即绑定");
			unsignLayout.setVisibility(View.GONE);
			tipText.setVisibility(View.VISIBLE);
		}
		// 已签约
		else if (typeValue == 2) {
			setButton.setText(getResources().getString(ResourceUtil.getResId(this,
					"string", "alipy_pay_set")));
			unsignLayout.setVisibility(View.VISIBLE);
			tipText.setVisibility(View.GONE);
		}
	}

	/** 立即绑定 (type 1): the deduction signing; 设置 (type 2): the deduction settings. The order's
	 * extras go along. */
	static final class AlipySetClickListener implements View.OnClickListener {
		private final AlipyUnSignActivity page;

		AlipySetClickListener(AlipyUnSignActivity page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = page.getIntent().getExtras();
			// Only type 1 leads to signing. Any other value, or no extras at all, opens the
			// settings screen.
			Intent intent = new Intent(page, bundle != null && bundle.getInt("type") == 1
					? AlipySignActivity.class : WithholdingSettingActivity.class);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			page.startActivity(intent);
			// Finishing here means going back from the next screen skips this one.
			page.finish();
		}
	}
}
