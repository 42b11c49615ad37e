package com.pelvevik.Common;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks shared by the whole app. Each check is overloaded by argument type, so a bare
 * null argument needs a cast (the callers write {@code isEmpty((CharSequence) s)}).
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Also true for text made only of whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null)
            return true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }
}
