package com.almenex.utils;

import com.almenex.util.Logger;

/**
 * The app's logger (see Logger) under the name these screens use.
 */
public class LogUtils extends Logger {
}
