/*
 * Serializable paging block mapped from "PageSize", "PageIndex" and "TotalCount", with no logic.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BasePage implements Serializable {
    private static final long serialVersionUID = 1L;
    @JSONField(name = "PageSize")
    public int pageSize;
    @JSONField(name = "PageIndex")
    public int pageIndex;
    @JSONField(name = "TotalCount")
    public int totalCount;
}
