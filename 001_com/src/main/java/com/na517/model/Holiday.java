/*
 * Serializable record of one holiday: its date string, its length in days and its description.
 */
package com.na517.model;

import java.io.Serializable;

public class Holiday implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
     * 日期
     */
    public String date;
    
    /**
     * 节日时长（天）
     */
    public int duration;
    
    /**
     * 描述
     */
    public String title;
    
}
