/*
 * Serializable holder of three title strings, one each for the common-tools, wallet and hotel-info
 * modules, read and written through plain accessors with no defaults.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class FmProfileModuleTitle implements Serializable {

	private String commonTools;
	private String hzWallet;
	private String hotelInfo;

	public String getCommonTools() {
		return commonTools;
	}

	public void setCommonTools(String commonTools) {
		this.commonTools = commonTools;
	}

	public String getHzWallet() {
		return hzWallet;
	}

	public void setHzWallet(String hzWallet) {
		this.hzWallet = hzWallet;
	}

	public String getHotelInfo() {
		return hotelInfo;
	}

	public void setHotelInfo(String hotelInfo) {
		this.hotelInfo = hotelInfo;
	}
}
