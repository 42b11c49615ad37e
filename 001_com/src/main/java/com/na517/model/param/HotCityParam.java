/*
 * Request for popular cities, carrying how many to return as a string.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 获取热门城市请求参数
 */
public class HotCityParam {
	@JSONField(name = "CityCount")
	public String cityCount; // 热门城市数
}
