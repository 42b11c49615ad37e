package com.almenex.analytics;

import com.almenex.common.TrackUtil;

/**
 * Analytics helper; it records through TrackUtil, which holds every tracking call.
 */
public class AnalyticsHelper extends TrackUtil {
}
