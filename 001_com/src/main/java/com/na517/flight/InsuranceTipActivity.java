/*
 * Shows the insurance notes as HTML in a dialog-style window stretched to full width with wrapped
 * height. The text comes from AirLineCache, with a built-in HTML text as fallback. A tap on the
 * content area or the tip layout finishes the activity, while touches on detailText are consumed
 * there.
 */
package com.na517.flight;

import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.util.AirLineCache;
import com.na517.util.ResourceUtil;

public class InsuranceTipActivity extends BaseDialogActivity {
	/**
	 * 保险说明
	 */
	private TextView detailTipText;
	private TextView detailText;
	private LinearLayout tipLayout = null;
	private LinearLayout contentLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(com.na517.util.ResourceUtil.getResId(this, "layout", "activity_insurance_tip"));
		detailTipText = (TextView) findViewById(ResourceUtil.getResId(this, "id", "insurance_detail_tip"));
		detailText    = (TextView) findViewById(ResourceUtil.getResId(this, "id", "insurance_detail"));
		tipLayout     = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ll_insurance_tip"));
		contentLayout = (LinearLayout) findViewById(ResourceUtil.getResId(this, "id", "ll_insurance_content"));
		Window w = getWindow();
		                 
	    // The window's width is set to MATCH_PARENT and its height to WRAP_CONTENT after the
	    // content is set, so the dialog spans the screen width.
	    WindowManager.LayoutParams lp = w.getAttributes();	                
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    
	    w.setAttributes(lp);
	    
	    String detial = AirLineCache.getInsuranceDetail(this);
	    // A null or empty cached text falls back to the built-in HTML below.
	    if(detial==null|"".equals(detial)){
	    	detial = "<div>1、买保险享受机票套餐优惠价:</div>" +
	    			"<div>&nbsp;&nbsp;&nbsp;每买1份5元保险，机票多赚<font color='#FF0000'>2</font>元</div>"+
	    			"<div>&nbsp;&nbsp;&nbsp;每买1份20元保险，机票多赚<font color='#FF0000'>16</font>元</div>"+
	    			"2、提供正规定额发票，有保险公司与税务局红章，保证可作为报销凭证</div><br>" +
	    			"<div>3、保险发票可申请批量配送，支持与行程单一起邮寄，平台自取</div>" +
	    			"<div>详情咨询：13900000000,028-00000000</dive>" +	
    				"<div>4、同一订单只支持同一保险</div>";
	    	
	    }
	    // Every occurrence of the text white is replaced by #5B5B5C before rendering, so a white
	    // font color becomes that grey.
	    String insuranceDetail = detial.contains("white")?detial.replace("white", "#5B5B5C"):detial;
	    detailTipText.setText(Html.fromHtml(insuranceDetail));

	    // tipClickListener is a field initializer, set when the activity object is built, so it
	    // already exists when onCreate attaches it.
	    contentLayout.setOnClickListener(tipClickListener);
	    
	    detailText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on detailText.
				return true;
			}
		});
	    
	    tipLayout.setOnClickListener(tipClickListener);
	}

	View.OnClickListener tipClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();			
		}
	};
}
