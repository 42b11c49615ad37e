/*
 * Pairs a product image URL with its link URL, as listed in HWalletRecommend.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;

public class AlmeNexProduct implements Serializable {

	public String imgUrl;
	public String linkUrl;

}
