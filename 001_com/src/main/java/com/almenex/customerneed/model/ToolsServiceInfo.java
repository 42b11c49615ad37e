/*
 * Item catalog; callers treat code 0 as success, otherwise they show errorMsg.
 */
package com.almenex.customerneed.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务物品item
 */
public class ToolsServiceInfo implements Serializable {
    public int code;
    public int maxSelect;
    public String errorMsg;
    public String notice;
    public List<ToolsServiceEntity> item;
}
