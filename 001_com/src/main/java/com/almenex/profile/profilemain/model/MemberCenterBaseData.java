/*
 * Serializable model of the member-center header. It carries background, avatar, member name and
 * level, and not-logged-in texts. It also holds notice fields, a progress bar's colour, icon and
 * text link, and a quick-upgrade button. Upgrade amounts and targets follow, along with flags for
 * company-card, personal-center and brief-text styles. Many fields have getters only, so within
 * this class their values arrive only through direct field writes such as reflection-based
 * deserialization, while others also have setters.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class MemberCenterBaseData implements Serializable{

	/**
	 * 页面背景图片
	 */
	private String backgroundImage;

	/**
	 * 用户生日日期 
	 */
	private String dateInfo ;

	/**
	 * 头像URL
	 */
	private String headImageUrl;

	/**
	 * 会员等级
	 */
	private String memberLevel;

	/**
	 * 会员等级说明链接
	 */
	private String memberLevelExplainUrl;

	/**
	 * 会员姓名
	 */
	private String memberName;

	/**
	 * 会员信息编辑URL
	 */
	private String memberEditUrl;

	/**
	 * 会员姓名下方图标
	 */
	private String memberNameIcon;

	/**
	 * 登录跳转按钮文字
	 */
	private String notLoginButtonText;

	/**
	 * 登录提示标题
	 */
	private String notLoginTitle;

	/**
	 * 未登录状态副标题图片
	 */
	private String notLoginSubTitleImg;
	/**
	 * 会员公告图标
	 */
	private String noticeIcon;

	/**
	 * Notice link, read through getNoticeLink; this class gives it no setter.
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
	 * 进度条下方文字链接
	 */
	private String policyEntranceLink;
	/**
	 * 进度条下方文字描述
	 */
	private String policyEntranceText;
	/**
	 * 进度条前景色
	 */
	private String progressBarColor;
	/**
	 * 进度条顶部icon
	 */
	private String progressBarIcon;
	/**
	 * 快速升级按钮文字
	 */
	private String quickUpgradeButtonText;
	/**
	 * 快速升级按钮icon
	 */
	private String quickUpgradeIcon;
	/**
	 * title部分文字色值
	 */
	private String textColor;
	//升级当前累计消费或消费天数金额
	private float upgradeCurrentAmount;
	//会员等级类型
	private String memberLevelType;
	//升级资格最新失效/到期月
	private String upgradeEndingText;
	//升级资格 升级到的等级
	private String upgradeLevel;
	// 升级资格 升级资格文字
	private String upgradeText;
	/**
	 * Held as a float like upgradeCurrentAmount and upgradeTotalAmount, so fractional values are
	 * kept rather than cut to whole numbers.
	 */
	private float upgradeNumber;
	// 升级需要金额
	private float upgradeTotalAmount;
	//是否是商务金会员
	private boolean isCompanyCard;
	/**
	 * Read through isShowPersonalCenter but never set in this class, so it stays false unless
	 * written directly.
	 */
	private boolean isShowPersonalCenter;
	// 是否展示简约文本(商务金样式）
	private boolean isBriefText;
	// 背景颜色
	private String backgroundColor;


	/**
	 * Plain getters; several of these fields, such as backgroundImage and memberName, have no
	 * setter here.
	 */
	public String getBackgroundImage(){
		return backgroundImage;
	}

	public String getDateInfo(){
		return dateInfo;
	}

	public String getHeadImageUrl(){
		return headImageUrl;
	}

	public String getMemberLevel(){
		return memberLevel;
	}

	public String getMemberLevelExplainUrl(){
		return memberLevelExplainUrl;
	}

	public String getMemberName(){
		return memberName;
	}

	public String getMemberEditUrl(){
		return memberEditUrl;
	}

	public void setMemberEditUrl(String memberEditUrl) {
		this.memberEditUrl = memberEditUrl;
	}

	public String getMemberNameIcon(){
		return memberNameIcon;
	}

	public String getNotLoginButtonText(){
		return notLoginButtonText;
	}

	public String getNotLoginTitle(){
		return notLoginTitle;
	}

	public String getNotLoginSubTitleImg(){
		return notLoginSubTitleImg;
	}

	public void setNotLoginSubTitleImg(String notLoginSubTitleImg){
		this.notLoginSubTitleImg = notLoginSubTitleImg;
	}

	public String getNoticeIcon(){
		return noticeIcon;
	}

	public String getNoticeLink(){
		return noticeLink;
	}

	public String getNoticeText(){
		return noticeText;
	}

	public String getPolicyEntranceLink(){
		return policyEntranceLink;
	}

	public String getPolicyEntranceText(){
		return policyEntranceText;
	}

	public String getProgressBarColor(){
		return progressBarColor;
	}

	public String getProgressBarIcon(){
		return progressBarIcon;
	}

	public String getQuickUpgradeButtonText(){
		return quickUpgradeButtonText;
	}

	public String getTextColor(){
		return textColor;
	}

	/**
	 * No progress is computed from the current and total amounts in this class; a total of 0 is
	 * stored and returned as is, so any ratio of current to total taken elsewhere has to handle
	 * it.
	 */
	public float getUpgradeCurrentAmount(){
		return upgradeCurrentAmount;
	}

	public String getUpgradeLevel(){
		return upgradeLevel;
	}

	public float getUpgradeNumber() {
		return upgradeNumber;
	}

	public String getUpgradeText(){
		return upgradeText;
	}

	public float getUpgradeTotalAmount(){
		return upgradeTotalAmount;
	}

	public String getQuickUpgradeIcon() {
		return quickUpgradeIcon;
	}

	public void setQuickUpgradeIcon(String quickUpgradeIcon) {
		this.quickUpgradeIcon = quickUpgradeIcon;
	}

	/**
	 * An integer notice type whose values this class does not interpret.
	 */
	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getMemberLevelType() {
		return memberLevelType;
	}

	public void setMemberLevelType(String memberLevelType) {
		this.memberLevelType = memberLevelType;
	}

	public void setUpgradeText(String upgradeText) {
		this.upgradeText = upgradeText;
	}

	public void setUpgradeNumber(float upgradeNumber){
		this.upgradeNumber = upgradeNumber;
	}

	public void setUpgradeLevel(String upgradeLevel){
		this.upgradeLevel = upgradeLevel;
	}

	public void setDateInfo(String dateInfo){
		this.dateInfo = dateInfo;
	}

	public void setUpgradeTotalAmount(float upgradeTotalAmount){
		this.upgradeTotalAmount = upgradeTotalAmount;
	}

	public void setUpgradeCurrentAmount(float upgradeCurrentAmount){
		this.upgradeCurrentAmount = upgradeCurrentAmount;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	/**
	 * The field is named isCompanyCard while the accessors are isCompanyCard/setCompanyCard, so
	 * tools that map by accessor see a property named companyCard, and tools that map by field
	 * name see isCompanyCard.
	 */
	public boolean isCompanyCard() {
		return isCompanyCard;
	}

	public void setCompanyCard(boolean companyCard) {
		isCompanyCard = companyCard;
	}

	public boolean isShowPersonalCenter() {
		return isShowPersonalCenter;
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

	/**
	 * Same naming split as the company-card flag: the field is isBriefText, and the accessor-based
	 * property name is briefText.
	 */
	public void setBriefText(boolean briefText) {
		isBriefText = briefText;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
