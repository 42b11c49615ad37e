/*
 * Shows a full-screen bottom popup with two phone entries and passes the tapped entry's fixed
 * number string to an OnPhoneClickListener. Call init before show: init inflates the layout, and
 * initView wires the container and both entries to onClick and the back key to onKey. Choosing a
 * number does not close the window; only a tap on flight_rule_ll_content or the back key does.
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
import android.widget.TextView;

import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class FlightTelPopupWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener{

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private LinearLayout flight_rule_ll_content;
    private TextView flight_tel_one, flight_tel_two;

    /**
     * Optional, and can be set through setListener at any time, since onClick checks it for null
     * before each call.
     */
    private OnPhoneClickListener listener;

    public void setListener(OnPhoneClickListener listener) {
        this.listener = listener;
    }

    public FlightTelPopupWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void init(){
        view = inflater.inflate(R.layout.flight_tel_ll, null);

        setContentView(this.view);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Focusable lets the content view receive the back key handled by onKey.
        setFocusable(true);
        initView();
    }

    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        flight_rule_ll_content = (LinearLayout) view.findViewById(R.id.flight_rule_ll_content);
        flight_tel_one = (TextView) view.findViewById(R.id.flight_tel_one);
        flight_tel_two = (TextView) view.findViewById(R.id.flight_tel_two);

        flight_rule_ll_content.setOnClickListener(this);
        flight_tel_one.setOnClickListener(this);
        flight_tel_two.setOnClickListener(this);

        view.setOnKeyListener(this);
    }

    public void closePopupWinodw() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.flight_rule_ll_content) {
            closePopupWinodw();
        } else if(v.getId() == R.id.flight_tel_one){
            // With no listener the tap does nothing. The window stays open either way.
            if(listener != null){
                listener.onPhoneSelected("400-0000001");
            }
        } else if(v.getId() == R.id.flight_tel_two){
            if(listener != null){
                listener.onPhoneSelected("4000-000-002");
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Back is handled only on ACTION_DOWN and is consumed. Other keys return false.
        if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
            closePopupWinodw();
            return true;
        }
        return false;
    }

    /**
     * Receives the number string exactly as written in onClick, including its dashes.
     */
    public interface OnPhoneClickListener{
        public void onPhoneSelected(String phoneNumber);
    }
}
