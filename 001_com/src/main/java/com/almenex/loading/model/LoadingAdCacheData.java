package com.almenex.loading.model;

import java.io.Serializable;
import java.util.List;

/**
 * 缓存启动页数据实体
 */
public class LoadingAdCacheData implements Serializable {
    /** 缓存日期 */
    public String cacheDate;
    /** 缓存实体项列表 */
    public List<LoadingAdCacheItem> cacheItems;
}
