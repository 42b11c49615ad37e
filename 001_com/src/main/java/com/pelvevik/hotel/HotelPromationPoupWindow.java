/*
 * Full-screen bottom popup that shows one promotion message with a single OK button. Callers must
 * call init with the text before show, since init inflates the layout, binds the views and sets
 * focusability; show places the window at the bottom of the given view's window. The OK button and
 * the back key both dismiss it through closePopupWinodw.
 */
package com.pelvevik.hotel;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HotelPromationPoupWindow extends PopupWindow implements OnClickListener,OnKeyListener {
	private View view;
	private Context context = null;
	private TextView custom_dialog_message_tv_id;
	private Button custom_dialog_ok_tv_id;
	private String promationStr;
	
	private LayoutInflater		inflater;
	/**
	 * Only stores the context and inflater; the window has no content until init runs.
	 */
	public HotelPromationPoupWindow(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	
	public void init(String promationStr) {
		view = inflater.inflate(R.layout.hotel_promation_ll, null);
		this.promationStr = promationStr;
		// 设置Popwindow显示view
		this.setContentView(view);
		// 设置Popwindow的宽和高
		setWindowLayoutMode(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// 设置Popwindow的背景图
		this.setBackgroundDrawable(null);
		// 设置Popwindow可touch
		this.setOutsideTouchable(false);

		// 设置弹出窗体可聚焦
		this.setFocusable(true);
		initView();
	}
	public void show(View v){
		// This is always a PopupWindow, so the else branch runs and VdsAgent performs the
		// showAtLocation call.
		if (!(this instanceof PopupWindow)) {
			this.showAtLocation(v,
					Gravity.BOTTOM, 0, 0);
		} else {
			VdsAgent.showAtLocation(this, v,
					Gravity.BOTTOM, 0, 0);
		}
    }

	private void initView() {
		custom_dialog_message_tv_id = (TextView) view.findViewById(R.id.custom_dialog_message_tv_id);
		custom_dialog_ok_tv_id=(Button)view.findViewById(R.id.custom_dialog_ok_tv_id);
		custom_dialog_ok_tv_id.setOnClickListener(this);
		view.setOnKeyListener(this);
		
		
		custom_dialog_message_tv_id.setText(promationStr);
	}
	
	public void closePopupWinodw(){
		// Skips dismiss when the window is not showing, so repeated closes do nothing.
		if (this != null && this.isShowing()) {
			this.dismiss();
		}
	}
	


	@Override
	@Instrumented
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.custom_dialog_ok_tv_id:
			closePopupWinodw();
			break;
		
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only to the back key's down event and consumes it; every other key returns false
		// and passes through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			closePopupWinodw();
			return true;
		}
		return false;
	}

}
