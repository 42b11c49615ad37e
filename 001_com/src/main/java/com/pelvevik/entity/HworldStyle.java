package com.pelvevik.entity;

import java.io.Serializable;

/** 
 * hworldStyle实体类 
 * 
 */
public class HworldStyle implements Serializable {
	/**
	 * Code is up to 3 characters, name up to 40.
	 */
	public String HStyleCode;	
	public String HStyleName;	
	/*	HStyleCode Character	3	hworldStyle编码。
		HStyleName Character	40	hworldSytle简称。*/
}
