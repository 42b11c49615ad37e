package com.almenex.app;

import com.almenex.common.TrackUtil;

/**
 * Records app status changes (activity starts) through TrackUtil.
 */
public class AppStatusTracker extends TrackUtil {
}
