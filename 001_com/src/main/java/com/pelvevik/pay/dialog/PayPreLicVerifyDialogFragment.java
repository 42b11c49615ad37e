/*
 * Shows a full-screen, centered dialog with a title, a body text and a close icon, where the close
 * icon is the only way to close it. newInstance stores the two strings on the fragment.
 * onCreateView inflates the layout, copies the strings into their views and wires the close click
 * and back-key handling. onStart then stretches the window to the screen size with a transparent
 * background and makes its decor view consume every touch, so tapping around the content never
 * closes the dialog.
 */
package com.pelvevik.pay.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.almenex.widget.iconfont.ICFontTextView;

/**
 * 功能说明：预授权校验弹窗
 */

public class PayPreLicVerifyDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private View contentView;
    private TextView titleView;
    private TextView bodyView;
    private ICFontTextView closeIcon;

    private String title;
    private String body;

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Width and height are the full screen size, so the transparent window covers
            // everything behind it and the layout handles positioning of the visible card.
            lp.width = AppUtils.getScreenWidth(activity);
            lp.height = AppUtils.getScreenHeight(activity);
            dialogWindow.setAttributes(lp);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Both branches return true, so every touch action reaching the decor view is
            // consumed.
            dialogWindow.getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int eventType = motionEvent.getAction();
                    if (eventType == MotionEvent.ACTION_UP) {
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_pay_pre_lic_verify, container, false);
        // initViews must run before bindData and initListeners, because both use the views it
        // looks up.
        initViews();
        bindData();
        initListeners();
        return contentView;
    }


    private void initViews() {
        titleView = contentView.findViewById(R.id.prelicensfragment_title);
        bodyView = contentView.findViewById(R.id.prelicensfragment_body);
        closeIcon = contentView.findViewById(R.id.dialog_paylicver_img);
    }

    private void bindData() {
        // A null title or body leaves the text already set in the layout.
        if (title != null) {
            titleView.setText(title);
        }
        if (body != null) {
            bodyView.setText(body);
        }
    }

    private void initListeners() {
        closeIcon.setOnClickListener(this);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back never closes the dialog;
                // any other key returns false and is handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the close icon registers this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.dialog_paylicver_img:
                dismiss();
                break;
        }
    }

    /**
     * 标题放到创建方法里，因为防止在setText时，内部控件还没有初始化，取不到View
     *
     * @param title 标题
     * @param body  内容
     */
    public static PayPreLicVerifyDialogFragment newInstance(String title, String body) {
        // The strings are kept on the instance and applied later in bindData during onCreateView,
        // when the text views exist.
        PayPreLicVerifyDialogFragment fragment = new PayPreLicVerifyDialogFragment();
        fragment.title = title;
        fragment.body = body;
        return fragment;
    }
}
