/*
 * Wires a title bar inflated from XML: onFinishInflate calls init, which looks up the back image
 * and the right button by id. Every other method acts only on the views init found. When those
 * views are missing, or the bar was built in code without inflation, the calls do nothing.
 */
package com.norsabex.ckisdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsabex.umesdk.flightstatus.R;

/**
 * Title bar of the check-in pages. Its layout holds the back image (system_title_anim), the title
 * (system_title) and the right button (system_title_right).
 */
public class SystemTitle extends FrameLayout {

    /**
     * Public, so screens can set its text or listener directly; it is null when the layout lacks
     * system_title_right.
     */
    public Button rightButton;

    private ImageView backButton;

    /**
     * The page the default back action finishes; while it is null, a back tap does nothing.
     */
    private Activity activity;

    public SystemTitle(Context context) {
        super(context);
    }

    public SystemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Finds the child views; the back image closes the page given by setActivity until
     * setBackListener sets another action.
     */
    public void init() {
        backButton = (ImageView) findViewById(R.id.system_title_anim);
        rightButton = (Button) findViewById(R.id.system_title_right);
        if (backButton != null) {
            // Calling init again replaces any listener set by setBackListener with this default
            // one.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * This may be called before or after init, since the click handler reads the field at tap
     * time.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBackListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void showBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void showRight() {
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideRightButton() {
        if (rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }
    }
}
