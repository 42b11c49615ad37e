/*
 * One past service request: a time, a name and its item strings.
 */
package com.almenex.customerneed.model;

import java.io.Serializable;
import java.util.List;

/**
 * 服务请求历史信息
 */

public class ToolsHistoryItem implements Serializable{
    public String time;
    public String name;
    public List<String> items;
}
