/*
 * Serializable company record with name, level, member ID and mailbox suffix, plus a toString
 * listing all four.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;

public class UserCompanyInfo implements Serializable {

    /**
     * Each accessor returns or stores its field as is, with no trimming or null check.
     */
    private String CompanyName;
    private String BasicLevel;
    private String CompanyMemberID;
    /**
     * Unlike the other three fields, CompanyMailboxSuffix is public, so it can be changed directly
     * as well as through its setter.
     */
    public String CompanyMailboxSuffix;

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getBasicLevel() {
        return BasicLevel;
    }

    public void setBasicLevel(String basicLevel) {
        BasicLevel = basicLevel;
    }

    public String getCompanyMemberID() {
        return CompanyMemberID;
    }

    public void setCompanyMemberID(String companyMemberID) {
        CompanyMemberID = companyMemberID;
    }

    public String getCompanyMailboxSuffix() {
        return CompanyMailboxSuffix;
    }

    public void setCompanyMailboxSuffix(String companyMailboxSuffix) {
        CompanyMailboxSuffix = companyMailboxSuffix;
    }

    /**
     * String concatenation prints an unset field as null, giving for example CompanyName='null'.
     */
    @Override
    public String toString() {
        return "UserCompanyInfo{" +
                "CompanyName='" + CompanyName + '\'' +
                ", BasicLevel='" + BasicLevel + '\'' +
                ", CompanyMemberID='" + CompanyMemberID + '\'' +
                ", CompanyMailboxSuffix='" + CompanyMailboxSuffix + '\'' +
                '}';
    }
}
