/*
 * Holds the home-page navigation bar data. The outer model wraps one NavigationBar, which carries
 * default background settings, a boolean refresh flag, a data signature and two tag lists. Left
 * tags carry per-tab colours, a navigation type, text and a target. Right tags carry an icon,
 * text, a scan flag and a target. Every class is Serializable, so the whole object graph can be
 * serialized.
 */
package com.almenex.homern.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class AppHomePageData extends BaseModel implements Serializable {

    public NavigationBar obj;

    public static class NavigationBar implements Serializable {
        public String defaultBackgroundIcon;
        public String defaultBackgroundColour;
        public boolean refreshCache;
        public String dataSignature;
        public List<LeftNavigationTag> leftNavigationTags;
        public List<RightNavigationTag> rightNavigationTags;
    }

    public static class RightNavigationTag implements Serializable {
        public String tagIocn;
        public String content;
        public boolean isScan;
        public String navigationAddress;
    }

    public static class LeftNavigationTag implements Serializable {
        public String navigationBarBackgroundIcon;
        public String navigationBarBackgroundColour;
        public String selectedContentColour;
        public String unselectedContentColour;
        public String selectedUnderlineColour;
        public String navigationType;
        public String content;
        public String navigationAddress;
    }
}
