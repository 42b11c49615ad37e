/*
 * setPrePicture and downloadAdvertisingsImage share two preference values, the current address and
 * the update mark, plus one cache file. The download runs on its own thread. It turns the mark off
 * only if the address is still the current one when the picture is stored, so a newer address set
 * meanwhile keeps its mark on.
 */
package com.almenex.main;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelvevik.Common.BitmapManager;
import com.pelvevik.Common.FileUtil;
import com.pelvevik.Common.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start page's advertising picture: the start call names its address (setPrePicture); a new
 * address marks the picture for download ("IsNeedUpdateAdvertisingsPicture"), and once fetched it
 * is kept in the cache file "loadingimgdir" that the start page shows while the mark is off.
 */
public class AdvertisingManager {
    public static final String KEY_NEED_UPDATE = "IsNeedUpdateAdvertisingsPicture";
    public static final String KEY_URL = "Current_AdvertisingsPicture_Url";
    public static final String FILE_NAME = "loadingimgdir";

    private static AdvertisingManager instance;

    public static synchronized AdvertisingManager getInstance() {
        if (instance == null)
            instance = new AdvertisingManager();
        return instance;
    }

    /**
     * Keeps the address the start call gave. Another address than the kept one marks the picture
     * for download; no address drops the kept picture.
     */
    public void setPrePicture(String url) {
        // Null or empty clears the address, turns the mark off and deletes the cached file, so the
        // start page has nothing to show.
        if (TextUtils.isEmpty(url)) {
            PreferenceUtils.putString(KEY_URL, "");
            PreferenceUtils.putBoolean(KEY_NEED_UPDATE, false);
            new File(FileUtil.getCacheDirPath(), FILE_NAME).delete();
            return;
        }
        // The same address again changes nothing, so the mark keeps its current state.
        if (!url.equals(PreferenceUtils.getString(KEY_URL, ""))) {
            PreferenceUtils.putString(KEY_URL, url);
            PreferenceUtils.putBoolean(KEY_NEED_UPDATE, true);
        }
    }

    /** Fetches the picture in the background; when it is stored the download mark goes off. */
    public void downloadAdvertisingsImage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapManager.GetBitmap(url);
                // A failed fetch or save leaves the mark on.
                if (bitmap != null && save(bitmap) && url.equals(PreferenceUtils.getString(KEY_URL, "")))
                    PreferenceUtils.putBoolean(KEY_NEED_UPDATE, false);
            }
        }, "AdvertisingManager").start();
    }

    private boolean save(Bitmap bitmap) {
        File file = new File(FileUtil.getCacheDirPath(), FILE_NAME);
        // The picture is written to a ".part" file and then renamed over the cache file, so a
        // half-written JPEG never takes its place.
        File part = new File(file.getPath() + ".part");
        FileOutputStream out = null;
        try {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            out = new FileOutputStream(part);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                return false;
            out.close();
            out = null;
            return part.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            // Runs on every path. After a good rename the part file no longer exists; otherwise
            // this removes the leftover.
            part.delete();
        }
    }
}
