/*
 * Draws a centered, clickable tab label whose look follows its selected state. setSelected is
 * overridden so every change, including the initial one from the constructor, goes through
 * showSelected, which switches color and fake bold together and then redraws.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab of the first-generation screens: its text turns blue and bold while it is the selected
 * tab.
 */
public class BuilderView extends TextView {

    public BuilderView(Context context) {
        this(context, null);
    }

    public BuilderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        showSelected(false);
    }

    /** The text size in sp. */
    public void SetTextSize(int sp) {
        // The int is read as sp, so 14 gives the same scaled size as a layout's 14sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showSelected(selected);
    }

    private void showSelected(boolean selected) {
        setTextColor(selected ? Color.parseColor("#1E88E5") : Color.DKGRAY);
        getPaint().setFakeBoldText(selected);
        invalidate();
    }
}
