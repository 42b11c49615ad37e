/*
 * Serializable holder of a search key and its search content. Both are set through the
 * two-argument constructor or the setters; the no-argument constructor leaves both null.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class TVSearchModel implements Serializable {

	public String getSearchkey() {
		return searchkey;
	}

	public void setSearchkey(String searchkey) {
		this.searchkey = searchkey;
	}

	public String getSearchcontent() {
		return searchcontent;
	}

	public void setSearchcontent(String searchcontent) {
		this.searchcontent = searchcontent;
	}

	public TVSearchModel(){
		
	}
	
	public TVSearchModel(String key , String content){
		this.searchkey = key;
		this.searchcontent = content;
	}
	
	private String searchkey;
	
	private String searchcontent;
}
