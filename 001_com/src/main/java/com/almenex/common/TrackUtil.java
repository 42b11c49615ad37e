/*
 * Every public call ends in record, which wraps its arguments in an Event, appends it to one
 * process-wide list capped at 200 entries and writes it to the debug log. The many named variants
 * differ only in which argument fills the page id, event id, label or parameter slot.
 * getRecordedEvents returns snapshots and refresh empties the list, so a reader sees only the
 * events since the last refresh. The helpers at the end build one-entry parameter maps and put tab
 * or source values into a parameter object before it is tracked.
 */
package com.almenex.common;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Analytics events of the screens (page views, clicks, labelled events).
 * Nothing is sent anywhere: each event is kept in a short in-memory list, where the analytics
 * stand-ins read it, and written to the log. The other trackers (EventTracker, ClickTracker,
 * AnalyticsHelper, Analytics, PageTracker, PageEventTracker) record through these methods.
 */
public class TrackUtil {
    private static final String TAG = "TrackUtil";
    /**
     * Past this count the oldest events are dropped, so memory stays bounded over a long session.
     */
    private static final int MAX_EVENTS = 200;
    /**
     * Shared by all threads; every read and write holds its lock.
     */
    private static final LinkedList<Event> EVENTS = new LinkedList<>();

    /** One recorded event. */
    public static class Event {
        public final String pageId;
        public final String eventId;
        public final String label;
        /**
         * Kept as the caller passed it. Only the parameter-object variants copy it first, so a map
         * the caller changes later also changes the recorded event.
         */
        public final Map<String, ?> params;

        Event(String pageId, String eventId, String label, Map<String, ?> params) {
            this.pageId = pageId;
            this.eventId = eventId;
            this.label = label;
            this.params = params;
        }

        @Override
        public String toString() {
            // Page id and event id are joined with no separator: page "P12", event "C3" and label
            // "ok" print "P12C3 ok". A null event id prints "null".
            return (pageId == null ? "" : pageId) + eventId + (label == null ? "" : " " + label)
                    + (params == null ? "" : " " + params);
        }
    }

