/*
 * Result of a letter operation: a numeric ResultType and a Message text.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 信件操作结果实体类
 * 
 * 
 */
public class LetterStatus implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -8608585567150316137L;
	public String Message;
	public int ResultType;
}
