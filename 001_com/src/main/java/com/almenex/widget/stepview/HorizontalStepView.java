/*
 * A horizontal LinearLayout rebuilt from a list of StepItems, each shown as a centred TextView of
 * equal width. A negative state colours the step grey, state 0 makes it bold, and any state of 0
 * or more gets the fixed colour.
 */
package com.almenex.widget.stepview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The steps of a process side by side; done steps in the theme colour, the current one bold, the
 * steps to come in grey.
 */
public class HorizontalStepView extends LinearLayout {

    public HorizontalStepView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Used for step views created afterwards; setTextSize also updates the views that already
     * exist.
     */
    private int textSize = 12;

    public HorizontalStepView setStepViewTexts(List<StepItem> steps) {
        // Old steps are removed first, so a null list leaves the view empty.
        removeAllViews();
        if (steps == null) {
            return this;
        }
        for (StepItem step : steps) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setText(step.getText());
            textView.setTextColor(step.getState() < 0 ? Color.GRAY : Color.parseColor("#763E82"));
            textView.getPaint().setFakeBoldText(step.getState() == 0);
            // Width 0 with weight 1 splits the row equally; with 4 steps, each takes a quarter.
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return this;
    }

    /** Text size (sp) of the step texts. */
    public HorizontalStepView setTextSize(int sp) {
        textSize = sp;
        // Casts every child to TextView, which holds as long as children come only from
        // setStepViewTexts.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
        return this;
    }
}
