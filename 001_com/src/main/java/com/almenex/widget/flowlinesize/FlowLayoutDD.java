package com.almenex.widget.flowlinesize;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A flow layout without a row limit (see LineFlowLayout).
 */
public class FlowLayoutDD extends LineFlowLayout {

    public FlowLayoutDD(Context context) {
        super(context);
    }

    public FlowLayoutDD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
