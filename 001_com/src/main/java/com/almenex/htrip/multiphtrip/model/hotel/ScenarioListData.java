/*
 * Wraps a list of ScenarioListHeader entries in one serializable object; the list is stored as
 * passed and stays null until set.
 */
package com.almenex.htrip.multiphtrip.model.hotel;

import java.io.Serializable;
import java.util.List;

public class ScenarioListData implements Serializable{
    private List<ScenarioListHeader> list;

    public List<ScenarioListHeader> getList() {
        return list;
    }

    public void setList(List<ScenarioListHeader> list) {
        this.list = list;
    }
}
