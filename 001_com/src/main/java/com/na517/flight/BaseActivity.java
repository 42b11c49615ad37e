/*
 * Base class for full screens. setContentView places each layout under a TitleBar inside vertical
 * LinearLayouts, and the title-bar callbacks go to goBack and refreshPassengers, which subclasses
 * override. Creating a screen is reported to AppConfig, resume and pause go to ErrorReporter, and
 * the back key cancels HttpClient requests. Helpers start screens with an optional bundle or
 * finish with a RESULT_OK result.
 */
package com.na517.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.na517.AppConfig;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.view.TitleBar;
import com.na517.view.TitleBarListener;

/**
 * 基类 BaseActivity
 */

public class BaseActivity extends FragmentActivity implements TitleBarListener {
	/**
	 * Holds the title bar and then the screen layout; rebuilt on every setContentView.
	 */
	private ViewGroup contentContainer;

	protected Activity activity = this;

	
	/**
	 * Null until setContentView runs, so the title helpers must be called after it.
	 */
	protected TitleBar titleBar; // 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.onActivityCreate(this);
	}

	@Override
	public void setContentView(int layoutResID) {

		// ---------------title-------------------//
		titleBar = new TitleBar(this);
		titleBar.setVisibility(View.VISIBLE);
		titleBar.setOnTitleBarClickListener(this);
		// ---------------title-------------------//

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);
		contentContainer = contentView;

		// Inflated with no parent, so the root's layout params are dropped and MATCH_PARENT is
		// applied instead.
		View mChildView = getLayoutInflater().inflate(layoutResID, null);
		// Added before the content so the title sits at the top.
		contentContainer.addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentContainer.addView(mChildView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayout.addView(contentContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		super.setContentView(linearLayout);

	}

	/**
	 * 显示右键
	 */

	public final void showRightButton() {
		titleBar.setRightButtonVivible(true);
	}

	/**
	 * 设置右键图标
	 * 
	 * @param drawable
	 */
	public final void setRightButtonIcon(int drawable) {
		titleBar.setRightButtonDrawable(drawable);
	}

	/**
	 * 启动标题右键的动画
	 * 
	 * 
	 * @param animID
	 * 
	 */
	public final void startRightButtonAnimation(int animID) {
		titleBar.startTitleRightButtonMnim(animID);
	}

	/**
	 * 停止标题右键的动画
	 */
	public final void stopRightButtonAnimation() {
		titleBar.stopTitleRightButtonMnim();
	}

	/**
	 * A null bundle starts the screen with no extras.
	 */
	public final void openActivity(Class<? extends Activity> clazz, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null)
			intent.putExtras(bundle);
		intent.setClass(this, clazz);
		startActivity(intent);
	}
	
	public final void openActivityForResult(Class<? extends Activity> clazz,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		if (bundle != null)
			intent.putExtras(bundle);
		intent.setClass(this, clazz);
		startActivityForResult(intent, requestCode);
	}

	
	public final void finishWithResult(Bundle bundle) {
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	public final void setTitleByRes(int resId) {
		titleBar.setTitle(getString(resId));
	}

	/**
	 * true opens the order list without finishing this screen; false finishes with "isBack" set to
	 * 4.
	 */
	@Override
	public void onBackResult(boolean isToNetDate) {
		if(isToNetDate){
			openActivity(OrderListActivity.class, null);  
		}
		else {
			Bundle bundle = new Bundle();
			bundle.putInt("isBack", 4);
			finishWithResult(bundle);
		}
	}

	@Override
	public void onBackClick() {
		goBack();
	}

	/** Leaves the screen; screens that hand a result back override it. */
	public void goBack() {
		finish();
	}

	@Override
	public void onRightClick() {
		refreshPassengers();
	}

	/** The right button of the passenger screens syncs the passengers; nothing elsewhere. */
	public void refreshPassengers() {
	}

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
 
	/**
	 * Requests are cancelled before the default handling, which finishes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HttpClient.cancelRequests();
		}
		return super.onKeyDown(keyCode, event);
	}
}
