/*
 * Serializable holder of a company's info, current rights list and employee email, with plain
 * getters and setters.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;
import java.util.List;

/**
 * CompanyValResultActivity parses the kept companyInfo preference into this type and checks only
 * whether the result is null, not what the fields hold.
 */
public class CompanyEntity implements Serializable {
    private UserCompanyInfo CompanyInfo;
    private List<UserCompanyRightModel> CurrRights;
    private String EmpoyeeCompanyEmail;

    public UserCompanyInfo getCompanyInfo() {
        return CompanyInfo;
    }

    public void setCompanyInfo(UserCompanyInfo companyInfo) {
        CompanyInfo = companyInfo;
    }


    public List<UserCompanyRightModel> getCurrRights() {
        return CurrRights;
    }

    public void setCurrRights(List<UserCompanyRightModel> currRights) {
        CurrRights = currRights;
    }

    public String getEmpoyeeCompanyEmail() {
        return EmpoyeeCompanyEmail;
    }

    public void setEmpoyeeCompanyEmail(String empoyeeCompanyEmail) {
        EmpoyeeCompanyEmail = empoyeeCompanyEmail;
    }
}
