/*
 * Serializable view of a user's company binding: display flags, operation type, expiry wording,
 * bind time, email, state, company info, rights, advertisement entries and an invitation. Every
 * member is a private field with a plain getter and setter, so the type only carries data and
 * enforces nothing between its fields.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;
import java.util.List;

public class UserCompanyDetailInfo implements Serializable {

    /**
     * Booleans default to false and the int state to 0, so an object whose setters were never
     * called reports false for every flag.
     */
    private boolean ShowUp;
    private boolean ShowDown;
    private boolean ShowExpire;
    private String OpType;
    private String AboutOfExpireDesc;
    /**
     * BindTime is kept as a string; no parsing or format is applied here.
     */
    private String BindTime;
    private String EmpoyeeCompanyEmail;
    private int CompanyState;
    /**
     * HasExpire, HasInvite and HasAboutOfExpire are set apart from the values they sit beside;
     * nothing keeps HasInvite in step with InviteInfo being non-null, or HasAboutOfExpire with
     * AboutOfExpireDesc, so readers must check both.
     */
    private boolean HasExpire;
    private UserCompanyInfo CompanyInfo;
    private List<UserCompanyRightModel> CurrRights;
    /**
     * Advertisements holds CompanyRecommendEntity items; like CurrRights it is null until set, and
     * its setter stores the list reference it is given.
     */
    private List<CompanyRecommendEntity> Advertisements;
    private CompanyInviteEntity InviteInfo;
    private boolean HasInvite;
    private boolean HasAboutOfExpire;

    public UserCompanyInfo getCompanyInfo() {
        return CompanyInfo;
    }

    public void setCompanyInfo(UserCompanyInfo companyInfo) {
        CompanyInfo = companyInfo;
    }

    public boolean isHasExpire() {
        return HasExpire;
    }

    public void setHasExpire(boolean hasExpire) {
        HasExpire = hasExpire;
    }

    public String getOpType() {
        return OpType;
    }

    public void setOpType(String opType) {
        OpType = opType;
    }

    public boolean isShowUp() {
        return ShowUp;
    }

    public void setShowUp(boolean showUp) {
        ShowUp = showUp;
    }

    public boolean isShowDown() {
        return ShowDown;
    }

    public void setShowDown(boolean showDown) {
        ShowDown = showDown;
    }

    public boolean isShowExpire() {
        return ShowExpire;
    }

    public void setShowExpire(boolean showExpire) {
        ShowExpire = showExpire;
    }

    public String getEmpoyeeCompanyEmail() {
        return EmpoyeeCompanyEmail;
    }

    public void setEmpoyeeCompanyEmail(String empoyeeCompanyEmail) {
        EmpoyeeCompanyEmail = empoyeeCompanyEmail;
    }

    public int getCompanyState() {
        return CompanyState;
    }

    public void setCompanyState(int companyState) {
        CompanyState = companyState;
    }

    public List<UserCompanyRightModel> getCurrRights() {
        return CurrRights;
    }

    public void setCurrRights(List<UserCompanyRightModel> currRights) {
        CurrRights = currRights;
    }

    public String getBindTime() {
        return BindTime;
    }

    public void setBindTime(String bindTime) {
        BindTime = bindTime;
    }

    public String getAboutOfExpireDesc() {
        return AboutOfExpireDesc;
    }

    public void setAboutOfExpireDesc(String aboutOfExpireDesc) {
        AboutOfExpireDesc = aboutOfExpireDesc;
    }

    public List<CompanyRecommendEntity> getAdvertisements() {
        return Advertisements;
    }

    public void setAdvertisements(List<CompanyRecommendEntity> advertisements) {
        Advertisements = advertisements;
    }

    public boolean isHasInvite() {
        return HasInvite;
    }

    public void setHasInvite(boolean hasInvite) {
        HasInvite = hasInvite;
    }

    public boolean isHasAboutOfExpire() {
        return HasAboutOfExpire;
    }

    public void setHasAboutOfExpire(boolean hasAboutOfExpire) {
        HasAboutOfExpire = hasAboutOfExpire;
    }

    public CompanyInviteEntity getInviteInfo() {
        return InviteInfo;
    }

    public void setInviteInfo(CompanyInviteEntity inviteInfo) {
        InviteInfo = inviteInfo;
    }
}
