/*
 * Builds the bar's views in code in init. The attribute constructor then applies the layout's
 * attributes through the same public setters a page calls later, so both paths follow one set of
 * visibility rules. Clicks on both button groups come to onClick, which passes them to the
 * listener a page set or, for home, to the default Back. actionHidden remembers an explicit hide,
 * so later setActionTitle or setActionDrawable calls do not bring the action back.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;

/**
 * The title bar of the app's screens (R.id.actionBar in their layouts): a home (back) button on
 * the left, the title in the middle and an action button on the right. Its children are made here,
 * so it needs no layout of its own. Home with no listener goes back: the Back key of the screen
 * that holds it. A layout sets the bar through the attributes of the ActionBar styleable
 * (walletTitle, walletShowHome, walletShowAction, walletActionTitle, walletActionDrawable,
 * walletHomeDrawable, walletTitleImage). The action shows once it has a word or a picture, unless
 * the page hid it with setShowAction(false).
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener {

    /** Hears the action button; the same as a View.OnClickListener. */
    public interface OnClickActionListener extends View.OnClickListener {
    }

    /** Hears the home button; the same as a View.OnClickListener. */
    public interface OnClickHomeListener extends View.OnClickListener {
    }

    /**
     * The home group holds an icon and a text, and the setters show one of them at a time. Clicks
     * go to the group, not to its children.
     */
    private LinearLayout btnHomeLay;
    private ImageView btnHome;
    private TextView txtHome;
    private LinearLayout btnActionLay;
    private ImageView btnAction;
    /**
     * Public, so pages can style the action text and the title directly. The setters here still
     * decide their visibility.
     */
    public TextView txtAction;
    public TextView txtTitle;
    private ImageView imgTitle;

    private View.OnClickListener homeClick;
    private View.OnClickListener actionClick;
    /**
     * When set, Back goes through the fragment's current activity rather than through the bar's
     * context.
     */
    private Fragment fragment;
    private int homeDrawableResId;
    /**
     * True only after setShowAction(false); setShowAction(true) clears it.
     */
    private boolean actionHidden;

    public ActionBar(Context context) {
        super(context);
        // The plain constructor only builds the views: home shows its default text, the action
        // stays invisible, and no attribute is applied.
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        // init runs first, so every setter below finds its views.
        super(context, attrs, defStyle);
        init(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        if (a.hasValue(R.styleable.ActionBar_walletTitle))
            setTitle(a.getText(R.styleable.ActionBar_walletTitle));
        // Applied after walletTitle, so a layout that gives both shows the picture.
        if (a.hasValue(R.styleable.ActionBar_walletTitleImage))
            setTitleDrawAble(a.getResourceId(R.styleable.ActionBar_walletTitleImage, 0));
        // Home is shown unless the layout turns it off.
        setShowHome(a.getBoolean(R.styleable.ActionBar_walletShowHome, true));
        if (a.hasValue(R.styleable.ActionBar_walletHomeDrawable))
            setHomeDrawable(a.getResourceId(R.styleable.ActionBar_walletHomeDrawable, 0));
        // Applied in this order: drawable, then title, then the show flag. A layout giving both a
        // drawable and a title ends with the title, because setActionTitle hides the icon.
        // walletShowAction false is read last and hides the action whatever came before.
        if (a.hasValue(R.styleable.ActionBar_walletActionDrawable))
            setActionDrawable(a.getResourceId(R.styleable.ActionBar_walletActionDrawable, 0));
        if (a.hasValue(R.styleable.ActionBar_walletActionTitle))
            setActionTitle(a.getText(R.styleable.ActionBar_walletActionTitle));
        if (a.hasValue(R.styleable.ActionBar_walletShowAction))
            setShowAction(a.getBoolean(R.styleable.ActionBar_walletShowAction, false));
        // Recycled only after every value has been read, as TypedArray requires.
        a.recycle();
    }

    private void init(Context context) {
        // 12 dp of side padding and a 48 dp height, which is 36 px and 144 px at density 3.
        int pad = StringUtil.dip2px(context, 12);
        int height = StringUtil.dip2px(context, 48);
        setMinimumHeight(height);

        btnHomeLay = new LinearLayout(context);
        // The title's RIGHT_OF rule needs an id here. A generated id cannot clash with the
        // layout's resource ids.
        btnHomeLay.setId(View.generateViewId());
        btnHomeLay.setGravity(Gravity.CENTER_VERTICAL);
        btnHomeLay.setPadding(pad, 0, pad, 0);
        btnHome = new ImageView(context);
        btnHome.setVisibility(View.GONE);
        btnHomeLay.addView(btnHome, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtHome = new TextView(context);
        txtHome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        txtHome.setText("返回");
        btnHomeLay.addView(txtHome, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btnHomeLay.setContentDescription("返回");
        RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        homeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        homeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(btnHomeLay, homeParams);

        btnActionLay = new LinearLayout(context);
        // A fixed resource id, which the title's LEFT_OF rule also uses.
        btnActionLay.setId(R.id.btnAction_lay);
        btnActionLay.setGravity(Gravity.CENTER_VERTICAL);
        btnActionLay.setPadding(pad, 0, pad, 0);
        btnAction = new ImageView(context);
        btnAction.setVisibility(View.GONE);
        btnActionLay.addView(btnAction, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        txtAction = new TextView(context);
        txtAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnActionLay.addView(txtAction, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(btnActionLay, actionParams);
        // Starts INVISIBLE, which keeps its width so the title stays centred, until a title or a
        // drawable arrives.
        btnActionLay.setVisibility(View.INVISIBLE);

        txtTitle = new TextView(context);
        txtTitle.setId(R.id.txtTitle);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtTitle.setTextColor(Color.BLACK);
        txtTitle.setSingleLine(true);
        txtTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the text. The side rules keep a long title from running under
        // the buttons, and setSingleLine keeps it to one line.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, btnHomeLay.getId());
        titleParams.addRule(RelativeLayout.LEFT_OF, btnActionLay.getId());
        addView(txtTitle, titleParams);

        imgTitle = new ImageView(context);
        imgTitle.setVisibility(View.GONE);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // imgTitle is centred without side rules and shares the middle with txtTitle; the setters
        // show only one of the two.
        addView(imgTitle, imgParams);

        // The bar is the listener for both groups, so onClick tells them apart by view identity.
        btnHomeLay.setOnClickListener(this);
        btnActionLay.setOnClickListener(this);
    }

    public void setOnClickHomeListener(View.OnClickListener listener) {
        this.homeClick = listener;
    }

    public void setOnClickActionListener(View.OnClickListener listener) {
        this.actionClick = listener;
    }

    /**
     * Disables the group and its children so they draw as disabled. onClick also checks the
     * group's state, so no listener runs while it is disabled.
     */
    public void EnabledAction(boolean isEnabled) {
        btnActionLay.setEnabled(isEnabled);
        txtAction.setEnabled(isEnabled);
        btnAction.setEnabled(isEnabled);
    }

    /**
     * INVISIBLE rather than GONE keeps the space, so the title stays in the middle.
     */
    public void setShowHome(boolean isShow) {
        btnHomeLay.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * setShowAction(true) shows the group even when no title or drawable has been set.
     */
    public void setShowAction(boolean isShow) {
        actionHidden = !isShow;
        btnActionLay.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Showing text always hides the title picture, so whichever of setTitle and setTitleDrawAble
     * runs last wins.
     */
    public void setTitle(CharSequence title) {
        imgTitle.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    public void setTitle(int title) {
        setTitle(getContext().getText(title));
    }

    public CharSequence getTitle() {
        return txtTitle.getText();
    }

    public void setTitleDrawAble(int resId) {
        imgTitle.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
        imgTitle.setImageResource(resId);
    }

    /**
     * Shows a text in the home button instead of its icon.
     */
    public void setHomeTitle(CharSequence title) {
        btnHome.setVisibility(View.GONE);
        txtHome.setVisibility(View.VISIBLE);
        txtHome.setText(title);
    }

    /**
     * Shows the home text that was set before (next to the icon).
     */
    public void showHomeTitle() {
        txtHome.setVisibility(View.VISIBLE);
    }

    /**
     * Also kept in homeDrawableResId, so pages can read back the icon they set.
     */
    public void setHomeDrawable(int resId) {
        homeDrawableResId = resId;
        txtHome.setVisibility(View.GONE);
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setImageResource(resId);
    }

    /** The icon last given to setHomeDrawable, 0 before. */
    public int getHomeDrawableResId() {
        return homeDrawableResId;
    }

    public void setActionTitle(CharSequence title) {
        btnAction.setVisibility(View.GONE);
        txtAction.setVisibility(View.VISIBLE);
        txtAction.setText(title);
        // An empty title changes the text but leaves visibility as it was, so it never hides an
        // action that is already shown.
        if (!actionHidden && !TextUtils.isEmpty(title))
            btnActionLay.setVisibility(View.VISIBLE);
    }

    public void setActionTitle(int title) {
        setActionTitle(getContext().getText(title));
    }

    public void setActionTitleColor(int color) {
        txtAction.setTextColor(color);
    }

    public void setActionDrawable(int resId) {
        btnAction.setVisibility(View.VISIBLE);
        txtAction.setVisibility(View.GONE);
        btnAction.setImageResource(resId);
        // Unlike a title, any drawable reveals the group unless the page hid it.
        if (!actionHidden)
            btnActionLay.setVisibility(View.VISIBLE);
    }

    /** The fragment whose screen this bar heads; home goes back from it. */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == btnHomeLay) {
            // The keyboard is hidden before any handling, custom listener included, so leaving the
            // screen does not keep it open.
            hideSoftInput();
            if (homeClick != null) {
                homeClick.onClick(v);
            } else {
                // A fragment that is no longer attached gives a null activity, and the click then
                // does nothing beyond hiding the keyboard.
                Activity activity = fragment != null ? fragment.getActivity() : NetworkUtil.activityOf(getContext());
                if (activity != null)
                    activity.onBackPressed();
            }
        } else if (v == btnActionLay) {
            // The action has no default, so without a listener the click is ignored.
            if (actionClick != null && btnActionLay.isEnabled())
                actionClick.onClick(v);
        }
    }

    /**
     * Uses the focused view's window token. With nothing focused, the keyboard is left alone.
     */
    private void hideSoftInput() {
        Activity activity = NetworkUtil.activityOf(getContext());
        if (activity == null || activity.getCurrentFocus() == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
