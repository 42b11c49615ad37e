/*
 * Shows a fixed expiry notice as a dialog sized to 80% of the screen width. The close control only
 * dismisses it, and the submit control dismisses it and then opens MyCompanyActivity. onCreateView
 * inflates the layout, looks up the two views and makes this fragment their click listener.
 * onStart sizes the window once the dialog exists. onClick wraps its dispatch on view id between
 * the two analytics agents' hooks.
 */
package com.almenex.profile.mycompany.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.almenex.profile.mycompany.MyCompanyActivity;
import com.almenex.profile.view.ErrorView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class CompanyDialogExpireFragment extends BaseDialogFragment implements OnClickListener {

    private TextView summitButton;
    private ErrorView closeButton;

    /**
     * Runs each time the dialog starts. Width is 80% of the display width (a 1080 px display gives
     * 864 px) and height wraps the content. Nothing is resized when the dialog, its window or the
     * host activity is missing.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            dialog.getWindow().setLayout((int) (0.8F * metrics.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);//对话框的长  宽
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built on the activity held by the base class with a translucent no-title theme. The
        // no-title feature has to be requested before the dialog's content is set.
        final Dialog dialog = new Dialog(activity,
                R.style.TranslucentNoTitle);// 设置自定义Dialog的样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置Dialog无标题
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_mycompany_expire, null);
        // Consuming every touch that reaches the root view keeps taps on the card's background
        // from passing on to the dialog's own touch handling.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bindViews(view);
        bindListeners();
        return view;
    }

    private void bindViews(View view) {
        summitButton = (TextView) view.findViewById(R.id.dialog_myconpany_summit);
        closeButton = (ErrorView) view.findViewById(R.id.dialog_myconpany_close);
    }

    private void bindListeners() {
        summitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter hook here pairs with the exit hook after the switch, so every case breaks
        // rather than returning early.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.dialog_myconpany_close:
                dismiss();
                break;
            case R.id.dialog_myconpany_summit:
                dismiss();
                // Dismisses before launching, so the notice is gone when the user comes back from
                // the company screen.
                startActivity(new Intent(getContext(), MyCompanyActivity.class));
                break;
            default:
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
