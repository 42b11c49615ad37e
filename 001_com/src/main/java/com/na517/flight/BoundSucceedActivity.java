/*
 * Shows the bind-success page with a fixed title. toNext reports click "183" to ErrorReporter and
 * closes the page.
 */
package com.na517.flight;

import android.os.Bundle;
import android.view.View;

import com.na517.uas.ErrorReporter;
import com.na517.util.ResourceUtil;

/**
 * 绑定成功
 */
public class BoundSucceedActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "activity_bound_succeed"));
		titleBar.setTitle("绑定成功");
	}
	
	public void toNext(View view){
		ErrorReporter.onClick(activity, "183", null);
		finish();
	}
}
