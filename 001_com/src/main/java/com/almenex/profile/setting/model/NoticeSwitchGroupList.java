/*
 * Serializable wrapper holding a list of NoticeSwitchGroup entries, stored and returned as given.
 */
package com.almenex.profile.setting.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：接收推送开关状态
 */
public class NoticeSwitchGroupList implements Serializable {
    private List<NoticeSwitchGroup> NoticeSwitchGroupList;

    public List<NoticeSwitchGroup> getNoticeSwitchGroupList() {
        return NoticeSwitchGroupList;
    }

    public void setNoticeSwitchGroupList(List<NoticeSwitchGroup> noticeSwitchGroupList) {
        NoticeSwitchGroupList = noticeSwitchGroupList;
    }

    /**
     * Uses the list's own toString, which in turn calls each NoticeSwitchGroup.toString. A null
     * list prints as NoticeSwitchGroupList=null.
     */
    @Override
    public String toString() {
        return "NoticeSwitchGroupList{"
                + "NoticeSwitchGroupList="
                + NoticeSwitchGroupList
                + '}';
    }
}
