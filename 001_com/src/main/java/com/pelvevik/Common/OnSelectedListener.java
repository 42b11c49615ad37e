/*
 * Callback a picker calls with its view and the value chosen.
 */
package com.pelvevik.Common;

import android.view.View;

/** Gen-1 choice callback: a picker reports the value chosen in its view. */
public interface OnSelectedListener {
    void OnSelected(View source, Object result);
}
