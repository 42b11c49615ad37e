package com.almenex.log;

import com.almenex.util.Logger;

/**
 * The app's logger (see Logger) under the name these screens use.
 */
public class AppLogger extends Logger {
}
