/*
 * Plain holder; onLanguageDiff copies curVersion and supportLanguages into the kept model and
 * checks the version of each fileList entry.
 */
package com.almenex.applanguage.model;

import java.io.Serializable;
import java.util.List;

/**
 * Content of the language-file answer (LanguageDiffResp.content): the version of the language set,
 * the languages the app offers, and the language files with their addresses and versions.
 */
public class LanguageDiff implements Serializable {
    public String curVersion;
    public List<LanguageInfo> supportLanguages;
    public List<FileInfoModel> fileList;
}
