/*
 * Turns the server's list of allowed payment channels into a flag, a display mode and, for some
 * channels, a text per channel, which the pay screen reads through getters. setPaymentWayInfo does
 * the mapping from a CommonMixPayInfo, and the setters let a caller set or override single fields.
 * Flags start false and modes zero. Fields are written only for channels found in the list, so an
 * absent channel stays unsupported with mode 0. A second call leaves in place whatever the first
 * call set for channels it does not mention.
 */
package com.pelvevik.pay.commonpay.model;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;
import java.util.List;

public class PaymentWayInfo implements Serializable {
	private boolean isSupportPoint = false;//是否支持积分支付
	private boolean isSupportWallet = false;//是否支持钱包支付
	private boolean isSupportValueCard = false;//是否支持价值卡支付
	private boolean isSupportUnionPay = false;//是否支持银联支付
	private boolean isSupportAlipay = false;//是否支持支付宝支付
	private boolean isSupportWeixin = false;//是否支持微信支付
	private boolean isSupportUnionFlashPay = false;//是否支持银联闪付支付
	private boolean isSupportEnterprisePay = false;//是否支持商务模式
	/**
	 * Has no initialiser, but a boolean field still starts false, like the explicit ones above.
	 */
	private boolean isSupportJDPay;//是否支持京东支付
	private boolean isSupportSesamePay;//是否支持芝麻信用支付
	
	/**
	 * Each mode holds its channel's raw DisplayMode, including 3 for an unsupported channel, and 0
	 * means no entry for that channel was seen.
	 */
	private int pointDisplayMode;//积分支付展示模式
	private int walletDisplayMode;//钱包支付展示模式
	private int valueCardDisplayMode;//价值卡支付展示模式
	private int unionPayDisplayMode;//银联支付展示模式
	private int alipayDisplayMode;//支付宝支付展示模式
	private int weixinDisplaymode;//微信支付展示模式
	private int jdPayDisplayMode;//京东支付展示模式
	private int sesamePayDisplayMode;//芝麻信用支付展示模式
	private int unionFlashPayDisplayMode;//银联闪付展示模式
	
	private int enterprisePayDisplayMode;//商务支付展示模式
	
	/**
	 * In setPaymentWayInfo, only the point, wallet and value card channels carry their Tips into
	 * this object.
	 */
	private String pointPayTips;//积分支付提示
	private String redBagPayTips;//钱包
	private String valueCardPayTips;
	
	/**
	 * Taken from the Cautions of the code 9 entry, not from its Tips.
	 */
	private String enterprisePayCautions;//商务支付的Cautions
	private boolean IsSupportCMBAppPay;//是否支持招行掌上生活APP支付
	/**
	 * Display mode of code 15, read through getCbaDisplaymode.
	 */
	private int cbaDisplaymode;//招行掌上生活支付展示模式
	
