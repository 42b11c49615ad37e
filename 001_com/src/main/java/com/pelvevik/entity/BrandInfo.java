/*
 * Serializable holder pairing a title and description with drawable resource ids and an int
 * background color.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class BrandInfo implements Serializable{
	private static final long	serialVersionUID	= 6411047713381640328L;
	public String	title;
	public String	desc;
	public int	drawableId;
	public int bg_drawableId;
	public int	brand_drawableId;
	public int bgcolor;
}
