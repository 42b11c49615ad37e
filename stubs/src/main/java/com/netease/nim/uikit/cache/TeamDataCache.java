package com.netease.nim.uikit.cache;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NIM UI kit's team cache (com.netease.nim.uikit.cache.TeamDataCache). With no
 * team server, this cache is where the teams and members live: the program (or a test) registers
 * them with addOrUpdateTeam / addOrUpdateTeamMembers, the SDK stand-in's TeamService answers from
 * here, and the observers are told of each new or changed entry on the main thread.
 */
public class TeamDataCache {
    private static final TeamDataCache INSTANCE = new TeamDataCache();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Team> teams = new HashMap<>();
    private final Map<String, List<TeamMember>> members = new HashMap<>();
    private final List<TeamDataChangedObserver> teamObservers = new CopyOnWriteArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new CopyOnWriteArrayList<>();

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public interface TeamMemberDataChangedObserver {
        void onUpdateTeamMember(List<TeamMember> members);

        void onRemoveTeamMember(TeamMember member);
    }

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    public synchronized Team getTeamById(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    /** Keeps the team; observers hear of it when it is new or a different record. */
    public void addOrUpdateTeam(Team team) {
        if (team == null || team.getId() == null) {
            return;
        }
        Team old;
        synchronized (this) {
            old = teams.put(team.getId(), team);
        }
        if (old != team) {
            final List<Team> changed = Collections.singletonList(team);
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (TeamDataChangedObserver o : teamObservers) {
                        o.onUpdateTeams(changed);
                    }
                }
            });
        }
    }

    /** Answers (on the main thread) the registered team, or failure when there is none. */
    public void fetchTeamById(final String teamId, final SimpleCallback<Team> callback) {
        // Never asks a server in this stub, so an unregistered team is always a failure: the UI
        // kit fetches a team it has not cached through the NIM SDK's TeamService.
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                Team team = getTeamById(teamId);
                callback.onResult(team != null, team);
            }
        });
    }

    /** Keeps the members (one entry per team and account) and tells the observers. */
    public void addOrUpdateTeamMembers(final List<TeamMember> changed) {
        if (changed == null || changed.isEmpty()) {
            return;
        }
        synchronized (this) {
            for (TeamMember m : changed) {
                List<TeamMember> list = members.get(m.getTid());
                if (list == null) {
                    list = new ArrayList<>();
                    members.put(m.getTid(), list);
                }
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).getAccount().equals(m.getAccount())) {
                        list.remove(i);
                    }
                }
                list.add(m);
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (TeamMemberDataChangedObserver o : memberObservers) {
                    o.onUpdateTeamMember(changed);
                }
            }
        });
    }

    public synchronized List<TeamMember> getTeamMemberList(String teamId) {
        List<TeamMember> list = members.get(teamId);
        return list == null ? new ArrayList<TeamMember>() : new ArrayList<>(list);
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver observer) {
        if (observer != null && !teamObservers.contains(observer)) {
            teamObservers.add(observer);
        }
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver observer) {
        teamObservers.remove(observer);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer) {
        if (observer != null && !memberObservers.contains(observer)) {
            memberObservers.add(observer);
        }
    }

    public void unregisterTeamMemberDataChangedObserver(TeamMemberDataChangedObserver observer) {
        memberObservers.remove(observer);
    }
}
