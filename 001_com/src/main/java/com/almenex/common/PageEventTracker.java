package com.almenex.common;

/**
 * Page event tracker; it records through TrackUtil, which holds every tracking call.
 */
public class PageEventTracker extends TrackUtil {
}
