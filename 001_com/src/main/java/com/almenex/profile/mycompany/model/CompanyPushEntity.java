/*
 * Extends the user company info model with a public company state string.
 */
package com.almenex.profile.mycompany.model;

public class CompanyPushEntity extends UserCompanyInfo {
    public String CompanyState;

}
