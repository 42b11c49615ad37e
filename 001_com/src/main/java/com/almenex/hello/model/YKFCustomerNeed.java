/*
 * One requested item within a customer need: category name and id, unit, quantity and free text.
 */
package com.almenex.hello.model;

import java.io.Serializable;

/**
 * 客户需求项
 */

public class YKFCustomerNeed implements Serializable {

    public String CateName;
    public int categoryId;
    public String CataUnit;
    public int num;
    public String contentStr;
}
