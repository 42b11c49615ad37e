/*
 * Pairs an untyped payload with an int view type. A consumer picks a view by viewType and must
 * then cast dataObj to the matching class, since nothing here ties the two together.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class ViewDataInfo implements Serializable {

    private Object dataObj;
    private int viewType;

    public ViewDataInfo() {
    }

    public ViewDataInfo(Object dataObj, int viewType) {
        this.dataObj = dataObj;
        this.viewType = viewType;
    }

    public Object getDataObj() {
        return dataObj;
    }

    public void setDataObj(Object dataObj) {
        this.dataObj = dataObj;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
