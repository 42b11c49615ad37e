/*
 * Resolves the picture cache folder, preferring external cache, then internal cache, then the JVM
 * temp folder, and creates it on demand. A cache file name is the MD5 of its address plus a short
 * extension, so the same address always maps to the same file. The delete helpers remove single
 * files or whole trees.
 */
package com.pelvevik.Common;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

/**
 * Files of the app's picture cache: "&lt;external cache dir or cache dir&gt;/images". A cached
 * picture is named after the MD5 of its address (see {@link #getFileName}).
 */
public class FileUtil {

    private static final String CACHE_DIR = "images";

    /** The cache folder (made when missing). */
    public static String getCacheDirPath() {
        // Without an application instance both app cache folders are skipped and the temp folder
        // is used.
        Context context = MyApplication.getInstance();
        File base = null;
        if (context != null) {
            base = context.getExternalCacheDir();
            // getExternalCacheDir() returns null when external storage is unavailable, so internal
            // cache is the fallback.
            if (base == null)
                base = context.getCacheDir();
        }
        if (base == null)
            base = new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, CACHE_DIR);
        // The folder is created on every call where it is missing, so callers never need to create
        // it.
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The cache file name of an address: the MD5 of it in hex, plus its extension when it has one. */
    public static String getFileName(String url) {
        if (url == null)
            return null;
        // The hash covers the whole address, query included, so addresses that differ only in
        // query get different files.
        String name = md5(url);
        String path = url;
        int query = path.indexOf('?');
        // The query is removed only to find the extension, so a dot inside it is never taken for
        // one.
        if (query >= 0)
            path = path.substring(0, query);
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The dot must be in the last path segment and at most 5 characters from the end:
        // ".../pic.jpg?x=1" gives the hash plus ".jpg", ".jpeg" is kept, while ".../v1.2/pic" adds
        // nothing.
        if (dot > slash && path.length() - dot <= 5)
            name += path.substring(dot);
        return name;
    }

    /** Where the picture of the address is (or would be) cached. */
    public static String getCacheFilePath(String url) {
        // A null address is hashed as the empty string, so the result is always a file inside the
        // cache folder.
        return new File(getCacheDirPath(), getFileName(url == null ? "" : url)).getAbsolutePath();
    }

    /** The cached file of that name, or null when it is not there. */
    public static File getCachedFile(String fileName) {
        if (fileName == null)
            return null;
        File file = new File(getCacheDirPath(), fileName);
        // Folders and missing files both give null.
        return file.isFile() ? file : null;
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists())
            return false;
        // Children are removed first, depth first, because File.delete() cannot remove a folder
        // that still holds anything.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children)
                    deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Deletes the file of that name in the folder (nothing for an empty name). */
    public static boolean deleteFile(String dir, String fileName) {
        if (dir == null || fileName == null || fileName.length() == 0)
            return false;
        File file = new File(dir, fileName);
        // Only a plain file is deleted; a folder of that name gives false.
        return file.isFile() && file.delete();
    }

    static String md5(String text) {
        try {
            // Each digest byte becomes two lowercase hex digits, with the & 0xff keeping negative
            // bytes positive, so the name is always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // If the digest cannot be made, the string's hashCode in hex is used, a shorter name
            // that is still stable for the same address.
            return Integer.toHexString(text.hashCode());
        }
    }
}
