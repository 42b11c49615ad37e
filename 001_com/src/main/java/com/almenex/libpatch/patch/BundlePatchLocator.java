/*
 * Lazily created singleton that tells where the React Native bundle should load from. It checks
 * the app's files folder "rnpatch" for the bundle file on every call, so a patch written later is
 * seen at once.
 */
package com.almenex.libpatch.patch;

import com.pelvevik.Common.MyApplication;

import java.io.File;

/**
 * Where a downloaded React Native bundle patch lies: the folder "rnpatch" in the app's files
 * when it holds a bundle, else "" (the bundled asset is used).
 */
public class BundlePatchLocator {
    static final String PATCH_DIR = "rnpatch";
    static final String BUNDLE_NAME = "index.android.bundle";
    private static BundlePatchLocator instance;

    public static synchronized BundlePatchLocator getInstance() {
        if (instance == null) {
            instance = new BundlePatchLocator();
        }
        return instance;
    }

    public String getBundleDir() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), PATCH_DIR);
        // The empty string, not null, means no patch. A folder without the bundle file, or with a
        // directory under that name, counts as none.
        return new File(dir, BUNDLE_NAME).isFile() ? dir.getAbsolutePath() : "";
    }
}
