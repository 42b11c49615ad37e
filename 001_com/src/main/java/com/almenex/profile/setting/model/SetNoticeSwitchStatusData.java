/*
 * Serializable holder for a list of member tag strings, stored and returned as given without
 * copying.
 */
package com.almenex.profile.setting.model;

import java.io.Serializable;
import java.util.List;

public class SetNoticeSwitchStatusData implements Serializable {
    private List<String> MemberTags;

    public List<String> getMemberTags() {
        return MemberTags;
    }

    public void setMemberTags(List<String> memberTags) {
        MemberTags = memberTags;
    }
}
