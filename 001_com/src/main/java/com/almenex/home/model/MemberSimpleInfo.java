/*
 * Holds a member's short profile: id, name, level id and level text, points as a double with their
 * text and page address, a head image address, a level detail address and a nested company record.
 * All fields are private and are reached through plain getters and setters that store and return
 * values as given.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class MemberSimpleInfo implements Serializable {
    /**
     * Only memberId starts with a lower-case letter, while the other fields start with upper case,
     * so reflection-based mapping sees two name styles.
     */
    private String memberId;  //会员id
    private String Name;       //姓名
    private String MemberLevelID;             //会员等级ID
    private String MemberLevelDesc;  //等级文字描述
    /**
     * Kept as a double, so String.valueOf on a whole value such as 100 gives "100.0" unless the
     * value is formatted first.
     */
    private double Point;           // 积分值
    private String PointUrl;     //积分主页地址
    private String HeadImgUrl; //会员信息修改页面头像图片地址
    private String PointText; //积分文字
    private String MemberLevelDetailUrl;//会员等级说明地址

    /**
     * Null until it is set, so check it before reading its binding flags.
     */
    private MemberCompany CompanyInfo;  //企业绑定信息

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public void setMemberLevelID(String memberLevelID) {
        MemberLevelID = memberLevelID;
    }

    public String getMemberLevelDesc() {
        return MemberLevelDesc;
    }

    public void setMemberLevelDesc(String memberLevelDesc) {
        MemberLevelDesc = memberLevelDesc;
    }

    public double getPoint() {
        return Point;
    }

    public void setPoint(double point) {
        Point = point;
    }

    public String getPointUrl() {
        return PointUrl;
    }

    public void setPointUrl(String pointUrl) {
        PointUrl = pointUrl;
    }

    public String getHeadImgUrl() {
        return HeadImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        HeadImgUrl = headImgUrl;
    }

    public String getPointText() {
        return PointText;
    }

    public void setPointText(String pointText) {
        PointText = pointText;
    }

    public String getMemberLevelDetailUrl() {
        return MemberLevelDetailUrl;
    }

    public void setMemberLevelDetailUrl(String memberLevelDetailUrl) {
        MemberLevelDetailUrl = memberLevelDetailUrl;
    }

    public MemberCompany getCompanyInfo() {
        return CompanyInfo;
    }

    public void setCompanyInfo(MemberCompany companyInfo) {
        CompanyInfo = companyInfo;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
