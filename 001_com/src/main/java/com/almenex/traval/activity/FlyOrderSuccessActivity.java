/*
 * Confirms payment for the flight order passed in the "flight_Order_Info" extra and shows a
 * ticketing message that depends on its billType. The back button and the success text both set
 * RESULT_OK and close the screen. The detail link opens FlyOrderDetailActivity with the same order
 * and closes this screen.
 */
package com.almenex.traval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.traval.entity.FlightOrderInfo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 机票支付成功
 */
@NBSInstrumented
public class FlyOrderSuccessActivity extends AbstractBaseActivity implements
		 View.OnClickListener {

	private FlightOrderInfo orderInfo;
	private ActionBar actionBar;
	private TextView paySuccessText;
	private TextView payContentText;
	private TextView lookDetailText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(this.getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flight_pay_success_ll);
		EventTracker.trackEvent(this, "支付完成页");
		// The key "flight_Order_Info" differs in case from the "flight_order_list_info" key the
		// list screen uses.
		orderInfo=(FlightOrderInfo) getIntent().getSerializableExtra("flight_Order_Info");
		// finish() does not end onCreate, so initViews still runs; that is why initViews and
		// openOrderDetail check for a null order again.
		if(orderInfo==null){
			// 订单为空，关闭页面
			finish();
		}
		initViews();
      NBSAppInstrumentation.activityCreateEndIns();
	}

	private  void initViews(){
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		paySuccessText = (TextView)findViewById(R.id.flight_pay_success_tv);
		lookDetailText = (TextView)findViewById(R.id.flight_look_order_detail_tv);
		payContentText=(TextView)findViewById(R.id.flight_paycontent);
		paySuccessText.setOnClickListener(this);
		lookDetailText.setOnClickListener(this);
		//返回
		actionBar.setOnClickActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// RESULT_OK tells the activity that started this screen that the user left
				// normally.
				setResult(RESULT_OK);
				finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		//设置内容提示
		if(orderInfo!=null&&(orderInfo.billType==2||orderInfo.billType==3)){
			payContentText.setText("100%出票，正在努力为您出票中");
		}else{
			payContentText.setText("100%出票，预计支付完成后30分钟内出票");
		}
	}
	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		// Either button press is wrapped in the NBS enter and exit calls, so the click is recorded
		// whichever branch runs.
		if(view.getId()==R.id.flight_look_order_detail_tv){
			//打开详情
			openOrderDetail();
		}else if(view.getId()==R.id.flight_pay_success_tv){
			setResult(RESULT_OK);
			finish();
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	/**
	 * 查看订单详情
	 */
	private void openOrderDetail() {
		// Without an order there is nothing to show, so the screen stays open.
		if(orderInfo==null){
			return;
		}
		Intent intent=new Intent(this,FlyOrderDetailActivity.class);
		intent.putExtra("flight_Order_Info", orderInfo);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		// This screen is finished after the detail screen starts, so Back from the details skips
		// it; no result is set on this path.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onRestart() {
      NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
      super.onRestart();
      NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    protected void onResume() {
      NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
      super.onResume();
      NBSAppInstrumentation.activityResumeEndIns();
    }
    
    @Override
    protected void onStart() {
      NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
      super.onStart();
      NBSAppInstrumentation.activityStartEndIns();
    }
    
    @Override
    protected void onStop() {
      NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
      super.onStop();
    }
}
