/*
 * Groups the three kinds of service list carried in a response: team services, online
 * customer-service agents and H5-link services, each held as a list of its own response type.
 */
package com.almenex.hello.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 团队及服务信息
 */

public class ChatAllTeam extends BaseModel implements Serializable {

    /**
     * 团队服务
     */
    public List<ChatTeamResp> Teams;
    /**
     * 在线客服服务
     */
    public List<ChatServiceResp> Services;
    /**
     * H5url类型服务
     */
    public List<H5ServiceResp> H5Services;

    /**
     * The getters and setters pass the list references straight through, with no copying or
     * checks.
     */
    public List<ChatTeamResp> getTeams() {
        return Teams;
    }

    public void setTeams(List<ChatTeamResp> teams) {
        Teams = teams;
    }

    public List<ChatServiceResp> getServices() {
        return Services;
    }

    public void setServices(List<ChatServiceResp> services) {
        Services = services;
    }

    public List<H5ServiceResp> getH5Services() {
        return H5Services;
    }

    public void setH5Services(List<H5ServiceResp> h5Services) {
        H5Services = h5Services;
    }
}
