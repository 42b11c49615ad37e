/*
 * Serializable payment response with a success flag, a data string and a payment URL.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class PayReturnInfo implements Serializable{
	public boolean IsSuccess;
	public String Data;
	public String PayUrl;
}
