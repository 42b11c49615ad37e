package com.almenex.applanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app language and the texts of its language pack (key -> text). A key that the pack lacks
 * gives the caller's default, so the app shows its built-in Chinese texts until a pack is set.
 */
public class LanguageManager {
    public static final String DEFAULT_LANGUAGE = "zh-cn";
    private static LanguageManager instance;

    private String language;
    private final Map<String, Map<String, String>> packs = new HashMap<>();

    private LanguageManager() {
        Locale locale = Locale.getDefault();
        language = "zh".equals(locale.getLanguage()) || locale.getLanguage().isEmpty()
                ? DEFAULT_LANGUAGE
                : (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase(Locale.US);
        packs.put(DEFAULT_LANGUAGE, new HashMap<String, String>());
    }

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /** The current language, e.g. "zh-cn". */
    public static String getLanguage() {
        return getInstance().language;
    }

    public void setLanguage(String locale) {
        if (locale != null && locale.length() > 0) {
            language = locale.toLowerCase(Locale.US);
        }
    }

    public List<String> getSupportedLanguages() {
        return new ArrayList<>(packs.keySet());
    }

    /** Sets the texts of one language (the content of its language file). */
    public void setLanguagePack(String language, Map<String, String> texts) {
        packs.put(language.toLowerCase(Locale.US), new HashMap<>(texts));
    }

    /** The text of the key in the current language, or null when the pack has none. */
    public String getText(String key) {
        Map<String, String> pack = packs.get(language);
        return pack == null || key == null ? null : pack.get(key);
    }

    /** For each key its text in the current language, or the value the caller gave as default. */
    public static HashMap<String, Object> getLanguageValues(String appId, HashMap<String, Object> keys) {
        HashMap<String, Object> values = new HashMap<>();
        if (keys == null) {
            return values;
        }
        for (Map.Entry<String, Object> entry : keys.entrySet()) {
            String text = getInstance().getText(entry.getKey());
            values.put(entry.getKey(), text != null ? text : entry.getValue());
        }
        return values;
    }
}
