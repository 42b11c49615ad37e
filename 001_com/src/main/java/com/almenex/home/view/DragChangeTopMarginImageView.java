/*
 * Lets a drag distance shrink this image's bottom margin inside a RelativeLayout, never letting it
 * exceed the resting margin read from resources at construction.
 */
package com.almenex.home.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvevik.R;

public class DragChangeTopMarginImageView extends AppCompatImageView {
    private int extremeBottomMargin;

    public DragChangeTopMarginImageView(Context context) {
        this(context, null);
    }

    public DragChangeTopMarginImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragChangeTopMarginImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        extremeBottomMargin = getResources().getDimensionPixelSize(R.dimen.homne_bottom_bgtext_bottommargin);
    }

    /**
     * The parent must supply RelativeLayout.LayoutParams or the cast fails. Example: resting
     * margin 100 and distance 30 give 70; distance -20 would give 120, which is capped back to
     * 100.
     */
    public void changeTopMarginByRlParams(int distance) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.bottomMargin = extremeBottomMargin - distance;
        if(layoutParams.bottomMargin > extremeBottomMargin) {
            layoutParams.bottomMargin = extremeBottomMargin;
        }
        setLayoutParams(layoutParams);
    }

}
