/*
 * Serializable holder of a current version string and a list of supported LanguageInfo entries,
 * using plain getters and setters with no checks; both fields stay null until set.
 */
package com.almenex.applanguage.model;

import java.io.Serializable;
import java.util.List;

public class LanInfoCacheModel implements Serializable {

    private String curVersion;

    private List<LanguageInfo> supportLanguages;

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public List<LanguageInfo> getSupportLanguages() {
        return supportLanguages;
    }

    public void setSupportLanguages(List<LanguageInfo> supportLanguages) {
        this.supportLanguages = supportLanguages;
    }
}
