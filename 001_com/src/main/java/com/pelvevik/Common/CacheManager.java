/*
 * One process-wide map shared through getInstance. Every access locks on that instance, so screens
 * on different threads can share it, and values live until remove, clear or the process ends.
 */
package com.pelvevik.Common;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of data a list screen derives while it runs (filters, prices); the hotel
 * list clears it whenever dates or filters change.
 */
public class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private final Map<String, Object> values = new HashMap<String, Object>();

    public static CacheManager getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized void clear() {
        values.clear();
    }
}
