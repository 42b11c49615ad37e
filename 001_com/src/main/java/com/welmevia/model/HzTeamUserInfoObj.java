/*
 * Serializable holder for a member list; Java serialization of it also requires every
 * HzTeamUserInfo in the list to be serializable.
 */
package com.welmevia.model;

import java.io.Serializable;
import java.util.List;

public class HzTeamUserInfoObj implements Serializable {
    private List<HzTeamUserInfo> members;

    public List<HzTeamUserInfo> getMembers() {
        return members;
    }

    public void setMembers(List<HzTeamUserInfo> members) {
        this.members = members;
    }
}
