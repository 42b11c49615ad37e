/*
 * Pairs a district's display name with its district code.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;

public class DistrictDetailInfo implements Serializable {

    /* 地区名称 */
    public String districtName;

    /* 地区编号 */
    public String districtCode;

}
