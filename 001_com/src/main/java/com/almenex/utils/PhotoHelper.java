/*
 * Gets a square head picture through a fragment. openCamera has the camera write to
 * head_capture.jpg, and onCaptureResult then crops that file. openGallery lets the user pick an
 * image, and onPickResult crops the URI that comes back. Every crop writes 300×300 to
 * head_crop.jpg, which getCropUri returns. Results come back to the fragment's onActivityResult
 * under the three codes, and the fragment must be attached to its activity whenever these methods
 * run.
 */
package com.almenex.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

/**
 * Takes a head picture with the camera or from the gallery and has it cropped square. The three
 * request codes are the fragment's: the crop, the camera and the gallery answer under them.
 */
public class PhotoHelper {
    private final Fragment fragment;
    private final int cropCode;
    private final int cameraCode;
    private final int pickCode;

    public PhotoHelper(Fragment fragment, int cropCode, int cameraCode, int pickCode) {
        this.fragment = fragment;
        this.cropCode = cropCode;
        this.cameraCode = cameraCode;
        this.pickCode = pickCode;
    }

    private File file(String name) {
        // Uses the external cache directory when there is one, and the internal cache otherwise.
        // getCropUri must always resolve to the same place the crop wrote to.
        return new File(fragment.getActivity().getExternalCacheDir() != null
                ? fragment.getActivity().getExternalCacheDir() : fragment.getActivity().getCacheDir(), name);
    }

    private Uri captureUri() {
        // The file names are fixed, so each new capture or crop overwrites the last one.
        return Uri.fromFile(file("head_capture.jpg"));
    }

    /** Where the cropped picture is written. */
    public Uri getCropUri() {
        return Uri.fromFile(file("head_crop.jpg"));
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to the file and returns no bitmap,
        // which is why onCaptureResult reads the same captureUri back.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri());
        fragment.startActivityForResult(intent, cameraCode);
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, pickCode);
    }

    /** The camera took the picture: crop it. */
    public void onCaptureResult(boolean fromCamera) {
        crop(captureUri());
    }

    /** A picture was picked: crop it. */
    public void onPickResult(Intent data, boolean fromCamera) {
        // A cancelled or empty pick gives no URI, and then nothing is started.
        if (data != null && data.getData() != null) {
            crop(data.getData());
        }
    }

    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Asks for a 1:1 crop scaled to 300×300.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data false makes the crop write to EXTRA_OUTPUT instead of returning the bitmap
        // in the result intent. The caller reads the picture from getCropUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropUri());
        // Lets the crop activity read a source URI that belongs to another app, such as a gallery
        // content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, cropCode);
    }
}
