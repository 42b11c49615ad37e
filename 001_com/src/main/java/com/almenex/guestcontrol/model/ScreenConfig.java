/*
 * Serializable holder for a list of ScreenConfigItem entries; content is null until setContent
 * assigns it.
 */
package com.almenex.guestcontrol.model;

import java.io.Serializable;
import java.util.List;

/**
 * CV平台，电视界面配置
 */
public class ScreenConfig implements Serializable{

	private List<ScreenConfigItem>content;

	public List<ScreenConfigItem> getContent() {
		return content;
	}

	public void setContent(List<ScreenConfigItem> content) {
		this.content = content;
	}
}
