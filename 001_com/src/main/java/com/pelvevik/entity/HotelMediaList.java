/*
 * Wraps a hotel's picture list as plain image names or addresses.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 根据门店ID查询门店图片列表
 * type：0为酒店内景，1为房间类型，3为酒店外景，4为酒店餐饮，5为酒店其他
 */
public class HotelMediaList implements Serializable {

	public List<String> imgs; // 图片List 多地址列表["234879ff66.jpg","nkjn7.jpg"]
}
