/*
 * One calendar row of seven days, with a display text and an int value for each slot; dayValue
 * entries start at 0.
 */
package com.na517.model;

import android.text.SpannableStringBuilder;

/**
 *
 * 日历每行的展示数据
 *
 */
public class CalendarRowData 
{
	//每一天的显示文字
	public SpannableStringBuilder[] dayText = new SpannableStringBuilder[7];
	
	//每一天的值
	public int[] dayValue = new int[7];
	
	/**
	 * Fills every text slot with an empty builder, so callers can append without checking for
	 * null.
	 */
	public CalendarRowData()
	{
		for(int i=0; i<7; i++)
			dayText[i] = new SpannableStringBuilder();
	}
}
