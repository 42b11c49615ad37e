/*
 * Serializable member-center notice: text, icon font, link and integer type. It adds a view-more
 * flag with its jump type and extra parameter, and an alert variant with title and content. isSame
 * lets a caller check fresh data against an earlier copy, judging by the notice text alone.
 */
package com.almenex.profile.profilemain.model;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;

public class MemberCenterNoticeData implements Serializable{

    /**
     * 是否是弹框公告
     * */
    private boolean isAlert;
    private String alertTitle;
    private String alertContent;
    /**
     * 公告icon字体
     */
    private String noticeIcon;

    /**
     * 公告Link链接
     */
    private String noticeLink;

    /**
     * 会员通知公告内容
     */
    private String noticeText;

    /**
     * 公告类型
     */
    private int noticeType;

    /**
     * 是否显示“查看更多”
     */
    private boolean queryMore;

    /**
     * 查看更多参数
     */
    private String queryMoreExtraInfo;
    /**
     * 查看更多跳转类型
     */
    private String queryMoreType;

    public String getNoticeIcon() {
        return noticeIcon;
    }

    public void setNoticeIcon(String noticeIcon) {
        this.noticeIcon = noticeIcon;
    }

    public String getNoticeLink() {
        return noticeLink;
    }

    public void setNoticeLink(String noticeLink) {
        this.noticeLink = noticeLink;
    }

    public String getNoticeText() {
        return noticeText;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isQueryMore() {
        return queryMore;
    }

    public void setQueryMore(boolean queryMore) {
        this.queryMore = queryMore;
    }

    public String getQueryMoreExtraInfo() {
        return queryMoreExtraInfo;
    }

    public void setQueryMoreExtraInfo(String queryMoreExtraInfo) {
        this.queryMoreExtraInfo = queryMoreExtraInfo;
    }

    public String getQueryMoreType() {
        return queryMoreType;
    }

    public void setQueryMoreType(String queryMoreType) {
        this.queryMoreType = queryMoreType;
    }

    public boolean isAlert() {
        return isAlert;
    }

    /**
     * The field isAlert is written through setAlert and read through isAlert, so accessor-based
     * tools see a property named alert.
     */
    public void setAlert(boolean alert) {
        isAlert = alert;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getAlertContent() {
        return alertContent;
    }

    public void setAlertContent(String alertContent) {
        this.alertContent = alertContent;
    }

    /**
     * Returns false for a null old copy. When this notice text is blank, the result is true
     * exactly when the old text is blank as well. Otherwise the texts are compared ignoring case,
     * so "New Offer" and "new offer" count as the same. Icon, link, type, alert and view-more
     * fields are not compared, so a change only there still gives true.
     */
    public boolean isSame(MemberCenterNoticeData oldData) {
        if(oldData == null){
            return false;
        }
        if(StringUtil.isBlank(noticeText)){
            if(StringUtil.isBlank(oldData.noticeText)){
                return true;
            }else{
                return false;
            }
        }
        if(!noticeText.equalsIgnoreCase(oldData.noticeText)){
            return false;
        }
        return true;
    }
}
