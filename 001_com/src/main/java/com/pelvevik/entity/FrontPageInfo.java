/*
 * Groups the home-page payload: one weather block, a list of event entries and a list of promotion
 * entries.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 取宜居信息实体
 */
public class FrontPageInfo implements Serializable {

	private static final long serialVersionUID = 246871128164687332L;
	public FrontPageWeather FrontPageWeather;
	public List<FrontPageEvents> FrontPageEvent;// 事件列表
	public List<Promotions> FrontPagePromotion;// 广告列表
}
