/*
 * Called once per tick with no arguments, so the remaining time is not passed along.
 */
package com.pelvevik.UI.fragment.My;

/**
 * One tick of Common.CountdownTimer (the pay countdown of the order detail page).
 */
public interface TimerTickListener {
    void onTick();
}
