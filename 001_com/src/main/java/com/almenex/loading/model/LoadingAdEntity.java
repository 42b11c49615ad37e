/*
 * Plain data holder for the start-page ad answer. StartupRequester saves startPageList as JSON and
 * passes the whole entity to its listener, whose userInfo rides along as given.
 */
package com.almenex.loading.model;

import java.io.Serializable;
import java.util.List;

/**
 * The start-page ads of the splash screen and the member info sent with them.
 */
public class LoadingAdEntity implements Serializable {
    public List<AppStartPageItem> startPageList;
    public String userInfo;

    /** One ad: its image and link, when it may show (seconds) and how often per member. */
    public static class AppStartPageItem implements Serializable {
        public String imgUrl;
        public String redirectUrl;
        public long beginTime;
        public long endTime;
        public int showCount;
    }
}
