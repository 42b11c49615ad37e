/*
 * Names one card type a hotel accepts, with its image name.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelCardInfo implements Serializable {
	private static final long serialVersionUID = 1698933691845441880L;
	public String CardImgName;// ## 支持卡图片
	public String CardName;
}
