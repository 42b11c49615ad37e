package com.pelvevik.Common;

import android.content.Context;
import android.content.res.Resources;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness checks shared by the whole app, and dp/px sizes (most of the app reaches them through
 * this family). Each check is overloaded by argument type, so a bare null argument needs a cast.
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

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** Equal texts; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** The text cut to at most maxLength characters. */
    public static String truncate(String str, int maxLength) {
        return str == null || str.length() <= maxLength ? str : str.substring(0, maxLength);
    }

    /** The texts joined with the separator ("" for none). */
    public static String join(Collection<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (sb.length() > 0)
                    sb.append(separator);
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * A text of the resources made ready to show: the escaped line breaks ("\\n" as two
     * characters) become line breaks; null gives "".
     */
    public static String formatText(String str) {
        return str == null ? "" : str.replace("\\n", "\n");
    }

    /** Whether the text holds the part (false when either is null). */
    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    /** Whether the text has no Chinese character (CJK unified ideographs); true for null. */
    public static boolean hasNoChinese(String str) {
        if (str == null)
            return true;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5')
                return false;
        }
        return true;
    }

    public static int dip2px(Context context, float dp) {
        return dip2px(context != null ? context.getResources() : Resources.getSystem(), dp);
    }

    public static int dip2px(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
