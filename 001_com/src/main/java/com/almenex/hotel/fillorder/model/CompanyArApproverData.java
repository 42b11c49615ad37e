/*
 * Serializable holder for a list of approver items plus a separate default item.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

//企业挂账审批人数据
public class CompanyArApproverData implements Serializable {
    private List<CompanyArApproverItem> companyArApproverList;//企业挂账审批人列表

    /**
     * A separate reference from the list; nothing here checks that it appears in
     * companyArApproverList, and either may be null.
     */
    private CompanyArApproverItem defaultCompanyArApprover;//默认的企业挂账审批人

    public List<CompanyArApproverItem> getCompanyArApproverList() {
        return companyArApproverList;
    }

    public void setCompanyArApproverList(List<CompanyArApproverItem> companyArApproverList) {
        this.companyArApproverList = companyArApproverList;
    }

    public CompanyArApproverItem getDefaultCompanyArApprover() {
        return defaultCompanyArApprover;
    }

    public void setDefaultCompanyArApprover(CompanyArApproverItem defaultCompanyArApprover) {
        this.defaultCompanyArApprover = defaultCompanyArApprover;
    }
}
