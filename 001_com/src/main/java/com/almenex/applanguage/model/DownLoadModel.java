/*
 * Serializable holder that pairs a list of per-language file entries with cached language info (a
 * version plus supported languages), exposed through plain getters and setters with no logic.
 */
package com.almenex.applanguage.model;

import java.io.Serializable;
import java.util.List;

public class DownLoadModel  implements Serializable {
    private List<FileInfoModel> cacheFileList;

    private LanInfoCacheModel lanInfoModel;

    public List<FileInfoModel> getCacheFileList() {
        return cacheFileList;
    }

    public void setCacheFileList(List<FileInfoModel> cacheFileList) {
        this.cacheFileList = cacheFileList;
    }

    public LanInfoCacheModel getLanInfoModel() {
        return lanInfoModel;
    }

    public void setLanInfoModel(LanInfoCacheModel lanInfoModel) {
        this.lanInfoModel = lanInfoModel;
    }
}
