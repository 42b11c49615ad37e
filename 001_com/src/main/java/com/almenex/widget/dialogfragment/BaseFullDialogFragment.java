/*
 * Hosts a subclass's content inside a shared dialog frame with a close area that fills the window,
 * and reports page start and page end to the tracking utilities. The lifecycle drives it in order.
 * onAttach keeps the context, and onCreate picks the dialog style from fullScreen and reads the
 * previous page number from the arguments. onCreateView builds the frame, gets content through
 * getContentLayoutId or createContentView, and hands it to initContentView. onStart stretches the
 * window to match its parent, onPause and onHiddenChanged close the keyboard, onDismiss ends the
 * tracked page, and show adds the fragment after setting DialogFragment flags by reflection.
 */
package com.almenex.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.quabelio.hudata.base.BaseHUDDialogFragment;

import java.lang.reflect.Field;

/**
 * 全屏的hudfragment
 */
public abstract class BaseFullDialogFragment extends BaseHUDDialogFragment {
    /**
     * Set in onAttach and used to inflate layout content and to reach the input method service; it
     * is null until the fragment is attached.
     */
    public Context context;

    public View rootView;

    /**
     * 内容view
     */
    public View contentView;

    /**
     * Read in onCreate and in onCreateView, so a subclass must set it before onCreate runs. When
     * true, it selects the no-title style and stretches the content to fill the body container.
     */
    protected boolean fullScreen;
    public ImageView closeButton;
    private LayoutInflater layoutInflater;
    private LinearLayout bodyContainer;
    protected RelativeLayout closeContainer;

    //页面ID，运营数据统计使用
    protected String pageId;
    /**
     * Taken from the "prePageNumStr" argument in onCreate and appended to pageId to form the
     * tracked page string.
     */
    private String prePageNum;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            //竖向占满
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // A fully transparent window background leaves the drawable set on rootView in
            // onCreateView as the visible background.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog, for it to take
        // effect.
        if (fullScreen) {
            setStyle(STYLE_NO_TITLE, 0);
        } else {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        }
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            prePageNum = mBundle.getString("prePageNumStr");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            // Uses the CenterFragmentAnimation style as the window's enter and exit animation.
            dialog.getWindow().getAttributes().windowAnimations = R.style.CenterFragmentAnimation;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        
        layoutInflater = inflater;
        
        // The tracked page string is pageId followed by prePageNum, or by "000" when there is
        // none; for example, pageId "12" with no argument gives "12000". Without a pageId no page
        // start is reported, and the tracker's current page becomes "-1".
        if (!StringUtil.isEmpty(pageId)) {
            String pageIdStr = "";
            pageIdStr += pageId;
            if (!StringUtil.isEmpty(prePageNum)) { // 页面ID数字串，非空时使用
                pageIdStr += prePageNum;
            } else { // 默认传入000
                pageIdStr += "000";
            }
            
            if (!StringUtil.isEmpty(pageIdStr)) {
                TrackUtil.onPageStart(getActivity(), pageIdStr);
            }
            // The tracker receives the bare pageId, without the suffix.
            EventTracker.getInstance().setCurrentPageNum(pageId);
        } else {
            EventTracker.getInstance().setCurrentPageNum("-1");
        }

        rootView = inflater.inflate(R.layout.base_fulldialog, container, false);
        rootView.setBackgroundResource(R.drawable.bg_hotel_adiussix);
        bodyContainer = rootView.findViewById(R.id.basefullbody);
        closeButton = rootView.findViewById(R.id.basefullclose);
        closeContainer = rootView.findViewById(R.id.basefullrelaclose);
        // A zero layout id means the subclass builds its view in code. createContentView is then
        // called a second time when its first result is non-null, and the second result is the one
        // kept.
        if (getContentLayoutId() == 0) {
            if (createContentView() != null)
                contentView = createContentView();
        } else {
            contentView = View.inflate(context, getContentLayoutId(), null);
        }
        if (contentView != null) {
            // In full-screen mode the content is stretched to fill the body container; otherwise
            // it keeps its own layout parameters.
            if (fullScreen)
                bodyContainer.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            else
                bodyContainer.addView(contentView);
        }

        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Called even when no content view was produced, in which case contentView is null.
        initContentView(contentView, inflater, container, savedInstanceState);

        return rootView;
    }

    @LayoutRes
    public abstract int getContentLayoutId();

    public abstract View createContentView();

    public abstract void initContentView(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and hiding both close the keyboard and reset AppUtils' time to 0.
        hideKeyboard();
        AppUtils.setTime(0L);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hideKeyboard();
            AppUtils.setTime(0L);
        }
    }

    /**
     * 关闭键盘
     */
    protected void hideKeyboard() {
        // Relies on the context from onAttach. While a dialog exists, the keyboard is closed
        // through the window token of the dialog's focused view, and nothing happens if no view
        // has focus. Without a dialog, AppUtils.hideSoftInput is used once the view has been
        // built.
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            if (getDialog() != null) {//关闭Dialog内的键盘
                View curFocusView = getDialog().getCurrentFocus();
                if (curFocusView != null)
                    imm.hideSoftInputFromWindow(curFocusView.getWindowToken(), 0);
            } else if (rootView != null) {//关闭页面内的键盘
                AppUtils.hideSoftInput(context);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Rebuilds the same string as onCreateView, so the page end matches the page start. With
        // no pageId the string stays empty and nothing is reported.
        String pageIdStr = "";
        if (!StringUtil.isEmpty(pageId)) {
            pageIdStr += pageId;
            if (!StringUtil.isEmpty(prePageNum)) {
                pageIdStr += prePageNum;
            } else {
                pageIdStr += "000";
            }
        }
        if (!StringUtil.isEmpty(pageIdStr)) {
            TrackUtil.onPageEnd(getActivity(), pageIdStr);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // Sets the same private DialogFragment flags that its own show method sets: not
            // dismissed, shown by this fragment, and view not destroyed. It then adds the fragment
            // and commits with commitAllowingStateLoss, which does not throw when the host's state
            // is already saved.
            Class DialogFragment = Class.forName("android.support.v4.app.DialogFragment");
            Field mDismissFiled= DialogFragment.getDeclaredField("mDismissed");
            mDismissFiled.setAccessible(true);
            mDismissFiled.setBoolean(this,false);
            Field mShownByMeFiled= DialogFragment.getDeclaredField("mShownByMe");
            mShownByMeFiled.setAccessible(true);
            mShownByMeFiled.setBoolean(this,true);
            Field mViewDestroyedFiled= DialogFragment.getDeclaredField("mViewDestroyed");
            mViewDestroyedFiled.setAccessible(true);
            mViewDestroyedFiled.setBoolean(this,false);
            transaction.add(this,tag);
            return transaction.commitAllowingStateLoss();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A result of -1 means the reflection failed and the fragment was not added.
        return -1;
    }

}
