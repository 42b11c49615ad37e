/*
 * Serializable pair of a text Key and a float Value.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class DailyPrice implements Serializable {
	public String Key;
	public float Value;
}
