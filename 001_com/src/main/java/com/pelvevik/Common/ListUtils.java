package com.pelvevik.Common;

/**
 * Same helpers as {@link StringUtil}; kept under this name for the files that import it.
 */
public class ListUtils extends StringUtil {
}
