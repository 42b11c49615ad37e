/*
 * Serializable stopover entry: airport, times and duration as strings, plus delay, cancel and
 * on-time rates.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class FlightStopEntity implements Serializable {

    public double Delay30To60;
    /**
     * OnTime is a float while the other rates are doubles.
     */
    public float OnTime;
    public double Delay60To90;
    public double Cancel;
    public String Airport;
    public String DepartTime;
    public String ArriveTime;
    public String Duration;
    public String StopCityCode;
    public String StopCityName;
}
