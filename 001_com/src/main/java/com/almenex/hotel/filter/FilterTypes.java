/*
 * Holds the one kind number that marks brand groups.
 */
package com.almenex.hotel.filter;

/**
 * Kinds of the hotel filter groups (AppSearchDataItem.filterType): the brand groups are kind 1.
 */
public class FilterTypes {
    public static final int BrandName = 1;
}
