/*
 * Plain holder filled by HomeSearchDataDao.loadGaoDeCodes, one per city that has an AMap code;
 * adCode holds that code.
 */
package com.almenex.home.entity;

import java.io.Serializable;

/**
 * One city's AMap (高德) area code with the app's own city code and name, for matching map search
 * results to the app's cities.
 */
public class GaoDeCode implements Serializable {
    public String adCode;
    public String cityCode;
    public String cityName;
}
