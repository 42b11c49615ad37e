/*
 * Plain holder for two string-valued login and signature flags.
 */
package com.pelvevik.entity;

public class PartnersInfo {
	//partners标签中是否需要登录，"T或者F"
	public String needlogin;
	//partners标签中是否需要签名，"T或者F"
	public String needsign;
}
