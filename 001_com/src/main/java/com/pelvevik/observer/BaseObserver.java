package com.pelvevik.observer;

/**
 * An observer the start page keeps beside its location observers (MainActivityNew's bizObservers);
 * nothing is told to it yet.
 */
public interface BaseObserver {
}
