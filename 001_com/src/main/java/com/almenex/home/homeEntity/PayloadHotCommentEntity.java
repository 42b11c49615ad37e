/*
 * Serializable payload nested in GeneralSearch, holding a String-to-String brand map, CityHotel
 * and CityPoiId lists and three plain strings.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PayloadHotCommentEntity implements Serializable {

    public Map<String, String> brandList;
    public String cityTraficType;
    public String cityBrand;
    public List<CityHotel> cityHotel;
    public List<CityPoiId> cityPoiId;
    public String citySearchType;

}
