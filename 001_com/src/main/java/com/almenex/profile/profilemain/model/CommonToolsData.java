/*
 * Serializable container for the tools section: the item list that CommonToolsAdapter.setData can
 * take, the URL bundle in FmProfileOtherUrls and the section titles in FmProfileModuleTitle. All
 * three stay null until their setters run.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;
import java.util.List;

public class CommonToolsData implements Serializable{

	private List<CommonToolsItemData> commonTools;

	private FmProfileOtherUrls otherUrl;

	private FmProfileModuleTitle moduleTitle;

	public List<CommonToolsItemData> getCommonTools() {
		return commonTools;
	}

	public void setCommonTools(List<CommonToolsItemData> commonTools) {
		this.commonTools = commonTools;
	}

	public FmProfileOtherUrls getOtherUrl() {
		return otherUrl;
	}

	public void setOtherUrl(FmProfileOtherUrls otherUrl) {
		this.otherUrl = otherUrl;
	}

	public FmProfileModuleTitle getModuleTitle() {
		return moduleTitle;
	}

	public void setModuleTitle(FmProfileModuleTitle moduleTitle) {
		this.moduleTitle = moduleTitle;
	}
}
