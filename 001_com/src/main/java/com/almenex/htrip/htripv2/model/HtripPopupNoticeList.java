/*
 * Wraps one list of PopupNotice entries so it travels and serializes as a single object, stored
 * and returned by reference.
 */
package com.almenex.htrip.htripv2.model;

import java.io.Serializable;
import java.util.List;

public class HtripPopupNoticeList implements Serializable {
    /**
     * 弹窗列表
     */
    private List<PopupNotice> actList;

    public List<PopupNotice> getActList() {
        return actList;
    }

    public void setActList(List<PopupNotice> actList) {
        this.actList = actList;
    }
}
