/*
 * A title-bar view with a left home area, a middle title and a right action area, all inflated
 * from one layout. The attribute constructor reads styled attributes for the title, divider, home
 * and action visibility, and action text or drawable. It also sets an icon font and back icon on
 * the home button. onTouch handles both side areas and calls the registered listeners when a
 * finger lifts inside them; with no home listener, it finishes the host Activity. After the first
 * layout, two one-shot listeners record the side widths and size the title area to the space left
 * between them.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

/**
 * The bar is itself the touch listener for both side layouts, so onTouch tells the two apart by
 * comparing the view it receives.
 */
public class ActionBarIM extends RelativeLayout implements View.OnTouchListener {
    private View bottomDivider;
    private RelativeLayout btnHomeLay;
    private TextView txtHome;
    private TextView btnHome;
    private RelativeLayout btnActionLay;
    private TextView txtAction;
    private ImageView btnAction;
    private RelativeLayout titleLay;
    private TextView txtTitle;
    private ImageView imgTitle;

    /**
     * When this is null, a home tap finishes the host Activity instead of calling back.
     */
    private View.OnClickListener homeClick;
    private View.OnClickListener actionClick;
    private Context mContext;
    /**
     * Read only by setHomeTitle, which uses it to decide whether the icon stays beside the home
     * text; it defaults to false.
     */
    private boolean isShowHomeBtnTxt;
    private Fragment fragment;

    /**
     * This code-only path skips all attribute handling, so the icon font, back icon and white
     * background are not applied.
     */
    public ActionBarIM(Context context) {
        super(context);
        Init(context);
    }

    public ActionBarIM(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Init must run first because every setter below uses the views it looks up.
        Init(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarIM);
        String title = a.getString(R.styleable.ActionBarIM_Title1);
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        }

        // The default false keeps the divider visible unless the attribute asks to hide it.
        boolean isHideBottomDivider = a.getBoolean(R.styleable.ActionBarIM_hideBottomDivider1, false);
        hideBottomDivider(isHideBottomDivider);

        boolean showHome = a.getBoolean(R.styleable.ActionBarIM_showHome1, true);
        this.setShowHome(showHome);

