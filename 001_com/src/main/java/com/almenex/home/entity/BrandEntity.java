/*
 * Serializable holder for a brand entry: titles, image, jump URL, brand code and city code.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class BrandEntity implements Serializable {
    public String mainTitle;
    public String subTitle;
    public String img;
    public String jumpUrl;
    public String brandCode;
    public String cityCode;
}
