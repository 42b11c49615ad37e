package com.almenex.common;

/**
 * Tracking under the name these screens use; it records through TrackUtil.
 */
public class PageNavigator extends TrackUtil {
}
