package com.pelvevik.Common;

/** Another name of {@link StringUtil} (emptiness checks; no members of its own). */
public class NumberUtils extends StringUtil {
}
