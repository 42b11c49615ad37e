/*
 * One group of a search result: a sequence id and the flights listed under it.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 航班行程序列化信息
 *
 */
@SuppressWarnings("serial")
public class FlightListGroup implements Serializable {
    /**
     * 单程为1，去程第1段为1
     */
    public int OrigDestSeqID;

    public List<FlightInfo> FlightInfoList;
}
