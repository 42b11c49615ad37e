/*
 * Plain serializable holder of six String fields for one brand entry, with no logic.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class BrandEntity implements Serializable {
    public String brandCode;
    public String cityCode;
    public String img;
    public String jumpUrl;
    public String mainTitle;
    public String subTitle;
}
