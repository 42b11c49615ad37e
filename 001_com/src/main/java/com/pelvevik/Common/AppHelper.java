package com.pelvevik.Common;

/**
 * Same helpers as {@link AppUtils}; kept under this name for the files that import it.
 */
public class AppHelper extends AppUtils {
}
