/*
 * Holds a member's company binding: whether a company is bound, the company's name and card
 * number, and whether agreement hotels exist. MemberSimpleInfo keeps one as CompanyInfo.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class MemberCompany implements Serializable
{

    private boolean IsBindCompany; // 是否绑定公司
    private String CompanyName; // 公司名
    private String CardNo; // 公司卡号
    private boolean HasAgreementHotel; // 是否存在协议酒店

    /**
     * The boolean getters drop the Is prefix of their fields, so isBindCompany reads IsBindCompany
     * and setBindCompany writes it.
     */
    public boolean isBindCompany() {
        return IsBindCompany;
    }

    public void setBindCompany(boolean bindCompany) {
        IsBindCompany = bindCompany;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public boolean isHasAgreementHotel() {
        return HasAgreementHotel;
    }

    public void setHasAgreementHotel(boolean hasAgreementHotel) {
        HasAgreementHotel = hasAgreementHotel;
    }
}
