package com.pelvevik.Common;

/**
 * Same settings as {@link PreferenceUtils}; kept under this name for the files that import it.
 */
public class CacheHelper extends PreferenceUtils {

    /** The preference holding the user's own cities (a city list as JSON) the older city picker shows. */
    public static final String myCityKey = "myCityList";
}
