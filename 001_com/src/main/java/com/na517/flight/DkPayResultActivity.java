package com.na517.flight;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.na517.AppConfig;
import com.na517.util.ResourceUtil;

/**
 * 代扣支付结果
 */
public class DkPayResultActivity extends BaseActivity {

	private Button payResultButton;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ResourceUtil.getResId(getApplication(),
				"layout", "activity_dk_pay_result"));
		titleBar.setTitle("代扣支付結果");
		
		payResultButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
				"pay_resure"));
		payResultButton.setOnClickListener(new PayResultConfirmListener(this));
	}

	/**
	 * Leaving by the title back button also closes the other pay pages through
	 * AppConfig.finishPayPages.
	 */
	@Override
	public final void onBackClick() {
		finish();
		AppConfig.finishPayPages();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// KEYCODE_BACK on release is handled like onBackClicked and consumes the event. Other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AppConfig.finishPayPages();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}


	/** The confirm button leaves like the back key: the pay pages close too. */
	static final class PayResultConfirmListener implements android.view.View.OnClickListener {
		private final DkPayResultActivity activity;

		PayResultConfirmListener(DkPayResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(android.view.View v) {
			activity.finish();
			AppConfig.finishPayPages();
		}
	}
}
