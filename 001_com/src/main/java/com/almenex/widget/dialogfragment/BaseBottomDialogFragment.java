/*
 * Base for dialogs that slide up from the bottom of the screen: a shared frame with a title bar
 * and a height-limited body area that subclasses fill. onAttach keeps the context, and onCreate
 * reads the previous page number from the arguments. onCreateDialog builds the themed dialog, and
 * onCreateView inflates the frame, inserts the subclass body, applies the min and max heights and
 * hands over to onBodyCreated. onStart pins the window to the bottom at full width. Page-start and
 * page-end tracking share one name built from pageNum and the previous page number, and show adds
 * the fragment through a transaction after setting DialogFragment flags by reflection.
 */
package com.almenex.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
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
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.quabelio.hudata.base.BaseHUDDialogFragment;

import java.lang.reflect.Field;

public abstract class BaseBottomDialogFragment extends BaseHUDDialogFragment {

    /**
     * The frame inflated in onCreateView, not the subclass body; it is null until then.
     */
    public View contentView;
    /**
     * Set in onAttach and used by onCreateDialog and all the sizing code, so none of those can run
     * before attach.
     */
    public Context context;
    private LayoutInflater inflater;
    private LinearLayout bottomLayout;
    private MaxHeightView maxHeightView;

    private RelativeLayout titleLayout;
    private TextView centerText;
    private TextView rightText;
    private ImageView leftImage;

    public View bodyView;

    /**
     * Title bar height in pixels (44dp). It is subtracted from the min height and passed along
     * with the max height.
     */
    private int titleHeight;


    /**
     * Subclasses must set this before onCreateView for page tracking. When it is empty, the
     * current page is recorded as "-1" and no page start or end is sent.
     */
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
            //设置dialog在屏幕底部
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;//靠底
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // The ratio height is used only when no min or max limit is given, e.g. ratio 0.5 on a
            // 1920px-high screen gives 960. Otherwise the window wraps its content and
            // MaxHeightView applies the limits.
            if (getHeightRatio() != 0) {
                if (getMaxHeightRatio() == 0 && getMinHeightRatio()==0 && getMaxHeight()==0 && getMinHeight()==0){
                    wlp.height = (int) (AppUtils.getScreenHeight(context) * getHeightRatio());
                } else {
                    wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            } else {
                wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            window.setAttributes(wlp);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Null when the caller gave no "prePageNumStr"; tracking then appends "000" instead.
            this.prePageNum = bundle.getString("prePageNumStr");
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the context kept by onAttach.
        Dialog dialog = new Dialog(context, R.style.TranslucentNoTitle3);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogFragmentAnimation;//显示dialog的时候,就使用这边的动画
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

        //页面统计代码
        if (!StringUtil.isEmpty(pageNum)) {
            // E.g. pageNum "101" with no previous page gives "101000". onDismiss rebuilds the same
            // name, so the start and end events match.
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

        contentView = inflater.inflate(R.layout.base_bottomdialog, container, false);
        bottomLayout = contentView.findViewById(R.id.basebottomlin);

        titleLayout = contentView.findViewById(R.id.basebottomtitle);
        centerText = contentView.findViewById(R.id.basebottomcenter);
        rightText = contentView.findViewById(R.id.basebottomright);
        leftImage = contentView.findViewById(R.id.basebottomleft);

        maxHeightView = contentView.findViewById(R.id.basebottombodymaxview);

        //这是标题栏高度
        titleHeight = AppUtils.dip2px(context, 44);//44

        // getMinHeight is in dp and wins over the ratio. The title height is taken off because the
        // limit applies to the body area only.
        if(getMinHeight() != 0){
            maxHeightView.setMinHeight(AppUtils.dip2px(context, getMinHeight()) - titleHeight);
        }else if(getMinHeightRatio() != 0){
            maxHeightView.setMinHeight((int) (AppUtils.getScreenHeight(context) * getMinHeightRatio()) - titleHeight);
        }

        //内容视图的处理
        if (getBodyLayoutId() == 0) {
            // A non-zero layout id wins over getBodyView. With neither, no body is added and
            // onBodyCreated receives null.
            if (getBodyView() != null) {
                bodyView = getBodyView();
            }
        } else {
            // Inflated without a parent, so the XML layout params of the body's root are not
            // applied.
            bodyView = View.inflate(context, getBodyLayoutId(), null);
        }

        if (bodyView != null) {
            maxHeightView.addView(bodyView);
        }

        // The max height is set only after the body has been added; getMaxHeight (dp) wins over
        // the ratio.
        if(getMaxHeight() != 0){
            //实际除去标题和状态栏高度，的的确确是要AppUtils.dip2px，防止不同机型尺寸差距
            maxHeightView.setMaxHeight(AppUtils.dip2px(context, getMaxHeight()),titleHeight,this.getDialog());
        }else if(getMaxHeightRatio() != 0){
            maxHeightView.setMaxHeight((int) (AppUtils.getScreenHeight(context) * getMaxHeightRatio()) ,titleHeight, getDialog());
        }

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseBottomDialogFragment.this.dismiss();
            }
        });
        // Runs after the frame, title views and body exist, so subclasses can set titles and fill
        // the body here.
        onBodyCreated(bodyView, inflater, container, savedInstanceState);


