package com.pelvevik.entity;

/**
 * Holds the resource ids used to render one member level's card.
 */
public class LevelShow {
	//等级，0-4
	public String name;
	//卡面背景
	public int cardBgId;
	//文字颜色
	public int fontColorId;
	//卡号前的icon
	public int cardNoIconId;
	public int cardTailIcon;
	//手机号前icon
	public int mobileIconId;
	//头像标签
	public int levelIconId;
	//编辑按钮的icon
	public int editIconId;
}
