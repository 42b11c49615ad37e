package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 给酒店描述性文字的标签类
 * 
 */
public class HotelTextLable implements Serializable {

	//标签id
	public int LabelID;
	//标签名字
	public String LabelName;
	//标签描述
	public String Descript;
	//高亮标志
	public int HighLight;
}