	public boolean isSupportPoint() {
		return isSupportPoint;
	}
	public void setIsSupportPoint(boolean isSupportPoint) {
		this.isSupportPoint = isSupportPoint;
	}
	public boolean isSupportWallet() {
		return isSupportWallet;
	}
	public void setIsSupportWallet(boolean isSupportWallet) {
		this.isSupportWallet = isSupportWallet;
	}
	public boolean isSupportValueCard() {
		return isSupportValueCard;
	}
	public void setIsSupportValueCard(boolean isSupportValueCard) {
		this.isSupportValueCard = isSupportValueCard;
	}
	public boolean isSupportUnionPay() {
		return isSupportUnionPay;
	}
	public void setIsSupportUnionPay(boolean isSupportUnionPay) {
		this.isSupportUnionPay = isSupportUnionPay;
	}
	public boolean isSupportAlipay() {
		return isSupportAlipay;
	}
	public void setIsSupportAlipay(boolean isSupportAlipay) {
		this.isSupportAlipay = isSupportAlipay;
	}
	public boolean isSupportWeixin() {
		return isSupportWeixin;
	}
	public void setIsSupportWeixin(boolean isSupportWeixin) {
		this.isSupportWeixin = isSupportWeixin;
	}
	public boolean isSupportUnionFlashPay() {
		return isSupportUnionFlashPay;
	}
	public void setSupportUnionFlashPay(boolean supportUnionFlashPay) {
		this.isSupportUnionFlashPay = supportUnionFlashPay;
	}
	public boolean isSupportJDPay() {
		return isSupportJDPay;
	}
	public void setSupportJDPay(boolean supportJDPay) {
		isSupportJDPay = supportJDPay;
	}
	public boolean isSupportSesamePay() {
		return isSupportSesamePay;
	}
	public void setSupportSesamePay(boolean supportSesamePay) {
		isSupportSesamePay = supportSesamePay;
	}
	public int getPointDisplayMode() {
		return pointDisplayMode;
	}
	public void setPointDisplayMode(int pointDisplayMode) {
		this.pointDisplayMode = pointDisplayMode;
	}
	public int getWalletDisplayMode() {
		return walletDisplayMode;
	}
	public void setWalletDisplayMode(int walletDisplayMode) {
		this.walletDisplayMode = walletDisplayMode;
	}
	public int getValueCardDisplayMode() {
		return valueCardDisplayMode;
	}
	public void setValueCardDisplayMode(int valueCardDisplayMode) {
		this.valueCardDisplayMode = valueCardDisplayMode;
	}
	public int getUnionPayDisplayMode() {
		return unionPayDisplayMode;
	}
	public void setUnionPayDisplayMode(int unionPayDisplayMode) {
		this.unionPayDisplayMode = unionPayDisplayMode;
	}
	public int getAlipayDisplayMode() {
		return alipayDisplayMode;
	}
	public void setAlipayDisplayMode(int alipayDisplayMode) {
		this.alipayDisplayMode = alipayDisplayMode;
	}
	public int getWeixinDisplaymode() {
		return weixinDisplaymode;
	}
	public void setWeixinDisplaymode(int weixinDisplaymode) {
		this.weixinDisplaymode = weixinDisplaymode;
	}
	public int getJdPayDisplaymode() {
		return jdPayDisplayMode;
	}
	public void setJdPayDisplaymode(int jdPayDisplaymode) {
		this.jdPayDisplayMode = jdPayDisplaymode;
	}
	public int getSesamePayDisplayMode() {
		return sesamePayDisplayMode;
	}
	public void setSesamePayDisplayMode(int sesamePayDisplayMode) {
		this.sesamePayDisplayMode = sesamePayDisplayMode;
	}
	public int getUnionFlashPayDisplayMode() {
		return unionFlashPayDisplayMode;
	}
	public void setUnionFlashPayDisplayMode(int unionFlashPayDisplayMode) {
		this.unionFlashPayDisplayMode = unionFlashPayDisplayMode;
	}
	public boolean isSupportEnterprisePay() {
		return isSupportEnterprisePay;
	}
	public void setSupportEnterprisePay(boolean supportEnterprisePay) {
		this.isSupportEnterprisePay = supportEnterprisePay;
	}
	public int getEnterprisePayDisplayMode() {
		return enterprisePayDisplayMode;
	}
	public void setEnterprisePayDisplayMode(int enterprisePayDisplayMode) {
		this.enterprisePayDisplayMode = enterprisePayDisplayMode;
	}
	public String getPointPayTips() {
		return pointPayTips;
	}
	public void setPointPayTips(String pointPayTips) {
		this.pointPayTips = pointPayTips;
	}
	public String getRedBagPayTips() {
		return redBagPayTips;
	}
	public void setRedBagPayTips(String redBagPayTips) {
		this.redBagPayTips = redBagPayTips;
	}
	public String getValueCardPayTips() {
		return valueCardPayTips;
	}
	public void setValueCardPayTips(String valueCardPayTips) {
		this.valueCardPayTips = valueCardPayTips;
	}
	public String getEnterprisePayCautions() {
		return enterprisePayCautions;
	}
	public void setEnterprisePayCautions(String enterprisePayCautions) {
		this.enterprisePayCautions = enterprisePayCautions;
	}
	
