package com.almenex.applanguage.model;

import java.io.Serializable;

/**
 * One supported language in LanInfoCacheModel; no field of it is read.
 */
public class LanguageInfo implements Serializable {
}
