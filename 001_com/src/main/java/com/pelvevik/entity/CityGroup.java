/*
 * Serializable group of cities under one label; the city list starts empty, so it is never null
 * unless reassigned.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityGroup implements Serializable {

	/***
	 * 
	 * 城市分组类
	 * 
	 */
	private static final long serialVersionUID = 7122908615370517202L;
	// 城市分组
	public String CityGroup;
	// 城市对象数组
	public List<City> List=new ArrayList<City>();
	//该组城市首字母在城市组中的位置
	public int firstIndexOfList;
}
