/*
 * Envelope pairing the HotCity payload d with the integer codes err and r.
 */
package com.na517.model.response;

/**
 * 接受城市也结果，用于city
 * 
 * 
 */
public class HotCityResult
{
	public HotCity d;
	public int err;
	public int r;
}
