package com.almenex.home.model;

import java.io.Serializable;

//分团
public class Chat163ScenarioTeamResp implements Serializable {
    /**
     * Only the team id is kept.
     */
    public String TeamId;
}
