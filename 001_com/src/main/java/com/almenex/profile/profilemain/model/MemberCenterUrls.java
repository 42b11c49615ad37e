/*
 * Serializable set of ten link and label strings for the member center: assistant, feedback,
 * head-image upload, order lists, league and member-plan entrances with their texts, and
 * recommend-friend. Only headImgUploadAddr has a setter; the rest have getters alone. Within this
 * class they are filled only by direct field writes such as reflection-based deserialization, and
 * read null otherwise.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;

public class MemberCenterUrls implements Serializable{

	private String aiServantUrl;

	private String feedbackOnline;

	private String headImgUploadAddr;

	private String hmallOrderUrl;

	private String leagueEntranceLink;

	private String leagueEntranceText;

	private String memberPlanEntranceLink;

	private String memberPlanEntranceText;

	private String otherOrders;

	private String recommendFriendUrl;

	public String getAiServantUrl(){
		return aiServantUrl;
	}

	public String getFeedbackOnline(){
		return feedbackOnline;
	}

	public String getHeadImgUploadAddr(){
		return headImgUploadAddr;
	}

	public void setHeadImgUploadAddr(String headImgUploadAddr) {
		this.headImgUploadAddr = headImgUploadAddr;
	}

	public String getHmallOrderUrl(){
		return hmallOrderUrl;
	}

	public String getLeagueEntranceLink(){
		return leagueEntranceLink;
	}

	public String getLeagueEntranceText(){
		return leagueEntranceText;
	}

	public String getMemberPlanEntranceLink(){
		return memberPlanEntranceLink;
	}

	public String getMemberPlanEntranceText(){
		return memberPlanEntranceText;
	}

	public String getOtherOrders(){
		return otherOrders;
	}

	public String getRecommendFriendUrl(){
		return recommendFriendUrl;
	}
	
}
