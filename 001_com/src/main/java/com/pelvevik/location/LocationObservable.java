package com.pelvevik.location;

/**
 * The located-city source a city picker may watch; the pickers now watch the main screen
 * (MainActivity.LocationObserver) and only keep a field of this type.
 */
public class LocationObservable {
}
