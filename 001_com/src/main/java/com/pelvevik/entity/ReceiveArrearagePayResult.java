/*
 * Serializable result pairing a receive ID with its payment return info.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class ReceiveArrearagePayResult implements Serializable {
	public String ReceiveId;
	public PayReturnInfo PayInfo;
}
