/*
 * The NIM SDK's Team is an interface with many more fields.
 */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK team (com.netease.nimlib.sdk.team.model.Team): id, name and whether
 * this client's account is in it.
 */
public class Team implements Serializable {
    private final String id;
    private final String name;
    private final boolean myTeam;

    public Team(String id, String name, boolean myTeam) {
        this.id = id;
        this.name = name;
        this.myTeam = myTeam;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isMyTeam() {
        return myTeam;
    }
}
