/*
 * Serializable facility entry with its id, name, sort weight and type code, plus a nested
 * FacilityTypeEntity.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class FacilityInfoEntity implements Serializable {
	/**
	 * 设施列表实体
	 */
	private static final long serialVersionUID = 8961988167617199961L;
	public FacilityTypeEntity FacilityTypeEntity;
	public int ID;				//设施ID
	public String Name;			//设施名称
	public int SortValue;		//排序越大，显示位置越靠前
	public int FacilityType;	//设施类型
}
