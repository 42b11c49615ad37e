/*
 * Serializable credit authorization data: a rate range, a tag switch and message, and a
 * description with a title and body. toString() shows only the two rates, without separators, for
 * example "{bottomRate5,topRate9}".
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class CreditAuthEntity implements Serializable{
	
	public int bottomRate;
	public int topRate;
	public boolean showTag;
	public String tagMessage;
	public Description description;
	
	public class Description implements Serializable{
		public String title;
		public String body;
	}

    @Override
    public String toString() {
        return "{" +
                "bottomRate" + bottomRate +
                ",topRate" + topRate +
                "}";
    }
}
