/*
 * Reads and writes picture files on top of the cache folder helpers of FileUtil. loadBitmap
 * resolves a relative name into that folder; saveBitmap encodes the picture once and uses the same
 * JPEG bytes both for the file and for the Base64 text it returns.
 */
package com.pelvevik.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Pictures kept as files: the start-page picture, the member's new head picture. */
public class ImageFileUtils extends FileUtil {

    /**
     * The picture of that file: a name in the cache folder, or an absolute path. Null when there
     * is none.
     */
    public static Bitmap loadBitmap(String name) {
        if (name == null)
            return null;
        File file = new File(name);
        // A relative name is looked up in the cache folder, and an absolute path is used as it is.
        if (!file.isAbsolute())
            file = new File(getCacheDirPath(), name);
        if (!file.isFile())
            return null;
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            // A picture too large to decode gives null like a missing file does.
            return null;
        }
    }

    /**
     * Writes the picture as JPEG to "dir/name.jpg" and returns the JPEG as Base64 text (what the
     * head upload sends); null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || dir == null || name == null)
            return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressing into memory first lets the file and the returned text hold exactly the same
        // bytes; a failed compress writes nothing.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes))
            return null;
        byte[] jpeg = bytes.toByteArray();
        File folder = new File(dir);
        // A missing target folder is created.
        if (!folder.exists())
            folder.mkdirs();
        // ".jpg" is added unless already there: "head" becomes "head.jpg", and "head.jpg" stays as
        // it is.
        File file = new File(folder, name.endsWith(".jpg") ? name : name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(jpeg);
        } catch (Exception e) {
            // A failed write returns null, so no Base64 is returned for a picture that was not
            // saved.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        // NO_WRAP keeps the text on one line without line breaks.
        return Base64.encodeToString(jpeg, Base64.NO_WRAP);
    }
}