    protected static void record(String pageId, String eventId, String label, Map<String, ?> params) {
        Event event = new Event(pageId, eventId, label, params);
        synchronized (EVENTS) {
            EVENTS.add(event);
            // Checked after each add, so the list never holds more than 200 events on return; the
            // 201st event pushes out the first.
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.removeFirst();
            }
        }
        // Logged after the lock is released, so other recorders don't wait on the log write.
        Log.d(TAG, event.toString());
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getRecordedEvents() {
        synchronized (EVENTS) {
            // The copy is made under the lock and wrapped read-only, so callers can iterate it
            // while others record and can't change the shared list.
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    private static Map<String, ?> mapOf(TalkingData data) {
        // Copying the entries keeps later puts into the parameter object from changing the
        // recorded event; a null object gives null params.
        return data == null ? null : new HashMap<String, Object>(data.getMap());
    }

    // ---- events with a context and an event id (page number + code) ----

    public static void trackEvent(Context context, String eventId) {
        // The context-taking variants all record with a null page id. The event id goes to the
        // event slot, and any label, value, text or order id goes to the label slot.
        record(null, eventId, null, null);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void trackEvent(Context context, String eventId, TalkingData data) {
        record(null, eventId, null, mapOf(data));
    }

    public static void trackEvent(Context context, String eventId, String label, Map<String, ?> params) {
        record(null, eventId, label, params);
    }

    public static void trackClick(Context context, String eventId) {
        record(null, eventId, null, null);
    }

    public static void trackClick(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId) {
        record(null, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void track(Context context, String eventId) {
        record(null, eventId, null, null);
    }

    public static void track(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void trackPage(Context context, String eventId) {
        record(null, eventId, null, null);
    }

    public static void recordClick(Context context, String eventId) {
        record(null, eventId, null, null);
    }

    public static void trackLeave(Context context, String eventId) {
        // A leave is the same event id with the fixed label "leave".
        record(null, eventId, "leave", null);
    }

    public static void trackMessage(Context context, String message) {
        // The message itself becomes the event id.
        record(null, message, null, null);
    }

    public static void onClickEvent(Context context, String eventId) {
        record(null, eventId, null, null);
    }

    public static void trackEventWithLabel(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void trackEventWithValue(Context context, String eventId, String value) {
        record(null, eventId, value, null);
    }

    public static void trackClickWithLabel(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void trackClickWithValue(Context context, String eventId, String value) {
        record(null, eventId, value, null);
    }

    public static void trackClickWithText(Context context, String eventId, String text) {
        record(null, eventId, text, null);
    }

    public static void trackWithLabel(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        record(null, eventId, label, null);
    }

    public static void onEventValue(Context context, String eventId, String value) {
        record(null, eventId, value, null);
    }

    public static void onEventData(Context context, String eventId, TalkingData data) {
        record(null, eventId, null, mapOf(data));
    }

    public static void trackData(Context context, String eventId, TalkingData data) {
        record(null, eventId, null, mapOf(data));
    }

    public static void trackTalkingData(Context context, String eventId) {
        record(null, eventId, null, null);
    }

    public static void trackTalkingData(Context context, String eventId, TalkingData data) {
        record(null, eventId, null, mapOf(data));
    }

    public static void trackTalkingDataWithParams(Context context, String eventId, TalkingData data) {
        record(null, eventId, null, mapOf(data));
    }

    public static void trackOrderId(Context context, String eventId, String orderId) {
        record(null, eventId, orderId, null);
    }

    public static void trackOrder(Context context, String eventId, String orderId) {
        record(null, eventId, orderId, null);
    }

    public static void trackAction(Context context, String page, String action) {
        // The page fills the page slot, the event id is empty and the action becomes the label.
        record(page, "", action, null);
    }

    public static void trackRequest(Context context, String request) {
        // The request text is the event id, with the label "request".
        record(null, request, "request", null);
    }

    public static void onEventWithParams(Context context, String eventId, String label, Map<String, ?> params) {
        record(null, eventId, label, params);
    }

    public static void onPageStart(Context context, String pageId) {
        // Page start and page end share an empty event id and differ only in their labels.
        record(pageId, "", "pageStart", null);
    }

    public static void onPageEnd(Context context, String pageId) {
        record(pageId, "", "pageEnd", null);
    }

    // ---- events with a page number, an event code and parameters ----

    public static void trackEvent(String pageNum, String code, Map<String, ?> params) {
        // Page-number variants: the page number fills the page slot and the code the event slot,
        // with no label.
        record(pageNum, code, null, params);
    }

    public static void trackClick(String pageNum, String code, Map<String, ?> params) {
        record(pageNum, code, null, params);
    }

    public static void onEvent(String pageNum, String code, Map<String, ?> params) {
        record(pageNum, code, null, params);
    }

    public static void track(String pageNum, String code, Map<String, ?> params) {
        record(pageNum, code, null, params);
    }

    public static void trackPageEvent(String pageNum, String code, Map<String, ?> params) {
        record(pageNum, code, null, params);
    }

    public static void report(String pageNum, String code, Map<String, ?> params) {
        record(pageNum, code, null, params);
    }

    public static void trackFrom(String pageNum, String fromPageNum, String code, Map<String, ?> params) {
        // The origin page number goes in the label slot, so trackFrom("P2", "P1", "C5", null)
        // prints "P2C5 P1".
        record(pageNum, code, fromPageNum, params);
    }

    public static Map<String, Object> buildParams(String key, Object value) {
        // A mutable HashMap with one entry; a null key or value is accepted, and callers may add
        // more entries before tracking.
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    public static Map<String, Object> params(String key, Object value) {
        return buildParams(key, value);
    }

    public static Map<String, Object> param(String key, Object value) {
        return buildParams(key, value);
    }

    /** A new page visit starts: the events kept so far are dropped. */
    public static void refresh() {
        synchronized (EVENTS) {
            // Drops all kept events; getRecordedEvents returns an empty list until the next
            // record.
            EVENTS.clear();
        }
    }

    public static void flush() {
        // Same as refresh; nothing is sent anywhere before the list is cleared.
        refresh();
    }

    public static void trackResume() {
        // Lifecycle markers use an empty event id and a fixed label.
        record(null, "", "resume", null);
    }

    public static void attach(android.webkit.WebView webView) {
        record(null, "", "attach", null);
    }

    public static void onActivityStart() {
        record(null, "", "activityStart", null);
    }

    // ---- TalkingData parameters ----

    public static String addTabInfo(int filterType, TalkingData data) {
        // The tab text is returned even when data is null. filterType 2 gives "2" and, when data
        // is given, also stores "tab" -> "2".
        String tab = String.valueOf(filterType);
        if (data != null) {
            data.putData("tab", tab);
        }
        return tab;
    }

    public static void addFilterType(int filterType, TalkingData data) {
        addTabInfo(filterType, data);
    }

    public static void putFilterType(int filterType, TalkingData data) {
        addTabInfo(filterType, data);
    }

    public static void putSourceType(int sourceType, TalkingData data) {
        if (data != null) {
            // Unlike the tab, the source is stored as an Integer rather than as text.
            data.putData("source", (Serializable) Integer.valueOf(sourceType));
        }
    }
}
