/*
 * Custom title bar with a home button on the left, an action button on the right and a text or
 * image title between them. The XML constructor applies styled attributes. Init inflates the
 * children and measures both side buttons once after layout, so the title gets the space left
 * between them. Taps are detected in onTouch when the finger lifts. The action button only calls
 * its listener. The home button calls its listener and then navigates back, through the set
 * fragment or by finishing the host activity.
 */
package com.almenex.hwallet.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;

public class Wallet_actionBar extends LinearLayout implements View.OnTouchListener {
    private RelativeLayout btnHomeLay;
    private TextView txtHome;
    private ImageView btnHome;
    private RelativeLayout btnActionLay;
    private TextView txtAction;
    private ImageView btnAction;
    private ImageView imgTitle;
    private TextView txtTitle;
    private RelativeLayout titleLay;
    private OnClickListener actionClick;
    private OnClickListener homeClick;


    public Wallet_actionBar(Context context) {
        super(context);
        Init(context);
    }

    public Wallet_actionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
        // Attributes are read by index, so these indices must match the attribute order in the
        // walletactionbar styleable.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.walletactionbar);

        String title = arr.getString(0);
        if (!TextUtils.isEmpty(title))
            setTitle(title);
        setShowHome(arr.getBoolean(1, true));// 默认显示HOME按钮
        // Index 6 decides whether the action drawable and action text attributes are applied at
        // all. Whether the action button is visible comes from index 2.
        boolean actionitem = arr.getBoolean(6, true);//默认显示actionitem
        setShowAction(arr.getBoolean(2, false));// 默认不显示ACTION按钮
        if (actionitem) {
            int resId = arr.getResourceId(4, 0);
            if (resId != 0) {
                setActionDrawable(resId);
            }
            // Applied after the drawable, so when both are given the text wins, because
            // setActionTitle hides the image.
            String s = arr.getString(3);
            if (!TextUtils.isEmpty(s)) {
                setActionTitle(s);
            }
        }

        int resId = arr.getResourceId(7, 0);
        if (resId != 0)
            setTitleImage(resId);

