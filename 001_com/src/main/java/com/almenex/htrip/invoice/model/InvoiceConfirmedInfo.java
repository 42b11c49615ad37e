/*
 * Extends the shared invoice fields with a second content string, a single remark string and a
 * further content line, each read and written directly with no checks.
 */
package com.almenex.htrip.invoice.model;

import java.io.Serializable;

public class InvoiceConfirmedInfo extends BaseInvoiceInfo implements Serializable {

    /**
     * 行程信息---xx市xx区
     */
    private String SmallContent;

    /**
     * 备注
     */
    private String Remark;

    /**
     * 行程讯息---xxx至xx
     */
    private String LowerContent2;

    public String getSmallContent() {
        return SmallContent;
    }

    public void setSmallContent(String smallContent) {
        SmallContent = smallContent;
    }

    /**
     * The remark here is one String, unlike the List of remarks on the pending model.
     */
    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getLowerContent2() {
        return LowerContent2;
    }

    public void setLowerContent2(String lowerContent2) {
        LowerContent2 = lowerContent2;
    }
}
