/*
 * Shows one of three fixed description layouts in a full-screen bottom popup, chosen by the id
 * given to the constructor. The constructor calls init at once, so the window is ready for show
 * right after it is built. A tap on flight_safe_ll or the back key dismisses it.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FlightSafePopuWindow extends PopupWindow implements View.OnClickListener{
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private LinearLayout flight_safe_ll;
	
	private int id;

	public FlightSafePopuWindow(Context context, int id) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		init(id);
	}

	/**
	 * Ids 1, 2 and 3 each inflate a different layout. Each of those layouts must contain
	 * flight_safe_ll, because initView looks it up and uses it without a check.
	 */
	public void init(int id){
		
		if(id == 1){
			view = inflater.inflate(R.layout.flight_safa_desc_twe_ll, null);
		}else if(id == 2){
			view = inflater.inflate(R.layout.flight_safe_desc_ll, null);
		}else if(id == 3){
			view = inflater.inflate(R.layout.flight_safa_desc_three_ll, null);
		}else{
			view = null;
		}
		setContentView(this.view);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
		setOutsideTouchable(false);
		// Focusable lets the content view receive the back key handled in initView.
		setFocusable(true);
		initView(view);
	}

	public void show(View view) {
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void initView(View view) {
		flight_safe_ll = (LinearLayout) view.findViewById(R.id.flight_safe_ll);
		
		flight_safe_ll.setOnClickListener(this);
		
		// Consumes only the back key's ACTION_DOWN and returns false for every other event.
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					closePopupWinodw();
					return true;
				}
				return false;
			}
		});
	}

	public void closePopupWinodw() {
		if (isShowing()) {
			dismiss();
		}
	}


	 @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.flight_safe_ll) {
            closePopupWinodw();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
