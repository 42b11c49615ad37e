/*
 * Describes one hotel picture: its URL, a type code kept as text, a description and a name.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelImage implements Serializable {
	private static final long serialVersionUID = 1116119759748498966L;
	public String ImageURL; // ## 酒店图片名称
	public String Type; // ## 0为酒店内景，1为房间类型，3为酒店外景，4为酒店餐饮，5为酒店其他
	public String Desc; // ## 酒店图片描述
	public String ImageName; // ## 酒店介绍
}
