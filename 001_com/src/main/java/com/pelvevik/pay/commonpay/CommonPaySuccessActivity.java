/*
 * Shows the unified payment-success screen, which reads an optional success URL from the launching
 * Intent under the key "successUrl". Both the close icon and the back key finish the screen with
 * an exit animation. The order-detail text opens that URL in MemberCenterWebViewActivity and then
 * closes this screen. The lifecycle overrides only wrap the superclass calls in
 * performance-tracing begin/end hooks.
 */
package com.pelvevik.pay.commonpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 统一支付成功页
 */
@NBSInstrumented
public class CommonPaySuccessActivity extends AbstractBaseActivity {

	private ImageView closeImg;
	private TextView orderDetailTv;
	private String successUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_pay_success_act);
		// May be null when the caller passes no extra; the order-detail tap checks for this before
		// using it.
		successUrl = getIntent().getStringExtra("successUrl");
		closeImg = (ImageView) findViewById(R.id.common_pay_success_close_img);
		orderDetailTv = (TextView) findViewById(R.id.common_pay_success_order_detial_tv_id);

		closeImg.setOnClickListener(clickListener);
		orderDetailTv.setOnClickListener(clickListener);
		NBSAppInstrumentation.activityCreateEndIns();
	}

	/**
	 * Shared by both tappable views, which are told apart by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v, this);
			switch (v.getId()) {
				case R.id.common_pay_success_close_img:
					close();
					break;
				case R.id.common_pay_success_order_detial_tv_id:
					// With an empty or missing URL the tap does nothing and the screen stays open.
					if(!StringUtils.isEmpty(successUrl))
					{
						openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, successUrl, "订单详情", "订单详情");
						// Runs after startActivity, so the web page is launched before this screen
						// finishes and plays its exit animation.
						close();
					}
					break;
			}
			NBSActionInstrumentation.onClickEventExit();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
		// Only the key-down half of a back press is handled, and returning true consumes it. The
		// system back behaviour is replaced by the animated close.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared exit path. overridePendingTransition must follow finish so that this screen leaves
	 * with the exit animation and the revealed screen gets no enter animation (0).
	 */
	private void close() {

		finish();
		overridePendingTransition(0, R.anim.dialog_exit_anim);
	}
	
	/**
	 * Bundles the URL, page kind, titles and request parameters under the keys
	 * MemberCenterWebViewActivity reads. Returns without launching anything when the URL is empty.
	 */
	private void openWebPage(Context context, int fragmentKind, String url, String title, String source) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		
		Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("FragmentKind", fragmentKind);
		bundle.putString("URL", url);
		bundle.putString("prePageNumStr", pageNumStr);// 跳转前页面
		// A null title falls back to a fixed default. The one caller here always passes a non-null
		// title.
		bundle.putString("title", title == null ? "星河旅舍" : title);
		bundle.putString("source", source);
		bundle.putSerializable("map", AppUtils.getParamMap(context));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
