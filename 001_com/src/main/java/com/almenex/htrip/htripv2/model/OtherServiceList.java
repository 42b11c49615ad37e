/*
 * Pairs a name with a list of OtherService entries, both passed through unchanged by their
 * accessors.
 */
package com.almenex.htrip.htripv2.model;

import com.almenex.htrip.multiphtrip.model.hotel.richdetail.OtherService;

import java.io.Serializable;
import java.util.List;

/**
 * 其他服务
 */
public class OtherServiceList implements Serializable {

    private String Name;
    /**
     * The field has the same name as its type, which compiles because Java keeps type names and
     * field names apart.
     */
    private List<OtherService> List;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public List<OtherService> getList() {
        return List;
    }

    public void setList(List<OtherService> list) {
        List = list;
    }
}
