package com.pelvevik.Common;

/**
 * The newer screens' names for {@link SerializableFactory}: save = SaveSerializableObject,
 * load = RestoreSerializableObject (same files, same expiry rule).
 */
public class SerializableStore extends SerializableFactory {

    public static boolean save(Object object, String key) {
        return SaveSerializableObject(object, key);
    }

    public static Object load(String key, int maxAgeMinutes) {
        return RestoreSerializableObject(key, maxAgeMinutes);
    }
}
