/*
 * Gathers three lists of chat entries: web-page services, one-to-one services and teams.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class Chat163ScenarioAllTeamResp implements Serializable {
    public List<H5ServiceResp> H5Services;
    public List<Chat163ScenarioServiceResp> Services;
    public List<Chat163ScenarioTeamResp> Teams;
}
