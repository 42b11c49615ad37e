/*
 * Describes one sort option for a list. Each constructor fills the code, display text and id, and
 * sortBy stays null unless the four-argument form is used.
 */
package com.pelvevik.entity;

public class SortBean {
    /**
     * 排序名称
     */
    public String sortBy;
    /**
     * 排序code
     */
    public int sortCode;
    /**
     * 排序显示名字
     */
    public String sortDesc;
    /**
     * 排序id
     */
    public int sortId;

    public SortBean() {
    }

    public SortBean(int sortCode, String sortDesc, int sortId) {
        this.sortCode = sortCode;
        this.sortDesc = sortDesc;
        this.sortId = sortId;
    }

    public SortBean(int sortCode, String sortDesc, int sortId, String sortBy) {
        this.sortCode = sortCode;
        this.sortDesc = sortDesc;
        this.sortId = sortId;
        this.sortBy = sortBy;
    }
}
