/*
 * Pairs a name with one ElectronicCouponModule without extending BaseModule; inside this class the
 * simple name ElectronicCouponModule in an expression means the field rather than the class.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

public class ManagerRecommend implements Serializable {
    private String Name;
    private ElectronicCouponModule ElectronicCouponModule;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ElectronicCouponModule getElectronicCouponModule() {
        return ElectronicCouponModule;
    }

    public void setElectronicCouponModule(ElectronicCouponModule electronicCouponModule) {
        ElectronicCouponModule = electronicCouponModule;
    }
}
