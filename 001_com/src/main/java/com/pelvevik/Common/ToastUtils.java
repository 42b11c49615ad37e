package com.pelvevik.Common;

/**
 * Same helpers as {@link ToastUtil}; kept under this name for the files that import it.
 */
public class ToastUtils extends ToastUtil {
}
