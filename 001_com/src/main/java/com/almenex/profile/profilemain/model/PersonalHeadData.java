/*
 * Carries the data for a personal header made of an upgrade progress bar, an upgrade level with
 * its texts, a notice with an icon, a link and a type, and a quick-upgrade button. The constructor
 * fills every field at once. Each field can then be read or replaced on its own through a getter
 * and setter pair. The class only stores values; it never derives, checks or formats any of them.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class PersonalHeadData implements Serializable {

    /**
     * Colors, icons, texts and links are kept as raw strings that nothing here parses or checks,
     * so a malformed color string only fails in the code that later interprets it.
     */
    private String progressBarColor;
    private String progressBarIcon;
    /**
     * The three float amounts are stored independently, and nothing here keeps the current amount
     * within the total or keeps either one non-negative. Any ratio a caller builds from them must
     * guard against a zero total itself.
     */
    private float upgradeCurrentAmount;
    private String upgradeLevel;
    private float upgradeNumber;
    private String upgradeText;
    private float upgradeTotalAmount;
    private String dateInfo;
    private String quickUpgradeButtonText;
    private String textColor;
    private String noticeIcon;
    private String noticeLink;
    private String noticeText;
    private String quickUpgradeIcon;
    private String memberLevelExplainUrl;
    /**
     * Stored as a bare int with no constants or range check here, so its meaning rests entirely
     * with the code that reads it.
     */
    private int noticeType;
    private String upgradeEndingText;
    /**
     * Exposed through isBriefText() and setBriefText(), so by the JavaBeans naming convention the
     * property is called briefText, not isBriefText.
     */
    private boolean isBriefText;

    /**
     * Takes all eighteen fields in declaration order, with no defaults or validation. Many
     * neighbouring parameters are Strings, so swapping two text arguments still compiles, and
     * callers have to match positions with care.
     */
    public PersonalHeadData(String progressBarColor, String progressBarIcon, float upgradeCurrentAmount, String upgradeLevel, float upgradeNumber, String upgradeText, float upgradeTotalAmount, String dateInfo, String quickUpgradeButtonText, String textColor, String noticeIcon, String noticeLink, String noticeText, String quickUpgradeIcon, String memberLevelExplainUrl, int noticeType, String upgradeEndingText, boolean isBriefText) {
        this.progressBarColor = progressBarColor;
        this.progressBarIcon = progressBarIcon;
        this.upgradeCurrentAmount = upgradeCurrentAmount;
        this.upgradeLevel = upgradeLevel;
        this.upgradeNumber = upgradeNumber;
        this.upgradeText = upgradeText;
        this.upgradeTotalAmount = upgradeTotalAmount;
        this.dateInfo = dateInfo;
        this.quickUpgradeButtonText = quickUpgradeButtonText;
        this.textColor = textColor;
        this.noticeIcon = noticeIcon;
        this.noticeLink = noticeLink;
        this.noticeText = noticeText;
        this.quickUpgradeIcon = quickUpgradeIcon;
        this.memberLevelExplainUrl = memberLevelExplainUrl;
        this.noticeType = noticeType;
        this.upgradeEndingText = upgradeEndingText;
        this.isBriefText = isBriefText;
    }

    public String getProgressBarColor() {
        return progressBarColor;
    }

    public void setProgressBarColor(String progressBarColor) {
        this.progressBarColor = progressBarColor;
    }

    public String getProgressBarIcon() {
        return progressBarIcon;
    }

    public void setProgressBarIcon(String progressBarIcon) {
        this.progressBarIcon = progressBarIcon;
    }

    /**
     * Each getter returns the stored value as it is. Each setter overwrites only its own field and
     * leaves the rest as the constructor set them.
     */
    public float getUpgradeCurrentAmount() {
        return upgradeCurrentAmount;
    }

    public void setUpgradeCurrentAmount(float upgradeCurrentAmount) {
        this.upgradeCurrentAmount = upgradeCurrentAmount;
    }

    public String getUpgradeLevel() {
        return upgradeLevel;
    }

    public void setUpgradeLevel(String upgradeLevel) {
        this.upgradeLevel = upgradeLevel;
    }

    public float getUpgradeNumber() {
        return upgradeNumber;
    }

    public void setUpgradeNumber(float upgradeNumber) {
        this.upgradeNumber = upgradeNumber;
    }

    public String getUpgradeText() {
        return upgradeText;
    }

    public void setUpgradeText(String upgradeText) {
        this.upgradeText = upgradeText;
    }

    public float getUpgradeTotalAmount() {
        return upgradeTotalAmount;
    }

    public void setUpgradeTotalAmount(float upgradeTotalAmount) {
        this.upgradeTotalAmount = upgradeTotalAmount;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getQuickUpgradeButtonText() {
        return quickUpgradeButtonText;
    }

    public void setQuickUpgradeButtonText(String quickUpgradeButtonText) {
        this.quickUpgradeButtonText = quickUpgradeButtonText;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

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

    public String getQuickUpgradeIcon() {
        return quickUpgradeIcon;
    }

    public void setQuickUpgradeIcon(String quickUpgradeIcon) {
        this.quickUpgradeIcon = quickUpgradeIcon;
    }

    public String getMemberLevelExplainUrl() {
        return memberLevelExplainUrl;
    }

    public void setMemberLevelExplainUrl(String memberLevelExplainUrl) {
        this.memberLevelExplainUrl = memberLevelExplainUrl;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getUpgradeEndingText() {
        return upgradeEndingText;
    }

    public void setUpgradeEndingText(String upgradeEndingText) {
        this.upgradeEndingText = upgradeEndingText;
    }

    public boolean isBriefText() {
        return isBriefText;
    }

    public void setBriefText(boolean briefText) {
        isBriefText = briefText;
    }
}
