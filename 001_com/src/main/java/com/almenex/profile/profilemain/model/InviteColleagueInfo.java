/*
 * Serializable description of an invite-colleague button: icon image, click link, visibility flag,
 * text and colour. The accessors getText/setText and getColor/setColor read and write the fields
 * invitationCopywriting and colour, so accessor and field names differ. The flag starts false.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class InviteColleagueInfo implements Serializable {

	//邀请同事的按钮图标
	private String img;
	//邀请同事点击事件 链接
	private String invitationLinks;
	// 是否显示
	private boolean show;
	// 文本内容
	private String invitationCopywriting;
	// 文本颜色
	private String colour;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getInvitationLinks() {
		return invitationLinks;
	}

	public void setInvitationLinks(String invitationLinks) {
		this.invitationLinks = invitationLinks;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getText() {
		return invitationCopywriting;
	}

	public void setText(String text) {
		this.invitationCopywriting = text;
	}

	public String getColor() {
		return colour;
	}

	public void setColor(String color) {
		this.colour = color;
	}
}
