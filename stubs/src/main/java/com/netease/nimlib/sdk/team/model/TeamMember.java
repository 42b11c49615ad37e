/*
 * The NIM SDK's TeamMember is an interface that also gives the member type and join time.
 */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK team member (com.netease.nimlib.sdk.team.model.TeamMember): the team,
 * the account and its nickname in the team (may be empty).
 */
public class TeamMember implements Serializable {
    private final String tid;
    private final String account;
    private final String teamNick;

    public TeamMember(String tid, String account, String teamNick) {
        this.tid = tid;
        this.account = account;
        this.teamNick = teamNick;
    }

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    public String getTeamNick() {
        return teamNick;
    }
}
