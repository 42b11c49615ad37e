/*
 * Searches a view tree depth first for the first TextView whose text equals a given string, so a
 * test can reach a control by what it shows rather than by its id.
 */
package com.pelvevik.Common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds a view of a page for a test. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The first text view under the view (itself included, depth first) that shows the text, or null. */
    public static TextView withText(View view, String text) {
        // contentEquals compares characters only, so a styled or spanned text still matches a
        // plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in index order and the first hit returns at once, so an
                // earlier child wins over a later one showing the same text.
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
