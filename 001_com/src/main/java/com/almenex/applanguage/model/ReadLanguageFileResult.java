/*
 * Serializable result that pairs a string-to-string language map with an app language name. The
 * map field is capitalised, so its setter assigns it without "this" and its getter returns it
 * unchanged.
 */
package com.almenex.applanguage.model;

import java.io.Serializable;
import java.util.Map;

public class ReadLanguageFileResult implements Serializable {
    private Map<String, String> LanguageMap;
    private String appLangName;

    public String getAppLangName() {
        return appLangName;
    }

    public void setAppLangName(String appLangName) {
        this.appLangName = appLangName;
    }

    public Map<String, String> getLanguageMap() {
        return LanguageMap;
    }

    public void setLanguageMap(Map<String, String> languageMap) {
        LanguageMap = languageMap;
    }
}
