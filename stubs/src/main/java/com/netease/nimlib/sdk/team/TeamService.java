/*
 * The NIM SDK's TeamService is an interface obtained through NIMClient.getService.
 */
package com.netease.nimlib.sdk.team;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.team.model.Team;

/**
 * Stand-in for the NIM SDK team service (com.netease.nimlib.sdk.team.TeamService). There is no
 * team server: the teams are the ones the program registered in the kit's TeamDataCache, and
 * queryTeamBlock answers from there (null for a team nobody registered).
 */
public class TeamService {

    private TeamService() {
    }

    public Team queryTeamBlock(String teamId) {
        return TeamDataCache.getInstance().getTeamById(teamId);
    }
}
