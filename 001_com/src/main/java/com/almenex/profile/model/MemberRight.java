/*
 * Serializable pair of public fields, readable directly or through the two getters; both are null
 * when never set.
 */
package com.almenex.profile.model;

import java.io.Serializable;

/**
 * One right of a member level: its name and icon.
 */
public class MemberRight implements Serializable {
    public String rightName;
    public String iconUrl;

    public String getRightName() {
        return rightName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
