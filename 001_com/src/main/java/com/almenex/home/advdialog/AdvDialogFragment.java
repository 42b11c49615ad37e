/*
 * Presents a modal advertising dialog that shows one remotely loaded picture and closes when the
 * picture or the close button is tapped. onCreateDialog builds a title-less dialog with a
 * translucent style. onCreateView then inflates the layout, reads the "content" argument, looks up
 * the views, wires the click listener and starts the Glide load. onStart then sizes the window to
 * 90% of the screen width. The "content" string is written to the saved state and read back after
 * recreation.
 */
package com.almenex.home.advdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 广告弹窗
 */
@NBSInstrumented
public class AdvDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private ImageView advImage,closeButton;
    private LinearLayout advLayout;

    private String content;


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // Metrics are filled only when a host activity with a window manager is available.
            if (null != activity && null != activity.getWindowManager()) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
                // Width is 90% of the display, truncated: a 1080 px wide screen gives 972, while
                // the height follows the content.
                int dialogWidth =  (int) (dm.widthPixels * 0.9f);
                dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity, R.style.TranslucentNoTitle);
        // Title removal is requested here, before any content is set, as the platform requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.dialog_adv, null);
        // Returning true consumes every touch on the root view, so touches away from the image and
        // close button do nothing and are not passed on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (getArguments()!=null){
            content=getArguments().getString("content");
        }
        initViews(view);
        setListeners();
        loadImage();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so a saved value replaces the one read from
        // the arguments.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("content", content);
        super.onSaveInstanceState(outState);
    }
    private void initViews(View v) {
        advImage = (ImageView) v.findViewById(R.id.dialog_advimage);
        closeButton = (ImageView) v.findViewById(R.id.dialog_myconpany_close);
        advLayout = (LinearLayout) v.findViewById(R.id.dialog_advlinear);

        int width = (int) (ScreenUtil.getDisplayWidth() * 0.9f);
        LinearLayout.LayoutParams mImageviewLayoutParams = (LinearLayout.LayoutParams) advLayout.getLayoutParams();
        // The image area height keeps a 1.31 ratio to 90% of the display width: 1080 gives 972,
        // then 972 * 1.31 truncates to 1273.
        mImageviewLayoutParams.height = (int) (width*1.31f);
        mImageviewLayoutParams.weight = width;
        advLayout.setLayoutParams(mImageviewLayoutParams);
    }

    private void setListeners(){
        advImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
    private void loadImage(){
        // The default background shows while loading and stays if the load fails.
        Glide.with(getContext()).load("http://pic2.ooopic.com/12/22/94/37bOOOPICc7_1024.jpg").placeholder(R.drawable.bg_default_b).error(R.drawable.bg_default_b).into(advImage);

    }
    @Override
    @Instrumented
    public void onClick(View v) {
        // Tracing enter and exit calls bracket the handling. Both ids simply dismiss the dialog,
        // and other ids are ignored.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.dialog_advimage:
                dismiss();
                break;
            case R.id.dialog_myconpany_close:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
