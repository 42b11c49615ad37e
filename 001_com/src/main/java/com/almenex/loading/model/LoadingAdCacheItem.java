/*
 * Serializable record that pairs an ad id with a display count. The no-argument constructor leaves
 * id null and count zero.
 */
package com.almenex.loading.model;

import java.io.Serializable;

/**
 * 广告缓存数据实体项
 */
public class LoadingAdCacheItem implements Serializable {
    /** 广告序号id */
    public String id;
    /** 广告展示次数 */
    public int count;

    public LoadingAdCacheItem() {
    }

    public LoadingAdCacheItem(String id, int count) {
        this.id = id;
        this.count = count;
    }
}
