/*
 * Immutable value of one step: the text and the state code are fixed in the constructor and only
 * read back through the two getters.
 */
package com.almenex.widget.stepview;

/**
 * One step of a HorizontalStepView: its text and state (1 done, 0 current, -1 to come).
 */
public class StepItem {
    private final String text;
    private final int state;

    public StepItem(String text, int state) {
        this.text = text;
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }
}