        // Set to true after onBodyCreated returns, so a different setting made inside
        // onBodyCreated is overwritten.
        getDialog().setCanceledOnTouchOutside(true);

        return contentView;
    }

    /**
     *
     * @Description 隐藏头部栏位
     */
    /** Lays the body out again under the height limits, after onBodyCreated filled or changed it. */
    protected void refreshBodyLayout() {
        // Returns quietly when called before onCreateView has built the body container.
        if (maxHeightView == null) {
            return;
        }
        if (getMaxHeight() != 0) {
            maxHeightView.setMaxHeight(AppUtils.dip2px(context, getMaxHeight()), titleHeight, getDialog());
        } else if (getMaxHeightRatio() != 0) {
            maxHeightView.setMaxHeight((int) (AppUtils.getScreenHeight(context) * getMaxHeightRatio()), titleHeight, getDialog());
        }
        maxHeightView.requestLayout();
    }

    /**
     * titleLayout is assigned in onCreateView, so this and setCenterTitle must be called after it,
     * e.g. from onBodyCreated.
     */
    public void hideTitle(){
        titleLayout.setVisibility(View.GONE);
    }

    /**
     *
     * @param resId
     * @Description 设置头部标题（res）
     */
    public void setCenterTitle(@StringRes int resId){
        centerText.setText(resId);
    }

    /**
     *
     * @param content
     * @Description 设置头部标题
     */
    public void setCenterTitle(String content){
        centerText.setText(content);
    }

    public TextView getRightText() {
        return rightText;
    }

    public void hideLeftImage(){
        if(leftImage != null){
            leftImage.setVisibility(View.GONE);
        }
    }

//region 键盘的处理

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and runs AppUtils.setTime(0L) on each pause; onHiddenChanged does the
        // same when the fragment is hidden.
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

        // Nothing to do if the input method service is absent or not active.
        if (imm == null || !imm.isActive())
            return;

        // Uses the window token of the view focused inside the dialog. With no dialog, it falls
        // back to AppUtils.hideSoftInput once the frame exists.
        if (getDialog() != null) {
            View focus = getDialog().getCurrentFocus();
            if (focus != null)
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            if (contentView != null) {
                AppUtils.hideSoftInput(context);
            }
        }
    }
//endregion 键盘的处理

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        //页面统计代码
        String actionName = "";
        // An empty pageNum leaves actionName empty, so no page end is sent, matching the page
        // start skipped in onCreateView.
        if (!StringUtil.isEmpty(pageNum)) {
            actionName += pageNum;
            if (!StringUtil.isEmpty(prePageNum)) {
                actionName += prePageNum;
            } else {
                actionName += "000";
            }
        }
        if (!StringUtil.isEmpty(actionName)) {
            TrackUtil.onPageEnd(getActivity(), actionName);
        }
    }

    /**
     * Returns the commit id, or -1 when the class or a field cannot be found or set, in which case
     * nothing is added. Flags already set before such a failure stay set.
     */
    public int show(FragmentTransaction transaction, String tag) {
        Class dialogFragment = null;
        try {
            // 通过反射重置DialogFragment的显示状态
            dialogFragment = Class.forName("android.support.v4.app.DialogFragment");
            // Sets mDismissed to false, mShownByMe to true and mViewDestroyed to false on this
            // instance, then adds it.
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
            // commitAllowingStateLoss lets this run even after the host has saved its state.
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

    /**
     * Called at the end of onCreateView; bodyView is null when neither a layout id nor a view is
     * given.
     */
    public abstract void onBodyCreated(View bodyView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    /**
     * 你只需要准备这个内容，就好了
     *
     * @return
     */
    @LayoutRes
    public abstract int getBodyLayoutId();

    /**
     * Read only when getBodyLayoutId returns 0, and called twice there, so it should return the
     * same view each time.
     */
    public abstract View getBodyView();

    /**
     * 你必须自己定义高度比率 0--1
     *
     * @return
     */
    public abstract float getHeightRatio();

    /**
     * 你必须自己定义maxHeight 的高度比率 0--1
     *
     * @return
     */
    public abstract float getMaxHeightRatio();

    /**
     * 你必须自己定义最大高度
     *
     * @return
     */
    public abstract int getMaxHeight();

    /**
     * 你必须自己定义最小高度
     *
     * @return
     */
    public abstract int getMinHeight();

    /**
     * 你必须自己定义minHeight 的高度比率 0--1
     *
     * @return
     */
    public abstract float getMinHeightRatio();
}