        // Only a visible home button gets a drawable, with the back icon as default.
        if (btnHomeLay.getVisibility() == View.VISIBLE)
            setHomeDrawable(arr.getResourceId(5, R.drawable.icon_back));// 默认是返回键
        setBackgroundColor(context.getResources().getColor(R.color.white));
        // Releases the TypedArray; no attribute may be read after this.
        arr.recycle();
    }

    /**
     * Decides how the home button navigates after its listener runs; see onTouch.
     */
    private Fragment fragment;

    public void setShowSlidingMenu(boolean showSlidingMenu) {
        if (showSlidingMenu) {
            setHomeDrawable(R.drawable.sliderbar);
        }
        // True swaps in the sliding-menu icon; false leaves the current home icon in place.
        ShowSlidingMenu = showSlidingMenu;
    }

    private boolean ShowSlidingMenu = false;

    private void Init(Context context) {
        // Inflating with this as root attaches the children directly to the bar, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.wellet_action_bar, this);
        btnHomeLay = (RelativeLayout) findViewById(R.id.btnHome_lay);
        btnActionLay = (RelativeLayout) findViewById(R.id.btnAction_lay);
        titleLay = (RelativeLayout) findViewById(R.id.title_lay);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        imgTitle = (ImageView) findViewById(R.id.imgTitle);
        txtHome = (TextView) findViewById(R.id.txtHome);
        btnHome = (ImageView) findViewById(R.id.btnHome);
        txtAction = (TextView) findViewById(R.id.txtAction);
        btnAction = (ImageView) findViewById(R.id.btnAction);
        // Taps are dispatched by touch listeners rather than click listeners; see onTouch.
        btnHomeLay.setOnTouchListener(this);
        btnActionLay.setOnTouchListener(this);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Full screen width in pixels, the basis for the title width.
        width = dm.widthPixels;

        // Each side records its width on its first global layout and then removes its listener.
        // Whichever side finishes second sees the other width nonzero and resizes the title. If a
        // side measures 0 px, the resize does not happen.
        btnHomeLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                widthLeft = btnHomeLay.getWidth();
                if (widthRight != 0)
                    changeTitleWidth();
                btnHomeLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        btnActionLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                widthRight = btnActionLay.getWidth();
                if (widthLeft != 0)
                    changeTitleWidth();
                btnActionLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Screen width and the measured widths of the home and action containers, all in pixels.
     */
    int width;
    int widthLeft;
    int widthRight;

    private void changeTitleWidth() {
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) titleLay.getLayoutParams();
        // Example: a 1080 px screen with 150 px on each side leaves 1080 - 150 - 150 = 780 px for
        // the title area.
        ll.width = width - widthLeft - widthRight;
        titleLay.setLayoutParams(ll);
    }

    public int getHomeDrawableResId() {
        // Last id passed to setHomeDrawable, or 0 if it was never called.
        return homeDrawableid;
    }

    /**
     * 设置HOME键点击事件
     *
     * @param l
     */
    public void setOnClickHomeListener(OnClickListener l) {
        homeClick = l;
    }

    /**
     * 设置ACTION事件的点击
     *
     * @param l
     */
    public void setOnClickActionListener(OnClickListener l) {
        actionClick = l;
    }

    /**
     * 设置ACTION是否可用
     *
     * @param enable
     */
    public void EnabledAction(boolean enable) {
        // A disabled view does not deliver touches to its OnTouchListener, so disabling it stops
        // the action listener.
        btnActionLay.setEnabled(enable);
    }

    /**
     * 设置是否显示左侧的按钮(默认是显示)
     *
     * @param isShow
     */
    public void setShowHome(boolean isShow) {
        // INVISIBLE rather than GONE keeps the button's space, so the title stays in place and
        // this side still has a width for changeTitleWidth.
        btnHomeLay.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置是否显示右侧的按钮 默认自动隐藏
     *
     * @param isShow
     */
    public void setShowAction(boolean isShow) {
        btnActionLay.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置中间的文字标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Unlike setTitle(int), this leaves imgTitle's visibility unchanged.
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    /**
     * 设置中间的文字标题
     *
     * @param resId
     */
    public void setTitle(int resId) {
        imgTitle.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(resId);
    }

    /**
     * 设置中间的标题图片并隐藏文字标题
     *
     * @param resId
     */
    public void setTitleDrawAble(int resId) {
        imgTitle.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
        imgTitle.setImageResource(resId);
    }

    /**
     * 设置左侧返回按钮的文字标题
     *
     * @param title
     */
    public void setHomeTitle(String title) {
        btnHome.setVisibility(View.GONE);
        txtHome.setVisibility(View.VISIBLE);
        txtHome.setText(title);
    }


    /**
     * 设置中间标题图片
     *
     * @param resId
     */
    public void setTitleImage(int resId) {
        // Only changes the image and leaves the visibility of both the image and the text title as
        // they are, unlike setTitleDrawAble.
        imgTitle.setImageResource(resId);
    }

    private int homeDrawableid;

    /**
     * 设置左侧返回按钮的图片
     *
     * @param resId
     */
    public void setHomeDrawable(int resId) {
        btnHome.setVisibility(View.VISIBLE);
        txtHome.setVisibility(View.GONE);
        btnHome.setImageResource(resId);
        // Remembered for getHomeDrawableResId.
        homeDrawableid = resId;
    }

    /**
     * 设置右侧事件按钮的文字标题
     *
     * @param title
     */
    public void setActionTitle(String title) {
        btnAction.setVisibility(View.GONE);
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setText(title);
    }

    /**
     * 设置右侧事件按钮的文字标题
     *
     * @param resId
     */
    public void setActionTitle(int resId) {
        btnAction.setVisibility(View.GONE);
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setText(resId);
    }

    /**
     * 设置右侧事件按钮图片
     *
     * @param resId
     */
    public void setActionDrawable(int resId) {
        btnAction.setVisibility(View.VISIBLE);
        txtAction.setVisibility(View.GONE);
        btnAction.setImageResource(resId);
    }

    public void setTitleFontSize(int u, float size) {
        // u is passed as the size unit to TextView.setTextSize.
        if (txtTitle != null)
            txtTitle.setTextSize(u, size);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clicks fire on ACTION_UP only when the finger lifted inside the view.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
                && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
            // The home listener runs first, and the back navigation below follows in every case;
            // the listener does not replace it.
            if (v == btnHomeLay) {
                if (homeClick != null)
                    homeClick.onClick(v);
                else if (ShowSlidingMenu) {
                }
                // A BaseFragment with back-stack entries gets a synthetic back-key press through
                // its onKeyDown, and a BaseDialogFragment is dismissed. Otherwise the context must
                // be an Activity, which is finished with the back animation.
                if (fragment != null && fragment instanceof BaseFragment && fragment.getFragmentManager().getBackStackEntryCount() > 0) {
                    KeyEvent keyevent = new KeyEvent(KeyEvent.ACTION_DOWN, -1);
                    ((BaseFragment) fragment).onKeyDown(KeyEvent.KEYCODE_BACK, keyevent);
                } else if (fragment != null && fragment instanceof BaseDialogFragment)
                    ((BaseDialogFragment) fragment).dismiss();
                else {
                    ((Activity) getContext()).finish();
                    ((Activity) getContext()).overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
            } else if (v == btnActionLay) {
                if (actionClick != null)
                    actionClick.onClick(v);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public void setFragment(Fragment bf) {
        // When this stays null, the home button finishes the host activity.
        this.fragment = bf;
    }
}
