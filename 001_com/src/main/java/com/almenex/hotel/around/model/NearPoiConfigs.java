/*
 * Serializable wrapper whose list of NearPoiConfigItem entries is stored and returned as given,
 * with no copy and no null check.
 */
package com.almenex.hotel.around.model;

import java.io.Serializable;
import java.util.List;

public class NearPoiConfigs implements Serializable {
    private List<NearPoiConfigItem> list;

    public List<NearPoiConfigItem> getList() {
        return list;
    }

    public void setList(List<NearPoiConfigItem> list) {
        this.list = list;
    }
}
