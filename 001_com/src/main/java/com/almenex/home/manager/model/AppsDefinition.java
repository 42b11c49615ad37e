/*
 * Describes one app entry: its id, icon, name, page address, its place in its group and that
 * group's name, and the text and background colour of a tip on its icon. Besides these plain
 * values it carries an added flag, a working mark kept on the object itself.
 */
package com.almenex.home.manager.model;

import java.io.Serializable;

public class AppsDefinition implements Serializable {

    private boolean isAdded;// 辅助字段，是否已经增加

    /**
     * The getter is named isAdded, the same as the field, and the setter is setAdded, following
     * the usual boolean bean pair.
     */
    public boolean isAdded()
    {
        return isAdded;
    }

    public void setAdded(boolean added)
    {
        isAdded = added;
    }

    /**
     * An int that is 0 until set; nothing in this class checks that it is unique.
     */
    private int AppId;
    private String AppIconUrl;
    private String AppName;
    private String AppH5Url;
    private int AppSequence;
    /**
     * These two fields repeat AllAppsItem's group fields on each app, so an app carries its
     * group's position and name even outside the group's list.
     */
    private int AppGroupSequence;
    private String AppGroupName;
    /**
     * Both tip fields are plain strings, and nothing here checks their format.
     */
    private String AppIconTipBGColor;
    private String AppIconTipText;



    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public String getAppIconUrl() {
        return AppIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        AppIconUrl = appIconUrl;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppH5Url() {
        return AppH5Url;
    }

    public void setAppH5Url(String appH5Url) {
        AppH5Url = appH5Url;
    }

    public int getAppSequence() {
        return AppSequence;
    }

    public void setAppSequence(int appSequence) {
        AppSequence = appSequence;
    }

    public int getAppGroupSequence() {
        return AppGroupSequence;
    }

    public void setAppGroupSequence(int appGroupSequence) {
        AppGroupSequence = appGroupSequence;
    }

    public String getAppGroupName() {
        return AppGroupName;
    }

    public void setAppGroupName(String appGroupName) {
        AppGroupName = appGroupName;
    }

    public String getAppIconTipBGColor() {
        return AppIconTipBGColor;
    }

    public void setAppIconTipBGColor(String appIconTipBGColor) {
        AppIconTipBGColor = appIconTipBGColor;
    }

    public String getAppIconTipText() {
        return AppIconTipText;
    }

    public void setAppIconTipText(String appIconTipText) {
        AppIconTipText = appIconTipText;
    }
}
