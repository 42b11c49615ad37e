package io.rong.common;

import android.os.Parcel;

/**
 * Stand-in for the RongCloud parcel helper (io.rong.common.ParcelUtils): readFromParcel reads
 * back one string as the program's message types write it (Parcel.writeString).
 */
public class ParcelUtils {

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
