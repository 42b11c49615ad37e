/*
 * Serializable model holding a support flag for auto check-in with its link and image URLs.
 */
package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 自动入住
 */
public class HtripAutoCheckIn implements Serializable
{
	public boolean Support;
	public String LinkUrl;
	public String ImgUrl;
}
