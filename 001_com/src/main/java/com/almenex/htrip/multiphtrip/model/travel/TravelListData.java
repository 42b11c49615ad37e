/*
 * Serializable holder for the travel page list, wrapping TravelScenariolListHeader entries that
 * its getter and setter pass through unchanged.
 */
package com.almenex.htrip.multiphtrip.model.travel;

import java.io.Serializable;
import java.util.List;

/**
 * 出行页列表数据
 */
public class TravelListData implements Serializable {

    private List<TravelScenariolListHeader> list;

    public List<TravelScenariolListHeader> getList() {
        return list;
    }

    public void setList(List<TravelScenariolListHeader> list) {
        this.list = list;
    }
}
