/*
 * A RelativeLayout that acts as a checkable. Its own click listener toggles the state. setChecked
 * mirrors the state into the activated state so the children's drawables can react, then tells the
 * listener.
 */
package com.almenex.widget.checkboxview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that is checked and unchecked by a tap, like a CheckBox; its children show the
 * state through the activated state.
 */
public class CheckBoxRL extends RelativeLayout implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public CheckBoxRL(Context context) {
        this(context, null);
    }

    public CheckBoxRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling setOnClickListener later replaces this listener and removes the tap toggling.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener only hears real changes.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        setActivated(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
