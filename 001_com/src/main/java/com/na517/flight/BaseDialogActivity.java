/*
 * Base class for dialog-style screens, with no title-bar frame: it only reports resume, pause and
 * stop to ErrorReporter.
 */
package com.na517.flight;

import android.app.Activity;

import com.na517.uas.ErrorReporter;

/**
 * 基类 BaseDialogActivity
 */

public class BaseDialogActivity extends Activity  {

	@Override
	protected void onResume() {

		super.onResume();

		ErrorReporter.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();

		ErrorReporter.onPause(this);
	}
	
	@Override
	protected void onStop() {

		super.onStop();

		ErrorReporter.onUnRegister(this);
	}

}
