/*
 * Looks up screen texts by key in the language manager, falls back to the caller's default, and
 * offers many aliases that behave the same for the plain and placeholder lookups. The language
 * checks and feature switches all depend on whether the language code starts with "zh". The tap
 * debounce keeps one timestamp shared by every caller in the process.
 */
package com.almenex.common;

import android.os.SystemClock;

import com.almenex.applanguage.LanguageManager;

/**
 * Texts of the screens in the app language: getString(key, default) gives the language pack's text
 * for the key, or the default. The forms with a placeholder replace it (e.g. "{seconds}") with the
 * value.
 */
public class LanguageUtils {
    private static final long CLICK_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static String getString(String key, String defaultText) {
        String text = LanguageManager.getInstance().getText(key);
        // Only a null from the language pack falls back to the default; an empty text found for
        // the key is returned as is.
        return text != null ? text : defaultText;
    }

    public static String getText(String key, String defaultText) {
        return getString(key, defaultText);
    }

    public static String getLocalizedText(String key, String defaultText) {
        return getString(key, defaultText);
    }

    public static String getString(String key, String placeholder, Object value, String defaultText) {
        String text = getString(key, defaultText);
        // Null here means the key was missing and the default was null too; a null placeholder
        // returns the text unreplaced.
        if (text == null || placeholder == null) {
            return text;
        }
        // Replaces every occurrence: "Wait {seconds}s" with "{seconds}" and 30 gives "Wait 30s". A
        // null value is written as "null".
        return text.replace(placeholder, String.valueOf(value));
    }

    public static String getText(String key, String placeholder, Object value, String defaultText) {
        return getString(key, placeholder, value, defaultText);
    }

    public static String getReplacedString(String key, String placeholder, Object value, String defaultText) {
        return getString(key, placeholder, value, defaultText);
    }

    public static String getFormattedText(String key, String placeholder, Object value, String defaultText) {
        return getString(key, placeholder, value, defaultText);
    }

    public static String getStringWithReplace(String key, String placeholder, Object value, String defaultText) {
        return getString(key, placeholder, value, defaultText);
    }

    public static String format(String key, String placeholder, Object value, String defaultText) {
        return getString(key, placeholder, value, defaultText);
    }

    public static boolean isChinese() {
        // Any code that begins with "zh" counts, whatever follows it.
        return LanguageManager.getLanguage().startsWith("zh");
    }

    public static boolean isChineseLanguage() {
        return isChinese();
    }

    /** The Chinese app has every entry; other languages hide the mall, trip and other entries. */
    public static boolean isFullVersion() {
        return isChinese();
    }

    /** Mail addresses (for invoices) are offered only in Chinese. */
    public static boolean isMailAddressSupported() {
        return isChinese();
    }

    /** Voice codes are sent only to Chinese users. */
    public static boolean canChooseVoiceCode() {
        return isChinese();
    }

    /** false for a tap that comes within 500 ms of the last allowed one. */
    public static synchronized boolean isClickAllowed() {
        // elapsedRealtime is not moved by wall-clock changes. A refused tap leaves the timestamp
        // alone, so for taps at 1000, 1300 and 1600 ms the 1300 one is refused and the 1600 one is
        // allowed, since 600 ≥ 500.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
