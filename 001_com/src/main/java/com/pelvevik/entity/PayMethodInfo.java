/*
 * Holds the payment options and display data for one payment step as public fields, with no
 * behaviour of its own. It is Serializable, so an instance can be passed whole between components.
 * Most flags are booleans, but MustThirdPay is an int, so it must be compared as a number, not
 * tested as a flag.
 */
package com.pelvevik.entity;

import com.pelvevik.pay.commonpay.model.BusinessPaymentWay;
import com.pelvevik.pay.commonpay.model.PayTitleEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Amounts mix types. PointPayLimit is a double, while UnionPayMaxCouponValue and ResidualPayment
 * are ints, so any arithmetic between them needs an explicit conversion.
 */
public class PayMethodInfo implements Serializable {
    /**
     * Fixed serialization id. Changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 2611493991409845318L;
    /**
     * 支付方式
     */
    public List<BusinessPaymentWay> SupportPaymentWay;
    /**
     * 标题信息
     */
    public PayTitleEntity TitleInfo;
    /**
     * 是否支持银联支付
     */
    public boolean SupportUnionPay;
    /**
     * 积分比率
     */
    public int PointRate;
    /**
     * 是否支持钱包
     */
    public boolean SupportWallet;
    /**
     * 是否必须走第三方不允许用余额
     */
    public int MustThirdPay;
    /**
     * 上次选择的第三方支付
     */
    public String LastThirdPay;
    /**
     * 上次银联绑定ID
     */
    public String LastUnionPayBindId;
    /**
     * 上次银联绑定手机号
     */
    public String LastUnionPayBindPhone;
    /**
     * 银联优惠说明
     */
    public String UnionPayPromotionDescription;
    /**
     * 是否全额抵扣
     */
    public boolean IsCanPayAll;
    /**
     * 是否优先使用余额
     */
    public boolean IsCanPayFirst;
    /**
     * 积分抵扣上限金额
     */
    public double PointPayLimit;
    /**
     * 提示内容
     */
    public String V641TipsContent;
    /**
     * 提示标题
     */
    public String V641TipsTitle;
    /**
     * 取消提示
     */
    public String CancelAlert;
    /**
     * 最大金额优惠券号
     */
    public String UnionPayMaxCouponTiketNo;
    /**
     * 最大优惠券面值
     */
    public int UnionPayMaxCouponValue;
    /**
     * 最大优惠的说明描述
     */
    public String UnionPayMaxCouponDescription;
    /**
     * 内部支付是否锁定
     */
    public boolean InnerPayLocked;
    /**
     * 是否支持招商银行App支付
     */
    public boolean IsSupportCMBAppPay;
    /**
     * 支持华为支付
     */
    public boolean IsSupportHuaWeiPay;
    /**
     * 混合支付显示文字
     */
    public String MixPayTxt;
    /**
     * Display strings for mixed payment, one per payment way, kept apart from the general
     * MixPayTxt text. Each stays null until it is assigned.
     */
    public String MixPayWeiXinTxt;
    public String MixPayCMBPayTxt;
    public String MixPayAliPayTxt;
    public String MixPayUnionPayTxt;
    public String MixPayWalletTxt;
    public String MixPayPointTxt;
    public String MixPayCardTxt;
    public String MixPayWechatTxt;
    public String MixPayValueCardTxt;
    public String MixPayRedPacketTxt;
    /**
     * 银联闪付混合显示文字
     */
    public String MixPayUnionCloudFlashPayTxt;
    /**
     * 微信混合支付地址
     */
    public String MixPayWeiXinURL;
    /**
     * 上次混合支付信息
     */
    public List<LockedMixInfo> MixPayInfoList;
    /**
     * 是否需要验证码
     */
    public boolean IsRequireSMS;
    /**
     * 是否支持京东支付
     */
    public boolean isSupportJDPay;

    /**
     * 剩余待付金额
     */
    public int ResidualPayment;
}
