/*
 * Stand-in for the old AMap search SDK's exception, thrown when a search fails.
 */
package com.amap.api.search.core;

public class AMapException extends Exception {

    public AMapException(String message) {
        super(message);
    }
}
