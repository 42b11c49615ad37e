/*
 * Plain holder; getSupportedLanguages lowercases languageName and skips entries where it is empty.
 */
package com.almenex.applanguage.model;

import java.io.Serializable;

/**
 * One supported language in LanInfoCacheModel: its name as the language files give it (e.g.
 * "en-us") and the name the language page shows.
 */
public class LanguageInfo implements Serializable {
    public String languageName;
    public String showName;
}
