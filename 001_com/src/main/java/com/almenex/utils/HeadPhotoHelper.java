/*
 * Gives PhotoHelper's methods the names the profile page calls, while the constructor passes the
 * three request codes through unchanged.
 */
package com.almenex.utils;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * The head-picture helper (see PhotoHelper) under the names the profile page uses.
 */
public class HeadPhotoHelper extends PhotoHelper {

    public HeadPhotoHelper(Fragment fragment, int cropCode, int cameraCode, int pickCode) {
        super(fragment, cropCode, cameraCode, pickCode);
    }

    public Uri getImageUri() {
        return getCropUri();
    }

    public void handleCropResult(boolean fromCamera) {
        // Starts the crop of the picture the camera wrote.
        onCaptureResult(fromCamera);
    }

    public void handlePickResult(Intent data, boolean fromCamera) {
        // Crops the picked picture. Nothing starts when the intent carries no data URI.
        onPickResult(data, fromCamera);
    }
}
