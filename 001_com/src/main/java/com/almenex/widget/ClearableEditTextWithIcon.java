/*
 * An EditText whose right compound drawable is the delete icon only while the field holds text.
 * Every text change re-runs updateIcon. A tap released over the icon area empties the text, which
 * in turn removes the icon. setDeleteImage must be called for the icon to exist at all.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a delete icon at its right end while it holds text; tapping the icon clears it.
 */
public class ClearableEditTextWithIcon extends EditText {
    private Drawable deleteIcon;

    public ClearableEditTextWithIcon(Context context) {
        this(context, null);
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
    }

    public void setDeleteImage(int drawableRes) {
        deleteIcon = ContextCompat.getDrawable(getContext(), drawableRes);
        if (deleteIcon != null) {
            // Drawables given to setCompoundDrawables need explicit bounds; the intrinsic size is
            // used, and its width is reused by the touch test.
            deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(), deleteIcon.getIntrinsicHeight());
        }
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // The other three drawables are read back and kept, so only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? deleteIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && deleteIcon != null && length() > 0
                && event.getX() >= getWidth() - getPaddingRight() - deleteIcon.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
