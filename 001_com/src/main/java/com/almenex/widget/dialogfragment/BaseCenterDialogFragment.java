/*
 * Base for centred dialogs. The subclass supplies a layout id or a view, which is wrapped in a
 * shared centre container, or used as the root itself in full-screen mode. onAttach keeps the
 * context, onCreate reads the previous page number, and onCreateDialog picks the theme from
 * fullScreen. onCreateView builds the views, records the page start and calls onContentCreated.
 * onStart then sizes and centres the window on a transparent background, and onDismiss sends the
 * matching page end. show adds the fragment after setting DialogFragment flags by reflection.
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
import android.widget.LinearLayout;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.quabelio.hudata.base.BaseHUDDialogFragment;

import java.lang.reflect.Field;

public abstract class BaseCenterDialogFragment extends BaseHUDDialogFragment {
    /**
     * contentView is the subclass content and rootView is what onCreateView returns; in
     * full-screen mode with content they are the same object.
     */
    public View contentView, rootView;
    public Context context;
    private LayoutInflater inflater;
    /**
     * Stays null in full-screen mode with content, since no wrapper is inflated then.
     */
    protected LinearLayout centerLayout;

    /**
     * Read by onCreateDialog and onCreateView, so a subclass must set it before the dialog is
     * created.
     */
    protected boolean fullScreen = false;//全屏Dialog
    /**
     * Applied once in onCreateView; a change after that has no effect on the shown dialog.
     */
    protected boolean cancelOnTouchOutside = true;

    protected String pageNum;
    private String prePageNum;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onStart() {
        super.onStart();

        //控制大小
        Window window = getDialog().getWindow();
        if (null != window) {
            //设置dialog在屏幕左右
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;//靠中
            // A ratio above 0 scales the screen size, 0 wraps the content, and a negative value is
            // used as a raw size, so -1 gives MATCH_PARENT and -2 gives WRAP_CONTENT. E.g. ratio
            // 0.8 on a 1080px-wide screen gives 864; the height follows the same rule.
            if (getWidthRatio() == 0) {
                wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (getWidthRatio() > 0) {
                wlp.width = (int) (AppUtils.getScreenWidth(context) * getWidthRatio());
            } else {
                wlp.width = (int) (getWidthRatio());
            }
            if (getHeightRatio() == 0) {
                wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (getHeightRatio() > 0) {
                wlp.height = (int) (AppUtils.getScreenHeight(context) * getHeightRatio());
            } else {
                wlp.height = (int) (getHeightRatio());
            }
            window.setAttributes(wlp);
            // Fully transparent, so only the layout's own background shows around the content.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.prePageNum = bundle.getString("prePageNumStr");
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context kept by onAttach; fullScreen must already be set here.
        Dialog dialog = new Dialog(context, fullScreen ? R.style.NoTitleDialogStyle : R.style.TranslucentNoTitle3);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.CenterFragmentAnimation;
        }
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setDimAmount(0.6f);//背景阴影大小
        }

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside); //外部是否可以点掉
        }

        //页面统计代码
        if (!StringUtil.isEmpty(pageNum)) {
            // E.g. pageNum "205" and previous page "101" give "205101"; without a previous page
            // the suffix is "000".
            String actionName = "";
            actionName += pageNum;
            if (!StringUtil.isEmpty(prePageNum)) {
                actionName += prePageNum;
            } else {
                actionName += "000";
            }
            if (!StringUtil.isEmpty(actionName)) {
                TrackUtil.onPageStart(getActivity(), actionName);
            }
            EventTracker.getInstance().setCurrentPageNum(pageNum);
        } else {//传入编号有问题，统计无先验页面id时
            EventTracker.getInstance().setCurrentPageNum("-1");
        }

        // A non-zero layout id wins over getContentView. With neither, contentView stays null.
        if (getLayoutId() == 0) {
            if (getContentView() != null) {
                contentView = getContentView();
            }
        } else {
            if (fullScreen) {
                // Full-screen content becomes the root, so it is inflated against the container to
                // keep its XML layout params, which View.inflate with a null parent would drop.
                contentView = inflater.inflate(getLayoutId(), container, false);
            } else {
                contentView = View.inflate(context, getLayoutId(), null);
            }
        }

        // Full-screen mode without content falls back to the wrapper, so rootView is never null.
        if (fullScreen && contentView != null) {
            rootView = contentView;
        } else {
            rootView = inflater.inflate(R.layout.base_centerdialog, container, false);
            centerLayout = rootView.findViewById(R.id.basecenterlin);
            if (contentView != null) {
                centerLayout.addView(contentView);
            }
        }

        // Called after rootView is built; contentView may be null, and centerLayout is null in
        // full-screen mode.
        onContentCreated(contentView, inflater, container, savedInstanceState);

        return rootView;
    }

//region 键盘的处理

    @Override
    public void onPause() {
        super.onPause();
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

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) (context.getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE));

        if (imm == null || !imm.isActive())
            return;

        if (getDialog() != null) {
            View focus = getDialog().getCurrentFocus();
            if (focus != null)
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            // Without a dialog, the keyboard is hidden through AppUtils only once the views exist.
            if (rootView != null) {
                AppUtils.hideSoftInput(context);
            }
        }
    }
//endregion 键盘的处理

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //页面统计代码
        String actionName = "";
        if (!StringUtil.isEmpty(pageNum)) {
            actionName += pageNum;
            if (!StringUtil.isEmpty(prePageNum)) {
                actionName += prePageNum;
            } else {
                actionName += "000";
            }
        }
        // Empty when pageNum is empty, so no page end is sent, matching the skipped page start.
        if (!StringUtil.isEmpty(actionName)) {
            TrackUtil.onPageEnd(getActivity(), actionName);
        }
    }

    /**
     * Returns the commit id, or -1 with nothing added if the class or a field cannot be found or
     * set.
     */
    public int show(FragmentTransaction transaction, String tag) {
        Class dialogFragment = null;
        try {
            // 通过反射重置DialogFragment的显示状态
            dialogFragment = Class.forName("android.support.v4.app.DialogFragment");
            Field mDismissed = dialogFragment.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.setBoolean(this, false);
            Field mShownByMe = dialogFragment.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.setBoolean(this, true);
            Field mViewDestroyed = dialogFragment.getDeclaredField("mViewDestroyed");
            mViewDestroyed.setAccessible(true);
            mViewDestroyed.setBoolean(this, false);

            transaction.add(this, tag);
            return transaction.commitAllowingStateLoss();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public abstract void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Read only when getLayoutId returns 0, and called twice there, so it should return the same
     * view each time.
     */
    public abstract View getContentView();

    /**
     * 你必须自己定义高度比率 0--1
     *
     * @return
     */
    public abstract float getHeightRatio();

    /**
     * 你必须自己定义宽度比率 0--1
     *
     * @return
     */
    public abstract float getWidthRatio();

}
