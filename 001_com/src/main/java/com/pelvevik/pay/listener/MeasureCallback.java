/*
 * Reports a pay view's needed height in pixels once its lists are filled.
 */
package com.pelvevik.pay.listener;

/**
 * Tells the cashier the height a pay view needs once its lists are filled.
 */
public interface MeasureCallback {
    void onMeasured(int height);
}
