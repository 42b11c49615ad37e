package com.almenex.hwallet.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * A wallet recommendation strip (mall or points park): the products shown and the "more" link.
 */
public class HWalletRecommend extends BaseModel implements Serializable {

	public RecommendItem obj;

	public static class RecommendItem implements Serializable {
		public List<AlmeNexProduct> productList;
		public String moreUrl;
	}

}
