/*
 * Serializable pair of a label and a value for an arrival time, with a text shown when the held
 * time runs out.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class ArrivalTime implements Serializable {

    private static final long serialVersionUID = 2301870140338809757L;
    public String Title,Value;
    /**
     * 超时保留时间提示
     */
    public String OverKeepTimeContext;

    public ArrivalTime(){}
    public ArrivalTime(String title,String value){
        Title =title;
        Value = value;
    }
}
