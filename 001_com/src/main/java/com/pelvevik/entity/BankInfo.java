/*
 * Serializable description of a bank or payment option on the pay pages: its code, names, icon
 * resource, pay type, display mode, bound card details, discount texts and UnionPay expiry and
 * CVN2. The four-argument constructor fills only the short name, icon resource, pay type and
 * display mode, and leaves every other field at its default.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class BankInfo implements Serializable {
    private static final long serialVersionUID = 910223765989900835L;
	public String Code;
	public String BankShortName;
	public int BankResourceId;
	public int PayType;
	public int DisplayMode;
    public String BindMobile;
    public String Icon;
    //卡类型
    public int CardType;
    /**
     * 卡ID
     */
    public int BindId;
    /**
     * 活动优惠条件和优惠金额
     */
    public String activityTipsStr;
    /**
     * Discount is a double here, while AddCard keeps its Discount as an int.
     */
    public double Discount;
    /**
     * 是否参与银联优惠
     */
    public boolean IsOpenUnionPay;

    public int Rank;

    public boolean IsSelect;

    public String AccountCardNumber;

    public String Remark;
    /**
     * 银联有效期
     */
    public String expiryDateString;
    /**
     * 银联有效期的CVN码
     */
    public String CVN2;

    public String UnionPayMaxCouponDescription;

    public String PayName;

    public BankInfo() {

    }

    public BankInfo(String shortName, int icon,int type,int displayMode) {
        BankShortName = shortName;
        BankResourceId = icon;
        PayType = type;
        DisplayMode = displayMode;
    }

    /** The bank's picture once a screen has chosen it (not part of the JSON, not serialized). */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false, deserialize = false)
    public transient android.graphics.drawable.Drawable Bankdrawable;
}
