/*
 * Holds start city, end city, date and a page number; only page can be read back.
 */
package com.norsabex.umesdk.flightstatus.data.c2s;

import java.io.Serializable;

/**
 * Flight-status search by route, one page.
 */
public class C2sSearchFlyByArea implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rstartcity;
    private String rendcity;
    private String rdate;
    /**
     * An int that reads 0 until setPage; with getPage a caller can move on, e.g. from page 0 to
     * getPage() + 1 = 1.
     */
    private int page;

    public void setRstartcity(String rstartcity) {
        this.rstartcity = rstartcity;
    }

    public void setRendcity(String rendcity) {
        this.rendcity = rendcity;
    }

    public void setRdate(String rdate) {
        this.rdate = rdate;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
