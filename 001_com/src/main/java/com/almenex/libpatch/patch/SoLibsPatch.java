/*
 * Declares native diff and patch functions that take file paths and return an int, backed by a
 * library loaded when the class initializes.
 */
package com.almenex.libpatch.patch;

public class SoLibsPatch {
    static {
        System.loadLibrary("huazhubspatch");
    }

    public native static int diff(String oldApkPath, String newApkPath, String outPatchPath);

    public native static int patch(String oldApkPath, String newApkPath, String patchPath);
}
