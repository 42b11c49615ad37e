package com.pelvevik.Common;

/**
 * Another name of {@link NetworkUtil} (no members of its own): ContextUtil.isContextValid is
 * written NetworkUtil.isContextAlive.
 */
public class ContextUtil extends NetworkUtil {
}
