/*
 * Shows a full-screen popup describing a first booking, with one content text, four title texts
 * and a confirm and a cancel button. The constructor inflates and configures the window at once.
 * setData fills the texts and show attaches the window to a parent view. A tap on either button
 * reports a fixed code to the OkFirstOrderListener and closes the popup.
 */
package com.almenex.hotel.order.createorder.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 弹出首次预订说明提示框
 *
 */
public class FirstOrderDescPoupWindow extends PopupWindow {
    /**
     * Shared by both buttons: confirm sends 1 and cancel sends -1, then the popup closes. listener
     * is called without a null check, so setOkFirstOrderListener must be called before the popup
     * can be tapped.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The tracing enter and exit calls wrap the whole handler body, so each click is
            // recorded between them.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            if (v.getId() == R.id.ok_first_order_ll) {
                listener.onOkClick("1");
                poupDismiss();
            } else if (v.getId() == R.id.cancel_first_order_ll) {
                listener.onCancelClick("-1");
                poupDismiss();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };
    private Context context;
    private OkFirstOrderListener listener;
    private TextView first_order_content_text, first_order_title_text_one, first_order_title_text_twe, first_order_title_text_three, first_order_title_text_four;

    public FirstOrderDescPoupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public void init() {
        // Inflated without a parent; the window's own layout mode set below decides its size.
        View view = LayoutInflater.from(context).inflate(R.layout.first_order_popup_rl, null);

        LinearLayout ok_first_order_ll = (LinearLayout) view.findViewById(R.id.ok_first_order_ll);
        LinearLayout cancel_first_order_ll = (LinearLayout) view.findViewById(R.id.cancel_first_order_ll);
        first_order_content_text = (TextView) view.findViewById(R.id.first_order_content_text);
        first_order_title_text_one = (TextView) view.findViewById(R.id.first_order_title_text_one);
        first_order_title_text_twe = (TextView) view.findViewById(R.id.first_order_title_text_twe);
        first_order_title_text_three = (TextView) view.findViewById(R.id.first_order_title_text_three);
        first_order_title_text_four = (TextView) view.findViewById(R.id.first_order_title_text_four);
        ok_first_order_ll.setOnClickListener(onClickListener);
        cancel_first_order_ll.setOnClickListener(onClickListener);

        setContentView(view);
        // Matching the parent in both directions makes the popup cover the screen. Because it is
        // focusable and outside touches are turned off, the user is held on the popup until a
        // button closes it.
        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(true);
        update();
    }

    /**
     * 取消弹窗
     */
    public void poupDismiss() {
        // The popup is dismissed only while showing, so calling this on a closed popup does
        // nothing.
        if (this != null && this.isShowing()) {
            this.dismiss();
        }
    }

    public void show(View parent) {
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            // Shown at offset 0,0 in the parent's window with no gravity, through
            // VdsAgent.showAtLocation.
            VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setOkFirstOrderListener(OkFirstOrderListener listener) {
        this.listener = listener;
    }

    public interface OkFirstOrderListener {
        void onOkClick(String en);

        void onCancelClick(String en);
    }

    /**
     * content is always applied. The four titles are set only when listDesc has exactly four
     * entries, in order one to four; any other size, or null, leaves them with the text they
     * already had.
     */
    public void setData(String content, List<String> listDesc) {
        first_order_content_text.setText(content);
        if (listDesc != null && listDesc.size() == 4) {
            this.first_order_title_text_one.setText(listDesc.get(0));
            this.first_order_title_text_twe.setText(listDesc.get(1));
            this.first_order_title_text_three.setText(listDesc.get(2));
            this.first_order_title_text_four.setText(listDesc.get(3));
        }

    }

}
