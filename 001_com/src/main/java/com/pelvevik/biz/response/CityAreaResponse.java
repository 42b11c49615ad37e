/*
 * Reads one city's filter data from four members of obj: areas, airports and stations, brands, and
 * service filters. Each is mapped through objListAs after the shared parse, and each getter
 * returns its own field unchanged. The four reads are independent of one another, so a key that is
 * absent or odd touches only its own field.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CityArea;
import java.util.List;
import com.pelvevik.entity.AirportStation;
import com.pelvevik.entity.keywordBrand;
import com.almenex.base.ServiceAndSelect;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city's areas, airports and stations, brands and service filters (obj "CityAreas", "AirportStations", "KeywordBrands", "ServiceAndSelects").
 */
public class CityAreaResponse extends ResponseResult {

    private List<CityArea> cityAreas;
    private List<AirportStation> airportStations;
    private List<keywordBrand> keywordBrands;
    private List<ServiceAndSelect> serviceAndSelects;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // These four lines can run in any order among themselves. They only have to come after
        // super.parseData.
        cityAreas = objListAs("CityAreas", CityArea.class);
        airportStations = objListAs("AirportStations", AirportStation.class);
        keywordBrands = objListAs("KeywordBrands", keywordBrand.class);
        serviceAndSelects = objListAs("ServiceAndSelects", ServiceAndSelect.class);
    }

    public List<CityArea> getCityAreas() {
        return cityAreas;
    }

    public List<AirportStation> getAirportStations() {
        return airportStations;
    }

    public List<keywordBrand> getKeywordBrands() {
        return keywordBrands;
    }

    public List<ServiceAndSelect> getServiceAndSelects() {
        return serviceAndSelects;
    }
}
