/*
 * Stand-in for GrowingIO's @Instrumented marker, which its build plugin puts on the methods it
 * instruments. It carries no behaviour.
 */
package com.growingio.android.sdk.instrumentation;

public @interface Instrumented {
}
