package com.almenex.model;

/**
 * The total of an order as the money-detail popup shows it (see PriceInfo).
 */
public class MoneyInfo extends PriceInfo {
}
