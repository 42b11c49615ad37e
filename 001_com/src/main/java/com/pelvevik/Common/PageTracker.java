package com.pelvevik.Common;

/** Another name of {@link EventTracker} (the page number holder); no members of its own. */
public class PageTracker extends EventTracker {
}
