/*
 * BaseModel response whose public obj, of the nested OBJ type, holds three public strings; obj is
 * null until assigned.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

/**
 * 一次性用品套餐
 */
public class DisposableGoods extends BaseModel implements Serializable{

    public OBJ obj;

    public static class OBJ implements Serializable {
        public String notChooseToast;
        public String title;
        public String content;
    }

}
