/*
 * Serializable response holding a hotel scenario list, a travel scenario list and a recommendation
 * operation, read and written through plain getters and setters.
 */
package com.almenex.htrip.multiphtrip.model;

import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenariolListHeader;

import java.io.Serializable;
import java.util.List;

public class ScenarioListResp implements Serializable {
    private List<ScenarioListHeader> HotelScenarioList; // 酒店数据
    private List<TravelScenariolListHeader> TravelScenarioList;// 交通数据
    private ScenarioRecommendOperation RecommendOperation;

    /**
     * Returns the stored list itself, so changes made through it affect this response, and it is
     * null if nothing was ever set.
     */
    public List<ScenarioListHeader> getHotelScenarioList() {
        return HotelScenarioList;
    }

    public void setHotelScenarioList(List<ScenarioListHeader> hotelScenarioList) {
        HotelScenarioList = hotelScenarioList;
    }

    public List<TravelScenariolListHeader> getTravelScenarioList() {
        return TravelScenarioList;
    }

    public void setTravelScenarioList(List<TravelScenariolListHeader> travelScenarioList) {
        TravelScenarioList = travelScenarioList;
    }

    public ScenarioRecommendOperation getRecommendOperation() {
        return RecommendOperation;
    }

    public void setRecommendOperation(ScenarioRecommendOperation recommendOperation) {
        RecommendOperation = recommendOperation;
    }
}
