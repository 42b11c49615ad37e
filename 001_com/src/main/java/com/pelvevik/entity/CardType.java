/*
 * Serializable named card type with a code and a selection flag that starts false.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class CardType implements Serializable {
	private static final long serialVersionUID = -3227207187614161058L;
	
	public String name;
	public String code;
	public boolean isSelected = false;
}
