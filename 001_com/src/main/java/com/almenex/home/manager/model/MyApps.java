/*
 * Serializable pair of a member id and an ordered list of AppsDefinition. It only stores and
 * returns the values, without checks or copies, so the list that was set is the same object read
 * back.
 */
package com.almenex.home.manager.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page's "my apps" of a member, as cached (preference "homeMyApp") and as the server
 * answers them.
 */
public class MyApps implements Serializable {
    private String memberId;
    private List<AppsDefinition> list;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public List<AppsDefinition> getList() {
        return list;
    }

    public void setList(List<AppsDefinition> list) {
        this.list = list;
    }
}
