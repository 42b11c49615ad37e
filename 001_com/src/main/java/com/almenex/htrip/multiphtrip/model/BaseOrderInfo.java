/*
 * Serializable base holding a scenario type and two order sequence numbers, extended by
 * HZOrderInfo so hotel and travel orders share the same keys.
 */
package com.almenex.htrip.multiphtrip.model;

import java.io.Serializable;

public class BaseOrderInfo implements Serializable {
    /**
     * The int fields stay 0 until a setter or a subclass constructor fills them.
     */
    private int ScenarioType;
    private int OrderSeq1;
    private int OrderSeq2;

    public int getScenarioType() {
        return ScenarioType;
    }

    public void setScenarioType(int scenarioType) {
        ScenarioType = scenarioType;
    }

    public int getOrderSeq1() {
        return OrderSeq1;
    }

    public void setOrderSeq1(int orderSeq1) {
        OrderSeq1 = orderSeq1;
    }

    public int getOrderSeq2() {
        return OrderSeq2;
    }

    public void setOrderSeq2(int orderSeq2) {
        OrderSeq2 = orderSeq2;
    }
}
