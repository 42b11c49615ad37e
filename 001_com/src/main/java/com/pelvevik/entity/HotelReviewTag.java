package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 酒店点评标签
 * 
 */
public class HotelReviewTag implements Serializable {
	//标签名字
	public String MapName;
	/**
	 * Count of segments for this tag.
	 */
	public int SegCount;
	//标签ID
	public int MapNewPropID;
	//0为负面 1为正面
	public int IsPos;
}
