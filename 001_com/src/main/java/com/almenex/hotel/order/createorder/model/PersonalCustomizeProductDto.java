/*
 * Serializable list of custom service products, one PersonalCustomizeProductItem per entry.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 定制服务实体类
 */

public class PersonalCustomizeProductDto implements Serializable {

    public List<PersonalCustomizeProductItem> ProductList;
}
