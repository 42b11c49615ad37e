/*
 * Serializable flight search condition, plus the code that turns one condition, or a list of them,
 * into request JSON. buildFlyQueryDataJsonArr maps each entry through buildFlyQueryDataJson by
 * index. The JSON is built from goDate and the two FlightBase_CityAirport objects, not from the
 * DepartDate or city and airport code string fields. With default params on, missing endpoints are
 * filled with the Shanghai and Beijing defaults, which are written back into the object itself.
 */
package com.almenex.traval.entity;

import com.pelvevik.Common.StringUtils;
import com.almenex.traval.FlightUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索条件
 *
 */
@SuppressWarnings("serial")
public class FlyQueryData implements Serializable {
    /**
     * 起飞时间
     */
    public String DepartDate;
    /**
     * goDate is the date actually sent as DepartDate, formatted by FlightUtils.formatDate;
     * backDate is not read by either builder.
     */
    public Date goDate;
    public Date backDate;
    public FlightBase_CityAirport goFlightBase_CityAirport;
    public FlightBase_CityAirport toFlightBase_CityAitrport;
    /**
     * 舱位
     */
    public String CabinClass;
    /**
     * 起飞城市代码
     */
    public String DepartCity;
    /**
     * 起飞机场代码
     */
    public String DepartAirport;
    /**
     * 到达城市代码
     */
    public String ArriveCity;
    /**
     * 到达机场代码
     */
    public String ArriveAirport;
    /**
     * 航班号
     */
    public String FlightNo;

    public boolean havaBackFlight;

    public int DataSource;

    public TrainCityEntity goTrainBase_City;

    public TrainCityEntity toTrainBase_City;

    //清除历史行程次数
    public String clearHistoryDesc;

    /**
     * Returns null for a null or empty list, and also when a JSONException occurs, which is caught
     * here without logging.
     */
    public static JSONArray buildFlyQueryDataJsonArr(List<FlyQueryData> flyQueryDatas, boolean isNeedDefaultParams) {
        try {
            if (null == flyQueryDatas || flyQueryDatas.size() <= 0) {
                return null;
            }
            JSONArray builArr = new JSONArray();
            for (int i = 0; i < flyQueryDatas.size(); i++) {
                builArr.put(i, buildFlyQueryDataJson(flyQueryDatas.get(i), isNeedDefaultParams));
            }
            return builArr;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Returns null for null input or on a JSONException, which is printed. When
     * isNeedDefaultParams is true, the caller's object is changed: null endpoints are replaced
     * with the defaults and stay set after the call.
     */
    public static JSONObject buildFlyQueryDataJson(FlyQueryData flyQueryData, boolean isNeedDefaultParams) {
        if (null == flyQueryData) {
            return null;
        }
        try {
            JSONObject mBuilder = new JSONObject();

            // org.json removes a key whose value is null, so a null CabinClass leaves the key out
            // of the request.
            mBuilder.put("CabinClass", flyQueryData.CabinClass);
            mBuilder.put("DepartDate", FlightUtils.formatDate(flyQueryData.goDate));
            if (isNeedDefaultParams) {
                if (null == flyQueryData.goFlightBase_CityAirport) {
                    flyQueryData.goFlightBase_CityAirport = FlightBase_CityAirport.buildGoDefaultFlightCityAirport();
                }
                if (null == flyQueryData.toFlightBase_CityAitrport) {
                    flyQueryData.toFlightBase_CityAitrport = FlightBase_CityAirport.buildToDefaultFlightCityAirport();
                }
            }
            if (null != flyQueryData.goFlightBase_CityAirport) {
                mBuilder.put("DepartCity", flyQueryData.goFlightBase_CityAirport.CityCode);
                if (!StringUtils.isEmpty(flyQueryData.goFlightBase_CityAirport.AirportCode)) {
                    // Only the first comma-separated code is sent; for example, PVG,SHA gives PVG,
                    // and a single code is sent as it is.
                    mBuilder.put("DepartAirport", flyQueryData.goFlightBase_CityAirport.AirportCode.split(",")[0]);
                }
            }
            if (null != flyQueryData.toFlightBase_CityAitrport) {
                mBuilder.put("ArriveCity", flyQueryData.toFlightBase_CityAitrport.CityCode);
                if (!StringUtils.isEmpty(flyQueryData.toFlightBase_CityAitrport.AirportCode)) {
                    mBuilder.put("ArriveAirport", flyQueryData.toFlightBase_CityAitrport.AirportCode.split(",")[0]);
                }
            }
            // Only null is filtered, so an empty string is still sent as FlightNo.
            if (null != flyQueryData.FlightNo) {
                mBuilder.put("FlightNo", flyQueryData.FlightNo);
            }
            return mBuilder;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