        boolean showDrawable = a.getBoolean(R.styleable.ActionBarIM_showActionDrawable1, true);
        // This attribute controls whether the action area is shown; its default false leaves the
        // action area INVISIBLE.
        boolean showTitle = a.getBoolean(R.styleable.ActionBarIM_showAction1, false);
        this.setShowAction(showTitle);
        // -1 is the "not set" sentinel, so an explicit colour whose int value is -1 (opaque white)
        // is skipped.
        if (a.getColor(R.styleable.ActionBarIM_actionTitleColor1, -1) != -1) {
            setActionTitleColor(a.getColor(R.styleable.ActionBarIM_actionTitleColor1, -1));
        }
        // When showActionDrawable1 is false, neither the action drawable nor the action title from
        // XML is applied. When both are given, the title is set last and hides the image.
        if (showDrawable) {
            int actionId = a.getResourceId(R.styleable.ActionBarIM_ActionDrawable1, 0);
            if (actionId != 0)
                this.setActionDrawable(actionId);
            String atxt = a.getString(R.styleable.ActionBarIM_ActionTitle1);
            if (!TextUtils.isEmpty(atxt))
                this.setActionTitle(atxt);
        }
        // If the font cannot be loaded, the exception is swallowed and the button keeps its
        // default typeface.
        try {
            Typeface font = Typeface.createFromAsset(getResources().getAssets(), "iconfont/iconfont.ttf");
            if (font != null) {
                btnHome.setTypeface(font);
            }
        } catch (Exception ex) {
        }
        // The back icon is set only when showHome1 left the home area visible.
        if (btnHomeLay.getVisibility() == View.VISIBLE) {
            setHomeBtnIcon(getResources().getString(R.string.icft_navbar_fanhui));
        }
        // This runs after super, so it overrides any background set in XML.
        setBackgroundColor(context.getResources().getColor(R.color.white));
        a.recycle();
    }

    private void Init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.actionbarim, this);
        btnHomeLay = (RelativeLayout) this.findViewById(R.id.btnHome_lay1);
        btnActionLay = (RelativeLayout) this.findViewById(R.id.btnAction_lay1);
        titleLay = (RelativeLayout) this.findViewById(R.id.title_lay1);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle1);
        imgTitle = (ImageView) this.findViewById(R.id.imgTitle1);
        txtHome = (TextView) this.findViewById(R.id.txtHome1);
        btnHome = (TextView) this.findViewById(R.id.btnHome1);
        txtAction = (TextView) this.findViewById(R.id.txtAction1);
        btnAction = (ImageView) this.findViewById(R.id.btnAction1);
        bottomDivider = findViewById(R.id.action_bar_bottom_divider_id1);

        // Both side areas are routed to this class's onTouch.
        btnHomeLay.setOnTouchListener(this);
        btnActionLay.setOnTouchListener(this);

        // The display width from these metrics is stored in width for the title calculation.
        final DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // If no display is returned, width stays 0.
        if (display != null) {
            display.getMetrics(metrics);
            width = metrics.widthPixels;
        }

        // Records the home area's width after the first layout. The title is resized only once
        // both sides are known. The listener removes itself, so this runs once.
        btnHomeLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                widthLeft = btnHomeLay.getWidth();
                // The title is resized by whichever of the two listeners runs second. If either
                // side measures 0 wide, the resize never happens.
                if (widthRight != 0) changeTitleWidth();
                if (Build.VERSION.SDK_INT < 16) {
                    btnHomeLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    btnHomeLay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        btnActionLay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                widthRight = btnActionLay.getWidth();
                if (widthLeft != 0) changeTitleWidth();
                if (Build.VERSION.SDK_INT < 16) {
                    btnActionLay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    btnActionLay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * The title width comes from the screen width, not this view's width. Example: a 1080 px
     * screen with a 150 px home area and a 200 px action area gives a title width of 1080 − 150 −
     * 200 = 730 px.
     */
    private void changeTitleWidth() {
        LayoutParams para;
        para = (LayoutParams) titleLay.getLayoutParams();
        para.width = width - widthLeft - widthRight;
        titleLay.setLayoutParams(para);
    }

    /**
     * Package-private; each value stays 0 until it is filled by Init or by the layout listeners.
     */
    int width, widthLeft, widthRight;

    public void hideBottomDivider(boolean hide) {
        bottomDivider.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setOnClickHomeListener(View.OnClickListener listener) {
        this.homeClick = listener;
    }

    public void setOnClickActionListener(View.OnClickListener listener) {
        this.actionClick = listener;
    }

    public void EnabledAction(boolean isEnabled) {
        this.btnActionLay.setEnabled(isEnabled);
    }

    /**
     * INVISIBLE rather than GONE keeps the area's space, so its measured width still counts in the
     * title sizing.
     */
    public void setShowHome(boolean isshow) {
        btnHomeLay.setVisibility(isshow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShowAction(boolean isshow) {
        btnActionLay.setVisibility(isshow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Title text and title image are shown one at a time; each setter hides the other.
     */
    public void setTitle(String title) {
        imgTitle.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    public void setTitle(int title) {
        imgTitle.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    public void setTitleDrawAble(int resID) {
        imgTitle.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
        imgTitle.setImageResource(resID);
    }

    /**
     * setShowHomeBtnTxt must be called before this method, because the flag is read only here.
     */
    public void setHomeTitle(String title) {
        if (isShowHomeBtnTxt) {
            btnHome.setVisibility(View.VISIBLE);
        } else {
            btnHome.setVisibility(View.GONE);
        }
        txtHome.setVisibility(View.VISIBLE);
        txtHome.setText(title);
    }

    public void setShowHomeBtnTxt(boolean show) {
        isShowHomeBtnTxt = show;
    }

    /**
     * This is the reverse of setHomeTitle: it hides the home text and shows only the icon.
     */
    public void setHomeBtnIcon(String icon) {
        txtHome.setVisibility(View.GONE);
        btnHome.setText(icon);
        btnHome.setVisibility(View.VISIBLE);
    }

    public void setHomeBtnIconColor(int color) {
        btnHome.setTextColor(color);
    }

    public void setHomeBtnIconSize(int unit, float size) {
        btnHome.setTextSize(unit, size);
    }

    public void setHomeTitleColor(int color) {
        txtHome.setTextColor(color);
    }

    /**
     * Action text and action drawable are shown one at a time, so the last setter called wins.
     */
    public void setActionTitle(String title) {
        btnAction.setVisibility(View.GONE);
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setText(title);
    }

    public void setActionTitleColor(int color) {
        txtAction.setTextColor(color);
    }

    public void setActionTitle(int title) {
        btnAction.setVisibility(View.GONE);
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setText(title);
    }

    public void setActionDrawable(int resID) {
        btnAction.setVisibility(View.VISIBLE);
        txtAction.setVisibility(View.GONE);
        btnAction.setImageResource(resID);
    }

    public void setTitleFontSize(int unit, float size) {
        if (null != txtTitle) {
            this.txtTitle.setTextSize(unit, size);
        }
    }

    /**
     * Does nothing for a context that is not an Activity. It returns quietly when the window, the
     * decor view or the input service is missing.
     */
    public void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (null == window) {
                return;
            }
            View view = window.peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) context.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null == inputmanger) {
                    return;
                }
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returning false lets the event continue to other handlers. Action runs on ACTION_UP only
     * when the finger lifted inside the view. EnabledAction does not stop this callback.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bounds check is in the view's own coordinates, so a lift that slides off the area
        // triggers nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getY() >= 0
                && event.getX() < v.getWidth() && event.getY() < v.getHeight()) {
            if (v == btnHomeLay) {
                if (null != mContext) {
                    // The keyboard is hidden before either the listener runs or the Activity
                    // finishes.
                    hideSoftInput(mContext);
                }
                if (homeClick != null) {
                    homeClick.onClick(v);
                } else {
                    // Uses the view's own context; the Activity is finished only if that context
                    // is an Activity.
                    if (getContext() instanceof Activity)
                        ((Activity) getContext()).finish();
                }
            } else if (v == btnActionLay) {
                if (actionClick != null)
                    actionClick.onClick(v);
            }
        }
        return false;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
