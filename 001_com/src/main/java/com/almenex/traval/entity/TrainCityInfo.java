/*
 * Train city query result: a success flag and message, plus the same grouped and hot city lists
 * that QueryCityAirportResponseBody carries.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainCityInfo implements Serializable{

	/**
     * 是否成功
     */
    
    public boolean IsOK;
    
    /**
     * 提示信息
     */
    
    public String Msg;
    
    /**
    * 城市列表数据
    */
    
    public ArrayList<CityAirportGroup> CityGroupList;
    
    /**
     * 热点城市数据
     */
    
    public ArrayList<FlightBase_CityAirport> HotCityList;
}
