package com.pelvevik.Common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serializable objects (the last city, the keyword history) as files under the app's
 * files dir ("serializable/&lt;key&gt;"). A stored object expires after the age the reader gives in
 * minutes; an expired or unreadable file is deleted and reads as null.
 */
public class SerializableFactory {

    private static final String DIR = "serializable";

    /** Stores the object under the key (an object that is not Serializable is not stored). */
    public static boolean SaveSerializableObject(Object object, String key) {
        File file = fileOf(key);
        if (file == null)
            return false;
        if (object == null) {
            return file.delete() || !file.exists();
        }
        if (!(object instanceof Serializable))
            return false;
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The object stored under the key, or null when none was stored, it is older than
     * maxAgeMinutes (a value &lt;= 0 means no limit) or it cannot be read.
     */
    public static Object RestoreSerializableObject(String key, int maxAgeMinutes) {
        File file = fileOf(key);
        if (file == null || !file.exists())
            return null;
        if (maxAgeMinutes > 0) {
            long age = System.currentTimeMillis() - file.lastModified();
            if (age > maxAgeMinutes * 60000L) {
                file.delete();
                return null;
            }
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    /** Deletes what is stored under the key. */
    public static void DelSerializableObject(String key) {
        File file = fileOf(key);
        if (file != null)
            file.delete();
    }

    private static File fileOf(String key) {
        Context context = MyApplication.getInstance();
        if (context == null || key == null)
            return null;
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs())
            return null;
        return new File(dir, key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
