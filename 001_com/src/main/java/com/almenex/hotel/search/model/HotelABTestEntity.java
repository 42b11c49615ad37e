/*
 * Serializable holder for one boolean flag, read by isTestModel and written by setTestModel.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;

public class HotelABTestEntity implements Serializable {

    private boolean isTestModel;

    public boolean isTestModel() {
        return isTestModel;
    }

    public void setTestModel(boolean testModel) {
        isTestModel = testModel;
    }
}
