/*
 * A process-wide singleton with synchronized access that holds the page on screen and a list of
 * pages. record() appends the current page to the flow, and reset() clears it when a new flow
 * begins; getFlow() joins the pages for a tracking event.
 */
package com.pelvevik.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the number of the page on screen (set by the base screens as they appear, "-1" for a page
 * without one) and the pages of the current booking flow, for the event tracking that reads them.
 */
public class EventTracker {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final EventTracker instance = new EventTracker();

    private String currentPageNum = "-1";
    private final List<String> flow = new ArrayList<String>();

    public static EventTracker getInstance() {
        return instance;
    }

    public synchronized void setCurrentPageNum(String pageNum) {
        currentPageNum = pageNum;
    }

    public synchronized String getCurrentPageNum() {
        return currentPageNum;
    }

    /** Adds the page on screen to the current flow (a filter or choice was confirmed there). */
    public synchronized void record() {
        // A null page or the "-1" marker is skipped, so pages without a number never enter the
        // flow; the same page may be added several times.
        if (currentPageNum != null && !"-1".equals(currentPageNum))
            flow.add(currentPageNum);
    }

    /** Starts a new flow. */
    public synchronized void reset() {
        flow.clear();
    }

    /** The pages of the current flow, oldest first, joined by "-". */
    public synchronized String getFlow() {
        StringBuilder sb = new StringBuilder();
        for (String page : flow) {
            // A separator goes before every page but the first: pages "12", "34" and "12" give
            // "12-34-12", and an empty flow gives "".
            if (sb.length() > 0)
                sb.append('-');
            sb.append(page);
        }
        return sb.toString();
    }
}
