/*
 * Pairs one identification card's icon text with its redirect address. Both are null until set,
 * and the class is Serializable, so it can travel in a Bundle.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

/**
 * One identification card of the member shown on the profile page: its icon and the page it opens.
 */
public class MemberIdentificationDetail implements Serializable {
    private String icon;
    private String redirectUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
