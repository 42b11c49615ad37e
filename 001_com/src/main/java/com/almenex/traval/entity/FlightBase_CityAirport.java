/*
 * Serializable city-and-airport record, used both as a search endpoint and as a sortable list
 * item. toString and getPinyin turn an empty or null value into an empty string, so display and
 * grouping code never receives null. Two factories build fixed defaults, Shanghai for departure
 * and Beijing for arrival. FlyQueryData falls back on these when asked for default params.
 */
package com.almenex.traval.entity;

import com.pelvevik.Common.StringUtils2;
import com.pelvevik.widget.stickylistheader.SortableItem;

import java.io.Serializable;

/**
 * 机场实体类
 */
@SuppressWarnings("serial")
public class FlightBase_CityAirport implements SortableItem,Serializable{

	public String CityId;
	public String CityName;
	public String CountryId;
	public String CountryName;
	public String CityEName;
	public String CityEName_JP;
	public String AirportCode;
	public String AirportName;
	public String CityNo;
	public String ModifyDate;
	public String CityCode;
	public String Latitude;
	public String Longitude;
	public String Weight;
	public String CityGroup;
	@Override
	public String toString() {
		return StringUtils2.isEmpty(this.CityName) ? "" : this.CityName;
	}

	/**
	 * Each call returns a new object, so a caller may change it freely. AirportCode lists two
	 * airports separated by a comma, and FlyQueryData sends only the first one, here PVG.
	 */
	public static FlightBase_CityAirport buildGoDefaultFlightCityAirport(){
		FlightBase_CityAirport flightBase_CityAirport = new FlightBase_CityAirport();

		flightBase_CityAirport.AirportCode="PVG,SHA";
		flightBase_CityAirport.AirportName="浦东国际机场,虹桥国际机场";
		flightBase_CityAirport.CityId="2";
		flightBase_CityAirport.CityCode="SHA";
		flightBase_CityAirport.CityName="上海";
		flightBase_CityAirport.CountryId="1";
		flightBase_CityAirport.CountryName="中国";
		flightBase_CityAirport.CityEName="shanghai";
		flightBase_CityAirport.CityEName_JP="sh";
		flightBase_CityAirport.Longitude="121.47264";
		flightBase_CityAirport.Latitude="31.23171";
		flightBase_CityAirport.Weight	="3";
		flightBase_CityAirport.ModifyDate="/Date(1472723159623)/";
		return flightBase_CityAirport;
	}
	/**
	 * Same pattern as the departure default. The first airport sent is NAY, while CityCode is BJS.
	 */
	public static FlightBase_CityAirport buildToDefaultFlightCityAirport(){
		FlightBase_CityAirport flightBase_CityAirport = new FlightBase_CityAirport();

		flightBase_CityAirport.AirportCode="NAY,PEK";
		flightBase_CityAirport.AirportName="南苑机场,首都国际机场";
		flightBase_CityAirport.CityId="1";
		flightBase_CityAirport.CityCode="BJS";
		flightBase_CityAirport.CityName="北京";
		flightBase_CityAirport.CountryId="1";
		flightBase_CityAirport.CountryName="中国";
		flightBase_CityAirport.CityEName="beijing";
		flightBase_CityAirport.CityEName_JP="bj";
		flightBase_CityAirport.Longitude="116.40529";
		flightBase_CityAirport.Latitude="39.90499";
		flightBase_CityAirport.Weight	="1";
		flightBase_CityAirport.ModifyDate="/Date(1472723159623)/";
		return flightBase_CityAirport;
	}

	/**
	 * Supplies the SortableItem grouping key from CityGroup. Both default factories leave
	 * CityGroup unset, so their key is an empty string.
	 */
	@Override
	public String getPinyin() {
		return StringUtils2.isEmpty(this.CityGroup) ? "" : this.CityGroup;
	}
}
