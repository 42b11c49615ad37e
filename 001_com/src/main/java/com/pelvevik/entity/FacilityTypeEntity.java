/*
 * Serializable id and name pair that FacilityInfoEntity nests to give a facility's type.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class FacilityTypeEntity implements Serializable{

	/**
	 * 设施信息实体类
	 */
	private static final long serialVersionUID = 3115179728050674889L;
	public int ID;
	public String Name;
}
