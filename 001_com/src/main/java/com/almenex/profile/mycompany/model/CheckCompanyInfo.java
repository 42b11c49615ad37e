/*
 * Serializable holder of a company check result: display flags, a response code, the company
 * state, an email, an ID number, company info and current rights, each behind a plain getter and
 * setter with no checks.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, Java serialization derives one from the class shape, so
 * adding or renaming a field breaks reading objects serialized before.
 */
public class CheckCompanyInfo implements Serializable {
    private boolean ShowBinding;
    private boolean ShowCompany;
    private int ResponseCode;
    private String EmpoyeeCompanyEmail;
    private int CompanyState;
    private String IDNo;

    private UserCompanyInfo CompanyInfo;

    /**
     * Stays null until set; nothing here creates an empty list, so callers that iterate it must
     * check first.
     */
    private List<UserCompanyRightModel> CurrRights;

    public UserCompanyInfo getCompanyInfo() {
        return CompanyInfo;
    }

    public void setCompanyInfo(UserCompanyInfo companyInfo) {
        CompanyInfo = companyInfo;
    }

    public int getCompanyState() {
        return CompanyState;
    }

    public void setCompanyState(int companyState) {
        CompanyState = companyState;
    }

    public String getEmpoyeeCompanyEmail() {
        return EmpoyeeCompanyEmail;
    }

    public void setEmpoyeeCompanyEmail(String empoyeeCompanyEmail) {
        EmpoyeeCompanyEmail = empoyeeCompanyEmail;
    }

    public String getIDNo() {
        return IDNo;
    }

    public void setIDNo(String IDNo) {
        this.IDNo = IDNo;
    }

    public boolean isShowBinding() {
        return ShowBinding;
    }

    public void setShowBinding(boolean showBinding) {
        ShowBinding = showBinding;
    }

    public boolean isShowCompany() {
        return ShowCompany;
    }

    public void setShowCompany(boolean showCompany) {
        ShowCompany = showCompany;
    }

    public int getResponseCode() {
        return ResponseCode;
    }

    public void setResponseCode(int responseCode) {
        ResponseCode = responseCode;
    }

    public List<UserCompanyRightModel> getCurrRights() {
        return CurrRights;
    }

    public void setCurrRights(List<UserCompanyRightModel> currRights) {
        CurrRights = currRights;
    }
}
