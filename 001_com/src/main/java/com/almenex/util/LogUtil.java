package com.almenex.util;

/**
 * The app's logger (see Logger) under the name these screens use.
 */
public class LogUtil extends Logger {
}
