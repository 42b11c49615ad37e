package com.pelvevik.Common;

/**
 * Same helpers as {@link NetworkUtil}; kept under this name for the files that import it.
 */
public class DialogUtil extends NetworkUtil {
}
