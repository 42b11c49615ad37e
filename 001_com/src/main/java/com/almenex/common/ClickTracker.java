package com.almenex.common;

/**
 * Click tracker; it records through TrackUtil, which holds every tracking call.
 */
public class ClickTracker extends TrackUtil {
}
