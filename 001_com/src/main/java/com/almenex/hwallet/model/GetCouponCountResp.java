/*
 * Carries the number of usable coupons, whether a query-more entry should show, and that entry's
 * source tag and extra info. These are private fields behind plain getters and setters; until set
 * they read 0, false and null.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;

/**
 * 优惠券数量
 */
public class GetCouponCountResp implements Serializable {

	/** 可使用数量 */
	private int count;

	/** 是否展示查询更多 */
	private boolean queryMore;

	/** 查询更多的附加信息 */
	private String queryMoreExtraInfo;

	/** 查询更多的标识 */
	private String queryMoreSource;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isQueryMore() {
		return queryMore;
	}

	public void setQueryMore(boolean queryMore) {
		this.queryMore = queryMore;
	}

	public String getQueryMoreExtraInfo() {
		return queryMoreExtraInfo;
	}

	public void setQueryMoreExtraInfo(String queryMoreExtraInfo) {
		this.queryMoreExtraInfo = queryMoreExtraInfo;
	}

	public String getQueryMoreSource() {
		return queryMoreSource;
	}

	public void setQueryMoreSource(String queryMoreSource) {
		this.queryMoreSource = queryMoreSource;
	}

}
