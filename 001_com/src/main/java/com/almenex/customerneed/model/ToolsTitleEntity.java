/*
 * A serializable pair of a title and a date string.
 */
package com.almenex.customerneed.model;

import java.io.Serializable;

/**
 * 标题信息
 */
public class ToolsTitleEntity implements Serializable {
	public String title;
	public String dateStr;
}
