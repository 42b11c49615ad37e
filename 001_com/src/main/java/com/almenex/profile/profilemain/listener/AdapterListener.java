package com.almenex.profile.profilemain.listener;

/**
 * What the profile header pages (ProfileAdapter) ask the profile tab to do.
 */
public interface AdapterListener {
    /** A page needs a signed-in member. */
    void onLoginRequired();

    /** The member's personal data is to be refreshed. */
    void onMemberInfoRequest();

    /** A company page's menu entry: 1 unbind, 2 my company, 3 activate the company membership. */
    void onCompanyMenuClick(int index);

    /** The personal page's upgrade button. */
    void onUpgradeClick();
}
