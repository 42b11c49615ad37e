/*
 * Body of a flight search reply: flight groups, the pricing rules beside them, and whether the
 * search has finished.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 航班搜索结果Body
 *
 */
@SuppressWarnings("serial")
public class FlightSearchResponseBody implements Serializable {

    public boolean IsCompleted;// 查询是否结束，true已结束，false未结束
    public List<PolicyRule> PolicyRuleList;// 批价规则
    public List<FlightListGroup> FlightListGroupList;// 航班信息
}
