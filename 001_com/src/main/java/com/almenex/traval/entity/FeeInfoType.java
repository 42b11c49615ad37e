package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 退改签费用
 *
 */
@SuppressWarnings("serial")
public class FeeInfoType implements Serializable{
     /**
      * 退票费用
      */
     public double Fee;

     /**
      * 退票费用类型
      */
     public String FeeType;
}
