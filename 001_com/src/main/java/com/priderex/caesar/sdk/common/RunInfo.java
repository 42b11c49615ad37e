/*
 * Loads the HookingChecker native library at class initialization and exposes its checks as
 * instance native methods, so callers need an instance.
 */
package com.priderex.caesar.sdk.common;

/**
 *  get JNI info
 */
public class RunInfo {
    static {
        System.loadLibrary("HookingChecker");
    }
    public native String getSoHooks();
    public native String getDexHooks();
    public native boolean isDebugging();
    
}
