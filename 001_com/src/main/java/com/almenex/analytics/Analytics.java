package com.almenex.analytics;

import com.almenex.common.TrackUtil;

/**
 * Analytics facade; it records through TrackUtil, which holds every tracking call.
 */
public class Analytics extends TrackUtil {
}
