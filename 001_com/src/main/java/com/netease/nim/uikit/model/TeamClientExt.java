/*
 * Serializable holder for a single flag marking a team as active.
 */
package com.netease.nim.uikit.model;

import java.io.Serializable;

public class TeamClientExt implements Serializable {
    public boolean activeTeam;
}
