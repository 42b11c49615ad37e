package com.almenex.common;

/**
 * Page-number/event-code tracker; it records through TrackUtil, which holds every tracking call.
 */
public class EventTracker extends TrackUtil {
}
