/*
 * Location city record in which the string fields carry DecodeDefault values, while lat, lon,
 * domestic and longRentRedirectUrl carry none, so on a new object the coordinates are 0.0,
 * domestic is false and the redirect URL is null.
 */
package com.pritedor.appapi.protobuf.bean.locationcity;

import com.pritedor.appapi.protobuf.base.annotation.DecodeDefault;

/**
 * cityNameEn and cityNameZhSpell carry the same default string.
 */
public class GetLocationCityResponse {

    /**
     * 城市标识
     */
    @DecodeDefault("310100")
    public String cityId;

    /**
     * 中文名字
     */
    @DecodeDefault("上海")
    public String cityName;

    /**
     * 英文名字
     */
    @DecodeDefault("SHANGHAISHI")
    public String cityNameEn;

    /**
     * 中文简拼
     */
    @DecodeDefault("SHS")
    public String cityNameZhLetterInitial;

    /**
     * 中文全拼
     */
    @DecodeDefault("SHANGHAISHI")
    public String cityNameZhSpell;

    /**
     * 纬度
     */
    public float lat;

    /**
     * 经度
     */
    public float lon;

    /**
     * 所在分组
     */
    @DecodeDefault("S")
    public String group;

    /**
     * 所在时区
     */
    @DecodeDefault("+8")
    public String timeZone;

    /**
     * 是否国内
     */
    public boolean domestic;

    /**
     * 长租 H5 跳转页
     * */
    public String longRentRedirectUrl;
}
