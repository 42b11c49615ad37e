/*
 * Response model that adds a public LowPriceGuaranteeData payload, obj, to the fields of
 * BaseModel.
 */
package com.almenex.hotel.search.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

/**
 * 第一张搜索列表页，低价保证返回数据
 */
public class LowPriceResp extends BaseModel implements Serializable {

    public LowPriceGuaranteeData obj;

}
