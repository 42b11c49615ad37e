/*
 * Stand-in for React Native's JavaScriptModule: an interface whose calls go to JavaScript
 * (see ReactContext.getJSModule).
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
