/*
 * Serializable two-string row model, built empty and filled by the setters or given both texts at
 * once by its constructor; either text may be null.
 */
package com.almenex.hotel.common;

import java.io.Serializable;

/**
 * A line of the half-screen choice popup: its title and a description under it.
 */
public class HZHalfPopSimpleItemInfo implements Serializable {
    private String titleStr;
    private String desStr;

    /**
     * Leaves both texts null until the setters run.
     */
    public HZHalfPopSimpleItemInfo() {
    }

    public HZHalfPopSimpleItemInfo(String titleStr, String desStr) {
        this.titleStr = titleStr;
        this.desStr = desStr;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getDesStr() {
        return desStr;
    }

    public void setDesStr(String desStr) {
        this.desStr = desStr;
    }
}
