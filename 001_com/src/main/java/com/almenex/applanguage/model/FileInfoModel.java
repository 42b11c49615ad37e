/*
 * Serializable record of one language file: its name, URL, old and new version strings, and an
 * update flag.
 */
package com.almenex.applanguage.model;

import java.io.Serializable;

public class FileInfoModel implements Serializable {
    public String languageName;
    public String fileUrl;
    public String oldVersion;
    public String newVersion;
    public boolean isUpdate;
}
