/*
 * Serializable entry in HtripDataInfo.More: type, name, image, link, sort value and a tip label.
 */
package com.almenex.htrip.model;

import java.io.Serializable;

public class HtripMoreItem implements Serializable
{
	public int Type;
	public String Name;
	public String Imgurl;
	public String Linkurl;
	public int Sort;
	/** 标签提示 */
	public String Tips;
}
