/*
 * Extends the shared invoice fields with upper and lower text and a list of remarks, each stored
 * and returned directly with no checks.
 */
package com.almenex.htrip.invoice.model;

import java.io.Serializable;
import java.util.List;

public class InvoiceConfirmingInfo extends BaseInvoiceInfo implements Serializable{
    /**
     * 下方文案
     */
    private String LowerContent;

    /**
     * 备注信息
     */
    private List<String> RemarkList;

    /**
     * 上方文案
     */
    private String UpperContent;

    public String getLowerContent() {
        return LowerContent;
    }

    public void setLowerContent(String lowerContent) {
        LowerContent = lowerContent;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object; it is null until setRemarkList is called.
     */
    public List<String> getRemarkList() {
        return RemarkList;
    }

    public void setRemarkList(List<String> remarkList) {
        RemarkList = remarkList;
    }

    public String getUpperContent() {
        return UpperContent;
    }

    public void setUpperContent(String upperContent) {
        UpperContent = upperContent;
    }
}
