/*
 * Full-screen popup that inflates its own layout and closes when its content area is tapped or
 * Back is pressed. init must run once before show, since it sets the content view and the key
 * listener.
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
public class FlightBenPopuWindow extends PopupWindow implements View.OnClickListener, View.OnKeyListener {

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private LinearLayout flight_rule_ll_content;

    public FlightBenPopuWindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void init() {
        view = inflater.inflate(R.layout.flight_ben_ll, null);
        setContentView(view);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Outside touches are ignored and focus is taken, so the content view receives the Back
        // key handled in onKey.
        setFocusable(true);
        initView();
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        flight_rule_ll_content = (LinearLayout) view.findViewById(R.id.flight_rule_ll_content);
        flight_rule_ll_content.setOnClickListener(this);
        view.setOnKeyListener(this);
    }

    /**
     * dismiss runs only while the popup is showing, so calling this on a closed popup does
     * nothing.
     */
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

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Back on its down event is consumed and closes the popup; the up event and other
        // keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                closePopupWinodw();
                return true;
            }
        }
        return false;
    }
}
