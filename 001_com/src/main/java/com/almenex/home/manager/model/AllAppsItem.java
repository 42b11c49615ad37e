/*
 * Holds one group of apps: the group's name, its sort position and its list of app definitions.
 * HomeAppManagerItemView shows the name as a title and passes the list to its grid adapter.
 */
package com.almenex.home.manager.model;

import java.io.Serializable;
import java.util.List;

public class AllAppsItem implements Serializable {
    private String AppGroupName;
    private int AppGroupSequence;
    /**
     * Passed unchanged to the grid adapter by HomeAppManagerItemView.setData.
     */
    private List<AppsDefinition> GroupApps;

    public List<AppsDefinition> getGroupApps() {
        return GroupApps;
    }

    public void setGroupApps(List<AppsDefinition> groupApps) {
        GroupApps = groupApps;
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
}
