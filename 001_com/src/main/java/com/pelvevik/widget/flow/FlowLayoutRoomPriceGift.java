/*
 * Declares a FlowLayout variant that only forwards its two constructors, so it wraps and limits
 * lines exactly as FlowLayout does.
 */
package com.pelvevik.widget.flow;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow of a room price's gifts.
 */
public class FlowLayoutRoomPriceGift extends FlowLayout {

    public FlowLayoutRoomPriceGift(Context context) {
        super(context);
    }

    public FlowLayoutRoomPriceGift(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
