/*
 * TextView that sets a bundled bold font on itself when it is built, with the platform's bold
 * typeface as a fallback.
 */
package com.almenex.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvevik.R;

/**
 * TextView in the DIN Alternate bold font (res/font/dinalternate_bold), used for prices and
 * numbers; the default bold font when it cannot be loaded.
 */
public class DinalternateBoldTextView extends TextView {

    public DinalternateBoldTextView(Context context) {
        this(context, null);
    }

    public DinalternateBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = null;
        try {
            font = ResourcesCompat.getFont(context, R.font.dinalternate_bold);
        } catch (Exception e) {
            // font missing
        }
        // Set after super, so it replaces any typeface given by the XML attributes. Both a null
        // from getFont and a thrown exception end in the fallback.
        setTypeface(font != null ? font : Typeface.DEFAULT_BOLD);
    }
}
