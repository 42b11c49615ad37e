/*
 * Serializable record of one city area or keyword entry; FilterListChildAdapter reads its
 * areaType, isHot and areaName to label rows and decide section headers.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class CityArea implements Serializable {
    private static final long serialVersionUID = 1017288142168118913L;
    public String areaCode;
    public String areaName;
    public String areaType;
    public String CityCode;
    public String KeyWord;
    public String KeyWordGEOInfo;
    public String checkBrandName;
    public String isHot;
    public String inputKeyWord;
}
