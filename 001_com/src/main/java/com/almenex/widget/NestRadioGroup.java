/*
 * Gives radio-group behaviour to RadioButtons at any depth. When a child is added, every
 * RadioButton inside it gets the shared childListener. When a button turns checked, the group
 * walks its tree, unchecks every other button and reports the new id.
 */
package com.almenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts: checking one unchecks the others.
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;
    /**
     * True while the group itself is unchecking buttons, so the resulting callbacks are ignored
     * instead of recursing.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Unchecks are ignored; only a button becoming checked drives the group.
            if (updating || !isChecked) {
                return;
            }
            setChecked(button.getId());
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Hooking happens only when the child is added; buttons put into a nested layout
        // afterwards get no listener.
        hook(child);
    }

    private void hook(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hook(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(View view, int keepId) {
        if (view instanceof RadioButton) {
            // Buttons whose id equals keepId are left alone; with View.NO_ID, the buttons that
            // have no id are the ones left untouched.
            if (view.getId() != keepId) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), keepId);
            }
        }
    }

    private void setChecked(int id) {
        updating = true;
        for (int i = 0; i < getChildCount(); i++) {
            uncheckOthers(getChildAt(i), id);
        }
        updating = false;
        // checkedId is updated only after the walk has finished and updating is reset.
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public void clearCheck() {
        updating = true;
        for (int i = 0; i < getChildCount(); i++) {
            uncheckOthers(getChildAt(i), View.NO_ID);
        }
        // Unlike setChecked, clearing does not notify the listener.
        updating = false;
        checkedId = View.NO_ID;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
