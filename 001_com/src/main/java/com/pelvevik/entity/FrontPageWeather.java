/*
 * Holds the home-page weather block as three strings: city name, Celsius temperature and an advice
 * line.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/***
 * 首页天气实体
 * 
 *
 */
public class FrontPageWeather implements Serializable {
	private static final long serialVersionUID = -8284592695225445939L;
	public String CityName;// ": 11111, ## 城市名称
	public String Celsius;// ": 23, ## 摄氏度
	public String Condition;// ": "温暖晴朗，秋高气爽，最适惬意新世界。" ## 天气建议

}
