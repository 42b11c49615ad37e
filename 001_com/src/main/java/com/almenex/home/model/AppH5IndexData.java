/*
 * Holds a list of page settings, each with an index, a page address, and a start date and an end
 * date kept as strings.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class AppH5IndexData implements Serializable {
    public List<H5ConfigItem> dataList;

    public static class H5ConfigItem implements Serializable {
        public int index;
        public String pageUrl;
        public String beginDate;
        public String endDate;
    }
}
