package com.na517.model;

/**
 * Month layout values used to build the calendar rows.
 */
public class FastCalendarData 
{
	/**
	 * firstDayOfWeek runs from 1 for Monday to 7 for Sunday.
	 */
	public int today = 1;
	
	//月份第一天星期  星期一到星期天为1到7
	public int firstDayOfWeek;
	
	//月最大天数
	public int maxday;
	
	//月份
	public int month;
	
	//年
	public int year;
}
