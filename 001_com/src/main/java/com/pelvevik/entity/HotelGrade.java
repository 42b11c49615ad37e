/*
 * Pairs a description message with the address of a level image.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class HotelGrade implements Serializable {

	public String msg; // ## 接口描述
	public String img; // ## 会员等级图片的地址。
}