	/**
	 * Walks SupportPaymentWay in order and sets fields by channel code; a null object or an empty
	 * list changes nothing.
	 */
	public void setPaymentWayInfo(CommonMixPayInfo mixPayInfo){
		if (mixPayInfo == null || StringUtil.isEmpty(mixPayInfo.SupportPaymentWay)) {
			return;
		}
		List<BusinessPaymentWay> ways = mixPayInfo.SupportPaymentWay;
		BusinessPaymentWay payWayInfo = null;
		// If a code appears twice, the later entry wins, because each case overwrites its fields.
		for (int i = 0; i < ways.size(); i++) {
			payWayInfo = ways.get(i);
			// Handled codes, going by the fields each case writes: 1 points, 2 wallet, 3 value
			// card, 4 UnionPay, 5 Alipay, 6 WeChat, 9 enterprise, 11 UnionPay flash pay, 15 CMB
			// app, 16 JD and 17 Sesame credit.
			switch (payWayInfo.PaymentWay) {
			case 1:
				// For example, {PaymentWay 1, DisplayMode 2, Tips "t"} gives isSupportPoint true,
				// pointDisplayMode 2 and pointPayTips "t"; with DisplayMode 3 the flag would be
				// false and the mode 3.
				setIsSupportPoint(payWayInfo.DisplayMode == 3 ? false : true);
				pointDisplayMode = payWayInfo.DisplayMode;
				pointPayTips = payWayInfo.Tips;
				break;
			case 2: 
				setIsSupportWallet(payWayInfo.DisplayMode == 3 ? false : true);
				walletDisplayMode = payWayInfo.DisplayMode;
				redBagPayTips= payWayInfo.Tips;
				break;
			case 3: 
				setIsSupportValueCard(payWayInfo.DisplayMode == 3 ? false : true);
				valueCardDisplayMode = payWayInfo.DisplayMode;
				valueCardPayTips = payWayInfo.Tips;
				break;
			// From this case on only the flag and the mode are set, except for code 9, which also
			// keeps its Cautions.
			case 4: 
				setIsSupportUnionPay(payWayInfo.DisplayMode == 3 ? false : true);
				unionPayDisplayMode = payWayInfo.DisplayMode;
				break;
			case 5: 
				setIsSupportAlipay(payWayInfo.DisplayMode == 3 ? false : true);
				alipayDisplayMode = payWayInfo.DisplayMode;
				break;
			case 6: 
				setIsSupportWeixin(payWayInfo.DisplayMode == 3 ? false : true);
				weixinDisplaymode = payWayInfo.DisplayMode;
				break;
			case 9: 
				setSupportEnterprisePay(payWayInfo.DisplayMode == 3 ? false : true);
				enterprisePayDisplayMode = payWayInfo.DisplayMode;
				enterprisePayCautions = payWayInfo.Cautions;
				break;
			case 11:
				setSupportUnionFlashPay(payWayInfo.DisplayMode == 3 ? false : true);
				unionFlashPayDisplayMode = payWayInfo.DisplayMode;
				break;
			case 15:
				setSupportCMBAppPay(payWayInfo.DisplayMode == 3 ? false : true);
				cbaDisplaymode = payWayInfo.DisplayMode;
				break;
			case 16:
				setSupportJDPay(payWayInfo.DisplayMode == 3 ? false : true);
				jdPayDisplayMode = payWayInfo.DisplayMode;
				break;
			case 17:
				setSupportSesamePay(payWayInfo.DisplayMode == 3 ? false : true);
				sesamePayDisplayMode = payWayInfo.DisplayMode;
				break;
			// Any other code, such as 7, 8 or 10, leaves every field as it was.
			default:
				break;
			}
		}	
	}
	
	public boolean isSupportCMBAppPay() {
		return IsSupportCMBAppPay;
	}
	
	/**
	 * Unlike the other setters, this returns the object, so calls can be chained.
	 */
	public PaymentWayInfo setSupportCMBAppPay(boolean isSupportCMBAppPay) {
		IsSupportCMBAppPay = isSupportCMBAppPay;
		return this;
	}
	
	public int getCbaDisplaymode() {
		return cbaDisplaymode;
	}
	
	/**
	 * Returns this, as setSupportCMBAppPay does; setPaymentWayInfo writes the field directly
	 * instead of calling this.
	 */
	public PaymentWayInfo setCbaDisplaymode(int cbaDisplaymode) {
		this.cbaDisplaymode = cbaDisplaymode;
		return this;
	}
}
