/*
 * Reads and clears entries of one named store through NativeStoreStrategy, catching every
 * Throwable so a missing or failing library never reaches the caller. getStoredValue takes the
 * first value listed for the key and mode.
 */
package com.priderex.caesar.sdk.common;

import android.content.Context;

import java.util.ArrayList;

/**
 * The device data the SDK keeps in the security library's store (one entry per key and request
 * mode). When the library cannot be used nothing is stored.
 */
public class AccessStrategy {
    static final String STORE = "priderex_did_store";

    /** The stored value of the key, "" when there is none. */
    public static String getStoredValue(Context context, String key, int mode) {
        try {
            // The context argument is not passed on; only the store name, key and mode select the
            // entry.
            ArrayList<String> values = NativeStoreStrategy.getFileListValues3_4(STORE, key, mode);
            // A null list, an empty list and a null first element all give "".
            if (values != null && !values.isEmpty() && values.get(0) != null) {
                return values.get(0);
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /** Drops everything stored for the request mode (the device has changed). */
    public static void deleteStoredValues(int mode) {
        try {
            // The caller cannot tell whether anything was deleted, because failures are swallowed.
            NativeStoreStrategy.deleteFileList3_4(STORE, null, mode);
        } catch (Throwable e) {
        }
    }
}
