package com.pelvevik.Common;

/**
 * Same settings as {@link PreferenceUtils}; kept under this name for the files that import it.
 */
public class Preferences extends PreferenceUtils {
}
