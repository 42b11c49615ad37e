/*
 * Builds its whole layout in code at construction: a white vertical column of title, message, a
 * slot for caller views and a bar of two equal-width buttons, all hidden until filled. The
 * package-private setters are how the builder fills it, and they work by switching visibility, so
 * an empty title or message just hides its row. Each button's handler calls the caller's listener
 * with this dialog and the given which value, then dismisses unless auto-dismiss is off. The flag
 * is read at click time, so it can still be changed after the buttons are set.
 */
package com.almenex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's dialog: an optional title, message and content view above one or two buttons.
 * Built by DialogBuilder. A button runs its listener and then closes the dialog, unless
 * setAutoDismiss(false) keeps it open (e.g. while a verify code is checked).
 */
public class CommonDialog extends Dialog {
    /**
     * Public so callers can restyle the views after building; text set on them directly bypasses
     * the rule that hides empty rows.
     */
    public TextView titleView;
    public TextView messageView;
    /** The negative (left) button. */
    public Button leftButton;
    /** The positive (right) button; positiveButton is the same view. */
    public Button rightButton;
    public Button positiveButton;
    /**
     * Caller views stack here in the order they are given, between the message and the buttons.
     */
    private final LinearLayout contentLayout;
    /**
     * Read on every button click, not when the button is set.
     */
    private boolean autoDismiss = true;

    protected CommonDialog(Context context) {
        super(context);
        // Has to come before setContentView; Android refuses a window feature request made after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(16);
        // The bottom padding is 8 dp, half the 16 dp used on the other sides.
        root.setPadding(pad, pad, pad, dp(8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(8), 0, dp(8));
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(context);
        rightButton = new Button(context);
        positiveButton = rightButton;
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the bar evenly. A GONE child takes no share, so a lone
        // visible button fills the whole bar.
        buttonBar.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonBar.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private int dp(int value) {
        // Converts using the screen density and truncates: 16 dp at density 2.75 is 44 px, and 8
        // dp is 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    void setTexts(String title, String message) {
        setTitleText(title);
        // Null and empty both hide the message row; a later non-empty message shows it again.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    void setGravities(int titleGravity, int messageGravity) {
        // A negative value keeps that view's current gravity, so a caller can pass -1 to change
        // only one of the two.
        if (titleGravity >= 0) {
            titleView.setGravity(titleGravity);
        }
        if (messageGravity >= 0) {
            messageView.setGravity(messageGravity);
        }
    }

    void setBodyView(View view) {
        if (view == null) {
            return;
        }
        // A view can have only one parent and adding it to a second one throws, so it is first
        // detached from any earlier parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the button with the text and listener; a null text with no listener leaves it hidden. */
    void setButton(final Button button, String text, String defaultText,
                   final DialogInterface.OnClickListener listener, final int which) {
        // A button with a listener but no text still shows, using the default label; a button with
        // text but no listener shows and only closes the dialog.
        if (text == null && listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        // An empty text also falls back to the default label.
        button.setText(TextUtils.isEmpty(text) ? defaultText : text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before the dismiss check, so it sees the dialog still
                    // showing and can call setAutoDismiss(false) to keep it open for this click.
                    listener.onClick(CommonDialog.this, which);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /** Whether a button click closes the dialog (true by default). */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setTitleText(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void updateTitle(String title) {
        setTitleText(title);
    }

    /** false: neither back nor a touch outside closes the dialog. */
    public void setCancelEnabled(boolean enabled) {
        // Passes the flag straight to Dialog.setCancelable, as setCloseable does.
        setCancelable(enabled);
    }

    public void setCloseable(boolean closeable) {
        setCancelable(closeable);
    }

    public CommonDialog setOutsideCancelable(boolean cancelable) {
        // Returns this so the call can be chained onto a builder result.
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    // ---- the builder's static calls, reached through this class too ----

    public static DialogBuilder getInstance() {
        // Static pass-throughs that return the builder's shared instance and its dialogs, so
        // callers can reach them through either class.
        return DialogBuilder.getInstance();
    }

    public static CommonDialog create(Context context, String title, String message, String buttonText,
                                      DialogInterface.OnClickListener listener) {
        return DialogBuilder.create(context, title, message, buttonText, listener);
    }

    public static CommonDialog createDialog(Context context, String title, String message, String buttonText,
                                            DialogInterface.OnClickListener listener) {
        return DialogBuilder.create(context, title, message, buttonText, listener);
    }
}
