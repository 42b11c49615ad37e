/*
 * Holds a city query result as grouped and hot city lists and flattens them into one display list.
 * getPublicCityList fills publicCityList only when CityGroupList has entries, so a caller must set
 * resortCityList first if the history marker row is wanted.
 */
package com.almenex.traval.entity;

import com.pelvevik.Common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryCityAirportResponseBody implements Serializable {
    public ArrayList<FlightBase_CityAirport> HotCityList;
    public ArrayList<CityAirportGroup> CityGroupList;
    /**
     * Both transient lists are built or assigned on the client and are left out of Java
     * serialization.
     */
    public transient ArrayList<FlightBase_CityAirport> publicCityList;
    public transient ArrayList<FlightBase_CityAirport> resortCityList;
    public static final String HOT_CITY = "热门城市";
    public static final String MY_CITY = "历史记录";
    public static final String POSITION_CITY = "我的位置";
    
    public void getPublicCityList(FlightBase_CityAirport myPositionCity) {
        if(CityGroupList!=null && CityGroupList.size()>0) {
            publicCityList = new ArrayList<>();
            if(myPositionCity!=null) {
                publicCityList.add(myPositionCity);
            }
            if(resortCityList!=null && resortCityList.size()>0) {
                FlightBase_CityAirport myCity =new FlightBase_CityAirport();
                myCity.CityGroup = MY_CITY;
                publicCityList.add(myCity);
            }
            if(HotCityList!=null && HotCityList.size()>0) {
                FlightBase_CityAirport hotCity = new FlightBase_CityAirport();
                hotCity.CityGroup = HOT_CITY;
                publicCityList.add(hotCity);
            }
            // Each city row is stamped with its group's Key, which also changes the objects held
            // inside CityGroupList.
            for(CityAirportGroup item : CityGroupList) {
                if(!StringUtils.isEmpty(item.CityList)) {
                    for(FlightBase_CityAirport data : item.CityList) {
                        data.CityGroup = item.Key;
                        publicCityList.add(data);
                    }
                }
            }
        }
    }
}
