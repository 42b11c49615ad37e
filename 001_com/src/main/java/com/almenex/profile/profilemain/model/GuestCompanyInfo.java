/*
 * Serializable model of a guest's company-member card. It holds background images and colour, a
 * header image, a binding link with its button text, and company name and level text. It also
 * carries a list of rights, default display strings, a welcome text, an updated member id and a
 * nested InviteColleagueInfo. It holds no logic: every field goes through accessors, and objects
 * and strings read null and numbers 0 until set.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;
import java.util.List;

/**
 * Field names such as basicBrackground and defaultBrackground match their accessors exactly, so
 * any key mapping that relies on these names must use the same spelling.
 */
public class GuestCompanyInfo implements Serializable {

	/**
	 * 商务金背景
	 */
	private String basicBrackground;
	/**
	 * 背景颜色
	 */
	private String backgroundColor;
	/**
	 * 头像
	 */
	private String headImageUrl;
	/**
	 * 跳转WEB
	 */
	private String bindingUrl;
	/**
	 * 入口按钮文字
	 */
	private String buttonText;
	/**
	 * 公司类型
	 */
	private String companyLevelText;
	/**
	 * 公司名称
	 */
	private String companyName;
	/**
	 *  本公司会员等级
	 */
	private int companyState;
	/**
	 * 权益标题
	 */
	private String companyRightTitle;
	/**
	 * 入组天数
	 */
	private double days;
	/**
	 * 会员权益
	 */
	private List<ImageTextModel> rights;
	/**
	 *商务金默认背景   
	 */
	private String defaultBrackground;
	/**
	 * 商务金默认文字
	 */
	private String defaultSubTitle;
	/**
	 * 商务金默认图标
	 */
	private String defaultTitle;
	/**
	 * 绑定会员提示语
	 */
	private String companyWelcomeText;
	/**
	 * 出参更新的本公司的会员ID
	 */
	private String companyMemberId;
	/**
	 * 旧版会员等级
	 */
	private int oldCompanyState;
	/**
	 * 商务基金邀请同事
	 */
	private InviteColleagueInfo inviteColleagueInfo;
	/**
	 * 商务金等级
	 */
	private String memberLevel;

	public String getDefaultBrackground() {
		return defaultBrackground;
	}

	public void setDefaultBrackground(String defaultBrackground) {
		this.defaultBrackground = defaultBrackground;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getBindingUrl() {
		return bindingUrl;
	}

	public void setBindingUrl(String bindingUrl) {
		this.bindingUrl = bindingUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getCompanyLevelText() {
		return companyLevelText;
	}

	public void setCompanyLevelText(String companyLevelText) {
		this.companyLevelText = companyLevelText;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * An integer level value that lives beside oldCompanyState, which holds a separate older-style
	 * level; the two are independent and nothing here keeps them in step.
	 */
	public int getCompanyState() {
		return companyState;
	}

	public void setCompanyState(int companyState) {
		this.companyState = companyState;
	}

	/**
	 * Stored as a double, so a fractional count such as 12.5 is kept; callers that show whole days
	 * must round or truncate it themselves.
	 */
	public double getDays() {
		return days;
	}

	public void setDays(double days) {
		this.days = days;
	}

	public String getDefaultSubTitle() {
		return defaultSubTitle;
	}

	public void setDefaultSubTitle(String defaultSubTitle) {
		this.defaultSubTitle = defaultSubTitle;
	}

	public String getDefaultTitle() {
		return defaultTitle;
	}

	public void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it alter this object; it
	 * is null when never set.
	 */
	public List<ImageTextModel> getRights() {
		return rights;
	}

	public void setRights(List<ImageTextModel> rights) {
		this.rights = rights;
	}

	public String getBasicBrackground() {
		return basicBrackground;
	}

	public void setBasicBrackground(String basicBrackground) {
		this.basicBrackground = basicBrackground;
	}

	public String getCompanyRightTitle() {
		return companyRightTitle;
	}

	public void setCompanyRightTitle(String companyRightTitle) {
		this.companyRightTitle = companyRightTitle;
	}

	public String getCompanyWelcomeText() {
		return companyWelcomeText;
	}

	public void setCompanyWelcomeText(String companyWelcomeText) {
		this.companyWelcomeText = companyWelcomeText;
	}

	public String getCompanyMemberId() {
		return companyMemberId;
	}

	public void setCompanyMemberId(String companyMemberId) {
		this.companyMemberId = companyMemberId;
	}

	/**
	 * There is no matching setter in this class, so the value changes only through direct field
	 * writes such as reflection-based deserialization, and otherwise reads 0.
	 */
	public int getOldCompanyState() { return oldCompanyState; }

	/**
	 * A nested invite-colleague block, null when none was set.
	 */
	public InviteColleagueInfo getInviteColleagueInfo() {
		return inviteColleagueInfo;
	}

	public void setInviteColleagueInfo(InviteColleagueInfo inviteColleagueInfo) {
		this.inviteColleagueInfo = inviteColleagueInfo;
	}

	public String getMemberLevel() {
		return memberLevel;
	}

	public void setMemberLevel(String memberLevel) {
		this.memberLevel = memberLevel;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
