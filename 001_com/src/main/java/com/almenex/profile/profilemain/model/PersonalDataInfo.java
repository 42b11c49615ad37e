/*
 * Serializable aggregate of the personal section, grouping head data, rights data, identification
 * cards and notice data into one object. The card info and notice data each offer isSame, which
 * compares a new copy against an earlier one. Each child is null until its setter runs, and
 * getters return the stored reference, so edits to a returned child show up in this object too.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

/**
 * 个人信息
 */
public class PersonalDataInfo implements Serializable {

    /**
     * 个人头像背景、头像、个人信息
     */
    private PersonalHeadData personalHeadData;

    /**
     * 会员中心超级会员权益
     */
    private MemberRightsData memberRightsData;

    /**
     * 会员身份识别卡与爆款等级识别卡
     */
    private MemberIdentificationInfo memberIdentificationInfo;

    /**
     * 会员中心通知数据，公告
     */
    private MemberCenterNoticeData memberCenterNoticeData;


    public PersonalHeadData getPersonalHeadData() {
        return personalHeadData;
    }

    public void setPersonalHeadData(PersonalHeadData personalHeadData) {
        this.personalHeadData = personalHeadData;
    }

    public MemberRightsData getMemberRightsData() {
        return memberRightsData;
    }

    public void setMemberRightsData(MemberRightsData memberRightsData) {
        this.memberRightsData = memberRightsData;
    }

    public MemberIdentificationInfo getMemberIdentificationInfo() {
        return memberIdentificationInfo;
    }

    public void setMemberIdentificationInfo(MemberIdentificationInfo memberIdentificationInfo) {
        this.memberIdentificationInfo = memberIdentificationInfo;
    }

    public MemberCenterNoticeData getMemberCenterNoticeData() {
        return memberCenterNoticeData;
    }

    public void setMemberCenterNoticeData(MemberCenterNoticeData memberCenterNoticeData) {
        this.memberCenterNoticeData = memberCenterNoticeData;
    }
}
