/*
 * Stand-in for SmartRefreshLayout 1.1's RefreshKernel (named g in the obfuscated build), the
 * layout's inner controls as handed to a header. The program only names the type.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * The interface is empty here, unlike the library's kernel, which declares the calls a header uses
 * to move the layout.
 */
public interface RefreshKernel {
}
