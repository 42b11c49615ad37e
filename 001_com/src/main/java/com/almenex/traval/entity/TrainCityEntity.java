/*
 * Plain serializable holder for a train city record: an id, a departure date, two city names and a
 * city code.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.Date;

public class TrainCityEntity implements Serializable{

	public int id;     //id
    
    public Date goDate;    //  出发日期
    
    public String CityName;   //  出发城市名称
    
    public String CityNo;     //出发城市码
    
    public String Name;     //  到达城市名称
}
