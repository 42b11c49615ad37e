/*
 * Serializable wrapper that keeps a list of GuaranteeInfo as one object. The list is null until
 * set and is stored by reference, not copied.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;
import java.util.List;

public class GuaranteeInfoCache implements Serializable {
    private List<GuaranteeInfo> guaranteeInfos;

    public List<GuaranteeInfo> getGuaranteeInfos() {
        return guaranteeInfos;
    }

    public void setGuaranteeInfos(List<GuaranteeInfo> guaranteeInfos) {
        this.guaranteeInfos = guaranteeInfos;
    }
}
