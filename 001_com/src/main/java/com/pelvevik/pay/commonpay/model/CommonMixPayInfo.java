/*
 * Carries the pay screen's settings as one serializable object. It says which parts may be paid
 * online, lists the allowed channels, and gives the point rate and limit, the per-channel texts,
 * the last UnionPay binding, callback URLs and coupon details. PaymentWayInfo.setPaymentWayInfo
 * reads its SupportPaymentWay list and turns it into per-channel flags.
 */
package com.pelvevik.pay.commonpay.model;

import com.pelvevik.entity.CreditAuthEntity;
import com.pelvevik.entity.LockedMixInfo;

import java.io.Serializable;
import java.util.List;

/**
* 支付相关信息
*/
public class CommonMixPayInfo implements Serializable{
   public boolean IsCanPayFirst;//是否可以线上支付押金
   public boolean IsCanPayAll;//是否可以线上支付全款
   public CreditAuthEntity CreditAuthorize;//预授权信息
   public boolean SupportMixPay;
   public List<LockedMixInfo> MixPayInfoList;
   public String PayCancelUrl;//支付主动取消的交易URL
   /**
    * Each entry names a channel by numeric code, and a DisplayMode of 3 turns that channel off in
    * PaymentWayInfo.
    */
   public List<BusinessPaymentWay> SupportPaymentWay;
   public float PointRate;//积分兑换率
   public float PointPayLimit;//用积分支付的最大金额上限
   public String MixPayTxt;

   public String MixPayCardTxt;//选中支付说明
   public String MixPayWalletTxt;//选中支付说明
   public String MixPayPointTxt;//选中支付说明
   
   public String MixPayWeiXinTxt;
   public String MixPayWeiXinURL;
   public String MixPayValueCardTxt;
   
   public String LastUnionPayBindPhone;//上次银联支付使用的手机
   public String LastUnionPayBindId;//上次银联支付绑卡编号
   public String LastThirdPay;
   public boolean IsRequireSMS;

   public String SuccessUrl;//支付成功的回调
   public String CancelAlert;//支付取消按钮文字提示
   
   public String MixPayUnionPayTxt;
   public float ResidualPayment;//剩余金额
   public boolean InnerPayLocked;
   
   public String UnionPayMaxCouponTiketNo;//最大红包折扣的优惠券编号
   public int UnionPayMaxCouponValue;//最大的红包折扣
   public String UnionPayMaxCouponDescription;//最大红包折扣的描述
   public String UnionPayPromotionDescription;//红包折扣附加的描述
   public PayTitleEntity TitleInfo;
   public String V641TipsTitle;//支付文本点击跳转标题
   public String V641TipsContent;//支付文本点击跳转文本
   public String MixPayAliPayTxt;//支付宝支付说明
   public String MixPayJDPayTxt;
   public String MixPayUnionCloudFlashPayTxt;//手机闪付
   public String MixPayWechatTxt;//微信支付说明
}
