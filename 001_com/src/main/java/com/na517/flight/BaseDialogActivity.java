package com.na517.flight;

import android.app.Activity;

import com.na517.log.ActivityLogger;

/**
 * 基类 BaseDialogActivity
 */

public class BaseDialogActivity extends Activity  {

	@Override
	protected void onResume() {

		super.onResume();

		ActivityLogger.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();

		ActivityLogger.onPause(this);
	}
	
	@Override
	protected void onStop() {

		super.onStop();

		ActivityLogger.onUnRegister(this);
	}

}
