/*
 * Serializable wrapper exposing a list of LowPriceData blocks as a public field.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 低价保证数据
 */
public class LowPriceGuaranteeData implements Serializable {
    public List<LowPriceData> lowPriceResponses;
}
