/*
 * A serializable model that holds one public string value, Form, and has no behavior.
 */
package com.pelvevik.pay.model;

import java.io.Serializable;

public class HotelPayZhanHangFormInfo implements Serializable {
	public String Form;
}
