package com.na517.model;

import java.io.Serializable;

/**
 * Title: PayInfo
 * <p>
 * Description: 支付基本信息
 * </p>
 * 
 */
public class PayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to a fixed service name and UTF-8 charset, so callers set only the partner, notify
	 * address and app fields.
	 */
	public String service = "mobile.securitypay.pay";						//接口名称
    
    public String inputCharset = "utf-8";									//参数编码字符集
    
    public String partnerID;												//商户号
    
    public String notifyUrl;												//通知地址
    
    public String appenv;													//客户端号
    
    public String appId;													//客户端标识
    
}
