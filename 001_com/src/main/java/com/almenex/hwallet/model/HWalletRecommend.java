package com.almenex.hwallet.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

/**
 * RecommendItem declares no fields, so obj carries no data.
 */
public class HWalletRecommend extends BaseModel implements Serializable {

	public RecommendItem obj;

	public static class RecommendItem {
	}

}
