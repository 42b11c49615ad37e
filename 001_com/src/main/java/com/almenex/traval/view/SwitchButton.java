/*
 * Lets layouts name the shared switch widget by this package. Both constructors only pass through;
 * the attribute one is the one used for inflation from XML.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the flight, hotel-order and debug layouts under the name they use: the
 * same widget as {@link com.pelvevik.widget.SwitchButton}.
 */
public class SwitchButton extends com.pelvevik.widget.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
