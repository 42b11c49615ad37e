/*
 * A single-method listener that ScreenshotManager calls on the main thread when a screenshot image
 * appears.
 */
package com.almenex.module.screenshot;

/**
 * Told when the user takes a screenshot; true when the screen handled it.
 */
public interface ScreenshotCallback {
    boolean onScreenshot();
}
